/*
 * Implements the UI helpers: status bar height from the system dimen resource, color parsing,
 * visibility, whole-text spans, and backgrounds or images loaded from file paths. With debug set,
 * newInstance wraps the single instance in a Proxy whose handler forwards each call, prints any
 * exception, and returns ReflectUtil's default for the return type. The private constructor leaves
 * newInstance as the only way to obtain one.
 */
package com.beltador.compat.util.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltador.compat.ReflectUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class UiUtilImpl implements IUiUtil {


    public static IUiUtil newInstance(boolean debug) {
        UiUtilImpl util = new UiUtilImpl();
        if (debug) {
            return (IUiUtil) Proxy.newProxyInstance(UiUtilImpl.class.getClassLoader(),
                    new Class[]{IUiUtil.class}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // Exceptions thrown by the target arrive wrapped in
                            // InvocationTargetException, and this catch handles them.
                            try {
                                return method.invoke(util, args);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Reached only after a failure. A primitive return type needs a
                            // non-null value here, otherwise the proxy call itself would throw.
                            return ReflectUtil.defaultValue(method.getReturnType());
                        }
                    });
        }
        return util;
    }


    @Override
    public int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimen by name. An identifier of 0 means it was
        // not found, so the result stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    @Override
    public int parseColor(String str, int defaultValue) {
        try {
            return Color.parseColor(str);
        } catch (Exception e) {

        }
        return defaultValue;
    }

    @Override
    public void setTextColor(TextView view, String htmlColor) {
        // This method has no fallback, so a malformed color throws, and only the debug proxy
        // catches it.
        view.setTextColor(Color.parseColor(htmlColor));
    }

    @Override
    public void setVisible(View view, boolean visible) {
        // Uses GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public CharSequence setSpan(CharSequence src, Object span) {
        // A plain CharSequence is copied into a SpannableString, while a Spannable input is marked
        // in place and returned as the same object. For example, "abc" gets the span over indices
        // 0 to 3.
        if (!(src instanceof Spannable)) {
            src = new SpannableString(src);
        }
        ((Spannable) src).setSpan(span, 0, src.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return src;
    }

    @Override
    public CharSequence setForegroundColor(CharSequence src, int color) {
        return setSpan(src, new ForegroundColorSpan(color));
    }

    @Override
    public void setBackground(View view, String pathname) {
        // A null view or an empty path leaves the current background unchanged.
        if (view != null && !TextUtils.isEmpty(pathname)) {
            Drawable drawable = Drawable.createFromPath(pathname);
            view.setBackground(drawable);
        }
    }

    @Override
    public void setImageDrawable(ImageView view, String pathname) {
        // As with setBackground, a null view or an empty path leaves the current image untouched.
        if (view != null && !TextUtils.isEmpty(pathname)) {
            Drawable drawable = Drawable.createFromPath(pathname);
            view.setImageDrawable(drawable);
        }
    }

    private UiUtilImpl() {
    }
}
