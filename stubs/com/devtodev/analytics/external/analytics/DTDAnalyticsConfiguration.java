// Stand-in for the devtodev SDK (not served here): initialization settings.
package com.devtodev.analytics.external.analytics;

import com.devtodev.analytics.external.DTDLogLevel;

public final class DTDAnalyticsConfiguration {
    DTDLogLevel logLevel;

    public void setLogLevel(DTDLogLevel level) {
        logLevel = level;
    }
}
