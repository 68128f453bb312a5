/*
 * Drives the foreground service through the context's functions with Cihaz, which creates, starts
 * and destroys Hizmet as Android would after each call. The results are read from Robolectric's
 * notification, looper-clock, activity and power-manager shadows. The tests cover the ongoing
 * notification and its channel, the timed stop set by arka and its cancel by on, stops by durdur
 * and by task removal, and the permission and battery-exemption requests.
 */
package com.wellavio.arkaplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HizmetTest {

    private Cihaz c;

    private NotificationManager nm;

    @Before
    public void hazirla() {
        c = new Cihaz(new Eklenti());
        nm = c.uyg.getSystemService(NotificationManager.class);
    }

    @Test
    public void baslatShowsTheGivenNotificationAndAnEmptyCallKeepsIt() {
        assertEquals("başlatıldı", c.cagir("baslat", "Başlık", "Metin"));
        Notification n = shadowOf(nm).getNotification(Hizmet.BILDIRIM_NO);
        assertEquals("Başlık", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Metin", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("wellavio_baglanti", n.getChannelId());
        // The channel has low importance, so the ongoing notification makes no sound.
        assertEquals(NotificationManager.IMPORTANCE_LOW, nm.getNotificationChannel("wellavio_baglanti").getImportance());
        assertNotNull(n.contentIntent);
        assertEquals("ön planda", c.cagir("durum"));

        // An empty title and text keep the ones already shown rather than blanking them.
        c.cagir("baslat", "", "");
        n = shadowOf(nm).getNotification(Hizmet.BILDIRIM_NO);
        assertEquals("Başlık", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Metin", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void withoutAnActivityCallsAnswerNoActivity() {
        // Without an activity, no call starts the service, so adim finds nothing to create.
        c.baglam.setActivity(null);
        assertEquals("etkinlik yok", c.cagir("baslat", "Başlık", "Metin"));
        assertNull(c.hizmet);
    }

    @Test
    public void arkaStopsTheServiceWhenItsTimeHasPassed() throws Exception {
        // Before any service exists, arka only answers hizmet yok.
        assertEquals("hizmet yok", c.cagir("arka", 1000));
        c.cagir("baslat", "Başlık", "Metin");
        // 90000 ms is reported in whole seconds, 90.
        assertEquals("süre 90 sn", c.cagir("arka", 90000));
        // Either 90 or 89, since a millisecond may pass before durum reads the clock and the count
        // can drop to 89.
        assertTrue(c.cagir("durum").matches("ön planda, kapanmaya (89|90) sn"));
        Hizmet h = c.hizmet.get();
        // 89999 ms leaves one millisecond before the stop is due, so the service is still there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(89999));
        c.adim();
        assertNotNull(c.hizmet);
        // The last millisecond reaches 90000, so the service leaves the foreground and is stopped,
        // and adim destroys it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        c.adim();
        assertTrue(shadowOf(h).isForegroundStopped());
        assertNull(c.hizmet);
        assertEquals("yok", c.cagir("durum"));
    }

    @Test
    public void onCancelsTheStopOrStartsTheService() throws Exception {
        assertEquals("başlatıldı", c.cagir("on"));
        assertNotNull(c.hizmet);
        // on after arka cancels the pending stop, so the service outlives the 1000 ms and durum
        // shows no countdown.
        c.cagir("arka", 1000);
        assertEquals("sürüyor", c.cagir("on"));
        c.bekle(1500);
        assertNotNull(c.hizmet);
        assertEquals("ön planda", c.cagir("durum"));
    }

    @Test
    public void durdurStopsTheService() {
        c.cagir("baslat", "Başlık", "Metin");
        assertEquals("durduruldu", c.cagir("durdur"));
        assertNull(c.hizmet);
        assertEquals("yok", c.cagir("durum"));
    }

    @Test
    public void onTaskRemovedStopsTheService() {
        c.cagir("baslat", "Başlık", "Metin");
        // Called by hand, as the system does when the app's task is removed; the service is
        // stopped, and adim destroys it and removes its notification.
        c.hizmet.get().onTaskRemoved(new Intent());
        c.adim();
        assertNull(c.hizmet);
        assertNull(shadowOf(nm).getNotification(Hizmet.BILDIRIM_NO));
    }

    @Test
    public void bildirimIzniAsksOnlyWhenNeeded() {
        ShadowActivity etkinlik = shadowOf(c.baglam.getActivity());
        assertEquals("istendi", c.cagir("bildirimIzni"));
        ShadowActivity.PermissionsRequest istek = etkinlik.getLastRequestedPermission();
        // 4712 is the request code that the function passes with the permission request.
        assertEquals(4712, istek.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, istek.requestedPermissions[0]);

        etkinlik.grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        assertEquals("var", c.cagir("bildirimIzni"));

        int sdk = Build.VERSION.SDK_INT;
        // POST_NOTIFICATIONS needs a runtime grant only from API 33, so on 32 the answer is
        // gerekmez; the real SDK_INT is restored in finally so later tests see it.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            assertEquals("gerekmez", c.cagir("bildirimIzni"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void pilIzniOpensTheExemptionRequestOnlyWhenRestricted() {
        // Robolectric's PowerManager starts with the package not exempt.
        assertEquals("kısıtlı", c.cagir("pilDurumu"));
        // Drains earlier starts, so the next look sees only the request.
        c.yeniEtkinlikler();
        assertEquals("istendi", c.cagir("pilIzni"));
        Intent istek = c.yeniEtkinlikler().get(0);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, istek.getAction());
        // The request names the app by a package: URI.
        assertEquals("package:air.com.wellavio.oyun", istek.getDataString());

        // After the exemption, pilIzni starts no activity.
        shadowOf(c.uyg.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(c.uyg.getPackageName(), true);
        assertEquals("muaf", c.cagir("pilDurumu"));
        assertEquals("gerekmez", c.cagir("pilIzni"));
        assertTrue(c.yeniEtkinlikler().isEmpty());
    }
}
