package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads ResponseInfo of a load: no ad network answered. */
public class ResponseInfo {
    @Override
    public String toString() {
        return "ResponseInfo{responseId=null, adapterResponses=[]}";
    }
}
