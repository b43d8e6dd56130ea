/*
 * Callback contract for receiving a device payload as one hex string and as split pieces.
 */
package cn.melvirio.smartswitch.listener;

public interface BleCallbackListener {

    void notifyCallback(String hexString, String[] hexArray);

}
