/*
 * Offers two options, each a row holding a label and a check box. The caller sets both labels and
 * check states and registers one click handler per row. The dialog neither updates the boxes nor
 * closes itself, so the row handlers must set the checks and dismiss it.
 */
package com.hq88.celsp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hq88.celsp.R;

/**
 * @desc: 两项选择对话框
 */
public class SecondSelectDialog extends Dialog {
	private RelativeLayout line_one, line_second;
	private TextView one_tv, second_tv;
	private CheckBox one_CheckBox, second_CheckBox;

	public SecondSelectDialog(Context context) {
		super(context, R.style.select_sex_Theme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.select_sex_dialog, null);

		line_one = (RelativeLayout) view.findViewById(R.id.line_one);
		line_second = (RelativeLayout) view.findViewById(R.id.line_second);
		one_tv = (TextView) view.findViewById(R.id.one_tv);
		second_tv = (TextView) view.findViewById(R.id.second_tv);
		one_CheckBox = (CheckBox) view.findViewById(R.id.one_CheckBox);
		second_CheckBox = (CheckBox) view.findViewById(R.id.second_CheckBox);

		setContentView(view);
	}

	/**
	 * The Boolean is unboxed for setChecked, so a null argument throws a NullPointerException.
	 */
	public void setOne_box(Boolean checkBox) {
		one_CheckBox.setChecked(checkBox);
	}

	public void setSecond_box(Boolean checkBox) {
		second_CheckBox.setChecked(checkBox);
	}

	public void setOne_tv(String OneStr) {
		one_tv.setText(OneStr);
	}

	public void setSecond_tv(String SecondStr) {
		second_tv.setText(SecondStr);
	}

	/**
	 * The handler is attached to the whole row rather than to its check box.
	 */
	public void setOneListener(android.view.View.OnClickListener myListener) {
		line_one.setOnClickListener(myListener);
	}

	public void setSecondListener(android.view.View.OnClickListener myListener) {
		line_second.setOnClickListener(myListener);
	}

}
