/*
 * Supplies a persistent app-local id of the form pd-<uuid>, created once per class load. The id
 * lives in the files directory under a name derived from the package name. It is regenerated only
 * when that file is missing or holds text that fails the format check.
 */
package com.beltador.gamelib.utils.tlog.provider;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.EncryptUtils;
import com.beltador.gamelib.utils.FileUtil;
import com.beltador.gamelib.utils.tlog.FieldProvider;

import java.io.File;
import java.util.UUID;

public class PUIDProvider extends FieldProvider.Provider<String> {

    /**
     * Computed during class initialization; calling any static method, including the empty init(),
     * triggers it.
     */
    private static final String puid = initializeId();

    /**
     * The stored id is reused only when isPuid accepts it; otherwise a new id is generated and
     * written. A failed write is only logged, so the next launch generates a different id.
     */
    private static synchronized String initializeId() {
        final Context context = PCSDK.getInstance().getApplication();
        final String basename = getFileName(context.getPackageName());
        File internal = new File(context.getFilesDir(), basename);
        String id = readUtf(internal);
        if (isPuid(id)) {
            PGLog.d("puid internal:" + id);
            return id;
        }
        id = generatePuid();
        PGLog.d("puid generated:" + id);
        writeUtf(internal, id);
        return id;
    }

    /**
     * The MD5 of the package name becomes the file name, so each package gets its own file.
     */
    private static String getFileName(String s) {
        return EncryptUtils.md5(s);
    }

    private static String readUtf(File file) {
        try {
            return FileUtil.readUtf(file.getAbsolutePath());
        } catch (Exception e) {
            PGLog.d(e.getMessage());
        }
        return null;
    }

    private static void writeUtf(File file, String s) {
        try {
            FileUtil.writeUtf(file.getAbsolutePath(), s);
        } catch (Exception e) {
            PGLog.d(e.getMessage());
        }
    }

    private static boolean isPuid(String id) {
        if (!isEffectiveId(id)) return false;
        // Requires pd- followed by exactly 36 hex digits or hyphens. A UUID string has 36 such
        // characters, so "pd-123e4567-e89b-12d3-a456-426614174000" matches and "pd-abc" does not.
        return id.matches("pd-[a-f\\d\\-]{36}");
    }

    private static String generatePuid() {
        return "pd-" + UUID.randomUUID();
    }

    public static String getId() {
        return puid;
    }

    /**
     * The empty body still forces the static id to be computed.
     */
    public static void init() { }

    @Override
    public String get() {
        return getId();
    }
}
