/*
 * Adapts the BLE library's notification callback the same way as the indication adapter. Each
 * payload is hex-formatted, logged and handed to an optional BleCallbackListener. Only logging
 * happens when notifications are enabled or fail.
 */
package cn.melvirio.smartswitch.listener;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.smartswitch.net.API;

import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.exception.BleException;

public class MyBleNotifyCallback extends BleNotifyCallback {

    private BleCallbackListener bleCallbackListener;

    public MyBleNotifyCallback(BleCallbackListener bleCallbackListener) {
        this.bleCallbackListener = bleCallbackListener;
    }

    public String hexString;

    @Override
    public void onNotifySuccess() {
        AtyUtils.i("onNotifySuccess", "onNotifySuccess");
    }

    @Override
    public void onNotifyFailure(BleException exception) {
        AtyUtils.i("onNotifyFailure", exception.getDescription());
    }

    @Override
    public void onCharacteristicChanged(byte[] data) {
        String hexString = API.formatHexString(data, true);
        AtyUtils.i("onCharacteristicChanged", hexString);
        // With no listener supplied, notifications are logged and dropped.
        if (bleCallbackListener != null) {
            // Passes the full hex string and its space-separated pieces.
            bleCallbackListener.notifyCallback(hexString, hexString.split(" "));
        }
    }
}
