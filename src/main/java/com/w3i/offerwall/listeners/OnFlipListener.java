/*
 * Callback given the index and the view reached by a flip.
 */
package com.w3i.offerwall.listeners;

import android.view.View;

public interface OnFlipListener {
    public void onFlip(int index, View v);
}
