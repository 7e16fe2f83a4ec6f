/*
 * Describes how one log category is cached: its folder under the cache directory, how many files
 * are kept, whether caching is on, and an optional router. DefaultType uses "tlog". QosType reads
 * the server config on every call, so config changes apply at the next scan. SdkRouterType uses
 * "sdk_router".
 */
package com.beltador.gamelib.utils.tlog.cache;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.bean.ServerConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;

public interface TLogType {
    TLogType SdkRouterEvent = new SdkRouterType("SDKRouterEvent");
    TLogType QosLogin = new QosType("QOSLogin");
    TLogType Ping = new QosType("PingTrace");
    TLogType PackageUpdate = new QosType("PackageUpdate");

    String cacheDir();

    String name();

    /**
     * cache file count
     * default value is 100
     *
     * @return old file count reserve.
     */
    default int cacheCount() {
        return 100;
    }

    default boolean isCacheEnabled() {
        return true;
    }

    default String router() {
        return null;
    }

    /**
     * Each call makes a new DefaultType in the "tlog" folder. Such types are not returned by
     * values().
     */
    static TLogType of(String name) {
        return new DefaultType(name);
    }

    static TLogType[] values() {
        // On an interface, getFields returns its public static constants. Every field whose
        // declared type is TLogType or a subtype is included, currently the four constants above.
        // The Java API does not fix the order of getFields.
        Field[] fields = TLogType.class.getFields();
        ArrayList<TLogType> list = new ArrayList<>();
        for (Field field : fields) {
            if (TLogType.class.isAssignableFrom(field.getType())) {
                try {
                    list.add((TLogType) field.get(null));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return list.toArray(new TLogType[0]);
    }

    class DefaultType implements TLogType {
        String name;

        public DefaultType(String name) {
            this.name = name;
        }

        @Override
        public String cacheDir() {
            return "tlog";
        }

        @Override
        public String name() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    class QosType extends DefaultType {
        public QosType(String name) {
            super(name);
        }

        @Override
        public int cacheCount() {
            // Examples: with no config, the limit is 100. With QOS logging disabled, it is 0. A
            // tlogCount of 30 gives 30. A tlogCount of 0 or less falls back to 100.
            ServerConfig serverConfig = PCSDK.getInstance().getServerConfig();
            if (serverConfig == null) return super.cacheCount();
            if (serverConfig.disableQosTlog()) return 0;
            int qosMaxCache = serverConfig.getTlogCount();
            return qosMaxCache > 0 ? qosMaxCache : super.cacheCount();
        }

        @Override
        public String cacheDir() {
            return "failure_log";
        }

        @Override
        public boolean isCacheEnabled() {
            ServerConfig serverConfig = PCSDK.getInstance().getServerConfig();
            // Caching stays on until a loaded config disables QOS logging.
            return serverConfig == null || !serverConfig.disableQosTlog();
        }

        @Override
        public String router() {
            // Only QOS types report a router; the default returns null.
            return "papersdk://api/tlog/join";
        }
    }

    class SdkRouterType extends DefaultType {
        public SdkRouterType(String name) {
            super(name);
        }

        @Override
        public String cacheDir() {
            return "sdk_router";
        }
    }
}
