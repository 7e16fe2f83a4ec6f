/*
 * Opens the network check dialog on the current activity. The SDK version and the config string
 * decide how the dialog is set up, and parse failures go back to Unity on the reportUI callback
 * with code -4.
 */
package com.beltador.feedbackv2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.beltador.compat.SdkVersion;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.dalmeto.feedbackv2.NetCheckDialog;

public class FeedbackSDK {

    public static void userFeedback(String config) {
        // The version check comes first, so on matching versions even an empty config is passed to
        // setLink without parsing.
        if (SdkVersion.le("1.8.5")) {
            new NetCheckDialog(PCSDK.getInstance().getActivity()).setLink(config).show();
            return;
        } else if (TextUtils.isEmpty(config)) {
            new NetCheckDialog(PCSDK.getInstance().getActivity()).show();
            return;
        }
        try {
            NetCheckConfig netCheckConfig = JSON.parseObject(config, NetCheckConfig.class);

            // Parsing can finish without producing an object; that case is reported as cannot
            // parse and no dialog opens.
            if (netCheckConfig == null) {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/reportUI/v2", new BaseResult(-4, "cannot parse"));
                return;
            }

            new NetCheckDialog(PCSDK.getInstance().getActivity()).setConfig(netCheckConfig).show();
        } catch (Exception e) {
            e.printStackTrace();

            String message = e.getMessage();
            // For a JSONException whose cause chain is two levels deep, the innermost message
            // replaces the outer one in the callback. The log line still prints the outer message.
            if (e instanceof JSONException) {
                if (e.getCause() != null && e.getCause().getCause() != null) {
                    message = e.getCause().getCause().getMessage();
                }
            }

            PGLog.d("error :" + e.getMessage());
            PCSDK.getInstance().sendCB2Unity(
                    "papersdk://api/reportUI/v2",
                    new BaseResult(-4, message)
            );
        }
    }

}
