package com.hq88.celsp.view.bannerview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list under the name the banner pages import.
 */
public class XListView extends com.hq88.celsp.view.pulltorefresh.XListView {

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
