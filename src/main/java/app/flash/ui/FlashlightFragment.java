/*
 * Drives the camera flash as a torch from one button. It uses camera2 torch mode on API 23 and up,
 * and the old Camera parameters with a preview surface below that. A press that would turn the
 * torch on first loads an ad when v.k(activity) returns true; FlashCallback then calls
 * onAdFinished, which toggles the torch. A press that turns the torch off toggles it directly.
 * openCamera must succeed before toggleTorch changes state, and onPause and onStop switch the
 * torch off. The button icon and background follow a color read from shared preferences on resume.
 */
package app.flash.ui;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.view.SurfaceView;

import androidx.fragment.app.Fragment;

import c.b.b.b.u.v;

import app.flashlight.core.AdLoadCallback;
import app.flashlight.core.BannerAd;
import app.flashlight.core.CustomDialog;

import com.prilevex.flashlightandclock.PageViewActivity;
import com.prilevex.flashlightandclock.R;

public class FlashlightFragment extends Fragment implements android.view.View.OnClickListener, android.view.SurfaceHolder.Callback {
    public android.widget.RelativeLayout rootView;
    public android.widget.ImageButton flashButton;
    public com.prilevex.flashlightandclock.newviews.DigitalClock clock;
    public com.prilevex.flashlightandclock.newviews.DateClock dateClock;

    /**
     * Holds the value of the prefs key COLOR, default "#ececec". It is matched as an exact string
     * in updateButtonIcon and updateBackground.
     */
    public String color = "";
    public CustomDialog warningDialog;
    public android.content.SharedPreferences prefs;
    /**
     * torchOn is set only after the hardware call goes through. adInProgress blocks repeated
     * presses while an ad load is pending and is cleared at the start of toggleTorch.
     */
    public boolean torchOn = false, adInProgress = false;
    @TargetApi(Build.VERSION_CODES.M)
    public String cameraId;
    @TargetApi(Build.VERSION_CODES.M)
    public CameraManager cameraManager;
    /**
     * Old-API camera, held while the torch is on and released when it is switched off or in
     * onStop.
     */
    public Camera camera;
    public android.view.SurfaceHolder surfaceHolder;
    public SurfaceView previewSurface;
    public PageViewActivity activity;

