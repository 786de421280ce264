/*
 * Switches the camera torch on and off by one of two routes. On Android M and later it calls
 * CameraManager.setTorchMode with the first reported camera id. Below M it sets the torch flash
 * mode on a legacy Camera. torchOn records whether the last switch-on succeeded. The legacy camera
 * and parameters are set by callers and freed by release.
 */
package app.flashlight.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import java.io.Serializable;

public class FlashController implements Serializable {
    public boolean hasFlash, torchOn;

    public Camera camera;
    public Camera.Parameters parameters;

    @TargetApi(Build.VERSION_CODES.M)
    public CameraManager cameraManager;
    @TargetApi(Build.VERSION_CODES.M)
    public String cameraId;

    public FlashController(Context context) {
        hasFlash = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            try {
                String[] cameras = cameraManager.getCameraIdList();
                // Uses the first id in the list reported by CameraManager; with no camera the id
                // stays null.
                if (cameras.length > 0)
                    cameraId = cameras[0];
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the torch off while the camera is still open, then frees the legacy camera, so the
     * next legacy switch-on must open it again.
     */
    public void release(){
        if(torchOn){
            turnOff();
        }
        if (camera != null) {
            camera.release();
            camera = null;
        }
        camera = null;
        parameters = null;
    }

    public void turnOff() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // If this call throws, the exception is only printed and torchOn keeps its value.
                cameraManager.setTorchMode(cameraId, false);
                torchOn = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (camera != null && parameters != null) {
            // The legacy route runs only when both camera and parameters are set, and it rereads
            // the current parameters before changing the flash mode.
            parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            camera.stopPreview();
            torchOn = false;
        }
    }
}
