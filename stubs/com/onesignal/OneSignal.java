// Stand-in for the OneSignal push service (not served by the registries): it keeps the app id
// and the log levels, and sends nothing.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {
    public enum LOG_LEVEL {
        NONE, VERBOSE
    }

    private static LOG_LEVEL logCatLevel = LOG_LEVEL.NONE;
    private static LOG_LEVEL visualLogLevel = LOG_LEVEL.NONE;
    private static String appId;

    private OneSignal() {
    }

    public static void setLogLevel(LOG_LEVEL logCatLevel, LOG_LEVEL visualLogLevel) {
        OneSignal.logCatLevel = logCatLevel;
        OneSignal.visualLogLevel = visualLogLevel;
    }

    public static void initWithContext(Context context) {
    }

    public static void setAppId(String appId) {
        OneSignal.appId = appId;
        if (logCatLevel == LOG_LEVEL.VERBOSE) {
            Log.v("OneSignal", "App id " + appId + " kept; nothing is sent");
        }
    }
}
