/*
 * Shows the device's loop timing entry and keeps it in step with the device over Bluetooth.
 * initData either queries with code "04" at once, or switches the device to function "02" and
 * queries when "48 b2 02 fe" comes back. Each "48 a4" frame in notifyCallback fills an entry's
 * start or end duration in dataList and is acknowledged with "48b4". The list reaches the adapter
 * when the finish frame arrives. Edits go to AddLoopActivity, deletions send DelData, and
 * DataEvent types 4 to 6 clear the list and query again.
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
import cn.melvirio.smartswitch.activity.AddLoopActivity;
import cn.melvirio.smartswitch.adapter.LoopDataAdapter;
import cn.melvirio.smartswitch.base.BaseRecyclerFragment;
import cn.melvirio.smartswitch.bean.LoopData;
import cn.melvirio.smartswitch.event.DataEvent;
import cn.melvirio.smartswitch.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import zm.bus.event.BusProvider;

/**
 * 循环设置
 */
public class LoopFragment extends BaseRecyclerFragment<LoopData> implements BaseQuickAdapter.OnItemChildClickListener {

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<LoopData, BaseViewHolder> initAdapter() {
		// The adapter shares dataList, so parsed entries become visible after setNewData.
		LoopDataAdapter adapter = new LoopDataAdapter(0, dataList);
		adapter.setOnItemChildClickListener(this);
		return adapter;
	}

	/**
	 * The one-based index is dataList.size() + 1.
	 */
	@Override
	public void addData() {
		// 添加数据
		startActivity(new Intent(mActivity, AddLoopActivity.class).putExtra("index", dataList.size() + 1));
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View v, final int position) {
		// While MainFragment.mode is "03", edits and deletions are refused.
		if (TextUtils.equals(MainFragment.mode, "03")) {
			AtyUtils.showShort(mActivity, R.string.can_not_change_mode, false);
			return;
		}
		final LoopData data = dataList.get(position);
		switch (v.getId()) {
		case R.id.tv_edit:
			// 修改数据
			startActivity(new Intent(mActivity, AddLoopActivity.class).putExtra("index", position + 1)
					.putExtra("data", data));
			break;
		case R.id.tv_del:
			// 删除数据
			new DefaultHintDialog(mActivity).showHintDialog2("确定删除该信息？", new ConfirmHintDialogListener() {
				@Override
				public void clickConfirmButton() {
					// Only the delete frame is sent; the reload happens on the device's "48 be"
					// reply.
					writeData(data.DelData);
				}
			});
			break;
		}
	}

	@Override
	public void initData() {
		showLoading("正在获取数据...");
		// With MainFragment.isAutoSwitch set, the query is sent at once and the flag cleared;
		// otherwise the query waits for the function-switch acknowledgement.
		if (MainFragment.isAutoSwitch) {
			writeData(API.QueryData("04"));
			MainFragment.isAutoSwitch = false;
		} else {
			writeData(API.SwitchFunction("02"));
		}
	}

	@Override
	public void notifyCallback(String hexString, String[] hexArray) {
		super.notifyCallback(hexString, hexArray);
		AtyUtils.i("循环信息", hexString);
		if (TextUtils.isEmpty(hexString))
			return;
		if (TextUtils.equals(hexString, "48 b2 02 fe")) {
			// 切换功能时返回
			writeData(API.QueryData("04"));
		}
		if (hexString.startsWith("48 a4")) {
			// An all-zero record carries no entry and is skipped, but it is still acknowledged
			// below.
			if (!TextUtils.equals(hexString, "48 a4 00 00 00 00 00 fe")) {
				int position = getDataPosition(hexString);
				if (position == -1) {
					// 添加
					LoopData data = new LoopData();
					// Characters 6 to 7 of the spaced string are the third byte, the entry id. For
					// id 01 the delete frame is "48de01fe".
					data.Id = hexString.substring(6, 8);
					data.DelData = "48de" + data.Id + "fe";
					if (TextUtils.equals(hexArray[3], "01")) {
						// Hours, minutes and seconds come from hexArray[4..6]. Example: 01 1e 00 gives
						// "1:30:0".
						data.StartTimeLoop = API.format16To10(hexArray[4]) + ":" + API.format16To10(hexArray[5]) + ":"
								+ API.format16To10(hexArray[6]);
						// The same three values also form a label with hour, minute and second
						// units.
						data.StartTimeStrLoop = API.format16To10(hexArray[4]) + "小时" + API.format16To10(hexArray[5]) + "分钟"
								+ API.format16To10(hexArray[6]) + "秒";
					} else if (TextUtils.equals(hexArray[3], "02")) {
						data.EndTimeLoop = API.format16To10(hexArray[4]) + ":" + API.format16To10(hexArray[5]) + ":"
								+ API.format16To10(hexArray[6]);
						data.EndTimeStrLoop = API.format16To10(hexArray[4]) + "小时" + API.format16To10(hexArray[5]) + "分钟"
								+ API.format16To10(hexArray[6]) + "秒";
					}
					// A new entry holds only the half named by hexArray[3] until the matching
					// frame fills the other.
					dataList.add(data);
				} else {
					// 修改
					LoopData data = dataList.get(position);
					if (TextUtils.equals(hexArray[3], "01")) {
						data.StartTimeLoop = API.format16To10(hexArray[4]) + ":" + API.format16To10(hexArray[5]) + ":"
								+ API.format16To10(hexArray[6]);
						data.StartTimeStrLoop = API.format16To10(hexArray[4]) + "小时" + API.format16To10(hexArray[5]) + "分钟"
								+ API.format16To10(hexArray[6]) + "秒";
					} else if (TextUtils.equals(hexArray[3], "02")) {
						data.EndTimeLoop = API.format16To10(hexArray[4]) + ":" + API.format16To10(hexArray[5]) + ":"
								+ API.format16To10(hexArray[6]);
						data.EndTimeStrLoop = API.format16To10(hexArray[4]) + "小时" + API.format16To10(hexArray[5]) + "分钟"
								+ API.format16To10(hexArray[6]) + "秒";
					}
				}
			}
			// Each "48 a4" frame is acknowledged by resending its bytes with the header "48b4".
			writeData("48b4" + hexString.replace(" ", "").substring(4));
		}
		// The add title is set to null as soon as the list holds one entry.
		if (TextUtils.equals(hexString, API.Finish())) {
			dismissLoading();
			adapter.setNewData(dataList);
			((MainActivity) mActivity).setAddTitle(dataList.size() == 1 ? null : "添加时间");
		}
		if (hexString.startsWith("48 be")) {
			// DataEvent(6) is picked up by this fragment's own subscriber, which reloads the list.
			BusProvider.getInstance().post(new DataEvent(6));
		}
	}

	/**
	 * Returns the index of the first entry whose id matches the frame's third byte, or -1.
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
		case 4:
		case 5:
		case 6:
			// Clearing first keeps reparsed frames from being matched to stale entries by id.
			dataList.clear();
			adapter.setNewData(dataList);
			showLoading("正在获取数据...");
			writeData(API.QueryData("04"));
			break;
		}
	}
}
