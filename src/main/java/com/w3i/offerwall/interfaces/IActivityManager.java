/*
 * Contract for holding, replacing and releasing a current Activity, and for launching the market,
 * video offer, offer description, offerwall and reward history screens.
 */
package com.w3i.offerwall.interfaces;

import android.app.Activity;
import android.content.Context;

public interface IActivityManager {
    public Activity getActivity();

    public void setActivity(Activity activity);

    public void releaseActivity();

    public void moveToMarket(Context c, String marketUrl);

    public void startComplexVideoOfferActivity(final String name, final String url);

    public void startOfferDescriptionActivity();

    public void startOfferwallActivity(Activity a);

    public void startRewardHistoryActivity();
}
