/*
 * Lists capital documents of one of two model types, chosen by the tag passed to the constructor:
 * with "publicFile" the rows are CapitalPublicFile, and with "privateFile" they are
 * CapitalPrivateFileInfo. getView reuses a Holder with the name label and the type icon, then
 * passes it to the matching init method. That method shows the name and picks an icon from the
 * text after the last dot. With any other tag, getView binds nothing, so the row stays as inflated
 * or as it was last bound.
 */
package com.hq88.celsp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hq88.celsp.R;
import com.hq88.celsp.adapter.base.AdapterBase;
import com.hq88.celsp.model.CapitalPrivateFileInfo;
import com.hq88.celsp.model.CapitalPublicFile;

import java.util.List;

public class AdapterCapitalFile extends AdapterBase {

    /**
     * Must be non-null and equal to one of the two constants; it must also match the list's
     * element type, or the cast in the init method fails.
     */
    private String tag;
    private static final String PUBLIC = "publicFile";
    private static final String PRIVATE = "privateFile";
    /**
     * Rebound on every call to initPrivateFile; it holds only the last private row.
     */
    private CapitalPrivateFileInfo privateFile;
    private static final String DOC = "doc";
    private static final String PPT = "ppt";
    private static final String PDF = "pdf";
    private static final String XLS = "xls";
    private CapitalPublicFile publicFile;

    public AdapterCapitalFile(Context pContext, List pList, String tag) {
        super(pContext, pList);
        this.tag = tag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = mLayoutInflater.inflate(R.layout.include_item_capital_file, null);
            holder.tv_file_name = (TextView) convertView.findViewById(R.id.txt_file_name);
            holder.iv_icon_type = (ImageView) convertView.findViewById(R.id.iv_file_type);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (tag.equals(PUBLIC)) {
            initPublicFile(holder, position);

        } else if (tag.equals(PRIVATE)) {
            initPrivateFile(holder, position);
        }

        return convertView;
    }


    private void initPublicFile(Holder holder, int position) {
        publicFile = (CapitalPublicFile) getList().get(position);
        holder.tv_file_name.setText(publicFile.getPublicDautmName());
        String type = checkFileType(publicFile.getPublicDautmName());
        // Matching is exact and case-sensitive: "pdf" matches, but "PDF" and "docx" do not. When
        // nothing matches, no icon is set, so the ImageView keeps what it already showed,
        // including the icon of a recycled row.
        if (type != null) {

            if (type.equals(DOC)) {
                holder.iv_icon_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_doc));
            } else if (type.equals(PDF)) {
                holder.iv_icon_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_pdf));
            } else if (type.equals(PPT)) {
                holder.iv_icon_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_ppt));
            } else if (type.equals(XLS)) {
                holder.iv_icon_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_xls));
            }
        }
    }

    private void initPrivateFile(Holder holder, int position) {
        privateFile = (CapitalPrivateFileInfo) getList().get(position);
        holder.tv_file_name.setText(privateFile.getDautmName());
        String type = checkFileType(privateFile.getDautmName());
        // Same extension-to-icon mapping as the public branch, applied to the private file's name.
        if (type != null) {

            if (type.equals(DOC)) {
                holder.iv_icon_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_doc));
            } else if (type.equals(PDF)) {
                holder.iv_icon_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_pdf));
            } else if (type.equals(PPT)) {
                holder.iv_icon_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_ppt));
            } else if (type.equals(XLS)) {
                holder.iv_icon_type.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_xls));
            }
        }
    }

    private class Holder {
        TextView tv_file_name;
        ImageView iv_icon_type;
    }

    /**
     * Splits on a literal dot and returns the last piece. For example, "plan.v2.pdf" gives "pdf",
     * and "readme" comes back whole. A name made only of dots splits to an empty array and gives
     * null. The name must be non-null.
     */
    private String checkFileType(String name) {
        String type = null;
        String things[] = name.split("\\.");
        if (things.length >= 1) {
            type = things[things.length - 1];
        }
        return type;
    }
}
