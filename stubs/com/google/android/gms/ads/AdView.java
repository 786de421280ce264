package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import c.b.b.a.a.c_2;
import c.b.b.a.a.e;
import c.b.b.a.a.k;
import c.b.b.b.u.v;

/**
 * Stand-in for the ad SDK's banner view (the SDK can't be had): a plain view that layouts can
 * hold. b(request) loads a banner on the main looper and reports e() (loaded), or c(k) (failed)
 * when the device has no connected network; c(), d() and a() pause, resume and destroy it.
 */
public class AdView extends View {
    public c_2 listener;
    public boolean paused, destroyed;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    public void b(e request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (v.k(getContext()))
                    listener.e();
                else
                    listener.c(new k(2, "Network error"));
            }
        });
    }

    public void c() {
        paused = true;
    }

    public void d() {
        paused = false;
    }

    public void a() {
        destroyed = true;
    }
}
