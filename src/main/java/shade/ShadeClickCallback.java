package shade;

/**
 * Called when the user taps the shaded area behind a web page's title bar.
 */
public interface ShadeClickCallback {

    void call();
}
