package com.w3i.offerwall;

/**
 * Told whether the user took the dialog's action (true) or closed it (false).
 */
public interface W3iClickListener extends W3iClickListenerBase {

	void onClick(boolean clicked);

}
