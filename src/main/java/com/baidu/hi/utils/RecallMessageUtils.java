/*
 * Turns message markup for recalled messages into readable text. getRecallMessageText checks for a
 * <msg>…</msg> block, parses the body through MessagePatterns.parseMessageXml, and rewrites
 * @-mention tokens in the first MSG_TEXT entry with replaceAtMentions. Messages without such a
 * block, or without parsed blocks, are returned unchanged. isRecallPlaceholder recognises one
 * fixed placeholder body by exact comparison.
 */
package com.baidu.hi.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.baidu.hi.entity.ChatInformation;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecallMessageUtils {

    public static final String TAG = "RecallMessageUtils";

    /**
     * Lazy matching across any characters, including newlines, finds the first complete msg block.
     */
    public static final String RECALL_MSG_PATTERN = "(<msg>[\\s\\S]*?</msg>)";

    public static CharSequence replaceAtMentions(CharSequence text, ChatInformation information) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        Matcher m = MessagePatterns.mentionPattern.matcher(text);
        int count = m.groupCount();
        int index = 0;
        while (m.find()) {
            // Every capture group of each match is checked; groups that did not take part report a
            // start of -1 and are skipped.
            for (int i = 1; i <= count; i++) {
                int startSpannable = m.start(i);
                if (startSpannable > -1) {
                    int end = m.end(i);
                    String content = m.group(i);
                    String result = null;
                    if (!TextUtils.isEmpty(content)) {
                        // The plain text between the previous replacement and this group is copied
                        // first, so only the token itself is rewritten.
                        ssb.append(text.subSequence(index, startSpannable));
                        // A group-wide @all mention is shown using the chat's opposite owner.
                        if ("{@:\"all\"}".equals(content)) {
                            // 群 @all
                            result = "@[" + information.getOppositeOwner() + "]";
                        } else {
                            // 普通 @
                            int splitPosition = content.indexOf("|");
                            String name = null;
                            if (splitPosition > -1) {
                                // The name runs from index 4 up to the first '|'. For example, a
                                // token {@:"bob|x"} gives "bob" and becomes "@[bob]".
                                name = content.substring(4, splitPosition);
                            }
                            if (!TextUtils.isEmpty(name)) {
                                // userId存在则使用userId，不存在，直接跳过
                                result = "@[" + name + "]";
                            } else {
                                // A token without a name is removed from the text.
                                result = "";
                            }
                        }
                        ssb.append(result);
                        // index advances only after a replacement, so empty groups leave their
                        // text in place.
                        index = end;
                    }
                }
            }
        }
        // The tail after the last replacement is appended; with no matches, the whole input is
        // returned unchanged.
        ssb.append(text.subSequence(index, text.length()));
        return ssb;
    }

    /**
     * @param blocks 消息文本
     * @return 如果消息内容包含 msg 消息块，返回 true，否则 false
     */
    public static boolean containsRecallMsg(String blocks) {
        // The pattern is compiled on every call.
        Pattern pattern = Pattern.compile(RECALL_MSG_PATTERN);
        Matcher matcher = pattern.matcher(blocks);
        return matcher.find();
    }

    public static String getRecallMessageText(Context context, ChatInformation chatInformation) {

        String msg = chatInformation.getMsgBody();
        
        boolean containsRecall = containsRecallMsg(msg);

        if (!containsRecall) {
            return msg;
        }

        //消息自定义内容
        List<Map<String, Object>> customBlocks;
        // The parser gets the whole message body, not just the matched msg block.
        customBlocks = MessagePatterns.parseMessageXml(context, msg);

        //自定义消息扩展内容为空，直接显示当前消息即可
        if (customBlocks == null) {
            return msg;
        }

        //解析自定义消息内容
        for (Map<String, Object> itemMap : customBlocks) {
            // Only the first map with a MSG_TEXT key is used, and later blocks are ignored.
            if (itemMap.containsKey("MSG_TEXT")) {
                String text = (String) itemMap.get("MSG_TEXT");
                LogUtil.d(TAG, "parse msg: " + text);

                CharSequence charSequence = replaceAtMentions(text, chatInformation);
                LogUtil.d(TAG, "after change: " + charSequence);
                // toString drops any spans, so the caller receives plain text.
                return charSequence.toString();
            }
        }

        return msg;
    }

    /**
     * 是否是撤回消息占位
     * @param msg 消息内容
     */
    public static boolean isRecallPlaceholder(String msg) {
        // This is an exact string match: extra whitespace or attributes make it return false.
        return "<msg><text c=\"撤回了一条消息\"/></msg>".equals(msg);
    }
}
