package com.w3i.offerwall.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w3i.common.Log;
import com.w3i.common.OnTaskCompletedListener;
import com.w3i.common.StringConstants;
import com.w3i.offerwall.business.GetOfferHistoryResponseData;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.listeners.OnCloseOfferwall;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.HistoryManager;
import com.w3i.offerwall.manager.OfferClickManager;
import com.w3i.offerwall.manager.SessionManager;

/**
 * The native offerwall rendered as activity.
 * <p/>
 * Shows the {@link OfferwallLayout} with its offers. The top bar's History button lays the reward
 * history over the sorting bar and offer list; Rewards brings the offers back, and Close finishes
 * the activity.
 */
public class OfferwallActivity extends Activity {

	/**
	 * The UI offerwall layout.
	 */
	private OfferwallLayout layout = null;

	/**
	 * The reward history, laid over the offers while History is selected.
	 */
	private LinearLayout historyView = null;

	private HistoryAdapter historyAdapter = null;

	/**
	 * Loads the next batch of history; shown only while the HistoryManager has more.
	 */
	private Button moreHistory = null;

	private ProgressDialog progress = null;

	/**
	 * Finishes the offerwall when an offer click asks it to close.
	 */
	private OnCloseOfferwall onCloseOfferwall = new OnCloseOfferwall() {

		@Override
		public void closeOfferwall() {
			OfferwallActivity.this.finish();
		}
	};

	// override onCreate() callback
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DeviceScreenSize screenSize = new DeviceScreenSize(this);
		this.layout = new OfferwallLayout(this, screenSize);

		createHistoryView();

		this.setContentView(this.layout);

		// register listeners
		this.layout.setCloseListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OfferwallActivity.this.finish();
			}
		});

		this.layout.setRewardsListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showRewards();
			}
		});

		this.layout.setHistoryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showHistory();
			}
		});

		OfferwallLayout.setOnCloseOfferwallListener(this.onCloseOfferwall);

		this.layout.setRewardsSelected();
		this.layout.downloadOffers();
	}

	/**
	 * Builds the history view (column headers, the list and the More button) and adds it to the
	 * layout between the top bar and the bottom bar, hidden.
	 */
	private void createHistoryView() {
		this.historyView = new LinearLayout(this);
		this.historyView.setOrientation(LinearLayout.VERTICAL);
		this.historyView.setBackgroundColor(Color.WHITE);

		LinearLayout header = createHistoryRow(ThemeManager.getInstance().getColor(ThemeManager.HISTORY_COLUMN_HEADER_COLOR));
		setHistoryRowText(header, StringConstants.HISTORY_HEADER_NAME, StringConstants.HISTORY_HEADER_DATE,
				StringConstants.HISTORY_HEADER_REWARD, StringConstants.HISTORY_HEADER_STATUS);
		for (int i = 0; i < header.getChildCount(); i++) {
			((TextView) header.getChildAt(i)).setTypeface(Typeface.DEFAULT_BOLD);
		}
		this.historyView.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		ListView list = new ListView(this);
		this.historyAdapter = new HistoryAdapter();
		list.setAdapter(this.historyAdapter);
		this.historyView.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

		this.moreHistory = new Button(this);
		this.moreHistory.setText("More");
		this.moreHistory.setVisibility(View.GONE);
		this.moreHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				downloadHistory();
			}
		});
		this.historyView.addView(this.moreHistory, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, OfferwallLayout.ID_TOPBAR);
		params.addRule(RelativeLayout.ABOVE, OfferwallLayout.ID_BOTTOM_BAR);
		this.historyView.setLayoutParams(params);
		this.historyView.setVisibility(View.GONE);

		// Added last, so it is drawn over the sorting bar and the offer list.
		this.layout.addView(this.historyView);
	}

	/**
	 * A row of four equal columns: name, date, reward and status.
	 */
	private LinearLayout createHistoryRow(int textColor) {
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(5, 10, 5, 10);

		for (int i = 0; i < 4; i++) {
			TextView column = new TextView(this);
			column.setTextColor(textColor);
			row.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		}

		return row;
	}

	private void setHistoryRowText(LinearLayout row, String name, String date, String reward, String status) {
		((TextView) row.getChildAt(0)).setText(name);
		((TextView) row.getChildAt(1)).setText(date);
		((TextView) row.getChildAt(2)).setText(reward);
		((TextView) row.getChildAt(3)).setText(status);
	}

	private void showRewards() {
		if (this.layout != null) {
			this.layout.setRewardsSelected();
		}

		if (this.historyView != null) {
			this.historyView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the history view and downloads the first batch of the reward history again.
	 */
	private void showHistory() {
		if (this.layout != null) {
			this.layout.setHistorySelected();
		}

		if (this.historyView != null) {
			this.historyView.setVisibility(View.VISIBLE);
		}

		HistoryManager.getInstance().clear();
		refreshHistory();
		downloadHistory();
	}

	/**
	 * Requests the next batch of history; the response handler adds it to the HistoryManager.
	 */
	private void downloadHistory() {
		try {
			this.progress = DialogManager.getInstance().showProgressDialog(this);

			ServerRequestManager.getInstance().getHistory(this, new OnTaskCompletedListener() {

				@Override
				public void onTaskCompleted(String result) {
					dismissProgressDialog();
					refreshHistory();
				}
			});
		} catch (Exception e) {
			Log.e("OfferwallActivity: Unexpected exception caught in downloadHistory().", e);
		}
	}

	private void refreshHistory() {
		if (this.historyAdapter != null) {
			this.historyAdapter.notifyDataSetChanged();
		}

		if (this.moreHistory != null) {
			this.moreHistory.setVisibility(HistoryManager.getInstance().hasMore() ? View.VISIBLE : View.GONE);
		}
	}

	private void dismissProgressDialog() {
		if (this.progress != null) {
			this.progress.dismiss();
			this.progress = null;
		}
	}

	/**
	 * Lists the items held by the HistoryManager.
	 */
	private class HistoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return HistoryManager.getInstance().size();
		}

		@Override
		public Object getItem(int position) {
			return HistoryManager.getInstance().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = (LinearLayout) convertView;

			if (row == null) {
				row = createHistoryRow(ThemeManager.getInstance().getColor(ThemeManager.HISTORY_ROW_TEXT_COLOR));
			}

			GetOfferHistoryResponseData item = HistoryManager.getInstance().get(position);
			setHistoryRowText(row, item.getDisplayName(), HistoryManager.calculateDate(item.getDate()),
					item.getReward(), item.getStatus());

			return row;
		}
	}

	// override onResume()
	@Override
	protected void onResume() {
		super.onResume();
		// A session is opened on every resume and closed on every pause in onPause.
		SessionManager.createSession();
		OfferClickManager.enableClick();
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
		dismissProgressDialog();

		if (this.layout != null) {
			this.layout.release();
			this.layout = null;
		}

		this.historyView = null;
		this.historyAdapter = null;
		this.moreHistory = null;

		super.onDestroy();
	}

}
