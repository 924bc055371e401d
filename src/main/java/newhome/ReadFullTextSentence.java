package newhome;

/**
 * One sentence of a read-aloud text and the span of the audio it is spoken in (ms from the
 * start of the audio).
 */
public class ReadFullTextSentence {
    public final long beginTime;
    public final long endTime;
    public final String text;

    public ReadFullTextSentence(long beginTime, long endTime, String text) {
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.text = text;
    }
}
