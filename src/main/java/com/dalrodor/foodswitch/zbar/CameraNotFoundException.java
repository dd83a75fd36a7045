/*
 * Signals that no camera has the requested facing value, and puts that value in the message.
 */
package com.dalrodor.foodswitch.zbar;

public class CameraNotFoundException extends Exception {

	public CameraNotFoundException(int cameraFacing) {
		super("Camera facing "+cameraFacing+" not found (check android.hardware.Camera.CameraInfo).");
	}
	
}
