/*
 * Static holders shared between the app and AudioCtrlService. sendNotify reads the context,
 * activity, service and class fields, so all of them must be set before a notification is built.
 */
package com.bratetia.x3sdk.wwise;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

public class AudioContext {

    public static Activity CurrentMainActivity = null;

    public static Context CurrentApplicationContext = null;
    public static Service CurrentService = null;
    public static Class<?> CurrentServiceClass = null;

    public static Class<?>CurrentActivityClass = null;
}
