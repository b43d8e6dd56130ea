/*
 * Follows StartActivity from its first launch to MainActivity. On the first start it shows the
 * agreement dialog with two links. Declining finishes the screen, while agreeing stores isFirst
 * false and starts MainActivity after about two seconds. Later starts go through laterStart, which
 * skips the agreement, to test the checks. A phone without BLE is offered only exit, and a denied
 * location permission is asked again only while the system still allows it. With Bluetooth off,
 * the app asks to enable it before going on.
 */
package cn.melvirio.smartswitch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import cn.melvirio.smartswitch.activity.RuleActivity;
import cn.melvirio.smartswitch.app.MyApplication;
import cn.melvirio.smartswitch.fragment.MainMenuFragment;

/** The agreement on the first start, and the checks before MainActivity. */
public class StartFlowTest extends AppTestBase {

    /**
     * This is the permission that each permission test denies.
     */
    private static final String FINE = "android.permission.ACCESS_FINE_LOCATION";

    @Test
    public void agreementOnFirstStartOnly() {
        Activity start = launch(StartActivity.class, null);
        Dialog agreement = dialog();
        assertTrue(agreement.isShowing());
        TextView text = agreement.findViewById(R.id.dialogText);
        // The privacy link starts ACTION_VIEW on MyApplication.ysxy.
        assertEquals(Intent.ACTION_VIEW, clickLink(start, text, "《隐私政策》").getAction());
        assertEquals(MyApplication.ysxy, shadowOf(start).getNextStartedActivity().getDataString());
        clickLink(start, text, "《用户服务协议》");
        assertEquals(RuleActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // Declining finishes the start screen and leaves isFirst reading true, so the agreement
        // shows again next time.
        agreement.findViewById(R.id.zBty).performClick();
        assertTrue(start.isFinishing());
        assertTrue(MyApplication.preference.getBoolean("isFirst", true));

        start = launch(StartActivity.class, null);
        agreement = dialog();
        agreement.findViewById(R.id.ty).performClick();
        assertFalse(agreement.isShowing());
        assertFalse(MyApplication.preference.getBoolean("isFirst", true));
        // Agreeing starts nothing at once; MainActivity follows only after the 2.1 s wait.
        assertNull(shadowOf(start).peekNextStartedActivity());
        idle(2100);
        Activity main = follow(start);
        // With no device, the start lands on the menu grid.
        assertTrue(page((MainActivity) main) instanceof MainMenuFragment);
        assertEquals("设备功能", ((TextView) main.findViewById(R.id.tv_data_title)).getText().toString());

        start = launch(StartActivity.class, null);
        // The latest dialog is still the earlier one, which shows this start opened no new
        // agreement.
        assertSame(agreement, dialog());
        idle(2100);
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the link on `name` in the agreement text and returns what it started. */
    private static Intent clickLink(Activity start, TextView text, String name) {
        Spanned s = (Spanned) text.getText();
        int at = s.toString().indexOf(name);
        // The first clickable span over the name's first character is taken, and the assert checks
        // that it covers exactly the name.
        ClickableSpan link = s.getSpans(at, at + 1, ClickableSpan.class)[0];
        assertEquals(name, s.subSequence(s.getSpanStart(link), s.getSpanEnd(link)).toString());
        link.onClick(text);
        // The intent is only peeked, so the caller can still take it with getNextStartedActivity.
        return shadowOf(start).peekNextStartedActivity();
    }

    @Test
    public void noBleOffersOnlyExit() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        Activity start = laterStart();
        // The hint offers only 退出, with no 开启.
        TextView exit = (TextView) byText(hint(), "退出");
        assertNotNull(byText(hint(), "您的设备不支持蓝牙"));
        assertNull(byText(hint(), "开启"));
        exit.performClick();
        assertTrue(start.isFinishing());
    }

    @Test
    public void deniedPermissionIsAskedAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(FINE);
        Activity start = laterStart();
        PermissionsRequest asked = shadowOf(start).getLastRequestedPermission();
        // A rationale of true means the denial was a single refusal and not a permanent one.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, true); // denied once
        start.onRequestPermissionsResult(asked.requestCode, new String[]{FINE}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("请开启蓝牙权限", toast());
        // A new permission request was made.
        assertNotSame(asked, shadowOf(start).getLastRequestedPermission());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(FINE);
        // Once the permission is granted, the result goes on to MainActivity.
        start.onRequestPermissionsResult(asked.requestCode, new String[]{FINE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void permissionDeniedForGoodIsNotAskedAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(FINE);
        Activity start = laterStart();
        PermissionsRequest asked = shadowOf(start).getLastRequestedPermission();
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(FINE, false); // the system asks no more
        start.onRequestPermissionsResult(asked.requestCode, new String[]{FINE}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("请开启蓝牙权限", toast());
        // No new request was made, since the same request is still the last one.
        assertSame(asked, shadowOf(start).getLastRequestedPermission());
    }

    @Test
    public void bluetoothOffAsksToEnable() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Activity start = laterStart();
        assertNotNull(byText(hint(), "请开启蓝牙"));
        assertNotNull(byText(hint(), "退出"));
        byText(hint(), "开启").performClick();
        // 开启 asks the system to enable Bluetooth for a result, and RESULT_OK then leads on to
        // MainActivity.
        Intent ask = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.getAction());
        shadowOf(start).receiveResult(ask, Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    /** A start after the agreement, once the logo has faded in. */
    private Activity laterStart() {
        // Setting isFirst false here makes the start skip the agreement and go straight to its
        // checks.
        MyApplication.preference.edit().putBoolean("isFirst", false).apply();
        Activity start = launch(StartActivity.class, null);
        idle(2100);
        return start;
    }

    private static View hint() {
        // This returns the latest dialog's whole window, so text can be searched anywhere in it.
        return dialog().getWindow().getDecorView();
    }
}
