package com.beltador.lysk.jp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.utils.tlog.provider.AFUidProvider;
import com.beltador.gamelib.utils.tlog.provider.BoxIdProvider;
import com.beltador.gamelib.utils.tlog.provider.DeviceIdProvider;
import com.beltador.gamelib.utils.tlog.provider.OaidProvider;
import com.beltador.gamelib.utils.tlog.provider.PUIDProvider;

import gameserver.TlogEndpoints;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * J7: the ids gathered at init are stored and reported. Here no OAID SDK, Play services or IMEI answer, so the
 * device id is the device's Android id, and the active event names the ids it lacks.
 */
@RunWith(RobolectricTestRunner.class)
public class J7DeviceIdsTest {

    @Test
    public void idsGatheredAtInitAreStoredAndReported() throws Exception {
        GameHost host = new GameHost(System.out);
        TlogEndpoints.Store tlog = TlogEndpoints.of(host.server);
        host.start();
        assertEquals(0, host.init().getIntValue("ret"));
        String addOn = J6TlogTest.awaitLine(host, tlog, "SDKRouterEventDeviceAddOn|");
        assertNotNull(addOn);
        // The -1 limit keeps trailing empty fields, so an id that is missing still leaves an empty
        // entry.
        List<String> fields = Arrays.asList(addOn.split("\\|", -1));

        String puid = PUIDProvider.getId();
        // "pd-" followed by 36 characters of hex digits and dashes, the length of a UUID.
        assertTrue(puid, puid.matches("pd-[a-f\\d\\-]{36}"));
        // With no OAID, Play services or IMEI, the Android id becomes the device id, is stored and
        // is sent to the config request.
        assertEquals(host.androidId, DeviceIdProvider.getId());
        assertEquals(host.androidId, PCPrefer.getString(PCPrefer.TLOG_DEVICEID, null));
        assertEquals(host.androidId, host.last("/v1/conf/sdkclient").param("sdk_device_id"));
        assertNull(OaidProvider.getOaid());
        assertTrue(fields.contains(puid));
        assertTrue(fields.contains(host.androidId));
        // The box id always starts with "B".
        assertTrue(BoxIdProvider.getIdImmediately().startsWith("B"));
        assertTrue(fields.contains(BoxIdProvider.getIdImmediately()));
        assertTrue(fields.contains(AFUidProvider.getUid()));

        // The active event goes encrypted with the local key of u8_developer_config.properties, which the
        // stand-in reads too: it arrives readable and names the box id.
        String active = J6TlogTest.awaitLine(host, tlog, "SDKRouterEventActive|");
        assertNotNull(active);
        assertTrue(Arrays.asList(active.split("\\|", -1)).contains(BoxIdProvider.getIdImmediately()));
    }
}
