/*
 * Downloads an update APK into the cache directory on a background thread, checks its size and
 * SHA-256, and installs it through a PackageInstaller session. The volatile string durum holds the
 * state, and callers poll it. indir sets it to "indiriliyor N" during the download; the thread
 * sets "hazır" or an "hata: ..." message; kur sets "kuruluyor" or an error. indir must reach
 * "hazır" before kur acts. indir also sets the application context in uygulama, which the download
 * thread reads.
 */
package com.wellavio.arkaplan;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

public final class Guncelleyici {

    /**
     * Set by indir before the download thread starts; Is reads it for the target path, so Is must
     * only run after indir.
     */
    static Context uygulama;

    static volatile String durum = "yok";

    static volatile boolean sonSessiz;

    /**
     * When true, kur asks for user confirmation even where a silent install would otherwise be
     * chosen.
     */
    static volatile boolean onayIste;

    static boolean xiaomi() {
        // Matches the lowercased manufacturer against three brand substrings; any error counts as
        // no match.
        try {
            String marka = String.valueOf(Build.MANUFACTURER).toLowerCase();
            return marka.indexOf("xiaomi") >= 0 || marka.indexOf("redmi") >= 0 || marka.indexOf("poco") >= 0;
        } catch (Throwable t) { return false; }
    }

    static File dosya(Context baglam) {
        // One fixed path holds the finished download and feeds the install, so a new download
        // replaces the previous file.
        return new File(baglam.getCacheDir(), "guncelleme.apk");
    }

    static String indir(Context baglam, String adres, String sum, long boyut) {
        try {
            // Refuses to start while a download is running, an install is under way or
            // confirmation is pending, and returns the current state unchanged; "hazır" and error
            // states allow a new start.
            if (durum.startsWith("indiriliyor") || "kuruluyor".equals(durum) || "onay".equals(durum)) return durum;
            uygulama = baglam.getApplicationContext();
            File hedef = dosya(uygulama);
            // A cached file whose hash already matches is reused with no network access; with a
            // null sum the file is always downloaded again.
            if (hedef.isFile() && sum != null && sum.equalsIgnoreCase(ozet(hedef))) {
                durum = "hazır";
                return durum;
            }
            // The state is set before the thread starts, so a poll straight after this call
            // already sees a running download and a second indir is refused.
            durum = "indiriliyor 0";
            new Thread(new Is(adres, sum, boyut)).start();
            Hizmet.log("güncelleme indiriliyor: " + adres);
        } catch (Throwable t) {
            durum = "hata: " + t;
        }
        return durum;
    }

    static String kur(Context baglam) {
        PackageInstaller.Session s = null;
        OutputStream cikis = null;
        InputStream giris = null;
        try {
            // Does nothing unless the download has been checked and marked ready; otherwise it
            // returns the current state.
            if (!"hazır".equals(durum)) return durum;
            Context uyg = baglam.getApplicationContext();
            File apk = dosya(uyg);
            PackageInstaller pi = uyg.getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams sp = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            sp.setAppPackageName(uyg.getPackageName());
            sp.setSize(apk.length());
            // install without user confirmation only on Android 12+ and not on Xiaomi devices
            sonSessiz = Build.VERSION.SDK_INT >= 31 && !onayIste && !xiaomi();
            // On API levels below 31 the user-action setting is not applied, so the platform
            // default holds.
            if (Build.VERSION.SDK_INT >= 31) {
                sp.setRequireUserAction(sonSessiz
                        ? PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED
                        : PackageInstaller.SessionParams.USER_ACTION_REQUIRED);
            }
            // The session id also serves as the PendingIntent request code, so each install gets
            // its own result broadcast to KurulumAlici.
            int oturum = pi.createSession(sp);
            s = pi.openSession(oturum);
            cikis = s.openWrite("WellaVio.apk", 0, apk.length());
            giris = new FileInputStream(apk);
            byte[] tampon = new byte[65536];
            int n;
            while ((n = giris.read(tampon)) > 0) cikis.write(tampon, 0, n);
            giris.close();
            // fsync forces the written bytes to storage before the stream closes and the session
            // is committed.
            s.fsync(cikis);
            cikis.close();
            int bayrak = PendingIntent.FLAG_UPDATE_CURRENT;
            // From API 31 the result intent must be mutable, because the installer adds the status
            // extras to it when it sends it.
            if (Build.VERSION.SDK_INT >= 31) bayrak |= PendingIntent.FLAG_MUTABLE;
            PendingIntent geri = PendingIntent.getBroadcast(uyg, oturum,
                    new Intent(uyg, KurulumAlici.class), bayrak);
            // Set before commit so that a poll during the install sees "kuruluyor".
            durum = "kuruluyor";
            s.commit(geri.getIntentSender());
            s.close();
            Hizmet.log("güncelleme kurulumu başladı (oturum " + oturum + (sonSessiz ? ", onaysız)" : ", onaylı)"));
        } catch (Throwable t) {
            durum = "hata: kurulum " + t;
            Hizmet.log(durum);
            try { giris.close(); } catch (Throwable ignore) { }
            try { cikis.close(); } catch (Throwable ignore) { }
            try { s.abandon(); } catch (Throwable ignore) { }
        }
        return durum;
    }

