package com.hq88.celsp.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The grid of pictures (institution logos) inside a scrolling page: as tall as all its rows.
 */
public class PhotoGridView extends MyNestedGridView {

	public PhotoGridView(Context context) {
		super(context);
	}

	public PhotoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
