/*
 * Stand-in for the face liveness engine's capture screen (com.baidu.idl.face.platform.ui). It
 * shows the action asked for and, once resumed, captures nothing without an initialised engine
 * (FaceSDKManager verifies no licence): it ends in Error_DetectTimeout.
 */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.HashMap;

public class FaceLivenessActivity extends Activity {

    protected boolean mIsCompletion = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tips = new TextView(this);
        tips.setText(FaceSDKManager.getInstance().getFaceConfig().getLivenessTypeList().contains(LivenessTypeEnum.Eye)
                ? "请眨眨眼" : "请正对屏幕");
        setContentView(tips);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!FaceSDKManager.getInstance().isInitialized()) {
            onLivenessCompletion(FaceStatusEnum.Error_DetectTimeout, "未检测到人脸", new HashMap<String, String>());
        }
    }

    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
    }
}
