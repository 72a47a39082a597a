/*
 * Shows friends as item_friend_list rows with an avatar, real name, bracketed position and
 * company, and wires three actions on each row. Tapping the page area opens ActivityMyPage for
 * that friend, and long-pressing it passes the friend's uuid, username and position to the
 * CallBack given at construction. Tapping the chat area opens ChatActivity with the friend's
 * details. Views are recycled through a ViewHolder in the tag, and listeners are attached again on
 * each bind so they refer to the row's current position.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.mine.ActivityMyPage;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.model.FriendListItem;
import com.hq88.celsp.view.CircleImageView;
import com.hq88.huanxin.chatuidemo.activity.ChatActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/** 
* @ClassName: FriendListAdapter 
* @Description: 好友列表适配器
*/
public class FriendListAdapter extends AdapterBase {
	private Context context;
	/**
	 * Called on every long press, so the callBack given to the constructor must be non-null for
	 * long presses to work.
	 */
	private CallBack mCallBack;
	/**
	 * Holds only the item bound most recently by getView; the click listeners read the list again
	 * by position instead, because by click time this field may belong to another row.
	 */
	private FriendListItem friend;
	public FriendListAdapter(Context pContext, List pList,CallBack callBack) {
		super(pContext, pList);
		this.context = pContext;
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.head_default_big) //路径为空的图片  
				.showImageOnFail(R.drawable.head_default_big) // 加载图片出现问题，会显示该图片 
				.cacheInMemory(true) // 加载图片时会在内存中加载缓存
				.cacheOnDisc(true) // 加载图片时会在磁盘中加载缓存
				.bitmapConfig(Bitmap.Config.RGB_565)  
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)  
				.resetViewBeforeLoading(true)  
				.displayer(new FadeInBitmapDisplayer(500)) // 淡入   
				.build(); // 创建配置过得DisplayImageOption对象  
		this.mCallBack = callBack;
	}

	public void addUpdata(ArrayList<FriendListItem> list) {
		addList(list);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_friend_list, null);
			viewHolder.view_myfriend_myHead = (CircleImageView) convertView.findViewById(R.id.view_myfriend_myHead);
			viewHolder.tv_myfriend_name = (TextView)convertView.findViewById(R.id.tv_myfriend_name);
			viewHolder.tv_company_name = (TextView)convertView.findViewById(R.id.tv_company_name);
			viewHolder.tv_myfriend_position=(TextView)convertView.findViewById(R.id.tv_myfriend_position);
			viewHolder.rl_open_page = (RelativeLayout)convertView.findViewById(R.id.rl_open_page);
			viewHolder.rl_open_chat = (RelativeLayout)convertView.findViewById(R.id.rl_open_chat);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		friend = (FriendListItem) getItem(position);

		if (friend != null) {
			myImageLoader.displayImage(friend.getImg(),
					viewHolder.view_myfriend_myHead, options);
			viewHolder.tv_myfriend_name.setText(friend.getTruename());//真实姓名
			// The position is wrapped in full-width brackets, so a position of "CEO" displays as
			// "（CEO）".
			viewHolder.tv_myfriend_position.setText("（"+friend.getPosition() +"）");//公司职位
			viewHolder.tv_company_name.setText(friend.getCompany());//公司名称
			  
		}
		
		// Replacing the listener on every bind is what keeps a recycled row from opening the
		// previous friend's page.
		viewHolder.rl_open_page.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent_toMypage = new Intent(context,ActivityMyPage.class);
				intent_toMypage.putExtra("objectiveUuid", ((FriendListItem) getItem(position)).getUserUuid());
				intent_toMypage.putExtra("objectiveUsername", ((FriendListItem) getItem(position)).getUsername());
				context.startActivity(intent_toMypage);
			}
		});

		//长按监听
		viewHolder.rl_open_page.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				String uuid = ((FriendListItem) getItem(position)).getUserUuid();
				String name = ((FriendListItem) getItem(position)).getUsername();
				// Returning true consumes the long press, so the click listener on the same view
				// does not also fire.
				mCallBack.OnItemLoonClick(v, uuid, name, position);
				return true;
			}
		});
		
		//和自己好友聊天
		viewHolder.rl_open_chat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ChatActivity.class);	
				// The username is sent as both the chat user id and the receiving phone, along
				// with the avatar, real name and uuid.
				intent.putExtra("userId", ((FriendListItem) getItem(position)).getUsername());
				intent.putExtra("recivePhone", ((FriendListItem) getItem(position)).getUsername());
				intent.putExtra("reciveImage", ((FriendListItem) getItem(position)).getImg());
				intent.putExtra("reciveTrueName", ((FriendListItem) getItem(position)).getTruename());
				intent.putExtra("reciveuuid", ((FriendListItem) getItem(position)).getUserUuid());
				context.startActivity(intent);	
			}
		});
		return convertView;
	}

	private class ViewHolder {
		CircleImageView view_myfriend_myHead;
		TextView tv_myfriend_name;
		TextView tv_myfriend_position;
		TextView tv_company_name;
		RelativeLayout rl_open_page;
		RelativeLayout rl_open_chat;
	}

	/**
	 * Receives the pressed view, the friend's uuid and username, and the list position.
	 */
	public interface CallBack {
		void OnItemLoonClick(View view, String uuid, String username,int position);
	}
}
