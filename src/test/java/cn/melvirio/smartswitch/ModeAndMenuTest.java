/*
 * Covers the three mode buttons, the function menu and the normal switch page against the device,
 * which is set up through stored records. Each mode tap sends a frame and marks only its own
 * button. In 自动, switching function, opening pages, adding, editing, deleting and toggling the
 * normal switch are each refused with the can_not_change_mode toast, and no frame is sent. The
 * helpers assertMarked, tap and last give the mark check, a tap with time for the frame and its
 * answer, and the newest frame sent.
 */
package cn.melvirio.smartswitch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.melvirio.smartswitch.fragment.LoopFragment;
import cn.melvirio.smartswitch.fragment.MainMenuFragment;
import cn.melvirio.smartswitch.fragment.TimingFragment;

/** The mode, the function menu, the normal switch and the refusals in 自动 (mode 03). */
public class ModeAndMenuTest extends PageSteps {

    /**
     * These are the mode buttons on, off and auto, in that order; assertMarked checks every one of
     * them.
     */
    private static final int[] MODES = {R.id.tv_switch_on, R.id.tv_switch_off, R.id.tv_switch_auto};

    /** Only the chosen mode shows ic_selected. */
    private static void assertMarked(MainActivity main, int chosen) {
        for (int id : MODES) {
            TextView mode = main.findViewById(id);
            // The left compound drawable is compared by the resource id it was created from, so no
            // drawable equality is needed.
            assertEquals(id == chosen ? R.drawable.ic_selected : R.drawable.ic_normal,
                    shadowOf(mode.getCompoundDrawables()[0]).getCreatedFromResId());
        }
    }

    /** Taps the view and lets the frame go out and the answer come back. */
    private static void tap(MainActivity main, int id) {
        click(main, id);
        idle(100);
    }

    private String last() {
        List<String> f = device.frames();
        // This throws if no frame has been sent yet.
        return f.get(f.size() - 1);
    }

    @Test
    public void modeButtonsSendTheModeAndMarkIt() {
        MainActivity alone = launch(MainActivity.class, null);
        // Without a connected device, a mode button only asks for a connection.
        click(alone, R.id.tv_switch_on);
        assertEquals("请先连接蓝牙设备", toast());
        stored("480101fe", "480103fe"); // the switch is on and in 自动
        MainActivity main = connectedMain();
        assertMarked(main, R.id.tv_switch_auto);
        assertTrue(device.frames().contains("480008fe"));
        assertEquals("开", text(main, R.id.tv_running_state));
        open(main, "定时"); // refused in 自动
        assertEquals(main.getString(R.string.can_not_change_mode), toast());
        assertTrue(page(main) instanceof MainMenuFragment);

        // Off sends 480102fe, and the device's mode then reads 02.
        tap(main, R.id.tv_switch_off);
        assertEquals("480102fe", last());
        assertEquals("02", device.getMode());
        assertMarked(main, R.id.tv_switch_off);
        assertEquals("关", text(main, R.id.tv_running_state));
        tap(main, R.id.tv_switch_on);
        assertEquals("480101fe", last());
        assertMarked(main, R.id.tv_switch_on);
        assertEquals("开", text(main, R.id.tv_running_state));
    }

    @Test
    public void menuOpensPagesAndTheReportedFunctionOpensByItself() {
        MainActivity alone = launch(MainActivity.class, null);
        // The grid lists seven functions even without a device.
        assertEquals(7, laidOut(alone).getAdapter().getItemCount());
        open(alone, "定时");
        assertEquals("请先连接蓝牙设备", toast());
        assertTrue(page(alone) instanceof MainMenuFragment);

        stored("480201fe", "480301017f081efe"); // the switch runs 定时 and holds one entry
        MainActivity main = connectedMain();
        // The function the switch reports opens by itself after connecting.
        assertTrue(page(main) instanceof TimingFragment);
        assertEquals("定时信息", text(main, R.id.tv_data_title));
        // The stored entry's 08 1e is shown as 8:30.
        assertEquals("8:30", text(laidOut(main).getChildAt(0), R.id.tv_start_time));

        // This goes from the open page back to the menu grid.
        tap(main, R.id.tv_switch_function);
        assertTrue(page(main) instanceof MainMenuFragment);
        open(main, "循环");
        assertTrue(page(main) instanceof LoopFragment);
        assertEquals("循环信息", text(main, R.id.tv_data_title));
        // Opening 循环 sets the device's function to 02.
        assertEquals("02", device.getFunction());
    }

