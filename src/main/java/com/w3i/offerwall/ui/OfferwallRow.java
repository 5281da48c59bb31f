/*
 * Builds one horizontal offer row: an icon, a title and description block that fills the leftover
 * width, and a reward box showing a currency amount over a FREE or PAID label. The constructor
 * runs init, createViews and then setViewsLayout. setViewsLayout reads the size fields that init
 * fills, so this order is required. setOfferData fills the views from an OfferBasic and uses
 * SelectedCurrencyManager's selected index to pick the amount; release tears down the two inner
 * layouts and the icon.
 */
package com.w3i.offerwall.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w3i.offerwall.business.OfferBasic;
import com.w3i.offerwall.custom.views.CustomImageView;
import com.w3i.offerwall.custom.views.ScrollingTextView;
import com.w3i.offerwall.manager.SelectedCurrencyManager;

public class OfferwallRow extends LinearLayout {
	public static final boolean COLOR_FEATURED_OFFERS = false;
	/**
	 * These ids let the inner RelativeLayout BELOW rules find their anchors; they only need to be
	 * unique within this row.
	 */
	public static final int ID_OFFER_AWARDED = 2001;
	public static final int ID_OFFER_COST = 2002;
	public static final int ID_OFFER_TITLE = 2003;
	public static final int ID_OFFER_DESCRIPTION = 2004;
	public static final int ID_DESCRIPTION_LAYOUT = 2005;
	public static final int ID_OFFER_ICON = 2006;
	public static final int ID_REWARD_BOX = 2007;
	
		public OfferwallRow(Context context,DeviceScreenSize screenSize) {

		super(context);
		init(screenSize);
		createViews(context);
		setViewsLayout();

	}
	
	
	private CustomImageView icon;
	
	private OfferBasic offer;
	
	
	private OfferDescriptionLayout offerDesctiptionLayout;
    private RewardLayout rewardBox;
    

	/**
	 * Passed to setTextSize as plain numbers, which Android treats as scaled pixels.
	 */
	private int CURRENCY_AWARDER_TEXT_SIZE = 20;
	private int OFFER_COST_TEXT_SIZE = 12;
	
	/**
	 * Read from the theme when each row is built, so colors set before the offerwall opens reach
	 * its rows.
	 */
	public int OFFER_TITLE_COLOR = ThemeManager.getInstance().getColor(ThemeManager.OFFER_NAME_COLOR);
	public int OFFER_DESCRIPTION_COLOR = ThemeManager.getInstance().getColor(ThemeManager.SHORT_DESCRIPTION_COLOR);
	public static final String PRICE_FREE = "FREE";
	public static final String PRICE_PAID = "PAID";
	
	/**
	 * Alpha 80 out of 255 makes this blue mostly transparent over whatever lies behind it.
	 */
	public static final int BACKGROUND_FEATURED = Color.argb(80, 0, 162, 232);//translucent light blue
	public static final int BACKGROUND_NORMAL = Color.WHITE;
	/**
	 * Set by init from the screen class; for any other value it stays null.
	 */
	private String REWARD_TOP_BG;
	private String REWARD_TOP_BG_SMALL = "bg_reward_top.png";
	private String REWARD_TOP_BG_NORMAL = "bg_reward_top.png";
	private String REWARD_BOTTOM_BG;
	private String REWARD_BOTTOM_BG_SMALL = "bg_reward_bottom.png";
	private String REWARD_BOTTOM_BG_NORMAL = "bg_reward_bottom.png";
	
