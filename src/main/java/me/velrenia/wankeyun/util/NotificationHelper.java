/*
 * Posts a single high-priority notification that shows the app's name and the given text. Tapping
 * it opens either a chosen activity or the app's launch activity, carrying any Integer extras.
 * Both the notification and its PendingIntent use the fixed notificationId, so each new call
 * replaces the previous one. Any exception while building or posting is printed, and the call
 * returns without showing anything.
 */
package me.velrenia.wankeyun.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import java.util.HashMap;
import java.util.Map;

import me.velrenia.wankeyun.R;

public class NotificationHelper {
    /**
     * Used both as the PendingIntent request code and as the notify id, so successive
     * notifications replace each other instead of stacking.
     */
    protected static int notificationId = 341;
    protected static int backupId = 365;

    public static void showNotification(Context context,
                                        String content,
                                        Class extraDataTargetActivityClass,
                                        HashMap<String, Object> pushExtraData) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            //取得应用程序名称
            String applicationName = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
            //取得包名
            String packageName = context.getApplicationInfo().packageName;

            NotificationCompat.Builder notificationBuilder;
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The small icon set here from the application info is replaced later by
            // R.mipmap.ic_launcher.
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setSound(uri)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true);

            Intent intent;
            // With no target class, the intent is the launcher intent of the app's own package.
            if (extraDataTargetActivityClass == null) {
                intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            } else {
                intent = new Intent(context, extraDataTargetActivityClass);
            }
            // Only Integer values become extras, put as int; values of any other type are left out
            // of the intent.
            if (pushExtraData != null) {
                for (Map.Entry<String, Object> entry: pushExtraData.entrySet()) {
                    if (entry.getValue() instanceof Integer) {
                        intent.putExtra(entry.getKey(), Integer.parseInt(entry.getValue().toString()));
                    }
                }
            }

            // FLAG_UPDATE_CURRENT with the same request code replaces the extras of an existing
            // matching PendingIntent instead of keeping the old ones.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    notificationId,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // Vibration pattern: wait 0 ms, vibrate 100 ms, pause 500 ms, vibrate 100 ms.
            long[] pattern = new long[]{0, 100, 500, 100};
            notificationBuilder.setVibrate(pattern);
            notificationBuilder.setPriority(Notification.PRIORITY_MAX);
            notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);

            notificationBuilder.setContentTitle(applicationName);
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setTicker(content);
            notificationBuilder.setContentText(content);
            notificationBuilder.setContentIntent(pendingIntent);
            // The full-screen intent is attached only below Android 6.0 (API 23).
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                notificationBuilder.setFullScreenIntent(pendingIntent, true);
            }
            notificationBuilder.setOnlyAlertOnce(false);
            notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS);

            Notification notification = notificationBuilder.build();
            notificationManager.notify(notificationId, notification);
        } catch (Exception ex) {
            // Any failure, including a missing launch intent, is printed here and no notification
            // is posted.
            ex.printStackTrace();
        }
    }
}
