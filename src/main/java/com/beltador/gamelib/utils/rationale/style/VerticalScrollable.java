/*
 * Style that places the view from the wrapped factory inside a vertical ScrollView.
 */
package com.beltador.gamelib.utils.rationale.style;

import android.content.Context;
import android.view.View;
import android.widget.ScrollView;

public class VerticalScrollable extends RationaleStyle {
    @Override
    public View create(Context context) {
        ScrollView scrollView = new ScrollView(context);
        View view = factory.create(context);
        scrollView.addView(view);
        // The ScrollView takes the child's layout params, so it is sized and placed as the
        // unwrapped view would have been.
        scrollView.setLayoutParams(view.getLayoutParams());
        return scrollView;
    }
}
