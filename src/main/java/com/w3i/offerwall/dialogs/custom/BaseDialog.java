package com.w3i.offerwall.dialogs.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * Dialog without a title bar whose content is a vertical LinearLayout. Subclasses add their
 * views to it with addView; the dialog's look comes from setDialogBackground.
 */
public class BaseDialog extends Dialog
{
	// ////////////////////////////////////////////////////////////
	// PRIVATE VARIABLES
	// ////////////////////////////////////////////////////////////

	private LinearLayout container;

	// ////////////////////////////////////////////////////////////
	// CONSTRUCTORS
	// ////////////////////////////////////////////////////////////

	public BaseDialog(Context context)
	{
		super(context);
		init();
	}

	public BaseDialog(Context context, int theme)
	{
		super(context, theme);
		init();
	}

	// ////////////////////////////////////////////////////////////
	// PRIVATE INITIALISATION
	// ////////////////////////////////////////////////////////////

	private void init()
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The window itself is transparent, so only the container's background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		setContentView(container);
	}

	// ////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	// ////////////////////////////////////////////////////////////

	/**
	 * A null drawable removes the background.
	 */
	public void setDialogBackground(Drawable background)
	{
		container.setBackgroundDrawable(background);
	}

	/**
	 * Appends the view below the ones added before.
	 */
	public void addView(View view, ViewGroup.LayoutParams params)
	{
		container.addView(view, params);
	}
}
