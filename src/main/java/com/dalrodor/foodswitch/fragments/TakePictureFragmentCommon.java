/*
 * Runs a camera capture screen inside SendNewActivity: it checks the camera permission, opens the
 * first camera, sets its flash, focus and picture size, and puts a CameraPreviewTest view into
 * fm_camera. Two flags decide whether onCreateView or onStart does this setup, so it happens once
 * per visible period; onStop and onDestroyView release the camera and reset the flags. The host
 * drives capture through the CameraAvailableOperationListener methods: takePhoto keeps the decoded
 * bitmap for getTakedPhoto and then notifies the caller, and retake restarts the preview. The
 * permission result is stored in the SessionManager, and a refusal finishes the host activity.
 */
package com.dalrodor.foodswitch.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.BaseActionBar;
import com.dalrodor.foodswitch.activity.SendNewActivity;
import com.dalrodor.foodswitch.camera.CameraPreviewTest;
import com.dalrodor.foodswitch.camera.PhotoCallBack;
import com.dalrodor.foodswitch.camera.TakePhotoInterface;
import com.dalrodor.foodswitch.interfaces.CameraAvailableOperationListener;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.PermissionsUtils;
import com.dalrodor.foodswitch.util.SessionManager;
import com.dalrodor.foodswitch.util.Utils;

import java.util.List;

