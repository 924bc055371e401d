package newhome;

/**
 * A view that shows text handed to it piece by piece by a typewriter printer.
 */
public interface PrintView {
    void showPrintText(CharSequence text);
}
