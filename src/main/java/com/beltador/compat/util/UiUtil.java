/*
 * Provides a static entry point for view and text helpers. Most methods forward to one shared
 * IUiUtil built in debug mode, so an exception inside a helper is printed and replaced by a
 * default return value instead of reaching the caller. The three-argument setImageDrawable and
 * setDefaultUnderline run here directly and get no such protection.
 */
package com.beltador.compat.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltador.compat.util.internal.IUiUtil;
import com.beltador.compat.util.internal.UiUtilImpl;

public class UiUtil {


    /**
     * Created with debug set to true, so this is a dynamic proxy. A call that throws returns
     * ReflectUtil's default for the method's return type.
     */
    private static final IUiUtil UTIL = UiUtilImpl.newInstance(true);

	private UiUtil() {
	}

	public static int getStatusBarHeight(Context context) {
		return UTIL.getStatusBarHeight(context);
	}


	public static void setTextColor(TextView tv, String color) {
		UTIL.setTextColor(tv, color);
	}

	public static void setVisible(View view, boolean visible) {
		UTIL.setVisible(view, visible);
	}

	public static CharSequence setSpan(CharSequence src, Object span) {
		return UTIL.setSpan(src, span);
	}

	public static CharSequence setForegroundColor(CharSequence src, int color) {
		return UTIL.setForegroundColor(src, color);
	}

	public static int parseColor(String str, int defaultValue) {
		return UTIL.parseColor( str, defaultValue);
	}

	public static void setBackground(View view, String pathname) {
		UTIL.setBackground(view,pathname);
	}

	public static void setImageDrawable(ImageView view, String pathname) {
		UTIL.setImageDrawable( view,  pathname);
	}

	/**
	 * Uses defaultRes when pathname is empty or when decoding throws. A null view is ignored.
	 */
	public static void setImageDrawable(ImageView view, String pathname, int defaultRes) {
        if (view != null){
            if (TextUtils.isEmpty(pathname)){
                view.setImageResource(defaultRes);
            }else {
                try {
                    Drawable drawable = Drawable.createFromPath(pathname);
                    view.setImageDrawable(drawable);
                }catch (Exception e){
                    view.setImageResource(defaultRes);
                }
            }
        }
	}

	/**
	 * The paint must be non-null, because this method is not routed through the proxy.
	 */
	public static void setDefaultUnderline(TextPaint paint) {
		paint.setFakeBoldText(true); //设置字体加粗
		paint.setUnderlineText(true); //设置下划线
	}
}
