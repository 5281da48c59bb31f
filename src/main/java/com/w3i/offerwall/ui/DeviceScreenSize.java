/*
 * Reads DisplayMetrics and the Configuration once, when the object is built, and derives five
 * values from them. The getters only return those cached values. Nothing is read again if the
 * display or configuration changes later, so build a new instance to see current values.
 */
package com.w3i.offerwall.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * The display of an Activity as read once in the constructor: its screen class, density, size in
 * pixels and diagonal in inches.
 */
public class DeviceScreenSize {

	/**
	 * Android's screen classes (Configuration.SCREENLAYOUT_SIZE_*). An undefined size reads as
	 * NORMAL.
	 */
	public enum ScreenSize {
		SMALL, NORMAL, LARGE, EXTRA_LARGE
	}

	private ScreenSize screenSize;
	private float density;
	private float diagonalInches;
	private int widthPixels;
	private int heightPixels;

	public DeviceScreenSize(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// This is the logical density factor from DisplayMetrics, not the dpi values used for the
		// physical size below.
		density = metrics.density;
		widthPixels = metrics.widthPixels;
		heightPixels = metrics.heightPixels;

		// Physical size per axis is pixels divided by that axis's dpi. For example, 480 x 800 at
		// 240 dpi gives 2.0 and 3.33 inches, and the diagonal below comes to about 3.89 inches.
		float widthInches = widthPixels / metrics.xdpi;
		float heightInches = heightPixels / metrics.ydpi;
		diagonalInches = (float) Math.sqrt(widthInches * widthInches + heightInches * heightInches);

		// The mask keeps only the size bits of screenLayout. Any value other than the three listed
		// falls through to the default branch.
		switch (activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL:
			screenSize = ScreenSize.SMALL;
			break;
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
			screenSize = ScreenSize.LARGE;
			break;
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			screenSize = ScreenSize.EXTRA_LARGE;
			break;
		default:
			screenSize = ScreenSize.NORMAL;
			break;
		}
	}

	public ScreenSize getScreenSize() {
		return screenSize;
	}

	public float getDensity() {
		return density;
	}

	public float getDiagonalInches() {
		return diagonalInches;
	}

	public int getWidthPixels() {
		return widthPixels;
	}

	public int getHeightPixels() {
		return heightPixels;
	}
}
