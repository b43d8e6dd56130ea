/*
 * Runs the app as a phone would. It turns on BLE and Bluetooth, grants the permissions, adds one
 * nearby switch and starts StartActivity. It accepts the agreement dialog if shown, waits for the
 * hand-off, and builds MainActivity from the intent StartActivity started. Each screen's visible
 * text is printed.
 */
package cn.melvirio.smartswitch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.StandInSwitch;

/**
 * The start command (see README): Robolectric, the host, launches StartActivity as a phone would, with
 * the stand-in switch answering, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    @Test
    public void start() {
        // The host's part: a phone with BLE, Bluetooth on, the app's permissions granted, a switch nearby.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        StandInSwitch.add("A4:C1:38:5E:00:01");

        Activity start = Robolectric.setupActivity(StartActivity.class);
        Dialog agreement = ShadowDialog.getLatestDialog();
        // The dialog appears only on a first start; otherwise the flow goes straight on.
        if (agreement != null && agreement.isShowing()) {
            print("StartActivity, agreement dialog", agreement.getWindow().getDecorView());
            System.out.println("[the user taps 同意]");
            agreement.findViewById(R.id.ty).performClick();
        }
        // Three seconds leave time for the start screen's timed hand-off to MainActivity.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Robolectric does not launch started activities itself, so MainActivity is built from the
        // recorded intent.
        Activity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        // This second lets the connection and the first answers from the switch come in.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        print("MainActivity", main.findViewById(R.id.fl_main));
    }

    private static void print(String screen, View root) {
        System.out.println("== " + screen + " ==");
        walk(root);
    }

    private static void walk(View v) {
        // Views that are not visible are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty text is printed, depth first in layout order.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                walk(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
