/*
 * Provides bitwise NOT, AND, OR and XOR for byte and short values. Each method widens its operands
 * to int, applies the Java operator, and casts the result back, which keeps only the low 8 or 16
 * bits.
 */
package app.bitwise;

import kotlin.SinceKotlin;
import kotlin.internal.InlineOnly;

public final class BitwiseOpsKt {

    @SinceKotlin(version = "1.1")

    @InlineOnly
    public static final byte invByte(byte $receiver) {
        // The ~ operator works on the int-widened value, so the cast back to byte is required. For
        // example, invByte(0x0F) computes ~15 = -16, which is 0xF0 as a signed byte.
        return (byte) (~$receiver);
    }


    @SinceKotlin(version = "1.1")

    @InlineOnly
    public static final short invShort(short $receiver) {
        return (short) (~$receiver);
    }

    // 且运算符
    @SinceKotlin(version = "1.1")

    @InlineOnly
    public static final byte andByte(byte $receiver, byte other) {
        return (byte) ($receiver & other);
    }

    @SinceKotlin(version = "1.1")

    @InlineOnly
    public static final short andShort(short $receiver, short other) {
        return (short) ($receiver & other);
    }


    @SinceKotlin(version = "1.1")

    @InlineOnly
    public static final byte orByte(byte $receiver, byte other) {
        return (byte) ($receiver | other);
    }


    @SinceKotlin(version = "1.1")

    @InlineOnly
    public static final short orShort(short $receiver, short other) {
        return (short) ($receiver | other);
    }

    // 异或运算符

    @SinceKotlin(version = "1.1")

    @InlineOnly
    public static final byte xorByte(byte $receiver, byte other) {
        return (byte) ($receiver ^ other);
    }


    @SinceKotlin(version = "1.1")

    @InlineOnly
    public static final short xorShort(short $receiver, short other) {
        return (short) ($receiver ^ other);
    }

}
