/*
 * Base for screens that send hex commands to the current BLE device. writeData is the entry point:
 * after 5 ms it subscribes to notifications on the second UUID pair, and only a successful
 * subscription calls write, which after another 5 ms writes the bytes to the first pair. The
 * command rides in the hexString field of the shared callbacks, so retries resend it and a newer
 * command replaces it. The notify callback is given this activity as its listener, and subclasses
 * override notifyCallback to act on replies.
 */
package cn.melvirio.smartswitch.base;

import android.text.TextUtils;

import cn.melvirio.aframework.activity.AfActivity;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.smartswitch.app.MyApplication;
import cn.melvirio.smartswitch.listener.BleCallbackListener;
import cn.melvirio.smartswitch.listener.MyBleNotifyCallback;
import cn.melvirio.smartswitch.listener.MyBleWriteCallback;
import cn.melvirio.smartswitch.net.API;

import com.clj.fastble.BleManager;
import com.clj.fastble.exception.BleException;

public abstract class BaseActivity<P extends BasePresenter> extends AfActivity<P> implements BleCallbackListener {

    @Override
    public void showLoading(CharSequence msg) {
        super.showLoading(msg);
    }

    /**
     * Both callbacks are created in initView, so writeData must not be reached before initView has
     * run. Each callback holds only the most recent command.
     */
    protected MyBleWriteCallback writeCallback;
    protected MyBleNotifyCallback notifyCallback;

    @Override
    public void initView() {
        // A failed write sends the same hex string again while the device is still connected;
        // one that went away would fail forever. Success needs no action here.
        writeCallback = new MyBleWriteCallback() {
            @Override
            public void onWriteFailure(BleException exception) {
                super.onWriteFailure(exception);
                if (BleManager.getInstance().isConnected(MyApplication.bleDevice)) {
                    write(hexString);
                }
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                super.onWriteSuccess(current, total, justWrite);
            }
        };
        // A notify failure retries the notify, again only while connected. Notify success starts
        // the actual write of the stored command.
        notifyCallback = new MyBleNotifyCallback(this) {
            @Override
            public void onNotifyFailure(BleException exception) {
                super.onNotifyFailure(exception);
                if (BleManager.getInstance().isConnected(MyApplication.bleDevice)) {
                    startNotify(hexString);
                }
            }

            @Override
            public void onNotifySuccess() {
                super.onNotifySuccess();
                write(hexString);
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does nothing when the root layout or the current device is absent. This check covers the
     * write pair; startNotify checks the notify pair, since each step reads only its own UUIDs.
     */
    protected void writeData(final String hexValue) {
        if (rootlayout == null || MyApplication.bleDevice == null) {
            return;
        }
        if (TextUtils.isEmpty(MyApplication.uuid_service1) || TextUtils.isEmpty(MyApplication.uuid_characteristic_notify1)) {
            API.saveUuid(MyApplication.bleDevice);
        }
        AtyUtils.i("发送指令", hexValue);
        // The notify step is not run directly; it is posted to the root layout's queue with a 5 ms
        // delay.
        rootlayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                startNotify(hexValue);
            }
        }, 5);
    }

    /**
     * Stores the command in the notify callback before subscribing, because onNotifySuccess and
     * the failure retry read it from there.
     */
    private void startNotify(String hexValue) {
        if (MyApplication.bleDevice == null) {
            return;
        }
        if (TextUtils.isEmpty(MyApplication.uuid_service2) || TextUtils.isEmpty(MyApplication.uuid_characteristic_notify2)) {
            API.saveUuid(MyApplication.bleDevice);
        }
        notifyCallback.hexString = hexValue;
        BleManager.getInstance().notify(MyApplication.bleDevice, MyApplication.uuid_service2, MyApplication.uuid_characteristic_notify2, notifyCallback);
    }

    private void write(final String hexValue) {
        if (rootlayout == null || MyApplication.bleDevice == null) {
            return;
        }
        if (TextUtils.isEmpty(MyApplication.uuid_service1) || TextUtils.isEmpty(MyApplication.uuid_characteristic_notify1)) {
            API.saveUuid(MyApplication.bleDevice);
        }
        // The hex string is turned into bytes by API.hexString2Bytes only when the delayed
        // runnable runs.
        rootlayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Set before the write so that a retry from onWriteFailure resends this same
                // string.
                writeCallback.hexString = hexValue;
                BleManager.getInstance().write(MyApplication.bleDevice, MyApplication.uuid_service1, MyApplication.uuid_characteristic_notify1, API.hexString2Bytes(hexValue), writeCallback);
            }
        }, 5);
    }

    /**
     * Turns off notifications on the same pair that startNotify enables.
     */
    private void stopNotify() {
        if (MyApplication.bleDevice == null) {
            return;
        }
        if (TextUtils.isEmpty(MyApplication.uuid_service2) || TextUtils.isEmpty(MyApplication.uuid_characteristic_notify2)) {
            API.saveUuid(MyApplication.bleDevice);
        }
        BleManager.getInstance().stopNotify(MyApplication.bleDevice, MyApplication.uuid_service2, MyApplication.uuid_characteristic_notify2);
    }

    /**
     * The default reply handler only logs the hex string and ignores hexArray.
     */
    @Override
    public void notifyCallback(String hexString, String[] hexArray) {
        AtyUtils.i("发送指令应答", hexString);
    }
}
