/*
 * Fills a grid of series courses in which each cell shows a cover image, the series name, the
 * total duration and the chapter count. The cover height comes from half the screen width at 16:9
 * and is applied once per newly inflated row. updata appends more series and refreshes the grid.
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
import com.hq88.celsp.model.SeriesCourseListInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 系列课的适配器
 * */ 
public class AdapterSeriesCourse extends AdapterBase{
	/**
	 * This class declares its own options field, and that field is the one passed to displayImage
	 * in getView.
	 */
	private DisplayImageOptions options;
	private int width;
	private int height;
	public AdapterSeriesCourse(Context context,List list){
		super(context,list);	
		//课程列表一行显示两个item，这里计算item宽度
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Half the screen width minus 30 pixels. A 1080-pixel screen gives 510.
		width = wm.getDefaultDisplay().getWidth()/2 - 30;
		//高度按16:9比例显示
		height = (int)((width * 1.0f / 16.0f) * 9.0f);
		
		// The image view is cleared before each load and the new bitmap fades in over 500 ms, so a
		// recycled cell does not briefly show the previous cover.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.service_img_default)
		.showImageOnFail(R.drawable.service_img_default)
		.showImageOnLoading(R.drawable.service_img_default)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.resetViewBeforeLoading(true)//加载前重置视图
		.displayer(new FadeInBitmapDisplayer(500))//淡入
		.build();
	}
	
	//更新数据的方法
	public void updata(List<SeriesCourseListInfo> list){
		// Appends through addList and then notifies, so the grid redraws with the extra items.
		addList(list);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(null == convertView){
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.item_series_course, null);
			holder.iv_course_image = (ImageView)convertView.findViewById(R.id.iv_course_image);
			holder.course_title = (TextView)convertView.findViewById(R.id.course_title);
			holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			holder.tv_chapter = (TextView)convertView.findViewById(R.id.tv_chapter);
			
			ViewGroup.LayoutParams lp = holder.iv_course_image.getLayoutParams();
			lp.height = height;
			holder.iv_course_image.setLayoutParams(lp);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// A null entry skips all binding, which leaves a recycled row's earlier content in place.
		SeriesCourseListInfo seriesCourseListInfo = (SeriesCourseListInfo) getList().get(position);
		if(seriesCourseListInfo != null){
			// The cover is loaded only when the details image URL is not null.
			if(seriesCourseListInfo.getDetailsImg() != null){
				myImageLoader.displayImage(seriesCourseListInfo.getDetailsImg(), holder.iv_course_image, options);
			}
			holder.course_title.setText(seriesCourseListInfo.getSeriesName());
			holder.tv_time.setText(seriesCourseListInfo.getCourseTotalTimeLength());
			
			holder.tv_chapter.setText(seriesCourseListInfo.getChapterCount());
		}
		
		return convertView;
	}
	
	
	/**
	 * Cached in the row tag so recycled rows skip findViewById.
	 */
	private class Holder{
		private TextView course_title,tv_time,tv_chapter;
		private ImageView iv_course_image;
	}
	
	
	
}
