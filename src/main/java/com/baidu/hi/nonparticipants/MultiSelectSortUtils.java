/*
 * Holds the intent extra keys, start-source values and limits shared by the multi-select screen
 * and its adapter. It also gives each contact a letter key for grouping and checks whether trimmed
 * text matches a shared pattern in full.
 */
package com.baidu.hi.nonparticipants;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.utils.CharacterParser;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

public class MultiSelectSortUtils {

    /**
     * Equals the -1 that the adapter's getPositionForSection returns when no row starts with the
     * letter.
     */
    public static final int NO_SECTION = -1; //没有分组

    public static final int FIRST_INDEX = 0; //用于取字符串的开始坐标

    // 字母分类搜索标准
    public static final int LETTER_SEARCH_MIN_COUNT = 15;

    //应用选择列表
    public static final String EXTRA_DATA_SOURCE = "key_data_source";

    //页面标题
    public static final String EXTRA_TITLE = "extra_title";

    //启动来源
    public static final String EXTRA_START_FROM = "start_from";

    // 邀请非好友来源
    public static final String FROM_NON_PARTICIPANTS = "mss_from_non_participants";

    /**
     * A start source that sends the selection to group creation instead of onSelectFinish.
     */
    public static final String FROM_GROUP_CREATE = "mss_from_gs_rec_create_group";

    public static final CharacterParser pinyinHelper = CharacterParser.getInstance();

    public @interface IdentityType {
    }

    /**
     * 为所有联系人标定分组字母
     * @param sortList 需要更新分组字母的联系人列表
     */
    public static void assignSectionLetters(@NonNull final List<ContactsSelectSort> sortList) {
        // Each key is the upper-cased first letter of the display name's pinyin. A blank name, an
        // empty pinyin or a first character outside A–Z gives "#". For example, a pinyin starting
        // "zhang" gives "Z". Locale.ROOT keeps the upper-casing independent of the device locale.
        int size = sortList.size();
        for (int i = 0; i < size; i++) {
            ContactsSelectSort sort = sortList.get(i);
            String name = sort.getDisplayName();
            if (StringCheckUtils.isNonBlankString(name)) {
                // 如果名称有字符串内容，那么，提取出第一个字符，并且进行后续处理
                String pinyin = pinyinHelper.getPinyin(name);
                if (TextUtils.isEmpty(pinyin)) {
                    // 如果拼音处理失败，分组信息为#
                    sort.setSortKey("#");
                } else {
                    // 将第一个字符转换为大写，按照要求处理该字符串
                    String firstLetter = pinyin.substring(0, 1).toUpperCase(Locale.ROOT);
                    if (firstLetter.matches("[A-Z]")) {
                        // 如果第一个字符是英文字母，则分组信息为该字母
                        sort.setSortKey(firstLetter);
                    } else {
                        // 如果第一个字符不是英文字母，则分组信息为#
                        sort.setSortKey("#");
                    }
                }
            } else {
                // 如果没有姓名，分组信息为#
                sort.setSortKey("#");
            }
        }
    }

    /**
     * 检查去除首尾空白后的文本是否整体匹配该模式
     * @param text 待测试的文本内容
     * @return 如果整体匹配，返回true，否则返回false
     */
    public static boolean isMatchingPattern(String text) {
        // input不能为空
        if (text == null) {
            return false;
        }

        String input = text.trim();

        // 输入的内容总长不能为0
        if (input.length() == 0) {
            return false;
        }

        // Leading and trailing whitespace is ignored because the text is trimmed first; for
        // example, "  abc " is tested as "abc".
        Matcher matcher = CommonUtil.MATCH_PATTERN.matcher(input);
        // 有查找到，并开始位置为0，结束位置为总内容长度，即整个字符串都被匹配
        return matcher.find() && matcher.start() == 0 && matcher.end() == input.length();
    }
}
