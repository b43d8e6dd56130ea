package cn.melvirio.smartswitch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.melvirio.smartswitch.app.MyApplication;
import cn.melvirio.smartswitch.fragment.MainFragment;
import standin.StandInSwitch;

/**
 * What the tests share: a phone with BLE, Bluetooth on and the permissions granted, one stand-in switch
 * nearby, and the app's process-wide state as at a fresh start. Activities started here are destroyed
 * after each test, so their pages leave the event bus.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public abstract class AppTestBase {

    protected static final String MAC = "A4:C1:38:5E:00:01";
    protected Context app;
    protected StandInSwitch device;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        StandInSwitch.reset();
        device = StandInSwitch.add(MAC);
        MyApplication.preference = app.getSharedPreferences("first", Context.MODE_PRIVATE);
        MyApplication.bleDevice = null;
        MyApplication.uuid_service1 = MyApplication.uuid_characteristic_notify1 = null;
        MyApplication.uuid_service2 = MyApplication.uuid_characteristic_notify2 = null;
        MainFragment.mode = null;
        MainFragment.isAutoSwitch = false;
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
        StandInSwitch.reset();
    }

    /** Starts an activity as the system does and lets its first work run. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        idle();
        return c.get();
    }

    /** Starts the activity that `from` asked for last. */
    protected Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            return launch(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result that `from` finished with to `to`, which started it for a result. */
    protected static void returnResult(Activity to, Activity from) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** MainActivity with a connected switch whose password was checked, as after connecting. */
    protected MainActivity connectedMain() {
        MainActivity main = launch(MainActivity.class, null);
        click(main, R.id.tv_device_connect);
        Activity list = follow(main);
        idle(6000);
        click(list, R.id.tv_device_connect);
        idle();
        returnResult(main, list);
        idle(4000);
        return main;
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    protected static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Taps send, lets the switch go out of range between notify and write, and checks that neither the
     * failed write nor, on the next tap, the failed notify is tried again and again.
     */
    protected static void assertAGoneSwitchIsTriedOnce(View send) {
        send.performClick();
        idle(5); // notify is on, the write is 5 ms away
        StandInSwitch.reset(); // the switch goes out of range
        assertEquals(1, loggedWhileRunning("onWriteFailure"));
        send.performClick();
        assertEquals(1, loggedWhileRunning("onNotifyFailure"));
    }

    /**
     * Runs the main thread task by task, 200 tasks at most so that a loop cannot hang the test, and
     * returns how often the app logged tag meanwhile.
     */
    private static int loggedWhileRunning(String tag) {
        ShadowLog.reset();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return ShadowLog.getLogsForTag(tag).size();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The page shown in MainFragment's rl_fragment. */
    protected static Fragment page(FragmentActivity main) {
        Fragment mainFragment = main.getSupportFragmentManager().findFragmentById(R.id.fl_main);
        return mainFragment.getChildFragmentManager().findFragmentById(R.id.rl_fragment);
    }

    /** The first visible view below root whose text is text, or null. */
    protected static View byText(View root, CharSequence text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.toString().equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
