/*
 * List adapter that binds ServiceItem entries from the inherited list to rows showing an image, a
 * title, a company and a delete button. The image options are built once in the constructor and
 * passed to the inherited image loader on every bind. Taps on delete are reported to the CallBack
 * with the row's position, and setDeleteIconHide controls whether the delete buttons are shown.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.model.ServiceItem;
import com.hq88.celsp.view.RoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class AdapterService extends AdapterBase {
	/**
	 * Overwritten on each getView call, so it only ever holds the most recently bound item.
	 */
	private ServiceItem serviceItem;
	/**
	 * Defaults to false, so delete buttons show. The setter does not refresh the list, so rows
	 * already on screen change only when they are bound again.
	 */
	private boolean isDeleteIconHide;
	private CallBack callBack;
	public AdapterService(Context pContext, List pList, CallBack callBack) {
		super(pContext, pList);
		this.callBack = callBack;
		options = new DisplayImageOptions.Builder() 
		.showImageForEmptyUri(R.drawable.service_img_default)
		.showImageOnFail(R.drawable.service_img_default)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Views are looked up once per inflated row and cached in the tag; recycled rows reuse the
		// Holder.
		if(convertView == null){
			holder = new Holder();
			convertView = mLayoutInflater.inflate(R.layout.adapter_service, null);
			holder.ll_service_icon = (LinearLayout) convertView.findViewById(R.id.ll_service_icon);
			holder.iv_service_icon = (RoundImageViewByXfermode) convertView.findViewById(R.id.iv_service_icon);
			holder.tv_service_title = (TextView) convertView.findViewById(R.id.tv_service_title);
			holder.tv_service_content = (TextView) convertView.findViewById(R.id.tv_service_content);
			holder.tv_service_company = (TextView) convertView.findViewById(R.id.tv_service_company);
			holder.ll_delete = (LinearLayout) convertView.findViewById(R.id.ll_delete);
			holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		serviceItem = (ServiceItem) getList().get(position);
		holder.tv_service_title.setText(serviceItem.getServiceTitle());
		// The content text is hidden on every row.
		holder.tv_service_content.setVisibility(View.GONE);
		holder.tv_service_company.setText(serviceItem.getCompany());
		// The icon container is shown only for a non-null, non-empty image URL. The loader is
		// still called either way, so an empty URL gets the default image.
		if(serviceItem.getImg() != null && !serviceItem.getImg().equals("")){
			holder.ll_service_icon.setVisibility(View.VISIBLE);
		}else{
			holder.ll_service_icon.setVisibility(View.GONE);
		}
		myImageLoader.displayImage(serviceItem.getImg(), holder.iv_service_icon,options);
		
		if(isDeleteIconHide){
			holder.ll_delete.setVisibility(View.GONE);
		}else{
			holder.ll_delete.setVisibility(View.VISIBLE);
		}
		
		// A new listener is set on each bind. setPositionx captures the position being bound, so a
		// recycled row reports its current position rather than an old one.
		holder.ll_delete.setOnClickListener(new View.OnClickListener() {
			private int positionx;
			
			public View.OnClickListener setPositionx(int position) {
				positionx = position;
				return this;
			}

			@Override
			public void onClick(View v) {
				callBack.deleteItem(positionx);
			}
		}.setPositionx(position));
		return convertView;
	}
	
	private class Holder{
		LinearLayout ll_service_icon;
		RoundImageViewByXfermode iv_service_icon;
		TextView tv_service_title;
		TextView tv_service_content;
		TextView tv_service_company;
		LinearLayout ll_delete;
		ImageView iv_delete;
	}

	public boolean isDeleteIconHide() {
		return isDeleteIconHide;
	}

	public void setDeleteIconHide(boolean isDeleteIconHide) {
		this.isDeleteIconHide = isDeleteIconHide;
	}
	
	/**
	 * deleteItem receives the adapter position of the tapped row; removing the item and refreshing
	 * the list is left to the implementer.
	 */
	public interface CallBack{
		public void deleteItem(int position);
	}
}
