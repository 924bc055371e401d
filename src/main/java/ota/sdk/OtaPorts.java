/*
 * Port constants derived from a base: 5004 for data and 5005 for events.
 */
package ota.sdk;

public final class OtaPorts {
    public static final int basePort = 2100;
    public static final int dataPort = basePort + 2904;
    public static final int eventPort = basePort + 2905;
}
