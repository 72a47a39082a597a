/*
 * Supplies banner views for a looping carousel. It reports an effectively endless count and maps
 * each requested position onto the carousel list by modulo, so scrolling wraps back to the first
 * banner. Each view shows a CarouselListInfo image and title, and tapping the image opens
 * ActivityLearnDetail with the article's uuid, link, thumbnail, introduction and title. Images go
 * through the shared ImageLoader singleton, initialised in the constructor with this adapter's own
 * display options.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.learn.ActivityLearnDetail;
import com.hq88.celsp.model.CarouselListInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/** 
* @ClassName: ImagePagerAdapter 
* @Description: 学习轮播广告
*/
public class ImagePagerAdapter extends BaseAdapter {
	private Context context;
	private List<CarouselListInfo> imageIdList;
	private int size;
	private boolean isInfiniteLoop;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	protected LayoutInflater mLayoutInflater;

	public ImagePagerAdapter(Context context, List<CarouselListInfo> imageIdList) {
		this.context = context;
		this.imageIdList = imageIdList;
		// The size is read only here, so later changes to the list's length are not seen by the
		// modulo mapping; a null list leaves the size at 0.
		if(imageIdList != null)
			this.size = imageIdList.size();
		mLayoutInflater = LayoutInflater.from(context);
		isInfiniteLoop = false;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.service_img_default)//显示图片在等待加载图片
				.showImageForEmptyUri(R.drawable.service_img_default) //路径为空的图片  
				.showImageOnFail(R.drawable.service_img_default) // 加载图片出现问题，会显示该图片 
				.cacheInMemory(true) // 加载图片时会在内存中加载缓存
				.cacheOnDisc(true) // 加载图片时会在磁盘中加载缓存
				.build(); 
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE lets the carousel scroll forward practically without end, and
		// getPosition picks the real item.
		return Integer.MAX_VALUE;
	}

	/**
	 * get really position
	 */
	private int getPosition(int position) {
		// For example, with 4 banners, position 10 maps to 10 % 4 = 2, the third banner. The size
		// must be above zero.
		return position % size;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		final ViewHolder holder ;
		if (view == null) {
			holder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.item_image_banner, null);
			holder.imageView = (ImageView) view.findViewById(R.id.iv_img);
			holder.tv_itmm_title=(TextView) view.findViewById(R.id.tv_itmm_title);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// A zero size yields no info, so the modulo is skipped and the view is returned without
		// being bound.
		final CarouselListInfo info = size == 0 ? null : imageIdList.get(getPosition(position));
		if (info != null) {
		imageLoader.displayImage(info.getCarouselImgSrc(), holder.imageView, options);
		holder.tv_itmm_title.setText(info.getTitle());
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(context,ActivityLearnDetail.class);
				intent.putExtra("articleUuid", info.getUuid());
				intent.putExtra("gotoUrl", info.getGotoUrl());
				intent.putExtra("imgMinSrc", info.getImgMinSrc());
				intent.putExtra("introduce", info.getIntroduce());
				intent.putExtra("title", info.getTitle());
				context.startActivity(intent);
			}
		});
	   }
		return view;
	}

	private static class ViewHolder {
		ImageView imageView;
		TextView tv_itmm_title;
	}

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop the isInfiniteLoop to set
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		// Returns this so the call can be chained after construction.
		this.isInfiniteLoop = isInfiniteLoop;
		return this;
	}
	
	/**
	 * Clears both caches of the shared loader, so images cached for other screens are dropped too.
	 */
	public void clearImageCache(){
		imageLoader.clearDiscCache();
		imageLoader.clearMemoryCache();
	}

	@Override
	public long getItemId(int position) {
		return position%size;
	}

	@Override
	public Object getItem(int position) {
		// Returns the wrapped index as an Integer, not the CarouselListInfo at that index.
		return  position%size;
	}
}
