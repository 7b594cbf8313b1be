package com.telrelix.baiyunuser.app;

import android.app.Application;
import android.text.TextUtils;

import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.hikvision.security.hikkanmobilesdk.api.IHikkanCallback;
import com.hikvision.security.hikkanmobilesdk.api.impl.HikkanOpenSDK;
import com.talnolin.mis.ffair.util.log.FFCrashLogManager;
import com.telrelix.baiyunuser.R;
import com.telrelix.baiyunuser.common.entity.DaoMaster;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import shared.app.lock.common.config.ApiUrls;
import shared.app.lock.common.util.UserSession;
import shared.tools.log.core.output.printer.Logger;

public class BaiyunApplication extends Application {

    /** The face liveness actions FaceActivity asks for, set by the screen that opens it. */
    public static List<LivenessTypeEnum> livenessTypeList = new ArrayList<>();
    public static boolean livenessRandom;

    /** The server's time from its last answer, or null before any. */
    private Long serverTime;

    @Override
    public void onCreate() {
        super.onCreate();
        // The server's address is a setting: the string resource, or the system property that
        // runs and tests set to a server on this machine.
        ApiUrls.baseUrl = System.getProperty("baiyun.server.url", getString(R.string.server_url));
        UserSession.getInstance().init(this, DaoMaster.newDevSession(this, "baiyun.db"));
        FFCrashLogManager.getInstance().init(this);
        initCamera();
    }

    /**
     * Opens the camera SDK with the session's token, when there is one. The camera platform's
     * address is a setting like the server's: the string resource, or the system property.
     */
    public void initCamera() {
        String token = UserSession.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        String url = System.getProperty("baiyun.camera.url", getString(R.string.camera_url));
        HikkanOpenSDK.initLib(this, url, token, new IHikkanCallback() {
            @Override
            public void onSuccess(int code, Object t) {
                Logger.info("camera SDK ready");
            }

            @Override
            public void onError(int code, String msg) {
                Logger.error("camera SDK: " + msg + "(" + code + ")");
            }
        });
    }

    public Long getServerTime() {
        return serverTime;
    }

    public void setServerTime(Long serverTime) {
        this.serverTime = serverTime;
    }

    /** The channel through which a screen asks the lock service to open a door. */
    public EventBus getLockClient() {
        return EventBus.getDefault();
    }
}
