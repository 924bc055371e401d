package bitlog;

/**
 * Trace of what the bit stream writers write: silent unless enabled, then printed to System.out.
 */
public class BitTrace {
    public static volatile boolean enabled = false;

    public static void traceBit(int bit) {
        if (enabled) {
            System.out.print(bit);
        }
    }

    public static void print(String text) {
        if (enabled) {
            System.out.print(text);
        }
    }

    public static void println(String text) {
        if (enabled) {
            System.out.println(text);
        }
    }
}
