/*
 * Lays out characters against an available width, recognises chapter heading lines, and reads
 * single lines backward or forward from a memory-mapped text buffer by byte offset.
 */
package app.reader.util;

import android.graphics.Paint;

import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.util.regex.Pattern;

import app.reader.Chapter;

public class TextLayoutUtil {

    /**
     * Matches optional leading space, 第, one to nine characters, then one of the listed chapter,
     * section or volume markers.
     */
    public static final String chapterRegex = "(^\\s*第)(.{1,9})[章节卷集部篇回](\\s*)";
    public static final Pattern chapterPattern = Pattern.compile(chapterRegex);

    public static float[] measureCharWidths(String txt, float leftMargin, float gap, Paint paint) {
        if (txt == null || txt.length() == 0) {
            // Empty text yields {0, 0}: no characters placed and no break.
            return new float[] { 0.0f, 0.0f };
        }

        final char[] charArray = txt.toCharArray();
        // leftMargin is passed on as the available line width.
        return layoutChars(charArray, leftMargin, gap, paint);
    }

    public static float[] layoutChars(char[] charArray, float w, float gap, Paint $paint) {
        // In the result, [0] is how many characters fit and [1] is 1 when a break was needed. Each
        // fitting character's width follows from index 2.
        final float[] chars = new float[charArray.length + 2];
        int k = 2;
        float x0 = 0;
        for (int i = 0, len = charArray.length; i < len; i++) {
            // 1-1.1 统计每个字的宽度
            final float charWidth = $paint.measureText(String.valueOf(charArray[i]));
            // 1-1.2 是否需要换行
            if(x0 <= w && x0 + gap + charWidth > w) {
                // With width 50, gap 2 and characters 20 wide, the first two fit (x0 reaches 44).
                // The third would reach 66, so the result starts {2, 1, 20, 20}.
                chars[0] = i;
                chars[1] = 1.0F;
                return chars;
            }
            // 1-1.3 收集结果
            chars[k] = charWidth;
            // 1-1.4 累加宽度
            x0 += charWidth + gap;
            k++;
        }
        // 1-2 全部字符已排下
        chars[0] = charArray.length;
        return chars;
    }

    public static Chapter newChapterTitle(String line, int iByte, int uByteBefore, int uByteAfter) {
        // Accepts either a trimmed line starting with 第 in which the pattern is found, or one
        // starting with the exact upper-case CHAPTER.
        if ((line.trim().startsWith("第") && chapterPattern.matcher(line).find()) ||
                line.trim().startsWith("CHAPTER")) {
            return new Chapter(uByteAfter, line, uByteBefore, iByte, iByte);
        }
        return null;
    }

    public static Chapter newChapterTitleAt(String line, long lc, int uByte) {
        if ((line.trim().startsWith("第") && chapterPattern.matcher(line).find()) ||
                line.trim().startsWith("CHAPTER")) {
            return new Chapter(uByte, line, 0, lc, 0);
        }
        return null;
    }

    public static float measureStringWidth(String s, float gap, Paint paint) {
        if (s == null || s.length() == 0) {
            return 0;
        }
        final char[] charArray = s.toCharArray();
        float w = 0;
        for (char c : charArray) {
            // Every character adds one gap, the last one included, so widths 10 and 12 with gap 2
            // give 26.
            w += paint.measureText(String.valueOf(c)) + gap;
        }
        return w;
    }

    // 由参数 lineStart，获取这个位置的上一行，用于向前查看前一页
    public static byte[] readLineBefore(MappedByteBuffer buffer, int lineStart) {
        int lineEnd = lineStart - 1;
        int newLineStart = lineEnd;
        // Uses absolute reads, so the buffer position does not move. Index 0 is never tested, so a
        // line with no earlier newline starts at 0. For "ab\ncd\n" and lineStart 6 the result is
        // "cd\n". lineStart must be at least 1.
        while (newLineStart > 0) {
            byte ch = buffer.get(newLineStart);
            if (ch == 0x0A && newLineStart != lineEnd) {
                // 因为当前指针位置在最后，当最后字符恰好是换行时，新lineStart=lineEnd，不符合需求
                newLineStart += 1;
                break;
            }
            newLineStart--;
        }

        int lineSize = lineStart - newLineStart;
        byte[] lineBuf = new byte[lineSize];
        for (int i = 0; i < lineSize; i++) {
            lineBuf[i] = buffer.get(newLineStart + i);
        }
        return lineBuf;
    }

    // 从 from 开始读取一行，换行符和回车符位置留为0
    public static byte[] readLineAfter(MappedByteBuffer buffer, long range, int from) {
        // The newline byte counts as part of the line, and without one the line runs up to range.
        int lineEnd = from;
        while (lineEnd < range) {
            if (buffer.get(lineEnd++) == 0x0A) {
                break;
            }
        }
        int lineSize = lineEnd - from;
        byte[] lineBuf = new byte[lineSize];
        for (int i = 0; i < lineSize; i++) {
            byte ch = buffer.get(from + i);
            // LF and CR slots keep the array's default zero, so "ab\r\n" yields {a, b, 0, 0}.
            if (ch != 0x0A && ch != 0x0D) {
                lineBuf[i] = buffer.get(from + i);
            }
        }
        // 指针移动到下一个位置
        ((Buffer) buffer).position(buffer.position() + lineSize);
        return lineBuf;
    }
}
