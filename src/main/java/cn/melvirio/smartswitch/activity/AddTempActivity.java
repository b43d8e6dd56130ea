/*
 * Lets the user create or edit one temperature-control rule and sends it to the device as a hex
 * command. If the intent carries a TempData, the screen is filled from it; otherwise it starts on
 * device type 1 in single-temperature mode. Tapping a temperature label opens a shared
 * HighLowTempDialog, and its result comes back through onCallback into the index fields and
 * labels. addData checks those values, builds the command and writes it. The screen closes only
 * when notifyCallback sees the expected reply, after it posts a DataEvent on the bus.
 */
package cn.melvirio.smartswitch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.smartswitch.R;
import cn.melvirio.smartswitch.base.BaseActivity;
import cn.melvirio.smartswitch.bean.TempData;
import cn.melvirio.smartswitch.dialog.HighLowTempDialog;
import cn.melvirio.smartswitch.event.DataEvent;
import cn.melvirio.smartswitch.net.API;

import zm.bus.event.BusProvider;

/**
 * 温控设置
 */
public class AddTempActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener, OnCallbackListener {

	/**
	 * Slot number from the caller; it is used only in add mode, where it is formatted into id.
	 */
	private int index;
	/**
	 * Rule being edited, or null when adding; this null check also picks the title and the event
	 * code posted on success.
	 */
	private TempData data;

	private TextView tv_add;

