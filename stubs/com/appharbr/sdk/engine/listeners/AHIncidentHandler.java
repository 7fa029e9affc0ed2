// Stand-in for the AppHarbr SDK (not served here): told when an ad is blocked.
package com.appharbr.sdk.engine.listeners;

import com.appharbr.sdk.engine.AdIncidentInfo;

public interface AHIncidentHandler {
    void onAdIncident(AdIncidentInfo info);
}
