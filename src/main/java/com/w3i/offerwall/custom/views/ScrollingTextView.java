package com.w3i.offerwall.custom.views;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Single-line TextView whose text scrolls sideways (marquee) when it does not fit.
 */
public class ScrollingTextView extends TextView {

	public ScrollingTextView(Context context) {
		super(context);
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		setMarqueeRepeatLimit(-1);
		// The marquee runs only while the view is focused or selected.
		setSelected(true);
	}
}
