/*
 * Wraps the Flurry analytics agent: init starts a session on App.activity, LogInfo records named
 * events, close ends it.
 */
package com.galsatix.mahjong;

import com.flurry.android.FlurryAgent;

public class InformAct {


    static void init() {
        FlurryAgent.onStartSession(App.activity, "YOUR_FLURRY_API_KEY");
    }

    static void LogInfo(String string) {
        FlurryAgent.logEvent(string);
    }

    static void close() {
        FlurryAgent.onEndSession(App.activity);
    }

}
