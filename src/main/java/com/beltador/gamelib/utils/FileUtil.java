/*
 * Saves images to the device gallery and writes and reads small text, log and id files on external
 * storage. saveImage checks or requests READ_MEDIA_IMAGES, then saveImageDirect turns a URL or
 * base64 string into a Bitmap and saveBitmapToGallery stores it, through MediaStore in
 * saveSignImage on Android 10 and later or as a JPEG file under DCIM otherwise. Results go to a
 * SaveFileCallback, which main() can wrap to run on the main thread; ToastCallback is the default.
 * The path constants are computed once when the class loads.
 */
package com.beltador.gamelib.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.webkit.URLUtil;

import com.alibaba.fastjson.util.IOUtils;
import com.bumptech.glide.Glide;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.R;
import com.beltador.gamelib.model.bean.PermissionInfo;
import com.beltador.gamelib.permission.IGetPermissionInfoCallback;
import com.beltador.gamelib.permission.IPermissionGrantCallback;
import com.beltador.gamelib.permission.PermissionInfoUtils;
import com.beltador.gamelib.permission.PermissionProcessor;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributeView;

/**
 * 文件工具类
 */
@SuppressWarnings("TryFinallyCanBeTryWithResources")
public class FileUtil {
    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; writeStr2ReplaceFileSync appends while the file is
     * smaller than this and overwrites it once it reaches this size.
     */
    public final static long MAX_FILE_SIZE = 5 * 1024 * 1024;
    public final static String SHARE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "pgShareShot.png";
    public final static String UUID_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "n4u.txt";
    /**
     * Built at class load from PCSDK's application context, so it depends on PCSDK already holding
     * the application when FileUtil is first used.
     */
    public final static String LOG_PATH = PCSDK.getInstance().getApplication().getBaseContext().getExternalFilesDir("Logs") + File.separator + "paperLog.txt";

