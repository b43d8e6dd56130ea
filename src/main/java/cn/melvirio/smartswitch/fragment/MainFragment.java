/*
 * Drives the main screen of a Bluetooth switch: it connects to a BLE device, verifies its
 * password, and swaps a child page into R.id.rl_fragment for the function number chosen by the
 * user or reported by the device. Commands go out through writeData with payloads built by API.
 * Replies arrive in notifyCallback as space-separated hex strings and are dispatched by their
 * first two bytes to update the switch mode, running state, temperature and active page. The
 * static mode and isAutoSwitch fields are shared state checked by switchFunction and the click
 * handlers. The device MAC is saved only after the password is accepted, so initData reconnects
 * only to a device that passed verification.
 */
package cn.melvirio.smartswitch.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.smartswitch.MainActivity;
import cn.melvirio.smartswitch.R;
import cn.melvirio.smartswitch.activity.DeviceListActivity;
import cn.melvirio.smartswitch.activity.WebViewActivity;
import cn.melvirio.smartswitch.app.MyApplication;
import cn.melvirio.smartswitch.base.BaseFragment;
import cn.melvirio.smartswitch.constant.Constant;
import cn.melvirio.smartswitch.dialog.InputPwdDialog;
import cn.melvirio.smartswitch.event.DeviceEvent;
import cn.melvirio.smartswitch.net.API;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.HashMap;

import zm.bus.event.BusProvider;

public class MainFragment extends BaseFragment implements OnClickListener {
	/**
	 * Holds "01", "02" or "03" as set by the three mode buttons or by a device reply; "03" blocks
	 * the normal switch, the add button and manual page changes.
	 */
	public static String mode; // 翘板模式
	/**
	 * Set true only when the device itself reports a function number, so that switchFunction lets
	 * that page change through even in mode "03".
	 */
	public static boolean isAutoSwitch;

