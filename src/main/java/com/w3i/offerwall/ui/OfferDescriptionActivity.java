package com.w3i.offerwall.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.w3i.common.Log;
import com.w3i.common.StringConstants;
import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.maap.MAAPManager;
import com.w3i.offerwall.manager.OfferClickManager;
import com.w3i.offerwall.manager.OfferManager;

/**
 * Shows the selected offer (its name and full conversion action message) with one button that
 * sends the offer click.
 * <p/>
 * The offer is the one handed to ActivityManager.startOfferDescriptionActivity, read from
 * OfferManager's selected offer.
 */
public class OfferDescriptionActivity extends Activity {

	private OfferBasic offer = null;

	// override onCreate() callback
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.offer = OfferManager.getInstance().getSelectedOffer();
		if (this.offer == null) {
			Log.e("OfferDescriptionActivity: No offer selected");
			finish();
			return;
		}

		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(10, 10, 10, 10);

		TextView name = new TextView(this);
		name.setText(this.offer.getDisplayName());
		name.setTextColor(ThemeManager.getInstance().getColor(ThemeManager.OFFER_NAME_COLOR));
		name.setTypeface(Typeface.DEFAULT_BOLD);
		name.setTextSize(18f);
		content.addView(name);

		TextView message = new TextView(this);
		message.setText(this.offer.getFullConversionActionMessage());
		message.setTextColor(ThemeManager.getInstance().getColor(ThemeManager.SHORT_DESCRIPTION_COLOR));
		message.setPadding(0, 10, 0, 10);
		content.addView(message);

		Button button = new Button(this);
		button.setText(StringConstants.FEATURED_OFFER_POSITIVE_BUTTON);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendOfferClick();
			}
		});
		content.addView(button);

		ScrollView scroll = new ScrollView(this);
		scroll.setBackgroundColor(Color.WHITE);
		scroll.addView(content);

		this.setContentView(scroll);
	}

	/**
	 * The MAAP featured offer is clicked through the MAAP service, every other offer through the
	 * offerwall's save offer click. The response moves the user to the market.
	 */
	private void sendOfferClick() {
		try {
			if (OfferClickManager.isClickDisabled()) {
				return;
			}
			OfferClickManager.disableClick();

			if (this.offer == MAAPManager.getFeaturedOffer()) {
				ServerRequestManager.getInstance().maapSaveOfferClick(this, this.offer);
			} else {
				ServerRequestManager.getInstance().saveOfferClick(this, this.offer);
			}
		} catch (Exception e) {
			Log.e("OfferDescriptionActivity: Unexpected exception caught while sending the offer click.", e);
		}
	}

	// override onResume()
	@Override
	protected void onResume() {
		super.onResume();
		OfferClickManager.enableClick();
	}

}
