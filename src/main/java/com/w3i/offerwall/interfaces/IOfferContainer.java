package com.w3i.offerwall.interfaces;

import android.view.View;

/**
 * View that shows offers by their index in the offer manager, in a grid or a list. It can add a
 * load-more entry and show a progress dialog.
 */
public interface IOfferContainer {
	/**
	 * add the offer to this offer container
	 * 
	 * @param offerIndex
	 *            offerIndex index of offer in OfferManager
	 */
	public void addOffer(int offerIndex, boolean fromDiskCache);

	/**
	 * adds view to load more offers
	 * 
	 * @param listener
	 */
	public void addLoadMore(View.OnClickListener listener);

	/**
	 * Remove the view that loads more offers
	 */
	public void removeLoadMore();

	/**
	 * scrolls the offer screen to an particular offer
	 * 
	 * @param offerid
	 */
	public void scrollToOffer(int offerid);

	/**
	 * release view resources
	 */
	public void release();

	/**
	 * clear's this view
	 */
	public void clear();

	/**
	 * shows a progress dialog
	 */
	public void showProgressDialog();

	/**
	 * Dismisses the progress dialog
	 */
	public void dismissProgressDialog();

	/**
	 * shows the offers in a grid or not
	 * 
	 * @param inGrid
	 */
	public void showInGrid(boolean inGrid);

	/**
	 * Counterpart of showInGrid.
	 */
	public boolean isGridView();

	/**
	 * load offers from offer manager
	 */
	public void loadOffersFromOfferManager(View.OnClickListener loadMore);

	/**
	 * returns the offers per screen
	 */
	public int getOffersPerScreen(int viewWidth, int viewHeight);

}
