package com.td.lenovo.packages.util;

import android.content.Context;
import android.view.View;

public class PaintView extends View {

	public PaintView(Context context) {
		super(context);
	}
}
