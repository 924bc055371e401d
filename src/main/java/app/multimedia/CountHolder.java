package app.multimedia;

/**
 * Mutable counter holder; count starts at 0.
 */
public class CountHolder {
    public int count;

    public CountHolder() {
    }
}
