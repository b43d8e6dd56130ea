/*
 * Drives the sunrise/sunset page. The first test adds an entry whose start and end are each
 * sunrise, sunset or a custom time. It checks the validation toasts, choice lists that drop the
 * sun already taken by the other end, the frames written to the switch and the row shown. The
 * second test loads start and end records from the switch, merges them into one row per id and
 * caps the list at ten, with the add button hidden.
 */
package cn.melvirio.smartswitch;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Sunrise/sunset timing (page 6). */
public class LocationTimingTest extends PageSteps {

    @Test
    public void startAndEndAreSunriseSunsetOrCustomButNeverTheSameSunTwice() {
        MainActivity main = connectedMain();
        open(main, "经纬度定时开关");
        click(main, R.id.tv_add);
        Activity add = follow(main);
        click(add, R.id.tv_add);
        assertEquals("请选择开启时间", toast());
        click(add, R.id.tv_start_time);
        assertEquals(asList("日出时间", "日落时间", "自定义时间"), choices());
        choose("日出时间");
        click(add, R.id.tv_add);
        assertEquals("请选择关闭时间", toast());
        click(add, R.id.tv_end_time);
        // The start already holds sunrise, so the end offers only sunset or a custom time.
        assertEquals(asList("日落时间", "自定义时间"), choices());
        choose("日落时间");
        click(add, R.id.tv_start_time);
        // The end now holds sunset, so the start's list drops sunset; choosing custom below
        // replaces the start's sunrise.
        assertEquals(asList("日出时间", "自定义时间"), choices());
        choose("自定义时间");
        pick("06", "30");
        assertEquals("06:30", text(add, R.id.tv_start_time));
        click(add, R.id.tv_add);
        idle(1000);

        assertTrue(add.isFinishing());
        List<String> frames = device.frames();
        // The start frame must go out before the end frame. The picked 06:30 shows in the start
        // frame as bytes 06 and 1e, which is 30 in hex.
        assertTrue(frames.indexOf("480c01017f061e00fe") < frames.indexOf("480c01027f000002fe"));
        assertEquals(asList("48 ac 01 01 7f 06 1e 00 fe", "48 ac 01 02 7f 00 00 02 fe"), device.records("06"));
        RecyclerView list = laidOut(main);
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("周一/周二/周三/周四/周五/周六/周日", text(row, R.id.tv_week_name));
        assertEquals("6:30", text(row, R.id.tv_start_time));
        // A sun-based end is shown as 0:0 followed by the sun's name in brackets.
        assertEquals("0:0(日落时间)", text(row, R.id.tv_end_time));
    }

    @Test
    public void startAndEndRecordsMergeByIdAndAddStopsAtTen() {
        // The switch first reports page 06, then holds a start record and an end record for each
        // id from 1 to 10.
        stored("480206fe");
        for (int i = 1; i <= 10; i++) {
            // %02x writes i as two hex digits, so id 10 becomes 0a.
            stored(String.format("480c%02x011f000001fe", i));
        }
        for (int i = 1; i <= 10; i++) {
            stored(String.format("480c%02x021f130000fe", i));
        }
        stored("480200fe");
        MainActivity main = connectedMain();
        RecyclerView list = open(main, "经纬度定时开关");
        // The twenty records merge into ten rows, one per id.
        assertEquals(10, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("周一/周二/周三/周四/周五", text(row, R.id.tv_week_name));
        assertEquals("0:0(日出时间)", text(row, R.id.tv_start_time));
        assertEquals("19:0", text(row, R.id.tv_end_time));
        // Ten entries fill the page, so no add button is offered.
        assertEquals(View.GONE, main.findViewById(R.id.tv_add).getVisibility());
    }

    /** The lines of the choice dialog shown. */
    private static List<String> choices() {
        // Items are read in layout order from the latest dialog's item container.
        ViewGroup items = dialog().findViewById(R.id.ll_dialog_items);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) {
            out.add(((TextView) items.getChildAt(i)).getText().toString());
        }
        return out;
    }

    private static void choose(String line) {
        // The item is found by its text anywhere in the dialog's window and then tapped.
        byText(dialog().getWindow().getDecorView(), line).performClick();
        idle();
    }
}
