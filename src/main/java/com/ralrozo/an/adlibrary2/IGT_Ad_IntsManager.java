/*
 * Answers mediation interstitial requests through the shared IGT_Ad_IntsData object: it stores the
 * listener there, shows a cached interstitial when the label and timing checks pass, and otherwise
 * reports failure. The interstitial is shown within the request call itself, since destroy and
 * showInterstitial are empty.
 */
package com.ralrozo.an.adlibrary2;

import android.app.Activity;

import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

public class IGT_Ad_IntsManager implements CustomEventInterstitial {

	@Override
	public void destroy() {
	
	}

	@Override
	public void requestInterstitialAd(
			CustomEventInterstitialListener customEventListener,
			Activity activity, String label, String serverParameter,
			MediationAdRequest mediationAdRequest, Object customEventExtra) {
		
		// If there is no shared data object, the request returns without calling the listener.
		if(IGT_Ad_IntsData.getIntsDataObj() != null){
			// The listener is stored before any check, so each request replaces it, whichever
			// branch runs.
			IGT_Ad_IntsData.getIntsDataObj().customEventListener = customEventListener;

			// Only the label "chartboost", in any letter case, is served. Any other label fails at
			// once.
			if(label.equalsIgnoreCase("chartboost")){
				if(IGT_Ad_IntsData.isOnOrAboveApi9() == true && IGT_Ad_IntsData.getIntsDataObj() != null){    
					if(IGT_Ad_IntsData.getIntsDataObj()._cb != null)
					{    
						if(IGT_Ad_IntsData.getIntsDataObj()._cb.hasCachedInterstitial())
						{
							// A cached ad that is not yet due is neither shown nor reported as a
							// failure.
							if(IGT_Ad_IntsData.getIntsDataObj().isTimeToShowAd()) {
								IGT_Ad_IntsData.getIntsDataObj()._cb.showInterstitial();
							}
						}
						else
						{
							IGT_Ad_IntsData.getIntsDataObj().customEventListener.onFailedToReceiveAd();
						}
						// Always queue the next interstitial for later requests
						IGT_Ad_IntsData.getIntsDataObj()._cb.cacheInterstitial();				    
					} else {IGT_Ad_IntsData.getIntsDataObj().customEventListener.onFailedToReceiveAd();}
				} else {IGT_Ad_IntsData.getIntsDataObj().customEventListener.onFailedToReceiveAd(); }
			} else 
				{IGT_Ad_IntsData.getIntsDataObj().customEventListener.onFailedToReceiveAd();}
		} 
	}		                 

	@Override
	public void showInterstitial() {
		
	}
}
