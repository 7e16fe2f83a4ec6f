/*
 * Uploads a file to object storage in two requests. First, an acquire call through RetrofitClient
 * returns a target address, a public URL, an expiry and form parameters. Then a multipart POST
 * sends those parameters plus the file part to that address. On Android, a path that is not
 * absolute is treated as a content Uri and copied under the app's external files directory first;
 * this uses the Application captured in the static block. The callback and async variants wrap the
 * blocking upload.
 */
package com.beltador.oss;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.converter.FastJsonConverter;
import com.beltador.gamelib.utils.Results;
import com.beltador.oss.arg.UploadArgs;
import com.beltador.oss.callback.OssCallback;
import com.beltador.oss.io.BigFileRequestBody;
import com.beltador.oss.ret.AcquireResult;
import com.beltador.oss.ret.UploadResult;
import com.beltador.oss.util.LogInterceptor;
import com.beltador.oss.util.LogUtil;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class Oss {
    public static final String LOCALHOST = "http://localhost";
    public static final String TAG = "Oss";
    /**
     * True only when java.vm.name is exactly "Dalvik". Off Android, app stays null and the Uri
     * copy step is skipped.
     */
    public static final boolean ANDROID_PLATFORM = "Dalvik".equals(System.getProperty("java.vm.name"));
    public static final MediaType FORM_DATA = MediaType.parse("multipart/form-data");

    /**
     * The threshold is 10,485,760 bytes; files at or above it use BigFileRequestBody with progress
     * logging.
     */
    private static final int SIZE_10M = 1024 * 1024 * 10;

    private static Application app;
    static {
        // A reflection failure here throws out of class initialisation, so Oss cannot be loaded on
        // Android without an Application.
        if (ANDROID_PLATFORM) {
            try {
                Class<?> ActivityThread = Class.forName("android.app.ActivityThread");
                Method currentApplication = ActivityThread.getDeclaredMethod("currentApplication");
                app = (Application) currentApplication.invoke(ActivityThread);
            } catch (Throwable e){
                throw new RuntimeException(e);
            }
        }
    }

    private static Application getApplication() {
        return app;
    }

    private Oss() {
        throw new AssertionError("no instance");
    }

    public static UploadResult upload(UploadArgs args) throws IOException {

        UploadResult uploadResult = new UploadResult();

        OssApi ossApi = RetrofitClient.create(OssApi.class);
        Call<AcquireResult> acquireCall = ossApi.acquire(args.getNid(), args.getToken(), args.getChannelId(),
                args.getCategory(), args.getFileExtension(), args.getFileName());
        Response<AcquireResult> acquireResult = acquireCall.execute();

        AcquireResult acquireData = acquireResult.body();
        // An acquire error is not thrown. It comes back as a synthetic 404 response whose body is
        // the acquire result serialised to JSON.
        if (Results.isError(acquireData)) {
            okhttp3.Response rawResponse = acquireResult.raw().newBuilder()
                    .body(ResponseBody.create(JSON.toJSONString(acquireData), null))
                    .code(404).message("NOT FOUND").build();
            return uploadResult.setResponse(Response.error(rawResponse.peekBody(Integer.MAX_VALUE), rawResponse));
        }
        // setFilePath changes the caller's args, so a retry with the same args reuses the copied
        // absolute path.
        if (ANDROID_PLATFORM && !args.getFilePath().startsWith("/")) {
            // 非绝对路径按 Uri 处理，先拷贝到应用的外部文件目录
            args.setFilePath(copyToExternalFilesDir(args.getFilePath()));
        }

        Map<String, Object> dataMap = acquireData.getParams();
        uploadResult.setUrl(acquireData.getUrl());
        // Expires must be a String or absent; any other type fails this cast.
        uploadResult.setExpires((String) dataMap.get("Expires"));
        Map<String, RequestBody> params = toRequestBody(dataMap);

        File uploadFile = new File(args.getFilePath());
        boolean isBigFileBody = uploadFile.length() >= SIZE_10M;
        final RequestBody fileBody;
        if (isBigFileBody) {
            fileBody = new BigFileRequestBody(uploadFile, FORM_DATA, (l, t) -> uploadProgress(l, t));
        } else {
            fileBody = RequestBody.create(uploadFile, FORM_DATA);
        }

        MultipartBody.Part filePart =
                MultipartBody.Part.createFormData("file", uploadFile.getName(), fileBody);

        OkHttpClient httpClient = new OkHttpClient();
        // The logging interceptor is added only in debug mode and never for big-file bodies.
        if (LogUtil.debugLog && !isBigFileBody) {
            httpClient = httpClient.newBuilder().addInterceptor(new LogInterceptor()).build();
        }

        // putObject receives its target through @Url, so an absolute address from acquire replaces
        // the localhost base; a relative one would resolve against localhost.
        ossApi = new Retrofit.Builder().baseUrl(LOCALHOST)
                .addConverterFactory(FastJsonConverter.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClient)
                .build().create(OssApi.class);

        Call<String> putObject = ossApi.putObject(acquireData.getAddress(), params, filePart);

        return uploadResult.setResponse(putObject.execute());
    }

    private static String copyToExternalFilesDir(String uriFormPath) throws IOException {

        Uri uri = Uri.parse(uriFormPath);
        Context context = getApplication();
        File externalFilesDir = context.getExternalFilesDir(null);
        File storagePath = new File(externalFilesDir, uri.getLastPathSegment());
        // The target is the Uri's last path segment under the external files dir. A segment whose
        // canonical path leaves that dir, such as "..", raises IOException. When the dir is null,
        // the current directory is the bound instead.
        if (!isInsideDir(externalFilesDir != null ? externalFilesDir : new File(""), storagePath)) {
            throw new IOException("invalid file name: " + uriFormPath);
        }
        LogUtil.formatLog("copying %s to %s", uriFormPath, storagePath);

        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("md5");
        } catch (NoSuchAlgorithmException e) {
            messageDigest = null;
            LogUtil.log(e);
        }

        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            try (FileOutputStream outputStream = new FileOutputStream(storagePath)) {

                final byte[] buff = new byte[8096];
                int len;
                // The loop stops when read returns -1 at end of stream. Bytes feed the MD5 digest
                // only while debug logging is on.
                while ((len = inputStream.read(buff)) > 0) {
                    outputStream.write(buff, 0, len);
                    if (LogUtil.debugLog && messageDigest != null) {
                        messageDigest.update(buff, 0, len);
                    }
                }
            }
        }

        if (messageDigest != null) {
            String md5sum = new BigInteger(1, messageDigest.digest()).toString(16);
            LogUtil.formatLog("%s md5: %s", storagePath, md5sum);
        }

        LogUtil.formatLog("copy success", uriFormPath, storagePath);
        return storagePath.getAbsolutePath();
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        // The trailing separator stops a sibling such as /x/files2/a from matching base /x/files.
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    private static void uploadProgress(long current, long total) {
        // For example, 5 MiB sent of 20 MiB logs 25.00%.
        LogUtil.formatLog("upload progress %s/%s, %.2f%%", LogUtil.formatSize(current), LogUtil.formatSize(total), current * 100.0 / total);
    }

    public static void upload(UploadArgs args, OssCallback<UploadResult> callback) {
        try {
            // An exception thrown by onNext itself is also caught and passed to onError.
            // onComplete runs after either outcome.
            callback.onNext(upload(args));
        } catch (Exception e) {
            LogUtil.log(e);
            callback.onError(e);
        } finally {
            callback.onComplete();
        }
    }

    public static void uploadAsync(UploadArgs args, OssCallback<UploadResult> callback) {
        // Returns at once; the blocking upload and all callbacks run on an RxJava io thread.
        Schedulers.io().scheduleDirect(() -> upload(args, callback));
    }


    static Map<String, RequestBody> toRequestBody(Map<String, Object> requestDataMap) {
        Map<String, RequestBody> requestBodyMap = new HashMap<>();
        for (Map.Entry<String, Object> entry : requestDataMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // Null values are dropped; others become text through String.valueOf, so 3600 becomes
            // "3600".
            if (value == null) continue;
            RequestBody requestBody = RequestBody.create(FORM_DATA, String.valueOf(value));
            requestBodyMap.put(key, requestBody);
        }
        return requestBodyMap;
    }

    public static void setDebug(boolean debug) {
        // The flag also controls the request logging interceptor and MD5 logging during Uri
        // copies.
        LogUtil.setDebugLog(debug);
    }


}
