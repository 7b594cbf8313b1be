/*
 * A JobIntentService whose onHandleWork ignores every intent it receives.
 */
package com.telrelix.baiyunuser.modules.keeplive.job;

import android.content.Intent;

import androidx.core.app.JobIntentService;

public class MyService extends JobIntentService {

    @Override
    protected void onHandleWork(Intent intent) {

    }
}
