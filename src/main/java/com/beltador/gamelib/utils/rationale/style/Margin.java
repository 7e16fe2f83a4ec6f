package com.beltador.gamelib.utils.rationale.style;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.beltador.gamelib.utils.Ui;

/**
 * Decorator that adds margins, given in dp, around the view built by the wrapped factory.
 */
public class Margin extends RationaleStyle {

    private final float left;
    private final float top;
    private final float right;
    private final float bottom;

    public Margin(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public View create(Context context) {
        // The inner chain is built first, so nested Margins add up: 8 dp inside 4 dp gives 12 dp
        // on each side.
        View view = factory.create(context);
        FrameLayout.LayoutParams lp = layoutParams(view);
        // Added to the existing margins, like FitSystemUi, so margins of inner decorators stay.
        lp.leftMargin += Ui.dp(left);
        lp.topMargin += Ui.dp(top);
        lp.rightMargin += Ui.dp(right);
        lp.bottomMargin += Ui.dp(bottom);
        return view;
    }

    @Override
    public String toString() {
        // This decorator first, then the wrapped chain.
        return "Margin{" + left + "," + top + "," + right + "," + bottom + "}," + super.toString();
    }
}
