/*
 * Builds a message dialog with a title, a text body and yes/no buttons, whose texts and handlers
 * the caller sets after construction. For a single-button prompt the no button can be hidden. The
 * dialog closes only if a handler closes it.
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
public class ContactTipsDialog extends Dialog {

	private TextView dialogMsg;
	private TextView tv_yes;
	private TextView tv_no;
	private TextView tv_title;
	private View view_01;

	public ContactTipsDialog(Context context) {
		super(context, R.style.select_sex_Theme);
		View view = LayoutInflater.from(context).inflate(
				R.layout.contact_tips_dialog, null);
		dialogMsg = (TextView) view.findViewById(R.id.tv_content);
		tv_title = (TextView) view.findViewById(R.id.title);
		tv_yes = (TextView) view.findViewById(R.id.tv_yes);
		tv_no = (TextView) view.findViewById(R.id.tv_no);
		view_01 = view.findViewById(R.id.view_01);
		setContentView(view);
	}
	/**
	 * Hides view_01 together with the no button, and GONE also frees the space both took in the
	 * layout.
	 */
	public void setButtonNoGone(){
		tv_no.setVisibility(View.GONE);
		view_01.setVisibility(View.GONE);
	}
	public void setButton1Text(String  text){
		tv_yes.setText(text);
	}
	/**
	 * A String argument picks this overload over Dialog.setTitle(CharSequence), so the text goes
	 * into the layout's title view, not the window title.
	 */
	public void setTitle(String title) {
		tv_title.setText(title);
	}

	public void setMessage(String message) {
		dialogMsg.setText(message);
	}

	public void setSureListener(android.view.View.OnClickListener myListener) {
		tv_yes.setOnClickListener(myListener);
	}

	public void setCancelListener(android.view.View.OnClickListener myListener) {
		tv_no.setOnClickListener(myListener);
	}

}
