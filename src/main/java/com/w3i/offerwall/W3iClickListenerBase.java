package com.w3i.offerwall;

/**
 * Marker for the rate/upgrade dialog listeners: {@link W3iClickListener} and
 * {@link W3iClickListenerV2}.
 */
public interface W3iClickListenerBase {
}
