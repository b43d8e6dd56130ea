/*
 * Lets the user add or edit a timing rule made of weekdays, an on time and an off time, and saves
 * it to the device as two hex commands. In edit mode the fields are filled from the intent's
 * TimingData; in add mode the week starts at 1 and both times default to the current hour and
 * minute. StartEndTimeDialog2 results come back through onCallback into the index fields and
 * labels. addData builds both frames but sends only the start frame. notifyCallback sends the end
 * frame once the start is acknowledged and closes the screen once the end is acknowledged.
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
import cn.melvirio.smartswitch.bean.TimingData;
import cn.melvirio.smartswitch.dialog.StartEndTimeDialog2;
import cn.melvirio.smartswitch.event.DataEvent;
import cn.melvirio.smartswitch.net.API;
import cn.melvirio.smartswitch.widget.WeekView;

import java.util.Calendar;

import zm.bus.event.BusProvider;

/**
 * 添加定时
 */
public class AddTimingActivity extends BaseActivity implements View.OnClickListener, OnCallbackListener {

	private int index;
	private TimingData data;

	private WeekView mWeekView;
	private TextView tv_start_time, tv_end_time;
	private TextView tv_add;

	@Override
	public void initIntent(Intent intent) {
		index = intent.getIntExtra("index", 0);
		data = (TimingData) intent.getSerializableExtra("data");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_white)
				.setTitle(data == null ? "添加定时时间" : "编辑定时时间")
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_timing);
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

		tv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addData();
			}
		});
	}

	private String id;
	/**
	 * index1 and index2 are the start hour and minute, index3 and index4 the end hour and minute;
	 * they only seed the dialog, while addData reads the label text.
	 */
	private int index1, index2, index3, index4;

	@Override
	public void initData() {
		if (data != null) {
			id = data.Id;
			mWeekView.setWeekName(data.WeekName);
			tv_start_time.setText(data.StartTimeTiming);
			tv_end_time.setText(data.EndTimeTiming);
			// Stored times must be colon-separated text with two numeric parts, or the array index
			// or parseInt fails; for example, "08:30" gives index1 8 and index2 30.
			String[] time1 = AtyUtils.getText(tv_start_time).split(":");
			String[] time2 = AtyUtils.getText(tv_end_time).split(":");
			index1 = Integer.parseInt(time1[0]);
			index2 = Integer.parseInt(time1[1]);
			index3 = Integer.parseInt(time2[0]);
			index4 = Integer.parseInt(time2[1]);
		} else {
			id = AtyUtils.formatInt(index);
			mWeekView.setWeek(1);
			// At 14:05 both dialogs open at 14:05, but the labels stay empty until a time is
			// picked, so addData still asks for both.
			Calendar calendar = Calendar.getInstance();
			index1 = calendar.get(Calendar.HOUR_OF_DAY);
			index2 = calendar.get(Calendar.MINUTE);
			index3 = index1;
			index4 = index2;
		}
	}

	private StartEndTimeDialog2 dialogTime;

	@Override
	public void onClick(View v) {
		if (dialogTime == null) {
			dialogTime = new StartEndTimeDialog2(mActivity, this);
		}
		switch (v.getId()) {
		case R.id.tv_start_time:
			dialogTime.showTimeDialog(1, "开启时间", index1, index2);
			break;
		case R.id.tv_end_time:
			dialogTime.showTimeDialog(2, "关闭时间", index3, index4);
			break;
		}
	}


	@Override
	public void onCallback(int type, Object... values) {
		if (type == 1) {
			index1 = (Integer) values[0];
			index2 = (Integer) values[1];
			tv_start_time.setText(AtyUtils.formatInt(index1) + ":" + AtyUtils.formatInt(index2));
		} else if (type == 2) {
			index3 = (Integer) values[0];
			index4 = (Integer) values[1];
			tv_end_time.setText(AtyUtils.formatInt(index3) + ":" + AtyUtils.formatInt(index4));
		}
	}

	private void addData() {
		if (AtyUtils.isTextEmpty(tv_start_time)) {
			AtyUtils.showShort(mActivity, "请选择开启时间", false);
			return;
		}
		if (AtyUtils.isTextEmpty(tv_end_time)) {
			AtyUtils.showShort(mActivity, "请选择关闭时间", false);
			return;
		}
		String[] time1 = AtyUtils.getText(tv_start_time).split(":");
		String[] time2 = AtyUtils.getText(tv_end_time).split(":");
		// Both frames share the id, the week value and the layout, and differ only in the 01/02
		// marker and the time; notifyCallback reads that marker back at hexArray[3].
		hexStringStart = "4803" + API.format10To16(id) + "01" + mWeekView.getWeek() + API.format10To16(time1[0]) + API
				.format10To16(time1[1]) + "fe";
		hexStringEnd = "4803" + API.format10To16(id) + "02" + mWeekView.getWeek() + API.format10To16(time2[0]) + API
				.format10To16(time2[1]) + "fe";
		showLoading("正在保存...");
		// Only the start frame is sent here; hexStringEnd stays in its field until the
		// acknowledgement arrives.
		writeData(hexStringStart);
	}

	private String hexStringStart, hexStringEnd;

	@Override
	public void notifyCallback(String hexString, String[] hexArray) {
		super.notifyCallback(hexString, hexArray);
		AtyUtils.i("添加定时信息", hexString);
		if (TextUtils.isEmpty(hexString)) {
			return;
		}
		// Replies without this prefix are ignored, so the loading indicator stays up until the
		// expected acknowledgement arrives; hexArray must then have at least four elements.
		if (hexString.startsWith("48 b3")) {
			// start time acknowledged: send the end time next
			if (TextUtils.equals(hexArray[3], "01")) {
				writeData(hexStringEnd);
			}
			// An acknowledgement marked 02 means both frames were accepted; event code 1 is posted
			// for a new rule and 2 for an edit.
			if (TextUtils.equals(hexArray[3], "02")) {
				dismissLoading();
				BusProvider.getInstance().post(new DataEvent(data == null ? 1 : 2));
				finish();
			}
			return;
		}
	}
}
