/*
 * Shows the front and back images of a name card, full screen in landscape, with a flip between
 * them and a button that saves the visible side to the device gallery. Image paths come from the
 * launching intent; when no front path is given, only the back is shown and flipping is disabled.
 * The flip chains two 500 ms horizontal scale animations: shrinking the visible side to zero
 * width, then swapping visibility and growing the other side back. The save button is only wired
 * once an image has finished loading.
 */
package com.hq88.celsp.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.hq88.celsp.R;
import com.hq88.celsp.utility.StringUtils;
import com.hq88.celsp.utility.ToastHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ActivityMineShowNameCard extends Activity {
	public final static String	EXTRA_IMAGE_URLS	= "image_urls";
	public final static String	EXTRA_IMAGE_INDEX	= "image_index";
	private ImageView positiveImage;
	private ImageView backImage;
	private ImageView iv_down_image;
	private ImageView iv_change_image;
	private Context			mContext;
	private String positivePath;
	private String backPath;
	private static final String	STATE_POSITION			= "STATE_POSITION";
	/**
	 * Collapses a view horizontally to zero width around the parent's centre; its end listener
	 * drives the swap of sides.
	 */
	private ScaleAnimation scaleOut;// 缩小
	/**
	 * Grows the newly shown side from zero width back to full width.
	 */
	private ScaleAnimation scaleIn;//放大
	protected DisplayImageOptions	options;
	protected ImageLoader			myImageLoader;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 无标题、全屏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features and flags are requested before super.onCreate and setContentView,
		// because a title feature can't be changed once content exists.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// 强制横屏
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
		myImageLoader = ImageLoader.getInstance();
		// Sets up the shared image loader singleton with the library's default configuration
		// before any image is displayed.
		myImageLoader.init(config);
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.service_img_default)
				.showImageOnFail(R.drawable.service_img_default).cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(500)).build();
		super.onCreate(savedInstanceState);

		initVariable();
		initView();
		bindData();
		initListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// 不保存状态
	}

	protected void initVariable() {
		setContentView(R.layout.activity_mine_show_namecard);
		mContext = this;
		// Replaces the options built in onCreate, adding the default image as a placeholder while
		// loading; these are the options bindData uses.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.service_img_default)
				.showImageOnFail(R.drawable.service_img_default).showImageOnLoading(R.drawable.service_img_default)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(500)).build();
		// X scales 1 to 0 while Y stays 1, so the image seems to turn edge-on like a flipping
		// card.
		scaleOut = new ScaleAnimation(1f, 0f, 1f, 1f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
		scaleIn = new ScaleAnimation(0f, 1f, 1f, 1f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
	}

	/**
	 * # UI初始化
	 */
	@SuppressWarnings("deprecation")
	protected void initView() {
		positiveImage = (ImageView)findViewById(R.id.image);
		backImage = (ImageView)findViewById(R.id.iv_backimage);
		iv_down_image = (ImageView)findViewById(R.id.iv_down_image);
		iv_change_image = (ImageView) findViewById(R.id.iv_change_image);
		
		scaleOut.setDuration(500);
		scaleIn.setDuration(500);
		scaleOut.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// At this point the side that just shrank is still marked visible, so its
				// visibility tells which side to switch to.
				if (positiveImage.getVisibility() == View.VISIBLE) {
					positiveImage.setAnimation(null);
					showImageBack();
					backImage.startAnimation(scaleIn);
				}else{
					backImage.setAnimation(null);
					showImagePositive();
					positiveImage.startAnimation(scaleIn);
				}
			}
		});
	}

	/**
	 * # 初始化点击事件
	 */
	protected void initListener() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.iv_change_image).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the currently visible side is animated; the swap happens in scaleOut's end
				// listener, not here.
				if (positiveImage.getVisibility() == View.VISIBLE) {
					positiveImage.startAnimation(scaleOut);
				}else{
					backImage.startAnimation(scaleOut);
				}
			}
		});
	}

	/**
	 * # 初始化数据
	 */
	protected void bindData() {
		
		// Extras "positivePath" and "backPath" hold the front and back image locations; either may
		// be absent.
		if (getIntent() != null) {
			positivePath = getIntent().getStringExtra("positivePath");
			backPath = getIntent().getStringExtra("backPath");
		}
		if (!StringUtils.isEmpty(positivePath)) {
			myImageLoader.displayImage(positivePath, positiveImage, options, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The save handler is attached only after the front has loaded, so taps on the
					// save button before that do nothing.
					iv_down_image.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Saves the side on screen, read as a bitmap from the image view's
							// current drawable.
							if (positiveImage.getVisibility() == View.VISIBLE) {
								saveImageToGallery(mContext, ((BitmapDrawable)positiveImage.getDrawable()).getBitmap());
							}else if (positiveImage.getVisibility() == View.GONE) {
								saveImageToGallery(mContext, ((BitmapDrawable)backImage.getDrawable()).getBitmap());
							}
						}
					});
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			// Without a back image there is nothing to flip to, so the change button is hidden.
			if (!StringUtils.isEmpty(backPath)) {
				myImageLoader.displayImage(backPath, backImage, options);
			}else{
				iv_change_image.setVisibility(View.GONE);
			}
		}else{
			// With no front path, the back is loaded with the same save wiring and shown as the
			// only side.
			myImageLoader.displayImage(backPath, backImage, options, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					iv_down_image.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (positiveImage.getVisibility() == View.VISIBLE) {
								saveImageToGallery(mContext, ((BitmapDrawable)positiveImage.getDrawable()).getBitmap());
							}else if (positiveImage.getVisibility() == View.GONE) {
								saveImageToGallery(mContext, ((BitmapDrawable)backImage.getDrawable()).getBitmap());
							}
						}
					});
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			// The front is hidden and the change button removed, so the flip listener never runs
			// in this case.
			positiveImage.setVisibility(View.GONE);
			backImage.setVisibility(View.VISIBLE);
			iv_change_image.setVisibility(View.GONE);
		}
	}
	
	 private void showImagePositive() {
		 positiveImage.setVisibility(View.VISIBLE);
		 backImage.setVisibility(View.GONE);
	 }
	 private void showImageBack() {
		 positiveImage.setVisibility(View.GONE);
		 backImage.setVisibility(View.VISIBLE);
	 }
	 
	/** 
	 * 保存图片到图库 
	 */  
	public void saveImageToGallery(Context context, Bitmap bmp) {  
	    // 首先保存图片  
	    File appDir = new File(Environment.getExternalStorageDirectory(), "Boohee");  
	    // Creates one directory level under external storage; a parent that doesn't exist is not
	    // created.
	    if (!appDir.exists()) {  
	        appDir.mkdir();  
	    }  
	    // The millisecond timestamp gives each save its own file name.
	    String fileName = System.currentTimeMillis() + ".jpg";  
	    File file = new File(appDir, fileName);  
	    try {  
	        FileOutputStream fos = new FileOutputStream(file);  
	        try {
	            // Quality 100 asks for the least JPEG compression; the stream is closed in finally
	            // even if compress or flush throws.
	            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);  
	            fos.flush();  
	        } finally {
	            fos.close();  
	        }
	    } catch (FileNotFoundException e) {  
	    	showMsg("保存失败！");
	        e.printStackTrace();  
	    } catch (IOException e) {  
	        e.printStackTrace();  
	        showMsg("保存失败！");
	    }  
	  
	    // 其次把文件插入到系统图库  
	    try {  
	        // Adds an entry for the file to the system media store so it shows in the gallery; the
	        // store's own title is the file name.
	        MediaStore.Images.Media.insertImage(context.getContentResolver(),  
	                file.getAbsolutePath(), fileName, null);  
	        showMsg("保存成功！");
	    } catch (FileNotFoundException e) {  
	        e.printStackTrace();  
	        showMsg("保存失败！");
	    }  
	    // 最后通知图库更新  
	    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));  
	    
	}
	protected void showMsg(String pMsg) {
		// Shows the text as a custom toast for 2000 ms using the PopToast animation style.
		ToastHelper.makeText(this, pMsg, 2000).setAnimation(R.style.PopToast).show();
	}
}
