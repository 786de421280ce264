package b.a.b.b.g;

import android.util.Log;

/**
 * Stand-in for the ad SDK's logging helper (the SDK itself can't be had): writes each message to
 * android.util.Log under the tag "Ads".
 */
public class j {
    public static void X3(String message, Throwable error) {
        Log.e("Ads", message, error);
    }

    public static void P3(String message) {
        Log.i("Ads", message);
    }

    public static void p4(String message, Throwable error) {
        Log.w("Ads", message, error);
    }

    public static void w4(String message, Throwable error) {
        Log.w("Ads", message, error);
    }
}
