package com.dalrodor.foodswitch.interfaces;

import com.dalrodor.foodswitch.activity.SendNewActivity;

/**
 * Camera operations a photo-taking fragment offers to its screen.
 */
public interface CameraAvailableOperationListener {

    void takePhoto(SendNewActivity.OnPhotoTakedListener onPhotoTakedListener);

    void retake();

    void close();
}
