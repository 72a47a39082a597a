/*
 * Displays a post's images as grid cells, loading each image's small version through the image
 * loader while the grid is marked idle. The constructor configures the ImageLoader singleton
 * through initImageLoader and builds display options with a default placeholder for empty or
 * failed URLs. getView reuses a Holder per cell and skips loading whenever setmIsGridViewIdle has
 * set the flag to false; destroy calls destroy on the inherited loader.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hq88.celsp.R;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.model.BussinessListImgPathInfo;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.List;

/** 商圈发表图片适配器 */
public class AdapterBussinessPublishPhotoShow extends AdapterBase {

	public AdapterBussinessPublishPhotoShow(Context pContext, List pList) {
		super(pContext, pList);
		this.mList = pList;
		this.cxt = pContext;
		initImageLoader(pContext);
		// 使用DisplayImageOption.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
				// 设置图片Uri为空时显示的图片
				.showImageForEmptyUri(R.drawable.bg_buss_def_img)
				// 设置图片加载失败时显示的图片
				.showImageOnFail(R.drawable.bg_buss_def_img)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisc(true).cacheOnDisk(true).build();// 构建完成

	}

	/**
	 * Builds one configuration: decoded images kept in memory at most 720x1080, three download
	 * threads below normal priority, one size per image in a weakly referenced 2 MB memory cache,
	 * an 80 MB disk cache of up to 100 files named by the MD5 of the URL, and newest requests
	 * served first (LIFO), so recently shown cells load before older ones.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(720, 1080)
				.threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache()).memoryCacheSize(2 * 1024 * 1024).diskCacheSize(80 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100) // 缓存的文件数量
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout
																						// (5s),
																						// readTimeout
																						// (30s)超时时间
				.writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Calls destroy on the loader inherited from AdapterBase, guarding against a null field.
	 */
	public void destroy() {
		if (myImageLoader != null) {
			myImageLoader.destroy();
		}
	}

	private Context cxt;
	private List<BussinessListImgPathInfo> mList;
	private DisplayImageOptions options; // DisplayImageOption是用于设置图片显示的类
	private boolean mIsGridViewIdle = true;

	private class Holder {
		ImageView iv_picture;
		RelativeLayout sl_picture;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.item_bussiness_publish_photo_show, null);
			holder = new Holder();
			holder.iv_picture = (ImageView) convertView
					.findViewById(R.id.iv_mood_picture);
			holder.sl_picture = (RelativeLayout) convertView
					.findViewById(R.id.sl_picture);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		BussinessListImgPathInfo moodPicture = mList.get(position);
		// While the flag is false, no load starts and the tag is left alone, so a recycled cell
		// keeps showing its previous picture until it is bound again with the flag true.
		if (mIsGridViewIdle) {
			myImageLoader.displayImage(moodPicture.getMinImg(),
					holder.iv_picture, options);
			// The image view's tag records the URL it was last asked to show.
			holder.iv_picture.setTag(moodPicture.getMinImg());
		}
		return convertView;
	}

	public boolean ismIsGridViewIdle() {
		return mIsGridViewIdle;
	}

	public void setmIsGridViewIdle(boolean mIsGridViewIdle) {
		this.mIsGridViewIdle = mIsGridViewIdle;
	}
}
