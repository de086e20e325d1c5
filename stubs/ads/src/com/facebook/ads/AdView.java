// Stand-in for the ad SDK's banner AdView: an ad service is not rebuilt, so it is an empty view
// that never shows an ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void loadAd() {
    }

    public void destroy() {
    }

    // No ad, so it takes no room: a plain View would fill the rest of its container.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }
}
