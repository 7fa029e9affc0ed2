// Stand-in for the AppHarbr SDK (not served here): the ad SDK whose ads are watched.
package com.appharbr.sdk.engine;

public enum AdSdk {
    ADMOB
}
