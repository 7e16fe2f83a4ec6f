/*
 * Groups NetSub checks under a parent type; waiting() is true only when every sub check is still
 * WAITING, including when the list is empty, and the list must be non-null.
 */
package com.beltador.gamelib.model.bean.result;

import java.util.List;

public class NetParent {
    public int parenttype;
    public List<NetSub> subclass;


    public boolean waiting() {
        for (NetSub s : subclass) {
            if (s.opStatus != NetSub.OpState.WAITING) {
                return false;
            }
        }
        return true;
    }
}
