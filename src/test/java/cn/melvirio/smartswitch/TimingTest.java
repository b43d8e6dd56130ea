package cn.melvirio.smartswitch;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

/** The timing page (page 1) and AddTimingActivity. */
public class TimingTest extends PageSteps {

    @Test
    public void timingChosenOnTheAddScreenIsSavedAndListed() {
        MainActivity main = connectedMain();
        open(main, "定时");
        // Indices 0 to 2 were written before the page opened, so opening the page itself writes
        // these two frames.
        assertEquals(asList("480201fe", "480003fe"), device.frames().subList(3, 5));
        assertEquals("添加时间", text(main, R.id.tv_add));
        click(main, R.id.tv_add);
        Activity add = follow(main);
        assertNotNull(byText(add.getWindow().getDecorView(), "添加定时时间"));
        click(add, R.id.tv_add);
        // Saving before a start time is picked is refused with this toast.
        assertEquals("请选择开启时间", toast());
        add.findViewById(R.id.cb_week_03).performClick(); // 周一 is checked already
        click(add, R.id.tv_start_time);
        pick("08", "30");
        click(add, R.id.tv_end_time);
        pick("18", "05");
        assertEquals("18:05", text(add, R.id.tv_end_time));
        // The frame count so far marks where the two frames written by the save begin, so they can
        // be sliced out below.
        int sent = device.frames().size();
        click(add, R.id.tv_add);
        idle(1000);

        assertTrue(add.isFinishing());
        // Both frames are for entry id 01, start before end: 08:30 goes out as 08 1e and 18:05 as
        // 12 05.
        assertEquals(asList("4803010105081efe", "48030102051205fe"),
                device.frames().subList(sent, sent + 2));
        // The device's records under "01" differ from the sent frames only in the second byte, a3
        // instead of 03.
        assertEquals(asList("48 a3 01 01 05 08 1e fe", "48 a3 01 02 05 12 05 fe"), device.records("01"));
        RecyclerView list = laidOut(main);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("1", text(row, R.id.tv_data_id));
        assertEquals("周一/周三", text(row, R.id.tv_week_name));
        assertEquals("8:30", text(row, R.id.tv_start_time));
        // Hours and minutes are shown without zero padding, so 18:05 reads 18:5 and 08:30 reads
        // 8:30.
        assertEquals("18:5", text(row, R.id.tv_end_time));
    }

    @Test
    public void recordsMergeByIdEditDeleteAndAddIsHiddenAtTwenty() {
        stored("480201fe");
        for (int i = 1; i <= 20; i++) {
            // Each id is formatted as two hex digits, so entry 20 is stored as 4803 14 01 7f0800
            // fe, a start at 08:00.
            stored(String.format("4803%02x017f0800fe", i));
        }
        for (int i = 1; i <= 20; i++) { // the ends come after all starts
            stored(String.format("4803%02x027f1200fe", i));
        }
        MainActivity main = connectedMain();
        idle(1000);
        RecyclerView list = laidOut(main);
        // The 40 stored frames, a start and an end for each id, merge into 20 rows.
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("8:0", text(list.getChildAt(1), R.id.tv_start_time));
        assertEquals("18:0", text(list.getChildAt(1), R.id.tv_end_time));
        // Each received record is answered with b3 in the second byte and the rest unchanged; here
        // that is the end frame of id 02.
        assertTrue(device.frames().contains("48b302027f1200fe")); // each record acknowledged
        // With twenty entries the add button is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.tv_add).getVisibility());

        list.getChildAt(1).findViewById(R.id.tv_edit).performClick();
        idle();
        Activity edit = follow(main);
        assertNotNull(byText(edit.getWindow().getDecorView(), "编辑定时时间"));
        click(edit, R.id.tv_end_time);
        pick("20", "15");
        int sent = device.frames().size();
        click(edit, R.id.tv_add);
        idle(3000);
        // The edit resends both frames of id 02: the start unchanged and the end as 20:15, that is
        // 14 0f.
        assertEquals(asList("480302017f0800fe", "480302027f140ffe"), device.frames().subList(sent, sent + 2));
        list = laidOut(main);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("20:15", text(list.getChildAt(1), R.id.tv_end_time));

        list.getChildAt(0).findViewById(R.id.tv_del).performClick();
        idle();
        byText(dialog().getWindow().getDecorView(), "确定").performClick();
        idle(3000);
        // Deleting id 01 is a single frame: de, then the id.
        assertTrue(device.frames().contains("48de01fe"));
        list = laidOut(main);
        assertEquals(19, list.getAdapter().getItemCount());
        assertEquals("1", text(list.getChildAt(0), R.id.tv_data_id)); // the old second entry
        assertEquals("20:15", text(list.getChildAt(0), R.id.tv_end_time));
        // With 19 entries the add button is shown again.
        assertEquals("添加时间", text(main, R.id.tv_add));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_add).getVisibility());

        click(main, R.id.tv_add); // the new entry takes id 20, which the delete freed
        Activity add = follow(main);
        click(add, R.id.tv_start_time);
        pick("06", "45");
        click(add, R.id.tv_end_time);
        pick("07", "00");
        click(add, R.id.tv_add);
        idle(3000);
        View last = row(main, 19);
        assertEquals(20, laidOut(main).getAdapter().getItemCount());
        // The list shows ids in decimal.
        assertEquals("20", text(last, R.id.tv_data_id));
        assertEquals("6:45", text(last, R.id.tv_start_time));
        assertEquals("18:0", text(row(main, 18), R.id.tv_end_time)); // id 19, the old id 20, kept
    }
}
