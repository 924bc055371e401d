// Stand-in for com.baidu.tts.b.b.b.b_2 (speech synthesis SDK, shortened name): the audio player; a_2 is
// its output settings (left/right volume, stream type).
package com.baidu.tts.b.b.b;

public class b_2 {
    public static class a_2 {
        public float leftVolume = 1f;
        public float rightVolume = 1f;
        public int sampleRate = 16000;
        public int streamType = 3;

        public void a(float v) { leftVolume = v; }
        public void b(float v) { rightVolume = v; }
        public void a(int rate) { sampleRate = rate; }
        public void b(int rate) { sampleRate = rate; }
        public void c(int channels) { }
        public void d(int type) { streamType = type; }
    }
}
