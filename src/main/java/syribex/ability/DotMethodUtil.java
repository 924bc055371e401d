/*
 * Resolves and substitutes DOT_PATTERN placeholders against a map of DCContent. findContent
 * returns the content a format points at. replaceContentPlaceholders records every match position
 * and replacement before it rewrites the text. renderText delegates to the DotMethod's render, and
 * replacement values also pass through render, so placeholders nested inside values are expanded.
 */
package syribex.ability;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public final class DotMethodUtil {
    private DotMethodUtil() {}

    @Nullable
    public static DCContent findContent(DotMethod self, String format,
                                        @Nullable Map<String, DCContent> contentMap) {
        if (TextUtils.isEmpty(format) || null == contentMap || contentMap.isEmpty()) {
            return null;
        }
        // Only an object or contents field selects content: ${card.object} returns
        // contentMap.get("card"), while a first match with any other field stops the search and
        // returns null.
        Matcher matcher = DotMethod.DOT_PATTERN.matcher(format);
        boolean matched = false;
        while (matcher.find()) {
            matched = true;
            try {
                String type3 = matcher.group(3);
                if (!"object".equals(type3) && !"contents".equals(type3)) {
                    break;
                }
                String key = matcher.group(2);
                if (!TextUtils.isEmpty(key)) {
                    return contentMap.get(key);
                }
            } catch (Exception e) {
                LogUtil.e(DotMethod.TAG_DOT_METHOD + "[DC_CONTENT]", "", e);
            }
        }
        // A format with no placeholder at all is used directly as the map key.
        if (!matched) {
            return contentMap.get(format);
        }
        return null;
    }

    @NonNull
    public static CharSequence replaceContentPlaceholders(DotMethod self, CharSequence format,
                                                          @Nullable Map<String, DCContent> contentMap,
                                                          @Nullable boolean[] hadPattern) {
        if (null != hadPattern) {
            // The flag is cleared first, so callers see true only if a placeholder was found in
            // this call.
            hadPattern[0] = false;
        }

        if (TextUtils.isEmpty(format)) {
            return "";
        }
        Matcher matcher = DotMethod.DOT_PATTERN.matcher(format);
        List<Integer> startList = null, endList = null;
        List<CharSequence> replaceList = null;
        while (matcher.find()) {
            if (null == startList) {
                startList = new ArrayList<>();
                endList = new ArrayList<>();
                replaceList = new ArrayList<>();
            }
            try {
                String condition = matcher.group(1);
                String key = matcher.group(2);
                String valueKey = matcher.group(3);
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(valueKey)) {
                    continue;
                }
                if (null != hadPattern) {
                    hadPattern[0] = true;
                }
                // Without a map the format comes back unchanged, but only after hadPattern has
                // been set to true.
                if (null == contentMap) {
                    return format;
                }
                DCContent dcContent = contentMap.get(key);
                CharSequence replace = null;
                if (null != dcContent) {
                    replace = dcContent.getValue(valueKey);
                    if (!TextUtils.isEmpty(replace)) {
                        // Non-empty values are rendered again through self.render, so a value may
                        // itself contain placeholders.
                        replace = self.render(replace, contentMap, null);
                    }
                }
                if (null == replace && null != condition) {
                    // With no value, the prefix minus its trailing | becomes the default:
                    // ${none|card.title} with no title yields none. An empty but non-null value is
                    // kept as it is and does not take the default.
                    replace = condition.substring(0, condition.length() - 1);
                }

                startList.add(matcher.start());
                endList.add(matcher.end());
                if (null == replace) {
                    // A placeholder that is still unresolved and has no default is removed from
                    // the text.
                    replace = "";
                }
                replaceList.add(replace);
            } catch (Exception e) {
                LogUtil.e(DotMethod.TAG_DOT_METHOD + "[DC_CONTENT]", "", e);
            }
        }

        if (null == startList) {
            return format;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(format);

        // Replacing from the last match backwards keeps the earlier start and end offsets valid,
        // since each replacement can change the text length.
        for (int i = startList.size() - 1; i >= 0; i--) {
            ssb.replace(startList.get(i),
                    endList.get(i),
                    replaceList.get(i));
        }
        // Returns a plain String, so spans copied from the format are not kept.
        return ssb.toString();
    }

    @NonNull
    public static CharSequence renderText(DotMethod self, CharSequence format,
                                          @Nullable Map<String, DCContent> contentMap) {
        // Same as render, except that it does not report whether a placeholder was present.
        return self.render(format, contentMap, null);
    }
}
