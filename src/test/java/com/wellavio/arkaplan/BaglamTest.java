/*
 * Builds a fresh device for each test and checks the context that the extension hands the runtime.
 * It checks the exact set of eleven function names and that each answers a non-null string when
 * called with no arguments. It also checks that a failed battery-exemption request is both
 * returned and kept for durum.
 */
package com.wellavio.arkaplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BaglamTest {

    private Cihaz c;

    @Before
    public void hazirla() {
        c = new Cihaz(new Eklenti());
    }

    @Test
    public void theContextMapsElevenFunctionsEachAnsweringAString() throws Exception {
        assertEquals(Set.of("baslat", "arka", "on", "durdur", "durum", "bildirimIzni", "pilDurumu", "pilIzni",
                "guncelleIndir", "guncelleDurum", "guncelleKur"), c.islevler.keySet());
        for (String ad : c.islevler.keySet()) assertNotNull(ad, c.cagir(ad));
        c.indirmeBitince();
    }

    @Test
    public void durumCarriesTheLastFailure() {
        // With this set, Robolectric throws ActivityNotFoundException when no activity resolves a
        // started intent, which makes pilIzni's request fail.
        shadowOf(c.uyg).checkActivities(true);
        assertTrue(c.cagir("pilIzni").startsWith("hata: android.content.ActivityNotFoundException"));
        assertTrue(c.cagir("durum").startsWith("yok | son hata: pil izni: android.content.ActivityNotFoundException"));
    }
}
