/*
 * Lists the device's timing entries (a weekday mask with a start or end time) and lets the user
 * add, edit or delete them. initData sends a switch command whose acknowledgement triggers the
 * "03" query, unless MainFragment.isAutoSwitch allows the query to be sent directly. Start and end
 * times arrive as separate "48 a3" frames that carry the same Id. notifyCallback merges them into
 * one entry, echoes each frame back, and shows the list only when the API.Finish() frame arrives.
 * A "48 be" reply posts DataEvent 3, and updateDataEvent answers it by clearing the list and
 * querying again.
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
import cn.melvirio.smartswitch.activity.AddTimingActivity;
import cn.melvirio.smartswitch.adapter.TimingDataAdapter;
import cn.melvirio.smartswitch.base.BaseRecyclerFragment;
import cn.melvirio.smartswitch.bean.TimingData;
import cn.melvirio.smartswitch.event.DataEvent;
import cn.melvirio.smartswitch.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import zm.bus.event.BusProvider;

public class TimingFragment extends BaseRecyclerFragment<TimingData> implements BaseQuickAdapter.OnItemChildClickListener {

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<TimingData, BaseViewHolder> initAdapter() {
        TimingDataAdapter adapter = new TimingDataAdapter(0, dataList);
        adapter.setOnItemChildClickListener(this);
        return adapter;
    }

    @Override
    public void addData() {
        // The index extra is the next 1-based slot: with 4 entries it sends 5.
        startActivity(new Intent(mActivity, AddTimingActivity.class).putExtra("index", dataList.size() + 1));
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // While MainFragment.mode is "03", every edit and delete is refused with a toast before
        // the list is touched.
        if (TextUtils.equals(MainFragment.mode, "03")) {
            AtyUtils.showShort(mActivity, R.string.can_not_change_mode, false);
            return;
        }
        // The entry is captured as final so the confirm callback sends the delete frame of the row
        // that was tapped.
        final TimingData data = dataList.get(position);
        switch (view.getId()) {
            case R.id.tv_del:
                new DefaultHintDialog(mActivity).showHintDialog2("确定删除该信息？", new ConfirmHintDialogListener() {

                    @Override
                    public void clickConfirmButton() {
                        // The list is not changed here. The "48 be" reply later posts type 3, and
                        // updateDataEvent reloads from the device.
                        writeData(data.DelData);
                    }
                });
                break;
            case R.id.tv_edit:
                // Editing passes the 1-based position together with the entry to prefill the add
                // screen.
                startActivity(new Intent(mActivity, AddTimingActivity.class)
                        .putExtra("index", position + 1).putExtra("data", data));
                break;
        }
    }

    @Override
    public void initData() {
        showLoading("正在获取数据...");
        // With isAutoSwitch set, the query goes out at once and the flag is cleared; otherwise the
        // switch acknowledgement "48 b2 01 fe" leads to the query.
        if (MainFragment.isAutoSwitch) {
            writeData(API.QueryData("03"));
            MainFragment.isAutoSwitch = false;
        } else {
            writeData(API.SwitchFunction("01"));
        }
    }

    @Override
    public void notifyCallback(String hexString, String[] hexArray) {
        super.notifyCallback(hexString, hexArray);
        AtyUtils.i("定时信息", hexString);
        if (TextUtils.isEmpty(hexString)) {
            return;
        }
        if (TextUtils.equals(hexString, "48 b2 01 fe")) {
            writeData(API.QueryData("03"));
        }
        if (TextUtils.equals(hexString, "48 b0 03 fe")) {
        }
        if (hexString.startsWith("48 a3")) {
            // A second frame with an Id already in the list updates that entry instead of adding a
            // duplicate.
            int position = getDataPosition(hexString);
            if (position == -1) {
                TimingData itemData = new TimingData();
                // In the spaced text, characters 6 to 8 are the third byte: for "48 a3 02 01 ..."
                // the Id is "02".
                itemData.Id = hexString.substring(6, 8);
                itemData.Week = hexArray[4];
                itemData.WeekName = API.getWeekName(hexArray[4], mActivity);
                itemData.DelData = "48de" + itemData.Id + "fe";
                // Byte four chooses the field: "01" fills the start time and "02" the end time.
                // Bytes six and seven become hour and minute, so bytes converting to 8 and 30 give
                // "8:30".
                if (TextUtils.equals(hexArray[3], "01")) {
                    itemData.StartTimeTiming = API.format16To10(hexArray[5]) + ":" + API.format16To10(hexArray[6]);
                } else if (TextUtils.equals(hexArray[3], "02")) {
                    itemData.EndTimeTiming = API.format16To10(hexArray[5]) + ":" + API.format16To10(hexArray[6]);
                }
                // Entries are added to dataList but not shown until the finish frame calls
                // setNewData.
                dataList.add(itemData);
            } else {
                TimingData itemData = dataList.get(position);
                if (TextUtils.equals(hexArray[3], "01")) {
                    itemData.StartTimeTiming = API.format16To10(hexArray[5]) + ":" + API.format16To10(hexArray[6]);
                } else if (TextUtils.equals(hexArray[3], "02")) {
                    itemData.EndTimeTiming = API.format16To10(hexArray[5]) + ":" + API.format16To10(hexArray[6]);
                }
            }
            // Each frame is echoed back with its prefix changed to "48b3". For example, "48 a3 02
            // 01 7f 08 1e fe" becomes "48b302017f081efe".
            writeData("48b3" + hexString.replace(" ", "").substring(4));
        }
        if (TextUtils.equals(hexString, API.Finish())) {
            // The finish frame ends the query and shows the merged list. A null title is passed
            // once 20 entries exist.
            dismissLoading();
            adapter.setNewData(dataList);
            ((MainActivity) mActivity).setAddTitle(dataList.size() == 20 ? null : "添加时间");
        }
        if (hexString.startsWith("48 be")) {
            // Type 3 is handled by updateDataEvent, which forces a reload.
            BusProvider.getInstance().post(new DataEvent(3));
        }
    }

    /**
     * Searches dataList linearly for an entry whose Id equals the frame's third byte, and returns
     * its index, or -1 if none is found.
     */
    private int getDataPosition(String hexString) {
        int position = -1;
        String Id = hexString.substring(6, 8);
        for (int j = 0; j < dataList.size(); j++) {
            TimingData item = dataList.get(j);
            if (TextUtils.equals(item.Id, Id)) {
                position = j;
                break;
            }
        }
        return position;
    }

    @Subscribe
    public void updateDataEvent(DataEvent event) {
        // Types 1 to 3 clear the list and show loading before the query is sent again, so stale
        // rows never mix with new replies.
        if (event.type == 1 || event.type == 2 || event.type == 3) {
            dataList.clear();
            adapter.setNewData(dataList);
            showLoading("正在获取数据...");
            writeData(API.QueryData("03"));
        }
    }
}
