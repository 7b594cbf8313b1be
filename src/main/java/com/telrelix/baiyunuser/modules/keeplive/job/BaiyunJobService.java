/*
 * Handles each scheduled job by posting its parameters to a Handler. The Handler finishes the job,
 * asking for a reschedule, and starts KeepAliveLauncher when the settings call for keeping alive.
 * onStartJob returns true, so the job stays running until the handler calls jobFinished. onStopJob
 * removes any pending message, so a stopped job is never finished afterwards.
 */
package com.telrelix.baiyunuser.modules.keeplive.job;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.core.main.data.manager.KeepAliveLauncher;
import shared.app.lock.common.util.SettingsManager;
import shared.tools.log.core.output.printer.Logger;

public class BaiyunJobService extends JobService {

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Logger.log("BaiyunJobService----handleMessage");
            JobParameters params = (JobParameters) msg.obj;
            // Passing true asks JobScheduler to reschedule the job under its back-off policy.
            jobFinished(params, true);
            if (SettingsManager.getInstance().shouldKeepAlive(getApplicationContext())) {
                KeepAliveLauncher.launch(BaiyunJobService.this);
            }
            return true;
        }
    });

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Logger.log("BaiyunJobService----onStartJob");
        Message message = Message.obtain();
        message.obj = jobParameters;
        handler.sendMessage(message);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Logger.log("BaiyunJobService----onStopJob");
        handler.removeCallbacksAndMessages(null);
        // Returning false asks for no reschedule of a job the system stopped.
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only matters if the service is also started with startService; the system then recreates
        // it after killing it.
        return START_STICKY;
    }

}
