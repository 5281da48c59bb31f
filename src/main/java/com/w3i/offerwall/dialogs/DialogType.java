package com.w3i.offerwall.dialogs;

/**
 * Defines the reason a dialog is shown.
 */
public enum DialogType {
    /**
     * Each constant names why a dialog is shown; reordering them changes ordinal().
     */
    FEATURED_ALERT,
    CURRENCY_AWARDED,
    MESSAGE,
    NETWORK_CONNECTIVITY_ISSUES;
}
