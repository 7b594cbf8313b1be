/*
 * Runs the face liveness capture screen and reports its outcome to the caller: it initialises the
 * face SDK with the bundled licence, then, when the liveness checks end, sends back the best
 * captured image as a base64 string on success or cancels on a timeout.
 */
package com.telrelix.baiyunuser.modules.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import lib.common.core.data.remote.face.FaceLicense;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;

import java.util.HashMap;

/**
 * 离线人脸检测 人脸采集
 */
public class FaceActivity extends FaceLivenessActivity {

    @Override
    public void finish() {
        super.finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FaceSDKManager.getInstance().initialize(this, FaceLicense.LICENSE_ID, FaceLicense.LICENSE_FILE);

    }


    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                        HashMap<String, String> base64ImageMap) {
        // Only OK with mIsCompletion set returns data, under the extra key base64 with RESULT_OK;
        // the three timeout statuses show a toast and cancel, and any other status leaves the
        // screen open.
        super.onLivenessCompletion(status, message, base64ImageMap);

        if (status == FaceStatusEnum.OK && mIsCompletion) {
            String base64 = base64ImageMap.get("bestImage0");
            Intent intent = new Intent();
            intent.putExtra("base64", base64);
            setResult(RESULT_OK, intent);
            finish();
        }else if(status == FaceStatusEnum.Error_DetectTimeout ||
                status == FaceStatusEnum.Error_LivenessTimeout ||
                status == FaceStatusEnum.Error_Timeout) {
            Toast.makeText(this,"采集超时 请重试",Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        }

    }

}
