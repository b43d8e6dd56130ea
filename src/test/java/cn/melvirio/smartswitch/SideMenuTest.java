/*
 * Exercises the side drawer with a connected device. The drawer closes when switching back to the
 * menu grid, sends the phone's time and a GPS fix, and opens help, function help and the privacy
 * link. Without a device, every item except help asks for a connection. The product-name screen
 * saves the name under the device's MAC and updates the menu and header. The password screen
 * rejects bad entries with toasts before sending the new password.
 */
package cn.melvirio.smartswitch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.smartswitch.activity.WebViewActivity;
import cn.melvirio.smartswitch.app.MyApplication;
import cn.melvirio.smartswitch.fragment.MainMenuFragment;

/** The side menu, and the name and password screens it opens. */
public class SideMenuTest extends PageSteps {

    @Test
    public void menuSwitchesBackSendsTimeAndLocationAndOpensHelpAndPrivacy() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled and given a last fix so the location frame has a position to
        // send.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.40);
        fix.setLatitude(39.90);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity main = connectedMain();
        // A page other than the menu grid is opened first so that switching back to the grid is
        // visible.
        open(main, "打铃");
        DrawerLayout drawer = main.findViewById(R.id.mDrawerLayout);
        click(main, R.id.iv_menu);
        drawFrames(main);
        assertTrue(drawer.isDrawerOpen(main.findViewById(R.id.fl_left)));
        assertEquals("V 1.0", text(main, R.id.tv_app_version));
        click(main, R.id.tv_switch_function);
        assertTrue(page(main) instanceof MainMenuFragment);
        assertEquals("设备功能", text(main, R.id.tv_data_title));
        drawFrames(main);
        assertFalse(drawer.isDrawerOpen(main.findViewById(R.id.fl_left)));

        // The frame is computed before and after the tap, so a second ticking over during the tap
        // still matches one of them.
        String before = timeFrame();
        click(main, R.id.tv_send_time);
        idle(100);
        List<String> frames = device.frames();
        String sent = frames.get(frames.size() - 1);
        assertTrue(sent, sent.equals(before) || sent.equals(timeFrame()));
        assertEquals("校准时间成功", toast());
        click(main, R.id.tv_send_location);
        idle(100);
        // The fix of 116.40, 39.90 must yield this frame.
        assertTrue(device.frames().contains("480d2d780f96fe"));
        assertEquals("校准位置成功", toast());

