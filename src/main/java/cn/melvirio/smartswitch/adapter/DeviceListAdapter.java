/*
 * Lists BLE devices by a display name looked up from the MAC through API.getDeviceName, with the
 * raw MAC under it. Connection state is read from the BleManager singleton when each row is bound,
 * so it only changes on screen when the adapter rebinds.
 */
package cn.melvirio.smartswitch.adapter;

import android.support.annotation.Nullable;

import cn.melvirio.smartswitch.R;
import cn.melvirio.smartswitch.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import java.util.List;

public class DeviceListAdapter extends BaseQuickAdapter<BleDevice, BaseViewHolder> {

    public DeviceListAdapter(int layoutResId, @Nullable List<BleDevice> data) {
        super(R.layout.item_device_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BleDevice item) {
        helper.setText(R.id.tv_device_name, API.getDeviceName(mContext, item.getMac()));
        helper.setText(R.id.tv_device_mac, item.getMac());
        boolean isConnected = BleManager.getInstance().isConnected(item);
        // setGone shows a view when the flag is true and hides it otherwise, so exactly one of the
        // connected label and the connect button is visible. Only the connect button reports
        // clicks.
        helper.setGone(R.id.tv_device_connected, isConnected);
        helper.setGone(R.id.tv_device_connect, !isConnected);
        helper.addOnClickListener(R.id.tv_device_connect);
    }
}
