/*
 * Callback receiving spinner positions for sort and currency changes.
 */
package com.w3i.offerwall.ui;

public interface SortByListener {
    void onSortSelectionChange(int sortIndex);
    void onCurrencyChange(int currencyIndex);
}
