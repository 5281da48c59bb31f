package com.w3i.offerwall.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.w3i.common.Log;
import com.w3i.common.OnTaskCompletedListener;
import com.w3i.common.StringConstants;
import com.w3i.offerwall.business.CTAOffer;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.dialogs.CustomDialog;
import com.w3i.offerwall.listeners.OnGetCTAOffersCompletedListener;
import com.w3i.offerwall.manager.ActivityManager;
import com.w3i.offerwall.manager.SessionManager;

import java.util.List;

/**
 * Plays the video of a complex video offer. When the video ends, the action is reported and the
 * call-to-action offers are listed in a dialog; tapping one moves the user to its market page.
 * Without call-to-action offers, or once the dialog is closed, the activity finishes.
 */
public class ComplexVideoOfferActivity extends Activity {

	private VideoView videoView = null;

	private CustomDialog ctaDialog = null;

	private String videoUrl = null;

	private String actionUrl = null;

	private long offerId = 0;

	private MediaPlayer.OnCompletionListener onVideoCompleted = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			try {
				ServerRequestManager.getInstance().actionTaken(actionUrl, ComplexVideoOfferActivity.this);
				ServerRequestManager.getInstance().getCTAOffers(offerId, onCTAOffersCompleted);
			} catch (Exception e) {
				Log.e("ComplexVideoOfferActivity: Unexpected exception caught when the video completed.", e);
				finish();
			}
		}
	};

	private OnGetCTAOffersCompletedListener onCTAOffersCompleted = new OnGetCTAOffersCompletedListener() {

		@Override
		public void onCompletion(boolean status, List<CTAOffer> ctaOffers) {
			if (status && ctaOffers != null && ctaOffers.size() > 0 && !isFinishing()) {
				showCTAOffers(ctaOffers);
			} else {
				finish();
			}
		}
	};

	// override onCreate() callback
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.videoUrl = getIntent().getStringExtra(StringConstants.COMPLEX_VIDEO_OFFER_EXTRA_VIDEO_URL);
		this.actionUrl = getIntent().getStringExtra(StringConstants.COMPLEX_VIDEO_OFFER_EXTRA_ACTION_URL);
		this.offerId = getIntent().getLongExtra(StringConstants.COMPLEX_VIDEO_OFFER_EXTRA_OFFER_ID, 0);

		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.BLACK);

		this.videoView = new VideoView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(this.videoView, params);

		this.setContentView(layout);

		this.videoView.setOnCompletionListener(this.onVideoCompleted);
		this.videoView.setVideoURI(Uri.parse(this.videoUrl));
		this.videoView.start();
	}

	/**
	 * Lists the call-to-action offers by name under CTA_DIALOG_TITLE. Closing the dialog finishes
	 * the activity.
	 */
	private void showCTAOffers(final List<CTAOffer> ctaOffers) {
		try {
			ListView list = new ListView(this);
			list.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			list.setAdapter(new CTAOfferAdapter(ctaOffers));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ctaOfferClick(ctaOffers.get(position));
				}
			});

			this.ctaDialog = new CustomDialog(this);
			this.ctaDialog.setTitle(StringConstants.CTA_DIALOG_TITLE);
			this.ctaDialog.setBody(list);
			this.ctaDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
			this.ctaDialog.show();
		} catch (Exception e) {
			Log.e("ComplexVideoOfferActivity: Unexpected exception caught while showing the CTA offers.", e);
			finish();
		}
	}

	/**
	 * Sends the click; its redirect url is opened in the market.
	 */
	private void ctaOfferClick(CTAOffer ctaOffer) {
		try {
			ServerRequestManager.getInstance().ctaOfferClick(ctaOffer, new OnTaskCompletedListener() {

				/**
				 * The response handler reports the redirect url first; the request's own
				 * completion then reports the raw response, which is ignored.
				 */
				private boolean completed = false;

				@Override
				public void onTaskCompleted(String url) {
					if (completed) {
						return;
					}
					completed = true;

					if (url != null) {
						new ActivityManager().moveToMarket(ComplexVideoOfferActivity.this, url);
					} else {
						Log.e("ComplexVideoOfferActivity: CTA offer click returned no redirect url");
					}
				}
			});
		} catch (Exception e) {
			Log.e("ComplexVideoOfferActivity: Unexpected exception caught in ctaOfferClick().", e);
		}
	}

	/**
	 * One white line of text per call-to-action offer: its display name.
	 */
	private class CTAOfferAdapter extends BaseAdapter {

		private List<CTAOffer> offers;

		public CTAOfferAdapter(List<CTAOffer> offers) {
			this.offers = offers;
		}

		@Override
		public int getCount() {
			return offers.size();
		}

		@Override
		public Object getItem(int position) {
			return offers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text = (TextView) convertView;

			if (text == null) {
				text = new TextView(ComplexVideoOfferActivity.this);
				text.setTextColor(Color.WHITE);
				text.setTextSize(16f);
				text.setPadding(10, 15, 10, 15);
			}

			text.setText(offers.get(position).getDisplayName());

			return text;
		}
	}

	// override onResume()
	@Override
	protected void onResume() {
		super.onResume();
		// The action and CTA requests need a session; it is opened on every resume and closed
		// on every pause, as in the web offerwall.
		SessionManager.createSession();
	}

	// override onPause()
	@Override
	protected void onPause() {
		super.onPause();
		SessionManager.endSession();
	}

	// override onDestroy() callback
	@Override
	protected void onDestroy() {
		if (this.ctaDialog != null) {
			this.ctaDialog.setOnDismissListener(null);
			this.ctaDialog.dismiss();
			this.ctaDialog = null;
		}

		if (this.videoView != null) {
			this.videoView.stopPlayback();
			this.videoView = null;
		}

		super.onDestroy();
	}

}