	private ImageView iv_menu;
	private TextView tv_device_name, tv_device_connect;
	private LinearLayout ll_normal_switch;
	private ImageView iv_normal_switch, iv_question;
	private TextView tv_normal_switch, tv_data_title, tv_switch_on, tv_switch_off, tv_switch_auto, tv_running_state, tv_add;
	private LinearLayout ll_temp;
	private View line_temp;
	private TextView tv_temp;

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main, null);
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		iv_menu = view.findViewById(R.id.iv_menu);
		tv_device_name = view.findViewById(R.id.tv_device_name);
		tv_device_connect = view.findViewById(R.id.tv_device_connect);
		ll_normal_switch = view.findViewById(R.id.ll_normal_switch);
		iv_normal_switch = view.findViewById(R.id.iv_normal_switch);
		tv_normal_switch = view.findViewById(R.id.tv_normal_switch);
		iv_question = view.findViewById(R.id.iv_question);
		tv_data_title = view.findViewById(R.id.tv_data_title);
		tv_switch_on = view.findViewById(R.id.tv_switch_on);
		tv_switch_off = view.findViewById(R.id.tv_switch_off);
		tv_switch_auto = view.findViewById(R.id.tv_switch_auto);
		tv_running_state = view.findViewById(R.id.tv_running_state);
		tv_add = view.findViewById(R.id.tv_add);
		ll_temp = view.findViewById(R.id.ll_temp);
		line_temp = view.findViewById(R.id.line_temp);
		tv_temp = view.findViewById(R.id.tv_temp);
		
		tv_switch_on.setOnClickListener(onSwitchModeChangedListener);
		tv_switch_off.setOnClickListener(onSwitchModeChangedListener);
		tv_switch_auto.setOnClickListener(onSwitchModeChangedListener);
		iv_menu.setOnClickListener(this);
		tv_device_connect.setOnClickListener(this);
		iv_question.setOnClickListener(this);
		iv_normal_switch.setOnClickListener(this);
		tv_normal_switch.setOnClickListener(this);
		tv_add.setOnClickListener(this);
	}
	
	public void setAddTitle(CharSequence charSequence){
		tv_add.setText(charSequence);
		tv_add.setVisibility(charSequence == null ? View.GONE : View.VISIBLE);
	}
	
	public void setTemp(String text) {
		tv_temp.setText(text);
	}

	/**
	 * Each clicked view is disabled and re-enabled one second later, which debounces repeated taps
	 * that would otherwise send several BLE commands.
	 */
	@Override
	public void onClick(final View v) {
		v.setEnabled(false);
		switch (v.getId()) {
		case R.id.iv_menu: // 打开菜单
			((MainActivity) mActivity).openLeft();
			break;
		case R.id.tv_device_connect: // 切换设备
			startActivityForResult(new Intent(mActivity, DeviceListActivity.class), 1);
			break;
		case R.id.iv_question:
			startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("type", 1));
			break;
		// Toggles the switch by sending the opposite state: mode "02" sends "01" and mode "01"
		// sends "02"; a null or other mode sends nothing.
		case R.id.iv_normal_switch:
		case R.id.tv_normal_switch:
			if (TextUtils.equals(mode, "03")) {
				AtyUtils.showShort(mActivity, R.string.can_not_change_mode, false);
			} else {
				if (TextUtils.equals(mode, "02")) {
					loadSound();
					writeData(API.SwitchButton("01"));
				} else if (TextUtils.equals(mode, "01")) {
					loadSound();
					writeData(API.SwitchButton("02"));
				}
			}
			break;
		// Delegates to the add action of whichever child page switchFunction last installed,
		// chosen by the stored type.
		case R.id.tv_add:
			if (TextUtils.equals(mode, "03")) {
				// Re-enabled here because the early return skips the delayed re-enable at the end
				// of the method.
				v.setEnabled(true);
				AtyUtils.showShort(mActivity, R.string.can_not_change_mode, false);
				return;
			}
			switch (type) {
			case 1:
				fragment1.addData();
				break;
			case 2:
				fragment2.addData();
				break;
			case 3:
				fragment3.addData();
				break;
			case 4:
				fragment4.addData();
				break;
			case 5:
				fragment5.addData();
				break;
			case 6:
				fragment6.addData();
				break;
			}
			break;
		}
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				v.setEnabled(true);
			}
		}, 1000);
	}

	/**
	 * Applies the new mode locally and updates the three check icons before the device confirms,
	 * then writes it; a device reply later reapplies the mode through setSwitchMode.
	 */
	private OnClickListener onSwitchModeChangedListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			if (MyApplication.bleDevice == null) {
				AtyUtils.showShort(mActivity, "请先连接蓝牙设备", false);
				return;
			}
			v.setEnabled(false);
			switch (v.getId()) {
			case R.id.tv_switch_on:
				mode = "01";
				break;
			case R.id.tv_switch_off:
				mode = "02";
				break;
			case R.id.tv_switch_auto:
				mode = "03";
				break;
			}
			tv_switch_on.setCompoundDrawablesWithIntrinsicBounds(TextUtils.equals(mode, "01") ? R.drawable.ic_selected : R.drawable.ic_normal, 0, 0, 0);
			tv_switch_off.setCompoundDrawablesWithIntrinsicBounds(TextUtils.equals(mode, "02") ? R.drawable.ic_selected : R.drawable.ic_normal, 0, 0, 0);
			tv_switch_auto.setCompoundDrawablesWithIntrinsicBounds(TextUtils.equals(mode, "03") ? R.drawable.ic_selected : R.drawable.ic_normal, 0, 0, 0);
			writeData(API.SwitchButton(mode));
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					v.setEnabled(true);
				};
			}, 1000);
		}
	};

	/**
	 * Current function number, 0 to 7, used to index dataTitles and to route the add button.
	 */
	private int type;

	/**
	 * Index 0 is the menu, 1 to 6 are function pages and 7 is the normal-switch panel. In mode
	 * "03" a user-driven change to any type above 0 is refused unless isAutoSwitch was set by a
	 * device reply.
	 */
	public void switchFunction(int type) {
		this.type = type;
		if (TextUtils.equals(mode, "03") && !isAutoSwitch && type > 0) {
			AtyUtils.showShort(mActivity, R.string.can_not_change_mode, false);
			return;
		}
		// Hides the add button on every page change.
		setAddTitle(null);
		// Type 7 only shows the normal-switch panel and leaves the current child page in place;
		// it clears isAutoSwitch here, as pages 1 to 6 do in their initData.
		if (type == 7) {
			isAutoSwitch = false;
			ll_normal_switch.setVisibility(View.VISIBLE);
		} else {
			// Each case discards the old page instance and builds a new one, so the page always
			// starts with fresh data.
			ll_normal_switch.setVisibility(View.GONE);
			iv_question.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
			FragmentTransaction transaction = mFragmentManager.beginTransaction();
			switch (type) {
			case 0:
				if (fragment0 != null) {
					transaction.remove(fragment0);
					fragment0 = null;
				}
				fragment0 = new MainMenuFragment();
				transaction.replace(R.id.rl_fragment, fragment0);
				break;
			case 1:
				if (fragment1 != null) {
					transaction.remove(fragment1);
					fragment1 = null;
				}
				fragment1 = new TimingFragment();
				transaction.replace(R.id.rl_fragment, fragment1);
				break;
			case 2:
				if (fragment2 != null) {
					transaction.remove(fragment2);
					fragment2 = null;
				}
				fragment2 = new LoopFragment();
				transaction.replace(R.id.rl_fragment, fragment2);
				break;
			case 3:
				if (fragment3 != null) {
					transaction.remove(fragment3);
					fragment3 = null;
				}
				fragment3 = new TimingLoopFragment();
				transaction.replace(R.id.rl_fragment, fragment3);
				break;
			case 4:
				if (fragment4 != null) {
					transaction.remove(fragment4);
					fragment4 = null;
				}
				fragment4 = new BellFragment();
				transaction.replace(R.id.rl_fragment, fragment4);
				break;
			case 5:
				if (fragment5 != null) {
					transaction.remove(fragment5);
					fragment5 = null;
				}
				fragment5 = new TempFragment();
				transaction.replace(R.id.rl_fragment, fragment5);
				break;
			case 6:
				if (fragment6 != null) {
					transaction.remove(fragment6);
					fragment6 = null;
				}
				fragment6 = new LocationTimingFragment();
				transaction.replace(R.id.rl_fragment, fragment6);
				break;
			}
			// Allows the commit after the activity has saved its state, because this can run from
			// BLE callbacks rather than only from user taps.
			transaction.commitAllowingStateLoss();
		}
		// Type 5 (temperature page) is the only one that shows the temperature row and its
		// divider.
		tv_data_title.setText(dataTitles[type]);
		ll_temp.setVisibility(type == 5 ? View.VISIBLE : View.GONE);
		line_temp.setVisibility(type == 5 ? View.VISIBLE : View.GONE);
	}

	private MainMenuFragment fragment0;
	private TimingFragment fragment1;
	private LoopFragment fragment2;
	private TimingLoopFragment fragment3;
	private BellFragment fragment4;
	private TempFragment fragment5;
	private LocationTimingFragment fragment6;

	@Override
	public void initData() {
		// Starts on the menu page and, if a MAC from an earlier verified connection is stored,
		// reconnects to it.
		switchFunction(0);
		String device_mac = (String) SpUtils.getData(mActivity, Constant.DEVICE_MAC, "");
		if (!TextUtils.isEmpty(device_mac)) {
			connect(device_mac);
		}
	}

	private void connect(String device_mac) {
		if (TextUtils.isEmpty(device_mac)) {
			return;
		}
		showLoading("正在连接设备...");
		// On success the device is passed through onActivityResult with request code 1, so an
		// automatic reconnect follows the same path as a device picked in DeviceListActivity.
		BleManager.getInstance().connect(device_mac, new BleGattCallback() {
			@Override
			public void onStartConnect() {}

			@Override
			public void onConnectFail(BleDevice bleDevice, BleException exception) {
				dismissLoading();
				AtyUtils.showShort(mActivity, exception.getDescription(), false);
			}

			@Override
			public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
				dismissLoading();
				onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("bleDevice", bleDevice));
			}

			@Override
			public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1:
			if (data != null) {
				MyApplication.bleDevice = data.getParcelableExtra("bleDevice");
				if (MyApplication.bleDevice != null) {
					AtyUtils.showShort(mActivity, "连接成功", false);
					BusProvider.getInstance().post(new DeviceEvent(1));// 连接成功
					tv_device_connect.setText("切换");
					switchFunction(0);
					verifyPassword();
				}
			}
			break;
		}
	}

	/**
	 * The loading indicator stays up until the device answers with a "48 a9" reply.
	 */
	private void verifyPassword() {
		showLoading("正在验证密码...");
		writeData(API.VerifyPassword(API.getDevicePwd(mActivity)));
	}

	@Override
	public void notifyCallback(String hexString, String[] hexArray) {
		super.notifyCallback(hexString, hexArray);
		AtyUtils.i("接收指令", hexString);
		if (TextUtils.isEmpty(hexString)) {
			return;
		}
		if (hexString.startsWith("48 a9")) {
			dismissLoading();
			if (hexArray == null || hexArray.length < 3) {
				return;
			}
			// Third byte "00" reopens the password dialog, created once and reused; its callback
			// runs verifyPassword again.
			if (TextUtils.equals(hexArray[2], "00")) {
				if (dialogPwd == null) {
					dialogPwd = new InputPwdDialog(mActivity, new OnCallbackListener() {
						@Override
						public void onCallback(int type, Object... values) {
							verifyPassword();
						}
					});
				}
				dialogPwd.showInputPwdDialog(1);
				AtyUtils.showShort(mActivity, "密码错误，请重新输入", true);
			} else if (TextUtils.equals(hexArray[2], "01")) {
				AtyUtils.showShort(mActivity, "验证密码成功", false);
				SpUtils.putData(mActivity, Constant.DEVICE_MAC, MyApplication.bleDevice.getMac());
				writeData(API.QueryData("01"));
				showLoading("正在切换功能...");
				rootView.postDelayed(new Runnable() {
					@Override
					public void run() {
						writeData(API.QueryData("02"));
					}
				}, 3000);
				rootView.postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, 10000);
			}
		}
		if (hexString.startsWith("48 ab")) {
			if (hexArray == null || hexArray.length < 3) {
				return;
			}
			// The third byte goes through API.format16To10, which this code then parses as a
			// decimal integer, and 21 is subtracted; a decimal value of 46 gives 25. A formatted
			// result of "-21" is shown as the no-probe text instead of a temperature.
			int temp = Integer.parseInt(API.format16To10(hexArray[2])) - 21;
			String str = AtyUtils.formatInt(temp);
			if (TextUtils.equals(str, "-21")) {
				setTemp("无温感探头");
			} else {
				setTemp(str + "℃");
			}
		}
		if (hexString.startsWith("48 b0")) {
		}
		if (hexString.startsWith("48 a1") || hexString.startsWith("48 b1")) {
			if (hexArray == null || hexArray.length < 3) {
				return;
			}
			setSwitchMode(hexArray[2]);
		}
		if (hexString.startsWith("48 a7")) {
			if (hexArray == null || hexArray.length < 3) {
				return;
			}
			setRunningState(TextUtils.equals(hexArray[2], "01"));
		}
		if (hexString.startsWith("48 a2") || hexString.startsWith("48 b2")) {
			if (hexArray == null || hexArray.length < 3) {
				return;
			}
			dismissLoading();
			// Parsed in base 10, so "05" gives 5; only 1 to 7 pass the bounds check against
			// dataTitles, length 8. Setting isAutoSwitch first lets switchFunction accept the
			// device's choice even in mode "03".
			int number = Integer.parseInt(hexArray[2], 10);
			if (number > 0 && number < dataTitles.length) {
				isAutoSwitch = true;
				switchFunction(number);
			}
		}
	}

	/**
	 * Updates the shared mode and its icons. "01" and "02" set the running state directly, while
	 * "03" leaves the state as it is and writes query "08".
	 */
	private void setSwitchMode(String mode) {
		MainFragment.mode = mode;
		tv_switch_on.setCompoundDrawablesWithIntrinsicBounds(TextUtils.equals(mode, "01") ? R.drawable.ic_selected : R.drawable.ic_normal, 0, 0, 0);
		tv_switch_off.setCompoundDrawablesWithIntrinsicBounds(TextUtils.equals(mode, "02") ? R.drawable.ic_selected : R.drawable.ic_normal, 0, 0, 0);
		tv_switch_auto.setCompoundDrawablesWithIntrinsicBounds(TextUtils.equals(mode, "03") ? R.drawable.ic_selected : R.drawable.ic_normal, 0, 0, 0);
		if (TextUtils.equals(mode, "01")) {
			setRunningState(true);
		}
		if (TextUtils.equals(mode, "02")) {
			setRunningState(false);
		}
		if (TextUtils.equals(mode, "03")) {
			writeData(API.QueryData("08"));
		}
	}

	/**
	 * Keeps the running-state label and the normal-switch label and icon in step.
	 */
	private void setRunningState(boolean isOpen) {
		tv_running_state.setText(isOpen ? "开" : "关");
		tv_normal_switch.setText(isOpen ? "开" : "关");
		iv_normal_switch.setImageResource(isOpen ? R.drawable.icon_switch_on : R.drawable.icon_switch_off);
	}

	/**
	 * Indexed by function type 0 to 7; its length also bounds the function numbers accepted in
	 * notifyCallback.
	 */
	private String[] dataTitles = new String[] { "设备功能", "定时信息", "循环信息", "定时+循环信息", "打铃信息", "温控信息", "经纬度定时信息", "普通开关" };

	private InputPwdDialog dialogPwd;

	private SoundPool sndPool = null;
	private HashMap<Integer, Integer> soundPoolMap = null;

	/**
	 * Plays only while the normal-switch panel is shown. SoundPool.load is asynchronous, so on the
	 * first call playback waits for the load-complete callback; later calls play the cached sample
	 * at once. Playback uses volume 0.2 and rate 0.6.
	 */
	private void loadSound() {
		if (ll_normal_switch.getVisibility() == View.VISIBLE) {
			if (sndPool == null) {
				sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
				soundPoolMap = new HashMap<Integer, Integer>();
				AssetManager assetManager = mActivity.getAssets();
				AssetFileDescriptor afd = null;
				try {
					afd = assetManager.openFd("switch.mp3");
					soundPoolMap.put(0, sndPool.load(afd, 1));
					afd.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				sndPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
					@Override
					public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
						AtyUtils.i("SoundPool", "音频加载完毕");
						sndPool.play(soundPoolMap.get(0), 0.2f, 0.2f, 0, 0, 0.6f);
					}
				});
			} else {
				sndPool.play(soundPoolMap.get(0), 0.2f, 0.2f, 0, 0, 0.6f);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Frees the audio resources held by the pool, if one was created.
		if (sndPool != null) {
			sndPool.release();
		}
		super.onDestroy();
	}

	@Subscribe
	public void updateDeviceEvent(DeviceEvent event) {
		switch (event.type) {
		case 1:// 连接成功
			tv_device_name.setText("已连接" + API.getDeviceName(mActivity, MyApplication.bleDevice.getMac()));
			break;
		case 2:// 验证密码
			verifyPassword();
			break;
		}
	}
}
