// Stand-in for com.baidu.tts.n.j_2 (speech synthesis SDK, shortened name): the engine configuration:
// mix (a), online (c), offline (d) parameters and the audio settings (e).
package com.baidu.tts.n;

import com.baidu.tts.b.b.b.b_2;

public class j_2 {
    private final com.baidu.tts.o.a_2 mix = new com.baidu.tts.o.a_2();
    private final com.baidu.tts.o.a_2 online = new com.baidu.tts.o.a_2();
    private final com.baidu.tts.o.a_2 offline = new com.baidu.tts.o.a_2();
    private final b_2.a_2 audio = new b_2.a_2();

    public com.baidu.tts.o.a_2 a() { return mix; }
    public com.baidu.tts.o.a_2 c() { return online; }
    public b_2.a_2 b() { return audio; }
    public com.baidu.tts.o.a_2 d() { return offline; }
    public b_2.a_2 e() { return audio; }
}
