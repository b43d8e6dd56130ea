/*
 * Read callback that only logs the bytes read, as a hex string, or the failure description; no
 * result is passed on.
 */
package cn.melvirio.smartswitch.listener;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.smartswitch.net.API;

import com.clj.fastble.callback.BleReadCallback;
import com.clj.fastble.exception.BleException;

public class MyBleReadCallback extends BleReadCallback {
    @Override
    public void onReadSuccess(byte[] data) {
        AtyUtils.i("onReadSuccess", API.formatHexString(data, true));
    }

    @Override
    public void onReadFailure(BleException exception) {
        AtyUtils.i("onReadFailure", exception.getDescription());
    }
}
