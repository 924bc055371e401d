// Stand-in for com.baidu.tts.f.o_2 (speech synthesis SDK, shortened name): service addresses. The
// synthesis model server is not here, so its address is empty.
package com.baidu.tts.f;

public enum o_2 {
    MODEL_SERVER("");

    private final String url;

    o_2(String url) {
        this.url = url;
    }

    public String a() {
        return url;
    }
}
