package c.b.b.a.g.a;

import android.content.Context;
import android.os.RemoteException;

import c.b.b.a.a.o;
import c.b.b.a.a.w.b_2;
import c.b.b.a.a.w.c_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad SDK's initialisation manager (the SDK can't be had): one instance, a()
 * answers it. d is set while initialisation runs, e once it is done; a_4 queues the listeners
 * that wait for it; c_3 is the SDK's service, which records what it is handed.
 */
public class eq {
    private static eq instance;

    public final Object b_4 = new Object();
    public boolean d, e;
    public final List<c_2> a_4 = new ArrayList<>();
    public final Service c_3 = new Service();
    public final o f = new o();
    public cq g;
    public Context context;
    public final b_2 status = new b_2();

    public static synchronized eq a() {
        if (instance == null)
            instance = new eq();
        return instance;
    }

    public b_2 c() {
        return status;
    }

    public void d(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The SDK's version. */
    public String b() {
        return "20.6.0";
    }

    public static class Service {
        public dq initCallback;
        public b20 adapterCreator;
        public String appId;
        public c.b.b.a.e.b_2<?> appContext;
        public qq configuration;

        public void d3(dq callback) throws RemoteException {
            initCallback = callback;
        }

        public void I2(b20 creator) throws RemoteException {
            adapterCreator = creator;
        }

        /** Completes initialisation through the callback handed to d3. */
        public void b() throws RemoteException {
            if (initCallback != null)
                initCallback.a();
        }

        public void F2(String appId, c.b.b.a.e.b_2<?> appContext) throws RemoteException {
            this.appId = appId;
            this.appContext = appContext;
        }

        public void M0(qq configuration) throws RemoteException {
            this.configuration = configuration;
        }
    }
}
