/*
 * Stand-in for the Geetest captcha SDK (com.geetest.sdk), not served by Maven Central: the loading view the
 * captcha dialog shows while it waits, a plain square of the set size.
 */
package com.geetest.sdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class GT3LoadImageView extends View {
    private int loadViewWidth;
    private int loadViewHeight;

    public GT3LoadImageView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setLoadViewWidth(int width) {
        this.loadViewWidth = width;
    }

    public void setLoadViewHeight(int height) {
        this.loadViewHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (loadViewWidth * density), (int) (loadViewHeight * density));
    }
}
