/*
 * Fragment counterpart of BaseActivity with the same command flow. writeData posts a notify
 * subscription on the second UUID pair through the root view, a successful subscription triggers
 * write, and write posts the byte write to the first pair. The command is carried in the hexString
 * field of the two callbacks built in initView, and the failure retries resend that field. Device
 * and UUID state lives in MyApplication's static fields, so all screens share one current device.
 */
package cn.melvirio.smartswitch.base;

import android.text.TextUtils;
import android.view.View;

import cn.melvirio.aframework.fragment.AfFragment;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.smartswitch.app.MyApplication;
import cn.melvirio.smartswitch.listener.BleCallbackListener;
import cn.melvirio.smartswitch.listener.MyBleNotifyCallback;
import cn.melvirio.smartswitch.listener.MyBleWriteCallback;
import cn.melvirio.smartswitch.net.API;

import com.clj.fastble.BleManager;
import com.clj.fastble.exception.BleException;

public abstract class BaseFragment<P extends BasePresenter> extends AfFragment<P> implements BleCallbackListener {

    @Override
    public void showLoading(CharSequence msg) {
        super.showLoading(msg);
    }

    /**
     * Both stay null until initView(View) runs, so writeData must only be called after the
     * fragment's view is set up. Each holds only the latest command.
     */
    protected MyBleWriteCallback writeCallback;
    protected MyBleNotifyCallback notifyCallback;

    @Override
    public void initView(View parent) {
        // Each write failure resends the same hex string while the device is still connected.
        // Success needs no action.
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
        // A notify failure retries the notify while connected. Only notify success triggers the
        // write.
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
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns without sending when rootView is null or no device is selected. Missing write-pair
     * UUIDs are refilled before logging and posting.
     */
    protected void writeData(final String hexValue) {
        if (rootView == null || MyApplication.bleDevice == null) {
            return;
        }
        if (TextUtils.isEmpty(MyApplication.uuid_service1) || TextUtils.isEmpty(MyApplication.uuid_characteristic_notify1)) {
            API.saveUuid(MyApplication.bleDevice);
        }
        AtyUtils.i("发送指令", hexValue);
        // The notify step runs 5 ms later on the view's message queue, not inside this call.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                startNotify(hexValue);
            }
        }, 5);
    }

    /**
     * The command is stored on notifyCallback first, because its success and failure handlers read
     * it to write or to resubscribe.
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
        if (rootView == null || MyApplication.bleDevice == null) {
            return;
        }
        if (TextUtils.isEmpty(MyApplication.uuid_service1) || TextUtils.isEmpty(MyApplication.uuid_characteristic_notify1)) {
            API.saveUuid(MyApplication.bleDevice);
        }
        // The bytes are converted and written only when the delayed runnable runs, after the hex
        // string has been stored on writeCallback for retries.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                writeCallback.hexString = hexValue;
                BleManager.getInstance().write(MyApplication.bleDevice, MyApplication.uuid_service1, MyApplication.uuid_characteristic_notify1, API.hexString2Bytes(hexValue), writeCallback);
            }
        }, 5);
    }

    /**
     * Disables notifications on the pair that startNotify subscribes to, refilling its UUIDs first
     * if they are empty.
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
     * The default handler logs the reply string only; subclasses override it to parse replies.
     */
    @Override
    public void notifyCallback(String hexString, String[] hexArray) {
        AtyUtils.i("发送指令应答", hexString);
    }
}
