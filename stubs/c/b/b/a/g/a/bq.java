package c.b.b.a.g.a;

import c.b.b.a.a.w.c_2;

/**
 * Stand-in for the ad SDK's task that hands the status straight to a listener when
 * initialisation is unavailable for the session.
 */
public class bq implements Runnable {
    public final eq manager;
    public final c_2 listener;

    public bq(eq manager, c_2 listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(manager.c());
    }
}
