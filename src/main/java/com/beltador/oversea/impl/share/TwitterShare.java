/*
 * Opens the TweetComposer with text, or with a local image plus optional text, after checking that
 * the Twitter app package is installed. onShare keeps the activity and listener for the install
 * check and the composer, and jumpToAppShare builds the composer from the type code. shareCallback
 * packs a return code, message, type and share ID into a ShareResult and sends it to Unity as JSON
 * under the share API URI.
 */
package com.beltador.oversea.impl.share;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.bean.result.ShareResult;
import com.beltador.oversea.IShareListener;
import com.beltador.oversea.ShareParams;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.io.File;
import java.util.List;

public class TwitterShare implements IShareInterface {

    private Activity mActivity;
    private IShareListener mListener;

    private static TwitterShare sInstance;

    public static TwitterShare getInstance() {
        if (sInstance == null) {
            synchronized (TwitterShare.class) {
                if (sInstance == null)
                    sInstance = new TwitterShare();
            }
        }
        return sInstance;
    }

    @Override
    public void onShare(Activity activity, ShareParams shareContent, IShareListener listener) {
        mActivity = activity;
        mListener = listener;
        jumpToAppShare(shareContent);
    }

    private void jumpToAppShare(ShareParams shareContent) {
        // A missing package has already been reported through onUninstalled(7) by the check, so
        // this only returns.
        if (!isAPPInstalled("com.twitter.android")) {
            return;
        }
        // Send Tweet using the TweetComposer
        try {
            final TweetComposer.Builder builder = new TweetComposer.Builder(mActivity);
            // Types 25 and 26 attach the picture through the FileProvider authority "<app
            // package>.provider" and add text only when non-empty; 24 sets text only; any other
            // type opens an empty composer.
            if(shareContent.getType() == 25 || shareContent.getType() == 26) {
                Uri imgUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".provider", new File(shareContent.getPicturePath()));
                builder.image(imgUri);
                if(!TextUtils.isEmpty(shareContent.getText())) {
                    builder.text(shareContent.getText());
                }
            } else if(shareContent.getType() == 24) {
                builder.text(shareContent.getText());
            }
            builder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean isAPPInstalled(String pkg) {
        List<PackageInfo> pinfo = mActivity.getPackageManager().getInstalledPackages(0);
        for (int x = 0; x < pinfo.size(); x++) {
            if (pinfo.get(x).packageName.equals(pkg)) {
                return true;
            }
        }
        if (mListener != null) {
            mListener.onUninstalled(7);
        }
        return false;
    }

    /**
     * ret and msg come from the caller, while type and share ID are copied from params so the
     * result can be matched to its request.
     */
    private static void shareCallback(ShareParams params, int ret, String msg) {
        ShareResult result = new ShareResult();
        result.setRet(ret);
        result.setMsg(msg);
        result.setType(params.getType());
        result.setShareId(params.getShareID());
        PCSDK.getInstance().sendCB2Unity("papersdk://api/share", JSON.toJSONString(result));
    }
}
