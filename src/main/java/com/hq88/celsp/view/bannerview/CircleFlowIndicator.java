/*
 * Draws a row of dots, one for each unit of the attached ViewFlow's side buffer, centred across
 * the width. The dot at the switched position modulo that count is filled white. ViewFlow passes
 * itself in through setViewFlow and reports each switch through onSwitched; these calls only store
 * state and redraw.
 */
package com.hq88.celsp.view.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots under a ViewFlow, one per distinct view, the shown one filled white.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow mViewFlow;
	private int mCurrent;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		mCurrent = position;
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no ViewFlow the count is 0, so the loop draws nothing and the modulo below is never
		// evaluated.
		int count = mViewFlow == null ? 0 : mViewFlow.getSideBuffer();
		// The radius is 4dp. At density 2 that gives r 8 and gap 32, so three dots in a
		// 200-pixel-wide view start at x = (200 - 64) / 2 = 68.
		float r = 4 * getResources().getDisplayMetrics().density, gap = 4 * r, x = (getWidth() - (count - 1) * gap) / 2;
		for (int i = 0; i < count; i++) {
			// Position 5 with count 3 lights dot 2, so positions past the count wrap around. The
			// other dots are half-transparent white.
			mPaint.setColor(i == mCurrent % count ? Color.WHITE : 0x80FFFFFF);
			canvas.drawCircle(x + i * gap, getHeight() / 2f, r, mPaint);
		}
	}
}
