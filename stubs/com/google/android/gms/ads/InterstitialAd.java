// Stand-in for the ad service's full-screen ad: no ad server exists here, so none ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        // No ad server exists here to ask with it.
    }

    public void loadAd(AdRequest request) {
        // No ad server answers, so the ad never finishes loading.
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
