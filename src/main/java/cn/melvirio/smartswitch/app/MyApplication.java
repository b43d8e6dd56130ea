/*
 * Application startup that opens the "first" shared preferences once and configures the BLE
 * manager singleton. Its static fields are process-wide state: the current device and the two
 * service/characteristic UUID pairs. BaseActivity and BaseFragment read these fields and refill
 * them through API.saveUuid when they are empty.
 */
package cn.melvirio.smartswitch.app;

import android.content.Context;
import android.content.SharedPreferences;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

public class MyApplication extends AfApplication {

    public static String ysxy = "http://www.smartswitch.example/yinsizhengce.html";

    public static SharedPreferences preference;
    public static String uuid_service1;
    public static String uuid_characteristic_notify1;
    public static String uuid_service2;
    public static String uuid_characteristic_notify2;
    public static BleDevice bleDevice;

    @Override
    public void initApplication() {
        if (preference == null) {
            preference = getSharedPreferences("first", Context.MODE_PRIVATE);
        }
        initBleManager();
    }

    private void initBleManager() {
        AtyUtils.isDebug = true;

        BleManager.getInstance().init(this);
        // Allows one reconnect attempt 5000 ms after a connection drops, and a 5000 ms timeout for
        // each BLE operation.
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(1, 5000)
                .setOperateTimeout(5000);
    }

}
