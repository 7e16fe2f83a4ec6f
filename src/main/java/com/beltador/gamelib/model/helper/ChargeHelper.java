/*
 * Builds the string-to-string request parameter maps for three charge steps: a pre-payment check,
 * order creation from a ChargeEntity, and a report. The check and report maps take the login id
 * and token from the PCUser singleton. The order map reads its values from the entity's pay data
 * and adds SDK-derived values to the extra JSON before sending it as text. Each call returns a new
 * HashMap.
 */
package com.beltador.gamelib.model.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.utils.ResUtils;

import java.util.HashMap;
import java.util.Map;

public class ChargeHelper {
    @Deprecated
    public static Map<String, String> getCheckParams(String zoneId, String roleId, int playerWeekMonthly, int playerMonthly, int pre_money, String platform) {
        // Converts the integer amount to its decimal string and passes a null currency, so a map
        // from this overload never has a currency key.
        return getCheckParams(zoneId, roleId, playerWeekMonthly, playerMonthly, String.valueOf(pre_money), platform, null);
    }

    public static Map<String, String> getCheckParams(String zoneId, String roleId, int playerWeekMonthly, int playerMonthly, String pre_money, String platform, String currency) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("nid", PCUser.getInstance().getNid());
        map.put("token", PCUser.getInstance().getToken());
        map.put("platform", platform);
        String region = PCSDK.getInstance().getRegion();
        // Region is only added when non-empty, so a null or empty region leaves the key out rather
        // than sending a blank value.
        if (!TextUtils.isEmpty(region))
        {
            map.put( "region", region );
        }
        map.put("zoneid", zoneId);
        map.put("roleid", roleId);
        // playerWeekMonthly goes out under specifiedage and playerMonthly under age. The argument
        // names do not match the keys, so keep this mapping when changing either side.
        map.put("specifiedage", String.valueOf(playerWeekMonthly));
        map.put("age", String.valueOf(playerMonthly));
        map.put("pre_money", pre_money);
        if (!TextUtils.isEmpty(currency)) {
            map.put("currency", currency);
        }
        return map;
    }

    /**
     * Only currency and extdetail are skipped when empty. The other pay data values are put as
     * they are, and HashMap accepts null values, so a missing role or product id still produces
     * its key.
     */
    public static Map<String, String> getOrderParams(ChargeEntity entity) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("roleid", entity.getPaydata().getRoleId());
        map.put("openid", entity.getPaydata().getOpenId());
        map.put("platform", entity.getPlatform());
        map.put("chargetype", entity.getChargeType());
        map.put("zoneid", entity.getPaydata().getZoneId());
        map.put("serverid", entity.getPaydata().getServerId());
        map.put("productid", entity.getPaydata().getProductId());
        map.put("channelProductID", entity.getPaydata().getChannelProductId());
        map.put("productname", entity.getPaydata().getProductName());
        map.put("money", entity.getPaydata().getPrice());
        if (!TextUtils.isEmpty(entity.getPaydata().getCurrency())) {
            map.put("currency", entity.getPaydata().getCurrency());
        }
        if (!TextUtils.isEmpty(entity.getPaydata().getExtDetail())) {
            map.put("extdetail", entity.getPaydata().getExtDetail());
        }

        // getExtra must return an object here. accountType is always put into it, and nversion is
        // put into it only when configured, before the whole object is serialised into the extra
        // parameter.
        JSONObject extraJson = entity.getPaydata().getExtra();
        extraJson.put("accountType", PCSDK.getInstance().getAccountType());
        // The nversion config value is read twice, once for the emptiness test and once for the
        // value, so an empty or absent setting adds no key.
        if(!TextUtils.isEmpty(ResUtils.getStringConfig(PCSDK.getInstance().getActivity(),"nversion"))) {
            extraJson.put("nversion", ResUtils.getStringConfig(PCSDK.getInstance().getActivity(), "nversion"));
        }
        map.put("extra", extraJson.toString());
        return map;
    }

    /**
     * Same identity fields as the check map, but the amount goes under money rather than
     * pre_money, and no region or currency is added.
     */
    public static Map<String, String> getReportParams(String zoneId, String roleId, int playerWeekMonthly, int playerMonthly, int pre_money, String platform) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("nid", PCUser.getInstance().getNid());
        map.put("token", PCUser.getInstance().getToken());
        map.put("platform", platform);
        map.put("zoneid", zoneId);
        map.put("roleid", roleId);
        map.put("specifiedage", String.valueOf(playerWeekMonthly));
        map.put("age", String.valueOf(playerMonthly));
        map.put("money", String.valueOf(pre_money));
        return map;
    }
}
