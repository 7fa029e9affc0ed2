// Stand-in for Google Mobile Ads (not served here): revenue report of an ad; the full-screen stand-in reports a zero value on each impression, the banner none.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
