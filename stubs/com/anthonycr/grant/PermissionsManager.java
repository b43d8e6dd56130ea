// Stand-in for the Grant library's PermissionsManager: asks the system for the permissions not yet
// granted and hands the answer, passed on from the activity's onRequestPermissionsResult, to the
// waiting PermissionsResultAction.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsManager {

    private static final PermissionsManager INSTANCE = new PermissionsManager();
    private final List<PermissionsResultAction> pending = new ArrayList<>();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Calls action.onGranted() at once when all are granted, else asks the system for the
     * missing ones; action may be null.
     */
    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                       PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (action != null) {
                action.onGranted();
            }
            return;
        }
        if (action != null) {
            action.waiting.addAll(missing);
            pending.add(action);
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
    }

    /**
     * The system's answer: an action hears onDenied for its first refused permission, or
     * onGranted once all of its permissions are granted.
     */
    public void notifyPermissionsChange(String[] permissions, int[] results) {
        for (PermissionsResultAction action : new ArrayList<>(pending)) {
            String denied = null;
            for (int i = 0; i < results.length && denied == null; i++) {
                if (action.waiting.remove(permissions[i]) && results[i] != PackageManager.PERMISSION_GRANTED) {
                    denied = permissions[i];
                }
            }
            if (denied != null || action.waiting.isEmpty()) {
                pending.remove(action);
                action.waiting.clear();
                if (denied != null) {
                    action.onDenied(denied);
                } else {
                    action.onGranted();
                }
            }
        }
    }
}
