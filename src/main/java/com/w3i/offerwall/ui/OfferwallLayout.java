/*
 * Stacks a top bar, sorting bar, offer list and bottom bar into one offer-wall screen and drives
 * offer downloads. A sort change, a currency change, the list's listener passed in addOffers, or
 * downloadOffers leads to getQualifiedOffers. That method checks connectivity, sizes the batch
 * from the screen, and asks ServerRequestManager for offers. On success, refresh reloads the list
 * from OfferManager, the sorting bar is told that currencies changed, and the list scrolls to the
 * start of the new batch. The progress field is shared by the request callbacks,
 * dismissProgressDialog and release.
 */
package com.w3i.offerwall.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.w3i.advertiser.NetworkConnectionManager;
import com.w3i.common.Log;
import com.w3i.offerwall.communication.ServerRequestManager;
import com.w3i.offerwall.enums.SortOrder;
import com.w3i.offerwall.interfaces.IOfferContainer;
import com.w3i.offerwall.listeners.OnCloseOfferwall;
import com.w3i.offerwall.listeners.ProcessCompleteListener;
import com.w3i.offerwall.manager.DialogManager;
import com.w3i.offerwall.manager.OfferDownloadParams;
import com.w3i.offerwall.manager.OfferManager;
import com.w3i.offerwall.manager.SelectedCurrencyManager;

public class OfferwallLayout extends RelativeLayout {
	
	private OfferwallTopBar topBar = null;
	private OfferwallBottomBar bottomBar = null;
	private View offerViewGroup = null;
	private IOfferContainer offerContainer = null;
	private SortingBar sortingBar = null;
	private ProgressDialog progress = null;
	private DeviceScreenSize screenSize;
	/**
	 * Set to true by downloadOffers and to false by the listener passed in addOffers.
	 * getQualifiedOffers reads it to decide whether to show a progress dialog, and a sort change
	 * keeps whichever value was last set.
	 */
	private boolean showProgressDialog = true; 
	public static final int OFFER_WIDTH = 350;
	public static final int OFFER_HEIGHT = 80;
	
	/**
	 * setScreensizes resolves these three heights in init, before setViewLayout reads their size
	 * fields.
	 */
	private ScreenDependendSize topbarHeight = new ScreenDependendSize(40, 40, 40, 40);
	private ScreenDependendSize bottomBarHeight = new ScreenDependendSize(25, 35, 40, 40);
	private ScreenDependendSize sortingBarHeight = new ScreenDependendSize(50, 50, 50, 60);
	
	/**
	 * Static, so one listener is shared by every instance, and each set call replaces the previous
	 * one.
	 */
	private static OnCloseOfferwall onCloseOfferwall = null;

	
	// IDs ----------------------
	public static final int ID_TOPBAR		=		10;
	public static final int ID_OFFER_LIST	=		11;
	public static final int ID_BOTTOM_BAR	=		12;
	public static final int ID_SORTING_BAR	= 		13;
	
	private static boolean useGrid = true;
	
	/**
	 * init must come before setViewLayout, which reads the resolved heights. createViews must also
	 * come before it, because the rules refer to child ids.
	 */
	public OfferwallLayout(Context context, DeviceScreenSize screenSize) {
		super(context);	
		Log.d("OfferwallLayout: screen size = " + screenSize.getDiagonalInches());
		this.screenSize = screenSize;
		this.init(screenSize);
		this.createViews(context, screenSize);
		this.setViewLayout();
		this.setViewProperties();
			
	}

