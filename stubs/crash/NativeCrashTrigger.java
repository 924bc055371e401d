// Stand-in for crash.NativeCrashTrigger (test hooks of the native crash library): without the native
// library a native crash can't be raised, so each call throws, which the Java crash handler records.
package crash;

public class NativeCrashTrigger {
    public static void nativeCrash() {
        throw new IllegalStateException("native crash requested");
    }

    public static void nativeCrashpad() {
        throw new IllegalStateException("native crashpad crash requested");
    }
}