    /**
     * 从 uuid 文件中读取本地 uid
     *
     * @return 本地 uid，文件不存在或读取失败时为 null
     */
    public static String getLocalUid() {
        // Returns the file's content as UTF-8 text, which writeTxt stores as an uppercase MD5 hex
        // string; a missing file or any error gives null.
        String stringJsonData = null;
        try {
            File file = new File(UUID_PATH);
            if (!file.exists()) {
                return null;
            }
            // Buffer sized to the file length and filled by one read call.
            byte[] jsonBytes = new byte[(int) file.length()];
            FileInputStream stream = new FileInputStream(file);
            stream.read(jsonBytes);
            stream.close();
            stringJsonData = new String(jsonBytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringJsonData;
    }

    public static String readUtf(String path) throws Exception {
        return read(path, StandardCharsets.UTF_8);
    }

    public static String read(String path, Charset charset) throws Exception {
        return new String(read(path), charset);
    }

    /**
     * Buffer size comes from available() and is filled by one read; finally closes the stream even
     * when reading throws.
     */
    public static byte[] read(String path) throws Exception {
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(path);
            byte[] bytes = new byte[stream.available()];
            stream.read(bytes);
            return bytes;
        } finally {
            IOUtils.close(stream);
        }
    }

    /**
     * 保存bitmap到文件系统
     *
     * @param context  context
     * @param bitmap   要保存的bitmap
     * @param listener 保存成功或失败后会回调此接口
     */
    private static void saveBitmapToGallery(Context context, Bitmap bitmap, SaveFileCallback listener) {
        // Target path is DCIM/Camera for two specific Build.BRAND values (one matched exactly, one
        // ignoring case) and plain DCIM otherwise; the name is the current time in milliseconds
        // plus .jpg.
        String filePath;
        String brand = Build.BRAND;
        String fileName = System.currentTimeMillis() + ".jpg";
        if (brand.equals("xiaomi")) {
            filePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        } else if (brand.equalsIgnoreCase("Huawei")) {
            filePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        } else {
            filePath = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + fileName;
        }
        FileOutputStream fos;

        // From Android 10 the image goes through MediaStore in saveSignImage, which reports to the
        // callback itself, so filePath is not used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveSignImage(context, fileName, bitmap, listener);
            return;
        }
        File file = new File(filePath);
        // A file with the same name is deleted before writing.
        if (file.exists()) {
            file.delete();
        }
        try {
            fos = new FileOutputStream(file);
            // JPEG at quality 90; after a successful compress the stream is closed before the file
            // is registered and onSuccess receives the file path.
            boolean compress = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            if (compress) {
                fos.flush();
                fos.close();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    // Adds the written file to the system gallery under fileName.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(),
                            file.getAbsolutePath(), fileName, null);
                }
                listener.onSuccess(context, filePath);
            }
        } catch (Exception e) {
            PGLog.e(e.getMessage());
            e.printStackTrace();
            listener.onFailed(context, e);
        }
        //通知图库刷新
        Uri uri = Uri.parse("file://" + filePath);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        context.sendBroadcast(intent);
    }

    /**
     * 保存图片
     *
     * @param activity activity
     * @param base64   图片 base64 编码（可带 data:image/png;base64, 前缀）或图片 url
     */
    public static void saveImage(Activity activity, String base64) {
        // Uses the shared ToastCallback, so the result is shown to the user as a toast.
        saveImage(activity, base64, ToastCallback.getInstance());
    }

    /**
     * 保存图片
     *
     * @param activity activity
     * @param base64   图片 base64 编码（可带 data:image/png;base64, 前缀）或图片 url
     * @param callback 保存图片结果回调
     */
    public static void saveImage(final Activity activity, final String base64, final SaveFileCallback callback) {
        // Granted goes straight to saveImageDirect; not granted but askable shows a dialog before
        // requesting; otherwise a toast points the user to settings and the callback is not
        // called.
        PermissionInfoUtils.getPermissionInfo(Manifest.permission.READ_MEDIA_IMAGES, new IGetPermissionInfoCallback() {
            @Override
            public void result(PermissionInfo info) {
                if (!info.isGranted()) {
                    if (info.isAsk()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(activity.getString(R.string.pcsdk_webview_save_permission))
                                .setPositiveButton(activity.getString(R.string.pcsdk_webview_save_sure), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PermissionProcessor.requestPermission(Manifest.permission.READ_MEDIA_IMAGES, new IPermissionGrantCallback() {
                                            @Override
                                            public void result(int status) {
                                                // Status 0 means granted; any other value reports
                                                // failure, while cancelling the dialog reports
                                                // nothing.
                                                if (status == 0) {
                                                    // Handed to PCSDK.execute because saveImageDirect
                                                    // may block while loading a URL.
                                                    PCSDK.execute(() -> saveImageDirect(activity, base64, callback));
                                                } else {
                                                    callback.onFailed(activity, new RuntimeException("permission rejected"));
                                                }
                                            }
                                        });
                                    }
                                })
                                .setNegativeButton(activity.getString(R.string.pcsdk_webview_save_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        builder.show();
                    } else {
                        ToastUtils.dzCenterToast(activity, activity.getString(R.string.pcsdk_webview_save_permission_setting));
                    }
                    return;
                }
                PCSDK.execute(() -> saveImageDirect(activity, base64, callback));
            }
        });
    }

    /**
     * 保存图片直接，该直接的意思是：不考虑权限
     *
     * @param context  context
     * @param base64   图片 base64 编码（可带 data:image/png;base64, 前缀）或图片 url
     * @param callback 保存图片结果回调
     */
    public static void saveImageDirect(Context context, String base64, SaveFileCallback callback) {
        try {
            Bitmap bitmap;
            // URLs are loaded through Glide; submit().get() blocks the calling thread until the
            // bitmap is ready or loading throws.
            if (URLUtil.isValidUrl(base64)) {
                bitmap = Glide.with(context).asBitmap().load(base64).submit().get();
            } else {
                // A data-URL prefix is dropped by keeping the part after the first comma, e.g.
                // "data:image/png;base64,AAAA" becomes "AAAA".
                if (base64.contains(",")) {
                    base64 = base64.split(",")[1];
                }
                // Invalid base64 makes decode throw, which the catch turns into onFailed.
                byte[] bytes = Base64.decode(base64, Base64.NO_WRAP);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
            // decodeByteArray returns null when the bytes are not an image, reported as a failure.
            if (bitmap != null) {
                saveBitmapToGallery(context, bitmap, callback);
            } else {
                callback.onFailed(context, new RuntimeException("image could not be decoded"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailed(context, e);
        }
    }

    /**
     * 保存分享图片
     *
     * @param bitmap bitmap
     * @return 图片是否保存成功
     */
    public static boolean saveShareBitmap(Bitmap bitmap) {
        // Writes to the fixed SHARE_PATH, replacing the previous share image; returns false for a
        // null bitmap, a file that cannot be deleted, or any exception.
        if (bitmap != null) {
            try {
                File file = new File(SHARE_PATH);
                if (file.exists() && !file.delete()) {
                    return false;
                }
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality value 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                PGLog.e("save picture failed");
            }
        }
        return false;
    }

    /**
     * Inserts a MediaStore row first, then writes the JPEG into the returned uri; onSuccess
     * receives the uri string, not a file path.
     */
    public static void saveSignImage(Context context, String filename, Bitmap bitmap, SaveFileCallback callback) {
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
            //Android设备Pictures文件夹的路径为：/storage/sdcard/Pictures/ (SDCard的 Pictures文件夹)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // RELATIVE_PATH places the image in DCIM on Android 10 and later; below that DATA
                // points at the public Pictures directory.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/");
            } else {
                values.put(MediaStore.Images.Media.DATA, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());
            }
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/JPEG");
            // insert returns null when no row could be created, which is reported as a failure.
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                OutputStream out = context.getContentResolver().openOutputStream(uri);
                if (out != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();
                }
                callback.onSuccess(context, uri.toString());
            } else {
                callback.onFailed(context, new RuntimeException("uri is null after save image"));
            }
        } catch (Exception e) {
            PGLog.e(e.getMessage());
            e.printStackTrace();
            callback.onFailed(context, e);
        }
    }

    /**
     * Creates or truncates the file, writes all bytes, and closes the stream in finally.
     */
    public static void write(String path, byte[] bytes) throws Exception {
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(path);
            stream.write(bytes);
        } finally {
            IOUtils.close(stream);
        }
    }

    /**
     * Encodes as UTF-8, matching readUtf.
     */
    public static void writeUtf(String path, String data) throws Exception {
        write(path, data.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 日志文件写入文件
     *
     * @param message 要写入的内容
     */
    public static void writeLog(String message) {
        // Writes only when PCSDK has a context and PermissionUtils.checkPermisson reports
        // WRITE_EXTERNAL_STORAGE granted; otherwise the message is dropped without notice.
        if (PCSDK.getInstance().getContext() == null) return;
        if (PermissionUtils.checkPermisson(PCSDK.getInstance().getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            writeStr2ReplaceFileSync(message, LOG_PATH);
        }
    }

    /**
     * 把string字符串写入文件
     */
    public static void writeStr2ReplaceFileSync(String data, String filePath) {
        // Parent directories and the file are created first; an IOException here abandons the
        // write.
        File cacheFile;
        try {
            cacheFile = new File(filePath);
            //父目录不存在时创建目录
            if (!cacheFile.getParentFile().exists()) {
                cacheFile.getParentFile().mkdirs();
            }
            //文件不存在时创建文件
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        try {
            // The second argument selects append mode: true while the file is under MAX_FILE_SIZE,
            // so a 6 MB file is truncated and restarted with this message.
            FileOutputStream fos = new FileOutputStream(cacheFile, cacheFile.length() < MAX_FILE_SIZE);
            FileChannel channel = fos.getChannel();
            while (true) {
                FileLock lock;
                try {
                    // tryLock does not wait: it returns null when another process holds the lock,
                    // and throws when this process already holds an overlapping lock, a case the
                    // loop retries; a null lock returns without writing.
                    lock = channel.tryLock();
                } catch (Exception e) {
                    Log.e("u8sdk", "有其他线程正在操作该文件，当前线程" + Thread.currentThread().getName());
                    continue;
                }
                if (lock != null) {
                    // getBytes uses the platform default charset.
                    channel.write(ByteBuffer.wrap(data.getBytes()));
                    //释放文件锁和channel
                    if (lock != null && lock.isValid()) {
                        lock.release();
                    }
                    // The channel and stream are closed only after the lock is released.
                    close(channel);
                    close(fos);
                }
                return;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 将内容的 MD5（大写）写入 uuid 文件
     *
     * @param data 要写入的内容
     */
    public static void writeTxt(String data) {
        // Stores the uppercase MD5 of data, not data itself, overwriting the uuid file; errors are
        // printed and ignored.
        try {
            File file = new File(UUID_PATH);
            if (!file.exists()) {
                file.createNewFile();
            }
            String md5 = EncryptUtils.md5(data).toUpperCase();
            FileOutputStream stream = new FileOutputStream(file);
            stream.write(md5.getBytes());
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 for a null path or missing file; on Android 8 and later reads the creation time
     * through NIO attributes, falling back to lastModified below that or when reading attributes
     * throws.
     */
    public static long creationTime(String f) {
        if (f == null) {
            return 0;
        }
        File file = new File(f);
        if (!file.exists()) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Path path = Paths.get(f);
                BasicFileAttributeView basicView = Files.getFileAttributeView(path, BasicFileAttributeView.class);
                return basicView.readAttributes().creationTime().toMillis();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.lastModified();
    }

    /**
     * Closes a possibly null resource, printing and swallowing any IOException.
     */
    public static void close(final Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * SaveFileCallback 专注于保存文件
     */
    public interface SaveFileCallback {
        /**
         * 文件保存成功的回调
         *
         * @param context  context
         * @param filePath filePath 文件路径
         */
        void onSuccess(Context context, String filePath);

        /**
         * 文件保存失败的回调
         *
         * @param context context
         * @param e       e 保存失败的异常情况
         */
        void onFailed(Context context, Throwable e);

        /**
         * 将 SaveFileCallback 转为主线程进行回调, 子类可重写此方法，不修改回调的线程
         *
         * @return SaveFileCallback
         */
        default SaveFileCallback main() {
            // Wraps this callback so both methods are posted to the main looper; implementations
            // may override to keep the calling thread.
            return new MainThreadCallback(this);
        }
    }

    /**
     * 将回调切换到主线程，由 SaveFileCallback.main() 创建
     */
    public static class MainThreadCallback implements SaveFileCallback {
        private final SaveFileCallback callback;
        /**
         * Bound to the main looper, so posted callbacks run on the main thread after the calling
         * method returns.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        public MainThreadCallback(SaveFileCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Context context, String filePath) {
            mHandler.post(() -> callback.onSuccess(context, filePath));
        }

        @Override
        public void onFailed(Context context, Throwable e) {
            mHandler.post(() -> callback.onFailed(context, e));
        }
    }

    /**
     * ToastCallback 提供保存文件后弹出提示信息的默认回调
     */
    public static class ToastCallback implements SaveFileCallback {
        /**
         * Already wrapped by main(), so its callbacks reach the main thread through
         * MainThreadCallback.
         */
        public static final SaveFileCallback instance = new ToastCallback().main();

        public static SaveFileCallback getInstance() {
            return instance;
        }

        @Override
        public void onSuccess(Context context, String filePath) {
            // Shows the success toast through MainThreadUtil.post; filePath is not used.
            MainThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.dzCenterToast(context, context.getString(R.string.pcsdk_webview_save_success));
                }
            });
        }

        @Override
        public void onFailed(Context context, Throwable e) {
            // Shows the failure toast; the exception itself is not used.
            MainThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.dzCenterToast(context, context.getString(R.string.pcsdk_webview_save_failed));
                }
            });
        }
    }
}
