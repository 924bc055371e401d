/*
 * Builds a counter-based one-time code. The moving factor becomes an 8-byte big-endian message and
 * the hex secret becomes raw key bytes. Both are passed to getDyKey together with 10 to the power
 * of digits and the digit count.
 */
package token;

import android.content.Context;

import com.quadalor.apollon.armor.SecurePay;

public class HotpToken implements TokenSource {
    public String secretHex;

    public long movingFactor;

    public int digits;

    /**
     * Indexed by digits, so digits must be 0 to 8; for example, 6 selects 1000000.
     */
    public static final int[] powersOfTen = { 1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000 };

    public HotpToken(String secretHex, long movingFactor, int digit) {
        this.secretHex = secretHex;
        this.movingFactor = movingFactor;
        this.digits = digit;
    }

    public static byte[] hexToBytes(String hexStr) {
        // Two hex characters make each byte, and an odd trailing character is dropped. parseInt
        // yields 0 to 255 and the cast wraps, so ff becomes -1.
        byte ret[] = new byte[hexStr.length() / 2];
        for (int i = 0; i < ret.length; i++) {
            String hex = hexStr.substring(i * 2, 2 + i * 2);
            ret[i] = (byte) Integer.parseInt(hex, 16);
        }
        return ret;
    }

    @Override
    public String generateToken(Context context) {
        byte[] msg = new byte[8];
        long value = movingFactor;
        // Big-endian: a movingFactor of 258 gives the bytes 00 00 00 00 00 00 01 02.
        for (int i = 7; i >= 0; i--) {
            byte b = (byte) (value & 0xFF);
            msg[i] = b;
            value >>= 8;
        }
        SecurePay securePay = SecurePay.getInstance();
        byte[] secret = hexToBytes(secretHex);
        return securePay.getDyKey(secret, msg, powersOfTen[digits], digits);
    }

    public void setMovingFactor(long movingFactor) {
        this.movingFactor = movingFactor;
        new StringBuilder().append("+++++++++HotpToken movingFactor is ").append(this.movingFactor);
    }
}
