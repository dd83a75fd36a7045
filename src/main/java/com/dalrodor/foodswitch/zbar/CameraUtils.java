/*
 * Opens the first front- or back-facing camera. getCameraId scans the camera ids for the requested
 * facing, and getCameraInstance opens the match, returning null when none matches or opening
 * fails.
 */
package com.dalrodor.foodswitch.zbar;

import android.hardware.Camera;

import com.crashlytics.android.Crashlytics;

public class CameraUtils {

	public static Camera getFrontCameraInstance() {
		return getCameraInstance(Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	public static Camera getBackCameraInstance() {
		return getCameraInstance(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	/**
	 * Lookup and open failures, including CameraNotFoundException, are logged to Crashlytics and
	 * leave camera null, so callers must check for null.
	 */
	private static Camera getCameraInstance(int type) {
		Camera camera = null;
		try {
			camera = Camera.open(getCameraId(type));
		} catch (Exception e) {
			Crashlytics.logException(e);
			e.printStackTrace();
		}
		return camera;
	}

	private static int getCameraId(int cameraFacing) throws CameraNotFoundException {
		int numberOfCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		// Returns the first id whose facing matches; with no match, including a device with zero
		// cameras, it throws.
		for (int cameraId = 0; cameraId < numberOfCameras; cameraId++) {
			Camera.getCameraInfo(cameraId, cameraInfo);
			if (cameraFacing == cameraInfo.facing) {
				return cameraId;
			}
		}
		throw new CameraNotFoundException(cameraFacing);
	}

}
