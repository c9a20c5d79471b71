// Stand-in for the app's API server: encodes the fields the app passes through EncryptionHandler.decrypt.
package host;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The protocol's field encoding: base64(key):base64(AES/CBC/PKCS5Padding ciphertext):base64(iv),
 * with a fresh random 16-byte key and iv for every value (java.util.Base64 standard, no wrap).
 */
final class FieldCipher {

    private static final SecureRandom RANDOM = new SecureRandom();

    private FieldCipher() {
    }

    /**
     * Null or empty stays "" (the app's decrypt turns "" into "", so optional fields stay empty).
     */
    static String encrypt(String plain) {
        if (plain == null || plain.isEmpty()) {
            return "";
        }
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        RANDOM.nextBytes(key);
        RANDOM.nextBytes(iv);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            Base64.Encoder encoder = Base64.getEncoder();
            return encoder.encodeToString(key) + ":" + encoder.encodeToString(encrypted) + ":" + encoder.encodeToString(iv);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES/CBC/PKCS5Padding unavailable", e);
        }
    }
}
