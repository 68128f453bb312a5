/*
 * Runs Guncelleyici's download and install path against a local HTTP server that serves APK at
 * /oyun.apk and counts requests. Each test builds a fresh device, deletes any cached
 * guncelleme.apk and computes the expected SHA-256. It then drives guncelleIndir, guncelleDurum
 * and guncelleKur through Cihaz, answers for the installer with kurulum, and checks the file, the
 * status strings and the notifications.
 */
package com.wellavio.arkaplan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class GuncelleyiciTest {

    private static final byte[] APK = "güncelleme paketi".getBytes();

    private Cihaz c;

    private HttpServer sunucu;

    private final AtomicInteger istekler = new AtomicInteger();

    private String adres;

    private String ozet;

    private File dosya;

    @Before
    public void hazirla() throws Exception {
        c = new Cihaz(new Eklenti());
        dosya = new File(c.uyg.getCacheDir(), "guncelleme.apk");
        dosya.delete();
        ozet = Guncelleyici.hex(MessageDigest.getInstance("SHA-256").digest(APK));
        // Port 0 lets the system pick a free port, and the chosen port is read back into adres.
        sunucu = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        sunucu.createContext("/oyun.apk", t -> {
            istekler.incrementAndGet();
            // The exact length goes in Content-Length, so the body ends after APK.length bytes.
            t.sendResponseHeaders(200, APK.length);
            try (OutputStream o = t.getResponseBody()) { o.write(APK); }
        });
        sunucu.start();
        adres = "http://127.0.0.1:" + sunucu.getAddress().getPort();
    }

    @After
    public void kapat() {
        sunucu.stop(0);
    }

    @Test
    public void aGoodFileIsDownloadedAndVerified() throws Exception {
        // The three arguments are the URL, the expected hex digest and the expected size; the
        // first answer reports a download that has just begun.
        assertEquals("indiriliyor 0", c.cagir("guncelleIndir", adres + "/oyun.apk", ozet, APK.length));
        assertEquals("hazır", c.indirmeBitince());
        assertArrayEquals(APK, Files.readAllBytes(dosya.toPath()));
        assertFalse(new File(dosya.getPath() + ".part").exists());

        // With the verified file present, the same request answers hazır at once, and the server
        // has still seen only one request.
        assertEquals("hazır", c.cagir("guncelleIndir", adres + "/oyun.apk", ozet, APK.length));
        assertEquals(1, istekler.get());
    }

    @Test
    public void aBadDownloadLeavesNoFile() throws Exception {
        // A digest of 64 zeros does not match these bytes, so verification fails and the file is
        // removed.
        c.cagir("guncelleIndir", adres + "/oyun.apk", "0".repeat(64), APK.length);
        assertEquals("hata: dosya doğrulanamadı", c.indirmeBitince());
        assertFalse(dosya.exists());

        // The expected size is one byte more than the server sends, so the message gives the bytes
        // received and expected, n / n+1.
        c.cagir("guncelleIndir", adres + "/oyun.apk", ozet, APK.length + 1);
        assertEquals("hata: dosya eksik indi (" + APK.length + " / " + (APK.length + 1) + ")", c.indirmeBitince());
        assertFalse(dosya.exists());

        // No context serves /yok.apk, so the server answers 404.
        c.cagir("guncelleIndir", adres + "/yok.apk", ozet, APK.length);
        assertEquals("hata: HTTP 404", c.indirmeBitince());
        assertFalse(dosya.exists());
    }

    @Test
    public void guncelleKurCommitsTheApkOnlyWhenReady() throws Exception {
        // With nothing downloaded, guncelleKur answers yok and commits no session, so Kurucu.alici
        // stays as Cihaz reset it.
        assertEquals("yok", c.cagir("guncelleKur"));
        assertNull(Kurucu.alici);

        c.cagir("guncelleIndir", adres + "/oyun.apk", ozet, APK.length);
        c.indirmeBitince();
        assertEquals("kuruluyor", c.cagir("guncelleKur"));
        // The bytes written into the session are exactly the verified file.
        assertArrayEquals(APK, Kurucu.yazilan.toByteArray());
        assertNotNull(Kurucu.alici);
    }

    @Test
    public void theInstallersAnswerSetsTheNextStep() throws Exception {
        // The file is written before guncelleIndir, and the test goes on without waiting for the
        // server.
        Files.write(dosya.toPath(), APK);
        c.cagir("guncelleIndir", adres + "/oyun.apk", ozet, APK.length);

        c.cagir("guncelleKur");
        // A pending answer carries a confirmation intent; the code starts it with
        // FLAG_ACTIVITY_NEW_TASK and reports onay.
        c.kurulum(PackageInstaller.STATUS_PENDING_USER_ACTION);
        Intent onay = c.yeniEtkinlikler().get(0);
        assertEquals("android.content.pm.action.CONFIRM_INSTALL", onay.getAction());
        assertTrue((onay.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("onay", c.cagir("guncelleDurum"));

        // The first failure after a confirmation puts the status back to hazır and sets onayIste;
        // a second failure after guncelleKur is reported as an error with its status code.
        c.kurulum(PackageInstaller.STATUS_FAILURE);
        assertEquals("hazır", c.cagir("guncelleDurum"));
        assertTrue(Guncelleyici.onayIste);
        c.cagir("guncelleKur");
        c.kurulum(PackageInstaller.STATUS_FAILURE);
        assertTrue(c.cagir("guncelleDurum").startsWith("hata: kurulum " + PackageInstaller.STATUS_FAILURE));

        // Setting durum directly allows one more commit without a new download.
        Guncelleyici.durum = "hazır";
        c.cagir("guncelleKur");
        c.kurulum(PackageInstaller.STATUS_SUCCESS);
        assertEquals("bitti", c.cagir("guncelleDurum"));
        // Success reports bitti and posts notification 4713.
        assertNotNull(shadowOf(c.uyg.getSystemService(NotificationManager.class)).getNotification(4713));
    }

    @Test
    public void onlyThePackageReplacedBroadcastShowsTheUpdateNotification() {
        NotificationManager nm = c.uyg.getSystemService(NotificationManager.class);
        // Called directly with the general ACTION_PACKAGE_REPLACED, the receiver posts nothing;
        // only ACTION_MY_PACKAGE_REPLACED, sent by guncellendi, brings the notification.
        new GuncellendiAlici().onReceive(c.uyg, new Intent(Intent.ACTION_PACKAGE_REPLACED));
        assertNull(shadowOf(nm).getNotification(4713));

        c.guncellendi();
        Notification n = shadowOf(nm).getNotification(4713);
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString().endsWith(" güncellendi"));
        assertEquals("Oyunu açmak için dokunun", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(n.contentIntent);
    }
}
