/*
 * Computes the lowercase hex MD5 of a file's bytes, using one MessageDigest shared by every
 * caller.
 */
package com.elvador.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    /**
     * Maps a 4-bit value from 0 to 15 to its lowercase hex digit.
     */
    protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    /**
     * Stays null only when the platform lacks MD5. It ends every md5File call reset, by digest()
     * on success and by reset() on failure.
     */
    protected static MessageDigest digest = null;
    static {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            DebugLog.logDebug("初始化失败，MessageDigest不支持MD5Util。");
        }
    }

    private static void appendHex(byte b, StringBuffer sb) {
        // Splits a byte into its high and low nibbles. Masking before the shift keeps sign
        // extension out: byte -1 (0xff) gives (0xf0 >> 4) = 15 and 0x0f = 15, written "ff".
        sb.append(hexDigits[(b & 0xf0) >> 4]).append(hexDigits[b & 0x0f]);
    }

    private static String toHex(byte bytes[]) {
        return toHex(bytes, 0, bytes.length);
    }

    private static String toHex(byte bytes[], int start, int len) {
        StringBuffer sb = new StringBuffer(len * 2);
        int end = start + len;
        for (int i = start; i < end; i++) {
            appendHex(bytes[i], sb);
        }
        return sb.toString();
    }

    /**
     * Returns null when the file cannot be read to its end.
     */
    public static String md5File(File file) {
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop.
            while ((len = in.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Drops the bytes read so far, so the next file's hash starts clean.
            digest.reset();
            return null;
        }
        // digest() returns the 16-byte hash and resets the shared digest, so the result is always
        // 32 hex characters.
        return Md5Util.toHex(digest.digest());
    }
}
