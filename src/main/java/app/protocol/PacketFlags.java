/*
 * Byte constants for packet flag fields, grouped as type, kind, state and mode. As the comments on
 * 17 and 18 show, a mode value is the bitwise OR of values from the other groups.
 */
package app.protocol;

public final class PacketFlags {

    public static final byte FLAG_TYPE_0 = 0;
    public static final byte FLAG_TYPE_1 = 1;

    public static final byte FLAG_TYPE_16 = 16;

    public static final byte FLAG_TYPE_32 = 32;

    public static final byte FLAG_KIND_0 = 0;

    public static final byte FLAG_KIND_1 = 1;

    public static final byte FLAG_KIND_2 = 2;

    public static final byte FLAG_STATE_0 = 0;

    public static final byte FLAG_STATE_16 = 16;

    public static final byte FLAG_STATE_32 = 32;

    public static final byte FLAG_STATE_48 = 48;

    public static final byte FLAG_MODE_0 = 0;

    /* 17 表示 FLAG_TYPE_16 |  FLAG_KIND_1 |FLAG_STATE_0 */
    public static final byte FLAG_MODE_17 = 17;

    /**
     * By the same arithmetic, 33 is 32 | 1, 49 is 48 | 1 and 50 is 48 | 2.
     */
    public static final byte FLAG_MODE_33 = 33;

    /* 18 表示 FLAG_TYPE_0 |  FLAG_KIND_2 |FLAG_STATE_16 */
    public static final byte FLAG_MODE_18 = 18;

    /* 34 表示 FLAG_TYPE_0 |  FLAG_KIND_2 |FLAG_STATE_32 */
    public static final byte FLAG_MODE_34 = 34;

    public static final byte FLAG_MODE_49 = 49;

    public static final byte FLAG_MODE_50 = 50;

}
