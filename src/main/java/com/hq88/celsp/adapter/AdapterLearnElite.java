/*
 * Shows a list of series-course banners, each a single image sized to the full screen width with a
 * height of one third of that width. The size is worked out once in the constructor and applied to
 * each newly inflated row. Recycled rows keep it, and getView only loads the item's image into
 * them.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.hq88.celsp.R;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.model.SeriesCourseListInfo;
import com.hq88.celsp.utility.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class AdapterLearnElite extends AdapterBase {
	private int width;
	private int height;

	public AdapterLearnElite(Context pContext, List pList) {
		super(pContext, pList);
		WindowManager wm = (WindowManager) pContext
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		// Keeps a 3:1 shape. For example, a 1080-pixel-wide display gives a height of 360.
		height = (int)(width*1.0f/3);
		// Assigns options, which this class does not declare, with placeholders for loading, empty
		// and failed images. RGB_565 and IN_SAMPLE_INT reduce the memory each decoded bitmap uses.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.def_image_learn_1and3)
				.showImageOnFail(R.drawable.def_image_learn_1and3)
				.showImageOnLoading(R.drawable.def_image_learn_1and3)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	public View getView(int position, View view, ViewGroup viewGroup) {
		Holder holder = null;
		if (view == null) {
			holder = new Holder();
			view = mLayoutInflater.inflate(R.layout.item_learn_elite, null);
			holder.iv_learn_jingxuan = (ImageView) view
					.findViewById(R.id.iv_learn_jingxuan);
			// Done only when the row is inflated, because a recycled view keeps the layout params
			// it was given.
			ViewGroup.LayoutParams lp = holder.iv_learn_jingxuan.getLayoutParams();
			lp.width = width;
			lp.height = height;
			holder.iv_learn_jingxuan.setLayoutParams(lp);

			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		SeriesCourseListInfo info = (SeriesCourseListInfo) getItem(position);
		// Rows with an empty image address get no load call. Rows that have one are loaded on
		// every bind, because there is no tag check in this adapter.
		if (!StringUtils.isEmpty(info.getImg())) {
			myImageLoader.displayImage(info.getImg(), holder.iv_learn_jingxuan,options);
		} 
		return view;
	}

	private class Holder {
		ImageView iv_learn_jingxuan;
	}
}
