/*
 * Renames the connected device for this app. The new name is saved in SpUtils under the device's
 * MAC address, with no command written over BLE. Then DeviceEvent(1) is posted for listeners and
 * the screen closes. Both initData and updateDeviceName read MyApplication.bleDevice, so a device
 * must be connected before this screen opens.
 */
package cn.melvirio.smartswitch.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.EditTextDeleteWatcher;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.smartswitch.R;
import cn.melvirio.smartswitch.app.MyApplication;
import cn.melvirio.smartswitch.base.BaseActivity;
import cn.melvirio.smartswitch.event.DeviceEvent;
import cn.melvirio.smartswitch.net.API;

import zm.bus.event.BusProvider;

public class UpdateDeviceNameActivity extends BaseActivity {

    private EditText et_device_name;
    private ImageView iv_del;
    private TextView tv_update_name;

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).setTitle("产品名称").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_update_device_name);
    }

    @Override
    public void initView() {
        super.initView();
        et_device_name = findViewById(R.id.et_device_name);
        iv_del = findViewById(R.id.iv_del);
        tv_update_name = findViewById(R.id.tv_update_name);
        // The watcher ties the delete icon to this field's text.
        et_device_name.addTextChangedListener(new EditTextDeleteWatcher(et_device_name, iv_del));
        tv_update_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateDeviceName();
            }
        });
    }

    @Override
    public void initData() {
        // Prefills the field with the name API.getDeviceName returns for this MAC and puts the
        // cursor at the end.
        et_device_name.setText(API.getDeviceName(mActivity, MyApplication.bleDevice.getMac()));
        et_device_name.setSelection(et_device_name.getText().length());
    }

    private void updateDeviceName() {
        if (AtyUtils.isTextEmpty(et_device_name)) {
            // The field's own hint doubles as the empty-input message.
            AtyUtils.showShort(mActivity, et_device_name.getHint(), false);
            return;
        }
        // Keyed by MAC, so each device keeps its own name.
        SpUtils.putData(mActivity, MyApplication.bleDevice.getMac(), AtyUtils.getText(et_device_name));
        BusProvider.getInstance().post(new DeviceEvent(1));
        AtyUtils.showShort(mActivity, "修改成功", false);
        finish();
    }

}
