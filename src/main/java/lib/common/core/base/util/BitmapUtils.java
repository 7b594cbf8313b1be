package lib.common.core.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Face images: decoded from the liveness engine's base64, read from files, and read out as the
 * RGBA bytes FaceDetector.detectface takes.
 */
public class BitmapUtils {

    public static Bitmap decodeBase64(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** The top-left width x height pixels, row by row, 4 bytes each: R, G, B, A. */
    public static byte[] toPixelBytes(Bitmap bitmap, int width, int height) {
        int[] colors = new int[width * height];
        bitmap.getPixels(colors, 0, width, 0, 0, width, height);
        byte[] bytes = new byte[colors.length * 4];
        for (int i = 0; i < colors.length; i++) {
            bytes[i * 4] = (byte) (colors[i] >> 16);
            bytes[i * 4 + 1] = (byte) (colors[i] >> 8);
            bytes[i * 4 + 2] = (byte) colors[i];
            bytes[i * 4 + 3] = (byte) (colors[i] >>> 24);
        }
        return bytes;
    }
}
