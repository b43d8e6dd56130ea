/*
 * Lists bell entries read from the device in a request-reply exchange and lets the user add, edit
 * or delete them. initData either queries at once or first requests a function switch and queries
 * when the device confirms it. notifyCallback turns each record reply into a BellData, appends it
 * to dataList and acknowledges it so the next one is sent. On the finish reply it shows the list.
 * A modification reply posts a DataEvent, and updateDataEvent handles it by clearing the list and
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
import cn.melvirio.smartswitch.activity.AddBellActivity;
import cn.melvirio.smartswitch.adapter.BellDataAdapter;
import cn.melvirio.smartswitch.base.BaseRecyclerFragment;
import cn.melvirio.smartswitch.bean.BellData;
import cn.melvirio.smartswitch.event.DataEvent;
import cn.melvirio.smartswitch.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import zm.bus.event.BusProvider;

public class BellFragment extends BaseRecyclerFragment<BellData> implements BaseQuickAdapter.OnItemChildClickListener {

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<BellData, BaseViewHolder> initAdapter() {
        BellDataAdapter adapter = new BellDataAdapter(0, dataList);
        adapter.setOnItemChildClickListener(this);
        return adapter;
    }

    @Override
    public void addData() {
        // The new entry's index is one past the current count, so with 3 entries it is 4.
        startActivity(new Intent(mActivity, AddBellActivity.class).putExtra("index", dataList.size() + 1));
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
        // In mode "03" a toast is shown, and edits and deletes are blocked.
        if (TextUtils.equals(MainFragment.mode, "03")) {
            AtyUtils.showShort(mActivity, R.string.can_not_change_mode, false);
            return;
        }
        final BellData data = dataList.get(position);
        switch (view.getId()) {
            case R.id.tv_edit:// 修改
                // Passes a 1-based index, so position 0 becomes 1.
                startActivity(new Intent(mActivity, AddBellActivity.class).putExtra("index", position + 1).putExtra("data", data));
                break;
            case R.id.tv_del:// 删除
                new DefaultHintDialog(mActivity).showHintDialog2("确定删除该信息？", new ConfirmHintDialogListener() {

                    @Override
                    public void clickConfirmButton() {
                        // Sends the delete command stored with the record. The device reply then
                        // goes through notifyCallback.
                        writeData(data.DelData);
                    }
                });
                break;
        }
    }

    @Override
    public void initData() {
        showLoading("正在获取数据...");
        // Queries directly when the flag is set and resets it. Otherwise the query waits for the
        // switch confirmation handled in notifyCallback.
        if (MainFragment.isAutoSwitch) {
            writeData(API.QueryData("06"));
            MainFragment.isAutoSwitch = false;
        } else {
            writeData(API.SwitchFunction("04"));
        }
    }

    @Override
    public void notifyCallback(String hexString, String[] hexArray) {
        super.notifyCallback(hexString, hexArray);
        AtyUtils.i("打铃信息", hexString);
        if (TextUtils.isEmpty(hexString)) {
            return;
        }
        if (TextUtils.equals(hexString, "48 b2 04 fe")) {// 模式切换完毕
            writeData(API.QueryData("06"));// 查询打铃数据
        }
        TextUtils.equals(hexString, "48 b0 06 fe");
        // After parsing, the reply is echoed back without spaces and with "b5" in place of "a5".
        // For example, "48 a5 03 01" becomes "48b50301".
        if (hexString.startsWith("48 a5")) {// 一条打铃数据
            BellData data = new BellData();
            // hexString is space-separated hex, so characters 6-8 are the third byte: "48 a5 03 ..."
            // gives Id "03".
            data.Id = hexString.substring(6, 8);
            data.Week = hexArray[3];
            data.WeekName = API.getWeekName(hexArray[3], mActivity);
            // With Id "03" the delete command is "48de03fe".
            data.DelData = "48de" + data.Id + "fe";// 删除数据
            data.StartTimeBell = API.format16To10(hexArray[4]) + ":" + API.format16To10(hexArray[5]);
            data.BellTime = API.format16To10(hexArray[6]);
            dataList.add(data);
            // 应答后继续获取下一条打铃数据
            writeData("48b5" + hexString.replace(" ", "").substring(4));
        }
        // dataList is shown only here, after every record has arrived.
        if (TextUtils.equals(hexString, API.Finish())) {// 获取数据完毕，刷新界面
            dismissLoading();
            adapter.setNewData(dataList);
            ((MainActivity) mActivity).setAddTitle(dataList.size() == 80 ? null : "添加时间");
        }
        if (hexString.startsWith("48 be")) {// 当前设备修改成功或者修改失败
            BusProvider.getInstance().post(new DataEvent(12));// 打铃数据修改成功刷新列表数据
        }
    }

    @Subscribe
    public void updateDataEvent(DataEvent event) {
        // This includes the type 12 posted just above on a modification reply.
        if (event.type == 10 || event.type == 11 || event.type == 12) {// 数据修改后刷新列表数据
            // Clearing is needed because notifyCallback appends to dataList. Without it,
            // re-queried records would be duplicated.
            dataList.clear();
            adapter.setNewData(dataList);
            showLoading("正在获取数据...");
            writeData(API.QueryData("06"));// 查询打铃数据
        }
    }
}
