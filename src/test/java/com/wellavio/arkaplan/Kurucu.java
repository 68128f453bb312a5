/*
 * Shadows PackageInstaller.Session so that a test can see what an install would write and decide
 * the installer's answer itself. openWrite and commit record into static fields shared with the
 * tests and Cihaz, and cevapla later sends the answer to the recorded receiver.
 */
package com.wellavio.arkaplan;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInstaller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Stand-in for the device's package installer, for the example and the tests. Robolectric's own
 * session answers a commit at once and with no status; this one keeps the bytes written and the
 * status receiver of the last committed session, and answers only when cevapla is called.
 */
@Implements(PackageInstaller.Session.class)
public class Kurucu extends ShadowPackageInstaller.ShadowSession {

    /**
     * Holds the bytes of the most recent openWrite; a new openWrite replaces it.
     */
    static ByteArrayOutputStream yazilan;

    /**
     * The receiver of the most recent commit, which cevapla needs to be set.
     */
    static IntentSender alici;

    @Implementation
    @Override
    protected OutputStream openWrite(String name, long offsetBytes, long lengthBytes) {
        yazilan = new ByteArrayOutputStream();
        return yazilan;
    }

    @Implementation
    @Override
    protected void commit(IntentSender statusReceiver) {
        alici = statusReceiver;
    }

    /** Answers the last committed session with a PackageInstaller status, as the installer does. */
    static void cevapla(Context c, int status) throws IntentSender.SendIntentException {
        Intent cevap = new Intent().putExtra(PackageInstaller.EXTRA_STATUS, status);
        // Only the pending answer carries the confirmation intent that the app is to start.
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            cevap.putExtra(Intent.EXTRA_INTENT, new Intent("android.content.pm.action.CONFIRM_INSTALL"));
        }
        alici.sendIntent(c, 0, cevap, null, null);
    }
}
