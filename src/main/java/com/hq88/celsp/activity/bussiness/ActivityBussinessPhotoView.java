/*
 * Full-screen image viewer that pages through the URLs passed in "pictureList", with matching
 * thumbnails from "pictureListMin", one FragmentImageDetaill per page, all sharing a single
 * AsyncImageLoader. A row of up to nine dot views under the pager tracks the current page:
 * onCreate shows one dot per image and highlights the start position, and the page listener moves
 * the highlight. The start page comes from the "position" extra unless a saved state holds the
 * last shown page.
 */
package com.hq88.celsp.activity.bussiness;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.hq88.celsp.R;
import com.hq88.celsp.cache.AsyncImageLoader;
import com.hq88.celsp.cache.ImageCacheManager;
import com.hq88.celsp.view.HackyViewPager;

public class ActivityBussinessPhotoView extends FragmentActivity {
	private static final String STATE_POSITION = "STATE_POSITION";
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private HackyViewPager mPager;
	private int pagerPosition;

	ImageCacheManager cacheMgr;
	private AsyncImageLoader imageLoader;

	/**
	 * Dot view ids in page order; img holds the views found for them, giving nine indicators in
	 * all.
	 */
	private int id[] = { R.id.img_point0, R.id.img_point1, R.id.img_point2,
			R.id.img_point3, R.id.img_point4, R.id.img_point5,
			R.id.img_point6, R.id.img_point7, R.id.img_point8, };
	private ImageView img[] = new ImageView[9];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bussiness_photoview);

		cacheMgr = new ImageCacheManager(this);
		// Built once per activity and passed to every page fragment, so all pages share the memory
		// and file caches from cacheMgr.
		imageLoader = new AsyncImageLoader(this, cacheMgr.getMemoryCache(),
				cacheMgr.getPlacardFileCache());

		pagerPosition = getIntent().getIntExtra("position", 0);
		// A restored state wins over the intent extra so a recreated activity keeps the page the
		// user was on.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		final String[] imagePathsMin = getIntent().getStringArrayExtra("pictureListMin");
		final String[] imagePaths = getIntent().getStringArrayExtra("pictureList");

		for (int i = 0; i < 9; i++) {
			img[i] = (ImageView) findViewById(id[i]);
		}

		for (int i = 0; i < imagePaths.length; i++) {
			img[i].setVisibility(View.VISIBLE);
			// Only the dot at the start position is switched to the focused image here.
			if (pagerPosition < imagePaths.length) {
				if (i == pagerPosition) {
					img[i].setImageDrawable(getResources().getDrawable(R.drawable.other_guide_point_fouce));
				}
			}
		}

		mPager = (HackyViewPager) findViewById(R.id.pager);
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(
				getSupportFragmentManager(), imagePaths,imagePathsMin);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Resets every shown dot, then focuses the selected one; moving from page 2 to 3
				// turns dot 2 off and dot 3 on.
				for (int i = 0; i < imagePaths.length; i++) {
					img[i].setImageDrawable(getResources().getDrawable(
							R.drawable.other_guide_point_unfouce));
				}
				if (position < imagePaths.length) {
					img[position].setImageDrawable(getResources().getDrawable(R.drawable.other_guide_point_fouce));
				}
			}
		});

		// Set after the adapter is attached so the pager opens on pagerPosition.
		mPager.setCurrentItem(pagerPosition);
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so the restore branch in onCreate reopens this page.
		outState.putInt(STATE_POSITION, mPager.getCurrentItem());
	}

	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public String[] fileList;

		public String[] fileListMin;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList,	String[] fileListMin) {
			super(fm);
			this.fileList = fileList;
			this.fileListMin = fileListMin;
		}

		@Override
		public int getCount() {
			// A null list gives an empty pager.
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList[position];
			String urlmin = fileListMin[position];
			// Pairs the full-size and thumbnail URL at the same index, so both arrays must be at
			// least as long as the page count.
			return FragmentImageDetaill.newInstance(url,urlmin, imageLoader);
		}

	}
}
