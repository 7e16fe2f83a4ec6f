package com.beltador.gamelib.utils.rationale.style;

import android.content.Context;
import android.view.View;

import com.beltador.gamelib.utils.Ui;

/**
 * Decorator that sets the padding, given in dp, of the view built by the wrapped factory.
 */
public class Padding extends RationaleStyle {

    private final float left;
    private final float top;
    private final float right;
    private final float bottom;

    public Padding(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public View create(Context context) {
        View view = factory.create(context);
        // Replaces the view's padding instead of adding to it, unlike Margin; with nested Padding
        // decorators the outermost wins (inner 8 dp, outer 4 dp gives 4 dp).
        view.setPadding(Ui.dp(left), Ui.dp(top), Ui.dp(right), Ui.dp(bottom));
        return view;
    }

    @Override
    public String toString() {
        return "Padding{" + left + "," + top + "," + right + "," + bottom + "}," + super.toString();
    }
}
