// Stand-in for Unity's obfuscated soft-input dialog (com.unity3d.player.k): a Dialog holding the multi-line
// EditText, id 0x3f050001, that UnityKeyboardMgr looks up.
package com.unity3d.player;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

public final class k extends Dialog {

    public k(Context context) {
        super(context);
        EditText input = new EditText(context);
        input.setId(0x3f050001);
        setContentView(input);
    }
}
