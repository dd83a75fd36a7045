/*
 * Decodes the JPEG bytes that Camera.takePicture delivers into a Bitmap and passes the result on
 * through onSuccess.
 */
package com.dalrodor.foodswitch.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

/**
 * JPEG callback of Camera.takePicture: decodes the picture and hands it to the TakePhotoInterface.
 */
public class PhotoCallBack implements Camera.PictureCallback {

    private final TakePhotoInterface takePhotoInterface;

    public PhotoCallBack(Context context, TakePhotoInterface takePhotoInterface) {
        this.takePhotoInterface = takePhotoInterface;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Bitmap bitmap = null;
        // With null data the listener is still called, with a null bitmap; decodeByteArray also
        // returns null for bytes it cannot decode.
        if (data != null) {
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        takePhotoInterface.onSuccess(bitmap);
    }
}
