// Stand-in for com.baidu.tts.f.g_2 (speech synthesis SDK, shortened name): request parameter keys;
// a() and b() give the key text, made from the key's name.
package com.baidu.tts.f;

import java.util.Locale;

public enum g_2 {
    FUNCTION, IVERSION, MODELSINFO;

    public String a() {
        return name().toLowerCase(Locale.ROOT);
    }

    public String b() {
        return a();
    }
}
