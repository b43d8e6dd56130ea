/*
 * Lists the device's schedule entries that may be tied to sunrise or sunset, and keeps them in
 * step with the device over Bluetooth. initData either queries with code "0a" at once, or first
 * switches the device to function "06" and queries when "48 b2 06 fe" comes back. Each "48 ac"
 * frame in notifyCallback adds or updates an entry in dataList and is acknowledged. The list
 * reaches the adapter only when the finish frame arrives. Adds and edits go to
 * AddLocationTimingActivity, deletions send the entry's DelData, and DataEvent types 16 to 18
 * clear the list and query again.
 */
package cn.melvirio.smartswitch.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.smartswitch.MainActivity;
import cn.melvirio.smartswitch.R;
import cn.melvirio.smartswitch.activity.AddLocationTimingActivity;
import cn.melvirio.smartswitch.adapter.LocationTimingDataAdapter;
import cn.melvirio.smartswitch.base.BaseRecyclerFragment;
import cn.melvirio.smartswitch.bean.LocationTimingData;
import cn.melvirio.smartswitch.event.DataEvent;
import cn.melvirio.smartswitch.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import zm.bus.event.BusProvider;

/**
 * 经纬度定时
 */
public class LocationTimingFragment extends BaseRecyclerFragment<LocationTimingData> implements
BaseQuickAdapter.OnItemChildClickListener {

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<LocationTimingData, BaseViewHolder> initAdapter() {
		// The adapter shares dataList with this fragment, so entries parsed in notifyCallback are
		// the objects it shows after setNewData.
		LocationTimingDataAdapter adapter = new LocationTimingDataAdapter(0, dataList);
		adapter.setOnItemChildClickListener(this);
		return adapter;
	}

	/**
	 * The index passed is one-based: with three entries the new one gets index 4.
	 */
	@Override
	public void addData() {
		// 添加数据
		startActivity(new Intent(mActivity, AddLocationTimingActivity.class)
				.putExtra("index", dataList.size() + 1));
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View v, final int position) {
		// While MainFragment.mode is "03", edits and deletions are refused.
		if (TextUtils.equals(MainFragment.mode, "03")) {
			AtyUtils.showShort(mActivity, R.string.can_not_change_mode, false);
			return;
		}
		final LocationTimingData data = dataList.get(position);
		switch (v.getId()) {
		// Editing passes the one-based index position + 1 together with the entry itself.
		case R.id.tv_edit:
			// 修改数据
			startActivity(new Intent(mActivity, AddLocationTimingActivity.class).putExtra("index",
					position + 1).putExtra("data", data));
			break;
		case R.id.tv_del:
			// 删除数据
			new DefaultHintDialog(mActivity).showHintDialog2("确定删除该信息？",
					new ConfirmHintDialogListener() {
						@Override
						public void clickConfirmButton() {
							// Only the delete frame is sent here. The list changes later, when the
							// device's "48 be" reply triggers a reload.
							writeData(data.DelData);
						}
					});
			break;
		}
	}

	@Override
	public void initData() {
		showLoading("正在获取数据...");
		// When MainFragment.isAutoSwitch is set, the query goes out at once and the flag is
		// cleared, so the next load switches function first. Otherwise the query follows the
		// switch acknowledgement in notifyCallback.
		if (MainFragment.isAutoSwitch) {
			writeData(API.QueryData("0a"));
			MainFragment.isAutoSwitch = false;
		} else {
			writeData(API.SwitchFunction("06"));
		}
	}

	@Override
	public void notifyCallback(String hexString, String[] hexArray) {
		super.notifyCallback(hexString, hexArray);
		AtyUtils.i("经纬度定时信息", hexString);
		if (TextUtils.isEmpty(hexString))
			return;
		if (TextUtils.equals(hexString, "48 b2 06 fe")) {
			// 切换功能时返回
			writeData(API.QueryData("0a"));
		}
		if (hexString.startsWith("48 ac")) {
			// Start (hexArray[3] "01") and end ("02") of one entry come in separate notifications with
			// the same id. The second one updates the existing row instead of adding one.
			int position = getDataPosition(hexString);
			if (position == -1) {
				// 添加
				LocationTimingData data = new LocationTimingData();
				// Each byte takes three characters ("48 ac 05 ..."), so characters 6 to 7 are the
				// third byte, the entry id. For id 05 the delete frame is "48de05fe".
				data.Id = hexString.substring(6, 8);
				// hexArray[4] is the weekday byte, turned into a display label by API.getWeekName.
				data.Week = hexArray[4];
				data.WeekName = API.getWeekName(hexArray[4], mActivity);
				data.DelData = "48de" + data.Id + "fe";
				if (TextUtils.equals(hexArray[3], "01")) {
					// hexArray[5] and [6] are the hour and minute in hex, so 06 1e gives "6:30".
					data.StartTimeTiming = API.format16To10(hexArray[5]) + ":"
							+ API.format16To10(hexArray[6]);
					// hexArray[7] picks the sunrise or sunset label. Any value other than 00/01/02
					// leaves the label unchanged.
					if (TextUtils.equals(hexArray[7], "00")) {
						data.SunText1 = "";
					} else if (TextUtils.equals(hexArray[7], "01")) {
						data.SunText1 = "日出时间";
					} else if (TextUtils.equals(hexArray[7], "02")) {
						data.SunText1 = "日落时间";
					}
				} else if (TextUtils.equals(hexArray[3], "02")) {
					data.EndTimeTiming = API.format16To10(hexArray[5]) + ":"
							+ API.format16To10(hexArray[6]);
					if (TextUtils.equals(hexArray[7], "00")) {
						data.SunText2 = "";
					} else if (TextUtils.equals(hexArray[7], "01")) {
						data.SunText2 = "日出时间";
					} else if (TextUtils.equals(hexArray[7], "02")) {
						data.SunText2 = "日落时间";
					}
				}
				// A new entry holds only the half named by hexArray[3] until the frame for the
				// other half arrives.
				dataList.add(data);
			} else {
				// 修改
				LocationTimingData data = dataList.get(position);
				if (TextUtils.equals(hexArray[3], "01")) {
					data.StartTimeTiming = API.format16To10(hexArray[5]) + ":"
							+ API.format16To10(hexArray[6]);
					if (TextUtils.equals(hexArray[7], "00")) {
						data.SunText1 = "";
					} else if (TextUtils.equals(hexArray[7], "01")) {
						data.SunText1 = "日出时间";
					} else if (TextUtils.equals(hexArray[7], "02")) {
						data.SunText1 = "日落时间";
					}
				} else if (TextUtils.equals(hexArray[3], "02")) {
					data.EndTimeTiming = API.format16To10(hexArray[5]) + ":"
							+ API.format16To10(hexArray[6]);
					if (TextUtils.equals(hexArray[7], "00")) {
						data.SunText2 = "";
					} else if (TextUtils.equals(hexArray[7], "01")) {
						data.SunText2 = "日出时间";
					} else if (TextUtils.equals(hexArray[7], "02")) {
						data.SunText2 = "日落时间";
					}
				}
			}
			// Every "48 ac" frame is acknowledged by resending its bytes with the header "48bc".
			// For example, "48 ac 05 01 ..." is answered as "48bc0501...".
			writeData("48bc" + hexString.replace(" ", "").substring(4));
		}
		// Only the finish frame shows the collected list. At 10 entries the add title is set to
		// null.
		if (TextUtils.equals(hexString, API.Finish())) {
			dismissLoading();
			adapter.setNewData(dataList);
			((MainActivity) mActivity).setAddTitle(dataList.size() == 10 ? null : "添加时间");
		}
		// A "48 be" reply posts DataEvent(18), which this fragment's own subscriber turns into a
		// full reload.
		if (hexString.startsWith("48 be")) {
			BusProvider.getInstance().post(new DataEvent(18));
		}
	}

	/**
	 * Reads the id from the same position as the parser and returns the index of the first entry
	 * with that id, or -1.
	 */
	private int getDataPosition(String hexString) {
		String id = hexString.substring(6, 8);
		for (int i = 0; i < dataList.size(); i++) {
			if (TextUtils.equals(dataList.get(i).Id, id)) {
				return i;
			}
		}
		return -1;
	}

	@Subscribe
	public void updateDataEvent(DataEvent event) {
		switch (event.type) {
		case 16:
		case 17:
		case 18:
			// Clearing before the query keeps reparsed frames from matching stale entries by id.
			dataList.clear();
			adapter.setNewData(dataList);
			showLoading("正在获取数据...");
			writeData(API.QueryData("0a"));
			break;
		}
	}
}
