/*
 * Splits one line of copy into a first part and a second part starting at the first '(' in the
 * line. The second part carries any '#...#' color text before it, or an unclosed symbol marker, so
 * each part keeps its markup paired.
 */
package com.sylara.wallet.newhome.lifeservice.ui.text;

import android.text.TextUtils;

/**
 * 文案拼接工具类
 */
public class RichTextUtils {

    /**
     * Returns a two-element array, and both entries stay null on any exception. Example: curText
     * "A(B" with jointText "\\(" splits into "A" and "B". The loop stops at '(', so the result is
     * {"A", "(B"}.
     */
    public static String[] jointRichText(String curText, String jointText) {

        String[] result = new String[2];
        try {
            // String.split treats jointText as a regular expression, and only the first two
            // segments are used.
            String[] textSegment = curText.split(jointText);
            if (textSegment.length > 1) {
                StringBuilder temp = new StringBuilder();
                StringBuilder superText = new StringBuilder();
                char superChar;

                boolean isStartColor = false;

                //当前尚未闭合的特殊符号
                String emotionTextChar = null;
                String alphabetChar;
                for (int i = 0; i < curText.length(); i++) {
                    superChar = curText.charAt(i);


                    if ('#' == superChar) {
                        isStartColor = !isStartColor;
                        temp.append(superChar);
                    } else if (isStartColor) {
                        temp.append(superChar);
                    }

                    //如果文本包含~、@、&、$、￥、^，放到另一段文本中去拼接，文本不能直接拼接，打破该字符的完整性，无法显示。
                    alphabetChar = String.valueOf(superChar);

                    // A second occurrence of the open marker closes it; any other marker char
                    // replaces the open one.
                    if (!TextUtils.isEmpty(emotionTextChar) && emotionTextChar.equals(alphabetChar)) {
                        emotionTextChar = null;
                    } else if ("~@^$&￥".contains(alphabetChar)) {
                        emotionTextChar = alphabetChar;
                    }

                    if ('(' == superChar) {

                        if (!isStartColor) {
                            superText.append(temp);
                        }

                        if (!TextUtils.isEmpty(emotionTextChar) && textSegment[1].contains(emotionTextChar)) {
                            superText.append(emotionTextChar);
                            textSegment[0] += emotionTextChar;
                        }
                        superText.append("(").append(textSegment[1]);
                        result[1] = String.valueOf(superText);
                        break;
                    }
                }
            }

            // With no second part, the whole original line is kept as the first part.
            if (TextUtils.isEmpty(result[1])) {
                //二级文案为空，即显示一级文案
                result[0] = curText;
            } else {
                //正常显示一级文案
                result[0] = textSegment[0];
            }

        } catch (Exception e) {
            e.toString();
        }

        return result;
    }
}
