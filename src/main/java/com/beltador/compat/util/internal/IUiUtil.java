/*
 * Defines the contract behind UiUtil. It is an interface so that UiUtilImpl can be wrapped by a
 * java.lang.reflect.Proxy, which can only implement interfaces. Implementations work with Android
 * views, color strings and CharSequences.
 */
package com.beltador.compat.util.internal;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public interface IUiUtil {


    int getStatusBarHeight(Context context);

    void setTextColor(TextView tv, String color);

    void setVisible(View view, boolean visible);

    /**
     * Applies one span object across the whole text and returns the resulting CharSequence.
     */
    CharSequence setSpan(CharSequence src, Object span);

    CharSequence setForegroundColor(CharSequence src, int color);

    int parseColor(String str, int defaultValue);

    void setBackground(View view, String pathname);

    void setImageDrawable(ImageView view, String pathname);
}
