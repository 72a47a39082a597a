package com.hq88.celsp.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The picture grid of a business post: a GridView as tall as all its rows (see MyNestedGridView).
 */
public class MyCollegeGridView extends MyNestedGridView {

	public MyCollegeGridView(Context context) {
		super(context);
	}

	public MyCollegeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