        click(main, R.id.tv_use_explain);
        Activity help = follow(main);
        // The help screen loads help.html from the app's assets.
        assertEquals("file:///android_asset/help.html", shadowOf(webView(help)).getLastLoadedUrl());
        assertNotNull(byText(help.getWindow().getDecorView(), "使用说明"));
        click(main, R.id.iv_question);
        assertNotNull(byText(follow(main).getWindow().getDecorView(), "功能说明"));
        click(main, R.id.tv_ys_zc);
        Intent privacy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The privacy item opens MyApplication.ysxy with ACTION_VIEW.
        assertEquals(MyApplication.ysxy, privacy.getDataString());
    }

    @Test
    public void withoutDeviceOnlyHelpOpens() {
        MainActivity main = launch(MainActivity.class, null);
        for (int id : new int[]{R.id.tv_switch_function, R.id.tv_send_time, R.id.tv_send_location, R.id.tv_product_name,
                R.id.tv_update_pwd, R.id.tv_app_version, R.id.tv_product_version, R.id.tv_ys_zc}) {
            // Toasts are reset so that each item is checked against its own toast.
            ShadowToast.reset();
            click(main, id);
            assertEquals("请先连接蓝牙设备", toast());
        }
        // None of the refused items started a screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        click(main, R.id.tv_use_explain);
        assertEquals(WebViewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void productNameIsKeptUnderMacAndShownInMenuAndHeader() {
        MainActivity main = connectedMain();
        assertEquals("Smart Switch", text(main, R.id.tv_product_name));
        click(main, R.id.tv_product_name);
        Activity screen = follow(main);
        EditText name = screen.findViewById(R.id.et_device_name);
        assertEquals("Smart Switch", name.getText().toString());
        // Clearing the field and saving must refuse the empty name.
        click(screen, R.id.iv_del);
        click(screen, R.id.tv_update_name);
        assertEquals("请输入产品名称", toast());
        name.setText("客厅开关");
        click(screen, R.id.tv_update_name);
        assertTrue(screen.isFinishing());
        // The name is saved with the MAC as key, which ties it to this switch.
        assertEquals("客厅开关", SpUtils.getData(app, MAC, ""));
        assertEquals("客厅开关", text(main, R.id.tv_product_name));
        // The header shows the new name prefixed with 已连接.
        assertEquals("已连接客厅开关", text(main, R.id.tv_device_name));
    }

    @Test
    public void passwordChecksEachEntryThenIsChangedSavedAndCheckedAgain() {
        MainActivity main = connectedMain();
        click(main, R.id.tv_update_pwd);
        Activity screen = follow(main);
        // Each row holds the old password, new password, confirmation and expected toast, and only
        // the last row is valid.
        String[][] tries = {{"", "", "", "请输入原密码"}, {"000000", "", "", "请输入新密码"},
                {"000000", "123456", "", "请确认新密码"}, {"000000", "123456", "123465", "两次输入的密码不一致"},
                {"111111", "123456", "123456", "原密码错误"}, {"000000", "12345", "12345", "请输入6位数字密码"},
                {"000000", "123456", "123456", "验证密码成功"}};
        for (String[] t : tries) {
            ((EditText) screen.findViewById(R.id.et_pwd_old)).setText(t[0]);
            ((EditText) screen.findViewById(R.id.et_pwd_new)).setText(t[1]);
            ((EditText) screen.findViewById(R.id.et_pwd_confirm)).setText(t[2]);
            click(screen, R.id.tv_update_pwd);
            idle(100);
            assertEquals(t[3], toast());
            // This frame is sent only for the last, valid row.
            assertEquals(t[3].equals("验证密码成功"), device.frames().contains("4808010203040506fe"));
        }
        assertTrue(screen.isFinishing());
        assertEquals("123456", device.getPassword());
        assertEquals("123456", SpUtils.getData(app, "device_pwd", ""));
        List<String> frames = device.frames();
        // The 4809 frame comes after the 4808 frame.
        assertTrue(frames.lastIndexOf("4809010203040506fe") > frames.indexOf("4808010203040506fe"));
    }

    @Test
    public void aSwitchGoneOutOfRangeIsNotAskedAgainAndAgainFromTheScreen() {
        MainActivity main = connectedMain();
        click(main, R.id.tv_update_pwd);
        Activity screen = follow(main);
        ((EditText) screen.findViewById(R.id.et_pwd_old)).setText("000000");
        ((EditText) screen.findViewById(R.id.et_pwd_new)).setText("123456");
        ((EditText) screen.findViewById(R.id.et_pwd_confirm)).setText("123456");
        assertAGoneSwitchIsTriedOnce(screen.findViewById(R.id.tv_update_pwd));
    }

    /** The time frame for now, as the switch expects it (week 01 Monday ... 07 Sunday). */
    private static String timeFrame() {
        Calendar c = Calendar.getInstance();
        // Calendar months start at 0, hence the +1. The year is sent as its last two digits, so a
        // year ending in 24 gives 18. (DAY_OF_WEEK + 5) % 7 + 1 maps Sunday (1) to 7 and Monday
        // (2) to 1.
        return String.format("480a%02x%02x%02x%02x%02x%02x%02xfe", c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1,
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
                c.get(Calendar.SECOND), (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1);
    }

    /** Draws the screen for half a second of frames, as the display would (the drawer slides while drawn). */
    private static void drawFrames(Activity a) {
        View screen = a.getWindow().getDecorView();
        // The bitmap takes the window's laid-out size, and createBitmap needs a width and height
        // above zero.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Thirty frames of 16 ms make about half a second.
        for (int i = 0; i < 30; i++) {
            idle(16);
            screen.draw(canvas);
        }
    }

    /** The page below WebViewActivity's title bar. */
    private static WebView webView(Activity a) {
        // The path follows WebViewActivity's layout, in which the WebView is the second child of
        // the content root.
        return (WebView) ((ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
    }
}
