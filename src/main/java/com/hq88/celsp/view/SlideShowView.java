/*
 * A banner carousel. initData copies a list of advertisements once, builds one ImageView and one
 * indicator dot per item, hands the image views to a ViewPager through MyPagerAdapter and starts a
 * timer. Every five seconds SlideShowTask advances currentItem on a background thread and posts to
 * the handler, which moves the pager on the thread that built the view. MyPageChangeListener
 * writes manually chosen pages back into currentItem, highlights their dot and wraps drags past
 * either end. A page tap opens a screen chosen by the advertisement's type, and stopPlay ends the
 * timer.
 */
package com.hq88.celsp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.capital.CapitalDetailImpWebActivity;
import com.hq88.celsp.activity.learn.ActivityLearnBossDetail;
import com.hq88.celsp.activity.learn.ActivityLearnDetail;
import com.hq88.celsp.activity.learn.SeriesCoursesDetailsActivity;
import com.hq88.celsp.activity.welfare.LinkWelfareActivity;
import com.hq88.celsp.activity.welfare.SpecialCardWelfareActivity;
import com.hq88.celsp.activity.welfare.WelfareDetailsActivity;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.Advertisement;
import com.hq88.celsp.web.WebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

@SuppressLint("HandlerLeak")
public class SlideShowView extends FrameLayout {