	public OfferwallLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
	}

	public OfferwallLayout(Context context, AttributeSet attrs) {
		super(context, attrs);	
	}

	public OfferwallLayout(Context context) {
		super(context);		
	}
	
	private void init(DeviceScreenSize screenSize){
		ScreenDependendSize.setScreensizes(screenSize, topbarHeight, bottomBarHeight, sortingBarHeight);
		
	}
	
	private void createViews(Context context, DeviceScreenSize screenSize){

		// Top Bar
		topBar = new OfferwallTopBar(context, screenSize);		
		
		// The same object serves as the IOfferContainer for data calls and as the View for layout.
		OfferwallOfferListV2 offerList = new OfferwallOfferListV2(context, screenSize);
		offerContainer = offerList;
		offerViewGroup = offerList;
	
		// Bottom Bar
		bottomBar = new OfferwallBottomBar(context, screenSize);
		
		// Sorting bar
		sortingBar = new SortingBar(context, sortByListener);
		
		//Set Ids
		topBar.setId(ID_TOPBAR);		
		offerViewGroup.setId(ID_OFFER_LIST);		
		bottomBar.setId(ID_BOTTOM_BAR);
		sortingBar.setId(ID_SORTING_BAR);
		// add Views
		this.addView(topBar);
		this.addView(sortingBar);
		this.addView(offerViewGroup);
		this.addView(bottomBar);
		
		// A 7.0-inch diagonal switches the container to grid mode. Exactly 5.5 keeps the default.
		if (screenSize.getDiagonalInches() > 5.5f){
			offerContainer.showInGrid(true);
		}
	}
	
	public void dismissProgressDialog(){
		if (progress != null){
			progress.dismiss();
			progress = null;
		}
	}
	/**
	 * The top bar is pinned to the top and the bottom bar to the bottom. The sorting bar sits
	 * below the top bar, and the offer list fills the gap between the sorting bar and the bottom
	 * bar. The list's WRAP_CONTENT height is bounded by its BELOW and ABOVE rules.
	 */
	private void setViewLayout(){
		// Top bar
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, topbarHeight.size);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		topBar.setLayoutParams(params);
		
		// offer list
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, ID_SORTING_BAR);
		params.addRule(RelativeLayout.ABOVE, ID_BOTTOM_BAR);
		offerViewGroup.setLayoutParams(params);
		
		// Bottom bar
		params = new LayoutParams(LayoutParams.MATCH_PARENT, bottomBarHeight.size);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bottomBar.setLayoutParams(params);
		
		// Sorting View
		params = new LayoutParams(LayoutParams.MATCH_PARENT, sortingBarHeight.size);
		params.addRule(RelativeLayout.BELOW, ID_TOPBAR);
		sortingBar.setLayoutParams(params);
		
	}
	
	private void setViewProperties(){		
		this.setBackgroundColor(Color.WHITE);
	}
	
	/**
	 * Returns null once release has cleared the sorting bar, or when it was never created.
	 */
	public SortOrder getSortingOrder(){
		if (this.sortingBar != null){
			return this.sortingBar.getSelectedSortOrder();
		}
		
		return null;
	}
	
	/**
	 * Fills the container from offers OfferManager already holds, with no network request. When
	 * the container fires the given listener, another batch is requested without a progress
	 * dialog.
	 */
	public void addOffers(){
		try {
			offerContainer.loadOffersFromOfferManager(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showProgressDialog = false;
					getQualifiedOffers();
					
				}
			});
		} 
		catch (Exception e){
			Log.d("OfferwallLayout: Unexpected exception caught in addOffers.");
			e.printStackTrace();
		}
	}
	
	/**
	 * Redraws from OfferManager's cached offers. Nothing happens if the container is null, for
	 * example after release.
	 */
	public void refresh(){
		if(offerContainer != null){
			offerContainer.clear();
			addOffers();
		}
	}
	
	/**
	 * Full reload: drops the cached offers in OfferManager and the container, then requests offers
	 * again with a progress dialog.
	 */
	public void downloadOffers(){
		try {
			showProgressDialog = true;
			OfferManager.getInstance().clear();
			offerContainer.clear();
			
			getQualifiedOffers();
		} catch (Exception e) {
			Log.e("OfferwallLayout: Unexpected exception caught in downloadOffers().", e);
		}
	}
	
	
/**
 * A sort change discards all offers and downloads them again in the new order. A currency change
 * only stores the index and redraws the cached offers.
 */
