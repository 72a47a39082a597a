/*
 * Binds BussinesListInfo posts to list rows that show the author's avatar and details, the
 * expandable post text, a like count, and either one sized image or a grid of images fed by a
 * nested AdapterBussinessPublishPhotoShow. The flag passed in picks one of two row layouts and
 * decides whether avatar taps open ActivityMyPage and whether a delete icon is wired. getView
 * fills a reused Holder from the item at its position; the click listeners look the post up again
 * in mlist at click time and report actions through the caller's CallBack. The like button also
 * updates the row and the list item itself before calling back, so a later rebind shows the new
 * state. getView and the listeners share the field bussinesInfo, which holds whichever post was
 * read last.
 */
package com.hq88.celsp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.mine.ActivityMyPage;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.app.AppCelsp;
import com.hq88.celsp.model.BussinesListInfo;
import com.hq88.celsp.model.BussinessListImgPathInfo;
import com.hq88.celsp.utility.StringUtils;
import com.hq88.celsp.view.ExpandableTextView;
import com.hq88.celsp.view.MyCollegeGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 人脉圈的商圈适配器
 */
public class AdapterBussinessCircle extends AdapterBase implements
		View.OnClickListener {
	/**
	 * Keeps its own reference to pList in mlist; getList and setList are overridden to use that
	 * field, so this is the list that rows read and that addData extends.
	 */
	public AdapterBussinessCircle(Context pContext, List pList,
			CallBack mCallBack, String flag) {
		super(pContext, pList);
		mContext = pContext;
		mlist = pList;
		this.mCallBack = mCallBack;
		this.flag = flag;
		// 使用DisplayImageOption.Builder()创建DisplayImageOptions
		options = new DisplayImageOptions.Builder()
		// 设置图片Uri为空时显示的图片
				.showImageForEmptyUri(R.drawable.bg_buss_def_img)
				// 设置图片加载失败时显示的图片
				.showImageOnFail(R.drawable.bg_buss_def_img)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				.resetViewBeforeLoading(true)
				// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(50))// 淡入
				.build();// 构建完成
		// Avatar options: empty or failed URLs fall back to the large default head, and unlike the
		// post-image options no fade displayer or resetViewBeforeLoading is set.
		optionsHead = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.head_default_big)
				.showImageOnFail(R.drawable.head_default_big)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 回调接口
	 */
	public static interface CallBack {
		/** 点击事件 */
		public void click(View v);

		/** 回复某人 */
		public void executTalk(int position);

		/** 点赞 */
		public void executPraise(String businessUuid);

		/** 取消点赞 */
		public void executPraiseCancel(String businessUuid);

		/** 执行跳转到他人主页 */
		public void executToHomePage(View v);

		/** 执行收起 */
		public void executonShouqi(View v, boolean collapsed);

		/** 执行展开 */
		public void executonZhankai(View v);

		/** 执行点击评论事件 */
		public void executonCommentClick(View v, int flag);

		/** 执行点击评论长点击事件 */
		public void executonCommentLongClick(View v, int flag);

		/** 执行点击长点击事件 */
		public void executonLongClick(View v);

		/** 执行点击事件一张图片跳大图 */
		public void executOpenBigPicture(View v);

		/** 执行点击赞 */
		public void executPutOrDeleteLikeTask(View data);

		/** 执行发表评论 */
		public void executPutCommentTask(View data);

		/** 执行发表心情 */
		public void executPutMoodTask(View data);

		/** 执行删除心情 */
		public void executDeleteMoodTask(View data);

		/** 执行点击多图网格中的图片 */
		public void executonImageGridClick(View mAdapterBussinessPublishPhotoShow,
				int position);

		/**
		 * 删除一条条目
		 */
		public void executDeleteIten(String businessUuid);

		/** 执行点击一张图片事件 */
		public void executonOneImageClick(View oneImage, String path,
				String orgImgPath);

	}

	private boolean isLongSign;
	private List mlist;
	private DisplayImageOptions options; // DisplayImageOption是用于设置图片显示的类
	private DisplayImageOptions optionsHead; // DisplayImageOption是用于设置图片显示的类
	private List<BussinesListInfo> bussinesInfoList;
	private BussinesListInfo bussinesInfo;
	private List<BussinessListImgPathInfo> picList;
	private static final int IS_LOGIN = 2;
	private Activity activitySFC;
	private AdapterBussinessPublishPhotoShow adapterBp;
	private CallBack mCallBack;
	/**
	 * "FragmentBusiness" selects item_business and enables opening the author's page from the
	 * avatar; any other value selects item_business_mypage with a delete icon.
	 */
	private String flag;
	/**
	 * Read and written only through the accessor pair below; getView here does not consult it.
	 */
	private boolean mIsGridViewIdle = true;
	/**
	 * Screen width in pixels, refreshed on each single-image bind and used to cap the picture
	 * size.
	 */
	private int picGridViewLength = 0;

	/**
	 * iv_icon_delete is looked up only for the non-"FragmentBusiness" layout, so in the other
	 * layout it stays null and getView's null check then skips the delete listener.
	 */
	public class Holder {
		ImageView iv_head, img_bus_tag, iv_icon_delete, iv_one_image,
				iv_bus_is_rz;
		TextView txt_bus_name, txt_bus_comm, txt_bus_add, txt_bus_type,
				txt_bus_circle_data, txt_bus_talk;
		MyCollegeGridView gv_more_image;
		ExpandableTextView expand_text_view;
		RelativeLayout ll_image;
		View view_bussiness, view_bussiness_1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		bussinesInfo = (BussinesListInfo) getList().get(position);
		if (!bussinesInfo.getBusinessUuid().equals("null")) {
			String test = bussinesInfo.getBusinessUuid();
		}
		final Holder holder;
		// Since flag is set only in the constructor, a recycled view always has the layout this
		// adapter's flag selects, and its Holder matches it.
		if (convertView == null) {
			holder = new Holder();
			if (flag.equals("FragmentBusiness")) {
				convertView = mLayoutInflater.inflate(R.layout.item_business,
						null);
			} else {
				convertView = mLayoutInflater.inflate(
						R.layout.item_business_mypage, null);
				holder.iv_icon_delete = (ImageView) convertView
						.findViewById(R.id.iv_icon_delete);
			}
			holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.txt_bus_name = (TextView) convertView
					.findViewById(R.id.txt_bus_name);
			holder.txt_bus_comm = (TextView) convertView
					.findViewById(R.id.txt_bus_commay);
			holder.txt_bus_add = (TextView) convertView
					.findViewById(R.id.txt_bus_add);
			holder.img_bus_tag = (ImageView) convertView
					.findViewById(R.id.img_bus_tag);
			holder.txt_bus_type = (TextView) convertView
					.findViewById(R.id.txt_bus_type);
			holder.txt_bus_circle_data = (TextView) convertView
					.findViewById(R.id.txt_bus_circle_data);
			holder.gv_more_image = (MyCollegeGridView) convertView
					.findViewById(R.id.gv_more_image);
			holder.txt_bus_circle_data = (TextView) convertView
					.findViewById(R.id.txt_bus_circle_data);
			holder.txt_bus_talk = (TextView) convertView
					.findViewById(R.id.txt_bus_talk);
			holder.ll_image = (RelativeLayout) convertView
					.findViewById(R.id.ll_image);
			holder.iv_one_image = (ImageView) convertView
					.findViewById(R.id.iv_one_image);
			holder.view_bussiness = convertView
					.findViewById(R.id.view_bussiness);
			holder.view_bussiness_1 = convertView
					.findViewById(R.id.view_bussiness_1);
			holder.iv_bus_is_rz = (ImageView) convertView
					.findViewById(R.id.iv_bus_is_rz);
			holder.expand_text_view = (ExpandableTextView) convertView
					.findViewById(R.id.expand_text_view);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// 头像
		if (!StringUtils.isEmpty(bussinesInfo.getImg())) {
			myImageLoader.displayImage(bussinesInfo.getImg(), holder.iv_head,
					optionsHead);
		} else if (!StringUtils.isEmpty(bussinesInfo.getImagePath())) {
			myImageLoader.displayImage(bussinesInfo.getImagePath(),
					holder.iv_head, optionsHead);
		} else {
			// No avatar: the default head, which also cancels a load still pending for this row.
			myImageLoader.displayImage(null, holder.iv_head, optionsHead);
		}

		// The expand_text_view tag holds the uuid of the post whose text it shows. Text and
		// visibility are reset only when the view is bound to a different post, so rebinding the
		// same post leaves the expandable text as it was. view_bussiness is set again by the
		// picture branch below, which decides its final state.
		if (bussinesInfo.getBusinessUuid() != null) {
			if (!bussinesInfo.getBusinessUuid().equals(
					holder.expand_text_view.getTag())) {
				if (bussinesInfo.getBusinessContent() == null
						|| bussinesInfo.getBusinessContent().equals("")) {
					holder.expand_text_view.setText("");
					holder.expand_text_view.setVisibility(View.GONE);
					holder.view_bussiness.setVisibility(View.GONE);
					holder.view_bussiness_1.setVisibility(View.GONE);
				} else {
					holder.expand_text_view.setText(bussinesInfo.getBusinessContent());
					holder.expand_text_view.setVisibility(View.VISIBLE);
					holder.view_bussiness.setVisibility(View.VISIBLE);
					holder.view_bussiness_1.setVisibility(View.VISIBLE);
				}
			}
			holder.expand_text_view.setTag(bussinesInfo.getBusinessUuid());
		}
		holder.txt_bus_add.setText(bussinesInfo.getCompany());
		holder.txt_bus_name.setText(bussinesInfo.getTruename());
		holder.txt_bus_comm.setText(bussinesInfo.getPosition());

		// 1 shows the verified badge and 0 hides it; any other value leaves whatever visibility a
		// recycled row had before.
		if (bussinesInfo.getIsAttestation() == 1) {
			holder.iv_bus_is_rz.setVisibility(View.VISIBLE);
		} else if (bussinesInfo.getIsAttestation() == 0) {
			holder.iv_bus_is_rz.setVisibility(View.GONE);
		}
		holder.txt_bus_type.setText(bussinesInfo.getBusinessTypeName());
		holder.txt_bus_circle_data.setText(bussinesInfo.getReleaseTime());
		picList = bussinesInfo.getImgList();
		holder.txt_bus_talk.setText("赞(" + bussinesInfo.getPraiseNumber() + ")");
		// Same pattern for the like icon: 0 draws the plain icon, 1 the pressed one; setBounds is
		// required because setCompoundDrawables draws with the bounds already on the drawable,
		// unlike the WithIntrinsicBounds variant.
		if (bussinesInfo.getIsPraise() == 0) {
			Drawable drawableZAN = mContext.getResources().getDrawable(
					R.drawable.bg_buss_zan);
			drawableZAN.setBounds(0, 0, drawableZAN.getMinimumWidth(),
					drawableZAN.getMinimumHeight());
			holder.txt_bus_talk.setCompoundDrawables(drawableZAN, null, null,
					null);
		} else if (bussinesInfo.getIsPraise() == 1) {
			Drawable drawableZAN = mContext.getResources().getDrawable(
					R.drawable.bg_buss_zan_press);
			drawableZAN.setBounds(0, 0, drawableZAN.getMinimumWidth(),
					drawableZAN.getMinimumHeight());
			holder.txt_bus_talk.setCompoundDrawables(drawableZAN, null, null,
					null);
		}
		// Picture area: hidden when the post has no images, one sized ImageView for exactly one
		// image, the grid for two or more; view_bussiness follows this branch and overrides what
		// the text branch above set.
		if (picList != null && picList.size() != 0) // 有图片
		{
			holder.ll_image.setVisibility(View.VISIBLE);
			holder.view_bussiness.setVisibility(View.VISIBLE);
			if (picList != null && picList.size() == 1) // 仅仅一张
			{
				// Defaults are used when either size string is empty or "0"; other values go to
				// Integer.parseInt, which throws NumberFormatException on non-numeric text.
				int picWidth = 400;
				int picHeight = 600;
				if (picList.get(0).getPicWidth().equals("")
						|| picList.get(0).getPicHeight().equals("")
						|| picList.get(0).getPicHeight().equals("0")
						|| picList.get(0).getPicWidth().equals("0")) {
					picWidth = 400;
					picHeight = 600;
				} else {
					picWidth = Integer.parseInt(picList.get(0).getPicWidth());
					picHeight = Integer
							.parseInt(picList.get(0).getPicHeight());
				}
				WindowManager wm = (WindowManager) convertView.getContext()
						.getSystemService(Context.WINDOW_SERVICE);
				picGridViewLength = wm.getDefaultDisplay().getWidth();
				// The longer side is capped at two thirds of the screen width and the other side
				// scaled by integer division to keep the ratio; e.g. on a 1080 px screen the cap
				// is 720, a 1000x500 picture becomes 720x360, a 300x600 picture stays 300x600, and
				// the 400x600 default stays 400x600.
				int maxLeangth = picGridViewLength * 2 / 3;
				int realWidth ;
				int realHight ;
				// Square pictures take this branch, so with equal sides the width is the one
				// compared against the cap.
				if (picWidth >= picHeight) {
					if (picWidth >= maxLeangth) {
						realWidth = maxLeangth;
						realHight = picHeight * realWidth / picWidth;
					} else {
						realWidth = picWidth;
						realHight = picHeight * realWidth / picWidth;
					}
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(realWidth, realHight);
					holder.iv_one_image.setLayoutParams(params);
				} else {
					if (picHeight >= maxLeangth) {
						realHight = maxLeangth;
						realWidth = picWidth * realHight / picHeight;
					} else {
						realHight = picHeight;
						realWidth = picWidth * realHight / picHeight;
					}
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(realWidth, realHight);
					holder.iv_one_image.setLayoutParams(params);
				}
				holder.iv_one_image.setVisibility(View.VISIBLE);
				holder.gv_more_image.setVisibility(View.GONE);
				// The single image loads its small version from getMinImg with the post-image
				// options, which clear the recycled view before loading.
				String path = picList.get(0).getMinImg();
				myImageLoader.displayImage(path, holder.iv_one_image, options);
			} else if (picList != null && picList.size() > 1) // 多张并且大于1
			{
				// The grid area is three quarters of the screen width less 40 px, e.g. 770 px on a
				// 1080 px screen, with height following its content.
				WindowManager wm = (WindowManager) convertView.getContext()
						.getSystemService(Context.WINDOW_SERVICE);
				int screenWidth = wm.getDefaultDisplay().getWidth();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						screenWidth * 3 / 4 - 40,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.ll_image.setLayoutParams(params);
				holder.iv_one_image.setVisibility(View.GONE);
				holder.gv_more_image.setVisibility(View.VISIBLE);
				// A new grid adapter is built on every bind of a multi-image row, and its
				// constructor hands a fresh configuration to the ImageLoader singleton each time.
				adapterBp = new AdapterBussinessPublishPhotoShow(mContext,
						picList);
				holder.gv_more_image.setAdapter(adapterBp);
			}
		} else {
			holder.ll_image.setVisibility(View.GONE);
			holder.view_bussiness.setVisibility(View.GONE);
		}

		// Listeners are set again on each bind so a recycled view reports its current row; the
		// grid listener passes the grid view and the tapped index within the post's images.
		holder.gv_more_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				mCallBack.executonImageGridClick(holder.gv_more_image, pos);
			}
		});
		holder.iv_one_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallBack.executOpenBigPicture(v);
			}
		});
		// setPositionX returns the listener itself, so the row position is captured into a field
		// while the listener is built inline.
		if (holder.iv_icon_delete != null) {
			// 删除
			holder.iv_icon_delete
					.setOnClickListener(new View.OnClickListener() {
						private int positionX;

						public View.OnClickListener setPositionX(int positionX) {
							this.positionX = positionX;
							return this;
						}

						@Override
						public void onClick(View v) {
							// The post is looked up by position in mlist when tapped, so it is
							// whatever item sits at that index at click time.
							bussinesInfo = (BussinesListInfo) mlist
									.get(positionX);
							mCallBack.executDeleteIten(bussinesInfo
									.getBusinessUuid());
						}
					}.setPositionX(position));
		}

		holder.txt_bus_talk.setOnClickListener(new View.OnClickListener() {
			private int positionX;

			public View.OnClickListener setPositionX(int positionX) {
				this.positionX = positionX;
				return this;
			}

			@Override
			public void onClick(View v) {
				bussinesInfo = (BussinesListInfo) mlist.get(positionX);
				// Tourists are sent to ActivityLogin with a slide animation; that path casts
				// mContext to Activity, so the adapter must be built with an Activity context.
				if (!AppCelsp.getInstance().isTourist()) { // 登陆
					int publishPowe = AppCelsp.getInstance().getPublishPower();
					// Publish power 1 allows liking, 2 shows a locked-account toast, and any other
					// value ignores the tap.
					if (publishPowe == 1) {
						int isPraise = bussinesInfo.getIsPraise();
						// The row text and icon change at once and the list item is updated after
						// the callback, so the next getView for this post draws the same state
						// without a reload; e.g. 4 likes show 赞(5) and the item then stores 5 with
						// isPraise 1.
						if (isPraise == 0) { // 点赞
							holder.txt_bus_talk.setText("赞("
									+ (bussinesInfo.getPraiseNumber() + 1)
									+ ")");
							Drawable drawableZAN = mContext.getResources()
									.getDrawable(R.drawable.bg_buss_zan_press);
							drawableZAN.setBounds(0, 0,
									drawableZAN.getMinimumWidth(),
									drawableZAN.getMinimumHeight());
							holder.txt_bus_talk.setCompoundDrawables(
									drawableZAN, null, null, null);
							mCallBack.executPraise(bussinesInfo
									.getBusinessUuid());
							((BussinesListInfo) mlist.get(positionX)).setIsPraise(1);
							((BussinesListInfo) mlist.get(positionX)).setPraiseNumber(
									bussinesInfo.getPraiseNumber() + 1);
						} else if (isPraise == 1) { // 取消点赞
							// A count already at 0 is neither shown nor stored as -1; the icon and
							// isPraise still switch to not-liked.
							if (bussinesInfo.getPraiseNumber() - 1 >= 0) {
								holder.txt_bus_talk.setText("赞("
										+ (bussinesInfo.getPraiseNumber() - 1)
										+ ")");
								((BussinesListInfo) mlist.get(positionX))
										.setPraiseNumber(
												bussinesInfo.getPraiseNumber() - 1);
							}
							Drawable drawableZAN = mContext.getResources()
									.getDrawable(R.drawable.bg_buss_zan);
							drawableZAN.setBounds(0, 0,
									drawableZAN.getMinimumWidth(),
									drawableZAN.getMinimumHeight());
							holder.txt_bus_talk.setCompoundDrawables(
									drawableZAN, null, null, null);
							mCallBack.executPraiseCancel(bussinesInfo
									.getBusinessUuid());
							((BussinesListInfo) mlist.get(positionX)).setIsPraise(0);
						}
					} else if (publishPowe == 2) {
						Toast.makeText(mContext, "您的账户已被锁定！", 2000).show();
					}
				} else { // 未登陆
					mContext.startActivity(new Intent(mContext,
							ActivityLogin.class));
					((Activity) mContext).overridePendingTransition(
							R.anim.slide_up_in, R.anim.slide_down_out);
				}
			}
		}.setPositionX(position));
		// 点击头像进入该用户的个人主页
		holder.iv_head.setOnClickListener(new View.OnClickListener() {
			private int positionX;

			public View.OnClickListener setPositionX(int positionX) {
				this.positionX = positionX;
				return this;
			}

			@Override
			public void onClick(View v) {
				// Only with the "FragmentBusiness" flag does tapping the avatar open
				// ActivityMyPage, passing the author's user uuid and username as objectiveUuid and
				// objectiveUsername.
				if (flag.equals("FragmentBusiness")) {
					bussinesInfo = (BussinesListInfo) mlist.get(positionX);
					String objectiveUuid = bussinesInfo.getUserUuid();
					String objectiveUsername = bussinesInfo.getUsername();
					Intent intent_toMypage = new Intent(mContext,
							ActivityMyPage.class);
					intent_toMypage.putExtra("objectiveUuid", objectiveUuid);
					intent_toMypage.putExtra("objectiveUsername",
							objectiveUsername);
					mContext.startActivity(intent_toMypage);
				}

			}
		}.setPositionX(position));
		// The post and its position are stored on both image views under tag_first and tag_second,
		// so a CallBack that receives only the view can find which post and row it came from.
		holder.gv_more_image.setTag(R.id.tag_first, bussinesInfo);
		holder.gv_more_image.setTag(R.id.tag_second, position);
		holder.iv_one_image.setTag(R.id.tag_first, bussinesInfo);
		holder.iv_one_image.setTag(R.id.tag_second, position);
		return convertView;
	}

	/**
	 * Appends to the list held in mlist in place, sets it back and redraws; bussinesInfoList keeps
	 * that list for removeData.
	 */
	public void addData(List<BussinesListInfo> pList) {
		bussinesInfoList = this.getList();
		bussinesInfoList.addAll(pList);
		this.setList(bussinesInfoList);
		notifyDataSetChanged();
	}

	/**
	 * Empties the list saved by the last addData without calling notifyDataSetChanged, so the
	 * caller must refresh the view; addData has to have run first because only it sets this field.
	 */
	public void removeData() {
		bussinesInfoList.clear();
	}

	/**
	 * Forwards any click the adapter is registered for directly to CallBack.click.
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
		this.mlist = pList;
	}

	@Override
	public Object getItem(int pPosition) {
		return mlist.get(pPosition);
	}

	@Override
	public long getItemId(int pPosition) {
		// The row position doubles as the id, so ids are not stable across inserts or removals.
		return pPosition;
	}

	public boolean ismIsGridViewIdle() {
		return mIsGridViewIdle;
	}

	public void setmIsGridViewIdle(boolean mIsGridViewIdle) {
		this.mIsGridViewIdle = mIsGridViewIdle;
	}

	/**
	 * Maps each char 12288 to a space (32) and shifts each char strictly between 65280 and 65375
	 * down by 65248, e.g. 65281 becomes 33; other chars are kept, and a null input throws
	 * NullPointerException at toCharArray.
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}

			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
}
