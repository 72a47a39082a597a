package com.hq88.celsp.activity.welfare;

import android.content.Intent;

/**
 * 特惠课程卡详情 (identifying 2): as WelfareDetailsActivity, but the received card is the QR card.
 */
public class SpecialCardWelfareActivity extends WelfareDetailsActivity {

	@Override
	protected void showReceived() {
		Intent intent = new Intent(this, ReceiveSpecialsActivity.class);
		intent.putExtra("welfareUuid", welfareUuid);
		startActivity(intent);
	}
}
