/*
 * Shows short toasts at the bottom or centre of the screen, including one with a custom layout.
 * One system toast and one custom-view toast are kept in static fields, and each new one cancels
 * the previous one of its kind, so rapid calls replace the shown toast instead of queueing.
 * bottomToastOnUiThread posts through MainThreadUtil and builds a fresh toast outside that
 * tracking.
 */
package com.beltador.gamelib.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.beltador.gamelib.R;

public class ToastUtils {

    private static Toast sSystemToast;
    private static Toast sCustomViewToast;

    /**
     * 屏幕底部吐丝
     */
    public static void bottomToast(Context context, String tips) {
        getSystemToast(context, tips, Toast.LENGTH_SHORT).show();
    }

    public static void bottomToastOnUiThread(final Context context, final String tips) {
        MainThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 屏幕中间吐丝
     */
    public static void centerToast(Context context, String tips) {
        Toast toast = getSystemToast(context);
        toast.setText(tips);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Only applied when a background id was set and the toast has a view (a text toast has none from API 30).
        if (mBgId != 0 && toast.getView() != null) {
            View view = toast.getView();
            view.setBackgroundResource(mBgId);
            toast.setView(view);
        }
        toast.show();
    }

    /**
     * Background resource id for centerToast; 0 leaves the default background.
     */
    private static int mBgId;

    public static void setBgId(int bgId) {
        mBgId = bgId;
    }

    public static void dzCenterToast(Context context, int resId) {
        dzCenterToast(context, context.getResources().getString(resId));
    }

    public static void dzCenterToast(final Context context, String message) {
        Toast toast = getCustomViewToast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_toast, null);
        TextView textView = view.findViewById(R.id.toast_tv);
        textView.setText(message);
        toast.setView(view);
        // Toast.addCallback exists only from API 30, so older releases skip the language call.
        if (Build.VERSION.SDK_INT >= 30) {
            toast.addCallback(new Toast.Callback() {
                @Override
                public void onToastShown() {
                    super.onToastShown();
                    // Runs with the caller's context once the toast is shown.
                    LanguageUtils.setLanguage(context, false);
                }
            });
        }
        toast.show();
    }

    private static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel, e.g. 10dp at density 2.75 is 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    private static Toast getCustomViewToast(Context context) {
        if (sCustomViewToast != null) {
            sCustomViewToast.cancel();
        }
        // The application context keeps the static toast from holding an Activity.
        sCustomViewToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
        return sCustomViewToast;
    }

    private static Toast getSystemToast(Context context) {
        return getSystemToast(context, "", Toast.LENGTH_SHORT);
    }

    private static Toast getSystemToast(Context context, CharSequence text, int duration) {
        if (sSystemToast != null) sSystemToast.cancel();

        sSystemToast = Toast.makeText(context.getApplicationContext(), text, duration);
        // Empty text skips setText; centerToast passes empty text and sets its own text
        // afterwards.
        if (!TextUtils.isEmpty(text)) {
            sSystemToast.setText(text);
        }
        sSystemToast.setDuration(duration);
        return sSystemToast;
    }
}
