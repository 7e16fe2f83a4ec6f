package com.bratetia.x3sdk.wwise;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

/**
 * Helpers for the audio notification: whether it may be shown, and the rounded cover image.
 */
public class Utils {

    /**
     * True when the app may post notifications and the audio channel, if it exists already, has
     * not been switched off by the user.
     */
    public static boolean CheckNotifySetting(Context context) {
        if (context == null) {
            return false;
        }
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return false;
        }
        // Notification channels exist from API 26; before that, the app-wide switch above is all
        // there is.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                NotificationChannel channel = manager.getNotificationChannel(AudioConst.CHANNEL_ID);
                // A channel not created yet counts as allowed.
                if (channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A copy of the bitmap with its corners rounded by radius pixels; null stays null.
     */
    public static Bitmap GetRoundBitmap(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // ARGB_8888 so that the cut corners can be transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, width, height);
        // The rounded rect is drawn first as a mask; SRC_IN then keeps the bitmap only where the
        // mask has pixels. Example: with radius 20, each corner of a 200×200 cover is cut to a 20
        // px arc.
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
