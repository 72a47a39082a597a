/*
 * Binds ProjectList entries into item_capital_project_list rows that show a project image, title,
 * type, company name and a verification mark. Rows are recycled through a ViewHolder in the view
 * tag. The image options are built once in the constructor and stored in the inherited options
 * field, which getView passes to the loader. addUpdata appends a page and refreshes.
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
import com.hq88.celsp.model.ProjectList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CapitalProjectAdapter extends AdapterBase {
	private Context context;
	public CapitalProjectAdapter(Context pContext, List pList) {
		super(pContext, pList);
		this.context = pContext;
		// A missing or failing image falls back to head_default_big, service_img_default shows
		// while loading, and a loaded image fades in over 500 ms.
		options = new DisplayImageOptions.Builder()    
		.showImageForEmptyUri(R.drawable.head_default_big)   //设置图片Uri为空或是错误的时候显示的图片  
		.showImageOnFail(R.drawable.head_default_big)        //设置图片加载/解码过程中错误时候显示的图片
		.showImageOnLoading(R.drawable.service_img_default)
		.cacheInMemory(true)                       //设置下载的图片是否缓存在内存中  
		.cacheOnDisc(true)                         //设置下载的图片是否缓存在SD卡中  
		.bitmapConfig(Bitmap.Config.RGB_565)  
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)      
		.resetViewBeforeLoading(true)  
		.displayer(new FadeInBitmapDisplayer(500)) //是否图片加载好后渐入的动画时间  
		.build();  
	}

	/**
	 * Appends to the inherited list and then tells the list view to redraw, so the new rows appear
	 * at the end.
	 */
	public void addUpdata(ArrayList<ProjectList> list) {
		addList(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_capital_project_list, null);
			viewHolder.project_image = (ImageView) convertView.findViewById(R.id.project_image);
			viewHolder.authentication_image = (ImageView) convertView.findViewById(R.id.authentication);
			viewHolder.capital_project_title = (TextView)convertView.findViewById(R.id.capital_project_title);
			viewHolder.capital_project_type = (TextView) convertView.findViewById(R.id.capital_project_type);
			viewHolder.capital_project_company_name =(TextView)convertView.findViewById(R.id.capital_project_company);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Getters are called directly on the entry, so each position is expected to hold a
		// non-null ProjectList.
		ProjectList  listItem = (ProjectList) getList().get(position);
		myImageLoader.displayImage(listItem.getProjectImg(),
				viewHolder.project_image, options);
		viewHolder.capital_project_title.setText(listItem.getTitle());
		viewHolder.capital_project_type.setText(listItem.getType());
		viewHolder.capital_project_company_name.setText(listItem.getCompanyName());
		
		// Only an attestation value of "3" shows the verification mark. GONE removes the mark from
		// the layout otherwise, and setting it in both branches clears any state a recycled row
		// carries over.
		if(listItem.getIsAttestation().equals("3")){
			viewHolder.authentication_image.setVisibility(View.VISIBLE);
		}else{
			viewHolder.authentication_image.setVisibility(View.GONE);
			}

		
		return convertView;
	}

	public class ViewHolder {
		ImageView project_image;
		ImageView authentication_image;
		TextView capital_project_title;
		TextView capital_project_type;
		TextView capital_project_company_name;
		
	}
}
