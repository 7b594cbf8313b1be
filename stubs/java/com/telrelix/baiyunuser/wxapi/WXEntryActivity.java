package com.telrelix.baiyunuser.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import shared.app.lock.common.event.CheckRealNameEvent;

/**
 * The real-name step: RegisterActivity opens it (request code 1002) with the phone and the face
 * reference the server's face compare gave. The host app's answer comes back here and is posted
 * as CheckRealNameEvent (code 1002, the step it answers), on which RegisterActivity asks the
 * server for the result. No host app can be reached here, so the step answers at once: done with
 * a face reference, cancelled without.
 */
public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean done = !TextUtils.isEmpty(getIntent().getStringExtra("phone"))
                && !TextUtils.isEmpty(getIntent().getStringExtra("img"));
        setResult(done ? RESULT_OK : RESULT_CANCELED);
        if (done) {
            EventBus.getDefault().post(new CheckRealNameEvent(1002));
        }
        finish();
    }
}
