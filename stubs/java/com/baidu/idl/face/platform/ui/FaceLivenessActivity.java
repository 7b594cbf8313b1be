/*
 * Stand-in for the face liveness engine's capture screen (com.baidu.idl.face.platform.ui). It
 * shows the action asked for and, once resumed, "captures" the frame FaceSDKManager was given
 * and hands it to onLivenessCompletion as base64 (PNG) under "bestImage0", as the real engine
 * hands its best frame.
 * No frame (no face in view) or no initialised engine ends in Error_DetectTimeout.
 */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.io.ByteArrayOutputStream;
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
        if (mIsCompletion) {
            return;
        }
        Bitmap frame = FaceSDKManager.getInstance().getCameraFrame();
        HashMap<String, String> images = new HashMap<>();
        if (frame == null || !FaceSDKManager.getInstance().isInitialized()) {
            onLivenessCompletion(FaceStatusEnum.Error_DetectTimeout, "未检测到人脸", images);
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        images.put("bestImage0", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        mIsCompletion = true;
        onLivenessCompletion(FaceStatusEnum.OK, "活体检测成功", images);
    }

    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
    }
}
