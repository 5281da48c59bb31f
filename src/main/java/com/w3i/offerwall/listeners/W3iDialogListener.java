/*
 * Asked to show a dialog of a given DialogType and returns a boolean result.
 */
package com.w3i.offerwall.listeners;

import android.app.Dialog;

import com.w3i.offerwall.dialogs.DialogType;

public interface W3iDialogListener {

	boolean showDialog(Dialog dialog, DialogType dialogType);
}
