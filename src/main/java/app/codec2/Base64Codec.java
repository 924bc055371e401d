/*
 * Encodes and decodes standard Base64 through android.util.Base64; encoded strings have no line
 * breaks.
 */
package app.codec2;

import android.util.Base64;

public class Base64Codec {

    /**
     * Base64编码
     */
    public static String encode(byte[] result) {
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }


    /**
     * Base64解码
     */
    public static byte[] decode(String encoderText) {
        return Base64.decode(encoderText, Base64.NO_WRAP);
    }
}
