/*
 * Shows capital members as rows with an avatar, name, position, company and a verification badge.
 * updata appends a page of items and refreshes the list; getView binds each item through a Holder
 * cached in the row's tag. The avatar ImageView's own tag remembers the last photo URL loaded into
 * it. Rebinding a row whose URL has not changed therefore skips a new load.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.model.CapitalMemberUserItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class AdapterCapitalMember extends AdapterBase {


    public AdapterCapitalMember(Context context, List list) {
        super(context, list);
    }

    /**
     * Shows head_default_big when the URL is empty or the load fails, and keeps loaded bitmaps in
     * memory and on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.head_default_big)
            .showImageOnFail(R.drawable.head_default_big)
            .cacheInMemory(true).cacheOnDisk(true)
            .build();

    /**
     * Appends rather than replaces, so calling it once per fetched page grows the list;
     * notifyDataSetChanged makes the list view redraw.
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
            holder.iv_bus_is_rz = (ImageView) convertView.findViewById(R.id.iv_bus_is_rz);
            holder.txt_postion = (TextView) convertView.findViewById(R.id.txt_postion);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();

        }

        CapitalMemberUserItem member = (CapitalMemberUserItem) getList().get(position);
        // For a null item nothing is bound, so a recycled view keeps the previous member's
        // content.
        if (member != null) {
            // A null photo always goes to the loader, which then shows the empty-URI default. A
            // non-null photo loads only when it differs from the URL tagged on this ImageView, for
            // example in a recycled view that last showed another member.
            if (member.getPhoto() == null || !member.getPhoto().equals(holder.iv_head.getTag())) {
                myImageLoader.displayImage(member.getPhoto(), holder.iv_head, options);
                holder.iv_head.setTag(member.getPhoto());
            }
            // Only the value 1 shows the badge; any other value hides it with GONE, which also
            // frees its space.
            if (member.getIsAttestation() == 1) {
                holder.iv_bus_is_rz.setVisibility(View.VISIBLE);
            } else{
                holder.iv_bus_is_rz.setVisibility(View.GONE);
            }
            holder.txt_bus_name.setText(member.getUserName());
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
