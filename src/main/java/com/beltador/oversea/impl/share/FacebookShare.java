/*
 * Shares a link, a local video file or an image to Facebook through the SDK's ShareDialog,
 * choosing by the type code in ShareParams. onShare stores the activity and listener, builds a
 * fresh dialog whose callback forwards success, cancel and error to the listener, and hands a
 * ShareAction to FbShareFix.share, which runs it at once or after the Facebook app has been
 * started. An image path may be local or a URL that is downloaded first on a background task. The
 * dialog, activity and listener fields are overwritten by each onShare call, so a second call
 * before pending work finishes replaces what that work will use.
 */
package com.beltador.oversea.impl.share;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Patterns;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.beltador.oversea.IShareListener;
import com.beltador.oversea.ShareParams;
import com.beltador.oversea.impl.login.FacebookLogin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class FacebookShare implements IShareInterface {

    private ShareDialog mShareDialog;
    private Activity mActivity;
    private IShareListener mListener;
    private static FacebookShare sInstance;

    /**
     * Lazily creates the single shared instance with double-checked locking on the class.
     */
    public static FacebookShare getInstance() {
        if (sInstance == null) {
            synchronized (FacebookShare.class) {
                if (sInstance == null)
                    sInstance = new FacebookShare();
            }
        }
        return sInstance;
    }

    @Override
    public void onShare(Activity activity, ShareParams shareContent, final IShareListener listener) {
        mActivity = activity;
        mListener = listener;
        // A new dialog per call, so its callback captures this call's listener; the share methods
        // below always show content on whichever dialog is current when they run.
        mShareDialog = new ShareDialog(activity);
        // Dialog results come back through the callback manager shared with FacebookLogin rather
        // than one owned here.
        mShareDialog.registerCallback(FacebookLogin.getCallBackManager(), new FacebookCallback<Sharer.Result>() {
            public void onSuccess(Sharer.Result result) {
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onError(FacebookException error) {
                if (listener != null) {
                    listener.onFailed(error.getMessage());
                }
            }
        });

        // The ShareAction runs synchronously on this thread when FbShareFix decides no launch is
        // needed, otherwise later from a main-looper handler.
        FbShareFix.share(mActivity, new ShareAction(shareContent));
    }

    /**
     * Needs the Facebook app package; a path not matching Patterns.WEB_URL is decoded from disk
     * synchronously, while a URL goes to DownloadImgTask, which calls fbShareImg when done.
     */
    private void handleFbImgShare(ShareParams shareContent) {
        if (!isAPPInstalled("com.facebook.katana")) {
            return;
        }
        if (!Patterns.WEB_URL.matcher(shareContent.getPicturePath()).matches()) {
            File imgFile = new File(shareContent.getPicturePath());
            // decodeFile returns null for a missing or undecodable file, and that null still goes
            // to fbShareImg.
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            fbShareImg(myBitmap);
        } else {
            new DownloadImgTask().execute(shareContent.getPicturePath());
        }
    }

    private void fbShareLink(ShareParams shareContent) {
        // When the dialog cannot show link content nothing is shown and the listener receives no
        // callback.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareContent.getWebUrl()))
                    .setQuote(shareContent.getTitle())
                    .build();
            mShareDialog.show(linkContent);
        }
    }

    /**
     * Fetches and decodes a bitmap off the main thread; onPostExecute runs on the main thread and
     * passes the result, null after any failure, to fbShareImg.
     */
    private class DownloadImgTask extends AsyncTask<String, Void, Bitmap> {

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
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
            fbShareImg(result);
        }
    }

    /**
     * Wraps one bitmap in single-photo content; as with links, nothing happens if the dialog
     * cannot show photos.
     */
    private void fbShareImg(Bitmap bitmap) {
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .build();
            SharePhotoContent sharePhotoContent = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();
            mShareDialog.show(sharePhotoContent);
        }
    }

    /**
     * videoUrl is used as a local file path, since Uri.fromFile builds a file URI from it;
     * ShareAction passes getPicturePath here.
     */
    private void fbShareVideo(String videoUrl) {
        if (!isAPPInstalled("com.facebook.katana")) {
            return;
        }
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareVideo video = new ShareVideo.Builder().setLocalUrl(Uri.fromFile(new File(videoUrl))).build();
            ShareVideoContent videoContent = new ShareVideoContent.Builder()
                    .setVideo(video)
                    .build();
            mShareDialog.show(videoContent);
        }
    }

    /**
     * Linear scan of installed packages; on a miss it reports onUninstalled(4) to the current
     * listener before returning false, so callers only need to return.
     */
    private boolean isAPPInstalled(String pkg) {
        List<PackageInfo> pinfo = mActivity.getPackageManager().getInstalledPackages(0);
        for (int x = 0; x < pinfo.size(); x++) {
            if (pinfo.get(x).packageName.equals(pkg)) {
                return true;
            }
        }
        if (mListener != null) {
            mListener.onUninstalled(4);
        }
        return false;
    }

    /**
     * Defers the type dispatch so FbShareFix can choose when it runs; types other than 12, 17 and
     * 11 do nothing and call no listener.
     */
    private class ShareAction implements Runnable {

        private final ShareParams params;
        public ShareAction(ShareParams params) {
            this.params = params;
        }

        @Override
        public void run() {
            switch (params.getType()) {
                case 12:
                    fbShareLink(params);
                    break;
                case 17:
                    fbShareVideo(params.getPicturePath());
                    break;
                case 11:
                    handleFbImgShare(params);
                    break;
            }
        }
    }
}
