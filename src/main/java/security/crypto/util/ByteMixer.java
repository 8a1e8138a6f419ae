/*
 * Concatenates two arrays into a new one and leaves both inputs unchanged. For example, 3 and 5
 * bytes give 8.
 */
package security.crypto.util;

public class ByteMixer {

    /**
     * Returns a followed by b.
     */
    public static byte[] combine(byte[] a, byte[] b) {
        byte[] result = new byte[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
