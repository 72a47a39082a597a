/*
 * Clips the ImageView's normal drawing to a rounded rectangle covering the whole view, with
 * corners of 6 density-independent pixels.
 */
package com.hq88.celsp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture with rounded corners.
 */
public class RoundImageViewByXfermode extends ImageView {
	/**
	 * Reused on each draw and reset before refilling, so drawing allocates no new path.
	 */
	private final Path clip = new Path();
	private final RectF bounds = new RectF();

	public RoundImageViewByXfermode(Context context) {
		super(context);
	}

	public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = getResources().getDisplayMetrics().density * 6;
		bounds.set(0, 0, getWidth(), getHeight());
		clip.reset();
		clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
		// The save/restore pair limits the clip to this view's own drawing, not to what the canvas
		// draws afterwards.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
