/*
 * Drives the loop page and the timing+loop page through their add screens. Durations are picked on
 * three wheels, and a missing duration is refused with a toast. The tests check the frames
 * written, the records the switch keeps and the rows listed. The loop page allows one entry, while
 * timing+loop merges four records per id into one row and stops at five. The frame count taken
 * before each final tap isolates the frames that tap sends.
 */
package cn.melvirio.smartswitch;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

/** The loop (page 2) and timing+loop (page 3) pages with their add screens. */
public class LoopTest extends PageSteps {

    @Test
    public void loopDurationsAreSavedListedAndOnlyOneIsAllowed() {
        MainActivity main = connectedMain();
        open(main, "循环");
        click(main, R.id.tv_add);
        Activity add = follow(main);
        assertNotNull(byText(add.getWindow().getDecorView(), "添加循环时间"));
        click(add, R.id.tv_add);
        assertEquals("请选择循环开时长", toast());
        click(add, R.id.tv_start_time);
        // 01 h 30 min 00 s goes out as 01 1e 00 in the first frame checked below, since 30 is 1e
        // in hex.
        pick("01小时", "30分钟", "00秒");
        assertEquals("01小时30分钟00秒", text(add, R.id.tv_start_time));
        click(add, R.id.tv_end_time);
        // 45 s becomes 2d in the second frame.
        pick("00小时", "00分钟", "45秒");
        int sent = device.frames().size();
        click(add, R.id.tv_add);
        idle(1000);

        assertTrue(add.isFinishing());
        // The on-duration frame is sent before the off-duration frame.
        assertEquals(asList("48040101011e00fe", "4804010200002dfe"), device.frames().subList(sent, sent + 2));
        assertEquals(asList("48 a4 01 01 01 1e 00 fe", "48 a4 01 02 00 00 2d fe"), device.records("02"));
        RecyclerView list = laidOut(main);
        // One loop entry fills the page, which is why add is hidden below.
        assertEquals(1, list.getAdapter().getItemCount());
        // Rows show the numbers without leading zeros.
        assertEquals("1小时30分钟0秒", text(list.getChildAt(0), R.id.tv_start_time));
        assertEquals("0小时0分钟45秒", text(list.getChildAt(0), R.id.tv_end_time));
        assertEquals(View.GONE, main.findViewById(R.id.tv_add).getVisibility());
    }

    @Test
    public void timingLoopSendsFourFramesInTurnMergesByIdAndStopsAtFive() {
        // The switch reports page 03 and holds ids 1 to 4. For each id, its 4803 records carry the
        // times and its 4804 records carry the durations. The end record's 07 00 and 00 02 00 are
        // what the row checks below read back as 7:0 and 2 minutes.
        stored("480203fe");
        for (int i = 1; i <= 4; i++) {
            stored(String.format("4803%02x017f0600fe", i), String.format("4804%02x01000100fe", i),
                    String.format("4803%02x027f0700fe", i), String.format("4804%02x02000200fe", i));
        }
        MainActivity main = connectedMain();
        // This wait lets the reported page open by itself and read its list.
        idle(1000);
        RecyclerView list = laidOut(main);
        assertEquals(4, list.getAdapter().getItemCount());
        // Position 3 is the fourth row, which holds id 4.
        View row = row(main, 3);
        assertEquals("4", text(row, R.id.tv_data_id));
        assertEquals("7:0", text(row, R.id.tv_end_time1));
        assertEquals("0小时2分钟0秒", text(row, R.id.tv_end_time2));

        click(main, R.id.tv_add);
        Activity add = follow(main);
        assertNotNull(byText(add.getWindow().getDecorView(), "添加定时+循环时间"));
        click(add, R.id.tv_start_time1);
        pick("07", "00");
        click(add, R.id.tv_end_time1);
        pick("09", "15");
        click(add, R.id.tv_add);
        // Both times are set but no durations are, so adding is refused.
        assertEquals("请选择循环开时长", toast());
        click(add, R.id.tv_start_time2);
        pick("00小时", "10分钟", "00秒");
        click(add, R.id.tv_end_time2);
        pick("00小时", "05分钟", "30秒");
        int sent = device.frames().size();
        click(add, R.id.tv_add);
        idle(1000);

        assertTrue(add.isFinishing());
        // The new entry takes id 5, and its frames go out as start time, end time, on duration,
        // off duration. Here 9:15 is 09 0f, 10 min is 0a and 5 min 30 s is 05 1e.
        assertEquals(asList("48030501010700fe", "4803050201090ffe", "48040501000a00fe", "4804050200051efe"),
                device.frames().subList(sent, sent + 4));
        list = laidOut(main);
        // The fifth entry fills the page, so add is hidden.
        assertEquals(5, list.getAdapter().getItemCount());
        row = row(main, 4);
        assertEquals("周一", text(row, R.id.tv_week_name));
        assertEquals("7:0", text(row, R.id.tv_start_time1));
        assertEquals("9:15", text(row, R.id.tv_end_time1));
        assertEquals("0小时10分钟0秒", text(row, R.id.tv_start_time2));
        assertEquals("0小时5分钟30秒", text(row, R.id.tv_end_time2));
        assertEquals(View.GONE, main.findViewById(R.id.tv_add).getVisibility());
    }
}
