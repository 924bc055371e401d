package com.baidu.hi.mail.eas.lib.base;

import java.util.BitSet;

/**
 * Decides for each char whether it matches; Platform asks for a precomputed copy that answers
 * from a table instead of running the test again.
 */
abstract class CharMatcher {

    abstract boolean matches(char c);

    CharMatcher precomputedInternal() {
        final BitSet table = new BitSet(Character.MAX_VALUE + 1);
        for (int c = Character.MIN_VALUE; c <= Character.MAX_VALUE; c++) {
            if (matches((char) c)) {
                table.set(c);
            }
        }
        return new CharMatcher() {
            @Override
            boolean matches(char c) {
                return table.get(c);
            }
        };
    }
}
