package com.telrelix.baiyunuser.app;

import android.app.Application;

import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.talnolin.mis.ffair.util.log.FFCrashLogManager;
import com.telrelix.baiyunuser.R;
import com.telrelix.baiyunuser.common.entity.DaoMaster;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import shared.app.lock.common.config.ApiUrls;
import shared.app.lock.common.util.UserSession;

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
