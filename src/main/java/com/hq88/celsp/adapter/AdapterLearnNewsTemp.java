/*
 * Binds article items into rows, each with a title, a type label and a thumbnail about half the
 * screen wide with a 2:1 shape. The constructor works out the thumbnail height once. Newly
 * inflated rows get that height, and recycled rows keep it through the Holder. The thumbnail
 * view's tag records the loaded URL, so rebinding a row with the same image skips the loader.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.model.ArticleCourseLisfInfo;
import com.hq88.celsp.utility.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class AdapterLearnNewsTemp extends AdapterBase {
	private int width;
	private int height;

	public AdapterLearnNewsTemp(Context pContext, List pList) {
		super(pContext, pList);
		WindowManager wm = (WindowManager) pContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Half the display width minus 30 pixels. For example, a 1080-pixel display gives 510, and
		// the next line turns that into a height of 255.
		width = wm.getDefaultDisplay().getWidth()/2-30;
		height = (int) (width * 1.0f / 2);
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.def_image_learn_1and2)
				.showImageOnFail(R.drawable.def_image_learn_1and2)
				.showImageOnLoading(R.drawable.def_image_learn_1and2)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	public View getView(int position, View view, ViewGroup viewGroup) {
		Holder holder = null;
		if (view == null) {
			holder = new Holder();
			view = mLayoutInflater.inflate(R.layout.item_learn_news, null);
			holder.txt_learn_news_titile = (TextView) view.findViewById(R.id.txt_learn_news_titile);
			holder.img_learn_news_img = (ImageView)view.findViewById(R.id.img_learn_news_img);
			holder.txt_learn_news_type = (TextView)view.findViewById(R.id.txt_learn_news_type);
			// Only the height is overridden. The width stays as the layout file defines it, and
			// the computed width is used only to derive this height.
			ViewGroup.LayoutParams lp = holder.img_learn_news_img.getLayoutParams();
			lp.height = height;
			holder.img_learn_news_img.setLayoutParams(lp);

			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		ArticleCourseLisfInfo info = (ArticleCourseLisfInfo) getItem(position);
		if (!StringUtils.isEmpty(info.getImgMinSrc())) {
			// The tag is updated only when a load actually starts, so an empty URL leaves the
			// earlier tag and image in place.
			if(!info.getImgMinSrc().equals(holder.img_learn_news_img.getTag()))
			{
				myImageLoader.displayImage(info.getImgMinSrc(),holder.img_learn_news_img, options);
				holder.img_learn_news_img.setTag(info.getImgMinSrc());
			}
		}
		// The text fields are set on every bind, whatever happens with the image, so recycled rows
		// never keep an old title.
		holder.txt_learn_news_titile.setText(info.getTitle());
		holder.txt_learn_news_type.setText(info.getArticleTypeName());
		return view;
	}

	private class Holder {
		TextView txt_learn_news_titile;
		ImageView img_learn_news_img;
		TextView txt_learn_news_type;
	}
}
