package com.hq88.celsp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A row of adapter items side by side that scrolls sideways.
 */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
