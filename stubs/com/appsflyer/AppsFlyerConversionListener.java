/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer:af-android-sdk), whose servers can not be reached
 * here. Written from the project's callers: events go to the log, the install id is made and kept
 * on the device, and deep links are read from the intents that open the app.
 */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
