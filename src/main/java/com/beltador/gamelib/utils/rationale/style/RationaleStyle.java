/*
 * Base of a decorator chain for rationale views: each style holds a wrapped RationaleViewFactory,
 * calls its create, and then adjusts or wraps the view it gets back. The static methods build the
 * concrete styles, setFactory links a style to the next one and returns itself for chaining, and
 * toString defers to the wrapped factory. Call setFactory before create or toString, since both
 * use factory.
 */
package com.beltador.gamelib.utils.rationale.style;

import android.view.View;
import android.widget.FrameLayout;

import com.beltador.gamelib.utils.rationale.RationaleViewFactory;

public abstract class RationaleStyle implements RationaleViewFactory {

    protected RationaleViewFactory factory;

    public static RationaleStyle backgroundResource(int resId) {
        return new Background(resId);
    }

    public static RationaleStyle fitSystemUi() {
        return new FitSystemUi();
    }

    public static RationaleStyle margin(float left, float top, float right, float bottom) {
        return new Margin(left, top, right, bottom);
    }

    public static RationaleStyle padding(float left, float top, float right, float bottom) {
        return new Padding(left, top, right, bottom);
    }

    /**
     * Reuses the view's params, which must be FrameLayout.LayoutParams if any are set; otherwise
     * it makes MATCH_PARENT by WRAP_CONTENT params. It sets them back on the view, so later edits
     * to the returned object apply to the view.
     */
    protected FrameLayout.LayoutParams layoutParams(View view) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        view.setLayoutParams(lp);
        return lp;
    }

    public RationaleStyle setFactory(RationaleViewFactory factory) {
        this.factory = factory;
        return this;
    }

    @Override
    public String toString() {
        return factory.toString();
    }
}
