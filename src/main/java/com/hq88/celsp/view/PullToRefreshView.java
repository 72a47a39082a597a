/*
 * Watches each touch passing down to its first child and, when the finger lifts, compares the lift
 * height with the press height. A lift more than 120 pixels above the press calls the footer
 * listener if the child can scroll no further down. A lift more than 120 pixels below the press
 * calls the header listener if the child can scroll no further up. A busy flag then blocks further
 * calls until either complete method clears it. Touches always reach the children unchanged.
 */
package com.hq88.celsp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds a scrolling view: a pull up at its bottom asks the footer listener for more, a pull down at its top
 * asks the header listener to refresh; onFooterRefreshComplete / onHeaderRefreshComplete end them.
 */
public class PullToRefreshView extends LinearLayout {
	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	/**
	 * Threshold in raw pixels, not scaled by density, so the finger travel needed differs between
	 * screens.
	 */
	private static final int PULL = 120;
	private OnFooterRefreshListener mFooterListener;
	private OnHeaderRefreshListener mHeaderListener;
	/**
	 * One flag for both directions: either complete method clears it, whichever pull set it.
	 */
	private boolean mBusy;
	private float mDownY;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mFooterListener = listener;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mHeaderListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && !mBusy && getChildCount() > 0) {
			// Negative dy means the finger moved up. For example, a press at 500 and a lift at 350
			// give -150, past -120, so the footer listener is called if the child is at its
			// bottom.
			float dy = ev.getY() - mDownY;
			View content = getChildAt(0);
			if (dy < -PULL && mFooterListener != null && !content.canScrollVertically(1)) {
				mBusy = true;
				mFooterListener.onFooterRefresh(this);
			} else if (dy > PULL && mHeaderListener != null && !content.canScrollVertically(-1)) {
				mBusy = true;
				mHeaderListener.onHeaderRefresh(this);
			}
		}
		// Reached on every event, so the child still scrolls and takes taps even when a pull
		// fired.
		return super.dispatchTouchEvent(ev);
	}

	public void onFooterRefreshComplete() {
		mBusy = false;
	}

	public void onHeaderRefreshComplete() {
		mBusy = false;
	}
}
