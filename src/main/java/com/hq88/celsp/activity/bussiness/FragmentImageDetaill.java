/*
 * Shows one picture of the photo viewer. newInstance puts both URLs in the arguments and the
 * loader in a field, and onCreateView wires a PhotoViewAttacher whose tap closes the activity.
 * onActivityCreated asks the loader for the full picture first, and for the small one only if the
 * full one is not already shown. show keeps the full picture once displayed, so a small one
 * arriving later never replaces it.
 */
package com.hq88.celsp.activity.bussiness;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.hq88.celsp.R;
import com.hq88.celsp.cache.AsyncImageLoader;
import com.hq88.celsp.photoview.PhotoViewAttacher;

/**
 * One page of the photo viewer: the small picture at once, then the full one, zoomable; a tap on the
 * picture closes the viewer.
 */
public class FragmentImageDetaill extends Fragment {
	private String mImageUrl;
	private String mImageUrlMin;
	private AsyncImageLoader mImageLoader;
	private ImageView mImageView;
	private ProgressBar mProgressBar;
	private PhotoViewAttacher mAttacher;
	/**
	 * Becomes true the first time a full picture is shown and never goes back; after that, show
	 * drops small pictures.
	 */
	private boolean mFullShown;

	public static Fragment newInstance(String url, String urlMin, AsyncImageLoader asyncImageLoader) {
		FragmentImageDetaill f = new FragmentImageDetaill();
		Bundle args = new Bundle();
		args.putString("url", url);
		args.putString("urlMin", urlMin);
		f.setArguments(args);
		f.mImageLoader = asyncImageLoader;
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_image_detaill, container, false);
		mImageUrl = getArguments().getString("url");
		mImageUrlMin = getArguments().getString("urlMin");
		mImageView = (ImageView) v.findViewById(R.id.iv_image);
		mProgressBar = (ProgressBar) v.findViewById(R.id.pb_loading);
		mAttacher = new PhotoViewAttacher(mImageView);
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				getActivity().finish();
			}
		});
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mImageLoader == null) {
			// Restored by the pager after a restart: the viewer's loader is not kept across it.
			getActivity().finish();
			return;
		}
		// A non-null return is shown at once, and the callback covers a load that finishes later.
		// show ignores a null bitmap either way.
		show(mImageLoader.loadBitmap(mImageUrl, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String url) {
				mProgressBar.setVisibility(View.GONE);
				show(bitmap, true);
			}
		}), true);
		// Skips asking for the small picture when the full one was returned at once.
		if (!mFullShown) {
			show(mImageLoader.loadBitmap(mImageUrlMin, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Bitmap bitmap, String url) {
					show(bitmap, false);
				}
			}), false);
		}
	}

	private void show(Bitmap bitmap, boolean full) {
		// Example: if the small picture's callback fires after the full one was shown, mFullShown
		// is true and full is false, so it is dropped.
		if (bitmap == null || mImageView == null || (mFullShown && !full)) {
			return;
		}
		mFullShown |= full;
		if (full) {
			// Only the full picture hides the spinner; the small one leaves it running until the
			// full one arrives.
			mProgressBar.setVisibility(View.GONE);
		}
		mImageView.setImageBitmap(bitmap);
		// Makes the attacher recompute its zoom and position for the new bitmap.
		mAttacher.update();
	}

}
