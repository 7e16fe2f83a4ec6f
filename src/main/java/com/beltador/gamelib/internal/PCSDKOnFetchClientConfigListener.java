package com.beltador.gamelib.internal;

import android.app.Application;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.model.bean.ConfigResult;
import com.beltador.gamelib.utils.CurrencyUtil;
import com.beltador.gamelib.utils.FetchSdkConfig;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.netdiagnosis.NetworkDiagnosis;
import com.beltador.gamelib.utils.risk.smodel.RiskControl;
import com.beltador.gamelib.utils.risk.smodel.SmRiskControl;
import com.beltador.gamelib.utils.tlog.TLogReport;

/**
 * Reacts to the stages of a client-config fetch for the SDK. onEvent casts the payload according
 * to the status: a ConfigResult on SUCCESS, a Throwable on FAILED, an Object array on ORIGIN, and
 * no payload used on FINISH. On success it sets debug logging and the server config, then checks
 * cached logs and sends the open-game log. On finish it applies the config held in PCPrefer and
 * starts the currency update, network diagnosis and both risk-control setups. On origin it may
 * store the raw response.
 */
public class PCSDKOnFetchClientConfigListener implements FetchSdkConfig.OnFetchListener {

    private void onFetchServerConfigComplete() {
        // Reads the config from preferences rather than from the event payload; when none is
        // stored, setServerConfig is skipped but the currency, diagnosis and risk-control steps
        // still run.
        ConfigResult result = PCPrefer.getClientConfig();
        if (result != null) {
            PCSDK.getInstance().setServerConfig(result.getConfig());
        }
        CurrencyUtil.updateCurrencyData();
        NetworkDiagnosis.start();
        Application application = PCSDK.getInstance().getApplication();
        RiskControl.initRiskControls(application);
        SmRiskControl.getInstance().init(application);
    }

    private void onFetchServerConfigFailure(Throwable throwable) {
        // Failures are only logged; a null throwable logs an empty reason.
        PGLog.d("get server config fail :" + (throwable == null ? "" : throwable.getMessage()));
    }

    private void onFetchServerConfigSuccess(ConfigResult result) {
        // A result whose isSuccess is false goes to the failure path, with its basic JSON as the
        // exception message.
        if (result.isSuccess()) {
            // Debug logging is turned on only when logSwitch equals 1; any other value turns it
            // off.
            PGLog.setDebugModel(result.getConfig().getLogSwitch() == 1);
            PGLog.d("get server config success :" + Results.toJson(result));
            PCSDK.getInstance().setServerConfig(result.getConfig());
            TLogReport.checkCachedLog();
            PCAnalyse.getInstance().sendOpenGameTLog(PCSDK.getInstance().getApplication());
        } else {
            onFetchServerConfigFailure(new RuntimeException(Results.basicJson(result)));
        }
    }

    private void onOriginResponse(String response, boolean isNeedChange) {
        // The raw response is stored under CLIENT_CONFIG only when isNeedChange is true; otherwise
        // the stored copy is left unchanged.
        if (isNeedChange) {
            PCPrefer.setString(PCPrefer.CLIENT_CONFIG, response);
        }
    }

    @Override
    public void onEvent(FetchSdkConfig.Status status, Object value) {
        // Statuses not listed reach default and are ignored; a payload of the wrong type for its
        // status fails with ClassCastException.
        switch (status) {
            case SUCCESS:
                onFetchServerConfigSuccess((ConfigResult) value);
                break;
            case FAILED:
                onFetchServerConfigFailure((Throwable) value);
                break;
            case FINISH:
                onFetchServerConfigComplete();
                break;
            case ORIGIN:
                // value carries the raw response and whether it should be cached
                Object[] objects = (Object[]) value;
                onOriginResponse((String) objects[0], (boolean) objects[1]);
                break;
            default:
                break;
        }
    }
}
