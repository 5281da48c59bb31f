/*
 * Receives the created banner view; MAAPManager passes null when creation fails.
 */
package com.w3i.offerwall.maap;

import android.view.View;

public interface BannerCreated {
    public void bannerCreated(View v);
}
