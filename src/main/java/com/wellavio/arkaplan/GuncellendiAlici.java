/*
 * Posts a notification after the app's own package has been replaced by an update, and tapping it
 * opens the app's launch activity. onReceive ignores any other action, and bildir can also be
 * called directly with any Context.
 */
package com.wellavio.arkaplan;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class GuncellendiAlici extends BroadcastReceiver {

    @Override
    public void onReceive(Context baglam, Intent amac) {
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(amac.getAction())) bildir(baglam);
    }

    static void bildir(Context baglam) {
        try {
            Hizmet.log("uygulama güncellendi");
            NotificationManager yon = (NotificationManager) baglam.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder b;
            // Channels are required from API 26; the channel is created on every call, and the
            // platform treats a repeat with the same id as an update of the existing one.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationChannel kanal = new NotificationChannel("wellavio_guncelleme",
                        "Güncelleme", NotificationManager.IMPORTANCE_DEFAULT);
                yon.createNotificationChannel(kanal);
                b = new Notification.Builder(baglam, "wellavio_guncelleme");
            } else {
                b = new Notification.Builder(baglam);
            }
            b.setContentTitle("Legend of Thor güncellendi");
            b.setContentText("Oyunu açmak için dokunun");
            b.setSmallIcon(baglam.getApplicationInfo().icon);
            b.setAutoCancel(true);
            Intent acma = baglam.getPackageManager().getLaunchIntentForPackage(baglam.getPackageName());
            // The launch intent is null when the package has no launcher activity; the
            // notification is then posted without a tap action.
            if (acma != null) {
                acma.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                int bayrak = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                b.setContentIntent(PendingIntent.getActivity(baglam, 1, acma, bayrak));
            }
            // A fixed id means a newer update notification replaces an older one rather than
            // stacking.
            yon.notify(4713, b.build());
        } catch (Throwable t) {
            // Errors are only logged, since a broadcast receiver has no caller to report to.
            Hizmet.log("güncellendi bildirimi: " + t);
        }
    }
}
