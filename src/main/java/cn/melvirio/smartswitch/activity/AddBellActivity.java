/*
 * Screen for creating or editing one bell entry. An entry is a weekday selection, a start hour and
 * minute, and a ring duration in seconds, all sent to the device as one hex command. When a
 * BellData is passed in, its values fill the form; otherwise the form starts at the current time
 * with an id built from the index extra. Picker dialogs report back through onCallback, which
 * updates both the index fields and the visible text, and addData later rebuilds the command from
 * that text. A reply starting with "48 b5" dismisses the loading indicator, posts a DataEvent and
 * finishes the screen.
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
import cn.melvirio.smartswitch.bean.BellData;
import cn.melvirio.smartswitch.dialog.StartEndTimeDialog1;
import cn.melvirio.smartswitch.dialog.StartEndTimeDialog2;
import cn.melvirio.smartswitch.event.DataEvent;
import cn.melvirio.smartswitch.net.API;
import cn.melvirio.smartswitch.widget.WeekView;

import java.util.Calendar;

import zm.bus.event.BusProvider;

public class AddBellActivity extends BaseActivity implements View.OnClickListener, OnCallbackListener {

	/**
	 * index is the list position used to build a new id; index1 and index2 hold the start hour and
	 * minute and index3 the ring duration, and all are used to preset the pickers.
	 */
	private int index, index1, index2, index3;
	private String id, hexString;

	private BellData data;
	
	private WeekView mWeekView;
	private TextView tv_start_time, tv_end_time, tv_add;
	private StartEndTimeDialog2 dialogTime2;
	private StartEndTimeDialog1 dialogTime1;//		 时间选择

	@Override
	public void initIntent(Intent intent) {
		index = intent.getIntExtra("index", 0);
		// A null result means the screen adds a new entry; the title, initData and the posted
		// event all branch on it.
		data = (BellData) intent.getSerializableExtra("data");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_white)
				.setTitle(data == null ? "添加打铃时间" : "编辑打铃时间").create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_bell);
	}

	@Override
	public void initView() {
		super.initView();
		mWeekView = findViewById(R.id.mWeekView);
		tv_start_time = findViewById(R.id.tv_start_time);
		tv_end_time = findViewById(R.id.tv_end_time);
		tv_add = findViewById(R.id.tv_add);

		tv_start_time.setOnClickListener(this);
		tv_end_time.setOnClickListener(this);
		tv_add.setOnClickListener(this);
	}

	@Override
	public void initData() {
		if (data != null) {
			id = data.Id;
			mWeekView.setWeekName(data.WeekName);
			tv_start_time.setText(data.StartTimeBell);
			tv_end_time.setText(data.BellTime + "s");
			// Parses the hour and minute back out of the shown text, e.g. "08:30" gives 8 and 30,
			// so the start picker opens on the saved time.
			String[] times = AtyUtils.getText(tv_start_time).split(":");
			index1 = Integer.parseInt(times[0]);
			index2 = Integer.parseInt(times[1]);
			index3 = Integer.parseInt(data.BellTime);
		} else {
			id = AtyUtils.formatInt(index);
			mWeekView.setWeek(1);
			Calendar calendar = Calendar.getInstance();
			index1 = calendar.get(Calendar.HOUR_OF_DAY);
			index2 = calendar.get(Calendar.MINUTE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add:
			addData();
			break;
		case R.id.tv_start_time:
			// Each dialog is built on its first tap and reused afterwards, so it keeps its own
			// state between openings.
			if (dialogTime2 == null) {
				dialogTime2 = new StartEndTimeDialog2(mActivity, this);
			}
			dialogTime2.showTimeDialog(1, "开启时间", index1, index2);
			break;
		case R.id.tv_end_time:
			if (dialogTime1 == null) {
				dialogTime1 = new StartEndTimeDialog1(mActivity, this);
			}
			dialogTime1.showTimeDialog(2, "打铃时长", index3);
			break;
		}
	}

	@Override
	public void onCallback(int type, Object... values) {
		// Types 1 and 2 are the keys passed to showTimeDialog for start time and ring
		// duration.
		if (type == 1) {
			index1 = (Integer) values[0];
			index2 = (Integer) values[1];
			tv_start_time.setText(AtyUtils.formatInt(index1) + ":"+ AtyUtils.formatInt(index2));
		} else if (type == 2) {
			index3 = (Integer) values[0];
			tv_end_time.setText(AtyUtils.formatInt(index3) + "s");
		}
	}

	private void addData() {
		if (AtyUtils.isTextEmpty(tv_start_time)) {
			AtyUtils.showShort(mActivity, "请选择开启时间", false);
			return ;
		}
		if (AtyUtils.isTextEmpty(tv_end_time)) {
			AtyUtils.showShort(mActivity, "请选择打铃时长", false);
			return ;
		}
		// The command is built from the displayed text rather than the index fields, so the text
		// must stay in "HH:MM" and "Ns" form.
		String[] times = AtyUtils.getText(tv_start_time).split(":");
		// 去掉末尾的 "s"
		String end_time = AtyUtils.getText(tv_end_time).substring(0, AtyUtils.getText(tv_end_time).length() - 1);
		// Fields are joined in a fixed order: prefix, id, week value, hour, minute, duration, then
		// "fe". For example, texts "08:30" and "15s" supply "08", "30" and "15" to format10To16.
		hexString = "4805" + API.format10To16(id) + mWeekView.getWeek()
				+ API.format10To16(times[0]) + API.format10To16(times[1])
				+ API.format10To16(end_time) + "fe";
		showLoading("正在保存...");
		writeData(hexString);
	}

	@Override
	public void notifyCallback(String hexString, String[] hexArray) {
		super.notifyCallback(hexString, hexArray);
		AtyUtils.i("添加打铃信息", hexString);
		if (TextUtils.isEmpty(hexString))
			return;
		if (hexString.startsWith("48 b5")) {// apk控制智能电路版硬件返回指令标志
			dismissLoading();
			// Posts 10 when no data was passed in (adding) and 11 when editing.
			BusProvider.getInstance().post(new DataEvent(data == null ? 10 : 11));
			finish();
		}
	}

}
