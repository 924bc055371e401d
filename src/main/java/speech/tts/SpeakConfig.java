/*
 * Options read by setConfig; OnlineTtsEngine turns streamType 0 into 0 and any other value into 3.
 */
package speech.tts;

public class SpeakConfig {

    //默认是女声
    public boolean female = true;

    //音频流类型
    public int streamType;

    @Override
    public String toString() {
        return "isFemale:" + female + ",streamType:" + streamType;
    }
}
