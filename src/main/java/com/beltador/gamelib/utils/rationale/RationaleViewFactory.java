/*
 * A factory that builds a rationale view, with styles layered on top by wrapping.
 */
package com.beltador.gamelib.utils.rationale;

import android.content.Context;
import android.view.View;

import com.beltador.gamelib.utils.rationale.style.RationaleStyle;

public interface RationaleViewFactory {
    /**
     * Styles are applied from last to first, each receiving the factory built so far, so styles[0]
     * wraps all the others. Null styles return this unchanged.
     */
    default RationaleViewFactory applyStyle(RationaleStyle... styles) {
        RationaleViewFactory factory = this;
        if (styles != null) {
            for (int i = styles.length - 1; i >= 0; --i) {
                factory = styles[i].setFactory(factory);
            }
        }
        return factory;
    }
    View create(Context context);
}
