/*
 * Keeps a single child, the adapter's view for the current position, and replaces it only when
 * getView returns a view other than the one passed for reuse. A selection comes from setAdapter
 * (position 0), from a sideways swipe of more than 100 pixels on lift, or from a repeating timer
 * that steps forward once per time span. Each selection reports the view and its position to the
 * indicator, which draws mSideBuffer dots. Positions move by one per step and go to the adapter
 * unbounded.
 */
package com.hq88.celsp.view.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Shows one view of its adapter at a time; a sideways swipe or the auto-flow timer moves to the next one and
 * tells the flow indicator.
 */
public class ViewFlow extends FrameLayout {
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private static final int SWIPE = 100;
	private Adapter mAdapter;
	private FlowIndicator mIndicator;
	private View mCurrent;
	/**
	 * mSideBuffer only sets the indicator's dot count; nothing here uses it to limit positions.
	 */
	private int mPosition, mSideBuffer = 1;
	private long mTimeSpan = 3000;
	private float mDownX;
	/**
	 * Re-posts itself after each step, so once started it advances every mTimeSpan milliseconds
	 * until startAutoFlowTimer or detaching removes it.
	 */
	private final Runnable mAutoFlow = new Runnable() {
		@Override
		public void run() {
			setSelection(mPosition + 1);
			postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * setSelection and the timer call the adapter without a null check, so the adapter has to be
	 * set before either runs.
	 */
	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		// Clearing mCurrent stops the old adapter's view from being offered for reuse, so the new
		// adapter's view replaces it.
		mCurrent = null;
		setSelection(0);
	}

	/** The number of distinct views, drawn as the indicator's dots. */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	public int getSideBuffer() {
		return mSideBuffer;
	}

	public void setFlowIndicator(FlowIndicator indicator) {
		mIndicator = indicator;
		// The indicator gets this flow so it can read the dot count when drawing.
		indicator.setViewFlow(this);
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void setSelection(int position) {
		mPosition = position;
		// The current view is passed back as the view to reuse. If the adapter returns it, it
		// stays in place and only the indicator is told of the switch.
		View v = mAdapter.getView(position, mCurrent, this);
		if (v != mCurrent) {
			removeAllViews();
			addView(v);
			mCurrent = v;
		}
		if (mIndicator != null) {
			mIndicator.onSwitched(v, position);
		}
	}

	public void startAutoFlowTimer() {
		// Removing the callback first keeps repeated starts from running two chains at once.
		removeCallbacks(mAutoFlow);
		postDelayed(mAutoFlow, mTimeSpan);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mAutoFlow);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && mAdapter != null && Math.abs(ev.getX() - mDownX) > SWIPE) {
			// A leftward move (lift x smaller than press x) advances and a rightward one goes
			// back; for example, a press at 300 and a lift at 150 select mPosition + 1. Returning
			// true keeps this lift from reaching the children.
			setSelection(mPosition + (ev.getX() < mDownX ? 1 : -1));
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
