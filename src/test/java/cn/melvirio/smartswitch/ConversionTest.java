/*
 * Pins fixed inputs to exact expected strings for the hex and password conversions, and checks
 * that WeekView builds the same masks and names that API.getWeekName reads back.
 */
package cn.melvirio.smartswitch;

import static org.junit.Assert.*;

import org.junit.Test;

import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.smartswitch.constant.Constant;
import cn.melvirio.smartswitch.net.API;
import cn.melvirio.smartswitch.widget.WeekView;

/** APIUtils' conversions and WeekView's day mask and names, which every frame and list row rests on. */
public class ConversionTest extends AppTestBase {

    @Test
    public void apiUtilsConversions() {
        byte[] frame = API.hexString2Bytes("4803017f081efe");
        assertArrayEquals(new byte[]{0x48, 0x03, 0x01, 0x7f, 0x08, 0x1e, (byte) 0xfe}, frame);
        assertEquals("48 03 01 7f 08 1e fe", API.formatHexString(frame, true));
        assertEquals("4803017f081efe", API.formatHexString(frame, false));
        assertEquals("30", API.format16To10("1e"));
        assertEquals("255", API.format16To10("ff"));
        assertEquals("05", API.format10To16(5));
        assertEquals("ff", API.format10To16(255));
        assertEquals("f96", API.format10To16(3990));
        assertEquals("7f", API.format10To16("127"));
        assertEquals("08", API.format10To16("08"));
        // Nothing is stored yet, so the default 000000 gives twelve zeros; 123456 then gives one
        // byte per digit.
        assertEquals("000000000000", API.getDevicePwd(app));
        SpUtils.putData(app, Constant.DEVICE_PWD, "123456");
        assertEquals("010203040506", API.getDevicePwd(app));
        assertEquals("周一/周三", API.getWeekName("05", app));
        // 40 is bit 6 alone, the last day.
        assertEquals("周日", API.getWeekName("40", app));
        assertEquals("周一/周二/周三/周四/周五/周六/周日", API.getWeekName("7f", app));
    }

    @Test
    public void weekViewDayMaskAndNames() {
        WeekView week = new WeekView(app);
        assertEquals("00", week.getWeek());
        assertEquals("", week.getWeekName());
        // setWeek(1) and setWeek(7) set bits 0 and 6, and 01 | 40 gives 41.
        week.setWeek(1);
        week.setWeek(7);
        assertEquals("41", week.getWeek());
        assertEquals("周一/周日", week.getWeekName());
        week.setWeekName("周二/周三/周五");
        // 二, 三 and 五 are bits 1, 2 and 4: 2 + 4 + 16 = 22, which is 16 in hex.
        assertEquals("16", week.getWeek());
        assertEquals("周二/周三/周五", week.getWeekName());
        week.setWeekName(API.getWeekName("7f", app));
        assertEquals("7f", week.getWeek());
        week.setWeekName("");
        // An empty name leaves the mask as it was, 7f, instead of clearing it.
        assertEquals("7f", week.getWeek());
    }
}
