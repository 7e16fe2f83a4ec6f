/*
 * Lays out children like a FrameLayout, but clips all child drawing to a rounded rectangle the
 * size of the view. A uniform radius, when positive, overrides the four per-corner radii. The
 * radii come from XML attributes, as dimension values truncated to whole pixels, or from the
 * setters, which schedule a redraw.
 */
package com.beltador.gamelib.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.beltador.gamelib.R;

public class RoundCorner extends FrameLayout {

    private int radiusLeftTop;
    private int radiusRightTop;
    private int radiusLeftBottom;
    private int radiusRightBottom;

    /**
     * A value above zero takes precedence; the per-corner fields are used only while this is zero
     * or negative.
     */
    private int radius;
    /**
     * Reused on every draw to avoid allocating a path and rectangle per frame.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundCorner(Context context) {
        this(context, null);
    }

    public RoundCorner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCorner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundCorner);
        radius = (int) ta.getDimension(R.styleable.RoundCorner_radius, 0);
        radiusLeftTop = (int) ta.getDimension(R.styleable.RoundCorner_radius_leftTop, 0);
        radiusRightTop = (int) ta.getDimension(R.styleable.RoundCorner_radius_rightTop, 0);
        radiusLeftBottom = (int) ta.getDimension(R.styleable.RoundCorner_radius_leftBottom, 0);
        radiusRightBottom = (int) ta.getDimension(R.styleable.RoundCorner_radius_rightBottom, 0);
        ta.recycle();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        path.reset();
        // The measured size is used, so the clip covers the whole view from its top-left origin.
        rect.set(0.0f, 0.0f, getMeasuredWidth(), getMeasuredHeight());
        if (radius > 0) {
            path.addRoundRect(rect, radius, radius, Path.Direction.CCW);
        } else {
            // top-left, top-right, bottom-right, bottom-left
            float[] radii = new float[]{radiusLeftTop, radiusLeftTop,
                    radiusRightTop, radiusRightTop,
                    radiusRightBottom, radiusRightBottom,
                    radiusLeftBottom, radiusLeftBottom};
            path.addRoundRect(rect, radii, Path.Direction.CCW);
        }
        // Only child drawing is clipped, because dispatchDraw runs after the view's own background
        // is drawn.
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        // postInvalidate lets the setters be called off the UI thread.
        postInvalidate();
    }

    /**
     * If the uniform radius is still positive, these values are stored but have no visible effect.
     */
    public void setRadius(int leftTop, int rightTop, int leftBottom, int rightBottom) {
        this.radiusLeftTop = leftTop;
        this.radiusRightTop = rightTop;
        this.radiusLeftBottom = leftBottom;
        this.radiusRightBottom = rightBottom;
        postInvalidate();
    }

}
