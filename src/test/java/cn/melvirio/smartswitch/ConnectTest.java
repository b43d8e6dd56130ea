/*
 * Covers how the app finds and joins a switch: the scan through the device list, a scan that
 * cannot start, moving from one connected switch to another, a wrong stored password corrected in
 * the dialog, and the reconnect at launch to a saved MAC. Each test checks what the user sees,
 * such as texts, toasts and dialogs, together with the frames the switch received.
 */
package cn.melvirio.smartswitch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import org.junit.Test;

import java.util.Arrays;

import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.widget.gridpassword.GridPasswordView;
import cn.melvirio.smartswitch.app.MyApplication;
import standin.StandInSwitch;

/** Connecting through the device list, the password check, the reconnect. */
public class ConnectTest extends AppTestBase {

    private static final String MAC2 = "A4:C1:38:5E:00:02";
    /**
     * The password frame for the default 000000. API.getDevicePwd turns each digit into one byte,
     * so six zeros give twelve hex zeros between 4809 and fe.
     */
    private static final String PWD_000000 = "4809000000000000fe";

    @Test
    public void scansConnectsAndChecksPassword() {
        MainActivity main = launch(MainActivity.class, null);
        // Removes the switch added by setup, so the first scan finds nothing.
        StandInSwitch.reset();
        click(main, R.id.tv_device_connect);
        Activity list = follow(main);
        idle(5100);
        View root = list.findViewById(android.R.id.content);
        assertNotNull(byText(root, "未搜索到设备"));
        device = StandInSwitch.add(MAC);
        click(list, R.id.tv_device_scan);
        // At 4.9 s the list is still empty and at 5.1 s the row is there, so results appear only
        // when the scan ends, about five seconds in.
        idle(4900);
        assertNotNull(byText(root, "未搜索到设备"));
        idle(200);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals(1, rows.getChildCount());
        assertEquals(MAC, text(rows.getChildAt(0), R.id.tv_device_mac));
        rows.getChildAt(0).findViewById(R.id.tv_device_connect).performClick();
        idle();
        returnResult(main, list);
        idle(100);
        assertEquals("已连接Smart Switch", text(main, R.id.tv_device_name));
        assertEquals("切换", text(main, R.id.tv_device_connect));
        assertEquals("验证密码成功", toast());
        assertEquals(MAC, SpUtils.getData(app, "device_mac", ""));
        // Right after connecting, only the password frame and one more frame have been sent; three
        // seconds later a third follows.
        assertEquals(Arrays.asList(PWD_000000, "480001fe"), device.frames());
        idle(3000);
        assertEquals(Arrays.asList(PWD_000000, "480001fe", "480002fe"), device.frames());
    }

    @Test
    public void aScanThatCannotStartLetsTheUserSearchAgain() {
        MainActivity main = launch(MainActivity.class, null);
        // With Bluetooth off the scan cannot start. The app shows a toast with no dialog left
        // showing, and the list still lets the user scan again once Bluetooth is back.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        click(main, R.id.tv_device_connect);
        Activity list = follow(main);
        assertEquals("扫描设备失败，请重试！", toast());
        assertFalse(dialog().isShowing());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        click(list, R.id.tv_device_scan);
        idle(5100);
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.recyclerView)).getChildCount());
    }

    @Test
    public void switchingDropsCurrentDeviceAndResetsPassword() {
        MainActivity main = connectedMain();
        BleDevice first = MyApplication.bleDevice;
        StandInSwitch other = StandInSwitch.add(MAC2);
        // A non-default password is stored before switching, yet the new switch receives the
        // 000000 frame, so switching resets the password.
        SpUtils.putData(app, "device_pwd", "123456");
        click(main, R.id.tv_device_connect);
        Activity list = follow(main);
        idle(5100);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The connected switch is listed first, with its connected mark shown in place of its
        // connect button.
        View connected = rows.getChildAt(0), found = rows.getChildAt(1);
        assertEquals(MAC, text(connected, R.id.tv_device_mac));
        assertEquals(View.VISIBLE, connected.findViewById(R.id.tv_device_connected).getVisibility());
        assertEquals(View.GONE, connected.findViewById(R.id.tv_device_connect).getVisibility());
        assertEquals(MAC2, text(found, R.id.tv_device_mac));
        found.findViewById(R.id.tv_device_connect).performClick();
        idle();
        // The old connection is already gone before the result reaches MainActivity.
        assertFalse(BleManager.getInstance().isConnected(first));
        returnResult(main, list);
        idle(100);
        assertEquals(MAC2, MyApplication.bleDevice.getMac());
        assertEquals(PWD_000000, other.frames().get(0));
        assertEquals("验证密码成功", toast());
    }

    @Test
    public void wrongPasswordAsksForIt() {
        SpUtils.putData(app, "device_pwd", "123456");
        MainActivity main = connectedMain();
        // The stored 123456 goes out as 010203040506, one byte per digit; the switch rejects it
        // and later accepts 000000.
        assertEquals("4809010203040506fe", device.frames().get(0));
        assertEquals("密码错误，请重新输入", toast());
        Dialog ask = dialog();
        assertTrue(ask.isShowing());
        GridPasswordView grid = ask.findViewById(R.id.mGridPasswordView);
        // Six digits typed into the grid's first child fill it, which closes the dialog, saves
        // 000000 and sends the password again.
        for (int i = 0; i < 6; i++) {
            ((EditText) grid.getChildAt(0)).append("0");
        }
        idle(100);
        assertFalse(ask.isShowing());
        assertEquals("000000", SpUtils.getData(main, "device_pwd", ""));
        assertEquals(PWD_000000, device.frames().get(1));
        assertEquals("验证密码成功", toast());
    }

    @Test
    public void reconnectsToSavedSwitch() {
        // A MAC saved from before is enough: MainActivity connects at launch without the device
        // list.
        SpUtils.putData(app, "device_mac", MAC);
        MainActivity main = launch(MainActivity.class, null);
        idle(100);
        assertEquals("已连接Smart Switch", text(main, R.id.tv_device_name));
        assertEquals(PWD_000000, device.frames().get(0));
        assertEquals("验证密码成功", toast());
    }

    /**
     * Looks the id up in an Activity or a View, so pages and rows share one helper; an id that is
     * not a TextView throws ClassCastException.
     */
    private static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }
}
