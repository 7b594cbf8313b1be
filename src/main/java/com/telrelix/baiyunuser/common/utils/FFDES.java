/*
 * DES in ECB mode with no padding, keyed by the first 8 UTF-8 bytes of a string. encrypt and
 * decrypt print the stack trace of any failure and return null, which includes input whose length
 * is not a multiple of 8.
 */
package com.telrelix.baiyunuser.common.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class FFDES {

    private final static String TAG = "FFDES";

    public static byte[] encrypt(byte[] bt, String key) {
        byte[] bt2 = null;
        try {
            Cipher encryptCipher = Cipher
                    .getInstance("DES/ECB/NoPadding");
            encryptCipher.init(Cipher.ENCRYPT_MODE, getSecretKeySpec(key));
            bt2 = encryptCipher.doFinal(bt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bt2;

    }

    public static byte[] decrypt(byte[] bt, String key){
        byte[] bt2 = null;
        try {
            Cipher decryptCipher = Cipher
                    .getInstance("DES/ECB/NoPadding");
            decryptCipher.init(Cipher.DECRYPT_MODE, getSecretKeySpec(key));
            bt2 = decryptCipher.doFinal(bt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bt2;
    }


    private static SecretKeySpec getSecretKeySpec(String keyStr){
        SecretKeySpec spec = null;
        try {
            byte[] bt = keyStr.getBytes("UTF-8");
            //des仅需要8位key
            byte[] key = new byte[8];
            // Shorter keys are filled with zero bytes (a 5-byte string leaves 3 zeros), and longer
            // ones are cut at 8.
            System.arraycopy(bt, 0, key, 0, Math.min(bt.length, 8));
            spec = new SecretKeySpec(key, "DES");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return spec;
    }

}
