// Stand-in for the Grant library's PermissionsResultAction: told once, after a permission request,
// whether all the permissions asked for were granted.
package com.anthonycr.grant;

import java.util.HashSet;
import java.util.Set;

public abstract class PermissionsResultAction {

    /** Permissions still waiting for the system's answer. */
    final Set<String> waiting = new HashSet<>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
