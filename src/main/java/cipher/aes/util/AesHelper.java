/*
 * Adapts AesCipher.decrypt to a string key and IV by encoding both as UTF-8 bytes; a null key or
 * IV throws NullPointerException before AesCipher runs.
 */
package cipher.aes.util;

import java.nio.charset.StandardCharsets;

import security.crypto.AesCipher;

public class AesHelper {

    /**
     * AES/CBC/PKCS5Padding with the key and IV as UTF-8 bytes (a 32-character key gives AES-256);
     * null on failure.
     */
    public static byte[] decrypt(String key, String iv, byte[] data) {
        return AesCipher.decrypt(key.getBytes(StandardCharsets.UTF_8), iv.getBytes(StandardCharsets.UTF_8), data);
    }
}
