/*
 * Exposes eleven named functions to the AIR runtime, each an Islev that carries an integer code.
 * When called, Islev gets the host activity, reads string and number arguments through tolerant
 * helpers, and passes the call to Hizmet or Guncelleyici. Every result comes back to the caller as
 * a string wrapped in an FREObject, including thrown errors, which are also stored in
 * Hizmet.sonHata. The update calls work in order: guncelleIndir starts a download, guncelleDurum
 * is polled until the download is ready, and only then does guncelleKur install.
 */
package com.wellavio.arkaplan;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.HashMap;
import java.util.Map;

public class Baglam extends FREContext {

    /**
     * Dispatch codes stored in each Islev and matched by the switch in Islev.call; DURUM has no
     * case of its own and, like any unknown code, falls to the default status query.
     */
    static final int BASLAT = 0;

    static final int ARKA = 1;

    static final int ON = 2;

    static final int DURDUR = 3;

    static final int DURUM = 4;

    static final int BILDIRIM = 5;

    static final int PIL_DURUM = 6;

    static final int PIL_IZNI = 7;

    static final int G_INDIR = 8;

    static final int G_DURUM = 9;

    static final int G_KUR = 10;

    @Override
    public void dispose() {
    }

    @Override
    public Map<String, FREFunction> getFunctions() {
        Hizmet.log("eklenti bağlamı oluşturuldu");
        Map<String, FREFunction> islevler = new HashMap<>();
        islevler.put("baslat", new Islev(BASLAT));
        islevler.put("arka", new Islev(ARKA));
        islevler.put("on", new Islev(ON));
        islevler.put("durdur", new Islev(DURDUR));
        islevler.put("durum", new Islev(DURUM));
        islevler.put("bildirimIzni", new Islev(BILDIRIM));
        islevler.put("pilDurumu", new Islev(PIL_DURUM));
        islevler.put("pilIzni", new Islev(PIL_IZNI));
        islevler.put("guncelleIndir", new Islev(G_INDIR));
        islevler.put("guncelleDurum", new Islev(G_DURUM));
        islevler.put("guncelleKur", new Islev(G_KUR));
        return islevler;
    }

    static Activity etkinlik(FREContext bag) {
        // Records the reason and returns null instead of throwing; callers that need an activity
        // then answer "etkinlik yok" without calling further.
        try { return bag.getActivity(); } catch (Throwable t) { Hizmet.sonHata = "etkinlik: " + t; return null; }
    }

    static String metin(FREObject[] dizi, int sira) {
        // A null array, an index past the end, a null slot or a failed conversion all give null,
        // so a call with too few arguments passes nulls down rather than failing here.
        try {
            if (dizi == null || dizi.length <= sira || dizi[sira] == null) return null;
            return dizi[sira].getAsString();
        } catch (Throwable t) { return null; }
    }

    static long sayi(FREObject[] dizi, int sira) {
        // Any missing or failed value gives 0; the cast truncates toward zero, so 12.9 becomes 12.
        try {
            if (dizi == null || dizi.length <= sira || dizi[sira] == null) return 0;
            return (long) dizi[sira].getAsDouble();
        } catch (Throwable t) { return 0; }
    }

    static FREObject sonuc(String metin) {
        // Returns null if wrapping fails, which the runtime then receives as the result.
        try { return FREObject.newObject(metin); } catch (Throwable t) { return null; }
    }

    static final class Islev implements FREFunction {

        private final int kod;

        Islev(int kod) {
            this.kod = kod;
        }

        @Override
        public FREObject call(FREContext bag, FREObject[] argumanlar) {
            String cevap;
            try {
                Activity etkinlik = etkinlik(bag);
                switch (kod) {
                    case BASLAT:
                        cevap = etkinlik == null ? "etkinlik yok"
                                : Hizmet.baslat(etkinlik, metin(argumanlar, 0), metin(argumanlar, 1));
                        break;
                    case ARKA:
                        cevap = Hizmet.arka(sayi(argumanlar, 0));
                        break;
                    case ON:
                        cevap = etkinlik == null ? "etkinlik yok" : Hizmet.on(etkinlik);
                        break;
                    case DURDUR:
                        cevap = etkinlik == null ? "etkinlik yok" : Hizmet.durdur(etkinlik);
                        break;
                    case BILDIRIM:
                        cevap = etkinlik == null ? "etkinlik yok" : Hizmet.bildirimIzni(etkinlik);
                        break;
                    case PIL_DURUM:
                        cevap = etkinlik == null ? "etkinlik yok" : Hizmet.pilDurumu(etkinlik);
                        break;
                    case PIL_IZNI:
                        cevap = etkinlik == null ? "etkinlik yok" : Hizmet.pilIzni(etkinlik);
                        break;
                    case G_INDIR:
                        cevap = etkinlik == null ? "etkinlik yok"
                                : Guncelleyici.indir(etkinlik, metin(argumanlar, 0), metin(argumanlar, 1), sayi(argumanlar, 2));
                        break;
                    case G_DURUM:
                        // Reads the volatile field directly with no activity lookup, so polling
                        // works while the download thread is still updating it.
                        cevap = Guncelleyici.durum;
                        break;
                    case G_KUR:
                        cevap = etkinlik == null ? "etkinlik yok" : Guncelleyici.kur(etkinlik);
                        break;
                    default:
                        cevap = Hizmet.durum();
                        break;
                }
            } catch (Throwable t) {
                Hizmet.sonHata = "işlev " + kod + ": " + t;
                cevap = "hata: " + t;
            }
            // status polling is frequent, so it is not logged
            if (kod != G_DURUM) {
                Hizmet.log("çağrı " + kod + " -> " + cevap);
            }
            return sonuc(cevap);
        }
    }
}
