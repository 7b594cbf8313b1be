package com.telrelix.baiyunuser.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import shared.app.lock.common.event.CheckRealNameEvent;

/**
 * STAND-IN for the WeChat host app's side of the real-name step, which cannot be reached here.
 * RegisterActivity opens this screen (request code 1002) with the phone and the face reference the
 * server's face compare gave; the host's answer would come back here and be posted as
 * CheckRealNameEvent, on which RegisterActivity asks the server for the result. With no host app,
 * the step answers at once: done with a face reference, cancelled without.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean done = !TextUtils.isEmpty(getIntent().getStringExtra("phone"))
                && !TextUtils.isEmpty(getIntent().getStringExtra("img"));
        setResult(done ? RESULT_OK : RESULT_CANCELED);
        if (done) {
            EventBus.getDefault().post(new CheckRealNameEvent());
        }
        finish();
    }
}
