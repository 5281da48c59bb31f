/*
 * Builds a fixed three-view row for one offer in init(): a downloaded icon at top left, a bold
 * marquee name to its right and a smaller description under the name, placed by RelativeLayout
 * rules that refer to the views' ids. setOffer fills all three from an OfferFull. release() clears
 * the icon, drops every child reference and empties the layout, after which the setters do
 * nothing.
 */
package com.w3i.offerwall.dialogs.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.w3i.offerwall.business.OfferFull;
import com.w3i.offerwall.custom.views.CustomImageView;
import com.w3i.offerwall.custom.views.ScrollingTextView;

/**
 * Shows one offer: its icon on the left, the name at the top right of it and the description
 * below the name.
 */
public class OfferLayout extends RelativeLayout
{
	// ////////////////////////////////////////////////////////////
	// PRIVATE VARIABLES
	// ////////////////////////////////////////////////////////////

	private CustomImageView offerIcon;
	/**
	 * All three are null after release(), so each method that uses them checks first.
	 */
	private ScrollingTextView offerName;
	private TextView offerDescription;

	// ////////////////////////////////////////////////////////////
	// PUBLIC CONSTANTS
	// ////////////////////////////////////////////////////////////

	/**
	 * RelativeLayout rules refer to siblings by id, so these ids must stay set on their views.
	 */
	public static final int ID_ICON = 5431;
	public static final int ID_NAME = 5432;
	public static final int ID_DESCRIPTION = 5433;

	// ////////////////////////////////////////////////////////////
	// PROTECTED CONSTANTS
	// ////////////////////////////////////////////////////////////

	/**
	 * Sizes and padding in raw pixels, not dp.
	 */
	protected static final int DEFAULT_ICON_SIZE = 80;
	protected static final int DEFAULT_PADDING = 10;

	// ////////////////////////////////////////////////////////////
	// CONSTRUCTORS
	// ////////////////////////////////////////////////////////////

	public OfferLayout(Context context)
	{
		super(context);
		init();
	}

	// ////////////////////////////////////////////////////////////
	// PRIVATE INITIALISATION
	// ////////////////////////////////////////////////////////////

	private void init()
	{
		offerIcon = new CustomImageView(getContext());
		offerName = new ScrollingTextView(getContext());
		offerDescription = new TextView(getContext());

		// The rules below find their anchors by these ids, so each view needs its id.
		offerIcon.setId(ID_ICON);
		offerName.setId(ID_NAME);
		offerDescription.setId(ID_DESCRIPTION);

		// Views are added with default params; the setLayoutParams calls below replace them.
		addView(offerIcon);
		addView(offerName);
		addView(offerDescription);

		// An 80 by 80 icon with a 10 pixel margin on every side takes a 100 by 100 area at the top
		// left.
		LayoutParams p = new LayoutParams(DEFAULT_ICON_SIZE, DEFAULT_ICON_SIZE);
		p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		p.setMargins(DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING);
		offerIcon.setLayoutParams(p);

		p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
		// The name's top matches the icon's top, 10 pixels below the parent's top because of the
		// icon's margin.
		p.addRule(RelativeLayout.ALIGN_TOP, ID_ICON);
		offerName.setLayoutParams(p);
		offerName.setPadding(0, 0, DEFAULT_PADDING, 0);
		offerName.setTypeface(Typeface.DEFAULT_BOLD);
		offerName.setTextSize(16);
		offerName.setTextColor(Color.BLACK);

		p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
		p.addRule(RelativeLayout.BELOW, ID_NAME);
		offerDescription.setLayoutParams(p);
		// Top padding of 5 pixels sets the description apart from the name; the right padding
		// keeps text off the edge as the name's does.
		offerDescription.setPadding(0, 5, DEFAULT_PADDING, DEFAULT_PADDING);
		offerDescription.setTextSize(12);
		offerDescription.setTextColor(Color.DKGRAY);
	}

	// ////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	// ////////////////////////////////////////////////////////////

	/**
	 * Fills name, description and icon from the offer. After release() this is a no-op.
	 */
	public void setOffer(OfferFull offer)
	{
		// The offer must not be null, even after release(), since its getters run before any
		// check.
		setOfferName(offer.getDisplayName());
		setOfferDescription(offer.getDescription());
		if (offerIcon != null)
			offerIcon.setImageFromInternet(offer.getSmallIconUrl());
	}

	public void setOfferDescription(String text)
	{
		if (offerDescription != null)
			offerDescription.setText(text);
	}

	public void setOfferName(String text)
	{
		if (offerName != null)
			offerName.setText(text);
	}

	public void release()
	{
		if (offerIcon != null)
		{
			offerIcon.release();
			offerIcon = null;
		}
		offerName = null;
		offerDescription = null;
		// The layout stays empty; nothing rebuilds the children.
		removeAllViews();
	}
}
