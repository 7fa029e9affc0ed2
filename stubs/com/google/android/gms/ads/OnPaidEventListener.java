// Stand-in for Google Mobile Ads (not served here): revenue report of an ad (the stand-in earns none, so never calls it).
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
