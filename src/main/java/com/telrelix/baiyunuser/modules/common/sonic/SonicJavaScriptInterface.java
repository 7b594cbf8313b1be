package com.telrelix.baiyunuser.modules.common.sonic;

import android.content.Intent;

/**
 * The "sonic" object BrowserActivity hands a page's scripts. The app's pages call nothing on it,
 * so it offers nothing and keeps neither the session client nor the intent it is made with.
 */
public class SonicJavaScriptInterface {

    public SonicJavaScriptInterface(SonicSessionClientImpl sessionClient, Intent intent) {
    }
}
