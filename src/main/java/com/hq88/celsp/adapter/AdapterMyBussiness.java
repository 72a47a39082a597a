/*
 * Renders a list of a user's business posts. For each item whose business uuid is neither null nor
 * the text "null", it inflates or reuses a row and fills in the post text, release time and
 * images; any other item becomes a plain centred TextView showing only its content. The post text
 * starts at 4 lines or 45 lines, and the expand and collapse controls are shown or hidden after
 * layout, using posted runnables that read the real line count. One image is sized to its aspect
 * ratio and capped at two-thirds of the screen width, while several images go into a grid with its
 * own adapter. Clicks on grid items, the single image and the delete icon are passed on through
 * CallBack, with the row position where needed.
 */
package com.hq88.celsp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.model.BussinesListInfo;
import com.hq88.celsp.model.BussinessListImgPathInfo;
import com.hq88.celsp.view.MyCollegeGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class AdapterMyBussiness extends AdapterBase implements View.OnClickListener{
	/**
	 * Backing list for getList, getCount and getItem; setList replaces the reference and addList
	 * appends to it in place.
	 */
	private List mlist;
	private List<BussinesListInfo> bussinesInfoList;
	private List<BussinessListImgPathInfo> picList;
	/**
	 * Written by the post-layout line-count checks: true when the detail text has more than 9
	 * lines, false otherwise.
	 */
	private boolean isLongSign;
	private CallBack mCallBack;
	private AdapterBussinessPublishPhotoShow adapterBp;
	/**
	 * Starts at 0, so the first bind posts a read of the detail text's width. The single-image
	 * branch then overwrites it with the screen width.
	 */
	private int picGridViewLength = 0;
	/**
	 * Holds whichever item was bound last, because getView reassigns it on every call; the
	 * listeners read the captured holder and position rather than this field.
	 */
	private BussinesListInfo bussinesInfo;
	private Activity activitySFC;
	public AdapterMyBussiness(Context pContext, List pList,CallBack mCallBack) {
		super(pContext, pList);
		this.mContext = pContext;
		mlist = pList;
		this.mCallBack = mCallBack;
		
		// A missing URI or a failed load shows head_default, images are cached in memory and on
		// disk, and each loaded bitmap fades in over 50 ms.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.head_default).
		showImageOnFail(R.drawable.head_default).
		cacheInMemory(true).
		cacheOnDisk(true).
		displayer(new FadeInBitmapDisplayer(50)).
		build();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder ;
		View view ;
		// Every list entry must be a BussinesListInfo, or this cast throws.
		bussinesInfo = (BussinesListInfo)getList().get(position);
		if (bussinesInfo.getBusinessUuid() != null
				&& !bussinesInfo.getBusinessUuid().equals("null")) {
			// A recycled fallback row carries no holder, so it is not reused for an item.
			if (convertView == null || convertView.getTag() == null){
				convertView = mLayoutInflater.inflate(R.layout.item_my_business,null);
				holder = new Holder();
				
				holder.iv_icon_delete = (ImageView)convertView.findViewById(R.id.iv_icon_delete);
				holder.txt_bus_detail = (TextView)convertView.findViewById(R.id.txt_bus_detail);
				holder.txt_bus_circle_data = (TextView)convertView.findViewById(R.id.txt_bus_circle_data);
				holder.rl_bus_show_more = (RelativeLayout)convertView.findViewById(R.id.rl_bus_show_more);
				holder.gv_more_image = (MyCollegeGridView)convertView.findViewById(R.id.gv_more_image);
				holder.txt_bus_circle_data = (TextView)convertView.findViewById(R.id.txt_bus_circle_data);
				holder.ll_image = (RelativeLayout)convertView.findViewById(R.id.ll_image);
				holder.iv_one_image = (ImageView)convertView.findViewById(R.id.iv_one_image);

				holder.rl_bus_show_shouqi = (RelativeLayout)convertView.findViewById(R.id.rl_bus_show_shouqi);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			// isShowAll picks the starting state: 45 lines when expanded, 4 when collapsed.
			if (bussinesInfo.isShowAll==true) {
				holder.txt_bus_detail.setMaxLines(45);
				// Posted so it runs after layout; before layout the TextView has no Layout and
				// getLineCount returns 0.
				holder.txt_bus_detail.post(new Runnable() {
					@Override
					public void run() {
						
						//nl :：动态中内容行数
						int nl = holder.txt_bus_detail.getLineCount();
					// More than 3 lines means the text can be folded, so the collapse control
					// shows. For example, 6 lines shows collapse and hides more, while 2 lines
					// hides both.
					if (nl > 3) {
						holder.rl_bus_show_shouqi.setVisibility(View.VISIBLE);
						holder.rl_bus_show_more.setVisibility(View.GONE);
						
						if (nl > 9) {
						
							isLongSign = true;
						} else {
							isLongSign = false;
						}
					} else {
						holder.rl_bus_show_shouqi.setVisibility(View.GONE);
						holder.rl_bus_show_more.setVisibility(View.GONE);
					}
				}
			});
		}else {
			holder.txt_bus_detail.setMaxLines(4);
			holder.txt_bus_detail.post(new Runnable() {
				@Override
				public void run() {
					
					//nl :：动态中内容行数
					int nl = holder.txt_bus_detail.getLineCount();
				// Same threshold as the expanded case, but here the "more" control is shown,
				// because the text starts folded to 4 lines.
				if (nl > 3) {
					holder.rl_bus_show_shouqi.setVisibility(View.GONE);
					holder.rl_bus_show_more.setVisibility(View.VISIBLE);
						
					if (nl > 9) {
							
						isLongSign = true;
					} else {
						isLongSign = false;
					}
				} else {
					holder.rl_bus_show_shouqi.setVisibility(View.GONE);
					holder.rl_bus_show_more.setVisibility(View.GONE);
					}
				}
			});
		}
			// Expanding and collapsing only change the views. bussinesInfo.isShowAll is not
			// written, so a recycled row gets its state from the model again on its next bind.
			holder.rl_bus_show_more.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//展开
					holder.txt_bus_detail.setMaxLines(45);
					holder.rl_bus_show_more.setVisibility(View.GONE);
					holder.rl_bus_show_shouqi.setVisibility(View.VISIBLE);
									}
			});
			holder.rl_bus_show_shouqi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//收起
					holder.txt_bus_detail.setMaxLines(4);
					holder.rl_bus_show_more.setVisibility(View.VISIBLE);
					holder.rl_bus_show_shouqi.setVisibility(View.GONE);
				
				}
			});
		// An item with null or empty content has its detail text hidden entirely, not just
		// blanked.
		if (bussinesInfo.getBusinessContent() != null
				&& !bussinesInfo.getBusinessContent().equals("")) {
			holder.txt_bus_detail.setText(bussinesInfo.getBusinessContent());
			holder.txt_bus_detail.setVisibility(View.VISIBLE);
		} else {
			holder.txt_bus_detail.setText("");
			holder.txt_bus_detail.setVisibility(View.GONE);
		}
		
		holder.txt_bus_circle_data.setText(bussinesInfo.getReleaseTime());
		picList = bussinesInfo.getImgList();
		// The width is read inside a posted runnable, because getWidth is 0 until the view has
		// been laid out.
		if (picGridViewLength == 0) {
			holder.txt_bus_detail.post(new Runnable() {
				@Override
				public void run() {
					picGridViewLength = holder.txt_bus_detail.getWidth();
				}
			});
		}
		
		// The image area is shown only when the item has at least one image: one image gets a
		// sized ImageView and two or more get the grid.
		if (picList!=null&&picList.size()!=0) {
		
			holder.ll_image.setVisibility(View.VISIBLE);
			if (picList!=null&&picList.size()==1) {

						String path = "";
							
							// 400x600 is the fallback used when the width or height text is empty
							// or "0". Any other text goes through Integer.parseInt, which throws
							// on non-numeric input.
							int picwidth = 400;
							int picHeight = 600;
							if (!(picList.get(0).getPicWidth()).equals("")
									&& !(picList.get(0).getPicHeight())
											.equals("")
									&& !(picList.get(0).getPicHeight())
											.equals("0")
									&& !(picList.get(0).getPicWidth())
											.equals("0")) {
								picwidth = Integer
										.parseInt(picList.get(0).getPicWidth());
								picHeight = Integer.parseInt(picList.get(0).getPicHeight());
							}
							// 获取屏幕的宽
							WindowManager wm = (WindowManager) convertView.getContext().getSystemService(Context.WINDOW_SERVICE);
							
							picGridViewLength = wm.getDefaultDisplay().getWidth();
							// 定义一个最大值，做为图片要显示的最大宽度
							int maxLeangth = 2 * picGridViewLength / 3;
							int realWidth;
							int realHight;
							// 宽大于高的情况，图片要显示的宽度要以最大值为参考
							if (picwidth >= picHeight) {
								// 如果图片宽度大于最大宽度，就以最大宽度显示
								if (picwidth >= maxLeangth) {
									realWidth = maxLeangth;
									realHight = realWidth * picHeight
											/ picwidth;
								} else {
									// 如果图片宽度小于最大宽度，就以图片自身宽度显示
									realWidth = picwidth;
									realHight = realWidth * picHeight
											/ picwidth;
								}
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										realWidth, realHight);
								holder.iv_one_image.setLayoutParams(params);
							} else {
								// 以下同宽大于高
								if (picHeight >= maxLeangth) {
									realHight = maxLeangth;
									realWidth = realHight * picwidth
											/ picHeight;
								} else {
									realHight = picHeight;
									realWidth = realHight * picwidth
											/ picHeight;
								}
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										realWidth, realHight);
								holder.iv_one_image.setLayoutParams(params);
							}
						

					
					holder.iv_one_image.setVisibility(View.VISIBLE);
					holder.gv_more_image.setVisibility(View.GONE);
				

					 // The single view loads the thumbnail path from getMinImg, not a full-size
					 // image.
					 path =  picList.get(0).getMinImg();

					
				
					
					myImageLoader.displayImage(path, holder.iv_one_image,options);

				
				
			}else if (picList!=null&&picList.size()>1) {
				
				
				//图片大于1时，九宫格显示图片
				WindowManager wm = (WindowManager) convertView.getContext().getSystemService(Context.WINDOW_SERVICE);
				int realWidth = wm.getDefaultDisplay().getWidth();
				// The grid container is two-thirds of the screen width, with its height wrapping
				// its content.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(2 * realWidth / 3,LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.ll_image.setLayoutParams(params);
				
				holder.iv_one_image.setVisibility(View.GONE);
				holder.gv_more_image.setVisibility(View.VISIBLE);
				// A new grid adapter is built on every bind from this item's image list.
				adapterBp = new AdapterBussinessPublishPhotoShow(mContext, picList);
				holder.gv_more_image.setAdapter(adapterBp);
				
				
			}
		} else {
			holder.ll_image.setVisibility(View.GONE);
		}
		// Here position is the index of the tapped image inside the grid, not the row position.
		holder.gv_more_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mCallBack.executonImageGridClick(holder.gv_more_image, position);
				
				
			}
		});
		
		holder.iv_one_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCallBack.executOpenBigPicture(v);
			}
		});
		
		// The anonymous listener stores the row position through setPositionX, which returns the
		// listener itself so it can be passed straight to setOnClickListener. A tap on row 3 calls
		// executDeleteIten(3).
		holder.iv_icon_delete.setOnClickListener(new View.OnClickListener() {
			private int positionX;
			 public View.OnClickListener setPositionX( int positionX){
				 this.positionX=positionX;
			 return this;
			}
			@Override
			public void onClick(View v) {
				mCallBack.executDeleteIten(positionX);
			}
		}.setPositionX(position));
			// The item and its row position are attached to both image views, so a callback that
			// receives only the view can find them again.
			holder.gv_more_image.setTag(R.id.tag_first, bussinesInfo);
			holder.gv_more_image.setTag(R.id.tag_second, position);
			holder.iv_one_image.setTag(R.id.tag_first, bussinesInfo);
			holder.iv_one_image.setTag(R.id.tag_second, position);
			view = convertView;
		}else{
			// A new TextView is made on every call and given no tag, which is why the reuse check
			// at the top only accepts views that carry a Holder.
			view= new TextView(mContext);
			TextView tv =(TextView) view;
			tv.setTextSize(16);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(0xeeaaaaaa);
			tv.setText(bussinesInfo.getBusinessContent());
		}

		return view;
	}
	/**
	 * getList returns the same object as mlist, so the new items are appended to the backing list
	 * in place before the adapter is notified.
	 */
	public void addData(List<BussinesListInfo> pList) {
		bussinesInfoList = getList();
		bussinesInfoList.addAll(pList);
		setList(bussinesInfoList);
		notifyDataSetChanged();
	}
	/**
	 * Clears the list captured by the last addData call, which is the same object as the backing
	 * list. It does not call notifyDataSetChanged.
	 */
	public void removeData() {
		bussinesInfoList.clear();
	}
	/**
	 * Caches the row's child views in the view tag, so a recycled row skips findViewById.
	 */
	public class Holder{
		ImageView iv_one_image;
		RelativeLayout ll_image;
		MyCollegeGridView gv_more_image;
		RelativeLayout rl_bus_show_more;
		RelativeLayout rl_bus_show_shouqi;
		TextView txt_bus_detail;
		TextView txt_bus_circle_data;
		ImageView iv_icon_delete;
	}
	/**
	 * Implemented by the host. Of these methods, this adapter only ever calls
	 * executonImageGridClick, executOpenBigPicture, executDeleteIten and click.
	 */
	public interface CallBack{
		public void executonImageGridClick(View view,int position);
		public void executonOneImageClick(View view, String picPath, String big);
		public void executOpenBigPicture( View view);
		public void executonShouqi(View iv_shouqi, boolean isSign);
		public void executonZhankai(View txt_zhankai);
		public void executonLongClick(View view);
		public void executPutMoodTask(View view);
		public void executDeleteMoodTask(View view);
		public void executPutCommentTask(View view);
		public void executonCommentClick(View view, int position);
		public void executonCommentLongClick(View view, int position);	
	    public void executToHomePage( View view);
		public void click(View view);
		public void executPutOrDeleteLikeTask(View view);
		public void executDeleteIten(int positoin);
	}
	/**
	 * When the adapter itself is used as a click listener, every click is forwarded to
	 * CallBack.click.
	 */
	@Override
	public void onClick(View v) {
		mCallBack.click(v);
	}
	@Override
	public List getList() {
		return mlist;
	}
	@Override
	public void setList(List pList) {
		this.mlist=pList;
	}
	/**
	 * Appends without notifying; addData is the path that also refreshes the list.
	 */
	@Override
	public void addList(List pList) {		
		mlist.addAll(pList);
	}
	@Override
	public int getCount() {
		return mlist.size();
	}
	@Override
	public Object getItem(int pPosition) {
		return mlist.get(pPosition);
	}
	/**
	 * The position doubles as the id, so ids are not stable across inserts or removals.
	 */
	@Override
	public long getItemId(int pPosition) {
		return pPosition;
	}
}
