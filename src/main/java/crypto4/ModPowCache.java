/*
 * Lazily computes two modular powers that share the RsaKeyParams modulus, and stores each result's
 * bytes in a static field that later calls return as-is.
 */
package crypto4;

import java.math.BigInteger;

public class ModPowCache {
    public static byte[] cachedFirst = null;
    public static byte[] cachedSecond = null;

    public static byte[] getCachedFirst() {
        if (cachedFirst != null) {
            return cachedFirst;
        }
        // toByteArray gives two's-complement big-endian bytes, so a result whose top bit is set
        // gains a leading zero byte.
        return cachedFirst = new BigInteger(RsaKeyParams.firstBase).modPow((new BigInteger(RsaKeyParams.firstExponent)), new BigInteger(RsaKeyParams.modulus)).toByteArray();
    }

    public static byte[] getCachedSecond() {
        if (cachedSecond != null) {
            return cachedSecond;
        }
        return cachedSecond = new BigInteger(RsaKeyParams.secondBase).modPow((new BigInteger(RsaKeyParams.secondExponent)), new BigInteger(RsaKeyParams.modulus)).toByteArray();
    }
}
