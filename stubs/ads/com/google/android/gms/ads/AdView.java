// Stand-in for Google Mobile Ads' banner view (no ad service here): an empty view that never
// shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** There is no ad server, so the request is dropped and the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
