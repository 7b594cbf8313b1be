/*
 * Stand-in for the face liveness engine's SDK (com.baidu.idl.face.platform): holds the config.
 * Its licence check stays in force: no licence ships with the app and none is made, so the
 * stand-in never verifies one and the engine is never initialised.
 */
package com.baidu.idl.face.platform;

import android.content.Context;

public class FaceSDKManager {

    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private FaceConfig faceConfig = new FaceConfig();

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    /** Refuses every licence: the engine stays uninitialised. */
    public void initialize(Context context, String licenseId, String licenseFileName) {
    }

    public boolean isInitialized() {
        return false;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }
}
