/*
 * Stores the first-seen values of several identifiers in the private SharedPreferences
 * "tlog_persist" and serves them as a Data object. Ids arrive through a dispatcher registered with
 * TLogIdManager, which sets each one on a single shared Data instance and then calls restore().
 * restore() writes a key only when the stored value is not effective and the new one is, so the
 * first good value sticks. The exception is the box id, which is replaced when the stored one is
 * not in box format and the new one is. getData() drops a stored box id that is not in box format
 * before converting the preferences to Data.
 */
package com.beltador.gamelib.utils.tlog.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.tlog.FieldProvider;
import com.beltador.gamelib.utils.tlog.TLogUtil;
import com.beltador.gamelib.utils.tlog.api.TLogIdManager;

import java.util.Map;

public class TlogPersistentProvider extends FieldProvider.Provider<TlogPersistentProvider.Data> {
    private static SharedPreferences sp;

    @Override
    public Data get() {
        return getData();
    }

    public static Data getData() {
        Map<String, ?> map = getSp().getAll();
        // A missing key becomes the text "null" here; if that fails isBoxId, the removal below
        // does nothing.
        String id1 = String.valueOf(map.get("firstInsBoxID2"));
        if (!BoxIdProvider.isBoxId(id1)) {
            // 以前的 id，防止被当成新的id持久化
            map.remove("firstInsBoxID2");
            getSp().edit().remove("firstInsBoxID2").commit();
        }
        // The JSON round trip maps preference keys onto Data fields by their @JSONField names.
        return JSON.parseObject(JSON.toJSONString(map), Data.class);
    }

    /**
     * Opened lazily once; synchronized so concurrent first calls share a single instance.
     */
    private static synchronized SharedPreferences getSp() {
        if (sp == null) {
            sp = PCSDK.getInstance().getApplication()
                    .getSharedPreferences("tlog_persist", Context.MODE_PRIVATE);
        }
        return sp;
    }

    /**
     * Registers the dispatcher first, so the Android id dispatched right after is received and
     * persisted immediately.
     */
    public static void registeridDispatcher() {
        TLogIdManager.getInstance().register(new PersistenceIdDispatcher());
        TLogIdManager.getInstance().dispatch("android", TLogUtil.Device.androidId());
    }

    public static class Data {
        @JSONField(name = "firstInsAFID")
        private String firstInsAFID;
        @JSONField(name = "firstInsAndroidID")
        private String firstInsAndroidID;
        @JSONField(name = "firstInsBoxID2")
        private String firstInsBoxID2;
        @JSONField(name = "firstInsFirebaseID")
        private String firstInsFirebaseID;
        @JSONField(name = "firstInsOaid")
        private String firstInsOaid;
        @JSONField(name = "firstInsGaid")
        private String firstInsGaid;
        @JSONField(name = "firstInsCAID")
        private String firstInsCAID;
        /**
         * The shared instance that the dispatcher fills in over time; each persistence() call
         * sends every field set so far, not just the newest one.
         */
        private final static Data DATA = new Data();

        public static Data getInstance() {
            return DATA;
        }

        public String getFirstInsAFID() {
            return firstInsAFID;
        }

        public Data setFirstInsAFID(String firstInsAFID) {
            this.firstInsAFID = firstInsAFID;
            return this;
        }

        public String getFirstInsAndroidID() {
            return firstInsAndroidID;
        }

        public Data setFirstInsAndroidID(String firstInsAndroidID) {
            this.firstInsAndroidID = firstInsAndroidID;
            return this;
        }

        public String getFirstInsBoxID2() {
            return firstInsBoxID2;
        }

        public Data setFirstInsBoxID2(String firstInsBoxID2) {
            this.firstInsBoxID2 = firstInsBoxID2;
            return this;
        }

        public String getFirstInsFirebaseID() {
            return firstInsFirebaseID;
        }

        public Data setFirstInsFirebaseID(String firstInsFirebaseID) {
            this.firstInsFirebaseID = firstInsFirebaseID;
            return this;
        }

        public String getFirstInsOaid() {
            return firstInsOaid;
        }

        public Data setFirstInsOaid(String firstInsOaid) {
            this.firstInsOaid = firstInsOaid;
            return this;
        }

        public String getFirstInsGaid() {
            return firstInsGaid;
        }

        public Data setFirstInsGaid(String firstInsGaid) {
            this.firstInsGaid = firstInsGaid;
            return this;
        }

        public String getFirstInsCAID() {
            return firstInsCAID;
        }

        public Data setFirstInsCAID(String firstInsCAID) {
            this.firstInsCAID = firstInsCAID;
            return this;
        }

        public void persistence() {
            restore(this);
        }
    }

    public synchronized static void restore(Data data) {
        // Serializes the object to a map keyed by the @JSONField names, which are the same keys
        // getData() reads back.
        Map<String, Object> map = JSON.parseObject(JSON.toJSONString(data),
                new TypeReference<Map<String, Object>>() {
                }.getType());
        SharedPreferences sp = getSp();
        SharedPreferences.Editor editor = getSp()
                .edit();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String k = entry.getKey();
            String newValue = entry.getValue() == null ? null : entry.getValue().toString();
            String oldValue = sp.getString(k, null);

            // For example, an effective old box id in an earlier format is still replaced by a new
            // id that passes isBoxId.
            if ("firstInsBoxID2".equals(k) && !BoxIdProvider.isBoxId(oldValue)
                    && BoxIdProvider.isBoxId(newValue)) {
                // 若原持久化id不符合新id格式，更新
                PGLog.i(String.format("persistence %s=%s", k, newValue));
                editor.putString(k, newValue);
            } else if (!isEffectiveId(oldValue) && isEffectiveId(newValue)) {
                PGLog.i(String.format("persistence %s=%s", k, newValue));
                editor.putString(k, newValue);
            }
        }
        // commit() writes synchronously, so the values are on disk before this method returns.
        editor.commit();
    }

    private static class PersistenceIdDispatcher implements TLogIdManager.IdDispatcher {

        @Override
        public void onIdReceived(String type, String id) {
            System.out.printf("type=%s, value=%s%n", type, id);
            // An empty type is ignored and nothing is persisted.
            if (TextUtils.isEmpty(type)) return;
            Data data = Data.getInstance();
            // No case sets firstInsCAID; an unmatched type changes no field, but persistence()
            // still runs below.
            switch (type) {
                case "appsflyer":
                    data.setFirstInsAFID(id);
                    break;
                case "firebase":
                    data.setFirstInsFirebaseID(id);
                    break;
                case "android":
                    data.setFirstInsAndroidID(id);
                    break;
                case "box":
                    data.setFirstInsBoxID2(id);
                    break;
                case "gaid":
                    data.setFirstInsGaid(id);
                    break;
                case "oaid":
                    data.setFirstInsOaid(id);
                    break;
            }
            data.persistence();
        }
    }
}
