/*
 * Exposes a box id token held by SmRiskControl. init() starts the risk SDK on the PCSDK executor,
 * stores its token and dispatches it to TLogIdManager under "box" if the token passes isBoxId.
 */
package com.beltador.gamelib.utils.tlog.provider;

import android.provider.Settings;
import android.text.TextUtils;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.risk.smodel.SmRiskControl;
import com.beltador.gamelib.utils.tlog.FieldProvider;
import com.beltador.gamelib.utils.tlog.api.TLogIdManager;

public class BoxIdProvider extends FieldProvider.Provider<String> {

    private static volatile String sBoxId;

    private static String fakeId() {
        return Settings.Global.getString(PCSDK.getInstance().getApplication().getContentResolver(), "boxid");
    }

    public static String getId() {
        return getIdImmediately();
    }

    /**
     * Returns null until init's task has stored a token. After that it re-reads the token from
     * SmRiskControl on each call and returns the four-letter string "null" when the token fails
     * isBoxId.
     */
    public static String getIdImmediately() {
        if (sBoxId == null) return null;
        String boxId = SmRiskControl.getInstance().getProviderToken();
        if (!isBoxId(boxId)) return "null";
        return boxId;
    }

    public static boolean hasEnv() {
        return SmRiskControl.getInstance().hasRiskEnv();
    }

    public static void init() {
        // Runs in the background, so getId() returns null until control.init finishes.
        PCSDK.execute(() -> {
            SmRiskControl control = SmRiskControl.getInstance();
            control.init(PCSDK.getInstance().getApplication());
            sBoxId = control.getProviderToken();
            if (isBoxId(sBoxId)) {
                TLogIdManager.getInstance().dispatch("box", sBoxId);
            }
        });
    }

    public static boolean isBoxId(String id) {
        // A token counts only when it is non-empty and starts with b or B. For example, "b12"
        // passes, while "x12" and "" fail.
        return !TextUtils.isEmpty(id) && (id.charAt(0) == 'b' || id.charAt(0) == 'B');
    }

    @Override
    public String get() {
        return getId();
    }
}
