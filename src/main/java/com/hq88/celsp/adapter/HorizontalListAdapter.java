/*
 * Feeds a horizontal strip of user avatars, at most seven, from the inherited list. Tapping an
 * avatar opens ActivityMyPage for that user's uuid. Each item inflates activity_image_view and is
 * recycled through a ViewHolder.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.mine.ActivityMyPage;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.model.UserList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/** 
* @ClassName: HorizontalListAdapter 
* @Description: 通讯录中首页头像列表
*/
public class HorizontalListAdapter extends AdapterBase {
	private Context mContext;

	public HorizontalListAdapter(Context pContext, List pList) {
		super(pContext, pList);
		this.mContext = pContext;
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.head_default_big) //路径为空的图片  
		.showImageOnFail(R.drawable.head_default_big) // 加载图片出现问题，会显示该图片 
		.showImageOnLoading(R.drawable.head_default_big)
		.cacheInMemory(true) // 加载图片时会在内存中加载缓存
		.cacheOnDisc(true) // 加载图片时会在磁盘中加载缓存
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.build(); // 创建配置过得DisplayImageOption对象
		
		
	}
	public void addUpdata(ArrayList<UserList> list) {
		addList(list);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		int size;
		if(getList() == null){
			size =0;
		}else if(getList().size()<7){
			size = getList().size();
		}else{
			size = 7;
		}
		return size;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final UserList  listItem = (UserList)getList().get(position);
		
		if (convertView == null) {
			holder = new ViewHolder();  
			// Inflating with the parent but attachToRoot false lets the layout params from the XML
			// apply without adding the view to the parent here.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_image_view, parent, false);
			holder.image=(ImageView) convertView.findViewById(R.id.image);  
			convertView.setTag(holder);  
        }else{  
        	holder=(ViewHolder)convertView.getTag();  
        }
		
		// With a null image URL no load is started, and the view keeps whatever it displayed last.
		if(listItem.getUserImg() !=null){
			myImageLoader.displayImage(listItem.getUserImg(),holder.image, options);
		}
	
		// listItem is final, so the listener captures the user bound in this call.
		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				String objectiveUuid = listItem.getUserUuid();
				intent.putExtra("objectiveUuid", objectiveUuid);
				intent.setClass(mContext,ActivityMyPage.class);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	class ViewHolder{  
        public ImageView image; 
       
    }
}
