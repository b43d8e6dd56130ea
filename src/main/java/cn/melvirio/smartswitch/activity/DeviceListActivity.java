/*
 * Scans with FastBle for devices advertising "Smart Switch" and lists them after the devices
 * already connected. Tapping one connects to it and returns it to the caller as the "bleDevice"
 * result. initView sets the scan rule before initData starts the first scan, and the rescan button
 * repeats that scan. Before connecting, any current MyApplication.bleDevice is disconnected and
 * cleared, and the stored device password is reset to "000000".
 */
package cn.melvirio.smartswitch.activity;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.smartswitch.R;
import cn.melvirio.smartswitch.adapter.DeviceListAdapter;
import cn.melvirio.smartswitch.app.MyApplication;
import cn.melvirio.smartswitch.base.BaseActivity;
import cn.melvirio.smartswitch.constant.Constant;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends BaseActivity implements BaseQuickAdapter.OnItemChildClickListener {

    private RecyclerView recyclerView;
    private DeviceListAdapter adapter;
    private List<BleDevice> deviceList; //列表集合
    private TextView tv_device_scan; //重新搜索


    @Override
    public BaseTitlebar initTitlebar() {
        // The title switches between connect and switch, depending on whether a device is already
        // held.
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white).
                setTitle(MyApplication.bleDevice == null ? "连接设备" : "切换设备").create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_device_list);
    }

    @Override
    public void initView() {
        super.initView();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        deviceList = new ArrayList<>();
        // The adapter starts on this empty list; onScanFinished later replaces both the field and
        // the adapter data with one new list.
        adapter = new DeviceListAdapter(0, deviceList);
        adapter.setEmptyView(View.inflate(mActivity, R.layout.activity_device_list_empty, null));
        adapter.setOnItemChildClickListener(this);

        recyclerView.setAdapter(adapter);

        tv_device_scan = findViewById(R.id.tv_device_scan);
        tv_device_scan.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                scanDevice();
            }
        });

        // The rule must be in place before initData runs the first scan.
        initScanRule();
    }

    /**
     * 配置搜索配置
     */
    private void initScanRule() {
        // Matches on the advertised name and ends each scan after 5000 ms.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setDeviceName(true, "Smart Switch")   // 只扫描指定广播名的设备
                .setScanTimeOut(5 * 1000)              // 扫描超时时间
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    @Override
    public void initData() {
        scanDevice();
    }

    //开始搜索
    private void scanDevice() {
        showLoading("正在扫描设备...");
        BleManager.getInstance().scan(new BleScanCallback() {


            @Override
            public void onLeScan(BleDevice bleDevice) {

            }

            @Override
            public void onScanStarted(boolean success) {
                if (!success) {
                    // No onScanFinished follows a scan that did not start.
                    dismissLoading();
                    AtyUtils.showShort(mActivity, "扫描设备失败，请重试！", false);
                }
            }

            @Override
            public void onScanning(BleDevice result) {

            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                dismissLoading();
                // Rebuilt on each finish with connected devices first and scan results after them;
                // the field is reassigned so item clicks index the same list the adapter shows.
                deviceList = BleManager.getInstance().getAllConnectedDevice();
                deviceList.addAll(scanResultList);
                adapter.setNewData(deviceList);
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The position indexes deviceList, which mirrors the adapter's current data.
        BleDevice bleDevice = deviceList.get(position);

        // Drops the old device before connecting the new one and resets the stored password to the
        // default "000000".
        if (MyApplication.bleDevice != null) {
            BleManager.getInstance().disconnect(MyApplication.bleDevice);
            MyApplication.bleDevice = null;
            SpUtils.putData(mActivity, Constant.DEVICE_PWD, "000000");
        }
        connect(bleDevice);
    }

    private void connect(BleDevice bleDevice) {
        // Null input returns before any loading dialog is shown.
        if (bleDevice == null)
            return;
        showLoading("正在连接设备...");
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {

            @Override
            public void onStartConnect() {

            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                dismissLoading();
                // The failure text comes straight from the library's exception.
                AtyUtils.showShort(mActivity, exception.getDescription(), false);
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                dismissLoading();
                // The device goes back to the caller as a result extra; this screen does not set
                // MyApplication.bleDevice itself.
                setResult(RESULT_OK, new Intent().putExtra("bleDevice", bleDevice));
                finish();
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {

            }

        });
    }
}