    /**
     * Toggles only if the device reports a flash and openCamera succeeds. Otherwise it shows the
     * matching warning dialog. The UI is refreshed in every case.
     */
    public final void toggleTorch() {
        adInProgress = false;
        if (getActivity().getApplicationContext().getPackageManager().hasSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FLASH)) {
            if (openCamera()) {
                if (torchOn == false) {

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        try {
                            cameraManager.setTorchMode(cameraId, true);
                            torchOn = true;
                        } catch (java.lang.Exception ex) {
                            ex.printStackTrace();
                        }

                    } else {
                        if (camera != null) {
                            Camera.Parameters p = camera.getParameters();

                            if (p != null) {
                                p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                                camera.setParameters(p);
                                camera.startPreview();
                                torchOn = true;
                            }
                        }
                    }
                } else {
                    // If the first attempt leaves torchOn set, because an exception was caught or
                    // the parameters were null, a second attempt is made before the old camera is
                    // released.
                    turnOffTorch();

                    if (torchOn)
                        turnOffTorch();
                    // Only the old-API path holds a Camera. Releasing it makes openCamera reopen
                    // it on the next press.
                    if (camera != null) {

                        camera.release();
                        camera = null;
                    }
                }
            } else
                warningDialog.showWarning(new StringBuilder(getActivity().getApplicationContext().getResources().getString(R.string.camera_problem)));
        } else
            warningDialog.showWarning(new StringBuilder(getActivity().getApplicationContext().getResources().getString(R.string.flashlight_existance)));
        refreshUi();
    }

    @Override
    public void onClick(android.view.View view) {

        switch (view.getId()) {
            case R.id.switch_button:
                // Only switching on goes through the ad. Switching off falls through to
                // toggleTorch.
                if (!torchOn) {
                    // A press while an ad load is pending is ignored.
                    if (adInProgress) {
                        return;
                    }
                    adInProgress = true;
                    if (activity != null && v.k(activity)) {
                        // Load the interstitial ad first; the torch is toggled once it finishes
                        activity.setLoading(true);
                        BannerAd adController = activity.adController;
                        String adKey = activity.getResources().getString(R.string.full_ad_key);
                        FlashCallback callback = new FlashCallback(this);
                        // If the activity is finishing, the load is skipped and the callback
                        // reports false. That still reaches onAdFinished and toggles the torch.
                        if (activity != null && !activity.isFinishing()) {
                            c.b.b.a.a.e.a builder = new c.b.b.a.a.e.a();
                            // Stores the new request on the ad controller and starts the load,
                            // handing FlashCallback to AdLoadCallback.
                            c.b.b.a.a.y.a.a(activity, adKey, adController.adRequest = new c.b.b.a.a.e(builder), new AdLoadCallback(adController, callback, activity));
                            return;
                        }
                        callback.onResult(false);
                        return;
                    }
                }
                // Reached when switching off, or when switching on without an ad. toggleTorch
                // resets adInProgress.
                toggleTorch();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (torchOn)
            turnOffTorch();
        if (camera != null) {

            camera.release();
            camera = null;
        }
    }

    /**
     * Returns whether a torch backend is ready. A false result makes toggleTorch show the
     * camera-problem warning.
     */
    public boolean openCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The manager and camera id are looked up until that succeeds. Later calls return
            // true without checking again.
            if (cameraManager == null) {
                cameraManager = (android.hardware.camera2.CameraManager) getActivity().getSystemService(android.content.Context.CAMERA_SERVICE);

                try {
                    // Takes the first id in the list. On a CameraAccessException the manager is
                    // cleared so the next call looks it up again.
                    cameraId = cameraManager.getCameraIdList()[0];
                    return true;

                } catch (android.hardware.camera2.CameraAccessException ex) {
                    ex.printStackTrace();
                    cameraManager = null;
                    return false;
                }
            }
            return true;
        } else {

            // Opens the old camera once and registers this fragment for surface callbacks. It
            // attaches the preview surface before toggleTorch starts the preview.
            if (camera == null) {
                try {
                    surfaceHolder = previewSurface.getHolder();
                    surfaceHolder.addCallback(this);
                    camera = Camera.open();
                    camera.setPreviewDisplay(surfaceHolder);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return false;
                }

                return true;
            } else
                return true;
        }
    }

    /**
     * Called through FlashCallback. The torch is toggled whatever the result.
     */
    public void onAdFinished(boolean status) {

        activity.setLoading(false);
        toggleTorch();
    }

    /**
     * Maps the saved color to an icon by exact string match. Any other color gets the black icon,
     * and an empty string leaves the icon unchanged.
     */
    public final void updateButtonIcon() {
        if (!color.isEmpty()) {
            if (color.compareTo("#ececec") == 0) {
                flashButton.setImageDrawable(getResources().getDrawable(R.drawable.flash_white));
            } else if (color.compareTo("#666666") == 0) {
                flashButton.setImageDrawable(getResources().getDrawable(R.drawable.flash_black));
            } else if (color.compareTo("#00ff00") == 0) {
                flashButton.setImageDrawable(getResources().getDrawable(R.drawable.flash_green));
            } else if (color.compareTo("#ec008c") == 0) {
                flashButton.setImageDrawable(getResources().getDrawable(R.drawable.flash_purple));
            } else if (color.compareTo("#fff200") == 0) {
                flashButton.setImageDrawable(getResources().getDrawable(R.drawable.flash_yellow));
            } else if (color.compareTo("#ff0000") == 0) {
                flashButton.setImageDrawable(getResources().getDrawable(R.drawable.flash_red));
            } else {
                flashButton.setImageDrawable(getResources().getDrawable(R.drawable.flash_black));
            }
        }

    }

    /**
     * Only "#000000" gives a #444444 background; every other value gives black.
     */
    public final void updateBackground() {
        if (color.compareTo("#000000") == 0)
            rootView.setBackgroundColor(android.graphics.Color.parseColor("#444444"));
        else
            rootView.setBackgroundColor(android.graphics.Color.BLACK);
    }

    /**
     * While the torch is on, the yellow icon replaces the color's icon. While it is off, the
     * color's icon is restored.
     */
    public void refreshUi() {
        if (torchOn) {
            flashButton.setImageDrawable(getResources().getDrawable(R.drawable.flash_yellow));
        } else {
            updateButtonIcon();
        }
        updateBackground();
    }

    /**
     * torchOn is cleared only after the hardware call goes through. On the old path nothing
     * happens if no camera is open.
     */
    public void turnOffTorch() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            try {
                cameraManager.setTorchMode(cameraId, false);
                torchOn = false;
            } catch (java.lang.Exception ex) {
                ex.printStackTrace();
            }
        } else {
            if (camera == null)
                return;
            Camera.Parameters p = camera.getParameters();

            if (p != null) {
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(p);
                camera.stopPreview();
                torchOn = false;
            }
        }
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        android.view.View v = inflater.inflate(R.layout.activity_main, container, false);
        // Looked up in the activity's layout, not this fragment's view, so the background applies
        // to the activity root.
        rootView = getActivity().findViewById(R.id.RootView);
        flashButton = v.findViewById(R.id.switch_button);

        clock = v.findViewById(R.id.clock);
        dateClock = v.findViewById(R.id.dateclock);
        flashButton.setOnClickListener(this);
        previewSurface = v.findViewById(R.id.PREVIEW);

        warningDialog = new CustomDialog(inflater.getContext());
        torchOn = false;
        activity = ((PageViewActivity) getActivity());
        return v;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Turns the torch off when leaving, but keeps the old camera until onStop.
        if (torchOn) {
            turnOffTorch();
            refreshUi();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The preferences file is named after the package. It is read on every resume so a changed
        // color shows on return.
        prefs = getActivity().getSharedPreferences(getActivity().getApplicationContext().getPackageName(), android.content.Context.MODE_PRIVATE);
        color = prefs.getString("COLOR", "#ececec");
        updateBackground();
        updateButtonIcon();
    }

    @Override
    public void surfaceChanged(android.view.SurfaceHolder holder, int format, int width, int height)        //Required empty method that is ignored
    {
    }

    @Override
    public void surfaceCreated(android.view.SurfaceHolder holder) {
        try {
            surfaceHolder = holder;
            // Reattaches the old camera's preview to the new surface.
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(android.view.SurfaceHolder holder) {
        // Stops the preview when the surface goes. torchOn is left unchanged here.
        if (camera != null)
            camera.stopPreview();
        surfaceHolder = null;
    }

}
