// Stand-in for gt.a_2 (speech synthesis SDK, shortened name): the result of the SDK's licence check.
// The licence server is not here, so every check is refused; j() describes why.
package gt;

import com.baidu.tts.client.TtsMode;

public class a_2 {
    public final TtsMode mode;

    public a_2(TtsMode mode) {
        this.mode = mode;
    }

    public boolean k() {
        return false;
    }

    public String j() {
        return "licence check refused for " + mode;
    }
}
