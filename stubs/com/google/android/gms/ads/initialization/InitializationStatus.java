// Stand-in for Google Mobile Ads (not served here): the start-up result (nothing in it is read).
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
