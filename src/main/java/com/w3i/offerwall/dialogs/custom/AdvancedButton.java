package com.w3i.offerwall.dialogs.custom;

import android.content.Context;
import android.widget.Button;

/**
 * Button of the featured offer dialog. Call release when the dialog is done with it.
 */
public class AdvancedButton extends Button
{
	public AdvancedButton(Context context)
	{
		super(context);
	}

	/**
	 * Drops the click listener and the background.
	 */
	public void release()
	{
		setOnClickListener(null);
		setBackgroundDrawable(null);
	}
}
