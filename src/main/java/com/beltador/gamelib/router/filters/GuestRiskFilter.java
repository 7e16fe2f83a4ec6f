/*
 * Narrows the inherited risk check to guest accounts: accountType is read from the callback JSON,
 * and every other account goes straight to the next stage.
 */
package com.beltador.gamelib.router.filters;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class GuestRiskFilter extends RiskFilter {
    @Override
    public void process(String router, String cb) {
        JSONObject params = JSON.parseObject(cb);
        int accountType = params.getIntValue("accountType");
        // only guest accounts (type 3) go through the risk check
        if (3 != accountType) {
            source.process(router, cb);
            return;
        }
        super.process(router, cb);
    }
}
