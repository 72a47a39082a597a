/*
 * Fills a two-column course grid in which each cell shows a cover image, the course name, the
 * total duration and the study count. A tap opens ActivityLearnBossDetail with the course uuid,
 * name and image URL. The cover height is worked out once in the constructor from the screen width
 * and then applied to each newly inflated row.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.learn.ActivityLearnBossDetail;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.model.CourseList;
import com.hq88.celsp.utility.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class AdapterPopularCourse extends AdapterBase{
	private int width;
	private int height;
	private Context pContext;

	 
	public AdapterPopularCourse(Context pContext,List pList) {
		super(pContext,pList);
		this.pContext = pContext;
		//课程列表一行显示两个item，这里计算item宽度
		WindowManager wm = (WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE);
		// Half the screen width minus 30 pixels. A 1080-pixel screen gives 540 - 30 = 510.
		width = wm.getDefaultDisplay().getWidth()/2 - 30;
		//高度按2:1比例显示
		height = (int)((width*1.0f)/2.0f);
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.def_image_learn_1and2)
		.showImageOnFail(R.drawable.def_image_learn_1and2)
		.showImageOnLoading(R.drawable.def_image_learn_1and2)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565) 
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(null == convertView){
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.item_popular_course, null);
			holder.txt_course_titile = (TextView)convertView.findViewById(R.id.txt_course_titile);
			holder.course_img = (ImageView)convertView.findViewById(R.id.course_img);
			holder.txt_time = (TextView)convertView.findViewById(R.id.txt_time);
			holder.txt_number = (TextView)convertView.findViewById(R.id.txt_number);
			
			// The height depends only on the screen, so it is set once when the row is inflated,
			// and a recycled row already has it.
			ViewGroup.LayoutParams lp = holder.course_img.getLayoutParams();
			lp.height = height;
			holder.course_img.setLayoutParams(lp);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		final CourseList info = (CourseList) getItem(position);
		// The image is loaded only when a URL is present.
		if (!StringUtils.isEmpty(info.getImg())) {
			myImageLoader.displayImage(info.getImg(), holder.course_img, options);
		}
		
		holder.txt_course_titile.setText(info.getCourseName());
		holder.txt_time.setText(info.getCourseTotalTimeLength());
		// Appending an empty string turns the count into text, so setText receives a CharSequence.
		holder.txt_number.setText(info.getStudyCount()+"");
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The detail screen reads these three extras by the keys courseUuid, courseTitle
				// and courseImage.
				Intent intent = new Intent(pContext, ActivityLearnBossDetail.class);
				//将课程id传递给详情界面
				intent.putExtra("courseUuid", info.getCourseUuid());
				intent.putExtra("courseTitle", info.getCourseName());
				intent.putExtra("courseImage", info.getImg());// 课程图片
				pContext.startActivity(intent);
			}
		});
		return convertView;
	}
	/**
	 * Cached in the row tag so recycled rows skip findViewById.
	 */
	private class Holder{
		TextView txt_course_titile,txt_time,txt_number;
		ImageView course_img;
	}
}
