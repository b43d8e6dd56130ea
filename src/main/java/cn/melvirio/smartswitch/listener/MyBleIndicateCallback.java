/*
 * Adapts the BLE library's indication callback: each changed-characteristic payload is formatted
 * as a hex string, logged, and passed on to an optional BleCallbackListener. Success and failure
 * of enabling indications are only logged.
 */
package cn.melvirio.smartswitch.listener;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.smartswitch.net.API;

import com.clj.fastble.callback.BleIndicateCallback;
import com.clj.fastble.exception.BleException;

public class MyBleIndicateCallback extends BleIndicateCallback {

    private BleCallbackListener bleCallbackListener;

    public MyBleIndicateCallback(BleCallbackListener bleCallbackListener) {
        this.bleCallbackListener = bleCallbackListener;
    }

    @Override
    public void onIndicateSuccess() {
        AtyUtils.i("onIndicateSuccess", "onIndicateSuccess");
    }

    @Override
    public void onIndicateFailure(BleException exception) {
        AtyUtils.i("onIndicateFailure", exception.getDescription());
    }

    @Override
    public void onCharacteristicChanged(byte[] data) {
        String hexString = API.formatHexString(data, true);
        AtyUtils.i("onCharacteristicChanged", hexString);
        // A null listener is allowed; the payload is then only logged.
        if (bleCallbackListener != null) {
            // The array is the same hex string split on single spaces, so the listener gets both
            // forms from one formatting pass.
            bleCallbackListener.notifyCallback(hexString, hexString.split(" "));
        }
    }
}
