/*
 * Three shared log types besides the interface constants. COMMON uses the "tlog" folder with the
 * default limit of 100. QOS inherits the server-driven limits and the failure_log folder.
 */
package com.beltador.gamelib.utils.tlog.cache;

public class TLogGroup {
    public static final TLogType COMMON = new CommonGroup();
    public static final TLogType QOS = new QosGroup();
    public static final TLogType HighImportance = new HighImportance();

    private static class CommonGroup extends TLogType.DefaultType {
        public CommonGroup() {
            super("Common");
        }
    }

    private static class QosGroup extends TLogType.QosType {
        public QosGroup() {
            super("Qos");
        }
    }

    private static class HighImportance extends TLogType.DefaultType {
        public HighImportance() {
            super(null);
        }

        @Override
        public int cacheCount() {
            // With no effective limit, the delete loop in CheckFailureLogTask never removes files
            // from the importance folder.
            return Integer.MAX_VALUE;
        }

        @Override
        public String cacheDir() {
            return "importance";
        }
    }
}
