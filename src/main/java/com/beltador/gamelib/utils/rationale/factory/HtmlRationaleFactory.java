/*
 * Renders the rationale string as HTML styled text inside the plain text factory's TextView. It
 * changes only getText, so view creation, colour and scrolling come from the parent class.
 * toString labels the string fromHtml.
 */
package com.beltador.gamelib.utils.rationale.factory;

import android.text.Html;

import com.beltador.gamelib.utils.rationale.RationaleViewFactory;

public class HtmlRationaleFactory extends TextRationaleFactory {
    public HtmlRationaleFactory(String rationale) {
        super(rationale);
    }

    public static RationaleViewFactory create(String rationale) {
        return new HtmlRationaleFactory(rationale);
    }


    @Override
    protected CharSequence getText() {
        return Html.fromHtml(rationale);
    }

    public String toString() {
        return "fromHtml:" + rationale;
    }
}
