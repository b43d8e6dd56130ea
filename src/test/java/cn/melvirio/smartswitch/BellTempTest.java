/*
 * Drives the bell and temperature pages through MainActivity on a connected switch. Entries are
 * added through the add screen, each validation toast is checked in order, and then the frames the
 * switch received, its stored records and the rows on the page are compared. The bell tests also
 * cover the list limit; the temperature test also covers editing the single entry.
 */
package cn.melvirio.smartswitch;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

/** The bell (page 4) and temperature (page 5) pages. */
public class BellTempTest extends PageSteps {

    @Test
    public void bellWithChosenDaysTimeAndSecondsIsSavedAndListed() {
        MainActivity main = connectedMain();
        open(main, "打铃");
        assertEquals("打铃信息", text(main, R.id.tv_data_title));
        assertEquals("添加时间", text(main, R.id.tv_add));
        click(main, R.id.tv_add);
        Activity add = follow(main);
        click(add, R.id.tv_add);
        // Start time is validated before duration, so with neither set the first toast asks for
        // the start time.
        assertEquals("请选择开启时间", toast());
        add.findViewById(R.id.cb_week_03).performClick(); // 周一 is checked already
        click(add, R.id.tv_start_time);
        pick("08", "30");
        click(add, R.id.tv_add);
        assertEquals("请选择打铃时长", toast());
        click(add, R.id.tv_end_time);
        pick("05秒");
        // The add screen shows two digits with an s, while the list row checked at the end shows
        // 5s without the leading zero.
        assertEquals("05s", text(add, R.id.tv_end_time));
        click(add, R.id.tv_add);
        // Lets the save run on the main looper before anything is checked.
        idle(1000);

        assertTrue(add.isFinishing());
        assertTrue(device.frames().contains("48050105081e05fe"));
        // records("04") is what the switch kept for the bell page, in spaced hex.
        assertEquals(asList("48 a5 01 05 08 1e 05 fe"), device.records("04"));
        View row = laidOut(main).getChildAt(0);
        assertEquals("1", text(row, R.id.tv_data_id));
        // 周一 was preset and 周三 added, the two days API.getWeekName names for mask 05.
        assertEquals("周一/周三", text(row, R.id.tv_week_name));
        assertEquals("8:30", text(row, R.id.tv_start_time));
        assertEquals("5s", text(row, R.id.tv_end_time));
    }

    @Test
    public void bellAddIsHiddenAtEightyEntries() {
        stored("480204fe");
        for (int i = 1; i <= 80; i++) {
            // %02x writes i in hex, so the eightieth entry carries 50.
            stored(String.format("4805%02x7f0c0003fe", i));
        }
        stored("480200fe");
        MainActivity main = connectedMain();
        RecyclerView list = open(main, "打铃");
        idle(3000);
        assertEquals(80, list.getAdapter().getItemCount());
        // At eighty entries the add button is gone, so the page offers no way to add an
        // eighty-first.
        assertEquals(View.GONE, main.findViewById(R.id.tv_add).getVisibility());
    }

    @Test
    public void tempHighAboveLowThenOneLimitAtMostOneEntry() {
        MainActivity main = connectedMain();
        open(main, "温控");
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_temp).getVisibility());
        assertEquals("25℃", text(main, R.id.tv_temp));
        click(main, R.id.tv_add);
        Activity add = follow(main);
        add.findViewById(R.id.btn_type2).performClick();
        add.findViewById(R.id.btn_temp2).performClick();
        click(add, R.id.tv_add);
        assertEquals("请设置高温", toast());
        click(add, R.id.tv_temp_high);
        pick("20℃");
        click(add, R.id.tv_add);
        assertEquals("请设置低温", toast());
        click(add, R.id.tv_temp_low);
        pick("20℃");
        click(add, R.id.tv_add);
        // Equal values are rejected: high must be strictly above low.
        assertEquals("高温需大于低温", toast());
        click(add, R.id.tv_temp_low);
        pick("-5℃");
        click(add, R.id.tv_add);
        idle(1000);

        assertTrue(device.frames().contains("4806291002fe"));
        View row = laidOut(main).getChildAt(0);
        assertEquals("降温型设备", text(row, R.id.tv_device_type));
        assertEquals("双限温度", text(row, R.id.tv_temp_type));
        assertEquals("-5-20℃", text(row, R.id.tv_temp));
        // A single temperature entry is enough to hide add.
        assertEquals(View.GONE, main.findViewById(R.id.tv_add).getVisibility());

        // A reading of 0 is expected to show 无温感探头 by the end of the test.
        device.setTemperature(0);
        row.findViewById(R.id.tv_edit).performClick();
        Activity edit = follow(main);
        edit.findViewById(R.id.btn_type1).performClick();
        edit.findViewById(R.id.btn_temp1).performClick();
        click(edit, R.id.tv_add);
        assertEquals("请设置温度", toast());
        click(edit, R.id.tv_temp);
        pick("30℃");
        click(edit, R.id.tv_add);
        idle(1000);

        // Still one record after the edit, because editing replaces the entry instead of adding
        // one.
        assertEquals(asList("48 a6 ff 33 01 fe"), device.records("05"));
        row = laidOut(main).getChildAt(0);
        assertEquals("加热型设备", text(row, R.id.tv_device_type));
        assertEquals("30℃", text(row, R.id.tv_temp));
        assertEquals(1, laidOut(main).getChildCount());
        assertEquals("无温感探头", text(main, R.id.tv_temp));
    }
}
