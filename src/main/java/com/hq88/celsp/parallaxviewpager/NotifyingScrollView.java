/*
 * Forwards each change of scroll position to one listener and passes itself as who, so one
 * listener can tell several views apart.
 */
package com.hq88.celsp.parallaxviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener when it scrolls.
 */
public class NotifyingScrollView extends ScrollView {
	public interface OnScrollChangedListener {
		void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
	}

	/**
	 * Holds a single listener: setting another replaces it, and null turns reporting off.
	 */
	private OnScrollChangedListener mListener;

	public NotifyingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The super call comes first, so the ScrollView's own handling is done before the listener
		// runs.
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener != null) {
			mListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
}
