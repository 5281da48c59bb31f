/*
 * Assembles a dialog from a title bar over a body panel on a nine-patch background, with the close
 * image wired to dismiss. The setters forward to the title or body and skip the call once release
 * has nulled them. dismiss always runs release after the base dismissal, so a dismissed dialog has
 * lost its views, while the stored offer stays available through getOffer.
 */
package com.w3i.offerwall.dialogs.custom;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.w3i.offerwall.business.OfferFull;
import com.w3i.offerwall.manager.ImageService;

/**
 * FeaturedOfferDialog implementation.
 * 
 */
public class FeaturedOfferDialog extends BaseDialog
{
	// //////////////////////////////////////////////////////////////////
	// PRIVATE VARIABLES
	// //////////////////////////////////////////////////////////////////

	private FeaturedDialogTitle title;
	private FeaturedDialogBody body;

	/**
	 * Kept by setOffer even when the body is gone, and never cleared by release.
	 */
	private OfferFull offer;

	// //////////////////////////////////////////////////////////////////
	// CONSTRUCTOR
	// //////////////////////////////////////////////////////////////////

	public FeaturedOfferDialog(Context context)
	{
		super(context);
		init();
	}

	public FeaturedOfferDialog(Context context, int theme)
	{
		super(context, theme);
		init();
	}

	// //////////////////////////////////////////////////////////////////
	// PUBLIC SETUP AND UPDATE METHODS
	// //////////////////////////////////////////////////////////////////

	private void init()
	{
		// Setup dialog bg.
		setDialogBackground(new ImageService().getNinePatchDrawableImage(getContext(), "cta_dialog_bg.9.png"));
		setCancelable(true);

		// Initialise members.
		title = new FeaturedDialogTitle(getContext());
		body = new FeaturedDialogBody(getContext());

		title.setOnCloseClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Goes through the overridden dismiss, so closing also releases the views.
				FeaturedOfferDialog.this.dismiss();
			}
		});

		// Setup layout parameters for the title.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The title takes only the height it needs.
		addView(title, p);

		// Setup layout parameters for the body.
		p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
		// A weight of 1.0 with MATCH_PARENT height gives the body the remaining height under the
		// title.
		addView(body, p);

		// Default title text until a caller sets its own through setTitle.
		title.setTitle("Featured Offer Dialog");
	}

	public void setButtonText(String text)
	{
		if (body != null)
			body.setButtonText(text);
	}

	@Override
	public void setTitle(CharSequence text)
	{
		// After release the title is null and this call does nothing.
		if (title != null)
			title.setTitle((String) text);
	}

	// //////////////////////////////////////////////////////////////////
	// PUBLIC OFFER UI METHODS
	// //////////////////////////////////////////////////////////////////

	public void setOffer(OfferFull offer)
	{
		if (body != null)
			body.setOffer(offer);
		// Stored whether or not the body still exists.
		this.offer = offer;
	}

	public OfferFull getOffer()
	{
		return offer;
	}

	public void setOnOfferClickListener(View.OnClickListener listener)
	{
		if (body != null)
			body.setOnOfferClickListener(listener);
	}

	public void setOfferDescription(String text)
	{
		if (body != null)
			body.setOfferDescription(text);
	}

	public void setOfferName(String text)
	{
		if (body != null)
			body.setOfferName(text);
	}

	public void setOnButtonClickListener(View.OnClickListener listener)
	{
		if (body != null)
			body.setOnButtonClickListener(listener);
	}

	// //////////////////////////////////////////////////////////////////
	// OVERRIDE METHODS
	// //////////////////////////////////////////////////////////////////

	@Override
	public void dismiss()
	{
		// The base dismissal happens first and release then tears down the views; a second release
		// does nothing more to the children, since each field is checked for null.
		super.dismiss();
		release();
	}

	// //////////////////////////////////////////////////////////////////
	// PUBLIC RELEASE METHODS
	// //////////////////////////////////////////////////////////////////

	public void release()
	{
		if (body != null)
		{
			body.release();
			body = null;
		}

		if (title != null)
		{
			title.release();
			title = null;
		}

		// Drops the background drawable that init set.
		setDialogBackground(null);
	}
}
