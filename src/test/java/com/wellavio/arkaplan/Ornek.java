/*
 * Reads the initializer class name from the extension descriptor, instantiates it by reflection
 * and loads it through Cihaz. It then runs each call in the -Dcagrilar list in turn, printing the
 * answer and any notifications and activities that appeared since the previous call. Device steps
 * are handled here, other names go to the context's functions, and unknown names are printed as
 * such.
 */
package com.wellavio.arkaplan;

import android.content.Intent;

import com.adobe.fre.FREExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The example: loads the initializer that the extension descriptor names, as the AIR runtime
 * does, and makes the calls given in -Dcagrilar ("name|arg|arg;name..."), an argument that reads
 * as a number going as a number. bekle|ms, kurulum|STATUS and guncellendi are the device's part.
 * Run with: mvn -q test -Dtest=Ornek -Dcagrilar="baslat|Başlık|Metin;durum"
 */
@RunWith(RobolectricTestRunner.class)
public class Ornek {

    @Test
    public void calistir() throws Exception {
        // The path is relative to the working directory, and only the first initializer element is
        // read.
        String sinif = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/extension.xml"))
                .getElementsByTagName("initializer").item(0).getTextContent().trim();
        // The class needs a public no-argument constructor.
        FREExtension eklenti = (FREExtension) Class.forName(sinif).getDeclaredConstructor().newInstance();
        Cihaz cihaz = new Cihaz(eklenti);
        String cagrilar = System.getProperty("cagrilar", "");
        if (cagrilar.isEmpty()) {
            cagrilar = "baslat;arka|60000;on;durum;bildirimIzni;pilDurumu;pilIzni;guncelleDurum;guncelleKur;durdur";
        }
        for (String cagri : cagrilar.split(";")) {
            // The -1 limit keeps trailing empty arguments, so baslat|| passes two empty strings.
            String[] p = cagri.split("\\|", -1);
            List<Object> argumanlar = new ArrayList<>();
            for (int i = 1; i < p.length; i++) {
                // Only plain integers and decimals such as -12 or 3.5 become Double; 1e3 or .5
                // stay strings.
                argumanlar.add(p[i].matches("-?\\d+(\\.\\d+)?") ? (Object) Double.valueOf(p[i]) : p[i]);
            }
            String cevap;
            if (p[0].equals("bekle")) {
                // These steps need their argument, and bekle with none fails on p[1].
                cihaz.bekle(Long.parseLong(p[1]));
                cevap = "(" + p[1] + " ms geçti)";
            } else if (p[0].equals("kurulum")) {
                cihaz.kurulum(Integer.parseInt(p[1]));
                cevap = "(kurucunun cevabı " + p[1] + ")";
            } else if (p[0].equals("guncellendi")) {
                cihaz.guncellendi();
                cevap = "(paket değişti)";
            } else if (cihaz.islevler.containsKey(p[0])) {
                cevap = cihaz.cagir(p[0], argumanlar.toArray());
            } else {
                cevap = "(böyle bir işlev yok)";
            }
            System.out.println(cagri + " -> " + cevap);
            for (String b : cihaz.yeniBildirimler()) System.out.println("  bildirim " + b);
            for (Intent e : cihaz.yeniEtkinlikler()) System.out.println("  etkinlik " + e.toUri(0));
        }
        // dispose runs only after every call has returned without throwing.
        eklenti.dispose();
    }
}
