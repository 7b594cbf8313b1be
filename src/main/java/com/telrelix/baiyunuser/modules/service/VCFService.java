package com.telrelix.baiyunuser.modules.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import shared.tools.log.core.output.printer.Logger;

/**
 * 通讯录同步服务: copies the phone's contacts (name and number) into the app's own vCard file,
 * files/contacts.vcf, on a background thread, then stops itself. MainActivity starts it once the
 * user is logged in and has allowed reading contacts.
 */
public class VCFService extends Service {

    private static final String FILE_NAME = "contacts.vcf";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.info("同步通讯录:" + writeContacts() + "条");
                } catch (IOException | SecurityException e) {
                    Logger.error("同步通讯录失败", e.toString());
                }
                stopSelf();
            }
        }).start();
        return START_NOT_STICKY;
    }

    private int writeContacts() throws IOException {
        String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        int count = 0;
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                columns, null, null, null);
             Writer out = new OutputStreamWriter(new FileOutputStream(new File(getFilesDir(), FILE_NAME)),
                     StandardCharsets.UTF_8)) {
            while (cursor != null && cursor.moveToNext()) {
                out.write("BEGIN:VCARD\r\nVERSION:3.0\r\nFN:" + cursor.getString(0)
                        + "\r\nTEL;TYPE=CELL:" + cursor.getString(1) + "\r\nEND:VCARD\r\n");
                count++;
            }
        }
        return count;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