	/**
	 * Each holds four candidate values; init stores the one for the device in its size field.
	 */
	private ScreenDependendSize rewardRightPadding = new ScreenDependendSize(10,10,10,10);
	private ScreenDependendSize rewardBottomHeight = new ScreenDependendSize(40,45,40,30);
	private ScreenDependendSize rowPaddingHorizontal = new ScreenDependendSize(5,10,10,10);
	private ScreenDependendSize rowPaddingVertical = new ScreenDependendSize(10,10,10,10);
	private ScreenDependendSize iconSize = new ScreenDependendSize(50,80,80,80);
	private ScreenDependendSize rewardBoxWidth = new ScreenDependendSize(90,120,120,120);
	private ScreenDependendSize rewardBoxHeight = new ScreenDependendSize(60,70,80,80);
	
	
	private void init(DeviceScreenSize screenSize) {
        ScreenDependendSize.setScreensizes(screenSize, rowPaddingHorizontal, rowPaddingVertical, iconSize, rewardBottomHeight, rewardBoxWidth, rewardBoxHeight, rewardRightPadding);
        
        // SMALL selects the small names, while LARGE, NORMAL and EXTRA_LARGE share the normal
        // ones; both sets name the same files.
        switch (screenSize.getScreenSize()) {
	        
      	case SMALL: {
      		REWARD_TOP_BG = REWARD_TOP_BG_SMALL;
      		REWARD_BOTTOM_BG = REWARD_BOTTOM_BG_SMALL;
      		break;
      	}
     	case LARGE : 
     	case NORMAL:
     	case EXTRA_LARGE: {
     		REWARD_TOP_BG = REWARD_TOP_BG_NORMAL;
      		REWARD_BOTTOM_BG = REWARD_BOTTOM_BG_NORMAL;
      		break;
     	}
     	default:
     		break;
        }
     
	}
	
	public ImageView getIcon() {
		return icon;
	}
	
	/**
	 * The add order sets left-to-right placement in this horizontal LinearLayout: icon,
	 * description, reward box.
	 */
	private void createViews(Context context) {
		rewardBox = new RewardLayout(context);
		icon = new CustomImageView(context);
		offerDesctiptionLayout = new OfferDescriptionLayout(context);
		
		rewardBox.setId(ID_REWARD_BOX);
		icon.setId(ID_OFFER_ICON);
		offerDesctiptionLayout.setId(ID_DESCRIPTION_LAYOUT);
	
		addView(icon);
		addView(offerDesctiptionLayout);
		addView(rewardBox);
		
	}
	
