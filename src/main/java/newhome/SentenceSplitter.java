/*
 * Scans the text once and cuts after each ending character together with any run of endings and
 * closing marks that follows it. Each piece starts where the last one ended, so the pieces cover
 * the whole text without gaps.
 */
package newhome;

import java.util.ArrayList;
import java.util.List;

/**
 * 分句：在句末标点（及紧随的引号/括号）或换行之后切开。各句按原文首尾相接，拼起来就是原文。
 */
public class SentenceSplitter {

    public static final String ENDINGS = "。！？!?；;…\n";
    public static final String CLOSINGS = "”’\"')）】」』";

    public static List<String> split(String text) {
        List<String> result = new ArrayList<>();
        // Null or empty text gives an empty list, not a list with one empty piece.
        if (text == null || text.isEmpty()) {
            return result;
        }
        int start = 0;
        int i = 0;
        while (i < text.length()) {
            if (ENDINGS.indexOf(text.charAt(i)) >= 0) {
                // Tracing "好!」他说。": '!' ends at index 1, '」' extends end to 3, giving "好!」", then
                // "他说。".
                int end = i + 1;
                // Runs of endings ("?!", "……") and closing quotes stay with the sentence they end.
                while (end < text.length() && (ENDINGS.indexOf(text.charAt(end)) >= 0
                        || CLOSINGS.indexOf(text.charAt(end)) >= 0)) {
                    end++;
                }
                result.add(text.substring(start, end));
                start = end;
                i = end;
            } else {
                i++;
            }
        }
        // Text after the last ending becomes the final piece: "Hi! there" gives "Hi!" and "
        // there", the space kept with the second piece.
        if (start < text.length()) {
            result.add(text.substring(start));
        }
        return result;
    }
}
