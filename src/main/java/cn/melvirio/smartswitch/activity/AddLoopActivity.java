/*
 * Screen for adding or editing a loop entry made of two durations, an on length and an off length,
 * each in hours, minutes and seconds. A single three-column picker dialog sets either duration.
 * onCallback keeps a colon form for sending and a labelled form for display. Saving builds an "01"
 * command for the on duration and an "02" command for the off duration, then sends the first. The
 * second is sent only after the device replies to the first, and the reply to the second posts a
 * DataEvent and finishes the screen.
 */
package cn.melvirio.smartswitch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.smartswitch.R;
import cn.melvirio.smartswitch.base.BaseActivity;
import cn.melvirio.smartswitch.bean.LoopData;
import cn.melvirio.smartswitch.dialog.StartEndTimeDialog3;
import cn.melvirio.smartswitch.event.DataEvent;
import cn.melvirio.smartswitch.net.API;

import zm.bus.event.BusProvider;

public class AddLoopActivity extends BaseActivity implements View.OnClickListener, OnCallbackListener {

	/**
	 * index1 to index3 are the on duration's hours, minutes and seconds, and index4 to index6 the
	 * off duration's; they preset the picker.
	 */
	private int index, index1, index2, index4, index5, index3, index6;
	/**
	 * StartTimeLoop and EndTimeLoop keep the colon form that addData splits; the text views show a
	 * different, labelled form.
	 */
	private String id, StartTimeLoop, EndTimeLoop, hexStringStart, hexStringEnd;

	private LoopData data;
	
	private TextView tv_start_time, tv_end_time, tv_add;
	private StartEndTimeDialog3 dialogTime;//		时间选择

	@Override
	public void initIntent(Intent intent) {
		index = intent.getIntExtra("index", 0);
		data = (LoopData) intent.getSerializableExtra("data");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_white)
				.setTitle(data == null ? "添加循环时间" : "编辑循环时间")
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_loop);
	}

	@Override
	public void initView() {
		super.initView();
		tv_start_time = findViewById(R.id.tv_start_time);
		tv_end_time = findViewById(R.id.tv_end_time);
		tv_add = findViewById(R.id.tv_add);

		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		tv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addData();
			}
		});
	}

	@Override
	public void initData() {
		if (data != null) {
			id = data.Id;
			tv_start_time.setText(data.StartTimeStrLoop);
			tv_end_time.setText(data.EndTimeStrLoop);
			StartTimeLoop = data.StartTimeLoop;
			EndTimeLoop = data.EndTimeLoop;
			// Saved durations must have three colon-separated parts, e.g. "01:30:00" gives 1, 30
			// and 0.
			String[] startTimes = StartTimeLoop.split(":");
			String[] endTimes = EndTimeLoop.split(":");
			index1 = Integer.parseInt(startTimes[0]);
			index2 = Integer.parseInt(startTimes[1]);
			index3 = Integer.parseInt(startTimes[2]);
			index4 = Integer.parseInt(endTimes[0]);
			index5 = Integer.parseInt(endTimes[1]);
			index6 = Integer.parseInt(endTimes[2]);
		} else {
			id = AtyUtils.formatInt(index);
		}
	}

	@Override
	public void onClick(View v) {
		// One dialog serves both durations; types 1 and 2 tell onCallback which set of three
		// values to update.
		if (dialogTime == null) {
			dialogTime = new StartEndTimeDialog3(mActivity, this);
			dialogTime.initAdapter(99);
		}
		switch (v.getId()) {
		case R.id.tv_start_time:
			dialogTime.showTimeDialog(1, "循环开时长", index1,index2, index3);
			break;
		case R.id.tv_end_time:
			dialogTime.showTimeDialog(2, "循环关时长", index4,index5, index6);
			break;
		}
	}

	@Override
	public void onCallback(int type, Object... values) {
		if (type == 1) {
			index1 = (Integer) values[0];
			index2 = (Integer) values[1];
			index3 = (Integer) values[2];
			// Stored separately because the text view gets the labelled form, which addData could
			// not split on ":".
			StartTimeLoop = AtyUtils.formatInt(index1) + ":"
					+ AtyUtils.formatInt(index2) + ":" + AtyUtils.formatInt(index3);
			tv_start_time.setText(AtyUtils.formatInt(index1) + "小时"
					+ AtyUtils.formatInt(index2) + "分钟" + AtyUtils.formatInt(index3) + "秒");
		} else if (type == 2) {
			index4 = (Integer) values[0];
			index5 = (Integer) values[1];
			index6 = (Integer) values[2];
			EndTimeLoop = AtyUtils.formatInt(index4) + ":"
					+ AtyUtils.formatInt(index5) + ":" + AtyUtils.formatInt(index6);
			tv_end_time.setText(AtyUtils.formatInt(index4) + "小时"
					+ AtyUtils.formatInt(index5) + "分钟" + AtyUtils.formatInt(index6) + "秒");
		}
	}

	private void addData() {
		if (AtyUtils.isTextEmpty(tv_start_time)) {
			AtyUtils.showShort(mActivity, "请选择循环开时长", false);
			return ;
		}
		if (AtyUtils.isTextEmpty(tv_end_time)) {
			AtyUtils.showShort(mActivity, "请选择循环关时长", false);
			return ;
		}
		// Splits the stored colon forms, not the displayed text, into three fields each.
		String[] startTimes = StartTimeLoop.split(":");
		String[] endTimes = EndTimeLoop.split(":");
		// Each command is prefix, id, "01" for on or "02" for off, hours, minutes, seconds, then
		// "fe".
		hexStringStart = "4804" + API.format10To16(id) + "01"
				+ API.format10To16(startTimes[0]) + API.format10To16(startTimes[1])
				+ API.format10To16(startTimes[2]) + "fe";
		hexStringEnd = "4804" + API.format10To16(id) + "02"
				+ API.format10To16(endTimes[0]) + API.format10To16(endTimes[1])
				+ API.format10To16(endTimes[2]) + "fe";
		showLoading("正在保存...");
		// Only the first command is sent now; notifyCallback sends hexStringEnd after the device
		// replies.
		writeData(hexStringStart);
	}

	@Override
	public void notifyCallback(String hexString, String[] hexArray) {
		super.notifyCallback(hexString, hexArray);
		AtyUtils.i("添加循环信息", hexString);
		if (TextUtils.isEmpty(hexString))
			return;
		if (hexString.startsWith("48 b4")) {// apk控制智能电路版硬件返回指令标志
			if (TextUtils.equals(hexArray[3], "01")) {// 01开启
				writeData(hexStringEnd);
			}
			if (TextUtils.equals(hexArray[3], "02")) {// 02关闭
				dismissLoading();
				// Posts 4 when no data was passed in (adding) and 5 when editing.
				BusProvider.getInstance().post(new DataEvent(data == null ? 4 : 5));
				finish();
			}
		}
	}

}
