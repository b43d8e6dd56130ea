package cn.melvirio.aframework.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * Small helpers for screens: debug log, toasts, text of views and number formatting.
 */
public class AtyUtils {

    /** When true, i() writes to the log. */
    public static boolean isDebug;

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /**
     * A short toast; center puts it in the middle of the screen.
     */
    public static void showShort(Context context, CharSequence text, boolean center) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    public static void showShort(Context context, int resId, boolean center) {
        showShort(context, context.getText(resId), center);
    }

    /** The view's text, trimmed. */
    public static String getText(TextView view) {
        return view.getText().toString().trim();
    }

    public static boolean isTextEmpty(TextView view) {
        return TextUtils.isEmpty(getText(view));
    }

    public static boolean isSameText(TextView view1, TextView view2) {
        return getText(view1).equals(getText(view2));
    }

    /** At least two digits: 8 gives "08", -21 gives "-21". */
    public static String formatInt(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    /** Two decimals with a '.', whatever the locale: 39.9 gives "39.90". */
    public static String get2Point(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
