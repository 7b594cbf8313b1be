/*
 * Reacts to screen broadcasts. When the screen goes off, an account is present and the API level
 * is 21 or higher, it schedules job id 1 to run BaiyunJobService. Screen-on and user-present
 * actions are matched but do nothing. Errors thrown by schedule are reported to Bugly instead of
 * propagating, and the result code is logged in either case.
 */
package com.telrelix.baiyunuser.modules.keeplive.onepx;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import shared.app.lock.common.util.UserSession;
import shared.tools.log.core.output.printer.Logger;

import com.telrelix.baiyunuser.modules.keeplive.job.BaiyunJobService;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 广播接收者，监听屏幕开关
 */
public class OnePxReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            Logger.log("android.intent.action.SCREEN_OFF--------------------");
            if (null != UserSession.getInstance().getAccount() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

                ComponentName javaConponent = new ComponentName(context.getPackageName(), BaiyunJobService.class.getName());
                // Latency and deadline are both 30000 ms, so the job is due 30 seconds after
                // screen off. Reusing id 1 replaces any pending job with that id rather than
                // queuing another.
                JobInfo jobInfo = new JobInfo.Builder(1, javaConponent).setMinimumLatency(30000).setOverrideDeadline(30000).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setRequiresCharging(false).setRequiresDeviceIdle(true).build();

                // This stays 0, which is JobScheduler.RESULT_FAILURE, when the scheduler is null
                // or schedule throws; a logged 1 means RESULT_SUCCESS.
                int schedule = 0;
                if (null != jobScheduler) {
                    try {
                        schedule = jobScheduler.schedule(jobInfo);
                    } catch (Exception e) {
                        CrashReport.postCatchedException(e);
                    }
                }
                Logger.log("jobScheduler.schedule = " + schedule);
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            //开屏
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            //解锁
        }
    }
}
