/*
 * Builds a platform AlertDialog with a title, a message, two buttons that share one listener, and
 * an optional icon. Any exception during setup is logged and printed instead of being thrown.
 */
package com.w3i.offerwall.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.w3i.common.Log;
import com.w3i.offerwall.listeners.OnDialogButtonClick;

/**
 * Native alert dialog.
 */
public class CustomAlertDialog extends AlertDialog {
	
	public CustomAlertDialog(Context mcontext, String title, String messageContent, 
							String negTitle, String posTitle, Drawable optionalIcon, OnDialogButtonClick readyListener) {
		super(mcontext);
		try {
			// With a null context the dialog is left without a title, message, buttons or icon.
			if (!(mcontext == null)) {
				this.setTitle(title);
				this.setMessage(messageContent);
				this.setButton(BUTTON2, posTitle, readyListener);
				this.setButton(BUTTON1, negTitle, readyListener);
				// A null icon keeps the platform's default icon.
				if (optionalIcon != null)
					this.setIcon(optionalIcon);
			}
		} catch (Exception e) {
			Log.e("Exception caught in CustomAlertDialog :"+e);
			e.printStackTrace();
		}
	}
	/**
	 * Inner interface that defines the listener that will be used by calling activity/class 
	 */
	public interface ReadyListener {
		public abstract void onPositiveButtonClick();
		public abstract void onNegativeButtonClick();
	}
}
