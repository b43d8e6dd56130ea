/*
 * Lists the device's timing-loop entries, each combining a weekly window from "48 a3" frames with
 * loop durations from "48 a4" frames. initData sends a switch command whose acknowledgement starts
 * the "05" query, unless MainFragment.isAutoSwitch lets it query directly. notifyCallback merges
 * the frames into entries keyed by their third byte, echoes every frame back with "b3" or "b4" as
 * its second byte, and shows the list when API.Finish() arrives. A "48 be" reply posts DataEvent
 * 9, which updateDataEvent handles by clearing the list and querying again.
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
import cn.melvirio.smartswitch.activity.AddTimingLoopActivity;
import cn.melvirio.smartswitch.adapter.TimingLoopDataAdapter;
import cn.melvirio.smartswitch.base.BaseRecyclerFragment;
import cn.melvirio.smartswitch.bean.TimingLoopData;
import cn.melvirio.smartswitch.event.DataEvent;
import cn.melvirio.smartswitch.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import zm.bus.event.BusProvider;

public class TimingLoopFragment extends BaseRecyclerFragment<TimingLoopData> implements BaseQuickAdapter.OnItemChildClickListener {

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<TimingLoopData, BaseViewHolder> initAdapter() {
        TimingLoopDataAdapter adapter = new TimingLoopDataAdapter(0, dataList);
        adapter.setOnItemChildClickListener(this);
        return adapter;
    }

    @Override
    public void addData() {
        // The index extra is the next 1-based slot, based on the current list size.
        startActivity(new Intent(mActivity, AddTimingLoopActivity.class).putExtra("index", dataList.size() + 1));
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
        final TimingLoopData data = dataList.get(position);
        switch (view.getId()) {
            case R.id.tv_del:
                new DefaultHintDialog(mActivity).showHintDialog2("确定删除该信息？", new ConfirmHintDialogListener() {

                    @Override
                    public void clickConfirmButton() {
                        // Only the delete frame is sent. The device's "48 be" reply later posts
                        // type 9, which reloads the list.
                        writeData(data.DelData);
                    }
                });
                break;
            case R.id.tv_edit:
                // Editing passes the 1-based position and the entry to prefill the add screen.
                startActivity(new Intent(mActivity, AddTimingLoopActivity.class)
                        .putExtra("index", position + 1).putExtra("data", data));
                break;
        }
    }

    @Override
    public void initData() {
        showLoading("正在获取数据...");
        // With isAutoSwitch set, the query is sent at once and the flag is cleared. Otherwise "48
        // b2 03 fe" from the device triggers the query.
        if (MainFragment.isAutoSwitch) {
            writeData(API.QueryData("05"));
            MainFragment.isAutoSwitch = false;
        } else {
            writeData(API.SwitchFunction("03"));
        }
    }

    @Override
    public void notifyCallback(String hexString, String[] hexArray) {
        super.notifyCallback(hexString, hexArray);
        AtyUtils.i("定时循环信息", hexString);
        if (TextUtils.isEmpty(hexString)) {
            return;
        }
        if (TextUtils.equals(hexString, "48 b2 03 fe")) {
            writeData(API.QueryData("05"));
        }
        if (TextUtils.equals(hexString, "48 b0 05 fe")) {
        }
        // An entry can receive up to four frames, all with the same Id: window start, window end,
        // loop start and loop end. Whichever frame arrives first creates the entry.
        if (hexString.startsWith("48 a3") || hexString.startsWith("48 a4")) {
            int position = getDataPosition(hexString);
            if (position == -1) {
                TimingLoopData itemData = new TimingLoopData();
                // Characters 6 to 8 of the spaced text are the third byte, which serves as both
                // the Id and the key used by getDataPosition.
                itemData.Id = hexString.substring(6, 8);
                itemData.DelData = "48de" + itemData.Id + "fe";
                // A window frame sets the weekday mask from byte five, then either the start or
                // the end as hour:minute from bytes six and seven, depending on whether byte four
                // is "01" or "02".
                if (hexString.startsWith("48 a3")) {
                    itemData.Week = hexArray[4];
                    itemData.WeekName = API.getWeekName(hexArray[4], mActivity);
                    if (TextUtils.equals(hexArray[3], "01")) {
                        itemData.StartTimeTiming = API.format16To10(hexArray[5]) + ":" + API.format16To10(hexArray[6]);
                    } else if (TextUtils.equals(hexArray[3], "02")) {
                        itemData.EndTimeTiming = API.format16To10(hexArray[5]) + ":" + API.format16To10(hexArray[6]);
                    }
                }
                // A loop frame reads hours, minutes and seconds from bytes five to seven. If these
                // convert to 1, 30 and 0, the value is "1:30:0" and the display text is
                // "1小时30分钟0秒". An entry created from this frame has no weekday until an "a3" frame
                // arrives.
                if (hexString.startsWith("48 a4")) {
                    if (TextUtils.equals(hexArray[3], "01")) {
                        itemData.StartTimeLoop = API.format16To10(hexArray[4]) + ":" + API.format16To10(hexArray[5]) + ":" + API.format16To10(hexArray[6]);
                        itemData.StartTimeStrLoop = API.format16To10(hexArray[4]) + "小时" + API.format16To10(hexArray[5]) + "分钟" + API.format16To10(hexArray[6]) + "秒";
                    } else if (TextUtils.equals(hexArray[3], "02")) {
                        itemData.EndTimeLoop = API.format16To10(hexArray[4]) + ":" + API.format16To10(hexArray[5]) + ":" + API.format16To10(hexArray[6]);
                        itemData.EndTimeStrLoop = API.format16To10(hexArray[4]) + "小时" + API.format16To10(hexArray[5]) + "分钟" + API.format16To10(hexArray[6]) + "秒";
                    }
                }
                dataList.add(itemData);
            } else {
                // An existing entry gets the same field updates as a new one, so frames can arrive
                // in any order.
                TimingLoopData itemData = dataList.get(position);
                if (hexString.startsWith("48 a3")) {
                    itemData.Week = hexArray[4];
                    itemData.WeekName = API.getWeekName(hexArray[4], mActivity);
                    if (TextUtils.equals(hexArray[3], "01")) {
                        itemData.StartTimeTiming = API.format16To10(hexArray[5]) + ":" + API.format16To10(hexArray[6]);
                    } else if (TextUtils.equals(hexArray[3], "02")) {
                        itemData.EndTimeTiming = API.format16To10(hexArray[5]) + ":" + API.format16To10(hexArray[6]);
                    }
                }
                if (hexString.startsWith("48 a4")) {
                    if (TextUtils.equals(hexArray[3], "01")) {
                        itemData.StartTimeLoop = API.format16To10(hexArray[4]) + ":" + API.format16To10(hexArray[5]) + ":" + API.format16To10(hexArray[6]);
                        itemData.StartTimeStrLoop = API.format16To10(hexArray[4]) + "小时" + API.format16To10(hexArray[5]) + "分钟" + API.format16To10(hexArray[6]) + "秒";
                    } else if (TextUtils.equals(hexArray[3], "02")) {
                        itemData.EndTimeLoop = API.format16To10(hexArray[4]) + ":" + API.format16To10(hexArray[5]) + ":" + API.format16To10(hexArray[6]);
                        itemData.EndTimeStrLoop = API.format16To10(hexArray[4]) + "小时" + API.format16To10(hexArray[5]) + "分钟" + API.format16To10(hexArray[6]) + "秒";
                    }
                }
            }
            // Each frame is echoed back with its second byte replaced by "b3" or "b4". For
            // example, "48 a4 02 01 01 1e 00 fe" becomes "48b40201011e00fe".
            if (hexString.startsWith("48 a3")) {
                writeData("48b3" + hexString.replace(" ", "").substring(4));
            }
            if (hexString.startsWith("48 a4")) {
                writeData("48b4" + hexString.replace(" ", "").substring(4));
            }
        }
        if (TextUtils.equals(hexString, API.Finish())) {
            dismissLoading();
            // The list is shown only when the finish frame arrives. A null title is passed once 5
            // entries exist.
            adapter.setNewData(dataList);
            ((MainActivity) mActivity).setAddTitle(dataList.size() == 5 ? null : "添加时间");
        }
        if (hexString.startsWith("48 be")) {
            // Type 9 is one of the types updateDataEvent handles, so this reply leads to a reload.
            BusProvider.getInstance().post(new DataEvent(9));
        }
    }

    /**
     * Searches dataList linearly for an entry with the frame's third byte as its Id, and returns
     * its index, or -1 if no entry matches.
     */
    private int getDataPosition(String hexString) {
        int position = -1;
        String Id = hexString.substring(6, 8);
        for (int j = 0; j < dataList.size(); j++) {
            TimingLoopData item = dataList.get(j);
            if (TextUtils.equals(item.Id, Id)) {
                position = j;
                break;
            }
        }
        return position;
    }

    @Subscribe
    public void updateDataEvent(DataEvent event) {
        // Types 7 to 9 clear the list and show loading before the "05" query is sent again, so
        // each reload starts from an empty list.
        if (event.type == 7 || event.type == 8 || event.type == 9) {
            dataList.clear();
            adapter.setNewData(dataList);
            showLoading("正在获取数据...");
            writeData(API.QueryData("05"));
        }
    }
}