public class TakePictureFragmentCommon extends BaseFragment implements CameraAvailableOperationListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static final TakePictureFragmentCommon instance = new TakePictureFragmentCommon();
    /**
     * flag_oncreate covers the view's lifetime and flag_onstart covers the started period; setting
     * both after setup stops onStart from repeating a setup that onCreateView has just done.
     */
    boolean flag_oncreate = false;
    boolean flag_onstart = false;
    BaseActionBar baseActionBar;
    SessionManager sessionManager;
    private String mParam1;
    private String mParam2;
    private FrameLayout fm_camera;
    private String TAG = "TakePictureFragment";
    private Bitmap photo;
    CameraPreviewTest mPreview;
    Context context;
    Camera mCamera;
    private byte[] tempPhoto;

    /**
     * The two strings travel in the fragment arguments and are read back into mParam1 and mParam2
     * in onCreate.
     */
    public static TakePictureFragmentCommon newInstance(String param1, String param2) {

        TakePictureFragmentCommon fragment = new TakePictureFragmentCommon();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Camera.open takes the first back-facing camera; if opening fails the exception is printed
     * and null is returned.
     */
    public static Camera getCameraInstance() {
        Camera camera = null;
        try {
            camera = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return camera;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here because initViews passes it to checkCameraHardware.
        context = getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_take_picture, container, false);
        // Needs SendNewActivity as host, both for this cast and for the session used later when
        // the permission result is stored.
        sessionManager = ((SendNewActivity) getActivity()).getUserSessionManager();
        fm_camera = (FrameLayout) rootView.findViewById(R.id.fm_camera);

        // First view creation checks permissions and sets up the camera; the flags then stop the
        // next onStart from doing it again.
        if (!flag_oncreate) {
            checkPermissions();
            flag_oncreate = true;
            flag_onstart = true;
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onStop has cleared flag_onstart, so returning to the screen reopens the
        // camera that onStop released.
        if (!flag_onstart) {
            checkPermissions();
            flag_oncreate = true;
            flag_onstart = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing this flag makes the next onStart check permissions and set up the camera again,
        // so the camera and its preview are released here.
        flag_onstart = false;
        releaseCamera();
        fm_camera.removeView(mPreview);
    }

    @Override
    public void onDestroyView() {
        // Clearing flag_oncreate makes a recreated view check permissions and set up the camera
        // again.
        flag_oncreate = false;
        releaseCamera();
        super.onDestroyView();
    }

    /**
     * Does nothing on a device without a camera feature. Every parameter change sits inside the
     * flash check, so a camera with no "off" flash mode keeps its default parameters and only gets
     * the preview.
     */
    public void initViews() {
        if (checkCameraHardware(context)) {
            mCamera = getCameraInstance();
            if (isWorkedFlashFeature("off")) {
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                if (isSupportFocus()) {
                    // Continuous-picture focus is set only where the camera supports it.
                    if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    setAutoFocus();
                }
                try {
                    // For example, supported heights of 1080, 720, 480 and 240 give index 2, so
                    // the 480-high size is set; a failure here is printed and setParameters is
                    // then skipped.
                    List<Camera.Size> pictureSizes = mCamera.getParameters().getSupportedPictureSizes();
                    int optimalPictureSize = getOptimalSupportedPicSize(pictureSizes);
                    parameters.setPictureSize(pictureSizes.get(optimalPictureSize).width, pictureSizes.get(optimalPictureSize).height);
                    mCamera.setParameters(parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The preview is added to fm_camera here and removed in onStop, so each start adds a
            // single preview view.
            mPreview = new CameraPreviewTest(getActivity(), mCamera);
            fm_camera.addView(mPreview);
            // Tapping the preview area runs one autofocus pass.
            fm_camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setAutoFocus();
                }
            });
        }
    }

    // Returns the lowest index whose picture height is at most 640, or 0 if none
    private int getOptimalSupportedPicSize(List<Camera.Size> supportedSizes) {
        int optimalSize = 0;
        // Scanning from the end keeps overwriting the result, so it ends at the lowest qualifying
        // index: heights 1080, 720, 480, 240 go 3, then 2, then skip 1 and 0, and give 2.
        for (int i = supportedSizes.size() - 1; i >= 0; i--) {
            if (supportedSizes.get(i).height <= 640) {
                optimalSize = i;
            }
        }
        return optimalSize;
    }

    /**
     * A granted permission is recorded first, which replaces any stored never-ask-again. A status
     * that is still never-ask-again goes to Utils.checkNeverAskPermissions; otherwise the camera
     * is set up or the system request is made.
     */
    private void checkPermissions() {
        if (PermissionsUtils.cameraPermissionCheck(getActivity())) {
            getUserSessionManager().setPermissionStatus("camerapermissionstatus", Constants.PERMISSION_GRANTED);

        }
        if (getUserSessionManager().getPermissionStatus("camerapermissionstatus") == Constants.PERMISSION_NEVER_ASK_AGAIN) {
            Utils.checkNeverAskPermissions(getActivity());
        } else {
            if (PermissionsUtils.cameraPermissionCheck(getActivity())) {
                initViews();
            } else {
                checkNativePermissions();
            }
        }
    }

    /**
     * Returns false for a null state, or when an activity is attached and the device reports no
     * flash feature.
     */
    private boolean isWorkedFlashFeature(String state) {
        if (state == null) return false;
        try {
            if (getActivity() != null && !(getActivity().getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)))
                return false;
            else {
                // Matches when any supported mode string contains state; a null mode list throws
                // inside the try, which prints the exception and ends as false.
                List<String> supportedFlash = mCamera.getParameters().getSupportedFlashModes();
                for (String s : supportedFlash) {
                    if (s.contains(state)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reports whether FOCUS_MODE_AUTO is supported, which initViews uses to decide whether
     * setAutoFocus may run; a null list means no.
     */
    private boolean isSupportFocus() {
        List<String> supportedFocus = mCamera.getParameters().getSupportedFocusModes();
        if (supportedFocus != null) {
            if (supportedFocus.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Setting mCamera to null makes later calls do nothing, so onStop and then onDestroyView can
     * both call this.
     */
    public void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
            System.gc();
        }
    }

    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    @Override
    public void takePhoto(final SendNewActivity.OnPhotoTakedListener onPhotoTakedListener) {
        if (mCamera != null) {
            mCamera.startPreview();
            // The restarted preview is needed because the camera stops previewing after a capture.
            // PhotoCallBack is passed as the JPEG callback, with no shutter or raw callbacks.
            mCamera.takePicture(null, null, new PhotoCallBack(getActivity(), new TakePhotoInterface() {
                @Override
                public void onSuccess(Bitmap result) {
                    // The bitmap is stored before the listener fires, so getTakedPhoto already
                    // returns it inside photoTaked; a null result notifies nobody.
                    if (result != null) {
                        setTakedPhoto(result);
                        if (onPhotoTakedListener != null)
                            onPhotoTakedListener.photoTaked();
                    }
                }
            }));

        }
    }

    @Override
    public void retake() {
        if (mCamera != null) {
            // Restarting the preview is enough to retake, because the camera stops previewing
            // after takePicture.
            mCamera.startPreview();
        }
    }

    @Override
    public void close() {

    }

    public Bitmap getTakedPhoto() {
        return photo;
    }

    public void setTakedPhoto(Bitmap photo) {
        this.photo = photo;
    }

    public void stopCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }

    public void startCameraPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    private void checkNativePermissions() {
        if (PermissionsUtils.cameraPermissionCheck(getActivity())) {
            initViews();
        } else {
            PermissionsUtils.requestCameraPermission(getActivity());
        }
    }

    /**
     * A rationale outcome records denied, and a missing permission without a rationale records
     * never-ask-again; both finish the host activity. A granted permission sets up the camera and
     * then records granted.
     */
    private void setcameraPermissionStatus(String permission) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            sessionManager.setPermissionStatus("camerapermissionstatus", Constants.PERMISSION_DENIED);
            getActivity().finish();
            Log.i("PERMISSION", " Denied " + permission);
        } else if (ActivityCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
            Log.i("PERMISSION", " allowed " + permission);
            initViews();
            sessionManager.setPermissionStatus("camerapermissionstatus", Constants.PERMISSION_GRANTED);

        } else {
            sessionManager.setPermissionStatus("camerapermissionstatus", Constants.PERMISSION_NEVER_ASK_AGAIN);
            getActivity().finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 101 is matched as the code of the camera permission request; a cancelled request's empty
        // arrays change nothing.
        if (requestCode == 101 && grantResults.length > 0) {
            setcameraPermissionStatus(permissions[0]);
        }
    }

    private void setAutoFocus() {
        Log.e("auto ", "focus before");
        try {
            mCamera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    // Each pass cancels itself when done; the preview is restarted only when the
                    // camera is in continuous-picture mode.
                    camera.cancelAutoFocus();
                    if (camera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        camera.getParameters().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                        Log.e("auto ", "focus---");
                        camera.startPreview();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
