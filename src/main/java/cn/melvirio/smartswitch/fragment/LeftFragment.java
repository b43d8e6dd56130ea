/*
 * Side-panel settings screen for the connected Bluetooth switch. Each row is a click target, and
 * every action except the usage guide needs MyApplication.bleDevice to be set. Time and location
 * calibration build hex command frames and send them with writeData. The device's replies arrive
 * in notifyCallback, where a known reply prefix shows a success toast. Location comes back
 * asynchronously from GPSUtils through onLocationResult. Events posted on the Otto bus reach
 * updateDeviceEvent, which refreshes the device-name row or calls openLeft.
 */
package cn.melvirio.smartswitch.fragment;

import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.smartswitch.MainActivity;
import cn.melvirio.smartswitch.R;
import cn.melvirio.smartswitch.activity.UpdateDeviceNameActivity;
import cn.melvirio.smartswitch.activity.UpdateDevicePwdActivity;
import cn.melvirio.smartswitch.activity.WebViewActivity;
import cn.melvirio.smartswitch.app.MyApplication;
import cn.melvirio.smartswitch.base.BaseFragment;
import cn.melvirio.smartswitch.event.DeviceEvent;
import cn.melvirio.smartswitch.net.API;
import cn.melvirio.smartswitch.utils.GPSUtils;

