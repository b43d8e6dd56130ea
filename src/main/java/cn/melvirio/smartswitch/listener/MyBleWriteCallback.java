/*
 * Write callback that logs each chunk just written as hex, and any failure description; current
 * and total are not used.
 */
package cn.melvirio.smartswitch.listener;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.smartswitch.net.API;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;

public class MyBleWriteCallback extends BleWriteCallback {

    public String hexString;

    @Override
    public void onWriteSuccess(int current, int total, byte[] justWrite) {
        AtyUtils.i("onWriteSuccess", API.formatHexString(justWrite, true));
    }

    @Override
    public void onWriteFailure(BleException exception) {
        AtyUtils.i("onWriteFailure", exception.getDescription());
    }
}
