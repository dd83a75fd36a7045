/*
 * Shows a camera's preview on this SurfaceView by reacting to its holder's callbacks. Surface
 * creation starts the preview, each format or size change stops and restarts it, and destruction
 * does nothing. Camera errors are only logged, so a preview that fails leaves the view empty
 * instead of throwing.
 */
package com.dalrodor.foodswitch.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalrodor.foodswitch.util.Log;

import java.io.IOException;

/**
 * Live preview of an opened android.hardware.Camera. The camera is opened and released by its
 * owner (TakePictureFragmentCommon), never here.
 */
public class CameraPreviewTest extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraPreviewTest";
    private final Camera camera;

    public CameraPreviewTest(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        // Without this registration none of the surface callbacks below would be delivered.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // With no surface yet there is nothing to attach the preview to.
        if (holder.getSurface() == null) {
            return;
        }
        try {
            // Stopping first lets the preview restart on the changed surface; it can throw when no
            // preview is running, which is logged and ignored so the restart still happens.
            camera.stopPreview();
        } catch (Exception e) {
            Log.d(TAG, "stopPreview: " + e.getMessage());
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            // The display must be set before startPreview, otherwise the frames have no surface to
            // go to.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "preview: " + e.getMessage());
        }
    }
}
