package span;

/**
 * A text span that knows the range it covers in its text; length() is end minus start.
 */
public interface RangedSpan {
    int getStart();

    void setStart(int start);

    int getEnd();

    void setEnd(int end);

    int length();
}
