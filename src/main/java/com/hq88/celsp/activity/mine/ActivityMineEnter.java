/*
 * Inflates a layout with a settings row and a logout button and registers this activity as their
 * click listener, all inside onCreate. The framework hooks initVariable, initView, initListener
 * and bindData are empty. onClick has only a default branch, so neither tap does anything.
 */
package com.hq88.celsp.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.hq88.celsp.R;
import com.hq88.celsp.activity.base.ActivityFrame;

/**
 * 进入管理“个人”页面
 * 
 */
public class ActivityMineEnter extends ActivityFrame implements
		View.OnClickListener {

	private LinearLayout lyMineSetting;
	private Button btnMineLoginout;

	@Override
	protected void initVariable() {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void bindData() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_enter);

		lyMineSetting = (LinearLayout) findViewById(R.id.ly_mine_setting);
		btnMineLoginout = (Button) findViewById(R.id.btn_mine_loginout);
		// 设置点击监听
		lyMineSetting.setOnClickListener(this);
		btnMineLoginout.setOnClickListener(this);
	}

	/**
	 * Returns 0 and starts nothing.
	 */
	@Override
	public int secondaryAction(int flag) {
		return 0;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		default:
			break;
		}
	}
}
