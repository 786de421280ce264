/*
 * Starts the ad SDK once when the application process is created and reports to
 * AdInitListener.INSTANCE. Everything runs under the lock on manager.b_4. The flag d marks
 * start-up under way and e marks it finished, so the listener is queued, answered at once, or
 * queued while this call begins start-up.
 */
package com.prilevex.flashlightandclock.application;

import android.app.Application;
import android.os.RemoteException;

import b.a.b.b.g.j;

import c.b.b.a.a.o;
import c.b.b.a.e.b_2;
import c.b.b.a.g.a.b20;
import c.b.b.a.g.a.bq;
import c.b.b.a.g.a.cq;
import c.b.b.a.g.a.dq;
import c.b.b.a.g.a.eq;
import c.b.b.a.g.a.mn;
import c.b.b.a.g.a.or;
import c.b.b.a.g.a.qq;
import c.b.b.a.g.a.rb0;
import c.b.b.a.g.a.w10;
import app.settings.ads.AdInitListener;

public class FlashlightApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        final AdInitListener listener = AdInitListener.INSTANCE;
        final eq manager = eq.a();
        // Holding the lock makes checking d and e and then setting d a single step, so two callers
        // cannot both begin start-up.
        synchronized (manager.b_4) {
            if (manager.d) {
                // The Google Mobile Ads SDK is already initialing
                eq.a().a_4.add(listener);
            } else if (manager.e) {
                // The Google Mobile Ads SDK is already initialized
                listener.a(manager.c());
            } else {
                // d is set before the calls below, so if a RemoteException ends them, d stays true
                // and e stays false.
                manager.d = true;
                eq.a().a_4.add(listener);

                try {
                    // w10.b is created only on first use here, then a(this, null) is called on it.
                    if (w10.b == null) {
                        w10.b = new w10();
                    }
                    w10.b.a(this, null);
                    manager.d(this);
                    manager.c_3.d3(new dq(manager));
                    manager.c_3.I2(new b20());
                    manager.c_3.b();
                    manager.c_3.F2(null, new b_2<>(null));
                    // The parcel is sent only when at least one of a and b is not -1: a = -1 and b
                    // = 2 sends it, but a = b = -1 skips it.
                    if (manager.f.a != -1 || manager.f.b != -1) {
                        o parcel = manager.f;
                        try {
                            manager.c_3.M0(new qq(parcel));
                        } catch (RemoteException e) {
                            j.X3("Unable to set request configuration parcel.", e);
                        }
                    }

                    or.a(this);

                    // This branch runs only when the flag read through mn.d.c is false and
                    // manager.b() does not end in "0"; it then sets g and posts bq to rb0.b.
                    if (!mn.d.c.a(or.c3).booleanValue()
                            && !manager.b().endsWith("0")) {
                        j.P3(
                                "Google Mobile Ads SDK initialization functionality unavailable for this"
                                        + " session. Ad requests can be made at any time.");
                        manager.g = new cq(manager);
                        rb0.b
                                .post(new bq(manager, listener));
                    }

                } catch (RemoteException e) {
                    // A RemoteException from any call above is only logged, and the listener stays
                    // in a_4.
                    j.p4("MobileAdsSettingManager initialization failed", e);
                }

            }
        }
    }
    public static void onAdsInitialized(c.b.b.a.a.w.b_2 status) {
    }

}
