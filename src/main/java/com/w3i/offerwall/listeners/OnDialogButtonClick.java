/*
 * Dialog click listener that adds three fixed integer button codes to the inherited
 * onClick(dialog, which) callback; as interface fields they are implicitly static and final.
 */
package com.w3i.offerwall.listeners;

import android.content.DialogInterface;

public interface OnDialogButtonClick extends DialogInterface.OnClickListener {
	public static int BUTTON_NEGATIVE = -1;
	public static int BUTTON_POSITIVE = -2;
	public static int BUTTON_NEUTRAL = -3;

}
