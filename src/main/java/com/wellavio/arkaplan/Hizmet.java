/*
 * Keeps the app's process running while the game is in the background by promoting a started
 * service to the foreground with an ongoing, low-importance notification. The app drives it
 * through static helpers: baslat starts it, arka schedules the shared BITIR runnable to stop it
 * after a delay, and on, durdur and baslat cancel that stop. The helpers and the live instance
 * share state through static volatile fields, chiefly son for the running instance and bitisZamani
 * for the pending stop. Every helper catches its own errors, records them in sonHata and returns a
 * status string instead of throwing.
 */
package com.wellavio.arkaplan;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

public class Hizmet extends Service {

    /**
     * The same id is used to create the channel and to build the notification on API 26+, so the
     * two must stay equal.
     */
    static final String KANAL = "wellavio_baglanti";
    static final int BILDIRIM_NO = 4711;

    /**
     * Holds the latest error text; empty means none, and durum appends it when set.
     */
    static volatile String sonHata = "";
    static volatile String baslik = "Legend of Thor";
    static volatile String metin = "Oyun bağlantısı korunuyor";
    /**
     * Wall-clock time in ms at which the scheduled stop fires; 0 means no stop is pending, and
     * every cancelling path resets it to 0.
     */
    static volatile long bitisZamani = 0;
    /**
     * Set in onCreate and onStartCommand, and cleared in onDestroy, so it is null whenever no
     * instance is alive.
     */
    static volatile Hizmet son = null;

    static Handler ana = null;
    /**
     * A single shared instance is needed so that removeCallbacks(BITIR) matches the runnable that
     * postDelayed queued.
     */
    static final Runnable BITIR = new Bitir();

    /**
     * Becomes true only after startForeground returns, so durum can tell a plain running service
     * from a foreground one.
     */
    boolean onde = false;

    static void log(String m) {
        try { Log.i("WellaVio", m); } catch (Throwable t) {}
    }