import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class LeftFragment extends BaseFragment implements View.OnClickListener,
GPSUtils.OnLocationResultListener {
	
	private TextView tv_switch_function, tv_send_time, tv_send_location,
			tv_product_name, tv_update_pwd, tv_app_version, tv_product_version, tv_use_explain, tv_ys_zc;

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_left, null);
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		tv_switch_function = view.findViewById(R.id.tv_switch_function);
		tv_send_time = view.findViewById(R.id.tv_send_time);
		tv_send_location = view.findViewById(R.id.tv_send_location);
		tv_product_name = view.findViewById(R.id.tv_product_name);
		tv_update_pwd = view.findViewById(R.id.tv_update_pwd);
		tv_app_version = view.findViewById(R.id.tv_app_version);
		tv_product_version = view.findViewById(R.id.tv_product_version);
		tv_use_explain = view.findViewById(R.id.tv_use_explain);
		tv_ys_zc = view.findViewById(R.id.tv_ys_zc);
		
		// All nine rows share this fragment as their listener, so onClick tells them apart by view
		// id.
		tv_ys_zc.setOnClickListener(this);
		tv_switch_function.setOnClickListener(this);
		tv_send_time.setOnClickListener(this);
		tv_send_location.setOnClickListener(this);
		tv_product_name.setOnClickListener(this);
		tv_update_pwd.setOnClickListener(this);
		tv_app_version.setOnClickListener(this);
		tv_product_version.setOnClickListener(this);
		tv_use_explain.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The usage guide is checked before the connection test so it opens even with no device
		// connected; every other row shows a toast and stops when MyApplication.bleDevice is null.
		if (v.getId() == R.id.tv_use_explain) {
			startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("type", 2));
			return;
		}
		if (MyApplication.bleDevice == null) {
			AtyUtils.showShort(mActivity, "请先连接蓝牙设备", false);
			return;
		}
		switch (v.getId()) {
		case R.id.tv_switch_function:
			// 切换功能
			if (TextUtils.equals(MainFragment.mode, "03")) {
				AtyUtils.showShort(mActivity, R.string.can_not_change_mode, false);
			} else {
				((MainActivity) mActivity).openLeft();
				((MainActivity) mActivity).switchFunction(0);
			}
			break;
		case R.id.tv_send_time:
			//发送时间
			sendTime();
			break;
		case R.id.tv_send_location:
			//发送位置
			GPSUtils.getLocation(mActivity, this);
			break;
		case R.id.tv_product_name:
			//设备名称、修改设备名称
			startActivity(new Intent(mActivity, UpdateDeviceNameActivity.class));
			break;
		case R.id.tv_update_pwd:
			//修改密码
			startActivity(new Intent(mActivity, UpdateDevicePwdActivity.class));
			break;
		case R.id.tv_use_explain:
			//使用说明
			startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("type", 2));
			break;
		case R.id.tv_ys_zc:
			//隐私政策
			try {
				// Opens the URL held in MyApplication.ysxy in another app. The catch keeps a
				// failed start, such as no app handling the link, from crashing the panel.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MyApplication.ysxy));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	/**
	 * 发送时间
	 */
	private void sendTime() {
		// Frame layout: "480a", then the year, month, day, hour, minute and second each passed
		// through API.format10To16, then a weekday code and the "fe" terminator.
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd-HH-mm-ss");
		String time = format.format(calendar.getTime());
		int week = calendar.get(Calendar.DAY_OF_WEEK);
		String zweek = "";
		// Calendar numbers Sunday as 1, while this frame uses Monday "01" through Sunday "07". So
		// Calendar's 2 (Monday) becomes "01", and 1 (Sunday) becomes "07".
		switch (week) {
		case 1:
			zweek = "07";
			break;
		case 2:
			zweek = "01";
			break;
		case 3:
			zweek = "02";
			break;
		case 4:
			zweek = "03";
			break;
		case 5:
			zweek = "04";
			break;
		case 6:
			zweek = "05";
			break;
		case 7:
			zweek = "06";
			break;
		}

		// The dashes in the pattern exist only for this split, which yields six two-digit fields
		// in the order yy, MM, dd, HH, mm, ss.
		String members[] = time.split("-");
		String str = "480a";
		for (String member : members) {
			str += API.format10To16(member);
		}
		str += API.format10To16(zweek) + "fe";

		writeData(str);
	}

	/**
	 * A null location sends nothing and shows no message.
	 */
	@Override
	public void onLocationResult(Location location) {
		// 定位成功
		if (location != null) {
			// 经纬度保留2位小数，去掉小数点后转16进制，不足4位前面补0
			AtyUtils.i("定位成功", "provider：" + location.getProvider());
			double lng = location.getLongitude();
			double lat = location.getLatitude();
			AtyUtils.i("定位成功", "lng：" + lng);
			AtyUtils.i("定位成功", "lat：" + lat);
			String lng2 = AtyUtils.get2Point(lng);
			String lat2 = AtyUtils.get2Point(lat);
			AtyUtils.i("定位成功", "2位小数lng：" + lng2);
			AtyUtils.i("定位成功", "2位小数lat：" + lat2);
			// Removing the point turns the two-decimal value into an integer string, so "116.40"
			// becomes "11640" before the hex conversion.
			String lng3 = API.format10To16(lng2.replaceAll("\\.", ""));
			String lat3 = API.format10To16(lat2.replaceAll("\\.", ""));
			// The count is taken before the loop because lng3 grows on each pass. A
			// three-character result gets one leading zero, and a result of four or more
			// characters is left as is.
			if (lng3.length() < 4) {
				int count = 4 - lng3.length();
				for (int i = 0; i < count; i++) {
					lng3 = "0" + lng3;
				}
			}
			if (lat3.length() < 4) {
				int count = 4 - lat3.length();
				for (int i = 0; i < count; i++) {
					lat3 = "0" + lat3;
				}
			}
			AtyUtils.i("定位成功", "16进制lng：" + lng3);
			AtyUtils.i("定位成功", "16进制lat：" + lat3);
			// Frame: "480d", the longitude field, the latitude field, then "fe".
			String location2 = "480d" + lng3 + lat3 + "fe";
			AtyUtils.i("定位成功", "添加位置信息：" + location2);
			writeData(location2);
		}
	}

	@Override
	public void initData() {
		// The name is looked up by the connected device's MAC. With no device, the row keeps its
		// layout text.
		if (MyApplication.bleDevice != null) {
			tv_product_name.setText(API.getDeviceName(mActivity, MyApplication.bleDevice.getMac()));
		}
		tv_app_version.setText("V " + AtyUtils.getVersionName(mActivity));
	}

	@Subscribe
	public void updateDeviceEvent(DeviceEvent event) {
		// Type 1 reloads the name for the current MAC; type 2 calls openLeft on the activity;
		// other types are ignored.
		switch (event.type) {
		case 1:
			tv_product_name.setText(API.getDeviceName(mActivity, MyApplication.bleDevice.getMac()));
			break;
		case 2:
			((MainActivity) mActivity).openLeft();
			break;
		}
	}

	@Override
	public void notifyCallback(String hexString, String[] hexArray) {
		super.notifyCallback(hexString, hexArray);
		AtyUtils.i("定位成功", hexString);
		// Replies are space-separated hex bytes. "48 ba" acknowledges the time frame and "48 bd"
		// the location frame sent above.
		if(TextUtils.isEmpty(hexString))return;
		if (hexString.startsWith("48 ba")) {
			//校准时间
			AtyUtils.showShort(mActivity, "校准时间成功", false);
		}
		if (hexString.startsWith("48 bd")) {
			//校准位置
			AtyUtils.showShort(mActivity, "校准位置成功", false);
		}
	}
	
}
