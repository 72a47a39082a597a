/*
 * Binds CapitalItem entries from the inherited list into item_capital rows. Each row shows an
 * image loaded through the inherited image loader, a title, a start time, an address, an optional
 * period label and a colored status badge. Rows are recycled through a ViewHolder kept in the view
 * tag, so every bind has to set each view's text and visibility again. addUpdata appends a page of
 * items and refreshes the list.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.model.CapitalItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/** 
* @ClassName: CapitalAdapter 
* @Description: 融资列表适配器
*/
public class CapitalAdapter extends AdapterBase {
	/**
	 * Declares its own options, which hides the options field that the other adapters assign in
	 * the base class, so getView here uses these placeholders and displayers.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()    
	.showImageForEmptyUri(R.drawable.service_img_default)   //设置图片Uri为空或是错误的时候显示的图片  
	.showImageOnFail(R.drawable.service_img_default)        //设置图片加载/解码过程中错误时候显示的图片
	.showImageOnLoading(R.drawable.service_img_default)
	.cacheInMemory(true)                       //设置下载的图片是否缓存在内存中  
	.cacheOnDisc(true)                         //设置下载的图片是否缓存在SD卡中  
	.bitmapConfig(Bitmap.Config.RGB_565)  
	.imageScaleType(ImageScaleType.IN_SAMPLE_INT)      
	.resetViewBeforeLoading(true)  
	.displayer(new FadeInBitmapDisplayer(500)) //是否图片加载好后渐入的动画时间 
	.displayer(new RoundedBitmapDisplayer(15)) //设置圆角
	.build();   
	public CapitalAdapter(Context pContext, List pList) {
		super(pContext, pList);
	}

	/**
	 * Appends rather than replaces, so passing the next page of results grows the list; the notify
	 * call makes the attached list view redraw.
	 */
	public void addUpdata(ArrayList<CapitalItem> list) {
		addList(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// On the first use of a row, inflate the layout and look up its views once, keeping them
		// in the tag so later recycled uses skip findViewById.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_capital, null);
			viewHolder.item_iv_capital = (ImageView) convertView.findViewById(R.id.item_iv_capital);
			viewHolder.item_tv_capital_title = (TextView) convertView.findViewById(R.id.item_tv_capital_title);
			viewHolder.item_tv_capital_time = (TextView) convertView.findViewById(R.id.item_tv_capital_time);
		    viewHolder.item_tv_capital_address = (TextView) convertView.findViewById(R.id.item_tv_capital_address);
			viewHolder.tv_capital_period = (TextView) convertView.findViewById(R.id.tv_capital_period);
			viewHolder.tv_show_type = (TextView) convertView.findViewById(R.id.tv_show_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CapitalItem listItem = (CapitalItem) getList().get(position);
		// A null entry leaves the recycled row showing whatever item it displayed last.
		if (listItem != null) {
			myImageLoader.displayImage(listItem.getImg(),
					viewHolder.item_iv_capital, options);
			viewHolder.item_tv_capital_title.setText(listItem.getCapitalName());
			viewHolder.item_tv_capital_time.setText(listItem.getStartTime());
			viewHolder.item_tv_capital_address.setText(listItem.getCapitalAddress());
			// An empty period hides the label with INVISIBLE, which keeps its space so the row
			// layout does not shift.
			if(listItem.getPeriods().equals("")){
				viewHolder.tv_capital_period.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.tv_capital_period.setText(listItem.getPeriods());
				viewHolder.tv_capital_period.setVisibility(View.VISIBLE);

			}
			
			//capitalStatus  2 即将直播 3正在直播 5已结束
			String capitalStatus = listItem.getCapitalStatus();
			// Status codes map to badge text and background: "2" is upcoming live, "3" is live now
			// and "5" is ended. Any other code hides the badge, and this must be done explicitly
			// because a recycled row may still show an old badge.
			if(capitalStatus.equals("2")){
				viewHolder.tv_show_type.setText("即将直播");
				viewHolder.tv_show_type.setBackgroundResource(R.drawable.liveing_bg);
				viewHolder.tv_show_type.setVisibility(View.VISIBLE);
			}else if(capitalStatus.equals("3")){
				viewHolder.tv_show_type.setText("正在直播");
				viewHolder.tv_show_type.setBackgroundResource(R.drawable.immediately_live_bg);
				viewHolder.tv_show_type.setVisibility(View.VISIBLE);
			}else if(capitalStatus.equals("5")){
				viewHolder.tv_show_type.setText("已结束");
				viewHolder.tv_show_type.setBackgroundResource(R.drawable.apply_no_bg);
				viewHolder.tv_show_type.setVisibility(View.VISIBLE);
			}else{
				viewHolder.tv_show_type.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}
	
	static final class ViewHolder {
		ImageView item_iv_capital;
		TextView item_tv_capital_title;
		TextView item_tv_capital_time;
		TextView item_tv_capital_address;
		TextView tv_capital_period;
		TextView tv_show_type;
	}
	
	
}
