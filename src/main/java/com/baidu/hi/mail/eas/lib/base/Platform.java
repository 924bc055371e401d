/*
 * Static helpers: a per-thread 1024-char scratch buffer made lazily on each thread's first get, a
 * Class.isInstance wrapper, and a pass-through to the matcher's precomputedInternal().
 */
package com.baidu.hi.mail.eas.lib.base;

final class Platform {
    private static final ThreadLocal<char[]> DEST_TL = new ThreadLocal<char[]>() {
        @Override
        protected char[] initialValue() {
            return createBuffer();
        }

        protected char[] createBuffer() {
            return new char[1024];
        }
    };

    private Platform() {}

    static boolean isInstance(Class<?> type, Object o) {
        return type.isInstance(o);
    }

    /**
     * Returns the same array on every call from one thread, so a caller must be done with it
     * before the next use on that thread.
     */
    static char[] charBufferFromThreadLocal() {
        return DEST_TL.get();
    }

    static CharMatcher precomputeCharMatcher(CharMatcher matcherInternal) {
        return matcherInternal.precomputedInternal();
    }
}
