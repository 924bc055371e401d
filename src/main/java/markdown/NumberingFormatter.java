/*
 * Turns list positions into lowercase labels: Roman numerals for numbers from 1 up, and bijective
 * base-26 letters for zero-based indexes.
 */
package markdown;

/**
 * 有序列表的编号：第二层用小写罗马数字，更深的层用小写字母
 */
public final class NumberingFormatter {

    private static final int[] ROMAN_VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};

    private static final String[] ROMAN_SYMBOLS = {"m", "cm", "d", "cd", "c", "xc", "l", "xl", "x", "ix", "v", "iv", "i"};

    private NumberingFormatter() {
    }

    /** 1 -> "i", 4 -> "iv"; numbers below 1 stay decimal. */
    public static String toLabel(int number) {
        if (number < 1) {
            return String.valueOf(number);
        }
        StringBuilder sb = new StringBuilder();
        int rest = number;
        // Greedy over the value table, largest first; 1994 takes m, cm, xc and iv, giving
        // "mcmxciv".
        for (int i = 0; i < ROMAN_VALUES.length; i++) {
            while (rest >= ROMAN_VALUES[i]) {
                sb.append(ROMAN_SYMBOLS[i]);
                rest -= ROMAN_VALUES[i];
            }
        }
        return sb.toString();
    }

    /** 0 -> "a", 25 -> "z", 26 -> "aa". */
    public static String toIndexLabel(int index) {
        StringBuilder sb = new StringBuilder();
        // Negative indexes are treated as 0 and give "a".
        int rest = Math.max(index, 0);
        do {
            // Subtracting one after each division makes the letters count without a zero digit: 27
            // gives 'b', the rest is then 0 and gives 'a', so the label is "ab".
            sb.insert(0, (char) ('a' + rest % 26));
            rest = rest / 26 - 1;
        } while (rest >= 0);
        return sb.toString();
    }
}
