/*
 * Keeps a first-install record (first-install flag, device id, box id and creation time) as JSON
 * in two copies: one in the app's internal files directory and one in the public Downloads folder
 * under a per-package name. getData() reads both copies and prefers the external one. It then sets
 * the first-install flag from how the two files compare, fills any missing ids from
 * DeviceIdProvider and BoxIdProvider, writes the record back to both places and caches it. The
 * cached record is reused only while all of its fields qualify; otherwise the next call reloads
 * it.
 */
package com.beltador.gamelib.utils.tlog.provider;

import android.content.Context;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.FileUtil;
import com.beltador.gamelib.utils.tlog.FieldProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class TlogPersistent {
    private static final String Persistent_Path = ".TlogPersistent";
    public static final File DOWNLOADS =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    /**
     * A sentinel compared by identity, so getData() can tell that nothing has been loaded yet.
     */
    private final static Data INITIAL_VALUE = new Data();
    private static volatile Data data = INITIAL_VALUE;

    public static class Data {
        /**
         * alternateNames lets records written with the single-letter keys "a" to "d" still parse
         * into these fields.
         */
        @JSONField(name = "isFirstIns", alternateNames = "a")
        public Integer isFirstIns;
        @JSONField(name = "firstInsDeviceID", alternateNames = "b")
        public String firstInsDeviceID;
        @JSONField(name = "firstInsBoxID", alternateNames = "c")
        public String firstInsBoxID;
        @JSONField(name = "creationTime", alternateNames = "d")
        public long creationTime;

        /**
         * Both ids must pass isEffectiveId; creationTime only needs to be non-negative, so its
         * default of 0 also passes.
         */
        public boolean isAllFieldsQualified() {
            return creationTime >= 0 &&
                    FieldProvider.Provider.isEffectiveId(firstInsBoxID) &&
                    FieldProvider.Provider.isEffectiveId(firstInsDeviceID);
        }
    }

    public static long ct(String filePath) {
        return FileUtil.creationTime(filePath);
    }

    private static String externalCache() {
        if (Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState())) {
            // The file is named ".TlogPersistent_" followed by the package name, so each app using
            // this code gets its own external copy.
            return new File(DOWNLOADS, Persistent_Path + "_" + AppUtil.getPackageName()).getAbsolutePath();
        }
        // Null when external storage is not mounted; readData and writeData then skip the external
        // copy.
        return null;
    }

    public synchronized static Data getData() {
        if (data == INITIAL_VALUE || (!data.isAllFieldsQualified())) {
            String filePath = internalCache();
            String extFilePath = externalCache();
            Data parsedData = readData(filePath);
            Data extData = readData(extFilePath);
            // The external copy wins whenever it parses; a new empty record is used only when
            // neither copy parses.
            if (extData != null) {
                parsedData = extData;
            } else if (parsedData == null) {
                parsedData = new Data();
            }
            // The check runs before the writes below, so it sees the files as they were found
            // rather than as just rewritten.
            int uninstallTag = uninstall(filePath, extFilePath);
            // Only a result of 1 sets isFirstIns to 0; results 0 and 3 both set it to 1.
            parsedData.isFirstIns = uninstallTag == 1 ? 0 : 1;
            // Zero means the time was never stamped; once set and written, later loads keep the
            // first value.
            if (parsedData.creationTime == 0) {
                parsedData.creationTime = System.currentTimeMillis();
            }

            if (!FieldProvider.Provider.isEffectiveId(parsedData.firstInsDeviceID)) {
                // populate deviceID
                parsedData.firstInsDeviceID = DeviceIdProvider.getId();
            }
            if (!FieldProvider.Provider.isEffectiveId(parsedData.firstInsBoxID)) {
                parsedData.firstInsBoxID = BoxIdProvider.getId();
            }

            // Both copies are rewritten so that each holds the merged record, including ids that
            // were just filled in.
            writeData(parsedData, filePath);
            writeData(parsedData, extFilePath);

            data = parsedData;
        }
        return data;
    }

    public static class Provider extends FieldProvider.Provider<Data> {
        @Override
        public Data get() {
            return TlogPersistent.getData();
        }
    }

    private static String internalCache() {
        Context context = PCSDK.getInstance().getApplication();
        return new File(context.getFilesDir(), Persistent_Path).getAbsolutePath();
    }

    private static Data readData(String filePath) {
        if (filePath == null) return null;
        File file = new File(filePath);
        if (file.exists() && file.canRead()) {
            try {
                // A parse or I/O failure is only logged, and the copy is treated as absent.
                return JSON.parseObject(new FileInputStream(file), Data.class);
            } catch (Exception e) {
                PGLog.d(e.toString());
            }
        }
        return null;
    }

    /**
     * Returns 0, 1 or 3. With both files present, it returns 0 when the internal file was created
     * at most 10,000 ms after the external one (for example 5,000 ms later) and 1 otherwise (for
     * example 60,000 ms later). With only the external file it returns 1, and with only the
     * internal file it returns 3. With neither file it returns 0 if Downloads is writable and 3 if
     * not.
     */
    public static int uninstall(String filePath, String extFilePath) {
        boolean hasInternal = filePath != null && new File(filePath).exists();
        boolean hasExternal = extFilePath != null && new File(extFilePath).exists();
        boolean canWriteExt = DOWNLOADS.canWrite();
        PGLog.d(String.format("installment status: in(%s) ex(%s) rw(%s)", hasInternal, hasExternal, canWriteExt));
        if (hasInternal && hasExternal) {
            // no uninstallation -> 0
            // uninstalled and cache has lost -> 1
            return ct(filePath) - ct(extFilePath) <= 10_000 ? 0 : 1;
        } else if (hasExternal) {
            return 1;
        } else if (hasInternal) {
            return 3;
        } else {
            return canWriteExt ? 0 : 3;
        }
    }

    /**
     * Creates the parent directories and the file if they are missing, and returns silently if
     * creation fails; an existing file is overwritten, not appended to.
     */
    private static void writeData(Data data, String filePath) {
        if (filePath == null) return;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                try {
                    if (!file.createNewFile()) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
            }
            JSON.writeJSONString(new FileOutputStream(file, false), data);
        } catch (Exception e) {
            PGLog.d(e.toString());
        }
    }
}
