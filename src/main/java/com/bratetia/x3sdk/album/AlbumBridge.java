package com.bratetia.x3sdk.album;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.bratetia.x3sdk.common.PFCommonBridge;
import com.bratetia.x3sdk.common.SDKBuzyType;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class AlbumBridge {
    public static final String PIC_DIR_NAME = "DeepSpace"; // 截图创建的文件夹名

    public static final int PICK_ALBUM_RESULT_CODE_SUCCESS = 0;
    public static final int PICK_ALBUM_RESULT_CODE_NO_PERMISSION = -1;
    public static final int PICK_ALBUM_RESULT_CODE_NOT_EXISTS = -2;
    public static final int PICK_ALBUM_RESULT_CODE_CANCELED = -3;


    /**
     * 保存图片到相册
     *
     * @param path     图片路径
     * @param fileame  新的文件名，忽略后缀
     * @param describe 文件描述，目前没用到
     */
    public static void addPhotoToAlbum(final String path, String fileame, String describe) {
        // Runs on the caller's thread and always reports exactly one result to Unity, from the
        // finally block: 0 only when the MediaStore insert returned a row (from Android 10 the media
        // scan registers the file instead), 1 on any exception or null row.
        final Activity mActivity = UnityPlayer.currentActivity;

        File oldFile = new File(path);
        File newFile;
        boolean success = false;
        try {
            // The name always gets ".jpg" whatever the source format, so "shot1" becomes
            // Pictures/DeepSpace/shot1.jpg.
            newFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + "/" + PIC_DIR_NAME + "/" + fileame + ".jpg");
            // An existing target is never overwritten; the early return still reaches the finally
            // block, so a duplicate name reports 1.
            if (!newFile.exists()) {
                File parentFile = newFile.getParentFile();
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs();
                }
                newFile.createNewFile();
            } else {
                Log.e("addPhotoToAlbum", "repeat File");
                return;
            }
            String newFilePath = newFile.getAbsolutePath();
            // API 26 is where java.nio.file became available; older devices copy through
            // FileChannel instead.
            if (android.os.Build.VERSION.SDK_INT >= 26) {
                // 8.0的写法
                Path newFileTargetPath = newFile.toPath();
                Files.copy(oldFile.toPath(), newFileTargetPath, StandardCopyOption.REPLACE_EXISTING);
            } else {
                // On this path a failed copy is printed and rethrown, so it is reported as failure.
                FileInputStream inB = null;
                FileOutputStream outB = null;
                try {
                    inB = new FileInputStream(oldFile.getAbsolutePath());
                    outB = new FileOutputStream(newFile.getAbsolutePath());
                    FileChannel inC = inB.getChannel();
                    FileChannel outC = outB.getChannel();
                    inC.transferTo(0, inC.size(), outC);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            }
            ContentValues values = new ContentValues();
            // The row is inserted only below Android 10, so it takes the file's path; from Android 10
            // the scan below registers the file.
            values.put(MediaStore.Images.ImageColumns.DATA, newFilePath);
            // 插入其它参数
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileame);
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            Uri uri = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q ? null
                    : mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null || android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                // Scanning the absolute path lets the gallery pick the file up; the callback only
                // logs.
                MediaScannerConnection.scanFile(mActivity, new String[]{newFilePath},
                        new String[]{"image/jpeg"}, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.d("scanFile END", "onScanCompleted  s->" + path + "\t uri: " + uri);
                            }
                        });
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 0 表示成功，1 表示失败
            PFCommonBridge.onAndroidCallback(SDKBuzyType.Album.getValue(), AlbumSubBuzyType.AddPhotoToAlbum.getValue(), success ? 0 : 1);
        }
    }

    /**
     * 从相册选取图片
     */
    public static void pickImageFromAlbum() {
        Log.i("AlbumBridge", "pickImageFromAlbum");
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // 1200 is the request code the activity's result handler must match; the chosen image
        // arrives there, not from this method.
        UnityPlayer.currentActivity.startActivityForResult(intent, 1200);
    }
}
