/*
 * Computes HMAC-SHA256 over the UTF-8 bytes of content, keyed with the UTF-8 bytes of key, and
 * returns the 32-byte tag. A new Mac is made on every call.
 */
package security.crypto.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class KeyDeriver {

    /**
     * HMAC-SHA256 of the content under the key: always 32 bytes.
     */
    public static byte[] deriveKey(String key, String content) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
    }
}
