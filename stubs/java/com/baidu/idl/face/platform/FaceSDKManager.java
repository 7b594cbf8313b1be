/*
 * Stand-in for the face liveness engine's SDK (com.baidu.idl.face.platform): holds the config
 * and the licence, and, standing in for the camera, the frame a test or the start supplies
 * (setCameraFrame): the face the capture screen sees.
 */
package com.baidu.idl.face.platform;

import android.content.Context;
import android.graphics.Bitmap;

public class FaceSDKManager {

    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private FaceConfig faceConfig = new FaceConfig();
    private String licenseId;
    private Bitmap cameraFrame;

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String licenseId, String licenseFileName) {
        this.licenseId = licenseId;
    }

    public boolean isInitialized() {
        return licenseId != null;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }

    /** What the camera sees; null for no face in view. */
    public void setCameraFrame(Bitmap frame) {
        cameraFrame = frame;
    }

    public Bitmap getCameraFrame() {
        return cameraFrame;
    }
}
