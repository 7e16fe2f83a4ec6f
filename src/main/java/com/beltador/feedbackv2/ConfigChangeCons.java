/*
 * Wraps ConstraintLayout so that one registered callback runs whenever the view gets a
 * configuration change, before the layout's own handling in super.
 */
package com.beltador.feedbackv2;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ConfigChangeCons extends ConstraintLayout {

    /**
     * Only one listener is kept: setListener replaces it, and setting null turns notification off.
     */
    private OnConfigChange listener;

    public void setListener(OnConfigChange listener) {
        this.listener = listener;
    }

    public ConfigChangeCons(Context context) {
        super(context);
    }

    public ConfigChangeCons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigChangeCons(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The callback runs before super and receives no Configuration, so it has to read any current
     * values itself.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (listener != null) {
            listener.change();
        }
        super.onConfigurationChanged(newConfig);
    }

    public interface OnConfigChange {
        void change();
    }
}
