/*
 * Builds a confirmation dialog with a title, content text and sure/cancel buttons, which show
 * default labels until the setters replace them. The one-argument constructor wires the cancel
 * button to this dialog's own onClick, which cancels it. setCancleListener replaces that handler,
 * so a custom one must close the dialog itself. The sure button has no handler until
 * setSureListener.
 */
package com.hq88.celsp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hq88.celsp.R;

/**
 *@desc:提示的自定义弹出对话框
 */
public class SureCancelDialog extends Dialog implements View.OnClickListener {
	private String sureDelteStr = "确定";
	private String cancleDeleteStr = "取消";
	private TextView dialogMsg,contentTV;
	private TextView sureDelteTV,cancleDeleteTV;

	public SureCancelDialog(Context context) {
		super(context, R.style.select_sex_Theme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.sure_cancel_dialog, null);
		contentTV = (TextView) view.findViewById(R.id.content);
		dialogMsg = (TextView) view.findViewById(R.id.dialogMsg);
		sureDelteTV = (TextView) view.findViewById(R.id.sureDelete);
		cancleDeleteTV = (TextView) view.findViewById(R.id.cancelDelete);
		sureDelteTV.setText(sureDelteStr);
		cancleDeleteTV.setText(cancleDeleteStr);
		cancleDeleteTV.setOnClickListener(this);
		setContentView(view);
	}
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Dialog.cancel notifies any registered OnCancelListener and dismisses the dialog.
        case R.id.cancelDelete:
            if (this != null) {
                this.cancel();
            }
            break;

        }
	}
	
	/**
	 * Only sets the theme: no layout is inflated and no views are bound, so the setters below need
	 * the one-argument constructor.
	 */
	public SureCancelDialog(Context context, int defStyle) {
		super(context, defStyle);
	}
	
	public void setTitle(String areYouSureStr) {
		dialogMsg.setText(areYouSureStr);
	}
	
	public void setSure(String sureDelteStr){
		sureDelteTV.setText(sureDelteStr);
	}
	
	public void setCancle(String cancleDeleteStr){
		cancleDeleteTV.setText(cancleDeleteStr);
	}
	public void setContent(String content){
		contentTV.setText(content);
	}
	public void setSureListener(android.view.View.OnClickListener myListener) {
		sureDelteTV.setOnClickListener(myListener);
	}

	public void setCancleListener(
			android.view.View.OnClickListener myListener) {
		cancleDeleteTV.setOnClickListener(myListener);
	}


}
