/*
 * Checks MainActivity's double-back exit. The first back press only shows a hint toast. A second
 * press after the 2 s window counts as a new first press and does not exit. A press within the
 * window finishes the activity, clears MyApplication.bleDevice and drops the BLE connection.
 */
package cn.melvirio.smartswitch;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import org.junit.Test;
import org.robolectric.annotation.Config;

import cn.melvirio.smartswitch.app.MyApplication;

/** Back twice within 2 s disconnects and closes; once, or slower, only hints. */
@Config(instrumentedPackages = "cn.melvirio.smartswitch.MainActivity") // its clock is Robolectric's
public class ExitTest extends AppTestBase {

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = connectedMain();
        BleDevice connected = MyApplication.bleDevice;
        back(main);
        assertEquals("再按一次返回键退出程序", toast());
        // At 2.1 s the first press has expired, so the next press is treated as a new first press.
        idle(2100);
        back(main);
        assertFalse(main.isFinishing());
        assertNotNull(MyApplication.bleDevice);
        // 1.5 s after the second press is inside its window, so the third press exits.
        idle(1500);
        back(main);
        assertTrue(main.isFinishing());
        assertNull(MyApplication.bleDevice);
        // The device is captured before the exit because the static field is null by now.
        assertFalse(BleManager.getInstance().isConnected(connected));
    }

    private static void back(MainActivity main) {
        // A down event and then an up event make one full press, and idle runs whatever the press
        // posted.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }
}
