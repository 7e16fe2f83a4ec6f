/*
 * Builds a black, scrollable TextView from a rationale string. Subclasses change how the text is
 * produced by overriding getText, while create stays the same for all of them.
 */
package com.beltador.gamelib.utils.rationale.factory;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.beltador.gamelib.utils.rationale.RationaleViewFactory;

public class TextRationaleFactory implements RationaleViewFactory {
    protected final String rationale;

    public TextRationaleFactory(String rationale) {
        this.rationale = rationale;
    }

    public static RationaleViewFactory create(String rationale) {
        return new TextRationaleFactory(rationale);
    }

    @Override
    public View create(Context context) {
        TextView view = new TextView(context);
        // Lets text taller than the view scroll inside it rather than being cut off.
        view.setMovementMethod(ScrollingMovementMethod.getInstance());
        view.setText(getText());
        // 0xff000000 is opaque black.
        view.setTextColor(0xff000000);
        return view;
    }

    protected CharSequence getText() {
        return rationale;
    }

    public String toString() {
        return "TextData:" + rationale;
    }
}
