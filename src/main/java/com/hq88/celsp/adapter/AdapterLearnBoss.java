/*
 * Binds course records into list rows: a cover image, the course name, a duration line that
 * includes the chapter count, and a learner count. Rows reuse recycled views through a Holder kept
 * in the view's tag. The cover image view's own tag stores the last URL drawn, so the image loader
 * is only called when a row's URL changes. New pages of courses come in through updata, which
 * appends them and refreshes the list.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.model.CourseList;
import com.hq88.celsp.view.RoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class AdapterLearnBoss extends AdapterBase {
	/**
	 * Shared by every row: a default picture for empty or failed URLs, and memory and disk caching
	 * so scrolling back does not download again.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.service_img_default) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.service_img_default) // 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
			.build(); // 构建完成
	public AdapterLearnBoss(Context context, List list) {
		super(context, list);

	}
	
	/**
	 * Appends rather than replaces, so each call adds another page to what is already shown;
	 * notifyDataSetChanged then makes the list redraw.
	 */
	public void updata(ArrayList<CourseList> list) {
		
		addList(list);
		notifyDataSetChanged();
		
	}

	public View getView(int position, View view, ViewGroup viewGroup) {
		Holder h = null;
		if (view == null) {
			h = new Holder();
			view = mLayoutInflater.inflate(R.layout.item_listview_learn_boss,
					null);

			h.img_learn_icon = (RoundImageViewByXfermode) view.findViewById(R.id.img_learn_boss_img);
			h.txt_learn_title = (TextView) view.findViewById(R.id.txt_learn_boss_titile);
			h.txt_learn_time = (TextView) view.findViewById(R.id.txt_learn_boss_time);
			h.txt_learn_num = (TextView) view.findViewById(R.id.txt_learn_boss_number);
			view.setTag(h);
		} else {
			h = (Holder) view.getTag();
		}
		CourseList bean = (CourseList) getList().get(position);
		if (bean != null) {
			// Comparing against the URL stored in the tag skips reloading when a recycled row
			// already shows the same picture. For example, a row that leaves the screen and
			// returns with the same course does not start a second load.
			if (bean.getImg() != null && !bean.getImg().equals(h.img_learn_icon.getTag()) ) {
				// 图片解析放入方法
				myImageLoader.displayImage(bean.getImg(), h.img_learn_icon, options);
			}
			// Runs after the load check so that the next bind of this view compares against the
			// URL shown now.
			h.img_learn_icon.setTag(bean.getImg());
			h.txt_learn_title.setText(bean.getCourseName());
			h.txt_learn_time.setText("时长："+bean.getCourseTotalTimeLength()+"("+bean.getChapterCount()+"章节)");
			h.txt_learn_num.setText("人数："+bean.getStudyCount()+"人学习");
		}
		return view;
	}

	private class Holder {
		RoundImageViewByXfermode img_learn_icon;
		TextView txt_learn_title;
		TextView txt_learn_time;
		TextView txt_learn_num;

	}
	
	
}
