package c.b.b.a.g.a;

import android.content.Context;

/**
 * Stand-in for the ad SDK's start-up helper: b is its one instance, a(...) records the context.
 */
public class w10 {
    public static w10 b;
    public Context context;

    public void a(Context context, String appId) {
        this.context = context;
    }
}