	private void setViewsLayout() {
		// With a weight sum of 1 and the description weighted 1, the description takes all width
		// left after the fixed-size icon and reward box.
		setWeightSum(1.0f);
		
		LayoutParams params = new LayoutParams(rewardBoxWidth.size, rewardBoxHeight.size);
		rewardBox.setLayoutParams(params);
		rewardBox.setPadding(0, 5, rowPaddingHorizontal.size, 5);
		
		params = new LayoutParams(iconSize.size, iconSize.size);
		icon.setLayoutParams(params);
		icon.setPadding(rowPaddingHorizontal.size, 5, 0, 5);
		
		params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
		offerDesctiptionLayout.setLayoutParams(params);
		offerDesctiptionLayout.setPadding(rowPaddingHorizontal.size, rowPaddingVertical.size, rowPaddingHorizontal.size, rowPaddingVertical.size);
		
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void setAppIconImageView(Drawable appIcon) {
		icon.setBackgroundDrawable(appIcon);
	}
	
	/**
	 * A price string such as "0.00" parses to 0 and shows FREE, while "0.99" shows PAID. A null or
	 * non-numeric price throws before the reward, title and icon are set.
	 */
	public void setOfferData(OfferBasic offerBasic) {
		offer = offerBasic;
		offerDesctiptionLayout.offerDescription.setText(offerBasic.getShortConversionActionMessage());
		double price  = Double.parseDouble(offerBasic.getPurchasePrice());
		if(price == 0) {
			rewardBox.offerCost.setText(PRICE_FREE);
		}else {
			rewardBox.offerCost.setText(PRICE_PAID);
		}
		// When the offer has no publisher currencies, getCurrency returns an empty string and this
		// shows just "+".
		rewardBox.reward.setText("+" + getCurrency(offerBasic));
		String displayName = offerBasic.getDisplayName();
		offerDesctiptionLayout.offerTitle.setText(displayName);
		
		// CustomImageView fetches the icon from this URL itself, so the row appears before the
		// icon image.
		icon.setImageFromInternet(offerBasic.getSmallIconUrl());
		
	}
	
	public OfferBasic getOffer() {
		return offer;
	}
	
	
	/**
	 * The selected index goes straight into the currency list and must be a valid position in it.
	 * For example, with two currencies and index 1, this returns the second one's amount.
	 */
	private String getCurrency(OfferBasic offerBasic) {
		int selectedCurrencyIndex = SelectedCurrencyManager.getInstance().getSelectedCurrencyIndex();
		
		if(offerBasic.getPublisherCurrencies().size() > 0) {
		
			return offerBasic.getPublisherCurrencies().get(selectedCurrencyIndex).getAmount();
		}
		else {
			return "";
		}
		
	}
	
	/**
	 * Title on top, limited to one line, with a description of up to two lines below it.
	 */
	private class OfferDescriptionLayout extends RelativeLayout{
		private ScrollingTextView offerTitle;
		private TextView offerDescription;
		
		private OfferDescriptionLayout(Context context) {
			super(context);
			createViews(context);
			setViewsLayout();
			setViewsStyles();
		}

		private void createViews(Context context) {
			offerTitle = new ScrollingTextView(context);
			offerDescription = new TextView(context);
			
			offerTitle.setId(ID_OFFER_TITLE);
			offerDescription.setId(ID_OFFER_DESCRIPTION);
			
			addView(offerTitle);
			addView(offerDescription);
			
		}
		
		private void setViewsLayout() {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(ALIGN_PARENT_TOP);
			offerTitle.setLayoutParams(params);
			
			params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(BELOW, ID_OFFER_TITLE);
			offerDescription.setLayoutParams(params);
		}
		
		private void setViewsStyles() {
			offerTitle.setTextColor(OFFER_TITLE_COLOR);
			offerTitle.setTypeface(Typeface.DEFAULT_BOLD);
			offerTitle.setMaxLines(1);
			offerTitle.setTextSize(16f);
			
			offerDescription.setTextColor(OFFER_DESCRIPTION_COLOR);
			offerDescription.setTypeface(Typeface.DEFAULT);
			offerDescription.setMaxLines(2);
			offerDescription.setTextSize(11f);
		}
		
		/**
		 * Only drops the references and detaches the children; nothing else is released here.
		 */
		public void release() {
			offerTitle = null;
			offerDescription = null;
			removeAllViews();
		}
	}
	
	private class RewardLayout extends LinearLayout{
		private ScrollingTextView reward;
		private TextView offerCost;

		public RewardLayout(Context context) {
			super(context);
			createViews(context);
			setViewsLayouts();
			setViewsStyle(context);
		}

		private void createViews(Context context) {
			reward = new ScrollingTextView(context);
			offerCost = new TextView(context);
			
			reward.setId(ID_OFFER_AWARDED);
			offerCost.setId(ID_OFFER_COST);
			
			addView(reward);
			addView(offerCost);
		}
		
		private void setViewsLayouts() {
			// Both children have weight 1 within a sum of 2, so in the vertical orientation set by
			// setViewsStyle, reward and cost each get half the box height.
			setWeightSum(2.0f);
			
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
			reward.setLayoutParams(params);
			
			params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
			offerCost.setLayoutParams(params);
		}
		
		private void setViewsStyle(Context context) {
			setOrientation(LinearLayout.VERTICAL);
			
			
			reward.setTextSize(CURRENCY_AWARDER_TEXT_SIZE);
			reward.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			reward.setTypeface(Typeface.DEFAULT_BOLD);
			reward.setTextColor(Color.BLACK);
			// The same right padding on both texts keeps the amount and the FREE/PAID label
			// right-aligned to one edge.
			reward.setPadding(0, 0, rewardRightPadding.size, 0);
			
			offerCost.setTextSize(OFFER_COST_TEXT_SIZE);
			offerCost.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			offerCost.setTypeface(Typeface.DEFAULT_BOLD);
			offerCost.setTextColor(Color.GRAY);
			offerCost.setPadding(0, 0, rewardRightPadding.size, 0);
		}
		
		private void release() {
			if(reward != null) {
				reward.setBackgroundDrawable(null);
				reward = null;
			}
			if(offerCost != null) {
				offerCost.setBackgroundDrawable(null);
				offerCost = null;
			}
			removeAllViews();
		}
	}

	/**
	 * Releases the inner layouts first, then the icon through its own release, and finally clears
	 * this row's background and children.
	 */
	public void release() {
		
		if(rewardBox != null) {
			rewardBox.release();
		}
		if(offerDesctiptionLayout != null) {
			offerDesctiptionLayout.release();
		}
		if(icon != null) {
			icon.release();
			icon = null;
		}
		setBackgroundDrawable(null);
		removeAllViews();
	}
}
