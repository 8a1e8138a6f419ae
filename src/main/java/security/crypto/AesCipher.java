/*
 * Encrypts or decrypts a whole buffer in one doFinal call, with a new Cipher each time, so calls
 * share no state. decrypt takes raw key and IV bytes, while encrypt takes strings and converts
 * them to UTF-8.
 */
package security.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding. The key must be 16, 24 or 32 bytes and the IV 16 bytes; any failure
 * (bad key, IV or padding) gives null.
 */
public class AesCipher {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static byte[] decrypt(byte[] key, byte[] iv, byte[] data) {
        return doFinal(Cipher.DECRYPT_MODE, key, iv, data);
    }

    /**
     * Key and IV are taken as UTF-8 bytes; the result is the ciphertext only, without the IV.
     */
    public static byte[] encrypt(String key, String iv, byte[] data) {
        return doFinal(Cipher.ENCRYPT_MODE, key.getBytes(StandardCharsets.UTF_8),
                iv.getBytes(StandardCharsets.UTF_8), data);
    }

    private static byte[] doFinal(int mode, byte[] key, byte[] iv, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // Decrypting with the wrong key usually fails the padding check and returns null, but
            // it can also return garbage bytes.
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
