package com.dorvolin.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.dorvolin.sdk.widget.dialog.NotificationDialog;

/**
 * Reminds the player to allow notifications: when they are off and the player did not tick
 * "don't remind", a NotificationDialog is shown.
 */
public class NotificationUtils {
    private Activity mActivity;

    public NotificationUtils(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * The listener is told once the check is over: at once when no reminder is needed, otherwise
     * when the dialog closes.
     */
    public void check(final Listener listener) {
        if (mActivity == null || mActivity.isFinishing()
                || isNotificationEnabled(mActivity) || isRemindChecked(mActivity)) {
            if (listener != null) {
                listener.onResult();
            }
            return;
        }
        NotificationDialog dialog = new NotificationDialog(mActivity);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onResult();
                }
            }
        });
        dialog.show();
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Whether the player ticked "don't remind" (written by SpUtils.saveRemindChecked).
     */
    public static boolean isRemindChecked(Context context) {
        return SpUtils.getPreferences(context).getBoolean("notification_remind_checked", false);
    }

    /**
     * Opens the system page of this app's notification settings, or its app details page where
     * that page is missing.
     */
    public static void openNotificationSetting(Context context) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            details.setData(Uri.fromParts("package", context.getPackageName(), null));
            details.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(details);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public interface Listener {
        void onResult();
    }
}
