/*
 * Holds a compile-time debug flag and two fixed strings as constants.
 */
package beep2;

public final class BeepConstants {

    //@formatter:off
    public static final boolean DEBUG_MODE = false;

    public static final String BEEP_PACKAGE = "com.baidu.hi.beep";
    public static final String BUILD_TYPE = "release";
}
