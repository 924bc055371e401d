// Stand-in for com.baidu.tts.n.i_2 (speech synthesis SDK, shortened name): a custom resource file.
package com.baidu.tts.n;

public class i_2 {
    public final String path;

    public i_2(String path) {
        this.path = path;
    }
}
