/*
 * Builds a bar with two labelled spinners side by side: one lists every SortOrder value and one
 * lists the publisher currencies from SelectedCurrencyManager. A sort selection reports its
 * position to the SortByListener, except for the first selection event. A currency selection first
 * stores the index in SelectedCurrencyManager and then reports it. Each spinner has a private
 * adapter that shows a compact black label when closed and a larger padded row in the drop-down.
 * notifyCurrenciesChanged() refreshes the currency list, and release() detaches listeners and
 * adapters and empties the layouts.
 */
package com.w3i.offerwall.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.w3i.common.Log;
import com.w3i.offerwall.business.PublisherCurrency;
import com.w3i.offerwall.enums.SortOrder;
import com.w3i.offerwall.manager.ImageService;
import com.w3i.offerwall.manager.SelectedCurrencyManager;

import java.util.List;

public class SortingBar extends RelativeLayout 
{
	private Spinner                currencySelectSpinner;
	private Spinner                sortByTypeSpinner;

	private CustomCurrencySpinnerAdapter currencyAdapter;
	/**
	 * May be null; both selection handlers check it before calling.
	 */
	private SortByListener         sortListener;

	/**
	 * Counts sort spinner selection events; while it is 0 the handler does not notify.
	 */
	private int                    spinnerlock = 0;	// controls the spinner events

	private LinearLayout           currencyLayout = null;
	private LinearLayout           mainLayout = null;
	private LinearLayout           sortByLayout = null;
	private TextView               currencyLabel = null;
	private TextView               sortByLabel = null;
	private CustomSortBySpinnerAdapter sortByTypeSpinnerAdapter = null;

	// view ids
	public final static int        ID_SORT_LABEL            = 434;
	public final static int        ID_SORT_SPINNER          = 435;
	public final static int        ID_CURRENCY_LABEL        = 436;
	public final static int        ID_CURRENCY_SPINNER      = 437;

