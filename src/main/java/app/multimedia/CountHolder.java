package app.multimedia;

/**
 * Mutable counter holder; count starts at 0. seq and code are those of the protocol response
 * a result was built from.
 */
public class CountHolder {
    public int count;
    public int seq;
    public int code;

    public CountHolder() {
    }
}
