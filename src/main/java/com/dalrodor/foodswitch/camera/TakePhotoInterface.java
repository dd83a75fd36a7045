package com.dalrodor.foodswitch.camera;

import android.graphics.Bitmap;

/**
 * Receives the photo decoded by PhotoCallBack, or null when it could not be decoded.
 */
public interface TakePhotoInterface {

    void onSuccess(Bitmap result);
}
