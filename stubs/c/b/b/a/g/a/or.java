package c.b.b.a.g.a;

import android.content.Context;

/**
 * Stand-in for the ad SDK's feature flags: each answers its default value; c3 tells whether
 * initialisation is available for the session.
 */
public class or<T> {
    public static final or<Boolean> c3 = new or<>(Boolean.TRUE);

    public final T b;

    public or(T defaultValue) {
        this.b = defaultValue;
    }

    /** Loads the flags; the stand-in keeps the defaults. */
    public static void a(Context context) {
    }
}
