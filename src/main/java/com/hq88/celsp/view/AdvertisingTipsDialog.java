/*
 * Shows one advertising image in a themed dialog, loaded asynchronously from a URL by the shared
 * Universal Image Loader. The caller builds the dialog, passes the address to setUrl and attaches
 * handlers to the image and to the close icon. Nothing here dismisses the dialog, so those
 * handlers must.
 */
package com.hq88.celsp.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.hq88.celsp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * @desc:广告提示的自定义弹出对话框
 */
public class AdvertisingTipsDialog extends Dialog{

	private ImageView welfare;
	private ImageView close;
	private ImageLoader myImageLoader;
	private DisplayImageOptions options;

	public AdvertisingTipsDialog(Context context) {
		super(context, R.style.welfare_tips_Theme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.advertising_tips_dialog, null);
		welfare = (ImageView) view.findViewById(R.id.welfare);
		close = (ImageView) view.findViewById(R.id.close);
		setContentView(view);
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(context);
		myImageLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton, so every other user shares this configuration;
		// the library keeps the first init and ignores later ones.
		myImageLoader.init(configuration);
		// The default drawable stands in while loading, on failure and for an empty URL, RGB_565
		// stores two bytes per pixel, and the loaded bitmap fades in over 500 ms.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.service_img_default)
		.showImageOnFail(R.drawable.service_img_default)
		.showImageOnLoading(R.drawable.service_img_default)
		.cacheInMemory(true).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(500))
		.build();
	}
	
	
	public void setUrl(String url){
		 myImageLoader.displayImage(url, welfare, options);
    }
	public void setSureListener(android.view.View.OnClickListener myListener){
		welfare.setOnClickListener(myListener);
	}
	public void setCancelListener(android.view.View.OnClickListener myListener){
		close.setOnClickListener(myListener);
	}
	
}
