/*
 * Lists saved contacts with an avatar, true name, position, company and verification badge, in the
 * item_captial_member row layout. updata appends items and refreshes; getView binds each
 * CapitalMemberUserItem through a Holder kept in the row's tag. The avatar is requested on every
 * bind, and the image options clear the view first and then fade the new bitmap in.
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

public class AdapterCollectContacts extends AdapterBase {


    public AdapterCollectContacts(Context context, List list) {
        super(context, list);
    }

    /**
     * head_default_big covers loading, an empty URL and failure. RGB_565 stores two bytes per
     * pixel instead of four, IN_SAMPLE_INT decodes with an integer sample size to cut memory, and
     * each loaded image fades in over 500 ms.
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
     * Adds to the existing list and redraws; nothing here replaces or clears it.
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

        CapitalMemberUserItem member = (CapitalMemberUserItem) getList().get(position);
        if (member != null) {
            // There is no URL tag check here, so every bind starts a load, which
            // resetViewBeforeLoading blanks first. A null path skips the call, so the recycled
            // avatar stays.
            if(member.getImagePath() != null)
                myImageLoader.displayImage(member.getImagePath(), holder.iv_head, options);
            if (member.getIsAttestation() == 1) {
                holder.iv_bus_is_rz.setVisibility(View.VISIBLE);
            } else {
                holder.iv_bus_is_rz.setVisibility(View.GONE);
            }
            // Reads getTrueName and getImagePath, while AdapterCourseMember reads getUserTrueName
            // and getUserImg from the same model.
            holder.txt_bus_name.setText(member.getTrueName());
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
