// Stand-in for com.baidu.wallet.core.utils.StringUtils (wallet SDK): amounts between fen (integer
// strings) and yuan (two decimals).
package com.baidu.wallet.core.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class StringUtils {
    private static BigDecimal parse(String s) {
        try {
            return s == null || s.trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /** "1234" fen gives "12.34"; text that is not a number counts as 0. */
    public static String fen2Yuan(String fen) {
        return parse(fen).movePointLeft(2).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** "12.34" yuan gives "1234"; text that is not a number counts as 0. */
    public static String yuan2Fen(String yuan) {
        return parse(yuan).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    /** Two decimals: "1500.0" gives "1500.00". */
    public static String formatAmount(String amount) {
        return parse(amount).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Throws NumberFormatException for text that is not a number. */
    public static float parseFloat(String s) {
        return Float.parseFloat(s == null ? "" : s.trim());
    }

    public static boolean isAmountMoreThanZero(String amount) {
        return parse(amount).signum() > 0;
    }
}
