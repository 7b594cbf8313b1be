package app.base.common.core.helper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {

    /** Pictures and records of the cameras go to the app's own folder on the external storage. */
    public static File getSaveDir(Context context) {
        // getExternalFilesDir belongs to this app, so writing to it needs no storage permission.
        File dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM), "camera");
        // mkdirs also returns false when the folder already exists, so its result cannot tell a
        // failure and is not read.
        dir.mkdirs();
        return dir;
    }

    /** Serial, channel and the time to the millisecond, e.g. "D01_1_20260115083000123". */
    public static String getFileBaseName(String deviceSerial, int cameraNo) {
        // A new SimpleDateFormat is made on every call because the class is not thread-safe. Two
        // calls for the same channel in the same millisecond give the same name.
        return deviceSerial + "_" + cameraNo + "_" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
    }

    public static void saveBitmap(Bitmap bitmap, String filePath) throws IOException {
        FileOutputStream out = new FileOutputStream(filePath);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            // The stream is closed even when compress throws. The JPEG quality is 90 of 100.
            out.close();
        }
    }
}