    @Test
    public void normalSwitchTogglesWithAClickAndIsRefusedInAuto() {
        MainActivity main = connectedMain(); // the switch is off (mode 02)
        open(main, "普通开关");
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_normal_switch).getVisibility());
        assertEquals("普通开关", text(main, R.id.tv_data_title));
        assertEquals("关", text(main, R.id.tv_normal_switch));

        // The icon tap turns the switch on with frame 480101fe, the text 开 and the on icon.
        tap(main, R.id.iv_normal_switch);
        assertEquals("480101fe", last());
        assertEquals("开", text(main, R.id.tv_normal_switch));
        assertEquals(R.drawable.icon_switch_on,
                shadowOf(((ImageView) main.findViewById(R.id.iv_normal_switch)).getDrawable()).getCreatedFromResId());
        idle(1000);
        tap(main, R.id.tv_normal_switch); // plays the click loaded from switch.mp3 by the first tap
        assertEquals("480102fe", last());
        assertEquals("关", text(main, R.id.tv_normal_switch));

        // After entering 自动 here, the icon tap below must be refused without sending a frame.
        tap(main, R.id.tv_switch_auto);
        idle(1000);
        int sent = device.frames().size();
        tap(main, R.id.iv_normal_switch);
        assertEquals(main.getString(R.string.can_not_change_mode), toast());
        assertEquals(sent, device.frames().size());
    }

    @Test
    public void autoModeRefusesSwitchingFunctionAddingEditingAndDeleting() {
        stored("480201fe", "480301017f081efe", "480103fe"); // 定时 with one entry, in 自动
        MainActivity main = connectedMain();
        Fragment timing = page(main);
        assertTrue(timing instanceof TimingFragment); // the reported function opens even in 自动
        View row = laidOut(main).getChildAt(0);
        // The frame count and toast count are reset here so only the four taps below are counted.
        int sent = device.frames().size();
        ShadowToast.reset();

        tap(main, R.id.tv_switch_function);
        tap(main, R.id.tv_add);
        row.findViewById(R.id.tv_edit).performClick();
        row.findViewById(R.id.tv_del).performClick();
        idle();
        // There is one toast for each of the four refused actions.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals(main.getString(R.string.can_not_change_mode), toast());
        // The same fragment instance is still shown, so the function did not change.
        assertSame(timing, page(main));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(dialog().isShowing()); // no delete confirmation
        assertEquals(sent, device.frames().size());
    }

    @Test
    public void autoModeRefusesTheMenuAfterTheSwitchReportedTheNormalSwitch() {
        stored("480207fe"); // the switch runs 普通开关 and is off
        MainActivity main = connectedMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_normal_switch).getVisibility());
        click(main, R.id.iv_menu);
        tap(main, R.id.tv_switch_function);
        tap(main, R.id.tv_switch_auto);
        idle(1000);
        int sent = device.frames().size();
        ShadowToast.reset();
        // Even after leaving the normal switch page, the menu grid refuses to open pages in 自动.
        open(main, "定时");
        assertEquals(main.getString(R.string.can_not_change_mode), toast());
        assertTrue(page(main) instanceof MainMenuFragment);
        assertEquals(sent, device.frames().size());
    }

    @Test
    public void aSwitchGoneOutOfRangeIsNotAskedAgainAndAgain() {
        // The mode-on button is the action used for the shared out-of-range check.
        assertAGoneSwitchIsTriedOnce(connectedMain().findViewById(R.id.tv_switch_on));
    }
}
