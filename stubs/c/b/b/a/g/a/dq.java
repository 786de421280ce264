package c.b.b.a.g.a;

import c.b.b.a.a.w.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's initialisation-complete callback: a() marks the manager initialised
 * and hands its status to each queued listener.
 */
public class dq {
    public final eq manager;

    public dq(eq manager) {
        this.manager = manager;
    }

    public void a() {
        List<c_2> listeners;
        synchronized (manager.b_4) {
            manager.d = false;
            manager.e = true;
            listeners = new ArrayList<>(manager.a_4);
            manager.a_4.clear();
        }
        for (c_2 listener : listeners)
            listener.a(manager.c());
    }
}
