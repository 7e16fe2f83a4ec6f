/*
 * Obtains the OAID through the Oaid library and caches it in sOaid. init() clears the cache,
 * optionally starts a remote certificate fetch, and schedules the certificate-driven Oaid
 * initialization on the PCSDK executor. The library's callback, MyIdentifierListener, stores and
 * dispatches the id, and persists the first effective value in PCPrefer.
 */
package com.beltador.gamelib.utils.tlog.provider;

import android.content.Context;
import android.text.TextUtils;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.tlog.FieldProvider;
import com.beltador.gamelib.utils.tlog.TLogUtil;
import com.beltador.gamelib.utils.tlog.api.TLogIdManager;
import com.beltador.gamelib.utils.tlog.secure.FetchRemoteCertTask;
import com.dalmeto.oaid.CertReader;
import com.dalmeto.oaid.ErrorCode;
import com.dalmeto.oaid.IdSupplier;
import com.dalmeto.oaid.IdentifierListener;
import com.dalmeto.oaid.Oaid;
import com.dalmeto.oaid.OaidLog;
import com.dalmeto.oaid.cert.AssetsCertReader;
import com.dalmeto.oaid.cert.FileCertReader;
import com.dalmeto.oaid.internal.Util;

import java.io.File;

public class OaidProvider extends FieldProvider.Provider<String> {

    public static final String LATEST_CERT_PEM = "latest.cert.pem";

    private static volatile String sOaid;

    public static String getOaid() {
        return sOaid;
    }

    public static boolean hasEnv() {
        // The library counts as present when its version string is non-blank.
        return !TextUtils.isEmpty(Oaid.getVersion().trim());
    }

    public static void init() {
        // Cleared first, so get() returns null from here until onSupport fires, even if an earlier
        // run had found an id.
        sOaid = null;
        OaidLog.i(String.format("oaid need cert? %s", Oaid.getNeedCert()));
        if (Oaid.getNeedCert()) {
            PCSDK.execute(new FetchRemoteCertTask(PCSDK.getInstance().getApplication()));
        }
        PCSDK.execute(() -> init(TLogUtil.getContext(), new MyIdentifierListener()));
    }

    /**
     * Receives the library's result; the boolean argument is not consulted, and the id is
     * dispatched under "oaid" whatever its value.
     */
    static class MyIdentifierListener implements IdentifierListener {
        @Override
        public void onSupport(boolean b, IdSupplier idSupplier) {
            final String oaid = idSupplier.getOAID();
            sOaid = FieldProvider.Provider.formattedId(oaid);
            TLogIdManager.getInstance().dispatch("oaid", sOaid);
            // Preferences keep the first effective OAID; later values never overwrite a stored
            // effective one.
            boolean effective = isEffectiveId(PCPrefer.getString(PCPrefer.TLOG_OAID, null));
            if (!effective && isEffectiveId(oaid)) {
                PGLog.d("oaid save: " + oaid);
                PCPrefer.setString(PCPrefer.TLOG_OAID, oaid);
            }
            System.out.println("===================onSupport oaid:"+sOaid);

        }
    }

    public static boolean isEffectiveId(String id) {
        return FieldProvider.Provider.isEffectiveId(id);
    }

    /**
     * Oaid.setCertReader sets library-wide state before each Oaid.init, so synchronization keeps
     * concurrent calls from mixing readers.
     */
    private static synchronized void init(Context context, IdentifierListener listener) {
        final String cert = new File(context.getFilesDir(), LATEST_CERT_PEM).getAbsolutePath();
        // Readers are tried in order: latest.cert.pem in the files directory, then
        // pppc/cert/<package>.cert.pem in assets, then the files-directory certificate once more.
        final CertReader[] readers = new CertReader[]{
                new FileCertReader(cert),
                new AssetsCertReader(String.format("pppc/cert/%s.cert.pem", context.getPackageName())),
                new FileCertReader(cert),
        };
        int result = 0;
        for (CertReader reader : readers) {
            Oaid.setCertReader(reader);
            try {
                result = Oaid.init(context.getApplicationContext(), listener);
            } catch (Throwable t) {
                PGLog.w("Oaid init error: ", Util.source(t));
            }
            // The loop stops at the first result that is not a certificate failure. If Oaid.init
            // throws, result keeps its previous value, starting at 0, and that value decides
            // whether the next reader is tried.
            if (ErrorCode.of(result) != ErrorCode.ERROR_CERT_FAIL) break;
        }
        PGLog.d("Oaid init msa return: " + ErrorCode.of(result));

        // When the certificate path did not succeed, device-level initialization is tried with the
        // same listener.
        if (!ErrorCode.isSuccess(result)) {
            try {
                int device = Oaid.initDevice(context.getApplicationContext(), listener);
                PGLog.d("Oaid init device return: " + ErrorCode.of(device));
            } catch (Throwable t) {
                Util.source(t).printStackTrace();
            }
        }
    }

    @Override
    public String get() {
        return getOaid();
    }
}
