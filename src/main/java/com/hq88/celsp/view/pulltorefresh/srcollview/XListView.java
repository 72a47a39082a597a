package com.hq88.celsp.view.pulltorefresh.srcollview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The shared pull-to-refresh list (com.hq88.celsp.view.pulltorefresh.XListView) under the name this package's callers use.
 */
public class XListView extends com.hq88.celsp.view.pulltorefresh.XListView {
	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