    static String ozet(File dosya) throws Exception {
        // Hashes the whole file in 64 KiB chunks and returns lowercase hex; read errors propagate,
        // and indir turns them into an error state.
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        InputStream gi = new FileInputStream(dosya);
        byte[] t = new byte[65536];
        int n;
        while ((n = gi.read(t)) > 0) md.update(t, 0, n);
        gi.close();
        return hex(md.digest());
    }

    static String hex(byte[] bayt) {
        // Each byte gives two lowercase digits, high nibble first: byte 0xA3 (-93) shifts to -6,
        // masked to 10, giving 'a', then 3, giving "a3".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bayt.length; i++) {
            sb.append(Character.forDigit((bayt[i] >> 4) & 0xF, 16));
            sb.append(Character.forDigit(bayt[i] & 0xF, 16));
        }
        return sb.toString();
    }

    static final class Is implements Runnable {

        private final String url;

        private final String sha;

        private final long boyut;

        Is(String url, String sha, long boyut) {
            this.url = url;
            this.sha = sha;
            this.boyut = boyut;
        }

        @Override
        public void run() {
            File hedef = dosya(uygulama);
            // Writes to a .part file so that a half-finished download never sits at the path that
            // indir and kur check.
            File gecici = new File(hedef.getPath() + ".part");
            HttpURLConnection bag = null;
            InputStream gi = null;
            OutputStream cikis = null;
            try {
                bag = (HttpURLConnection) new URL(url).openConnection();
                bag.setUseCaches(false);
                bag.setConnectTimeout(20000);
                bag.setReadTimeout(30000);
                bag.setRequestProperty("User-Agent", "WellaVioMobil-Guncelleme");
                int kod = bag.getResponseCode();
                // Any status other than 200 ends the job with an error before any file is written.
                if (kod != 200) {
                    durum = "hata: HTTP " + kod;
                    return;
                }
                // The expected size wins; otherwise Content-Length, which is -1 when unknown, and
                // progress then stays at "indiriliyor 0".
                long toplam = boyut > 0 ? boyut : bag.getContentLength();
                gi = bag.getInputStream();
                cikis = new FileOutputStream(gecici);
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                byte[] t = new byte[65536];
                long indi = 0;
                int n;
                while ((n = gi.read(t)) > 0) {
                    cikis.write(t, 0, n);
                    md.update(t, 0, n);
                    indi += n;
                    if (toplam > 0) {
                        // Capped at 99 so that 100 never shows before verification; 5,000,000 of
                        // 10,000,000 bytes shows 50.
                        durum = "indiriliyor " + (int) Math.min(99, indi * 100 / toplam);
                    }
                }
                cikis.close();
                gi.close();
                bag.disconnect();
                // The byte count is checked only when an expected size was given.
                if (boyut > 0 && indi != boyut) {
                    gecici.delete();
                    durum = "hata: dosya eksik indi (" + indi + " / " + boyut + ")";
                    return;
                }
                String alinan = hex(md.digest());
                // A null expected hash never matches, so a download with no hash always ends in
                // "hata: dosya doğrulanamadı".
                if (!alinan.equalsIgnoreCase(sha)) {
                    gecici.delete();
                    durum = "hata: dosya doğrulanamadı";
                    return;
                }
                // The old file is removed first so that the rename does not fail on an existing
                // target.
                hedef.delete();
                if (!gecici.renameTo(hedef)) {
                    durum = "hata: dosya yazılamadı";
                    return;
                }
                durum = "hazır";
                Hizmet.log("güncelleme indirildi ve doğrulandı: " + indi + " bayt");
            } catch (Throwable t) {
                durum = "hata: " + t;
                Hizmet.log("güncelleme indirme: " + t);
                try { cikis.close(); } catch (Throwable ignore) { }
                try { gi.close(); } catch (Throwable ignore) { }
                try { bag.disconnect(); } catch (Throwable ignore) { }
                try { gecici.delete(); } catch (Throwable ignore) { }
            }
        }
    }
}
