/*
 * TextView that reports itself as focused at all times, so focus-gated behavior such as marquee
 * scrolling runs anyway.
 */
package com.elvirix.flowfree.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class Focusedtrue4TV extends TextView {

	public Focusedtrue4TV(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isFocused() {
		return true;
	}

}