	public SortingBar(Context context, SortByListener sortListener) {
		super(context);
		this.sortListener = sortListener;

		this.initializeLayout(context);

		//
		// Event handlers
		//
		this.sortByTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				// the first selection event comes from the initial setup and is skipped
				if (SortingBar.this.sortListener != null && spinnerlock > 0) {
					SortingBar.this.sortListener.onSortSelectionChange(position);
				}
				// Incremented on every event, skipped or not. Example: events 1, 2 and 3 see
				// counts 0, 1 and 2, so only events 2 and 3 reach onSortSelectionChange.
				spinnerlock++;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});

		this.currencySelectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				// This handler has no first-event guard, so an initial selection event, when the
				// spinner sends one, also writes SelectedCurrencyManager and calls
				// onCurrencyChange.
				SelectedCurrencyManager.getInstance().setSelectedCurrencyIndex(position);

				if (SortingBar.this.sortListener != null) {
					SortingBar.this.sortListener.onCurrencyChange(position);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
	}

	/**
	 * Only moves the spinner; any resulting selection event goes through the currency listener set
	 * in the constructor.
	 */
	public void setSelectedCurrencyIndex(int position) {
		this.currencySelectSpinner.setSelection(position);
	}

	/**
	 * Swaps in the manager's current currency list, redraws the spinner and restores the manager's
	 * selected index. Errors, including calls made after release(), are logged rather than thrown.
	 */
	public void notifyCurrenciesChanged() {
		try
		{
			if (this.currencyAdapter.items != null) {
				this.currencyAdapter.items = SelectedCurrencyManager.getInstance().getCurrencies();
				this.currencyAdapter.notifyDataSetChanged();
				this.setSelectedCurrencyIndex(SelectedCurrencyManager.getInstance().getSelectedCurrencyIndex());
			}
		}
		catch (Exception e)
		{
			Log.d("SortingBar: Unexpected exception caught in notifyCurrenciesChanged().");
			e.printStackTrace();
		}
	}

	/**
	 * Builds the adapter actually attached to the currency spinner. When getCurrencies() returns
	 * an empty list, a currency with an empty display name is added to that returned list first,
	 * so the spinner always has at least one row.
	 */
	public void setCurrencyAdapter(Context context) {
		List<PublisherCurrency> items = SelectedCurrencyManager.getInstance().getCurrencies();
		if(items.size() == 0) {
			PublisherCurrency pc = new PublisherCurrency();
			pc.setDisplayName("");
			items.add(pc);
		}

		this.currencyAdapter = new CustomCurrencySpinnerAdapter(context, items);
		this.currencySelectSpinner.setAdapter(this.currencyAdapter);
	}

	@SuppressWarnings("deprecation")
	private void initializeLayout(Context context) {
		ImageService imageService = new ImageService();
		// The bar background and both spinner frames use fixed asset names rather than names from
		// ThemeManager.
		this.setBackgroundDrawable(imageService.getDrawableImage(context, "sort_bg_landscape_high.png"));

		this.sortByTypeSpinner = new Spinner(context);
		this.sortByTypeSpinner.setId(ID_SORT_SPINNER);

		this.currencySelectSpinner = new Spinner(context);
		this.currencySelectSpinner.setId(ID_CURRENCY_SPINNER);

		// SortOrder.values() returns a new array on each call, so nulling the adapter's elements
		// in release() leaves the enum untouched.
		this.sortByTypeSpinnerAdapter = new CustomSortBySpinnerAdapter(context, SortOrder.values());

		this.sortByTypeSpinner.setAdapter(this.sortByTypeSpinnerAdapter);
		this.sortByTypeSpinner.setBackgroundDrawable(imageService.getDrawableImage(context, "select_box_landscape_high.png"));
		this.currencySelectSpinner.setBackgroundDrawable(imageService.getDrawableImage(context, "select_box_landscape_high.png"));

		// currency selection
		List<PublisherCurrency> items = SelectedCurrencyManager.getInstance().getCurrencies();
		this.currencyAdapter = new CustomCurrencySpinnerAdapter(context, items);
		this.setCurrencyAdapter(context);

		// main layout
		this.mainLayout = new LinearLayout(context);
		// The two vertical columns added below each have weight 1, so they share this row's width.
		android.widget.LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		this.mainLayout.setLayoutParams(mainLayoutParams);
		this.mainLayout.setOrientation(LinearLayout.HORIZONTAL);

		//
		// Sort by layout
		this.sortByLayout = new LinearLayout(context);
		android.widget.LinearLayout.LayoutParams sortByLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		sortByLayoutParams.setMargins(5, 0, 5, 5);

		this.sortByLayout.setOrientation(LinearLayout.VERTICAL);
		this.sortByLayout.setId(2000);
		this.sortByLayout.setLayoutParams(sortByLayoutParams);

		this.sortByLabel = new TextView(context);

		RelativeLayout.LayoutParams sortByLabelParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		sortByLabelParams.addRule(RelativeLayout.ABOVE, 1000);

		this.sortByLabel.setText("Sort By");
		this.sortByLabel.setTextColor(Color.BLACK);
		this.sortByLabel.setTextSize(10);
		this.sortByLabel.setLayoutParams(sortByLabelParams);
		this.sortByLabel.setId(ID_SORT_LABEL);

		// Label first, then spinner, so each vertical column shows its caption above its selector.
		this.sortByLayout.addView(this.sortByLabel);
		this.sortByLayout.addView(this.sortByTypeSpinner);

		//
		// currency layout
		this.currencyLayout = new LinearLayout(context);

		LinearLayout.LayoutParams currencyLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		currencyLayoutParams.setMargins(5, 0, 5, 5);

		this.currencyLayout.setOrientation(LinearLayout.VERTICAL);
		this.currencyLayout.setId(2001);
		this.currencyLayout.setLayoutParams(sortByLayoutParams);

		this.currencyLabel = new TextView(context);

		RelativeLayout.LayoutParams currencyLabelParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		currencyLabelParams.addRule(RelativeLayout.ABOVE, 1001);

		this.currencyLabel.setText("Currency Type");
		this.currencyLabel.setTextColor(Color.BLACK);
		this.currencyLabel.setTextSize(10);
		this.currencyLabel.setLayoutParams(currencyLabelParams);
		this.currencyLabel.setId(ID_CURRENCY_LABEL);

		this.currencyLayout.addView(this.currencyLabel);
		this.currencyLayout.addView(this.currencySelectSpinner);

		// assemble main
		this.mainLayout.addView(this.sortByLayout);
		this.mainLayout.addView(this.currencyLayout);

		this.addView(mainLayout);
	}

	@SuppressWarnings("deprecation")
	public void release()
	{
		// Detaches each spinner's listener, adapter and background, releases both adapters, then
		// empties the nested layouts and the bar itself; failures are logged and swallowed.
		// Afterwards getSelectedSortOrder() and setSelectedCurrencyIndex() must not be called,
		// because they use the nulled spinners without a check.
		try
		{
			if (this.sortByTypeSpinner != null) {
				this.sortByTypeSpinner.setOnItemSelectedListener(null);
				this.sortByTypeSpinner.setAdapter(null);
				this.sortByTypeSpinner.setBackgroundDrawable(null);
				this.sortByTypeSpinner = null;
			}

			if (this.currencySelectSpinner != null) {
				this.currencySelectSpinner.setOnItemSelectedListener(null);
				this.currencySelectSpinner.setAdapter(null);
				this.currencySelectSpinner.setBackgroundDrawable(null);
				this.currencySelectSpinner = null;
			}

			if (this.currencyAdapter != null) {
				// Empties the list object the adapter was built with, the one obtained from
				// SelectedCurrencyManager.getCurrencies().
				this.currencyAdapter.release();
				this.currencyAdapter = null;
			}

			if (this.sortByTypeSpinnerAdapter != null) {
				this.sortByTypeSpinnerAdapter.release();
				this.sortByTypeSpinnerAdapter = null;
			}

			if (this.mainLayout != null) {
				this.mainLayout.removeAllViews();
				this.mainLayout = null;
			}

			if (this.currencyLayout != null) {
				this.currencyLayout.removeAllViews();
				this.currencyLayout = null;
			}

			if (this.sortByLayout != null) {
				this.sortByLayout.removeAllViews();
				this.sortByLayout = null;
			}
			this.setBackgroundDrawable(null);

			this.removeAllViews();
		}
		catch (Exception e)
		{
			Log.d("SortingBar: Unexpected exception caught while releasing.");
			e.printStackTrace();
		}
	}

	@Override
	protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
		super.onSizeChanged(xNew, yNew, xOld, yOld);
	}

	public SortOrder getSelectedSortOrder() {
		// The sort adapter's getItem() returns the array element itself, so this cast yields the
		// SortOrder at the current position.
		return (SortOrder) this.sortByTypeSpinner.getSelectedItem();
	}

	/**
	 * Adapter over a SortOrder array; each position doubles as the item id, and rows show the
	 * value's toString().
	 */
	class CustomSortBySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

		private SortOrder[] items;
		private Context context;

		public CustomSortBySpinnerAdapter(Context context, SortOrder [] items) {
			this.items = items;
			// Creates row views with the application context rather than the context passed in.
			this.context = context.getApplicationContext();
		}

		@Override
		public int getCount() {
			return this.items.length;
		}

		@Override
		public Object getItem(int position) {
			return this.items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)  {
			TextView text;
			// Reuses convertView when given; text, size and color are set in both branches, so a
			// recycled view shows the current position.
			if(convertView == null) {
				text = new TextView(this.context);
				text.setText(this.items[position].toString());
				text.setTextSize(10);
				text.setTextColor(Color.BLACK);

			}
			else {
				text = (TextView)convertView;
				text.setText(this.items[position].toString());
				text.setTextSize(10);
				text.setTextColor(Color.BLACK);
			}

			return text;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			TextView text;

			// Drop-down rows are larger than the closed view: size 14, dark gray on white, with 10
			// px padding on every side.
			if(convertView == null) {
				text = new TextView(this.context);
			} else {
				text = (TextView)convertView;
			}

			text.setText(this.items[position].toString());
			text.setTextSize(14);
			text.setTextColor(Color.DKGRAY);
			text.setBackgroundColor(Color.WHITE);
			text.setPadding(10, 10, 10, 10);

			return text;
		}

		/**
		 * Once items is null, getCount() and getView() would throw, so the adapter must be
		 * detached from its spinner first, as SortingBar.release() does.
		 */
		public void release() {
			this.context = null;
			if (this.items != null) {
				for (int i = 0; i < this.items.length; i++) {
					this.items[i] = null;
				}
				this.items = null;
			}
		}
	}


	/**
	 * Same row styling as the sort adapter, but over a list of PublisherCurrency and showing
	 * getDisplayName().
	 */
	class CustomCurrencySpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

		private List<PublisherCurrency> items;
		private Context context;

		public CustomCurrencySpinnerAdapter(Context context, List<PublisherCurrency> items) {
			this.items = items;
			this.context = context.getApplicationContext();
		}

		public void release() {
			this.context = null;
			if (this.items != null) {
				this.items.clear();
				this.items = null;
			}
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			// A position outside the list makes List.get throw IndexOutOfBoundsException.
			return this.items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text;
			if(convertView == null) {
				text = new TextView(this.context);
				text.setText(this.items.get(position).getDisplayName());
				text.setTextSize(10);
				text.setTextColor(Color.BLACK);
			}
			else {
				text = (TextView)convertView;
				text.setText(this.items.get(position).getDisplayName());
				text.setTextSize(10);
				text.setTextColor(Color.BLACK);
			}
			return text;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			TextView text;
			if(convertView == null) {
				text = new TextView(this.context);
			}
			else {
				text = (TextView)convertView;
			}

			text.setText(this.items.get(position).getDisplayName());

			text.setTextSize(14);
			text.setTextColor(Color.DKGRAY);
			text.setBackgroundColor(Color.WHITE);
			text.setPadding(10, 10, 10, 10);

			return text;
		}
	}
}
