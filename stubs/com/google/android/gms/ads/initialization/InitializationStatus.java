package com.google.android.gms.ads.initialization;

import java.util.Map;

/** Stand-in for the Mobile Ads InitializationStatus. */
public class InitializationStatus {
    private final Map<String, String> adapterStatus;

    public InitializationStatus(Map<String, String> adapterStatus) {
        this.adapterStatus = adapterStatus;
    }

    /**
     * Real values are AdapterStatus, not String.
     */
    public Map<String, String> getAdapterStatusMap() {
        return adapterStatus;
    }
}
