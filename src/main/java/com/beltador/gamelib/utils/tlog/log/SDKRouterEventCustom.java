package com.beltador.gamelib.utils.tlog.log;

import com.beltador.gamelib.utils.tlog.FieldOrder;
import com.beltador.gamelib.utils.tlog.TLogReport;

/**
 * Encrypted mirror of a login or register SDKRouterEvent (TLogInitial), or sent by the game through
 * tlog/join: EventType 1 register / 2 login, EventStatus the type on success or -1.
 */
public class SDKRouterEventCustom extends SDKRouterEventBase {

    /**
     * Absent for a failed login; the columns after it are required.
     */
    @FieldOrder(16)
    private String VopenID;
    @FieldOrder(17)
    private String EventStatus;
    @FieldOrder(18)
    private int EventType;
    @FieldOrder(19)
    private int EventValue;

    public SDKRouterEventCustom() {
        super(TLogReport.TLog_SDKRouterEventCustom);
    }

    @Override
    public float getLastLocalIndex() {
        // 16 is VopenID's order, so VopenID is the last column that may be empty; EventStatus and
        // later columns are required.
        return 16;
    }
}
