/*
 * Keeps a certificate file in app-private storage in step with a server copy. run hashes the local
 * file with MD5, then sends that checksum with the app id, package name and Oaid version to the
 * certificate endpoint. It overwrites the file only when the server answers successfully with a
 * non-empty certificate whose checksum differs. The request runs on an RxJava io thread, so run
 * returns before the answer arrives.
 */
package com.beltador.gamelib.utils.tlog.secure;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.utils.AppUtil;
import com.beltador.gamelib.utils.EncryptUtils;
import com.beltador.gamelib.utils.FileUtil;
import com.beltador.gamelib.utils.Results;
import com.dalmeto.oaid.Oaid;
import com.dalmeto.oaid.OaidLog;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Objects;

import retrofit2.http.GET;
import retrofit2.http.Query;

public class FetchRemoteCertTask implements Runnable {

    private final String certPathname;

    public FetchRemoteCertTask(Context context) {
        File file = new File(context.getFilesDir(), "latest.cert.pem");
        certPathname = file.getAbsolutePath();
    }

    @Override
    public void run() {
        System.out.println(Looper.myLooper());

        // This stays null when the file is missing or unreadable; the request is still sent, and
        // Objects.equals below then counts any server checksum as a change.
        String checksum = null;

        try {
            checksum = EncryptUtils.md5(FileUtil.readUtf(certPathname));
            OaidLog.i(String.format("local checksum=%s", checksum));
        } catch (Exception e) {
            OaidLog.d(e.getMessage());
        }

        // An effectively final copy is needed because checksum is reassigned in the try block, and
        // the lambda below could not capture it otherwise.
        String localChecksum = checksum;

        RetrofitClient.create(OaidCert.class).fetchCert(
                PCSDK.getInstance().getAppId(),
                AppUtil.getPackageName(),
                checksum,
                Oaid.getVersion()
        ).subscribeOn(Schedulers.io()).subscribe(result -> {
            // All three must hold: a successful result, a checksum unlike the local one, and
            // certificate text to write.
            boolean checksumChanged = Results.isSuccess(result) && !Objects.equals(result.checksum, localChecksum) && !TextUtils.isEmpty(result.certificate);
            String newCert = null;
            if (checksumChanged) {
                OaidLog.i(String.format("dispatched local checksum=%s, server checksum=%s", localChecksum, result.checksum));
                newCert = result.certificate;
            }

            if (!TextUtils.isEmpty(newCert) && checksumChanged) {
                try {
                    FileUtil.writeUtf(certPathname, newCert);
                    OaidLog.i("save cert success");
                } catch (Exception e) {
                    OaidLog.d("save cert error!", e);
                }
            } else {
                OaidLog.i("fetch certificate/oaid/get finished");
            }
        }, throwable -> {
            // Request errors end here and leave the existing file as it is.
            OaidLog.d("save cert error!", throwable);
        });
    }

    /**
     * Server reply; Results.isSuccess judges it, and its two fields carry the certificate text and
     * its checksum.
     */
    public static class CertResult extends BaseSvrResult {
        @JSONField(name = "certificate")
        public String certificate;
        @JSONField(name = "checksum")
        public String checksum;
    }

    public interface OaidCert {
        @GET("/v1/certificate/oaid/get")
        Observable<CertResult> fetchCert(
                @Query("clientid") int clientid,
                @Query("package") String packagename,
                @Query("checksum") String checksum,
                @Query("oaidversion") String version);
    }

}
