/*
 * Stand-in for Facebook sharing (com.facebook.android:facebook-share), whose servers can not be
 * reached here. Written from the project's callers: content goes to the Facebook app by a plain
 * send intent, and its activity result is the share result. Without the app a link goes to the
 * web share page in the browser, which gives no result.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideoContent;

import java.util.ArrayList;

public class ShareDialog {

    private static final String FACEBOOK_APP = "com.facebook.katana";
    private static final int REQUEST_CODE = 0xface;

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager,
                                 final FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result());
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    /** A link can always be shared (by the web page without the app); other content needs the app. */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        if (ShareLinkContent.class.equals(contentType)) {
            return true;
        }
        return hasApp();
    }

    private static boolean hasApp() {
        try {
            FacebookSdk.getApplicationContext().getPackageManager().getPackageInfo(FACEBOOK_APP, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | FacebookException e) {
            return false;
        }
    }

    public void show(ShareContent content) {
        if (content instanceof ShareLinkContent && !hasApp()) {
            Uri page = Uri.parse("https://www.facebook.com/sharer/sharer.php?u="
                    + Uri.encode(String.valueOf(((ShareLinkContent) content).getContentUrl())));
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
            } catch (ActivityNotFoundException e) {
                if (callback != null) {
                    callback.onError(new FacebookException(e.getMessage()));
                }
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(FACEBOOK_APP);
        try {
            if (content instanceof ShareLinkContent) {
                ShareLinkContent link = (ShareLinkContent) content;
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, String.valueOf(link.getContentUrl()));
                if (link.getQuote() != null) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, link.getQuote());
                }
            } else if (content instanceof SharePhotoContent) {
                ArrayList<Uri> images = new ArrayList<>();
                for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                    Bitmap bitmap = photo.getBitmap();
                    if (bitmap == null) {
                        throw new FacebookException("a photo has no bitmap");
                    }
                    String saved = MediaStore.Images.Media.insertImage(
                            activity.getContentResolver(), bitmap, "share", null);
                    if (saved == null) {
                        throw new FacebookException("the photo could not be saved");
                    }
                    images.add(Uri.parse(saved));
                }
                if (images.isEmpty()) {
                    throw new FacebookException("no photo to share");
                }
                intent.setType("image/*");
                if (images.size() == 1) {
                    intent.putExtra(Intent.EXTRA_STREAM, images.get(0));
                } else {
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
                }
            } else if (content instanceof ShareVideoContent) {
                ShareVideoContent video = (ShareVideoContent) content;
                if (video.getVideo() == null || video.getVideo().getLocalUrl() == null) {
                    throw new FacebookException("no video to share");
                }
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, video.getVideo().getLocalUrl());
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                throw new FacebookException("unsupported share content");
            }
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (FacebookException e) {
            if (callback != null) {
                callback.onError(e);
            }
        } catch (ActivityNotFoundException | SecurityException e) {
            if (callback != null) {
                callback.onError(new FacebookException(e.getMessage()));
            }
        }
    }
}