private SortByListener sortByListener = new SortByListener(){

		@Override
		public void onSortSelectionChange(int sortIndex) {
			try {
				offerContainer.clear();
				OfferManager.getInstance().clear();
				getQualifiedOffers();
			}
			catch(Exception e){
				Log.d("OfferwallLayout: Unexpected exception caught in sortByListener onSortSelectionChange.");
				e.printStackTrace();
			}
		}

		@Override
		public void onCurrencyChange(int currencyIndex) {
			try {
				SelectedCurrencyManager.getInstance().setSelectedCurrencyIndex(currencyIndex);
				OfferwallLayout.this.refresh();
			}
			catch(Exception e){
				Log.d("OfferwallLayout: Unexpected exception caught in sortByListener onCurrencyChange.");
				e.printStackTrace();
			}
		}
	
};
		
	/**
	 * Offline, only the no-connectivity dialog is shown. Otherwise the batch size is set before
	 * getDownloadParams so the request parameters reflect the current screen.
	 */
	private void getQualifiedOffers(){
		try {
			if (!NetworkConnectionManager.getInstance().isConnected()){
				DialogManager.getInstance().showNoNetrowkConnectivityDialog(OfferwallLayout.this.getContext());
			} else{
				final int newBatchSize = offerContainer.getOffersPerScreen(screenSize.getWidthPixels(), screenSize.getHeightPixels());
				OfferManager.getInstance().setBatchSize(newBatchSize);
				final OfferDownloadParams params = OfferManager.getInstance().getDownloadParams(sortingBar.getSelectedSortOrder());
				
				// The dialog is kept in a field so the callbacks, dismissProgressDialog and
				// release can close it. Each of them nulls the field so it is not dismissed twice.
				if (showProgressDialog){
					progress =  DialogManager.getInstance().showProgressDialog(OfferwallLayout.this.getContext());
				}
				ServerRequestManager.getInstance().getQualifiedOffers(OfferwallLayout.this.getContext(), params, new ProcessCompleteListener() {
					
					@Override
					public void onSuccess() {						
						try {
							if (progress != null){
								progress.dismiss();
								progress = null;
							}
							// refresh redraws the whole list. scrollToOffer then moves to
							// params.getStart(), the first offer of the batch just loaded.
							refresh();
							if (sortingBar != null){
								sortingBar.notifyCurrenciesChanged();
							}
							offerContainer.scrollToOffer(params.getStart());
						} 
						catch(Exception e){
							Log.d("OfferwallLayout: Unexpected exception caught in getQualifiedOffers() onSuccess().");
							e.printStackTrace();
						}
						
					}
					
					@Override
					public void onFailure() {
						try {
							if (progress != null){
								progress.dismiss();
								progress = null;
							}
						} 
						catch (Exception e){
							Log.d("OfferwallLayout: Unexpected exception caught in getQualifiedOffers() onFailure().");
							e.printStackTrace();
						}
					}
				});			
			}
		} 
		catch (Exception e){
			Log.d("OfferwallLayout: Unexpected exception caught in getQualifiedOffers().");
			e.printStackTrace();
		}
		
	}
	
	// LISTENERS =======================================
	
	public void setHistoryListener(OnClickListener onHistoryClicked){
		// These setters forward to the top bar and do nothing when it is null.
		if (topBar != null){
			topBar.setHistoryListener(onHistoryClicked);
		}
	}
	
	public void setRewardsListener(OnClickListener onRewardsClicked){
		if (topBar != null){
			topBar.setRewardsListener(onRewardsClicked);
		}
	}
	
	public void setCloseListener(OnClickListener onCloseClicked){
		if (topBar != null){
			topBar.setCloseListener(onCloseClicked);
		}
	}
	// ----------------------------------------------------------
	
	
	public void setHistorySelected(){
		if (topBar != null){
			topBar.setHistorySelected();
		}
	}
	
	public void setRewardsSelected(){
		if (topBar != null){
			topBar.setRewardsSelected();
		}
	}
	
	/**
	 * Releases each child and nulls its field so a second call skips it, then closes any open
	 * progress dialog and detaches all views. Exceptions are logged and swallowed.
	 */
	public void release() {
		try {
			if (topBar != null){
				topBar.release();
				topBar = null;
			}

			if (offerContainer != null){
				offerContainer.release();
				offerContainer = null;
				offerViewGroup = null;
			}

			if (sortingBar != null){
				sortingBar.release();
				sortingBar = null;
			}

			if (bottomBar != null){
				bottomBar.release();
				bottomBar = null;
			}
			
			if (progress != null){
				progress.dismiss();
				progress = null;
			}
			
			removeAllViews();
		} 
		catch(Exception e){
			Log.d("OfferwallLayout: Exception caught while releasing.");
			e.printStackTrace();
		}
	}
	
	// ON CLOSE OFFERWALL ==============================
	public static void setOnCloseOfferwallListener(OnCloseOfferwall listener){
		onCloseOfferwall = listener;
	}
	
	/**
	 * Calls the static listener if one is set, and otherwise does nothing.
	 */
	public static void fireOnCloseOfferwallListener(){
		if (onCloseOfferwall != null){
			onCloseOfferwall.closeOfferwall();
		}
	}
}
