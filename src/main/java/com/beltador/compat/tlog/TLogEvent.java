/*
 * Reports a router event to TLog as an SDKRouterEvent record that is marked for caching under the
 * router-event type. The scene goes into eventValue7, and the user id goes into openId.
 */
package com.beltador.compat.tlog;

import com.beltador.gamelib.Plugin.PCUser;
import com.dalmeto.compat.tlog.TLogCompat;
import com.dalmeto.compat.tlog.TLogConfig;

public class TLogEvent {
    public TLogEvent() {
    }

    public static void reportRouterEvent(String routerName, String scene, String result, String extra, int ev1, int ev2, String nid) {
        // A null nid falls back to the current user's nid.
        if (nid == null) {
            nid = PCUser.getInstance().getNid();
        }

        // The empty string keeps openId non-null when the user also has no nid.
        String eventNid = nid != null ? nid : "";
        TLogCompat.newBuilder("SDKRouterEvent").setParameter("routerName", routerName).setParameter("eventResult", result).setParameter("extra", extra).setParameter("eventValue1", ev1).setParameter("eventValue2", ev2).setParameter("eventValue7", scene).setParameter("openId", eventNid).cache(true).setCacheType(TLogConfig.TLogType_SdkRouterEvent).create().reportTLog();
    }
}
