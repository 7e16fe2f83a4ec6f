/*
 * Stand-in for the Geetest captcha SDK (com.geetest.sdk.GT3GeetestUtils), not served by Maven Central. No
 * Geetest server is reached. The custom flow: startCustomFlow asks the app for the register answer
 * (onButtonClick); getGeetest then shows a plain dialog in place of the puzzle. Its "Verify" button gives
 * onDialogResult with the challenge of that answer and a validate/seccode made here, which the app's server
 * checks; the app then calls showSuccessDialog (onSuccess) or showFailedDialog (onFailed). "Cancel" or the back
 * key gives onClosed. Without a register answer holding a challenge the flow fails at once.
 */
package com.geetest.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class GT3GeetestUtils {
    private final Context context;
    private GT3ConfigBean bean;
    private Dialog dialog;
    private int closedCount;

    public GT3GeetestUtils(Context context) {
        this.context = context;
    }

    public void init(GT3ConfigBean bean) {
        this.bean = bean;
    }

    public void startCustomFlow() {
        if (bean == null || bean.listener == null) {
            return;
        }
        bean.listener.onButtonClick();
    }

    public void getGeetest() {
        final GT3Listener listener = bean.listener;
        JSONObject api1 = bean.api1Json;
        final String challenge = api1 == null ? "" : api1.optString("challenge", "");
        if (challenge.isEmpty()) {
            listener.onFailed(new GT3ErrorBean("-1", "no challenge in the register answer"));
            return;
        }
        dismiss();
        LinearLayout content = new LinearLayout(context);
        content.setPadding(32, 32, 32, 32);
        if (bean.loadImageView != null) {
            content.addView(bean.loadImageView);
        }
        AlertDialog d = new AlertDialog.Builder(context)
                .setTitle("Verify")
                .setMessage("Human check")
                .setView(content)
                .setPositiveButton("Verify", (di, which) -> {
                    String validate = UUID.randomUUID().toString().replace("-", "");
                    JSONObject result = new JSONObject();
                    try {
                        result.put("geetest_challenge", challenge);
                        result.put("geetest_validate", validate);
                        result.put("geetest_seccode", validate);
                    } catch (JSONException ignore) {
                    }
                    listener.onDialogResult(result.toString());
                })
                .setNegativeButton("Cancel", (di, which) -> listener.onClosed(++closedCount))
                .setOnCancelListener(di -> listener.onClosed(++closedCount))
                .create();
        d.setCanceledOnTouchOutside(bean.canceledOnTouchOutside);
        dialog = d;
        d.show();
        listener.onDialogReady("0");
    }

    public void showSuccessDialog() {
        dismiss();
        bean.listener.onSuccess("");
    }

    public void showFailedDialog() {
        dismiss();
        bean.listener.onFailed(new GT3ErrorBean("-1", "verification refused by the server"));
    }

    public void destory() {
        dismiss();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
