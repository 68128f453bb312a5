/*
 * Entry point the AIR runtime loads: each createContext call returns a new Baglam whatever name is
 * passed, and the other methods only log.
 */
package com.wellavio.arkaplan;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class Eklenti implements FREExtension {

    @Override
    public FREContext createContext(String baglamAdi) {
        Hizmet.log("eklenti: bağlam isteniyor");
        return new Baglam();
    }

    @Override
    public void initialize() {
        Hizmet.log("eklenti: başlatıldı");
    }

    @Override
    public void dispose() {
    }
}
