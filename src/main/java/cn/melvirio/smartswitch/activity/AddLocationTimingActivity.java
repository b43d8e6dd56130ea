/*
 * Screen for adding or editing a weekly timing entry whose opening and closing moments can each be
 * sunrise, sunset or a custom hour and minute. Each side keeps a type and a time string. A first
 * dialog picks the type; for a custom time, a second dialog picks the hour and minute. Both
 * dialogs report through onCallback under different type keys. Saving builds two commands, one for
 * opening and one for closing, and sends only the first. The closing command goes out when the
 * device replies to the first, and the reply to the second posts a DataEvent and finishes the
 * screen.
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
import cn.melvirio.smartswitch.bean.LocationTimingData;
import cn.melvirio.smartswitch.bean.StartEndTime;
import cn.melvirio.smartswitch.dialog.StartEndTimeDialog;
import cn.melvirio.smartswitch.dialog.StartEndTimeDialog2;
import cn.melvirio.smartswitch.event.DataEvent;
import cn.melvirio.smartswitch.net.API;
import cn.melvirio.smartswitch.widget.WeekView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import zm.bus.event.BusProvider;

public class AddLocationTimingActivity extends BaseActivity implements View.OnClickListener, OnCallbackListener {

	/**
	 * start_time and end_time hold the "HH:MM" text sent as hour and minute; for sunrise or sunset
	 * they are "00:00".
	 */
	private String id, start_time, end_time;
	private String hexStringStart, hexStringEnd;
	/**
	 * index1 and index2 are the custom opening hour and minute, and index3 and index4 the closing
	 * ones; they preset the hour/minute picker.
	 */
	private int index, index1, index2, index3, index4;
	/**
	 * Side types: 1 sunrise, 2 sunset, 3 custom, and 0 until a choice is made or loaded.
	 */
	private int startType, endType;

	private LocationTimingData data;

	private WeekView mWeekView;
	private TextView tv_start_time, tv_end_time, tv_add;
	private StartEndTimeDialog dialogType;//			打开关闭时间 日出、日落、自定义 选择
	private StartEndTimeDialog2 dialogTime;//		时间选择

	@Override
	public void initIntent(Intent intent) {
		index = intent.getIntExtra("index", 0);
		data = (LocationTimingData) intent.getSerializableExtra("data");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_white)
				.setTitle(data == null ? "添加经纬度定时时间" : "编辑经纬度定时时间")
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_location_timing);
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
		// Seeds both pickers with the current time; initData replaces these when a saved side has
		// a custom clock time.
		Calendar calendar = Calendar.getInstance();
		index1 = calendar.get(Calendar.HOUR_OF_DAY);
		index2 = calendar.get(Calendar.MINUTE);
		index3 = calendar.get(Calendar.HOUR_OF_DAY);
		index4 = calendar.get(Calendar.MINUTE);
	}

	@Override
	public void initData() {
		if (data != null) {
			id = data.Id;
			mWeekView.setWeekName(data.WeekName);
			
			// An empty sun text means the saved opening is a custom clock time. Otherwise the type
			// is 1 if the text mentions sunrise and 2 for any other text.
			if (TextUtils.isEmpty(data.SunText1)) {
				startType = 3;
				start_time = data.StartTimeTiming;
				tv_start_time.setText(start_time);
				String[] times = AtyUtils.getText(tv_start_time).split(":");
				index1 = Integer.parseInt(times[0]);
				index2 = Integer.parseInt(times[1]);
			} else {
				startType = data.SunText1.contains("日出") ? 1 : 2;
				// Sun-based times carry no clock value, so "00:00" fills the hour and minute
				// fields of the command.
				start_time = "00:00";
				tv_start_time.setText(data.SunText1);
			}

			if (TextUtils.isEmpty(data.SunText2)) {
				endType = 3;
				end_time = data.EndTimeTiming;
				tv_end_time.setText(end_time);
				String[] times = AtyUtils.getText(tv_end_time).split(":");
				index3 = Integer.parseInt(times[0]);
				index4 = Integer.parseInt(times[1]);
			} else {
				endType = data.SunText2.contains("日出") ? 1 : 2;
				end_time = "00:00";
				tv_end_time.setText(data.SunText2);
			}
		} else {
			id = AtyUtils.formatInt(index);
			// New entries preset the week view with the names of all seven days.
			mWeekView.setWeekName("一二三四五六日");
		}
	}

	@Override
	public void onClick(View v) {
		// One type dialog is created on first tap and shared by both fields; key 1 or 2 tells
		// onCallback which side was picked.
		if (dialogType == null) {
			dialogType = new StartEndTimeDialog(mActivity, this);
		}
		switch (v.getId()) {
		case R.id.tv_start_time:
			// The options depend on the closing side's type, so the opening side cannot repeat the
			// sun event already used for closing.
			dialogType.showTimeDialog(1, "开启时间", getStartEndTime(endType));
			break;
		case R.id.tv_end_time:
			dialogType.showTimeDialog(2, "关闭时间", getStartEndTime(startType));
			break;
		}
	}

	/**
	 * Builds one side's choices from the other side's type. Type 1 leaves sunset and custom, type
	 * 2 leaves sunrise and custom, and 0 or 3 offers all three. Any other value yields an empty
	 * list.
	 */
	private List<StartEndTime> getStartEndTime(int type) {
		List<StartEndTime> times = new ArrayList<>();
		switch (type) {
		case 1:
			times.add(new StartEndTime(2, "日落时间"));
			times.add(new StartEndTime(3, "自定义时间"));
			break;
		case 2:
			times.add(new StartEndTime(1, "日出时间"));
			times.add(new StartEndTime(3, "自定义时间"));
			break;
		case 0:
		case 3:
			times.add(new StartEndTime(1, "日出时间"));
			times.add(new StartEndTime(2, "日落时间"));
			times.add(new StartEndTime(3, "自定义时间"));
			break;
		}
		return times;
	}

	@Override
	public void onCallback(int type, Object... values) {
		if (type == 1) {
			StartEndTime startEndTime = (StartEndTime) values[0];
			// Choosing custom opens the hour/minute picker instead. Its result returns as type
			// 3 (or 4 for closing), and only then is startType set to 3.
			if (startEndTime.id == 3) {
				if (dialogTime == null) {
					dialogTime = new StartEndTimeDialog2(mActivity, this);
				}
				dialogTime.showTimeDialog(3, "开启时间", index1, index2);
			} else {
				startType = startEndTime.id;
				start_time = "00:00";
				tv_start_time.setText(startEndTime.title);
			}
		} else if (type == 2) {
			StartEndTime startEndTime = (StartEndTime) values[0];
			if (startEndTime.id == 3) {
				if (dialogTime == null) {
					dialogTime = new StartEndTimeDialog2(mActivity, this);
				}
				// Mirrors the opening case; the picker result comes back as key 4 and fills index3
				// and index4.
				dialogTime.showTimeDialog(4, "关闭时间", index3, index4);
			} else {
				endType = startEndTime.id;
				end_time = "00:00";
				tv_end_time.setText(startEndTime.title);
			}
		} else if (type == 3) {
			startType = 3;
			index1 = (Integer) values[0];
			index2 = (Integer) values[1];
			start_time = AtyUtils.formatInt(index1) + ":" + AtyUtils.formatInt(index2);
			tv_start_time.setText(start_time);
		} else if (type == 4) {
			endType = 3;
			index3 = (Integer) values[0];
			index4 = (Integer) values[1];
			end_time = AtyUtils.formatInt(index3) + ":" + AtyUtils.formatInt(index4);
			tv_end_time.setText(end_time);
		}
	}

	private void addData() {
		if (AtyUtils.isTextEmpty(tv_start_time)) {
			AtyUtils.showShort(mActivity, "请选择开启时间", false);
			return ;
		}
		if (AtyUtils.isTextEmpty(tv_end_time)) {
			AtyUtils.showShort(mActivity, "请选择关闭时间", false);
			return ;
		}
		// Falls back to "00:00" when nothing set the time, so the split below still yields two
		// parts.
		if (TextUtils.isEmpty(start_time)) {
			start_time = "00:00";
		}
		if (TextUtils.isEmpty(end_time)) {
			end_time = "00:00";
		}
		String[] start = start_time.split(":");
		String[] end = end_time.split(":");
		// Both commands share the id and week value. The "01" or "02" after the id matches the
		// hexArray[3] check in notifyCallback, and getSunText appends the side's type.
		hexStringStart = "480c" + API.format10To16(id) + "01"
				+ mWeekView.getWeek() + API.format10To16(start[0])
				+ API.format10To16(start[1]) + getSunText(startType) + "fe";
		hexStringEnd = "480c" + API.format10To16(id) + "02" + mWeekView.getWeek()
				+ API.format10To16(end[0]) + API.format10To16(end[1])
				+ getSunText(endType) + "fe";
		showLoading("正在保存...");
		// Only the opening command goes out here; hexStringEnd waits until the device answers it.
		writeData(hexStringStart);
	}

	@Override
	public void notifyCallback(String hexString, String[] hexArray) {
		super.notifyCallback(hexString, hexArray);
		AtyUtils.i("添加经纬度定时信息", hexString);
		if (TextUtils.isEmpty(hexString))
			return;
		if (hexString.startsWith("48 bc")) {// apk控制智能电路版硬件返回指令标志
			if (TextUtils.equals(hexArray[3], "01")) {// 01：日升日落,第一条指令控制打开(包含硬件返回指令标志)
				writeData(hexStringEnd);
			}
			if (TextUtils.equals(hexArray[3], "02")) {// 02：日升日落,第二条指令控制关闭(包含硬件返回指令标志)
				dismissLoading();
				// Posts 16 when no data was passed in (adding) and 17 when editing.
				BusProvider.getInstance().post(new DataEvent(data == null ? 16 : 17));
				finish();
			}
		}
	}

	/**
	 * Maps type 1 to "01" and 2 to "02"; custom (3), unset (0) and any other value give "00".
	 */
	private String getSunText(int sunType) {
		String sunText = "00";
		switch (sunType) {
		case 1:
			sunText = "01";
			break;
		case 2:
			sunText = "02";
			break;
		}
		return sunText;
	}

}
