/*
 * Plays the runtime and the device for a test. The constructor resets the extension's static state
 * and loads the extension. cagir wraps plain Java values as FREObjects, calls a mapped function
 * and then runs adim. adim turns Robolectric's queued service starts and stops into a created,
 * started or destroyed Hizmet and drains the main looper. The other methods push time, installer
 * answers or the package-replaced broadcast through the same adim, or drain what the app has
 * posted since the last look.
 */
package com.wellavio.arkaplan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import air.com.wellavio.oyun.AppEntry;

/**
 * The runtime's part and the device's under Robolectric, for the example and the tests: loads an
 * extension as the AIR runtime does, calls its functions, and does what Android does and
 * Robolectric leaves to its caller.
 */
final class Cihaz {

    /**
     * The process's Application, whose Robolectric shadow records the started services, activities
     * and stops that adim and the look methods drain.
     */
    final Application uyg = RuntimeEnvironment.getApplication();

    final FREContext baglam;

    /**
     * Built once from getFunctions, and cagir looks names up here; an unknown name gives null and
     * a NullPointerException in cagir.
     */
    final Map<String, FREFunction> islevler;

    /** The running service, or null. */
    ServiceController<Hizmet> hizmet;

    /**
     * The start id handed to each startCommand: 1 for the first start and one more for every later
     * one, and it is not reset when the service is destroyed.
     */
    private int baslatma;

    /**
     * Maps each notification id to the last Notification object seen for it, so yeniBildirimler
     * can tell a repost from one already reported.
     */
    private final Map<Integer, Object> gorulen = new HashMap<>();

    /**
     * A fresh app process and installer (their static state as at start), with the extension loaded
     * as the runtime does: initialize, createContext, the running activity handed in, getFunctions.
     */
    Cihaz(FREExtension eklenti) {
        // Static fields outlive a test, so each device starts from these values; without the
        // reset, an earlier test's last failure or update status would show in this one's durum or
        // guncelleDurum.
        Hizmet.sonHata = "";
        Hizmet.bitisZamani = 0;
        Hizmet.son = null;
        Hizmet.ana = null;
        Guncelleyici.uygulama = null;
        Guncelleyici.durum = "yok";
        Guncelleyici.sonSessiz = false;
        Guncelleyici.onayIste = false;
        Kurucu.alici = null;
        // The runtime's order: the activity goes in before getFunctions, so calls that need one
        // find it, and setup() takes the activity through create, start and resume.
        eklenti.initialize();
        baglam = eklenti.createContext("");
        baglam.setActivity(Robolectric.buildActivity(AppEntry.class).setup().get());
        islevler = baglam.getFunctions();
    }

    /** Calls a function with strings and numbers as the runtime passes them, then steps. */
    String cagir(String ad, Object... argumanlar) {
        FREObject[] a = new FREObject[argumanlar.length];
        for (int i = 0; i < a.length; i++) {
            // The FREObject here holds only a String or a Double, so every Number goes as a double
            // (1000 becomes 1000.0); any other non-String argument fails the cast.
            a[i] = argumanlar[i] instanceof Number ? FREObject.newObject(((Number) argumanlar[i]).doubleValue())
                    : FREObject.newObject((String) argumanlar[i]);
        }
        // getAsString throws if the function answers a number; stepping after the call lets a
        // service that the call started be created before the answer returns.
        String cevap = islevler.get(ad).call(baglam, a).getAsString();
        adim();
        return cevap;
    }

    /** Polls guncelleDurum, for five seconds at most, until a download has ended. */
    String indirmeBitince() throws InterruptedException {
        String d;
        // The call comes before the count check, so there are at most 101 calls and 100 sleeps of
        // 50 ms; if the download is still running then, its last indiriliyor answer is returned.
        for (int i = 0; (d = cagir("guncelleDurum")).startsWith("indiriliyor") && i < 100; i++) Thread.sleep(50);
        return d;
    }

    /**
     * Creates and starts a service that the app started, destroys one that was stopped or stopped
     * itself, and runs the main looper's due tasks.
     */
    void adim() {
        ShadowApplication s = shadowOf(uyg);
        // Idles first, so tasks the call posted run and their service starts are queued before the
        // loop reads them.
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent i; (i = s.getNextStartedService()) != null; ) {
            // Only the first start builds the service, from its intent; later starts reach the
            // same instance, as Android delivers them to a running service.
            if (hizmet == null) hizmet = Robolectric.buildService(Hizmet.class, i).create();
            hizmet.startCommand(0, ++baslatma);
        }
        boolean durduruldu = false;
        while (s.getNextStoppedService() != null) durduruldu = true;
        // Stopped from outside or by stopSelf, the service is destroyed either way and forgotten,
        // so the next start builds a new one.
        if (hizmet != null && (durduruldu || shadowOf(hizmet.get()).isStoppedBySelf())) {
            hizmet.destroy();
            hizmet = null;
        }
        // Runs what onCreate, onStartCommand or onDestroy posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ms pass on the main looper's clock and in real time, then steps. */
    void bekle(long ms) throws InterruptedException {
        Thread.sleep(ms);
        // The sleep gives background threads real time, and idleFor moves the looper's clock by
        // the same ms so that posted delays due within it run; for example, a stop set for 1000 ms
        // fires during bekle(1000).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        adim();
    }

    /** The installer's answer to the last committed session. */
    void kurulum(int status) throws Exception {
        Kurucu.cevapla(uyg, status);
        adim();
    }

    /** The system's broadcast after the app's package has been replaced. */
    void guncellendi() {
        uyg.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(uyg.getPackageName()));
        adim();
    }

    /** Notifications posted since the last look, each as "id: title / text". */
    List<String> yeniBildirimler() {
        List<String> yeni = new ArrayList<>();
        NotificationManager nm = uyg.getSystemService(NotificationManager.class);
        for (StatusBarNotification b : nm.getActiveNotifications()) {
            // put returns the object held before. A different object, or none the first time,
            // means the id was posted anew, while the same object left in place is skipped.
            if (gorulen.put(b.getId(), b.getNotification()) != b.getNotification()) {
                yeni.add(b.getId() + ": " + b.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
                        + " / " + b.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        return yeni;
    }

    /** Activities started since the last look. */
    List<Intent> yeniEtkinlikler() {
        List<Intent> yeni = new ArrayList<>();
        // Drains Robolectric's queue, so each started activity is reported once.
        for (Intent i; (i = shadowOf(uyg).getNextStartedActivity()) != null; ) yeni.add(i);
        return yeni;
    }
}
