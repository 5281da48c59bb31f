/*
 * Builds a vertical panel with an offer area on top and a "Get It!" button below it, both created
 * in init. The public setters pass text, offer data and click listeners on to these two children,
 * each guarded by a null check. release detaches listeners and the background, releases both
 * children and sets the fields to null, after which every setter does nothing.
 */
package com.w3i.offerwall.dialogs.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.w3i.offerwall.business.OfferFull;
import com.w3i.offerwall.manager.ImageService;

public class FeaturedDialogBody extends LinearLayout
{
	// ////////////////////////////////////////////////////////////
	// PRIVATE VARIABLES
	// ////////////////////////////////////////////////////////////

	private OfferLayout offerLayout;
	/**
	 * Both fields are set in init and become null only in release.
	 */
	private AdvancedButton getItButton;

	// ////////////////////////////////////////////////////////////
	// PUBLIC CONSTANTS
	// ////////////////////////////////////////////////////////////

	public static final int ID_BUTTON = 7654;

	// ////////////////////////////////////////////////////////////
	// CONSTRUCTORS
	// ////////////////////////////////////////////////////////////

	public FeaturedDialogBody(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public FeaturedDialogBody(Context context)
	{
		super(context);
		init();
	}

	// ////////////////////////////////////////////////////////////
	// PRIVATE INITIALISATION
	// ////////////////////////////////////////////////////////////

	private void init()
	{
		offerLayout = new OfferLayout(getContext());
		getItButton = new AdvancedButton(getContext());

		// The public ID_BUTTON id lets code outside this class find the button or recognise it by
		// getId().
		getItButton.setId(ID_BUTTON);

		setOrientation(LinearLayout.VERTICAL);
		// With a weight sum of 1.0 and the offer layout's weight of 1.0, the offer layout takes
		// all the height the wrap-content button leaves over.
		setWeightSum(1.0F);
		// The order of adding puts the offer layout above the button.
		addView(offerLayout);
		addView(getItButton);

		// Setup layout parameters for the offer layout.
		LinearLayout.LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F);
		p.setMargins(5, 5, 5, 5);
		offerLayout.setLayoutParams(p);

		p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The 50 px side margins keep the MATCH_PARENT button narrower than the panel, and the
		// gravity centres it.
		p.setMargins(50, 5, 50, 5);
		p.gravity = Gravity.CENTER_HORIZONTAL;
		getItButton.setLayoutParams(p);
		getItButton.setText("Get It!");

		// This background is cleared again in release.
		offerLayout.setBackgroundDrawable(new ImageService().getDrawableImage(getContext(), "cta_offer_bg_x2.png"));
	}

	// ////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	// ////////////////////////////////////////////////////////////

	public void setButtonText(String text)
	{
		if (getItButton != null)
			getItButton.setText(text);
	}

	public void setOffer(OfferFull offer)
	{
		if (offerLayout != null)
			offerLayout.setOffer(offer);
	}

	public void setOnOfferClickListener(View.OnClickListener listener)
	{
		if (offerLayout != null)
			offerLayout.setOnClickListener(listener);
	}

	public void setOfferDescription(String text)
	{
		if (offerLayout != null)
			offerLayout.setOfferDescription(text);
	}

	public void setOfferName(String text)
	{
		if (offerLayout != null)
			offerLayout.setOfferName(text);
	}

	public void release()
	{
		// The listener and background are removed before the child's own release, and the field is
		// nulled so later calls skip it.
		if (offerLayout != null)
		{
			offerLayout.setOnClickListener(null);
			offerLayout.setBackgroundDrawable(null);
			offerLayout.release();
			offerLayout = null;
		}

		if (getItButton != null)
		{
			getItButton.release();
			getItButton = null;
		}

		// Detaches both children from this panel once they have been released.
		removeAllViews();
	}

	// ////////////////////////////////////////////////////////////
	// LISTENER
	// ////////////////////////////////////////////////////////////

	public void setOnButtonClickListener(View.OnClickListener listener)
	{
		if (getItButton != null)
			getItButton.setOnClickListener(listener);
	}
}
