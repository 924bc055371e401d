package app.multimedia;

/**
 * Mutable counter holder; count starts at 0. seq is the sequence of the request the result
 * answers.
 */
public class CountHolder {
    public int count;
    public int seq;

    public CountHolder() {
    }
}
