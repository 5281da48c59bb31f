/*
 * Builds a title bar with a bold white scrolling title at the top left and a fixed-size close
 * image at the top right, placed with RelativeLayout rules. The title is laid out to the left of
 * the close image, which it finds by ID_CLOSE, so long titles stop short of the button. The public
 * setters check their field and catch and log any exception. release clears the close image's
 * listener and drawable and removes both children, while the fields keep their references.
 */
package com.w3i.offerwall.dialogs.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.w3i.common.Log;
import com.w3i.offerwall.custom.views.ScrollingTextView;
import com.w3i.offerwall.manager.ImageService;

public class FeaturedDialogTitle extends RelativeLayout
{
	// ////////////////////////////////////////////////////////////
	// PRIVATE VARIABLES
	// ////////////////////////////////////////////////////////////

	private ScrollingTextView titleText;
	private ImageView closeButton;

	// ////////////////////////////////////////////////////////////
	// PUBLIC CONSTANTS
	// ////////////////////////////////////////////////////////////

	public static final int ID_CLOSE = 4234;
	/**
	 * The ids let the layout rules refer to the views; ID_CLOSE is the id the title's LEFT_OF rule
	 * looks up.
	 */
	public static final int ID_TITLE = 4235;

	// ////////////////////////////////////////////////////////////
	// PROTECTED CONSTANTS
	// ////////////////////////////////////////////////////////////

	protected static final int DEFAULT_TITLE_TEXT_SIZE = 16;
	protected static final int DEFAULT_TITLE_TEXT_COLOR = Color.WHITE;
	/**
	 * Used as both the width and the height of the close image's layout params, so the value is in
	 * pixels.
	 */
	protected static final int DEFAULT_CLOSE_BUTTON_SIZE = 40;

	// ////////////////////////////////////////////////////////////
	// CONSTRUCTORS
	// ////////////////////////////////////////////////////////////

	public FeaturedDialogTitle(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	public FeaturedDialogTitle(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public FeaturedDialogTitle(Context context)
	{
		super(context);
		init();
	}

	// ////////////////////////////////////////////////////////////
	// PRIVATE SETUP METHODS
	// ////////////////////////////////////////////////////////////

	private void init()
	{
		titleText = new ScrollingTextView(getContext());
		closeButton = new ImageView(getContext());

		titleText.setId(ID_TITLE);
		// The close image must carry ID_CLOSE, or the LEFT_OF rule in setupViews has no sibling to
		// anchor to.
		closeButton.setId(ID_CLOSE);

		addView(titleText);
		addView(closeButton);

		// Runs only after both views exist and are added, since it sets their drawables and layout
		// params.
		setupViews();
	}

	private void setupViews()
	{
		// load the image for the close button
		closeButton.setImageDrawable(new ImageService().getDrawableImage(getContext(), "cta_close_x2.png"));

		// Setup the layout for title text.
		LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Together with ALIGN_PARENT_LEFT this spans the title from the left edge up to the close
		// image.
		p.addRule(RelativeLayout.LEFT_OF, ID_CLOSE);
		titleText.setLayoutParams(p);
		// 10 px of padding on all four sides of the title text.
		titleText.setPadding(10, 10, 10, 10);
		titleText.setTypeface(Typeface.DEFAULT_BOLD);
		titleText.setTextSize(DEFAULT_TITLE_TEXT_SIZE);
		titleText.setTextColor(DEFAULT_TITLE_TEXT_COLOR);

		// Setup layout parameters for close button.
		p = new LayoutParams(DEFAULT_CLOSE_BUTTON_SIZE, DEFAULT_CLOSE_BUTTON_SIZE);
		p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The 5 px top and right margins pull the close image in from the corner.
		p.setMargins(0, 5, 5, 0);
		closeButton.setLayoutParams(p);
	}

	// ////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	// ////////////////////////////////////////////////////////////

	public void setOnCloseClickListener(View.OnClickListener listener)
	{
		try
		{
			if (closeButton != null)
				closeButton.setOnClickListener(listener);
		}
		catch (Exception e)
		{
			Log.e("FeaturedDialogTitle: Unexpected exception caught in setOnCloseClickListener().", e);
			e.printStackTrace();
		}
	}

	public void setTitle(String text)
	{
		try
		{
			if (titleText != null)
				titleText.setText(text);
		}
		catch (Exception e)
		{
			Log.e("FeaturedDialogTitle: Unexpected exception caught in setTitle().", e);
			e.printStackTrace();
		}
	}

	public void release()
	{
		// Dropping the listener and drawable means the view no longer holds the caller's listener
		// or the loaded image.
		closeButton.setOnClickListener(null);
		closeButton.setImageDrawable(null);
		removeAllViews();
	}
}