	@Override
	public void initIntent(Intent intent) {
		index = intent.getIntExtra("index", 0);
		data = (TempData) intent.getSerializableExtra("data");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this)
				.setBackImage(R.drawable.back_white)
				.setTitle(data == null ? "设置温控信息" : "编辑温控信息")
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_temp);
	}

	private RadioButton btn_type1, btn_type2;
	private RadioButton btn_temp1, btn_temp2;
	private LinearLayout ll_temp1;
	private TextView tv_temp;
	private LinearLayout ll_temp2;
	private TextView tv_temp_high, tv_temp_low;

	@Override
	public void initView() {
		super.initView();
		btn_type1 = findViewById(R.id.btn_type1);
		btn_type2 = findViewById(R.id.btn_type2);
		btn_temp1 = findViewById(R.id.btn_temp1);
		btn_temp2 = findViewById(R.id.btn_temp2);
		ll_temp1 = findViewById(R.id.ll_temp1);
		tv_temp = findViewById(R.id.tv_temp);
		ll_temp2 = findViewById(R.id.ll_temp2);
		tv_temp_high = findViewById(R.id.tv_temp_high);
		tv_temp_low = findViewById(R.id.tv_temp_low);
		tv_add = findViewById(R.id.tv_add);

		btn_temp1.setOnCheckedChangeListener(this);
		btn_temp2.setOnCheckedChangeListener(this);

		tv_temp.setOnClickListener(this);
		tv_temp_high.setOnClickListener(this);
		tv_temp_low.setOnClickListener(this);
		tv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addData();
			}
		});
	}

	private String id;
	/**
	 * Chosen temperatures: index1 for single mode, index2 for high and index3 for low. -20 is only
	 * the starting value given to the dialog; the labels stay empty until a value is picked, and
	 * addData relies on that.
	 */
	private int index1 = -20, index2 = -20, index3 = -20;

	@Override
	public void initData() {
		if (data != null) {
			id = data.Id;
			if (TextUtils.equals(data.DeviceType, "1")) {
				btn_type1.setChecked(true);
			} else if (TextUtils.equals(data.DeviceType, "2")) {
				btn_type2.setChecked(true);
			}
			if (TextUtils.equals(data.TempType, "1")) {
				btn_temp1.setChecked(true);
			} else if (TextUtils.equals(data.TempType, "2")) {
				btn_temp2.setChecked(true);
			}
			// All three strings are parsed whatever the mode, so each must hold an integer or
			// parseInt throws NumberFormatException.
			index1 = Integer.parseInt(data.Temp);
			index2 = Integer.parseInt(data.TempHigh);
			index3 = Integer.parseInt(data.TempLow);
			if (TextUtils.equals(data.TempType, "1")) {
				tv_temp.setText(AtyUtils.formatInt(index1) + "℃");
			} else if (TextUtils.equals(data.TempType, "2")) {
				tv_temp_high.setText(AtyUtils.formatInt(index2) + "℃");
				tv_temp_low.setText(AtyUtils.formatInt(index3) + "℃");
			}
		} else {
			id = AtyUtils.formatInt(index);
			// Checking btn_temp1 here also fires onCheckedChanged, which shows the
			// single-temperature panel.
			btn_type1.setChecked(true);
			btn_temp1.setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events are ignored, so only the button that became checked decides which panel
		// is visible.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.btn_temp1:
				ll_temp1.setVisibility(View.VISIBLE);
				ll_temp2.setVisibility(View.GONE);
				break;
			case R.id.btn_temp2:
				ll_temp1.setVisibility(View.GONE);
				ll_temp2.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	private HighLowTempDialog dialogTemp;

	@Override
	public void onClick(View v) {
		// One dialog is reused. Its first argument comes back as type in onCallback and
		// selects which value is updated.
		if (dialogTemp == null) {
			dialogTemp = new HighLowTempDialog(mActivity, this);
		}
		switch (v.getId()) {
		case R.id.tv_temp:
			dialogTemp.showTimeDialog(1, "设置温度", index1);
			break;
		case R.id.tv_temp_high:
			dialogTemp.showTimeDialog(2, "设置高温", index2);
			break;
		case R.id.tv_temp_low:
			dialogTemp.showTimeDialog(3, "设置低温", index3);
			break;
		}
	}

	@Override
	public void onCallback(int type, Object... values) {
		if (type == 1) {
			// values[0] must be an Integer or the cast throws.
			index1 = (Integer) values[0];
			tv_temp.setText(AtyUtils.formatInt(index1) + "℃");
		} else if (type == 2) {
			index2 = (Integer) values[0];
			tv_temp_high.setText(AtyUtils.formatInt(index2) + "℃");
		} else if (type == 3) {
			index3 = (Integer) values[0];
			tv_temp_low.setText(AtyUtils.formatInt(index3) + "℃");
		}
	}

	private void addData() {
		int type;
		// Any state other than btn_type1 being checked, including neither button checked, sends
		// type 2.
		if (btn_type1.isChecked()) {
			type = 1;
		} else {
			type = 2;
		}
		// temperatures are sent with an offset of 21
		if (btn_temp1.isChecked()) {
			// An empty label, not the index value, is what shows that no temperature was chosen,
			// because the index fields default to -20.
			if (AtyUtils.isTextEmpty(tv_temp)) {
				AtyUtils.showShort(mActivity, "请设置温度", false);
				return;
			} else {
				// Single mode puts 255 in the first field and index1 in the second; for example,
				// 25 becomes 46 before conversion, followed by the device type and a fixed
				// trailer.
				hexString = "4806" + API.format10To16(255) + API.format10To16(index1 + 21) + API.format10To16(type)
						+ "fe";
			}
		} else {
			if (AtyUtils.isTextEmpty(tv_temp_high)) {
				AtyUtils.showShort(mActivity, "请设置高温", false);
				return;
			} else if (AtyUtils.isTextEmpty(tv_temp_low)) {
				AtyUtils.showShort(mActivity, "请设置低温", false);
				return;
			} else if (index3 >= index2) {
				AtyUtils.showShort(mActivity, "高温需大于低温", false);
				return;
			} else {
				// Range mode sends high then low, each with the offset; for example, high 30 and
				// low 18 go out as 51 and 39 before conversion.
				hexString = "4806" + API.format10To16(index2 + 21) + API.format10To16(index3 + 21) + API
						.format10To16(type) + "fe";
			}
		}
		showLoading("正在保存...");
		// The reply arrives later in notifyCallback, so the loading indicator stays up until then.
		writeData(hexString);
	}

	private String hexString;

	@Override
	public void notifyCallback(String hexString, String[] hexArray) {
		super.notifyCallback(hexString, hexArray);
		AtyUtils.i("添加温控信息", hexString);
		if (TextUtils.isEmpty(hexString)) {
			return;
		}
		// Only a reply with this prefix ends the save; other replies are logged and ignored, and
		// the loading indicator stays up. Event code 13 marks an added rule and 14 an edited one.
		if (hexString.startsWith("48 b6")) {
			dismissLoading();
			BusProvider.getInstance().post(new DataEvent(data == null ? 13 : 14));
			finish();
			return;
		}
	}
}
