/*
 * Binds article items into cards, each with a rounded-corner cover image, a play overlay, a title,
 * a type, a view count and a creation time. The constructor works out a cover size from the
 * display width minus SigbitAppUtil.dpTopx(mContext, 30.0f), with half that width as the height.
 * Newly inflated rows get that size. The cover's tag holds the last loaded URL, so rebinding with
 * the same image is skipped. New pages are appended through updata.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.utility.SigbitAppUtil;
import com.hq88.huanxin.applib.model.ArticleNewListInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class AdapterLearnOffline extends AdapterBase {
	private Context context;
	/**
	 * This class keeps its own options, set up with rounded corners of radius 10 and the same
	 * placeholder for loading, empty and failed images.
	 */
	private DisplayImageOptions options;
    private int width;
	private int height;
	public AdapterLearnOffline(Context pContext, List list) {
		super(pContext, list);
		this.context = pContext;
		 options = new DisplayImageOptions.Builder()
         .showImageForEmptyUri(R.drawable.service_img_default) // 设置图片Uri为空或是错误的时候显示的图片
         .showImageOnFail(R.drawable.service_img_default) // 设置图片加载/解码过程中错误时候显示的图片
         .showImageOnLoading(R.drawable.service_img_default)
         .displayer(new RoundedBitmapDisplayer(10))
         .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
         .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
         .build(); // 构建完成
		 WindowManager wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
		 width = wm.getDefaultDisplay().getWidth();		 
		 // Subtracts the value SigbitAppUtil.dpTopx returns for 30. For example, if it returns 90
		 // on a 1080-pixel display, the width becomes 990 and the height 495.
		 width -=SigbitAppUtil.dpTopx(mContext, 30.0f);
		 height = (int) (width * 1.0f / 2);
	}
	
	/**
	 * Adds the page to the existing items instead of replacing them, then redraws the list.
	 */
	public void updata(List<ArticleNewListInfo> list){
		addList(list);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		Holder holder = null;
		if (view == null) {
			holder = new Holder();
			view = mLayoutInflater.inflate(R.layout.item_learn_new, null);
			holder.item_iv_capital = (ImageView) view.findViewById(R.id.item_iv_capital);
			holder.item_tv_new_name = (TextView) view.findViewById(R.id.item_tv_new_name);
			holder.tv_new_type = (TextView) view.findViewById(R.id.tv_new_type);
			holder.item_tv_new_num = (TextView) view.findViewById(R.id.item_tv_new_num);
			holder.item_tv_new_time = (TextView) view.findViewById(R.id.item_tv_new_time);
			holder.iv_learn_list_play = (ImageView) view.findViewById(R.id.iv_learn_list_play);

			ViewGroup.LayoutParams lp = holder.item_iv_capital.getLayoutParams();
			lp.width = width;
			lp.height = height;
			holder.item_iv_capital.setLayoutParams(lp);

			// Passes the same LayoutParams object to both views, so the play overlay always has
			// the same width and height as the cover it sits on.
			holder.iv_learn_list_play.setLayoutParams(lp);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		ArticleNewListInfo bean = (ArticleNewListInfo) getList().get(position);
		if (bean != null) {
			// The URL is compared with the cover's tag so a recycled view that already shows this
			// image is not loaded again. The tag is then updated to the new URL.
			if (!bean.getImgsrc().equals(holder.item_iv_capital.getTag())) {
				myImageLoader.displayImage(bean.getImgsrc(),
						holder.item_iv_capital, options);
				holder.item_iv_capital.setTag(bean.getImgsrc());
			}
			// Only an article type of exactly "1" shows the play overlay. The else branch hides it
			// again on recycled rows.
			if (bean.getArticleType().equals("1")) {
				holder.iv_learn_list_play.setVisibility(View.VISIBLE);
			} else {
				holder.iv_learn_list_play.setVisibility(View.GONE);
			}

			holder.item_tv_new_name.setText(bean.getTitle());
			holder.tv_new_type.setText(bean.getArticleTypeName());
			holder.item_tv_new_num.setText(bean.getViews());
			holder.item_tv_new_time.setText(bean.getCreateTime());

		}
		return view;
	}

	private class Holder {
		private ImageView item_iv_capital;
		private TextView item_tv_new_name, item_tv_new_num, item_tv_new_time,tv_new_type;
		private ImageView iv_learn_list_play;
	}
}
