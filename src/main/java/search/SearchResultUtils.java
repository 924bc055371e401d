/*
 * Converts search results and highlight markup for display. Highlights arrive in two forms. Index
 * ranges such as "1-3:4-5" become <em> tags through applyHighlightRange and highlightByMatch, or
 * color spans through applyColorSpans. Text already wrapped in <em>…</em> is turned into
 * HIGHLIGHT_COLOR spans by buildHighlightSpans, highlightFromHtml and decodeHighlightHtml, which
 * strip the tags. highlightStaffEmails writes tags into staff entries, excludeSameIds edits a
 * caller's list in place, and toGroupResults and toStaffResults map JSON entities into result
 * objects.
 */
package search;

import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.search.entity.SearchGroupTopicResult;
import com.baidu.hi.search.entity.SearchStaffsResult;
import com.baidu.hi.search.entity.json.CorpuserItemsJsonEntity;
import com.baidu.hi.search.entity.json.GroupItemsJsonEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.PinyinMatchUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultUtils {
    public static final String LOG_TAG = "SearchResultUtil";

    public static final int ERROR_NO_RESPONSE = 444;

    public static final int SUCCESS_CODE = 0;

    public static final int ERROR_CODE_18000 = 18000;
    public static final int ERROR_CODE_18001 = 18001;
    public static final int ERROR_CODE_18002 = 18002;
    public static final int ERROR_CODE_18010 = 18010;
    public static final int ERROR_CODE_18011 = 18011;
    public static final int ERROR_CODE_18050 = 18050;
    public static final int ERROR_CODE_180100 = 180100;

    /**
     * Same strings as SearchParams.HIGHLIGHT_PRE and HIGHLIGHT_POST, so text returned for those
     * request parameters can be parsed by the methods below.
     */
    public static final String HIGHLIGHT_OPEN_TAG = "<em>";
    public static final String HIGHLIGHT_CLOSE_TAG = "</em>";
    /**
     * Used for every highlight span built here and for blueText.
     */
    public static final int HIGHLIGHT_COLOR = Color.parseColor("#3377FF");

    public static final int LIGHT_GRAY_COLOR = Color.parseColor("#C7CDD9");
    public static final int MEDIUM_GRAY_COLOR = Color.parseColor("#878D99");
    public static final int DARK_GRAY_COLOR = Color.parseColor("#5C6473");

    /**
     * 本地联系人和全局搜索联系人相同时移除
     * @param searchRecentCurrentList 联系人数据源
     * @param targetItems 搜索出来的联系人
     */
    public static void excludeSameIds(
            @Nullable SparseArray<HashMap<String, String>> searchRecentCurrentList,
            @Nullable HashMap<String, List<String>> targetItems,
            @NonNull String entityID, @NonNull String idKeyName) {
        // Only the entry whose key equals entityID is used. Each of its ids removes at most one
        // item, the highest-index one whose idKeyName value matches. Example: ids ["7"] against
        // items with uid 7 at indexes 1 and 3 removes index 3 only.
        if (searchRecentCurrentList == null
                || searchRecentCurrentList.size() == 0
                || targetItems == null
                || targetItems.isEmpty()) {
            return;
        }

        for (Map.Entry<String, List<String>> entity : targetItems.entrySet()) {
            if (entityID.equals(entity.getKey())) {
                List<String> ids = entity.getValue();
                if (ids != null && !ids.isEmpty()) {
                    for (final String sid : ids) {
                        // Scanning from the end keeps removeAt from shifting items not yet
                        // visited, and the break moves on to the next id after the first match.
                        for (int i = searchRecentCurrentList.size() - 1; i >= 0; i--) {
                            HashMap<String, String> item = searchRecentCurrentList.valueAt(i);
                            String uid_ = item.get(idKeyName);
                            LogUtil.d("getGlobalSearchRecentContact", "exclude same id: " + sid + "|" + uid_);
                            if (uid_ != null && uid_.equals(sid)) {
                                searchRecentCurrentList.removeAt(i);
                                break;
                            }
                        }
                    }
                }
                // Map keys are unique, so no later entry can match once this one has been handled.
                break;
            }
        }
    }

    public static String applyHighlightRange(String string, String highlightRange) {
        // Returns the input unchanged when either the text or the range is empty.
        if (TextUtils.isEmpty(highlightRange) || TextUtils.isEmpty(string)) {
            return string;
        }
//        0-1:6-9 -> 高亮匹配 ， 其中0-1：表示第一个字高亮，6-9:表示第7-9的字符是高亮的。
        String[] higlightArray = highlightRange.split(":");
        if (higlightArray.length == 0) {
            return string;
        }
        // Only the first range is used. The end is an exclusive char offset, and both values must
        // be numbers with 0 ≤ start ≤ end ≤ length, or parseInt or substring throws. Example:
        // "abcdef" with "1-3:4-5" becomes "a<em>bc</em>def".
        String[] startAndEndIndex = higlightArray[0].split("-");
        int SIDX = 0;
        int EIDX = 1;
        if (startAndEndIndex.length < 2) {
            return string;
        }
        int startIndex = Integer.parseInt(startAndEndIndex[SIDX]);
        int endIndex = Integer.parseInt(startAndEndIndex[EIDX]);
        StringBuilder stringBuilder = new StringBuilder();
        if (startIndex != 0) {
            stringBuilder.append(string.substring(0, startIndex));
        }
        stringBuilder.append(HIGHLIGHT_OPEN_TAG);
        stringBuilder.append(string.substring(startIndex, endIndex));
        stringBuilder.append(HIGHLIGHT_CLOSE_TAG);
        if (endIndex != string.length()) {
            stringBuilder.append(string.substring(endIndex));
        }
        return stringBuilder.toString();
    }

    public static SpannableStringBuilder applyColorSpans(String string, String highlightRange) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(string);
        if (TextUtils.isEmpty(highlightRange) || TextUtils.isEmpty(string)) {
            return ssb;
        }
//        0-1:6-9 -> 高亮匹配 ， 其中0-1：表示第一个字高亮，6-9:表示第7-9的字符是高亮的。
        String[] higlightArray = highlightRange.split(":");
        if (higlightArray == null) {
            return ssb;
        }
        // Unlike applyHighlightRange, every range is applied, each as its own span, and pairs
        // without a dash are skipped. Example: "abcdef" with "1-3:4-5" colors bc and e.
        // EXCLUSIVE_INCLUSIVE lets text inserted at a span's end join the highlight.
        for (String higlightStr : higlightArray) {
            String[] startAndEndIndex = higlightStr.split("-");
            int SIDX = 0;
            int EIDX = 1;
            if (startAndEndIndex == null || startAndEndIndex.length < 2) {
                continue;
            }
            int startIndex = Integer.parseInt(startAndEndIndex[SIDX]);
            int endIndex = Integer.parseInt(startAndEndIndex[EIDX]);
            ForegroundColorSpan fcsRed = new ForegroundColorSpan(HIGHLIGHT_COLOR);
            ssb.setSpan(fcsRed, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return ssb;
    }

    public static SpannableStringBuilder buildHighlightSpans(String htmlString, int flags) {
        if (htmlString == null || htmlString.length() == 0) {
            return new SpannableStringBuilder("");
        }
        List<String> strings = new ArrayList<>();
        // Splitting on the close tag and then the open tag yields pieces that alternate plain,
        // highlighted, plain, and so on. String.split keeps a leading empty piece, so
        // "<em>x</em>y" gives "", x, y and still starts with plain text; "ab<em>cd</em>ef" gives
        // ab, cd, ef.
        String[] htmlStrings = htmlString.split(HIGHLIGHT_CLOSE_TAG);
        for (String s : htmlStrings) {
            String[] split = s.split(HIGHLIGHT_OPEN_TAG);
            Collections.addAll(strings, split);
        }
        List<int[]> bounds = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // Each even-index piece is appended as plain text, and the next piece is appended as
        // highlighted, recording its start and end offsets before the loop skips it. For ab, cd,
        // ef the bound is [2, 4] and the text is "abcdef".
        for(int i = 0; i < strings.size(); i++) {
            String string = strings.get(i);
            sb.append(string);
            if (i+1 < strings.size()) {
                int[] bound = new int[]{sb.length(), sb.append(strings.get(i + 1)).length()};
                bounds.add(bound);
                i++;
            }
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(sb);
        // Spans are added only after all text is joined, because the bounds are offsets into the
        // final string.
        for (int i = 0; i < bounds.size(); i++) {
            int[] bound = bounds.get(i);
            ForegroundColorSpan fcsRed = new ForegroundColorSpan(HIGHLIGHT_COLOR);
            ssb.setSpan(fcsRed, bound[0], bound[1], flags);
        }
        return ssb;
    }

    public static SpannableStringBuilder highlightFromHtml(String htmlString) {
        if (htmlString == null || htmlString.length() == 0) {
            return new SpannableStringBuilder("");
        }
        List<String> strings = new ArrayList<>();
        String[] htmlStrings = htmlString.split(HIGHLIGHT_CLOSE_TAG);
        for (String s : htmlStrings) {
            String[] split = s.split(HIGHLIGHT_OPEN_TAG);
            for (String ss : split) {
               // Each piece is decoded from HTML before its length counts toward the bounds, so
               // spans line up with the decoded text; otherwise this matches buildHighlightSpans
               // with EXCLUSIVE_INCLUSIVE flags.
               strings.add(Html.fromHtml(ss).toString());
            }
        }
        List<int[]> bounds = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i < strings.size(); i++) {
            String string = strings.get(i);
            sb.append(string);
            if (i+1 < strings.size()) {
                int[] bound = new int[]{sb.length(), sb.append(strings.get(i + 1)).length()};
                bounds.add(bound);
                i++;
            }
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(sb.toString());
        for (int i = 0; i < bounds.size(); i++) {
            int[] bound = bounds.get(i);
            ForegroundColorSpan fcsRed = new ForegroundColorSpan(HIGHLIGHT_COLOR);
            ssb.setSpan(fcsRed, bound[0], bound[1], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return ssb;
    }

    public static SpannableStringBuilder decodeHighlightHtml(String htmlString) {
        if (htmlString == null || htmlString.length() == 0) {

            return new SpannableStringBuilder("");
        }

        // Spans are built first and the three escapes are then replaced inside the builder.
        // SpannableStringBuilder moves existing spans with each edit, so highlights stay on the
        // same characters, and an escaped < or > never takes part in the tag split.
        SpannableStringBuilder spannableStringBuilder = toHighlightedSpannable(htmlString);

        replaceEntity(spannableStringBuilder, "&#x2F;", "/");
        replaceEntity(spannableStringBuilder, "&#x3C;", "<");
        replaceEntity(spannableStringBuilder, "&#x3E;", ">");

        return spannableStringBuilder;
    }

    /**
     * Null or empty input gives an empty builder; otherwise the whole text becomes a single
     * light-gray span.
     */
    public static SpannableStringBuilder grayText(String string) {
        if (string == null || string.length() == 0) {
            return new SpannableStringBuilder("");
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(string);
        ssb.setSpan(new ForegroundColorSpan(LIGHT_GRAY_COLOR), 0, ssb.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return ssb;
    }

    /**
     * The whole text becomes a single span in the highlight color.
     */
    public static SpannableStringBuilder blueText(String string) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(string);
        ssb.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), 0, ssb.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return ssb;
    }

    /**
     * 在前端对输入词字段进行拼音首字母匹配。
     * @param originalText 需要匹配展示的文本
     * @param query 输入的匹配待选项
     * @return 匹配到的文本
     */
    public static String highlightByMatch(String originalText, String query) {
        if (!TextUtils.isEmpty(originalText) && !TextUtils.isEmpty(query)) {
            byte[] unicodeMatchs = new byte[50];
            int[] content = GlobalSearchLogic.toCodePoints(originalText);
            // Only the first 50 characters of the query are matched; they are written
            // zero-terminated into a 51-slot array.
            if (query.length() > 50) {
                query = query.substring(0, 50);
            }
            int[] prefix = new int[51];
            int i = 0;
            // Copies the query's code points; pos advances by two chars for a surrogate pair, so i
            // counts code points, stays at most 50 and leaves room for the terminator.
            for(int pos = 0; pos < query.length(); ++i) {
                prefix[i] = query.codePointAt(pos);
                pos += Character.charCount(prefix[i]);
            }
            prefix[i] = 0;
            // The matcher fills unicodeMatchs; a zero result means no match and the text is
            // returned without tags.
            int result = PinyinMatchUtil.matchUnicodePinyin(content, prefix, unicodeMatchs);
            if (result == 0){
                return originalText;
            }
            // Only the first "start-end" range of the index string is applied, in the same way as
            // applyHighlightRange.
            String chineseMatches = GlobalSearchLogic.buildMatchIndexes(unicodeMatchs);
            chineseMatches = chineseMatches.split(":")[0];
            String[] startAndEndIndex = chineseMatches.split("-");
            int SIDX = 0;
            int EIDX = 1;
            if (startAndEndIndex.length < 2) {
                return originalText;
            }
            int startIndex = Integer.parseInt(startAndEndIndex[SIDX]);
            int endIndex = Integer.parseInt(startAndEndIndex[EIDX]);
            StringBuilder stringBuilder = new StringBuilder();
            if (startIndex != 0) {
                stringBuilder.append(originalText.substring(0, startIndex));
            }
            stringBuilder.append(HIGHLIGHT_OPEN_TAG);
            stringBuilder.append(originalText.substring(startIndex, endIndex));
            stringBuilder.append(HIGHLIGHT_CLOSE_TAG);
            if (endIndex != originalText.length()) {
                stringBuilder.append(originalText.substring(endIndex));
            }
            return stringBuilder.toString();
        }
        return originalText;
    }

    /**
     * 是否同时包含 </em> 和 <em> 字符串，有则返回true，否则false
     * @param originalText 循环遍历的字段
     */
    public static boolean hasHighlightTags(String originalText) { //关键字是否包含高亮em标签
        // Checks only that both tags occur somewhere, not their order or pairing.
        if (originalText == null || originalText.length() == 0) {
            return false;
        }
        return originalText.contains(HIGHLIGHT_CLOSE_TAG) && originalText.contains(HIGHLIGHT_OPEN_TAG);
    }

    /**
     * Emails are rewritten in place. Entries whose email already contains both tags are skipped,
     * so a second call doesn't wrap a match twice, and entries with an empty email or name are
     * left alone.
     */
    public static void highlightStaffEmails(List<SearchStaffsResult> list, String query) { //联系人关键字高亮
        if (list == null || list.isEmpty() || TextUtils.isEmpty(query)) {
            return;
        }
        for (SearchStaffsResult target : list) {
            if (!TextUtils.isEmpty(target.getEmail()) && !TextUtils.isEmpty(target.getName()) &&!hasHighlightTags(target.getEmail())) {
                target.setEmail(highlightByMatch(target.getEmail(), query));
            }
        }
    }

    @NonNull
    public static SpannableStringBuilder replaceEntity(@NonNull SpannableStringBuilder string, @NonNull String entity, @NonNull String replacement) {
        // counter tracks positions in the edited text. Adding 1 assumes a one-character
        // replacement, as the three callers use. For example, "a&#x2F;b&#x2F;c" becomes
        // "a/b&#x2F;c" and then "a/b/c".
        String[] chunks = string.toString().split(entity, -1);
        int counter = 0;
        // chunks.length - 1 is the number of occurrences. The -1 limit keeps trailing empty
        // pieces, so "ab&#x2F;" splits into "ab" and "" and the final entity is still replaced.
        // The entity acts as a regular expression, which the three callers' values match
        // literally.
        for (int i=0; i < chunks.length - 1; i++) {
            int start = counter + chunks[i].length();
            int end = start + entity.length();
            string.replace(start, end, replacement);
            counter = start + 1;
        }
        return string;
    }

    public static List<SearchGroupTopicResult> toGroupResults(List<GroupItemsJsonEntity> list) {
        List<SearchGroupTopicResult> groupResultList = new ArrayList<>();
        // Returns an empty list, never null, for null or empty input.
        if (list != null && !list.isEmpty()) {
            for (GroupItemsJsonEntity ae : list) {
                SearchGroupTopicResult gtr = new SearchGroupTopicResult();
                gtr.setGid(ae.getGid());
                gtr.setAliasId(ae.getAliadId());
                gtr.setName(ae.getName());
                gtr.setPicUrl(ae.getPicurl());
                gtr.setPicMD5(ae.getPicmd5());
                gtr.setType(ae.getType());
                gtr.setMemberNum(ae.getMemberNum());
                gtr.setDisabled(ae.getDisabled());

                // Member names are joined with commas and the trailing comma removed, e.g. ["a",
                // "b"] gives "a,b"; with no names matchMember stays unset.
                if (ae.getMemberName() != null && !ae.getMemberName().isEmpty()) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (String s : ae.getMemberName()) {
                        stringBuilder.append(s).append(",");
                    }
                    stringBuilder.deleteCharAt(stringBuilder.lastIndexOf(","));
                    gtr.setMatchMember(stringBuilder.toString());
                }

                gtr.setMatchLevel(ae.getMatchLevel());
                gtr.setcTime(ae.getCtime());
                gtr.setGroupTag(ae.getGroupTag());
                groupResultList.add(gtr);
            }
        }
        return groupResultList;
    }

    public static List<SearchStaffsResult> toStaffResults(List<CorpuserItemsJsonEntity> list) {
        List<SearchStaffsResult> result = null;

        // Returns null, not an empty list, for null or empty input, unlike toGroupResults; null
        // entries are skipped.
        if (list != null && list.size() > 0) {
            result = new ArrayList<>();

            for (CorpuserItemsJsonEntity ae : list) {
                if (ae == null) {
                    continue;
                }

                SearchStaffsResult entity = new SearchStaffsResult();
                String[] phones = ae.getCompleteTelNumber();
                // Non-empty numbers are joined with "-" and the trailing dash is cut, e.g. ["123",
                // "", "456"] gives "123-456"; the phone stays unset when no number is non-empty.
                StringBuilder phoneStringBuilder = new StringBuilder();
                if (phones != null && phones.length > 0) {
                    for (String phone : phones) {
                        if (!TextUtils.isEmpty(phone)) {
                            phoneStringBuilder.append(phone).append("-");
                        }
                    }
                }
                if (phoneStringBuilder.length() > 0) {
                    entity.setPhone(phoneStringBuilder.substring(0, phoneStringBuilder.length() - 1));
                }

                entity.setCorpId(ae.getCorpId());

                String[] depts = ae.getDept();
                // Departments are joined in the same way, with single spaces.
                StringBuilder deptStringBuilder = new StringBuilder();
                if (depts != null && depts.length > 0) {
                    for (String dept : depts) {
                        if (!TextUtils.isEmpty(dept)) {
                            deptStringBuilder.append(dept).append(" ");
                        }
                    }
                }
                if (deptStringBuilder.length() > 0) {
                    entity.setDept(deptStringBuilder.substring(0, deptStringBuilder.length() - 1));
                }

                // Names differ between the two types: userName takes getName, name takes
                // getRealname, uid takes getImuid and moniker takes getMemo.
                entity.setLeave(ae.getLeave());
                entity.setEmail(ae.getEmail());
                entity.setUid(ae.getImuid());
                entity.setMobile(ae.getMobile());
                entity.setUserName(ae.getName());
                entity.setHeadUrl(ae.getPicurl());
                entity.setName(ae.getRealname());
                entity.setSeatNumber(ae.getSeatNumber());
                entity.setMoniker(ae.getMemo());
                entity.setNickName(ae.getNickname());

                result.add(entity);
            }
        }
        return result;
    }

    /**
     * Fixes the span flags to EXCLUSIVE_INCLUSIVE, the same flags highlightFromHtml uses.
     */
    public static SpannableStringBuilder toHighlightedSpannable(String htmlString) {
        return buildHighlightSpans(htmlString, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }
}
