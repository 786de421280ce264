package c.b.b.a.g.a;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the ad SDK's main-thread handler.
 */
public class rb0 {
    public static final Handler b = new Handler(Looper.getMainLooper());
}
