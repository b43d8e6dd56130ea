package cn.melvirio.smartswitch.net;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.smartswitch.app.MyApplication;
import cn.melvirio.smartswitch.constant.Constant;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import java.util.List;

/**
 * Hex conversions for the switch's frames, plus the stored name, password and GATT UUIDs.
 */
public class APIUtils {

    private static final String WEEK_DAYS = "一二三四五六日";

    /**
     * Lowercase hex of each byte, split by one space when addSpace is true: "48 b2 01 fe".
     */
    public static String formatHexString(byte[] data, boolean addSpace) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (addSpace && i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02x", data[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * "4803017f081efe" to its bytes, two hex digits a byte.
     */
    public static byte[] hexString2Bytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /** Hex to decimal text: "1e" gives "30". */
    public static String format16To10(String hex) {
        return String.valueOf(Integer.parseInt(hex.trim(), 16));
    }

    /** Lowercase hex of at least two digits: 5 gives "05", 255 "ff", 3990 "f96". */
    public static String format10To16(int value) {
        String hex = Integer.toHexString(value);
        return hex.length() < 2 ? "0" + hex : hex;
    }

    /** Decimal text to hex: "08" gives "08", "127" gives "7f". */
    public static String format10To16(String value) {
        return format10To16(Integer.parseInt(value.trim()));
    }

    /**
     * The name UpdateDeviceNameActivity stored under the MAC, else the advertised default.
     */
    public static String getDeviceName(Context context, String mac) {
        return (String) SpUtils.getData(context, mac, "Smart Switch");
    }

    /**
     * The stored password, one byte a digit as UpdateDevicePwdActivity sends it: "123456" gives
     * "010203040506".
     */
    public static String getDevicePwd(Context context) {
        String pwd = (String) SpUtils.getData(context, Constant.DEVICE_PWD, "000000");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < pwd.length(); i++) {
            sb.append(format10To16(pwd.substring(i, i + 1)));
        }
        return sb.toString();
    }

    /**
     * The inverse of WeekView.getWeek(): bit 0 is 一 through bit 6 日, so "05" gives "周一/周三".
     */
    public static String getWeekName(String weekHex, Context context) {
        int week = Integer.parseInt(weekHex, 16);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < WEEK_DAYS.length(); i++) {
            if ((week & (1 << i)) != 0) {
                sb.append(sb.length() == 0 ? "周" : "/周").append(WEEK_DAYS.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * Reads the connected device's services: the first characteristic that takes writes goes to
     * uuid_service1/uuid_characteristic_notify1, the first that notifies to
     * uuid_service2/uuid_characteristic_notify2. Nothing changes while the device is not connected.
     */
    public static void saveUuid(BleDevice bleDevice) {
        List<BluetoothGattService> services = BleManager.getInstance().getBluetoothGattServices(bleDevice);
        if (services == null) {
            return;
        }
        String service1 = null, write = null, service2 = null, notify = null;
        for (BluetoothGattService service : services) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                int properties = characteristic.getProperties();
                if (write == null && (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                    service1 = service.getUuid().toString();
                    write = characteristic.getUuid().toString();
                }
                if (notify == null && (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                    service2 = service.getUuid().toString();
                    notify = characteristic.getUuid().toString();
                }
            }
        }
        MyApplication.uuid_service1 = service1;
        MyApplication.uuid_characteristic_notify1 = write;
        MyApplication.uuid_service2 = service2;
        MyApplication.uuid_characteristic_notify2 = notify;
    }
}
