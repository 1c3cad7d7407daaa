/*
 * Shows the current user's coin balance and opens the recharge, recharge record and purchase
 * history screens from their rows.
 */
package com.telbetro.xueyi.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telbetro.xueyi.R;
import com.telbetro.xueyi.common.PBGlobal;
import com.telbetro.xueyi.ui.ActivityBase;

/**
 * 我的金币：余额、充值、充值记录、消费记录
 */
public class ActivityGold extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gold);
		findViewById(R.id.back_layout).setOnClickListener(this);
		((TextView) findViewById(R.id.topbar_title_txt)).setText(R.string.gold);
		findViewById(R.id.recharge).setOnClickListener(this);
		findViewById(R.id.recharge_record_layout).setOnClickListener(this);
		findViewById(R.id.purchase_history_layout).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		// Set in onStart rather than onCreate, so the balance from PBGlobal's current user is read
		// again each time the screen comes back into view, e.g. after returning from recharge.
		super.onStart();
		((TextView) findViewById(R.id.gold_num)).setText(PBGlobal.getGlobal().getCurUser().getCoin() + "金币");
	}

	@Override
	public void onClick(View v) {
		// One handler serves all four clickable views, telling them apart by view id.
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.back_layout) {
			finish();
		} else if (id == R.id.recharge) {
			startActivity(new Intent(this, ActivityRecharge.class));
		} else if (id == R.id.recharge_record_layout) {
			startActivity(new Intent(this, ActivityRechargeRecord.class));
		} else if (id == R.id.purchase_history_layout) {
			startActivity(new Intent(this, ActivityRecordsOfConsumption.class));
		}
	}
}
