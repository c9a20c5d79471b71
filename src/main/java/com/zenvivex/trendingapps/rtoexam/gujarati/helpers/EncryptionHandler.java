/*
 * Static AES helpers working on Base64 text. One ECB pair encrypts and decrypts with a
 * caller-supplied key string, and a CBC decrypt takes input that carries its own key and IV.
 * Failures are logged to Crashlytics rather than thrown.
 */
package com.zenvivex.trendingapps.rtoexam.gujarati.helpers;

import android.util.Base64;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zenvivex.trendingapps.rtoexam.gujarati.utils.Utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionHandler {

    /**
     * Returns null for null or empty input; otherwise returns the raw bytes of the unwrapped
     * Base64 text.
     */
    public static byte[] getDecodedBytes(String str) {
        if (Utils.isNullOrEmpty(str)) {
            return null;
        }
        byte[] decodeBytes = Base64.decode(str, Base64.NO_WRAP);
        return decodeBytes;
    }

    public static String encrypt(String txt, String key) {
        byte[] encdata = new byte[0];
        try {
            // Key bytes use the platform default charset and must total 16, 24 or 32. Otherwise
            // the failure is logged and the Base64 of zero bytes, an empty string, is returned.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            encdata = cipher.doFinal(txt.getBytes());
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return Base64.encodeToString(encdata, Base64.NO_WRAP);
    }

    // Input format: base64(key):base64(ciphertext):base64(iv)
    public static String decrypt(String txt) {
        if (Utils.isNullOrEmpty(txt)) {
            return "";
        }

        // Segments after the third are ignored. Fewer than three segments give an empty result.
        String[] parts = txt.split(":");

        if (parts.length < 3) {
            return "";
        }

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            byte[] rawKey = Base64.decode(parts[0], Base64.NO_WRAP);
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");

            byte[] iv = Base64.decode(parts[2], Base64.NO_WRAP);
            // Only the first block-size bytes of the decoded IV are used, 16 for AES. A shorter IV
            // throws and the method returns "".
            IvParameterSpec ivSpec = new IvParameterSpec(iv, 0, cipher.getBlockSize());

            byte[] encrypted = Base64.decode(parts[1], Base64.NO_WRAP);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);
            return new String(cipher.doFinal(encrypted));
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }

        return "";
    }

    public static String decrypt(String txt, String key) {
        byte[] decdata = new byte[0];
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(), "AES"));
            // Any failure, such as a wrong key or bad padding, leaves decdata empty, so the result
            // is an empty string.
            decdata = cipher.doFinal(Base64.decode(txt, Base64.NO_WRAP));
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        return new String(decdata);
    }
}
