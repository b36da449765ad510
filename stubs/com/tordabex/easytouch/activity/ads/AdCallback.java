// Stand-in for the ad service: ads are not rebuilt here. Called when an interstitial is over.
package com.tordabex.easytouch.activity.ads;

public interface AdCallback {
    void onAdFinished();
}
