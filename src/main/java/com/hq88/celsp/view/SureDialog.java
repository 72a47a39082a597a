/*
 * Builds a one-button notice dialog with a message and a sure button, which shows a default label
 * until setSure replaces it. The button does nothing until setSureListener attaches a handler, and
 * the dialog closes only if that handler closes it.
 */
package com.hq88.celsp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hq88.celsp.R;

/**
 * @desc:提示的自定义弹出对话框
 */
public class SureDialog extends Dialog implements View.OnClickListener {
	private String sureDelteStr = "确定";
	private TextView dialogMsg;
	private TextView sureDelteTV;

	public SureDialog(Context context) {
		super(context, R.style.select_sex_Theme);
		View view = LayoutInflater.from(context).inflate(R.layout.sure_dialog,
				null);
		dialogMsg = (TextView) view.findViewById(R.id.dialogMsg);
		sureDelteTV = (TextView) view.findViewById(R.id.sureDelete);
		sureDelteTV.setText(sureDelteStr);
		setContentView(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		}

	}

	/**
	 * Only sets the theme, and the setters need the views bound by the one-argument constructor.
	 */
	public SureDialog(Context context, int defStyle) {
		super(context, defStyle);
	}

	public void setTitle(String areYouSureStr) {
		dialogMsg.setText(areYouSureStr);
	}

	public void setSure(String sureDelteStr) {
		sureDelteTV.setText(sureDelteStr);
	}

	public void setSureListener(android.view.View.OnClickListener myListener) {
		sureDelteTV.setOnClickListener(myListener);
	}


}
