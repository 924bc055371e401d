/*
 * Measures how many bytes at the start or end of a memory-mapped byte buffer belong to an
 * incomplete multi-byte character, so a caller cutting text into blocks can find a boundary. The
 * two dispatch methods pick the GBK or UTF-8 rule by charset name and return -1 for any other
 * name. Forward probes mark and reset the buffer, so its position is unchanged. Backward probes
 * use absolute reads counted from the limit.
 */
package app.reader.util;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;

public class CharsetProbe {

    /**
     * 从缓冲区当前位置开始，向后统计在指定编码格式下首个无效字节的位置
     *
     * @param bytes    字节缓冲区
     * @param charset  编码类型
     * @return  当前编码下首个无效字节距当前位置的偏移位置，不支持的编码返回-1
     */
    public static int countLeadingValid(MappedByteBuffer bytes, String charset) {
        switch (charset) {
            case "GBK":
                return countLeadingHighBytes(bytes);
            case "UTF-8":
                return countLeadingUtf8(bytes);
            default:
                return -1;
        }
    }

    /**
     * 从当前位置向后统计高字节（字节值大于128）的个数，统计后缓冲区位置复原
     * 如果遇到小于64的数, 则返回统计个数
     * 如果遇到不小于64且不大于128的数, 则返回统计个数加1
     * 如果读完仍未遇到， 则返回-1
     * @param ib 字节数组， 大段的缓存
     * @return 高字节个数
     */
    public static int countLeadingHighBytes(MappedByteBuffer ib) {
        // Stays -1 if every remaining byte is above 128, which includes an empty buffer.
        int result = -1;
        if(ib == null) {
            return -1;
        }

        int count = 0;
        ((Buffer) ib).mark();
        while (ib.hasRemaining()) {
            // Masking gives the unsigned value 0 to 255. Example: for C4 D0 41, two high bytes are
            // counted, then 0x41 (65) falls in 64 to 128 and the result is 3.
            int k = ib.get() & 0xff;
            if (k < 64) {
                // 太小， 不符合条件则直接返回
                result = count;
                break;
            }
            if (k <= 128) {
                // 需要大于 128， 否则不符合条件，前一个是有效的， 后一个肯定就不符合， 所以要加1个字节
                result = count + 1;
                break;
            }
            count++;
        }
        ((Buffer) ib).reset();
        return result;
    }


    /**
     * 自结尾向前统计高字节个数
     * 直到遇到第一个不大于128的数的位置
     * @param ib 字节数组， 大段的缓存
     * @return 高字节个数
     */
    public static int countTrailingHighBytes(MappedByteBuffer ib) {
        if(ib == null) {
            return -1;
        }

        int count = 0;
        // Walks down from limit-1 regardless of the current position, and if every byte is above
        // 128 the result equals the limit.
        for(int i = ib.limit() - 1, k = 0; i >= 0; i--) {
            k = ib.get(i) & 0xff;
            if(k > 128) {
                count++;
            }else {
               return count;
            }
        }
        return count;
    }


    /**
     * 自结尾向前 枚举字节
     * @param bytes 字节组
     * @param charset 要判断的编码类型
     * @return 统计的字节个数，不支持的编码返回-1
     */
    public static int countTrailingValid(MappedByteBuffer bytes, String charset) {

        switch (charset) {
            case "GBK":
                return countTrailingHighBytes(bytes);
            case "UTF-8":
                return countTrailingUtf8(bytes);
        }

        return -1;
    }


    /**
     * 自当前位置向后统计UTF-8后续字节（10xxxxxx）
     * @param ib  字节数据数组
     * @return  首个非后续字节的偏移位置，读完仍未遇到则返回-1
     */
    public static int countLeadingUtf8(MappedByteBuffer ib) {
        ((Buffer) ib).mark();
        int count = 0;
        while (ib.hasRemaining()) {
            byte lb = ib.get();
            // A continuation byte has its top two bits set to 10.
            if((lb & 0x80) == 0x80 && (lb & 0x40) == 0 )  {
                count++;
            }else {
                ((Buffer) ib).reset();
                return count;
            }
        }
        ((Buffer) ib).reset();
        // -1 means no non-continuation byte was found before the end, which also happens when
        // nothing remains.
        return -1;
    }

    /**
     * 自结尾向前统计UTF-8字节
     * @param ib  字节数据数组
     * @return  统计的字节个数
     */
    public static int countTrailingUtf8(MappedByteBuffer ib) {
        int count = 0;
        boolean trailByteFlagged = false;
        // Counts the trailing continuation bytes plus the one non-continuation byte before them,
        // and stops at the second non-continuation byte. For ... 41 E4 B8 AD the result is 3 (AD,
        // B8, then E4), and for ... 42 41 it is 1.
        for(int i = ib.limit() - 1; i >= 0; i--) {
            byte lb = ib.get(i);
            // 是否为后续字节（10xxxxxx）
            if((lb & 0x80) == 0x80 && (lb & 0x40) == 0 )  {
                count++;
            }else {
                if(trailByteFlagged){
                    return count;
                }
                // 首个非后续字节
                trailByteFlagged = true;
                count++;
            }
        }
        return count;
    }

    // GBK java 测试
    public static void testGbkRoundTrip(String[] args) {
        try {
            // Decodes a fixed byte array as GBK, re-encodes it and decodes again without keeping
            // anything, so the only visible effect is a stack trace if GBK is unavailable.
            byte[] encoded = new String(new byte[]{(byte)0xA3,(byte)0x0A, (byte)0x83,(byte)0x42},
                    "GBK"
                    ).getBytes("GBK");
            new String(encoded, "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
