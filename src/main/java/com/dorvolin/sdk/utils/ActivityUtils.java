/*
 * Finds a package's launcher activity by asking the package manager, first through a MAIN/LAUNCHER
 * query limited to that package, then through its launch intent.
 */
package com.dorvolin.sdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class ActivityUtils {

    /**
     * The class name of the package's launcher activity (MAIN / LAUNCHER), or "" when it has none
     * or is not installed.
     */
    public static String getLauncherActivityName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
        // The first match wins when several launcher activities resolve; an entry without
        // activityInfo falls through to the launch-intent lookup.
        if (infos != null && !infos.isEmpty() && infos.get(0).activityInfo != null) {
            return infos.get(0).activityInfo.name;
        }
        Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            ComponentName component = launchIntent.getComponent();
            if (component != null) {
                return component.getClassName();
            }
        }
        // Neither lookup found a component, for example when the package is not installed.
        return "";
    }
}
