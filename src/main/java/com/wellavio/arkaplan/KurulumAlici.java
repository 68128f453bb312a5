package com.wellavio.arkaplan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

// Kurulumun seyrini izleyen yayın alıcısı.  Sistemin onay istediği
// kurulumlarda onay penceresini açar; kurulum bittiğinde (başarılı ya da
// başarısız) buna göre Guncelleyici'nin sonraki adımını belirler.
public class KurulumAlici extends BroadcastReceiver {

    @Override
    public void onReceive(Context c, Intent i) {
        try {
            // With -999 as the default, a missing status falls through to the error branch.
            int sonuc = i.getIntExtra(PackageInstaller.EXTRA_STATUS, -999);
            String mesaj = i.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
            Hizmet.log("kurulum durumu " + sonuc + " " + mesaj);
            if (sonuc == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                // Kullanıcı onayı gerekiyor: sistemin onay penceresini aç.
                Intent onay = i.getParcelableExtra(Intent.EXTRA_INTENT);
                if (onay != null) {
                    // Required because c is a receiver context, not an activity.
                    onay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    c.startActivity(onay);
                    Guncelleyici.durum = "onay";
                }
            } else if (sonuc == PackageInstaller.STATUS_SUCCESS) {
                Guncelleyici.durum = "bitti";
                GuncellendiAlici.bildir(c);
            } else {
                // Onaysız deneme reddedildiyse bir kez onaylı kurulum denenir;
                // aksi halde hata kaydedilir.
                if (Guncelleyici.sonSessiz && !Guncelleyici.onayIste) {
                    // Set before the retry, so a second failure takes the error branch. The
                    // unapproved attempt is retried only once.
                    Guncelleyici.onayIste = true;
                    Guncelleyici.durum = "hazır";
                    Hizmet.log("onaysız kurulum reddedildi, onaylı deneniyor");
                } else {
                    Guncelleyici.durum = "hata: kurulum " + sonuc + (mesaj != null ? " " + mesaj : "");
                }
            }
        } catch (Throwable t) {
            Hizmet.log("kurulum alıcı: " + t);
        }
    }
}
