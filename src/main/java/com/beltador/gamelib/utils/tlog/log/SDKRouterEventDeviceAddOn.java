package com.beltador.gamelib.utils.tlog.log;

import com.beltador.gamelib.utils.tlog.FieldOrder;
import com.beltador.gamelib.utils.tlog.TLogReport;
import com.beltador.gamelib.utils.tlog.provider.ActivityIdProvider;
import com.beltador.gamelib.utils.tlog.provider.PUIDProvider;
import com.beltador.gamelib.utils.tlog.provider.TlogPersistent;
import com.beltador.gamelib.utils.tlog.provider.TlogPersistentProvider;

/**
 * Sent once with the first active event and tied to it by requestID2: the ids as first seen on
 * this install (TlogPersistentProvider, TlogPersistent) and the local PUID.
 */
public class SDKRouterEventDeviceAddOn extends SDKRouterEventBase {

    @FieldOrder(16)
    private String puid;
    @FieldOrder(17)
    private String activityId;
    /**
     * Integer rather than int, so the value can be null.
     */
    @FieldOrder(18)
    private Integer isFirstIns;
    @FieldOrder(19)
    private String firstInsDeviceID;
    @FieldOrder(20)
    private String firstInsBoxID;
    @FieldOrder(21)
    private long creationTime;
    @FieldOrder(22)
    private String firstInsAndroidID;
    @FieldOrder(23)
    private String firstInsOaid;
    @FieldOrder(24)
    private String firstInsGaid;
    @FieldOrder(25)
    private String firstInsBoxID2;
    @FieldOrder(26)
    private String firstInsFirebaseID;
    @FieldOrder(27)
    private String firstInsAFID;
    /**
     * The RequestID of the first SDKRouterEventActive; required.
     */
    @FieldOrder(28)
    private String requestID2;

    public SDKRouterEventDeviceAddOn() {
        super(TLogReport.TLog_SDKRouterEventDeviceAddOn);
    }

    @Override
    public float getLastLocalIndex() {
        // 27 is firstInsAFID's order; only requestID2 (28) is required.
        return 27;
    }

    @Override
    protected void init() {
        super.init();
        // requestID2 is not set in init; it stays null until assigned.
        puid = PUIDProvider.getId();
        activityId = ActivityIdProvider.getId();
        // TlogPersistent supplies the first-install flag, device id, box id and creation time;
        // TlogPersistentProvider supplies the other ids as first seen.
        TlogPersistent.Data first = TlogPersistent.getData();
        isFirstIns = first.isFirstIns;
        firstInsDeviceID = first.firstInsDeviceID;
        firstInsBoxID = first.firstInsBoxID;
        creationTime = first.creationTime;
        TlogPersistentProvider.Data ids = TlogPersistentProvider.getData();
        firstInsAndroidID = ids.getFirstInsAndroidID();
        firstInsOaid = ids.getFirstInsOaid();
        firstInsGaid = ids.getFirstInsGaid();
        firstInsBoxID2 = ids.getFirstInsBoxID2();
        firstInsFirebaseID = ids.getFirstInsFirebaseID();
        firstInsAFID = ids.getFirstInsAFID();
    }
}
