package newhome;

/** Facts about the device the code runs on. */
public final class RuntimeUtil {

    private RuntimeUtil() {
    }

    /** CPU cores available to the app, at least 1. */
    public static int getCoreCount() {
        return Math.max(1, Runtime.getRuntime().availableProcessors());
    }
}
