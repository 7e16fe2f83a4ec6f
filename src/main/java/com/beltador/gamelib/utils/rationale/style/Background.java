/*
 * Style that sets resId as the background resource of the view made by the wrapped factory;
 * toString adds that resource's string value, then the wrapped factory's description.
 */
package com.beltador.gamelib.utils.rationale.style;

import android.content.Context;
import android.view.View;

import com.beltador.gamelib.PCSDK;

public class Background extends RationaleStyle {

    private int resId;

    public Background(int resId) {
        this.resId = resId;
    }

    @Override
    public View create(Context context) {
        View view = factory.create(context);
        view.setBackgroundResource(resId);
        return view;
    }

    @Override
    public String toString() {
        return "Background{" +
                PCSDK.getInstance().getApplication().getResources().getString(resId) +
                "}," + super.toString();
    }
}
