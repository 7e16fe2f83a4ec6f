/*
 * Stand-in for Twitter's tweet composer (com.twitter.sdk.android:tweet-composer). Written from the
 * project's callers: it opens the Twitter app with a send intent, or the web composer without it.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class TweetComposer {

    private static final String TWITTER_APP = "com.twitter.android";

    private TweetComposer() {
    }

    public static class Builder {
        private final Context context;
        private String text;
        private Uri imageUri;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Builder text(String text) {
            if (text == null) {
                throw new IllegalArgumentException("text must not be null.");
            }
            this.text = text;
            return this;
        }

        public Builder image(Uri imageUri) {
            if (imageUri == null) {
                throw new IllegalArgumentException("imageUri must not be null.");
            }
            this.imageUri = imageUri;
            return this;
        }

        public void show() {
            Intent intent = appIntent();
            if (intent == null) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                        "https://twitter.com/intent/tweet?text=" + Uri.encode(text == null ? "" : text)));
            }
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        private Intent appIntent() {
            try {
                context.getPackageManager().getPackageInfo(TWITTER_APP, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setPackage(TWITTER_APP);
            if (text != null) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }
            if (imageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setType("text/plain");
            }
            return intent;
        }
    }
}