	// 图片轮播视图
	private ViewPager viewPager;
	private Context context;
	// 图片视图缓存列表
	private List<ImageView> imageViewsList;
	// 点视图的视图集合
	private List<View> dotViewsList;
	/**
	 * Filled once by initData, and its size also bounds the loop in destoryBitmaps.
	 */
	private List<Advertisement> advList;
	// handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			viewPager.setCurrentItem(currentItem);
		}
	};

	// 当前轮换播放的图片的位置
	private int currentItem = 0;
	// 定时任务
	private ScheduledExecutorService scheduledExecutorService;
	/**
	 * Relative path that type 4 taps append to the API head, with the capitalUuid parameter
	 * following the '?'.
	 */
	private static String DETAIL_URL = "api/capital_livePre.do?";
	private ImageLoader myImageLoader;
	private DisplayImageOptions options;

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		advList = new ArrayList<Advertisement>();
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(context);
		myImageLoader = ImageLoader.getInstance();
		myImageLoader.init(configuration);
		// Wide default drawable for loading, failure and empty URLs. Memory and disk caching avoid
		// refetching when the pager re-adds a page, and IN_SAMPLE_INT decodes at an integer
		// downscale.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.service_img_default_big)
		.showImageOnFail(R.drawable.service_img_default_big)
		.showImageOnLoading(R.drawable.service_img_default_big)
		.cacheInMemory(true).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.resetViewBeforeLoading(true).displayer(new FadeInBitmapDisplayer(500))
		.build();
	}

	/**
	 * MyPageChangeListener shadows this constant with a mutable field of the same name.
	 */
	private static final boolean isAutoPlay = true;

	/**
	 * 开始轮播图切换
	 */
	private void startPlay() {
		// Creates a new single-thread executor on each call, and startPlay runs only from initUI.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// First advance after 1 second, then one every 5 seconds at a fixed rate.
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 5,
				TimeUnit.SECONDS);
	}

	/**
	 * 停止轮播图切换
	 */
	public void stopPlay() {
		if (scheduledExecutorService != null) {
			// shutdown stops further runs, and nothing in this class restarts the timer, since
			// initData ignores calls once advList holds items.
			scheduledExecutorService.shutdown();
		}
	}

	/**
	 * 初始化相关Data
	 */
	public void initData(List<Advertisement> madvList) {
		// Acts only while advList is empty, so the first non-empty list wins and later lists are
		// ignored. A null madvList makes addAll throw a NullPointerException.
		if(advList.size()<=0){
			imageViewsList = new ArrayList<ImageView>();
			dotViewsList = new ArrayList<View>();
			advList.addAll(madvList);
			initUI(context);
		}
	}

	/**
	 * 初始化Views等UI
	 */
	private void initUI(Context context) {
		// attachToRoot is true, so the layout's views become children of this FrameLayout, and the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this,
				true);
		LinearLayout dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		dotLayout.removeAllViews();
		// With no advertisements the layout stays inflated, but no adapter or timer is set up.
		if (advList == null || advList.size() == 0) {
			return;
		}
		for (int i = 0; i < advList.size(); i++) {
			ImageView view = new ImageView(context);
			// The tag carries the advertisement to instantiateItem, which reads it back for the
			// image URL and the tap target.
			view.setTag(advList.get(i));
			if (i == 0)// 给一个默认图
				view.setBackgroundResource(R.drawable.service_img_default_big);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			imageViewsList.add(view);
			ImageView dotView = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels, so neighbouring dots sit 8 pixels apart.
			params.leftMargin = 4;
			params.rightMargin = 4;
			// Dots start without a drawable, and only onPageSelected gives them focus or blur
			// backgrounds.
			dotLayout.addView(dotView, params);
			dotViewsList.add(dotView);
		}
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setFocusable(true);
		viewPager.setAdapter(new MyPagerAdapter());
		viewPager.setOnPageChangeListener(new MyPageChangeListener());
		startPlay();
	}

	/**
	 * 填充ViewPager的页面适配器
	 * 
	 */
	private class MyPagerAdapter extends PagerAdapter {

		/**
		 * Removes the view from the pager but keeps it in imageViewsList, so instantiateItem can
		 * add the same ImageView again.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imageViewsList.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// No page is created here; the view built in initUI for this position is reused and
			// returned as its own key, which is why isViewFromObject compares by identity.
			ImageView imageView = imageViewsList.get(position);
			// 点击imageview后跳转
			final Advertisement mAdvertisement = (Advertisement) imageView.getTag();
			if (mAdvertisement != null && !TextUtils.isEmpty(mAdvertisement.getCarouselImg()))
				myImageLoader.displayImage(mAdvertisement.getCarouselImg(), imageView, options);
			// Each time the page is instantiated, a fresh listener replaces the previous one.
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mAdvertisement != null) {
						// The type selects the target screen, and values other than 1 to 6 leave
						// the tap without effect. getData must be non-null for each handled type.
						switch (mAdvertisement.getType()) {
						case 1:
							// A gotoUrl of two or more characters is passed as gotoUrl; otherwise
							// the data's uuid goes as articleUuid, so a one-character URL counts
							// as absent.
							if (mAdvertisement.getData().getGotoUrl() != null
									&& mAdvertisement.getData().getGotoUrl().length() > 1) {
								Intent learn = new Intent(context, ActivityLearnDetail.class);
								learn.putExtra("title", mAdvertisement.getData().getTitle());
								learn.putExtra("gotoUrl", mAdvertisement.getData().getGotoUrl());
								learn.putExtra("imgMinSrc", mAdvertisement.getData().getImgMinSrc());
								learn.putExtra("introduce", mAdvertisement.getData().getIntroduce());
								context.startActivity(learn);
							} else {
								Intent learn = new Intent(context, ActivityLearnDetail.class);
								learn.putExtra("title", mAdvertisement.getData().getTitle());
								learn.putExtra("articleUuid", mAdvertisement.getData().getUuid());
								learn.putExtra("imgMinSrc", mAdvertisement.getData().getImgMinSrc());
								learn.putExtra("introduce", mAdvertisement.getData().getIntroduce());
								context.startActivity(learn);
							}
							break;
						case 2:
							Intent course = new Intent(context, ActivityLearnBossDetail.class);
							course.putExtra("courseUuid", mAdvertisement.getData().getCourseUuid());
							context.startActivity(course);
							break;
						case 3:
							 Intent seriesCourses = new Intent(context, SeriesCoursesDetailsActivity.class);
							 seriesCourses.putExtra("seriesUuid", mAdvertisement.getData().getSeriesUuid());
							 context.startActivity(seriesCourses); 
							break;
						case 4:
							Intent capitalDetails = new Intent(context, CapitalDetailImpWebActivity.class);
							// Example: with capitalUuid "c1", the URL is the API head followed by
							// api/capital_livePre.do?capitalUuid=c1.
							String url = AppCelsp.getInstance().getApiHead() + DETAIL_URL + "capitalUuid=" + mAdvertisement.getData().getCapitalUuid();
							capitalDetails.putExtra("url", url);
							capitalDetails.putExtra("capitalUuid", mAdvertisement.getData().getCapitalUuid());
							context.startActivity(capitalDetails);
							break;
						case 5:
							// Identifying "0" and "1" open the same screen, "2" and "3" each open
							// their own, and any other value opens nothing. A null identifying
							// throws on equals.
							if (mAdvertisement.getData().getIdentifying().equals("0")) {
								Intent welfareDetails = new Intent(context, WelfareDetailsActivity.class);
								welfareDetails.putExtra("welfareUuid", mAdvertisement.getData().getUuid());
								context.startActivity(welfareDetails);
							} else if (mAdvertisement.getData().getIdentifying().equals("1")) {
								Intent welfareDetails = new Intent(context, WelfareDetailsActivity.class);
								welfareDetails.putExtra("welfareUuid", mAdvertisement.getData().getUuid());
								context.startActivity(welfareDetails);
							} else if (mAdvertisement.getData().getIdentifying().equals("2")) {
								Intent welfareDetails = new Intent(context, SpecialCardWelfareActivity.class);
								welfareDetails.putExtra("welfareUuid", mAdvertisement.getData().getUuid());
								context.startActivity(welfareDetails);
							} else if (mAdvertisement.getData().getIdentifying().equals("3")) {
								Intent welfareDetails = new Intent(context, LinkWelfareActivity.class);
								welfareDetails.putExtra("welfareUuid", mAdvertisement.getData().getUuid());
								context.startActivity(welfareDetails);
							}
							break;
						case 6:
							Intent webView = new Intent(context,
									WebViewActivity.class);
							webView.putExtra("url", mAdvertisement.getData().getLink());
							context.startActivity(webView);
							break;
						default:
							break;
						}
					}
				}
			});
			((ViewPager) container).addView(imageViewsList.get(position));
			return imageViewsList.get(position);
		}

		@Override
		public int getCount() {
			return imageViewsList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Returning null keeps no adapter state across recreation, and restoreState accordingly
		 * ignores its input.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	/**
	 * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
	 * 
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Records whether the latest scroll went through settling, and starts false.
		 */
		boolean isAutoPlay = false;

		@Override
		public void onPageScrollStateChanged(int state) {
			// The flag is still false at idle only when a drag
			// ended without settling, which happens at either edge. Example with 3 pages: dragging
			// left on page 2 jumps to page 0. Timer moves settle, so they never trigger this.
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
				isAutoPlay = false;
				break;
			case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
				isAutoPlay = true;
				break;
			case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者加载完毕
					// 当前为最后一张，此时从右向左滑，则切换到第一张
				if (viewPager.getCurrentItem() == viewPager.getAdapter()
						.getCount() - 1 && !isAutoPlay) {
					viewPager.setCurrentItem(0);
				}
				// 当前为第一张，此时从左向右滑，则切换到最后一张
				else if (viewPager.getCurrentItem() == 0 && !isAutoPlay) {
					viewPager.setCurrentItem(viewPager.getAdapter().getCount() - 1);
				}
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Keeps the timer in step with manual swipes: after the user lands on page 1 of 3, the
			// next tick computes (1+1)%3 = 2.
			currentItem = pos;
			for (int i = 0; i < dotViewsList.size(); i++) {
				if (i == pos) {
					dotViewsList.get(pos)
							.setBackgroundResource(R.drawable.dot_focus);
				} else {
					dotViewsList.get(i)
							.setBackgroundResource(R.drawable.dot_blur);
				}
			}
		}

	}
	// 手动清理Bitmap
	public void destoryBitmaps() {
		// Loops over advList but indexes imageViewsList. Both have the same length after initUI,
		// and before initData the empty advList skips the loop.
		for (int i = 0; i < advList.size(); i++) {
			ImageView imageView = imageViewsList.get(i);
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				// Clears only the image drawable's callback, leaving background drawables such as
				// the first page's default untouched.
				drawable.setCallback(null);
			}
		}
	}
	/**
	 * 执行轮播图切换任务
	 * 
	 */
	private class SlideShowTask implements Runnable {

		@Override
		public void run() {
			// Locks on viewPager, which initUI sets before startPlay, so it is non-null whenever
			// the task runs.
			synchronized (viewPager) {
				// Wraps to the first page: with 3 images, currentItem 2 becomes (2+1)%3 = 0. The
				// size is non-zero because the timer starts only after a non-empty list.
				currentItem = (currentItem + 1) % imageViewsList.size();
				// The message carries no data; the handler reads currentItem when it runs.
				handler.obtainMessage().sendToTarget();
			}
		}

	}

}
