package c.b.b.a.d;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

/**
 * Stand-in for the Play-services availability check: the served play-services-base answers 9,
 * service invalid, on Robolectric, whose Play-services package carries no Google signature.
 * c(...) answers 0 when the Play-services package is installed at the asked version code or
 * above, 1 when it is missing and 2 when it is older; d(...) builds a plain dialog that says which.
 */
public class e {
    public static final e d = new e();

    public int c(Context context, int minVersion) {
        try {
            int version = context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;
            return version >= minVersion ? 0 : 2;
        } catch (PackageManager.NameNotFoundException ex) {
            return 1;
        }
    }

    public Dialog d(Activity activity, int code, int requestCode, DialogInterface.OnCancelListener listener) {
        return new AlertDialog.Builder(activity)
                .setMessage(code == 1 ? "This app needs Google Play services, which is not installed."
                        : "This app needs a newer version of Google Play services.")
                .setOnCancelListener(listener)
                .create();
    }
}
