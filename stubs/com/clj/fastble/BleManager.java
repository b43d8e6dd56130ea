// Stand-in for the FastBle library's BleManager: there is no radio here, so scan, connect, notify and
// write reach the stand-in switches (standin.StandInSwitch) registered for the run.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.StandInSwitch;

/**
 * Every callback is posted to the main thread, in order, as a BLE stack delivers them.
 */
public class BleManager {

    /** The stand-in switch's GATT table: a service that takes writes and one that notifies. */
    private static final String WRITE_SERVICE = "0000fff0-0000-1000-8000-00805f9b34fb";
    private static final String WRITE_CHARACTERISTIC = "0000fff2-0000-1000-8000-00805f9b34fb";
    private static final String NOTIFY_SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    private static final String NOTIFY_CHARACTERISTIC = "0000ffe1-0000-1000-8000-00805f9b34fb";

    private static final BleManager INSTANCE = new BleManager();

    private Application context;
    /**
     * The log flag, reconnect count and interval, and operate timeout are stored but never read,
     * so no connect is retried and no operation times out, unlike FastBle.
     */
    private boolean log;
    private int reConnectCount;
    private long reConnectInterval;
    private int operateTimeout;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private final Map<String, Link> links = new LinkedHashMap<>();

    /** A connection to one switch. */
    private static class Link {
        BleDevice device;
        StandInSwitch sw;
        BleGattCallback gattCallback;
        BleNotifyCallback notifyCallback;
    }

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
    }

    public BleManager enableLog(boolean enable) {
        log = enable;
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = count;
        reConnectInterval = interval;
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        operateTimeout = timeout;
        return this;
    }

    public boolean isSupportBle() {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    /**
     * Finds the switches that advertise a name of the rule; a connected one does not advertise. With
     * Bluetooth off the scan does not start: onScanStarted(false), and nothing follows.
     */
    public void scan(final BleScanCallback callback) {
        if (!isBlueEnable()) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onScanStarted(false);
                }
            }, 0);
            return;
        }
        final List<BleDevice> found = new ArrayList<>();
        String[] names = scanRule.getDeviceNames();
        for (StandInSwitch s : StandInSwitch.all()) {
            boolean match = names == null || names.length == 0;
            for (int i = 0; names != null && i < names.length; i++) {
                match |= scanRule.isFuzzy() ? s.getName().contains(names[i]) : s.getName().equals(names[i]);
            }
            if (match && link(s.getMac()) == null) {
                found.add(new BleDevice(s.getName(), s.getMac()));
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onScanStarted(true);
                for (BleDevice d : found) {
                    callback.onLeScan(d);
                    callback.onScanning(d);
                }
            }
        }, 0);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onScanFinished(found);
            }
        }, scanRule.getScanTimeOut());
    }

    public void connect(String mac, BleGattCallback callback) {
        StandInSwitch s = StandInSwitch.find(mac);
        connect(new BleDevice(s == null ? null : s.getName(), mac), callback);
    }

    public void connect(final BleDevice device, final BleGattCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStartConnect();
                StandInSwitch s = StandInSwitch.find(device.getMac());
                if (s == null) {
                    callback.onConnectFail(device, new BleException(101, "连接失败"));
                    return;
                }
                Link l = new Link();
                l.device = device;
                l.sw = s;
                l.gattCallback = callback;
                links.put(device.getMac(), l);
                // Passes a null BluetoothGatt and status 0, whereas FastBle hands over the live
                // gatt.
                callback.onConnectSuccess(device, null, 0);
            }
        }, 0);
    }

    public boolean isConnected(BleDevice device) {
        return device != null && link(device.getMac()) != null;
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> list = new ArrayList<>();
        for (String mac : new ArrayList<>(links.keySet())) {
            Link l = link(mac);
            if (l != null) {
                list.add(l.device);
            }
        }
        return list;
    }

    public void disconnect(final BleDevice device) {
        final Link l = device == null ? null : link(device.getMac());
        if (l == null) {
            return;
        }
        links.remove(device.getMac());
        post(new Runnable() {
            @Override
            public void run() {
                // The gatt is null here as well.
                l.gattCallback.onDisConnected(true, l.device, null, 0);
            }
        }, 0);
    }

    /** Registers the callback of the switch's notify characteristic, replacing the one before. */
    public void notify(BleDevice device, String serviceUuid, String characteristicUuid, final BleNotifyCallback callback) {
        final Link l = device == null ? null : link(device.getMac());
        // Only the one fixed service and characteristic pair is accepted, whereas FastBle looks
        // the characteristic up among the services discovered on the device.
        final boolean ok = l != null && NOTIFY_SERVICE.equalsIgnoreCase(serviceUuid)
                && NOTIFY_CHARACTERISTIC.equalsIgnoreCase(characteristicUuid);
        if (ok) {
            l.notifyCallback = callback;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onNotifySuccess();
                } else {
                    callback.onNotifyFailure(new BleException(102, l == null ? "设备未连接" : "该特征值不支持通知"));
                }
            }
        }, 0);
    }

    public boolean stopNotify(BleDevice device, String serviceUuid, String characteristicUuid) {
        Link l = device == null ? null : link(device.getMac());
        if (l == null || !NOTIFY_SERVICE.equalsIgnoreCase(serviceUuid) || !NOTIFY_CHARACTERISTIC.equalsIgnoreCase(characteristicUuid)) {
            return false;
        }
        l.notifyCallback = null;
        return true;
    }

    /** Writes to the switch; what it answers goes to the notify callback registered last. */
    public void write(BleDevice device, String serviceUuid, String characteristicUuid, final byte[] data, final BleWriteCallback callback) {
        final Link l = device == null ? null : link(device.getMac());
        if (l == null || data == null || !WRITE_SERVICE.equalsIgnoreCase(serviceUuid) || !WRITE_CHARACTERISTIC.equalsIgnoreCase(characteristicUuid)) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onWriteFailure(new BleException(103, l == null ? "设备未连接" : "写入失败"));
                }
            }, 0);
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                // Always reports packet 1 of 1 carrying the whole data, whereas FastBle by default
                // splits data longer than 20 bytes into packets and reports each one.
                callback.onWriteSuccess(1, 1, data);
            }
        }, 0);
        for (final byte[] frame : l.sw.answer(data)) {
            post(new Runnable() {
                @Override
                public void run() {
                    // A link dropped meanwhile hears nothing more.
                    if (links.get(l.device.getMac()) == l && l.notifyCallback != null) {
                        l.notifyCallback.onCharacteristicChanged(frame);
                    }
                }
            }, 0);
        }
    }

    /** The services of a connected switch; null when not connected. */
    public List<BluetoothGattService> getBluetoothGattServices(BleDevice device) {
        if (!isConnected(device)) {
            return null;
        }
        List<BluetoothGattService> services = new ArrayList<>();
        services.add(service(WRITE_SERVICE, WRITE_CHARACTERISTIC, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        services.add(service(NOTIFY_SERVICE, NOTIFY_CHARACTERISTIC, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ));
        return services;
    }

    private static BluetoothGattService service(String uuid, String characteristic, int property, int permission) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString(characteristic), property, permission));
        return service;
    }

    /** The live link to this MAC, or null; a link to a switch no longer registered is dropped. */
    private Link link(String mac) {
        Link l = links.get(mac);
        if (l != null && StandInSwitch.find(mac) != l.sw) {
            links.remove(mac);
            return null;
        }
        return l;
    }

    private static void post(Runnable r, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(r, delay);
    }
}
