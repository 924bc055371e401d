// Stand-in for ot.b_2 (speech synthesis SDK, shortened name): the SDK's log switch.
package ot;

public class b_2 {
    public static volatile boolean debug;

    public static void d(boolean enabled) {
        debug = enabled;
    }
}
