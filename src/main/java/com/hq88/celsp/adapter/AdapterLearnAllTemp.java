/*
 * Shows courses as two-column cards with a 16:9 cover, a watch count and a title. The constructor
 * sizes the cover from the screen width once and builds the image options. getView inflates
 * item_learn_all_temp, fixes the cover height on new views, and caches the views in a Holder. The
 * cover ImageView's tag remembers the last URL, so an unchanged image is not reloaded.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.model.CourseList;
import com.hq88.celsp.utility.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class AdapterLearnAllTemp extends AdapterBase {

    private int width;
    private int height;

    public AdapterLearnAllTemp(Context pContext, List pList) {
        super(pContext, pList);
        WindowManager wm = (WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE);
        // The width is half the screen minus 30 pixels, so 1080 gives 510. The height is that
        // width times 9/16, truncated to an int, so 510 gives 286.
        width = wm.getDefaultDisplay().getWidth() / 2 - 30;
        height = (int) (width * (1 / 16F) * 9);

        // Uses the 16:9 placeholder while loading, for an empty URL and on failure.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.def_image_learn_16and9)
                .showImageOnFail(R.drawable.def_image_learn_16and9)
                .showImageOnLoading(R.drawable.def_image_learn_16and9)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = mLayoutInflater.inflate(R.layout.item_learn_all_temp, null);
            holder.tv_watch_count = (TextView) convertView.findViewById(R.id.tv_watch_count);
            holder.iv_main_img = (ImageView) convertView.findViewById(R.id.iv_main_img);
            holder.tv_all_temp_title = (TextView) convertView.findViewById(R.id.tv_all_temp_title);

            // Only the height is set; the width serves just to derive it.
            ViewGroup.LayoutParams lp = holder.iv_main_img.getLayoutParams();
            lp.height = height;//图片按16:9显示
            holder.iv_main_img.setLayoutParams(lp);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // getItem comes from the base adapter, and the element must be a CourseList.
        CourseList cl = (CourseList) getItem(position);

        // When StringUtils.isEmpty reports the URL empty, no load runs and a recycled card keeps
        // its old cover.
        if (!StringUtils.isEmpty(cl.getImg())) {
            // Loads only when the URL differs from the one tagged on this ImageView, so rebinding
            // the same course does not restart the request.
            if (!cl.getImg().equals(holder.iv_main_img.getTag())) {
                myImageLoader.displayImage(cl.getImg(), holder.iv_main_img, options);
                holder.iv_main_img.setTag(cl.getImg());
            }
        }

        // Appending "" passes a String, so the count shows as text rather than going to the int
        // overload of setText, which expects a resource id.
        holder.tv_watch_count.setText(cl.getStudyCount() + "");
        holder.tv_all_temp_title.setText(cl.getCourseName());

        return convertView;
    }


    private class Holder {
        TextView tv_watch_count;
        TextView tv_all_temp_title;

        ImageView iv_main_img;

    }
}
