/*
 * Unlocks the app offline by matching a live face against a stored face template. onCreate first
 * checks that the last login is under 15 days old and that a template exists; if not,
 * verifyAccount asks the server and logs the user out on success. Otherwise it configures the face
 * SDK and starts FaceActivity, whose base64 image onActivityResult turns into features and scores
 * against the template. A match opens MainActivity in a fresh task; a miss, cancel or error shows
 * a dialog that either recreates this screen to try again or falls back to verifyAccount.
 */
package com.telrelix.baiyunuser.modules.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import shared.app.lock.common.callback.RequestCallback;
import shared.app.lock.common.config.ApiUrls;
import lib.core.app.common.config.TimeConstants;
import lib.common.core.base.util.BitmapUtils;
import shared.app.lock.common.util.SettingsManager;
import shared.app.lock.common.util.UserSession;
import base.app.core.net.http.request.HttpRequest;
import shared.tools.log.core.output.printer.Logger;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.bellator.testncnn.FaceDetector;
import com.telrelix.baiyunuser.R;
import com.telrelix.baiyunuser.app.BaiyunApplication;
import com.telrelix.baiyunuser.common.entity.Account;
import com.telrelix.baiyunuser.common.entity.Response;
import com.telrelix.baiyunuser.common.ui.BaseToolbarActivity;
import com.telrelix.baiyunuser.modules.main.ui.MainActivity;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class FaceLoginActivity extends BaseToolbarActivity{
    /**
     * Created in onCreate and used both to extract features and to score them.
     */
    private FaceDetector faceDetector;
    /**
     * Reference template read in onCreate; null or empty sends the user to verifyAccount instead
     * of the face check.
     */
    private float[] offlineFeatures;
    private ImageView faceImageView;
    /**
     * Built on the first failure and reused by showRetryDialog.
     */
    private AlertDialog alertDialog;

    /**
     * Restarts a screen so its onCreate runs again: recreate() where the platform offers it,
     * otherwise finishing and relaunching with the same intent; for this screen that starts a
     * fresh face capture.
     */
    public static void recreateActivity(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            activity.recreate();
        } else {
            activity.finish();
            activity.startActivity( activity.getIntent() );
        }
    }

    /**
     * Posts the account's phone to the verify endpoint with the session token and user id. Code
     * 0000 logs out; any other code or a network error shows a message and finishes this screen.
     * With no account in the session nothing is sent and the screen stays as it is.
     */
    private void verifyAccount() {
        final Map<String, Object> params = new HashMap<>(2);
        Account account=UserSession.getInstance().getAccount();
       if (account!=null){
           params.put("phone", account.phone);
           HttpRequest apiClient = new HttpRequest(
                   UserSession.getInstance().getToken(), UserSession.getInstance().getUserId());
           apiClient.post(ApiUrls.ACCOUNT_VERIFY, params, new RequestCallback<Response<Account>>() {
               @Override
               public void onStart() {

               }

               @Override
               public void onSuccess(Response<Account> result) {
                   if (result.code.equals("0000")) {

                       logout();
                   } else {
                       Toast.makeText(FaceLoginActivity.this,result.msg,Toast.LENGTH_SHORT).show();
                       finish();
                   }
               }

               @Override
               public void onError(Throwable error) {
                   Toast.makeText(FaceLoginActivity.this,"网络连接失败",Toast.LENGTH_SHORT).show();
                   finish();
               }

           });
       }



    }

    /**
     * Clears the session account and resets the login time to 0; the new-task and clear-task flags
     * leave LoginActivity as the only screen in the stack.
     */
    public void logout() {
        Logger.log("clearUser:");
        UserSession.getInstance().setAccount(null);
        UserSession.getInstance().setLoginTime(0L);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(FaceLoginActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();

    }


    /**
     * 配置离线识别参数
     */
    private void configureFaceSdk() {
        // Overwrites the shared BaiyunApplication liveness settings, replacing any earlier list
        // with the single Eye action, then copies them and the thresholds below into the SDK
        // config; onCreate calls this just before launching FaceActivity so the SDK holds these
        // values when capture starts.
        BaiyunApplication.livenessRandom = true;

        BaiyunApplication.livenessTypeList.clear();
        BaiyunApplication.livenessTypeList.add(LivenessTypeEnum.Eye);


        FaceConfig faceConfig = FaceSDKManager.getInstance().getFaceConfig();

        // 设置活体动作
        faceConfig.setLivenessTypeList(BaiyunApplication.livenessTypeList);
        // 设置动作活体是否随机
        faceConfig.setLivenessRandom(BaiyunApplication.livenessRandom);
        // 模糊度
        faceConfig.setBlurnessValue(0.5f);
        // 光照
        faceConfig.setBrightnessValue(40f);
        // 裁剪人脸大小
        faceConfig.setCropFaceValue(400);
        // 人脸yaw,pitch,row 角度
        faceConfig.setHeadPitchValue(10);
        faceConfig.setHeadRollValue(10);
        faceConfig.setHeadYawValue(10);
        // 最小检测人脸
        faceConfig.setMinFaceSize(100);
        // 人脸遮挡范围
        faceConfig.setNotFaceValue(0.6f);
        // 人脸光照遮挡范围
        faceConfig.setOcclusionValue(0.6f);

        // 是否进行质量检测
        faceConfig.setCheckFaceQuality(true);
        faceConfig.setFaceDecodeNumberOfThreads(2);

        FaceSDKManager.getInstance().setFaceConfig(faceConfig);
    }

    //离线比对
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 matches the launch in onCreate. A cancelled capture or missing data skips
        // the comparison and drops straight to the retry dialog; so does any exception in pixel
        // conversion, detection or scoring, which is only logged.
        if (requestCode == 3) {
            if(resultCode==RESULT_OK && data!=null){
                Logger.log("开始比对");
                String path = data.getStringExtra("base64");
                Toast.makeText(this,"开始离线人脸比对 请稍后",Toast.LENGTH_SHORT).show();
                // s marks the start time for the two elapsed-time debug logs.
                long s = System.currentTimeMillis();
                Bitmap bitmap = BitmapUtils.decodeBase64(path);
                try {
                    byte[] pixels = BitmapUtils.toPixelBytes(bitmap, bitmap.getWidth(), bitmap.getHeight());
                    // 检测人脸
                    float[] features = faceDetector.detectface(pixels, bitmap.getWidth(), bitmap.getHeight());
                    Logger.debug("耗时：" + (System.currentTimeMillis() - s));
                    Logger.debug(features.length + "特征值：", Arrays.toString(features));
                    boolean equal = compareFeatures(features, offlineFeatures);
                    Logger.debug("比对耗时："+(System.currentTimeMillis()-s));
                    // On a match the face-login counter goes up by one and MainActivity replaces
                    // the whole task; the return skips the retry dialog.
                    if(equal){
                        Toast.makeText(FaceLoginActivity.this,"离线人脸识别成功",Toast.LENGTH_SHORT).show();
                        int loginCount=SettingsManager.getInstance().getFaceLoginCount(FaceLoginActivity.this);
                        SettingsManager.getInstance().setFaceLoginCount(FaceLoginActivity.this,(loginCount+1));
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setClass(FaceLoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }
                } catch (Exception e) {
                    Logger.error("离线人脸比对异常："+e);
                }
            }
            showRetryDialog();

        }
    }

    /**
     * 特征比对
     */
    public boolean compareFeatures(float[] f1, float[] f2) {
        // The score must be strictly greater than 0.75: exactly 0.75 fails, 0.76 passes.
        double score = faceDetector.compareface(f1, f2);
        Logger.log("离线比对分数" + score);
        return score>0.75;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_login);
        titleView.setText("离线登录");
        faceDetector=new FaceDetector();
        offlineFeatures=SettingsManager.getInstance().getOfflineFeatures(FaceLoginActivity.this);
        //分隔天数 计算
        long sub=System.currentTimeMillis()-UserSession.getInstance().getLoginTime();
        if (sub/TimeConstants.MILLIS_PER_DAY>=15){
            Toast.makeText(FaceLoginActivity.this,"您已离线15天，请重新登录",Toast.LENGTH_SHORT).show();
            verifyAccount();
        }else if (offlineFeatures==null || offlineFeatures.length==0){
            Toast.makeText(FaceLoginActivity.this,"没有离线人脸数据，请重新登录",Toast.LENGTH_SHORT).show();
            verifyAccount();
        }else {
            //1:检测
            configureFaceSdk();
            // Only this branch starts a capture; the other two rely on verifyAccount to move on.
            startActivityForResult(new Intent(FaceLoginActivity.this,
                    FaceActivity.class), 3);
        }


        // The cached face photo is read from a file named by the account id in the cache
        // directory; any failure, including a missing account, is only logged and leaves the image
        // empty.
        faceImageView=findViewById(R.id.img_face);
        try {
            Bitmap bitmap= BitmapUtils.loadBitmap(getCacheDir() + File.separator + UserSession.getInstance().getAccount().id);
            faceImageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    private void showRetryDialog() {
        // Built once and kept; dismissing before show makes repeated failures reuse the single
        // dialog rather than stack. Yes recreates this screen for a new capture, No runs
        // verifyAccount; being cancelable, back closes it with neither.
        if (alertDialog==null){
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("离线人脸识别失败");
            dialog.setMessage("是否重试离线识别");
            dialog.setPositiveButton("是", (dialogInterface, which) -> recreateActivity(FaceLoginActivity.this));
            dialog.setNegativeButton("否", (dialogInterface, which) -> {
                verifyAccount();
                dialogInterface.dismiss();
            });
            alertDialog = dialog.create();
            alertDialog.setCancelable(true);
        }
        alertDialog.dismiss();
        alertDialog.show();
    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow logs out instead of going back.
        switch (item.getItemId()){
            case android.R.id.home:
                logout();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }


}
