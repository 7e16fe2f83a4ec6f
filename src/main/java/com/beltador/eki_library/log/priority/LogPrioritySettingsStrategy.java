/*
 * Reads the log priority name from the Android global settings under LogUtil.PROP, as one node of
 * a strategy chain that LogUtil walks in order.
 */
package com.beltador.eki_library.log.priority;

import android.content.Context;
import android.provider.Settings;

import com.beltador.eki_library.log.LogUtil;
import com.beltador.eki_library.log.PGLog;

public class LogPrioritySettingsStrategy extends LogPriorityStrategyChain {

    @Override
    public String getPriority() {
        System.out.println("Settings.Global.getString: " + LogUtil.PROP);
        try {
            Context application = PGLog.getApplication();
            // Falls back to the application found by reflection when none was set on PGLog; with
            // neither, it returns null so LogUtil asks the next strategy.
            if (application == null) application = LogUtil.getCurrentApplication();
            if (application == null) return null;

            return Settings.Global.getString(application.getContentResolver(), LogUtil.PROP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
