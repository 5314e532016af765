/*
 * Lays children out in a row of full-size pages: with width 480, child 2 spans x 960 to 1440 and
 * stays off screen until the view scrolls.
 */
package com.lenovo.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class DragableSpace extends ViewGroup {

	public DragableSpace(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).layout(i * (r - l), 0, (i + 1) * (r - l), b - t);
		}
	}
}
