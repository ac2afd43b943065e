/*
 * Looks up this app's own ApplicationInfo through the package manager.
 */
package com.mitanor.archiver.realname;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageHelper {

    /** 本应用的 ApplicationInfo，查不到时为 null */
    public static ApplicationInfo getApplicationInfo(Activity activity) {
        try {
            // Flags 0 request no extra data, so fields such as metaData are not filled in.
            return activity.getPackageManager().getApplicationInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
