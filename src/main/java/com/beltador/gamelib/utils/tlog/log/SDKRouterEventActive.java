package com.beltador.gamelib.utils.tlog.log;

import com.beltador.gamelib.utils.tlog.FieldOrder;
import com.beltador.gamelib.utils.tlog.FieldProvider;
import com.beltador.gamelib.utils.tlog.TLogReport;
import com.beltador.gamelib.utils.tlog.provider.AFUidProvider;
import com.beltador.gamelib.utils.tlog.provider.BoxIdProvider;
import com.beltador.gamelib.utils.tlog.provider.FirebaseIdProvider;
import com.beltador.gamelib.utils.tlog.provider.GaidProvider;
import com.beltador.gamelib.utils.tlog.provider.OaidProvider;

/**
 * The install ("active") event that ActiveEvent sends, encrypted, until every id is known. An id
 * still missing comes as an empty parameter and eventValue2 names them; an id already obtained
 * comes from its provider. EventTime and EventTimeStamp are stamped on enqueue.
 */
public class SDKRouterEventActive extends SDKRouterEventBase {

    /**
     * No provider; this value is what SDKRouterEventDeviceAddOn carries as requestID2.
     */
    @FieldOrder(16)
    private String RequestID;
    /**
     * These providers fill only ids already obtained; a missing id is sent as an empty parameter.
     */
    @FieldOrder(17)
    @FieldProvider(OaidProvider.class)
    private String Oaid;
    @FieldOrder(18)
    @FieldProvider(BoxIdProvider.class)
    private String BoxID;
    @FieldOrder(19)
    @FieldProvider(GaidProvider.class)
    private String Gaid;
    /**
     * Tags of the ids still missing, e.g. "OAID,GAID".
     */
    @FieldOrder(21)
    private String eventValue2;
    @FieldOrder(23)
    @FieldProvider(AFUidProvider.class)
    private String eventValue4;
    /**
     * Fields after this one are required (TLogReport.getLastLocalIndex).
     */
    @FieldOrder(24)
    @FieldProvider(FirebaseIdProvider.class)
    private String eventValue5;
    @FieldOrder(25)
    private String EventTime;
    @FieldOrder(26)
    private long EventTimeStamp;

    public SDKRouterEventActive() {
        super(TLogReport.TLog_SDKRouterEventActive);
    }
}
