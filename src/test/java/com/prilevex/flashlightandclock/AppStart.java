package com.prilevex.flashlightandclock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: Robolectric is the phone. Sets up the device as the host would, launches the app
 * through its launcher intent, and saves a picture of the screen under target/.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Device.setUp();
        PageViewActivity activity = Device.launch().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/app-start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int page = activity.viewPager.getCurrentItem();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Screen saved to " + file);
        System.out.println("Page shown: " + page + " ("
                + activity.pageAdapter.fragments.get(page).getArguments().getString("EXTRA_MESSAGE") + ")");
        System.out.println("Dialog open: " + (dialog != null && dialog.isShowing()
                ? (dialog == activity.helpDialog.dialog ? "help dialog" : "a dialog") : "none"));
    }
}
