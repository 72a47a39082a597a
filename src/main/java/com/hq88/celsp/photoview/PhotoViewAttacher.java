/*
 * Keeps three matrices: the base one fits the drawable into the padded view, the supplementary one
 * holds the user's zoom and pan, and their product is set on the ImageView. Touches go both to a
 * scale-drag detector, which turns pinches into onScale and one-finger moves into onDrag, and to a
 * platform GestureDetector for single and double taps. After each change, checkAndDisplay corrects
 * the position before drawing. Layout passes call update when the drawable or size changes, and
 * update resets the zoom.
 */
package com.hq88.celsp.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.hq88.celsp.photoview.gettures.GestureDetector;
import com.hq88.celsp.photoview.gettures.OnGestureListener;

/**
 * Makes an ImageView zoomable through its image matrix: the picture is fitted to the view, pinch and
 * double tap zoom it (1x to 3x), a zoomed picture can be dragged, and a tap on the picture is reported.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	public interface OnPhotoTapListener {
		/** x and y are the tap's place on the picture, from 0 to 1. */
		void onPhotoTap(View view, float x, float y);
	}

	/**
	 * Upper zoom limit relative to the fitted size; the lower limit of 1 is written into onScale.
	 */
	private static final float MAX_SCALE = 3f;

	private final ImageView mImageView;
	/**
	 * mBaseMatrix fits the picture, mSuppMatrix holds zoom and pan, and mDrawMatrix is their
	 * product, kept as a field and refilled on each use.
	 */
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	/**
	 * Scratch array that getScale fills from mSuppMatrix.
	 */
	private final float[] mValues = new float[9];
	private final GestureDetector mScaleDragDetector;
	private final android.view.GestureDetector mTapDetector;
	private OnPhotoTapListener mPhotoTapListener;
	/**
	 * The drawable and full view size seen by the last update; onGlobalLayout compares against
	 * them.
	 */
	private Drawable mLastDrawable;
	private int mLastWidth, mLastHeight;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		// MATRIX scale type makes the ImageView draw with the image matrix set here instead of
		// scaling the picture itself.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		// The layout listener lets update run once the view has a size, since a view that isn't
		// laid out yet has width 0.
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		mScaleDragDetector = new ScaleDragDetector(imageView.getContext());
		mScaleDragDetector.setOnGestureListener(this);
		mTapDetector = new android.view.GestureDetector(imageView.getContext(),
				new android.view.GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						// A tap counts only inside the drawn picture and is given as a fraction of
						// its drawn size; e.g. a tap 50 px right of the left edge of a picture
						// drawn 200 px wide gives x = 0.25.
						RectF rect = getDisplayRect();
						if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
							mPhotoTapListener.onPhotoTap(mImageView, (e.getX() - rect.left) / rect.width(),
									(e.getY() - rect.top) / rect.height());
						}
						// Returns true whether or not a listener was told.
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Toggles the zoom: up to 1.01 the factor 2/scale brings it to 2x around
						// the tap, otherwise 1/scale brings it back to 1x; e.g. at scale 2.5 the
						// factor is 0.4, and 2.5 × 0.4 = 1. The 1.01 margin treats values near 1
						// as unzoomed.
						float scale = getScale();
						mSuppMatrix.postScale(scale > 1.01f ? 1f / scale : 2f / scale,
								scale > 1.01f ? 1f / scale : 2f / scale, e.getX(), e.getY());
						// Zooming around the tap point can leave gaps, so checkAndDisplay shifts
						// the picture back into place.
						checkAndDisplay();
						return true;
					}
				});
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		mPhotoTapListener = listener;
	}

	/** Fits the current picture to the view again, unzoomed. */
	public void update() {
		Drawable d = mImageView.getDrawable();
		// The fit target is the space inside the padding.
		int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
		mLastDrawable = d;
		// The recorded size includes padding so it matches what onGlobalLayout compares.
		mLastWidth = mImageView.getWidth();
		mLastHeight = mImageView.getHeight();
		mBaseMatrix.reset();
		// Resetting mSuppMatrix drops any zoom or pan, so each call to update, including one
		// caused by a layout change, shows the picture unzoomed.
		mSuppMatrix.reset();
		// With no drawable, a drawable without an intrinsic size (reported as -1) or a view
		// without room, the base matrix stays the identity.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
			// CENTER scales uniformly to fit inside and centres; e.g. a 1000x500 picture in a
			// 500x500 space is scaled by 0.5 to 500x250 and moved down 125.
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
		}
		mImageView.setImageMatrix(getDrawMatrix());
	}

	public float getScale() {
		// The zoom is read as the x scale of mSuppMatrix alone, so it is relative to the fitted
		// size: 1 is fitted, 2 is twice that. This holds because only uniform scales and
		// translations are posted to it.
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	@Override
	public void onGlobalLayout() {
		// The drawable is compared by reference, so setting a new drawable object causes a refit
		// even if it shows the same picture.
		if (mImageView.getDrawable() != mLastDrawable || mImageView.getWidth() != mLastWidth
				|| mImageView.getHeight() != mLastHeight) {
			update();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (mImageView.getDrawable() == null) {
			// Without a picture it returns false, so the view's own touch handling runs instead.
			return false;
		}
		ViewParent parent = v.getParent();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
			// On touch down the parent is asked not to intercept, so a surrounding pager can't
			// take the gesture first; onDrag hands it back when the picture is unzoomed.
			parent.requestDisallowInterceptTouchEvent(true);
		}
		// Both detectors see every event, and returning true keeps the rest of the gesture coming
		// to this listener.
		mScaleDragDetector.onTouchEvent(ev);
		mTapDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		ViewParent parent = mImageView.getParent();
		// The same 1.01 margin as the double tap decides whether the picture counts as zoomed.
		if (getScale() <= 1.01f && !mScaleDragDetector.isScaling()) {
			// Unzoomed: let a pager around the picture take the swipe.
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(false);
			}
			return;
		}
		// The pan is added to mSuppMatrix, and checkAndDisplay then pulls back any move past the
		// edges.
		mSuppMatrix.postTranslate(dx, dy);
		checkAndDisplay();
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		// The requested zoom is clamped to 1–3 and turned back into a step; e.g. at 2.5 a pinch
		// factor of 1.5 asks for 3.75, which is clamped to 3, so the applied factor is 3 / 2.5 =
		// 1.2.
		float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * scaleFactor));
		float factor = target / getScale();
		mSuppMatrix.postScale(factor, factor, focusX, focusY);
		checkAndDisplay();
	}

	private Matrix getDrawMatrix() {
		// postConcat applies the user's zoom and pan after the fit, so they act in view
		// coordinates.
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		return mDrawMatrix;
	}

	private RectF getDisplayRect() {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			return null;
		}
		// Maps the picture's own bounds through the current matrix to get where it is drawn.
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		getDrawMatrix().mapRect(rect);
		return rect;
	}

	/** Keeps the picture centred where it is smaller than the view and without gaps where it is larger. */
	private void checkAndDisplay() {
		RectF rect = getDisplayRect();
		if (rect == null) {
			return;
		}
		// Both axes are corrected in one translation, so the image matrix is set once per change.
		mSuppMatrix.postTranslate(shift(rect.left, rect.right, mImageView.getWidth()),
				shift(rect.top, rect.bottom, mImageView.getHeight()));
		mImageView.setImageMatrix(getDrawMatrix());
	}

	/**
	 * Returns the move along one axis. A picture that fits is centred: start 10, end 210 and size
	 * 500 give (500 - 200) / 2 - 10 = 140. A larger picture only has a gap closed: start 30 gives
	 * -30, and end 450 with size 500 and start below 0 gives 50; otherwise the move is 0.
	 */
	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		return start > 0 ? -start : end < size ? size - end : 0;
	}

	/** Reports pinches as scale steps and one-finger moves as drags. */
	private static class ScaleDragDetector implements GestureDetector {
		private final ScaleGestureDetector mScaleDetector;
		/**
		 * Used without a null check, so setOnGestureListener must be called before events arrive,
		 * as the PhotoViewAttacher constructor does.
		 */
		private OnGestureListener mListener;
		/**
		 * Position of the previous event, used to turn ACTION_MOVE into a delta.
		 */
		private float mLastX, mLastY;

		ScaleDragDetector(Context context) {
			mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					// Each callback gives the factor since the previous one, so onScale applies it
					// as a step on the current zoom.
					mListener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
					return true;
				}
			});
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			// The scale detector sees every event first, so isInProgress is current for the check
			// below.
			mScaleDetector.onTouchEvent(ev);
			// Only one-finger moves outside a pinch become drags, so the fingers of a pinch don't
			// also pan the picture.
			if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getPointerCount() == 1
					&& !mScaleDetector.isInProgress()) {
				mListener.onDrag(ev.getX() - mLastX, ev.getY() - mLastY);
			}
			// Updated on every event, including down, so the first move of a gesture is measured
			// from its own down point and not from an earlier gesture.
			mLastX = ev.getX();
			mLastY = ev.getY();
			return true;
		}

		@Override
		public boolean isScaling() {
			return mScaleDetector.isInProgress();
		}

		@Override
		public void setOnGestureListener(OnGestureListener listener) {
			mListener = listener;
		}
	}
}
