// Stand-in for the devtodev SDK (not served here): log level of the SDK.
package com.devtodev.analytics.external;

public enum DTDLogLevel {
    Debug
}
