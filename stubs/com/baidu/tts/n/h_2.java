// Stand-in for com.baidu.tts.n.h_2 (speech synthesis SDK, shortened name): a synthesis event; b() makes
// the error event for an error.
package com.baidu.tts.n;

public class h_2 {
    public final Object error;

    private h_2(Object error) {
        this.error = error;
    }

    public static h_2 b(Object error) {
        return new h_2(error);
    }
}
