/*
 * Shows the device's temperature-control rule in a list and lets the user add, edit or delete it
 * over the device link. initData either sends a switch command or queries directly. notifyCallback
 * then reacts to each reply frame: it re-queries after the switch acknowledgement, builds an entry
 * from each "48 a6" frame, and ends loading on the closing frame. Deleting sends the entry's
 * DelData frame, and a "48 be" reply posts DataEvent 15. updateDataEvent handles that event by
 * clearing the shared dataList and querying again, so the list is always rebuilt from device
 * replies.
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
import cn.melvirio.smartswitch.activity.AddTempActivity;
import cn.melvirio.smartswitch.adapter.TempDataAdapter;
import cn.melvirio.smartswitch.base.BaseRecyclerFragment;
import cn.melvirio.smartswitch.bean.TempData;
import cn.melvirio.smartswitch.event.DataEvent;
import cn.melvirio.smartswitch.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import zm.bus.event.BusProvider;

public class TempFragment extends BaseRecyclerFragment<TempData> implements BaseQuickAdapter.OnItemChildClickListener {

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<TempData, BaseViewHolder> initAdapter() {
        // The adapter is built over the inherited dataList, so entries appended in notifyCallback
        // become visible once setNewData is called. Child-view clicks (edit and delete buttons)
        // come back to onItemChildClick.
        TempDataAdapter adapter = new TempDataAdapter(0, dataList);
        adapter.setOnItemChildClickListener(this);
        return adapter;
    }

    @Override
    public void addData() {
        // The index extra is 1-based and points at the next free slot: with an empty list it sends
        // 1.
        startActivity(new Intent(mActivity, AddTempActivity.class).putExtra("index", dataList.size() + 1));
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // While MainFragment.mode is "03", every edit and delete is refused with a toast before
        // the list is touched.
        if (TextUtils.equals(MainFragment.mode, "03")) {
            AtyUtils.showShort(mActivity, R.string.can_not_change_mode, false);
            return;
        }
        // The entry is held in a final local so the confirm callback deletes the row that was
        // tapped, even if the list changes before the user confirms.
        final TempData data = dataList.get(position);
        switch (view.getId()) {
            case R.id.tv_del:
                new DefaultHintDialog(mActivity).showHintDialog2("确定删除该信息？", new ConfirmHintDialogListener() {

                    @Override
                    public void clickConfirmButton() {
                        // Only the delete frame is sent here. The list is rebuilt later, when the
                        // device's "48 be" reply goes through notifyCallback and updateDataEvent.
                        writeData(data.DelData);
                    }
                });
                break;
            case R.id.tv_edit:
                // Editing passes the 1-based position and the entry itself, so the add screen
                // opens prefilled.
                startActivity(new Intent(mActivity, AddTempActivity.class)
                        .putExtra("index", position + 1).putExtra("data", data));
                break;
        }
    }

    @Override
    public void initData() {
        showLoading("正在获取数据...");
        // When MainFragment.isAutoSwitch is set, the switch step is skipped and the query is sent
        // at once. The flag is then cleared, so the next initData goes through the switch command
        // again.
        if (MainFragment.isAutoSwitch) {
            writeData(API.QueryData("07"));
            MainFragment.isAutoSwitch = false;
        } else {
            // The device acknowledges this with "48 b2 05 fe", and notifyCallback answers that
            // frame with the query.
            writeData(API.SwitchFunction("05"));
        }
    }

    @Override
    public void notifyCallback(String hexString, String[] hexArray) {
        super.notifyCallback(hexString, hexArray);
        AtyUtils.i("温控信息", hexString);
        if (TextUtils.isEmpty(hexString)) {
            return;
        }
        // The switch acknowledgement is what starts the query on the non-auto path.
        if (TextUtils.equals(hexString, "48 b2 05 fe")) {
            writeData(API.QueryData("07"));
        }
        // This frame closes the query. Every entry is created with Id "01", so at most one rule is
        // expected; a null title is passed once one exists.
        if (TextUtils.equals(hexString, "48 b0 07 fe")) {
            dismissLoading();
            ((MainActivity) mActivity).setAddTitle(dataList.size() == 1 ? null : "添加温度");
        }
        if (hexString.startsWith("48 a6")) {
            if (TextUtils.equals(hexString, "48 a6 ff 00 01 fe")) {
            } else if (TextUtils.equals(hexString, "48 a6 ff 00 02 fe")) {
            }
            // Each "48 a6" frame appends one entry. The Id is fixed at "01", so the delete frame
            // is always "48de01fe".
            TempData data = new TempData();
            data.Id = "01";
            data.DelData = "48de" + data.Id + "fe";
            // A third byte of "ff" marks a single-limit rule, whose value is in the fourth byte.
            // Otherwise the third and fourth bytes are the high and low limits.
            if (TextUtils.equals(hexArray[2], "ff")) {
                data.TempType = "1";
                data.TempTypeName = "单限温度";
                // Each byte is converted from hex to a decimal string and then reduced by 21. For
                // example, a byte that converts to 45 gives 24.
                int temp = Integer.parseInt(API.format16To10(hexArray[3])) - 21;
                data.Temp = AtyUtils.formatInt(temp);
                // Limits that do not apply to the chosen type are filled with "-20" so that no
                // field is left empty.
                data.TempHigh = "-20";
                data.TempLow = "-20";
            } else {
                data.TempType = "2";
                data.TempTypeName = "双限温度";
                data.Temp = "-20";
                int tempHigh = Integer.parseInt(API.format16To10(hexArray[2])) - 21;
                int tempLow = Integer.parseInt(API.format16To10(hexArray[3])) - 21;
                data.TempHigh = AtyUtils.formatInt(tempHigh);
                data.TempLow = AtyUtils.formatInt(tempLow);
            }
            // Only "01" and "02" set a device type. Any other value leaves both device fields
            // unset.
            if (TextUtils.equals(hexArray[4], "01")) {
                data.DeviceType = "1";
                data.DeviceTypeName = "加热型设备";
            } else if (TextUtils.equals(hexArray[4], "02")) {
                data.DeviceType = "2";
                data.DeviceTypeName = "降温型设备";
            }
            // The list is not reset here; updateDataEvent clears it before every requery, so each
            // query rebuilds the list from scratch.
            dataList.add(data);
            adapter.setNewData(dataList);
            ((MainActivity) mActivity).setAddTitle(dataList.size() == 1 ? null : "添加温度");
        }
        if (hexString.startsWith("48 be")) {
            // Type 15 is one of the types updateDataEvent handles, so this reply triggers a full
            // reload.
            BusProvider.getInstance().post(new DataEvent(15));
        }
        if (hexString.startsWith("48 ab")) {
            // The current reading uses the same minus-21 offset as the stored limits.
            int temp = Integer.parseInt(API.format16To10(hexArray[2])) - 21;
            String strTemp = AtyUtils.formatInt(temp);
            // A result of "-21" means the byte converted to 0. In that case the no-probe text is
            // shown instead of a degree value.
            if (TextUtils.equals(strTemp, "-21")) {
                ((MainActivity) mActivity).setTemp("无温感探头");
            } else {
                ((MainActivity) mActivity).setTemp(strTemp + "℃");
            }
        }
    }

    @Subscribe
    public void updateDataEvent(DataEvent event) {
        // Types 13 to 15 reset the list and query again; this includes the 15 posted above.
        if (event.type == 13 || event.type == 14 || event.type == 15) {
            dataList.clear();
            adapter.setNewData(dataList);
            showLoading("正在获取数据...");
            writeData(API.QueryData("07"));
        }
    }
}
