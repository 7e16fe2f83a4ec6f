/*
 * Response bean that adds a nid to the fields of BaseSvrResult. It is a boxed Long, so it stays
 * null when the response omits it.
 */
package com.beltador.compat.entities;

import com.beltador.eki_library.annotation.ParseData;
import com.beltador.gamelib.model.bean.BaseSvrResult;

@ParseData
public class ServerResult extends BaseSvrResult {

    private Long nid;

    public Long getNid() {
        return nid;
    }

    public void setNid(Long nid) {
        this.nid = nid;
    }
}
