// Stand-in for Google Mobile Ads (not served here): which ad source filled a request.
package com.google.android.gms.ads;

public final class AdapterResponseInfo {
    private final String adapterClassName;
    private final String adSourceName;

    AdapterResponseInfo(String adapterClassName, String adSourceName) {
        this.adapterClassName = adapterClassName;
        this.adSourceName = adSourceName;
    }

    public String getAdapterClassName() {
        return adapterClassName;
    }

    public String getAdSourceName() {
        return adSourceName;
    }

    @Override
    public String toString() {
        return "AdapterResponseInfo{" + adapterClassName + ", " + adSourceName + "}";
    }
}
