/*
 * Encrypts and decrypts payloads with AesCipher, keyed by the network key that AppState returns on
 * every call, taken as UTF-8 bytes. encryptString emits Base64 of a 16-character random IV string,
 * then a KeyDeriver block built from key and content, then the ciphertext. decryptString takes the
 * IV from the first 16 decoded bytes and the ciphertext from offset 48. The byte-array methods
 * expect a 16-byte IV followed directly by ciphertext, and they pass the plaintext through
 * ByteCodec.
 */
package com.elvador.utils;

import android.util.Base64;

import java.util.Arrays;
import java.util.UUID;

import app.AppState;
import security.crypto.AesCipher;
import security.crypto.util.ByteMixer;
import security.crypto.util.KeyDeriver;

public class CryptoUtils {

    /**
     * Returns "" for null input, for any decoding or decryption exception, and when AesCipher
     * returns null. Decoded input shorter than 48 bytes makes copyOfRange throw, which also yields
     * "". The plaintext is turned into text with the platform default charset.
     */
    public static String decryptString(String str) {
        if (str != null) {
            try {
                byte[] strByte = Base64.decode(str, Base64.NO_WRAP);
                byte[] ivBytes = Arrays.copyOfRange(strByte, 0, 16);
                strByte = Arrays.copyOfRange(strByte, 48, strByte.length);
                byte[] resultResponse = AesCipher.decrypt(getAesKey().getBytes("utf-8"), ivBytes, strByte);
                if (resultResponse != null) {
                    return new String(resultResponse);
                }
            } catch (Exception e) {

            }
        }
        return "";
    }

    /**
     * Exceptions reach the caller here, unlike in decryptString; null input or a null cipher
     * result gives "".
     */
    public static String decryptBytesToString(byte[] responses) throws Exception {
        if (responses != null) {
            byte[] ivBytes = Arrays.copyOfRange(responses, 0, 16);
            responses = Arrays.copyOfRange(responses, 16, responses.length);
            byte[] bytes = AesCipher.decrypt(getAesKey().getBytes("utf-8"), ivBytes, responses);
            if (bytes != null) {
                return ByteCodec.decodeToString(bytes);
            }
        }
        return "";
    }


    /**
     * Returns null, not an empty array, for null input or a null cipher result.
     */
    public static byte[] decryptBytes(byte[] responses) throws Exception {
        if (responses != null) {
            byte[] ivBytes = Arrays.copyOfRange(responses, 0, 16);
            responses = Arrays.copyOfRange(responses, 16, responses.length);
            byte[] bytes = AesCipher.decrypt(getAesKey().getBytes("utf-8"), ivBytes, responses);
            if (bytes != null) {
                return ByteCodec.decodeToBytes(bytes);
            }
        }
        return null;
    }


    private static String getAesKey() {
        return AppState.getInstance().getNetKey();
    }


    public static String encryptString(String content) {
        if (content != null) {
            // The first 16 characters of a random UUID serve as the IV. They are ASCII, so they
            // are exactly 16 bytes, and they are written in clear at the front of the output.
            String pSign = randomKey();
            try {
                byte[] bytes = AesCipher.encrypt(getAesKey(), pSign, content.getBytes("utf-8"));
                byte[] nSignKey = KeyDeriver.deriveKey(getAesKey(), content);
                byte[] psignBytes = pSign.getBytes();
                byte[] aByte = ByteMixer.combine(psignBytes, nSignKey);
                byte[] resultEncode = ByteMixer.combine(aByte, bytes);
                return new String(Base64.encode(resultEncode, Base64.NO_WRAP));
            } catch (Exception e) {
            }
        }
        return "";
    }

    private static String randomKey() {
        return UUID.randomUUID().toString().substring(0,16);
    }
}
