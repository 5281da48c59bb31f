/*
 * Completion callback that carries only a boolean result.
 */
package com.w3i.offerwall.listeners;

	public interface ResponseListener {
		public void onComplete(boolean result);
	}