    // Bildirim izni (Android 13 ve üzeri).
    static String bildirimIzni(Activity a) {
        try {
            // Below API 33, notification posting needs no runtime grant. 4712 is only the request
            // code passed back to the activity.
            if (Build.VERSION.SDK_INT < 33) return "gerekmez";
            if (a.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED) return "var";
            a.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 4712);
            log("bildirim izni istendi");
            return "istendi";
        } catch (Throwable t) { sonHata = "bildirim izni: " + t; log(sonHata); return "hata: " + t; }
    }

    // Pil kısıtlamasından muaf olup olmadığımızı söyler.
    static String pilDurumu(Context c) {
        try {
            // Battery optimization does not exist before API 23, so the app is reported as exempt.
            if (Build.VERSION.SDK_INT < 23) return "muaf";
            PowerManager p = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
            return p.isIgnoringBatteryOptimizations(c.getPackageName()) ? "muaf" : "kısıtlı";
        } catch (Throwable t) { sonHata = "pil durumu: " + t; return "hata: " + t; }
    }

    // Kısıtlıysak pil muafiyeti penceresini açar.
    static String pilIzni(Activity a) {
        try {
            // Only an explicit "kısıtlı" opens the settings screen; a "hata: ..." result from
            // pilDurumu also returns "gerekmez".
            if (!"kısıtlı".equals(pilDurumu(a))) return "gerekmez";
            Intent n = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            n.setData(Uri.parse("package:" + a.getPackageName()));
            a.startActivity(n);
            log("pil muafiyeti penceresi açıldı");
            return "istendi";
        } catch (Throwable t) { sonHata = "pil izni: " + t; log(sonHata); return "hata: " + t; }
    }

    static Handler ana() {
        if (ana == null) ana = new Handler(Looper.getMainLooper());
        return ana;
    }

    // Hizmeti başlatır; boş olmayan başlık ve metin bildirimde kullanılır.
    static String baslat(Context c, String adi, String not) {
        try {
            // Null or empty arguments keep the previous title and text. They take effect when
            // oneAl builds the notification.
            if (adi != null && adi.length() > 0) baslik = adi;
            if (not != null && not.length() > 0) metin = not;
            // Cancels any stop queued by an earlier arka call so the freshly started service is
            // not stopped by it.
            ana().removeCallbacks(BITIR);
            bitisZamani = 0;
            Context uyg = c.getApplicationContext();
            uyg.startService(new Intent(uyg, Hizmet.class));
            log("hizmet başlatma istendi");
            return "başlatıldı";
        } catch (Throwable t) { sonHata = "başlat: " + t; log(sonHata); return "hata: " + t; }
    }

    // Arka plana çekildiğimizde çağrılır.  sureMs kadar sonra hizmet
    // kendini durdurur; 0 veya daha az verilirse durdurulmaz.
    static String arka(long sureMs) {
        try {
            ana().removeCallbacks(BITIR);
            // For sureMs = 30000, bitisZamani becomes now + 30000, BITIR runs 30 s later, and the
            // result is "süre 30 sn" if an instance exists.
            if (sureMs > 0) {
                bitisZamani = System.currentTimeMillis() + sureMs;
                ana().postDelayed(BITIR, sureMs);
            }
            log("arka plana geçti: " + durum());
            return son != null ? "süre " + (sureMs / 1000) + " sn" : "hizmet yok";
        } catch (Throwable t) { sonHata = "arka: " + t; return "hata: " + t; }
    }

    // Tekrar öne döndüğümüzde bekleyen durdurmayı iptal eder; hizmet yoksa başlatır.
    static String on(Context c) {
        try {
            ana().removeCallbacks(BITIR);
            bitisZamani = 0;
            log("öne döndü: " + durum());
            // When the service is already gone, for example after BITIR fired, it is restarted
            // with the previous title and text because both arguments are null.
            if (son == null) return baslat(c, null, null);
            return "sürüyor";
        } catch (Throwable t) { sonHata = "ön: " + t; return "hata: " + t; }
    }

    static String durdur(Context c) {
        try {
            ana().removeCallbacks(BITIR);
            bitisZamani = 0;
            Context uyg = c.getApplicationContext();
            uyg.stopService(new Intent(uyg, Hizmet.class));
            return "durduruldu";
        } catch (Throwable t) { sonHata = "durdur: " + t; return "hata: " + t; }
    }

    static String durum() {
        Hizmet h = son;
        String d = h == null ? "yok" : (h.onde ? "ön planda" : "çalışıyor (ön plana alınamadı)");
        // Remaining seconds are truncated and clamped at 0; 12500 ms left gives "12 sn", and a
        // time already passed gives "0 sn".
        if (bitisZamani > 0) d += ", kapanmaya " +
            Math.max(0, (bitisZamani - System.currentTimeMillis()) / 1000) + " sn";
        return sonHata.length() > 0 ? d + " | son hata: " + sonHata : d;
    }

    static final class Bitir implements Runnable {
        @Override
        public void run() {
            try {
                // Cleared first so durum stops reporting a countdown once the stop is under way.
                bitisZamani = 0;
                Hizmet h = son;
                log("arka plan süresi doldu: hizmet kapanıyor");
                if (h != null) { h.stopForeground(true); h.stopSelf(); }
            } catch (Throwable t) { sonHata = "bitir: " + t; }
        }
    }

    @Override public void onCreate() { super.onCreate(); son = this; log("hizmet oluşturuldu"); }

    @Override public int onStartCommand(Intent i, int f, int id) {
        son = this;
        // Each start request rebuilds the notification from the current baslik and metin. On
        // failure, the service keeps running but onde stays false.
        try { oneAl(); log("hizmet ön planda"); }
        catch (Throwable t) { sonHata = "öne alma: " + t; log(sonHata); }
        // The service is not recreated by the system after its process is killed.
        return START_NOT_STICKY;
    }

    private void oneAl() {
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel kanal = new NotificationChannel(KANAL, "Oyun bağlantısı", NotificationManager.IMPORTANCE_LOW);
            kanal.setShowBadge(false);
            nm.createNotificationChannel(kanal);
            b = new Notification.Builder(this, KANAL);
        } else {
            b = new Notification.Builder(this);
            b.setPriority(Notification.PRIORITY_LOW);
        }
        b.setContentTitle(baslik);
        b.setContentText(metin);
        b.setSmallIcon(getApplicationInfo().icon);
        b.setOngoing(true);
        // A separate try means a failure building the tap action does not prevent foreground
        // promotion.
        try {
            // Bildirime dokunulunca oyun açılır.
            Intent o = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (o != null) {
                o.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent. FLAG_IMMUTABLE
                // satisfies the mutability flag required from API 31.
                b.setContentIntent(PendingIntent.getActivity(this, 0, o,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            }
        } catch (Throwable t) { sonHata = "bildirim dokunuşu: " + t; }
        Notification n = b.build();
        // API 34 requires a foreground service type, and the special-use type is given here.
        if (Build.VERSION.SDK_INT >= 34) startForeground(BILDIRIM_NO, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        else startForeground(BILDIRIM_NO, n);
        onde = true;
    }

    // Görev kapatıldığında hizmeti durdurur ve süreci sonlandırır.
    @Override public void onTaskRemoved(Intent i) {
        try { ana().removeCallbacks(BITIR); stopForeground(true); stopSelf(); } catch (Throwable t) {}
        // Runs after the stop calls so the service is stopped before the whole process ends.
        try { android.os.Process.killProcess(android.os.Process.myPid()); } catch (Throwable t) {}
    }

    /**
     * Clears son only if it still points to this instance, so a newer instance that has already
     * replaced it stays registered.
     */
    @Override public void onDestroy() { log("hizmet kapandı"); onde = false; if (son == this) son = null; super.onDestroy(); }
    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override public IBinder onBind(Intent i) { return null; }
}
