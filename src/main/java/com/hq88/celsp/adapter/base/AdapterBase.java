/*
 * Holds the list an adapter shows and gives subclasses the context, an inflater, the shared image
 * loader, and options with the default head as placeholder. Counts, items and ids all come from
 * that one list; subclasses supply only getView. The list is kept by reference, so addList adds to
 * the caller's list.
 */
package com.hq88.celsp.adapter.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.hq88.celsp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one list, with the inflater, the image loader and default image options for its rows.
 */
public abstract class AdapterBase extends BaseAdapter {
	protected Context mContext;
	protected LayoutInflater mLayoutInflater;
	protected ImageLoader myImageLoader;
	protected DisplayImageOptions options;
	/**
	 * May be null; getCount treats null as empty, but getItem does not check it.
	 */
	private List mList;

	public AdapterBase(Context pContext, List pList) {
		mContext = pContext;
		mList = pList;
		mLayoutInflater = LayoutInflater.from(pContext);
		myImageLoader = ImageLoader.getInstance();
		// The default head shows while loading, for an empty URL and on failure. Images are cached
		// in memory and on disk, and RGB_565 stores 2 bytes a pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.head_default_big)
				.showImageOnFail(R.drawable.head_default_big)
				.showImageOnLoading(R.drawable.head_default_big)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
	}

	public List getList() {
		return mList;
	}

	public void setList(List pList) {
		// Stores the reference without refreshing; callers must call notifyDataSetChanged.
		mList = pList;
	}

	/** Appends the items and redraws. */
	public void addList(List pList) {
		// A missing list is created first. A null argument adds nothing, but the adapter still
		// refreshes.
		if (mList == null) {
			mList = new ArrayList();
		}
		if (pList != null) {
			mList.addAll(pList);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Throws on a null list or a position outside 0 to getCount() - 1.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when items are inserted before them.
		return position;
	}
}
