// Stand-in for com.baidu.tts.f.n_2 (speech synthesis SDK, shortened name): error codes; a() is the
// error's kind and c() its description.
package com.baidu.tts.f;

public enum n_2 {
    TTS_UNINITIAL(a_2.MIX_ERROR, "synthesis engine is not initialised"),
    ONLINE_ENGINE_UNAVAILABLE(a_2.ONLINE_ERROR, "online synthesis service unavailable"),
    OFFLINE_ENGINE_UNAVAILABLE(a_2.OFFLINE_ERROR, "offline synthesis engine unavailable");

    public enum a_2 { ONLINE_ERROR, OFFLINE_ERROR, MIX_ERROR }

    private final a_2 kind;
    private final String desc;

    n_2(a_2 kind, String desc) {
        this.kind = kind;
        this.desc = desc;
    }

    public a_2 a() {
        return kind;
    }

    public String c() {
        return desc;
    }
}
