/*
 * Four sort orders, each with a display label from its toString override and an integer code from
 * getSortOrderValue.
 */
package com.w3i.offerwall.enums;

public enum SortOrder {
    DEFAULT(0) {
        public String toString() {
            return "Default";
        }
    },
    DISPLAY_NAME(1) {
        public String toString() {
            return "Display Name";
        }
    },
    PURCHASE_PRICE(2) {
        public String toString() {
            return "Purchase Price";
        }
    },
    DEVICE_PAYOUT(3) {
        public String toString() {
            return "Device Payout";
        }
    };


    /**
     * Codes run 0 to 3 in declaration order, so each equals the constant's ordinal().
     */
    private int value;

    private SortOrder(int value) {
        this.value = value;
    }

    public int getSortOrderValue() {
        return value;
    }
}
