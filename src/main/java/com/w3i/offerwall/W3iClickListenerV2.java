package com.w3i.offerwall;

/**
 * Like {@link W3iClickListener}, with the action id as well (W3iPublisher.ACTION_RATE_APP or
 * W3iPublisher.ACTION_UPGRADE_APP).
 */
public interface W3iClickListenerV2 extends W3iClickListenerBase {

	void onClick(int action, boolean clicked);

}
