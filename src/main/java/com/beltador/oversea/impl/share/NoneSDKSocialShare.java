/*
 * Shares text, an image or a video file straight to a target app package through ACTION_SEND
 * intents, with no platform SDK. onShare records the activity and listener and routes type codes
 * 13, 14, 18 to the Instagram package and 15, 16, 19 to the LINE package. Local files are exposed
 * through this app's FileProvider; an image URL is downloaded on a background task, inserted into
 * MediaStore and shared from there, which may first need the write-storage permission. The pending
 * image share is kept in a static Runnable that onRequestPermissionsResult runs once the
 * permission is granted.
 */
package com.beltador.oversea.impl.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.beltador.compat.PCSDKCompat;
import com.beltador.compat.lifecycle.ActivityLifecycleDelegate;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.Results;
import com.beltador.oversea.IShareListener;
import com.beltador.oversea.ShareParams;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class NoneSDKSocialShare implements ActivityLifecycleDelegate, IShareInterface {

    private static NoneSDKSocialShare sInstance;
    private Activity mActivity;
    private IShareListener mListener;

    public static NoneSDKSocialShare getInstance() {
        if (sInstance == null) {
            synchronized (NoneSDKSocialShare.class) {
                if (sInstance == null) {
                    sInstance = new NoneSDKSocialShare();
                    // Registered once, at creation, so permission results from the activity reach
                    // this instance.
                    PCSDKCompat.addActivityLifeCycleListener(sInstance);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onShare(Activity activity, ShareParams shareContent, IShareListener listener) {
        mActivity = activity;
        mListener = listener;
        // Any other type is ignored without calling the listener.
        switch (shareContent.getType()) {
            case 13:
                shareText("com.instagram.android", shareContent.getText());
                break;
            case 14:
                shareImage("com.instagram.android", shareContent.getPicturePath());
                break;
            case 18:
                shareVideo("com.instagram.android", shareContent.getPicturePath());
                break;
            case 15:
                shareText("jp.naver.line.android", shareContent.getText());
                break;
            case 16:
                shareImage("jp.naver.line.android", shareContent.getPicturePath());
                break;
            case 19:
                shareVideo("jp.naver.line.android", shareContent.getPicturePath());
                break;
            default:
                break;
        }
    }

    /**
     * With the package set, the chooser offers only that app's share targets; a missing package
     * was already reported by isAPPInstalled.
     */
    private void shareText(String packageName, String text) {
        if (!isAPPInstalled(packageName)) {
            return;
        }
        Intent ShareIntent = new Intent(Intent.ACTION_SEND);
        ShareIntent.setType("text/plain");
        ShareIntent.setPackage(packageName);
        ShareIntent.putExtra(Intent.EXTRA_TEXT, text);
        mActivity.startActivity(Intent.createChooser(ShareIntent, "Share to"));
    }

    private void shareImage(String packageName, String picPath) {
        if (!isAPPInstalled(packageName)) {
            return;
        }
        // A string matching Patterns.WEB_URL is downloaded first; anything else is taken as a
        // local file path.
        if (Patterns.WEB_URL.matcher(picPath).matches()) {
            new DownloadImgTask().execute(picPath, packageName);
        } else {
            Intent ShareIntent = new Intent(Intent.ACTION_SEND);
            ShareIntent.setType("image/*");
            ShareIntent.setPackage(packageName);
            // getUriForFile uses authority "<app package>.provider" and throws
            // IllegalArgumentException for a file outside that provider's configured paths;
            // nothing here catches it.
            Uri imgUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", new File(picPath));
            ShareIntent.putExtra(Intent.EXTRA_STREAM, imgUri);
            mActivity.startActivity(Intent.createChooser(ShareIntent, "Share to"));
        }
    }

    /**
     * Takes two arguments, URL then target package; the package is kept in a field so
     * onPostExecute, on the main thread, can pass it on.
     */
    private class DownloadImgTask extends AsyncTask<String, Void, Bitmap> {

        private String sharePackageName;

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            sharePackageName = urls[1];
            Bitmap mIcon11 = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                // Log.e rejects a null message, so the message is passed through String.valueOf.
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return mIcon11;
        }

        protected void onPostExecute(Bitmap result) {
            // result is null when the download or decode failed, and still goes to shareImage.
            shareImage(result, sharePackageName);
        }
    }

    /**
     * Wraps the share in the static Runnable so it can be replayed after a permission prompt; the
     * Runnable clears the field after running so a later permission result does not share again.
     * With device and target SDK both at 33 or above the permission is not checked; otherwise the
     * share runs now if already granted, or the permission is requested and the share waits.
     */
    private void shareImage(Bitmap bitmap, String packageName) {
        shareInternetImage = new Runnable() {
            @Override
            public void run() {
                shareImageInternal(bitmap, packageName);
                shareInternetImage = null;
            }
        };
        // getTargetSdkVersion returns 0 when package info is missing, so that case falls through
        // to the permission check.
        if (Build.VERSION.SDK_INT >= 33 && getTargetSdkVersion() >= 33) {
            shareInternetImage.run();
        } else if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            shareInternetImage.run();
        } else {
            String[] PERMISSIONS_STORAGE = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    mActivity,
                    PERMISSIONS_STORAGE,
                    REQUEST_WRITE_STORAGE
            );
        }
    }

    /**
     * insertImage saves the bitmap to the shared image collection and returns its content URI
     * string, or null on failure; that case reports an error to Unity and the listener is not
     * called.
     */
    private void shareImageInternal(Bitmap bitmap, String packageName) {
        Intent Share = new Intent(Intent.ACTION_SEND);
        Share.setType("image/*");
        Share.setPackage(packageName);
        String path = MediaStore.Images.Media.insertImage(mActivity.getContentResolver(), bitmap, null, null);
        if (path == null) {
            PCSDK.getInstance().sendCB2Unity("papersdk://api/share", Results.defaultError(-1, "insert image failed"));
            return;
        }
        Uri imgUri = Uri.parse(path);
        Share.putExtra(Intent.EXTRA_STREAM, imgUri);
        mActivity.startActivity(Intent.createChooser(Share, "Share to"));
    }

    /**
     * Identifies this app's request when the result arrives in onRequestPermissionsResult.
     */
    private static final int REQUEST_WRITE_STORAGE = 10086;
    /**
     * Static, so it outlives the call that asked for permission; it holds the bitmap and package
     * until run or replaced by the next image share.
     */
    private static Runnable shareInternetImage;
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes are ignored; permissions and grantResults are parallel arrays, and
        // an empty result, as after a cancelled prompt, falls through to the denial toast.
        if (requestCode == REQUEST_WRITE_STORAGE) {
            // Check if the only required permission has been granted
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // Read once into a local because run() sets the field to null, keeping the
                        // null check and the call on the same object.
                        Runnable shareInternetImage = NoneSDKSocialShare.shareInternetImage;
                        if (shareInternetImage != null) {
                            shareInternetImage.run();
                        }
                        return;
                    }

                }
            }
            // If WRITE_EXTERNAL_STORAGE permission was not granted, tell the user
            Toast.makeText(activity, "WRITE_EXTERNAL_STORAGE permission to share this image denied!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as the local image branch but with a video MIME type; videoUrl must be a local
     * file inside the FileProvider's paths.
     */
    private void shareVideo(String packageName, String videoUrl) {
        if (!isAPPInstalled(packageName)) {
            return;
        }
        Intent ShareIntent = new Intent(Intent.ACTION_SEND);
        ShareIntent.setType("video/*");
        ShareIntent.setPackage(packageName);
        Uri videoUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", new File(videoUrl));
        ShareIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        mActivity.startActivity(Intent.createChooser(ShareIntent, "Share to"));
    }

    /**
     * Linear scan of installed packages; on a miss it reports 5 for the Instagram package and 6
     * for any other before returning false.
     */
    private boolean isAPPInstalled(String pkg) {
        List<PackageInfo> pinfo = mActivity.getPackageManager().getInstalledPackages(0);
        for (int x = 0; x < pinfo.size(); x++) {
            if (pinfo.get(x).packageName.equals(pkg)) {
                return true;
            }
        }
        if (mListener != null) {
            mListener.onUninstalled("com.instagram.android".equals(pkg) ? 5 : 6);
        }
        return false;
    }

    /**
     * Returns an empty PackageInfo on NameNotFoundException; its applicationInfo is null, which
     * getTargetSdkVersion turns into 0.
     */
    private static PackageInfo getPackageInfo() {
        try {
            Context app = PCSDK.getInstance().getApplication();
            return app.getApplicationContext().getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return new PackageInfo();
        }
    }

    private static int getTargetSdkVersion() {
        int targetSdkVersion = 0;
        ApplicationInfo appInfo = getPackageInfo().applicationInfo;
        if (appInfo != null) {
            targetSdkVersion = appInfo.targetSdkVersion;
        }
        return targetSdkVersion;
    }
}
