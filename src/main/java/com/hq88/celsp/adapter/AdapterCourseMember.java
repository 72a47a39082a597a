/*
 * Lists course members with an avatar, true name, position, company and verification badge in the
 * item_captial_member row. updata appends CapitalMemberUserItem pages and refreshes; getView binds
 * each one through a Holder stored in the row's tag. The avatar comes from getUserImg on every
 * bind; the view is cleared first and the bitmap fades in over 500 ms.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.model.CapitalMemberUserItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class AdapterCourseMember extends AdapterBase {

    public AdapterCourseMember(Context context, List list) {
        super(context, list);
    }
    /**
     * Uses head_default_big while loading, for an empty URL and on failure. RGB_565 halves the
     * memory per pixel compared with ARGB_8888, and IN_SAMPLE_INT decodes with an integer sample
     * size.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.head_default_big)
            .showImageOnFail(R.drawable.head_default_big)
            .showImageOnLoading(R.drawable.head_default_big)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .resetViewBeforeLoading(true)//设置在下载过程中重置ImageView
            .displayer(new FadeInBitmapDisplayer(500))// 淡入
            .build();
    /**
     * Appends to the current list, never replaces it, then asks the list view to redraw.
     */
    public void updata(List<CapitalMemberUserItem> list) {
        addList(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = mLayoutInflater.inflate(R.layout.item_captial_member, null);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.txt_bus_name = (TextView) convertView.findViewById(R.id.txt_bus_name);
            holder.txt_bus_add = (TextView) convertView.findViewById(R.id.txt_bus_add);
            holder.txt_postion = (TextView) convertView.findViewById(R.id.txt_postion);
            holder.iv_bus_is_rz = (ImageView) convertView.findViewById(R.id.iv_bus_is_rz);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();

        }
        // The element must be a CapitalMemberUserItem; any other type fails this cast.
        CapitalMemberUserItem member = (CapitalMemberUserItem) getList().get(position);
        if (member != null) {
            // Loads without comparing against the previous URL, so each bind restarts the request;
            // a null URL skips the load and the old avatar stays.
            if(member.getUserImg() != null)
                myImageLoader.displayImage(member.getUserImg(), holder.iv_head, options);
            // The badge is visible only for the value 1; any other value sets it to GONE, which
            // removes its space from the row.
            if (member.getIsAttestation() == 1) {
                holder.iv_bus_is_rz.setVisibility(View.VISIBLE);
            } else {
                holder.iv_bus_is_rz.setVisibility(View.GONE);
            }
            holder.txt_bus_name.setText(member.getUserTrueName());
            holder.txt_postion.setText(member.getPosition());
            holder.txt_bus_add.setText(member.getCompanyName());
        }
        return convertView;
    }


    private class Holder {
        private ImageView iv_head;
        private TextView txt_bus_name;
        private TextView txt_bus_add;
        private ImageView iv_bus_is_rz;
        private TextView txt_postion;
    }
}
