package newhome;

/**
 * A span that keeps its place in a run of spans (its sequence) and can be marked for removal when
 * the text is rebuilt.
 */
public interface SequencedSpan {

    int getSequence();

    void setSequence(int sequence);

    boolean needDelete();

    void setNeedDelete(boolean needDelete);
}
