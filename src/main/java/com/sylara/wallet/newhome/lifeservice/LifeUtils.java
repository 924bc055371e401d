/*
 * Helpers for the home life-service cards: null-tolerant view setters, preference reads and writes
 * for eye status and startup values, a reflective walk that stamps a group key on each ClickItem
 * it reaches, and parsers that turn marked-up strings into styled text. Marked text uses paired
 * markers ^ $ & ~ @ and an optional leading #color#. The parseDesc overloads all funnel into the
 * eight-argument version, which strips the markers, masks some content as **** unless asked to
 * unfold, and styles each pair through setSpan. parseNumber handles only the first ^...^ pair, and
 * parseLink turns &label^target& into colored clickable spans. The static patterns are shared by
 * every call.
 */
package com.sylara.wallet.newhome.lifeservice;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.apollon.utils.SharedPreferencesUtils;
import com.baidu.wallet.core.utils.LogUtil;
import com.sylara.wallet.newhome.middleground.common.datamodel.ClickItem;
import com.sylara.wallet.newhome.middleground.utils.CustomTypefaceSpan;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import newhome.EventLogger;
import com.baidu.wallet.home.storage.HomePreferences;
import newhome.HomeUtils;
import newhome.LoginSourceMap;

/**
 * 主页生活服务卡片相关通用工具类
 *
 */
public final class LifeUtils {
    public static final String TAG = "LifeUtils";

    /**
     * Matches # followed by a run of hex digits, which may be empty, and a closing #, e.g.
     * "#ff0000#" or "##".
     */
    public static Pattern colorPattern = Pattern.compile("#([0-9a-fA-F]{0,})#");
    /**
     * Five alternatives, one per marker. The lazy .*? makes each match stop at the nearest closing
     * marker of the same kind, so "^1^ and ^2^" yields two matches.
     */
    public static Pattern symbolPattern =
            Pattern.compile("(\\^(.*?)\\^)|(\\$(.*?)\\$)|(&(.*?)&)|(~(.*?)~)|(@(.*?)@)");
    /**
     * Single leftover markers after pairs are consumed; ~ is not listed, so a lone ~ stays in the
     * text.
     */
    public static Pattern invalidPattern = Pattern.compile("(\\^)|(\\$)|(#)|(&)|(@)");

    public static int sRedDots = 0;
    public static boolean IS_MUST_SHOW = false;

    /**
     * Any Throwable from the recursive walk is caught here and reported as an event carrying the
     * group key and its mapped source.
     */
    public static void addOriginEntry(Object o, String group_key) {
        if(o==null) return ;
        System.currentTimeMillis();
        try {
            insertKvToOriginEntry(o,group_key);
        } catch (Throwable e) {
            EventLogger.logEvent("jxj001_sdkindex_login-result",
                    new String[]{group_key, "group_Key插值处理出现问题", LoginSourceMap.sourceByGroupKey.get(group_key)});
        }
        System.currentTimeMillis();
    }


    public static boolean getEyeStatus() {
        // Only the stored string "0" means off; any other value, including null, returns true.
        String eyeStatus = HomePreferences.getInstance().getString("life_eye_click");
        if (TextUtils.equals(eyeStatus,"0")) {
            return false;
        }
        return true;
    }

    public static boolean getMineEyeStatus() {
        return HomePreferences.getInstance().getBoolean("key_mine_eye_status");
    }

    public static String getParseDesc(String text,
                                       boolean showPlain) {
        // When text contains any marker pair, showPlain drops the first and last characters, which
        // unwraps fully wrapped text ("^123^" becomes "123"); otherwise the whole text becomes
        // "****". Text without a pair is returned as is.
        Matcher symbolMatcher = symbolPattern.matcher(text);
        if (symbolMatcher.find()) {
            if (showPlain) {
                if (text.length() >= 2) {
                    return text.substring(1, text.length() - 1);
                }
                return "";
            } else {
                text = "****";
            }
        }
        return text;
    }

    /**
     * 获得测量后的View宽高
     *
     * @param view 需要进行测量的View。
     */
    public static Point getViewWidthAndHeight(View view) {
        // Stays (0, 0) for a null view.
        Point value = new Point();
        // 未测量时宽高为0，需要测量
        if (view != null) {
            // UNSPECIFIED on both axes lets the view report its wanted size with no parent limit;
            // this re-measures the view and replaces any earlier measured size.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            view.measure(w, h);
            value.x = view.getMeasuredWidth();
            value.y = view.getMeasuredHeight();
        }
        return value;
    }

    /**
     * Depth-first walk. A ClickItem gets the group key and its mapped source stamped on it, then
     * is walked further like any other object. Arrays recurse element by element, and other
     * objects recurse into each non-null public field, inherited ones included, that
     * HomeUtils.isSimpleType does not reject. Other containers are reached only through their
     * public fields.
     */
    private static void insertKvToOriginEntry(Object o, String group_key) throws Throwable {
        Field[] fields;
        if (o == null || o.getClass().isPrimitive()) {
            return;
        }
        if (o instanceof ClickItem) {
            ((ClickItem) o).login_source_group_key=group_key;
            ((ClickItem) o).local_click_sub_entry = group_key;
            ((ClickItem) o).login_source=LoginSourceMap.sourceByGroupKey.get(group_key);
        }
        if (o instanceof Object[]) {
            Object[] arr = (Object[]) o;
            for (Object e : arr) {
                insertKvToOriginEntry(e,group_key);
            }
        } else {
            fields = o.getClass().getFields();
            for (Field field : fields) {
                Object value = field.get(o);
                if (value != null) {
                    if (!(HomeUtils.isSimpleType(value))) {
                        insertKvToOriginEntry(value,group_key);
                    }
                }
            }
        }
    }


    public static int parseDesc(TextView textView, String text) {
        // Masked mode: no unfolding, no size or color override, not bold.
        return parseDesc(textView, text, false, -1, null, false);
    }

    public static void parseLink(Context mContext, TextView tv, String text, final int color) {
        if (mContext == null || tv == null || TextUtils.isEmpty(text)) {
            return;
        }
        // builder collects the visible text, and spanInfos maps each label's [start, end) in
        // builder to the part after ^. Example: "Go &here^x& now" gives "Go here now" with a span
        // on 3..7.
        StringBuilder builder = new StringBuilder();
        HashMap<Pair<Integer, Integer>, String> spanInfos = new HashMap<>();
        int start = -1;
        int end = -1;
        while (true) {
            // Finds the opening &; everything before it is copied as plain text.
            int flagIndex = text.indexOf("&", start + 1);
            if (flagIndex == -1) {
                builder.append(text.substring(start + 1));
                break;
            } else {
                builder.append(text, (start + 1), flagIndex);
                start = flagIndex;
            }
            flagIndex = text.indexOf("&", start + 1);
            // An unpaired & is kept: the text from it to the end, the & included, is appended as
            // is.
            if (flagIndex == -1) {
                builder.append(text.substring(start));
                break;
            }
            end = flagIndex;
            String temp = text.substring(start + 1, end);
            // 下一轮从闭合的&之后继续查找
            start = end;
            String[] subs = temp.split("\\^");
            // Only exactly one ^ inside gives two parts. "label^" splits to one part because
            // String.split drops trailing empty strings, and the raw inner text is then shown
            // without its & markers.
            if (subs.length != 2) {
                builder.append(temp);
                continue;
            }
            // The key uses the trimmed label's length, so the span covers exactly the appended
            // label.
            spanInfos.put(new Pair<Integer, Integer>(builder.length(), builder.length() + subs[0].trim().length()),
                    subs[1].trim());
            builder.append(subs[0].trim());
        }
        SpannableString spannableString = new SpannableString(builder);
        Set<Pair<Integer, Integer>> keySet = spanInfos.keySet();
        for (Pair<Integer, Integer> key : keySet) {
            // The span recolors its text to color; its onClick body is empty.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(color);
                }

                @Override
                public void onClick(@NonNull View widget) {
                }
            };
            spannableString.setSpan(clickableSpan, key.first, key.second, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tv.setText(spannableString);
        // LinkMovementMethod routes touches on the text to the ClickableSpans.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static int parseNumber(TextView textView, String text, boolean mShowPlain) {
        // sizeDp 0 and a null color mean no size or color span.
        return parseNumber(textView, text, mShowPlain, 0, null);
    }

    /**
     * Returns true only when text parses as an int. Values above 99 show "···" (120 gives "···",
     * 42 gives "42"). Empty text clears the view and makes it INVISIBLE, keeping its space, and
     * unparsable text is logged and leaves the view as it was. Visibility is changed only for
     * empty text.
     */
    public static boolean setCouponNum(TextView textView, String text) {
        if (textView != null) {
            if (!TextUtils.isEmpty(text)) {
                int number = 0;
                try {
                    number = Integer.parseInt(text);
                    if (number > 99) {
                        textView.setText("···");
                    } else {
                        textView.setText(text);
                    }
                    return true;
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                }
            } else {
                textView.setText("");
                textView.setVisibility(View.INVISIBLE);
            }
        }
        return false;
    }

    //加粗字体
    public static void setCustomBoldTypeface(final TextView tv) {
        // isFlip false turns font padding off.
        setCustomBoldTypeface(tv, false);
    }

    //第二种加粗字体
    public static void setCustomBoldTypeface2(final TextView tv) {
        if (tv == null) {
            return;
        }
        tv.setTypeface(HomeUtils.customBoldTypeface2);
    }

    //修改生活页面的默认纯数字字体
    public static void setCustomRegularTypeface(final TextView textView) {
        if (textView == null) {
            return;
        }
        // Font padding is turned off with this typeface, while the ...2 variants leave padding
        // unchanged.
        textView.setTypeface(HomeUtils.customRegularTypeface);
        textView.setIncludeFontPadding(false);
    }

    public static void setCustomRegularTypeface2(final TextView textView) {
        if (textView == null) {
            return;
        }
        textView.setTypeface(HomeUtils.customRegularTypeface2);
    }

    public static void setImageResource(ImageView iv, int res) {
        if (iv != null) {
            iv.setImageResource(res);
        }
    }

    public static void setMineEyeStatus(boolean eyeStatus) {
        // Same key that getMineEyeStatus reads.
        HomePreferences.getInstance().putBoolean("key_mine_eye_status",eyeStatus);
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setRate(TextView textView, TextView textView1, String rate, int total) {
        if (textView == null) {
            return;
        }
        if (textView1 == null) {
            return;
        }
        // Empty rate clears the text without touching its size.
        if (TextUtils.isEmpty(rate)){
            textView.setText("");
            return;
        }
        // Only a visible companion view's measured width is subtracted; before layout that width
        // can be 0.
        int textWidth = 0;
        if (textView1.getVisibility() == View.VISIBLE) {
            textWidth = textView1.getMeasuredWidth();
        }
        // Tries sizes from 23 down to 10 dp and keeps the first where rate plus companion width is
        // under total pixels; if none fits, 10 dp stays. For example, with total 300 and companion
        // 100, a rate that first measures under 200 at 20 dp ends at 20 dp.
        for (int i = 23; i > 9; i--) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, i);
            float fl = textView.getPaint().measureText(rate);
            if (fl + textWidth < total) {
                break;
            }
        }
        textView.setText(rate);
    }


    public static void setStartupData(Context context, int timeout, String close) {
        // Both values go into the "startup_request_home" preference file under separate keys.
        SharedPreferencesUtils.setParam(context, "startup_request_home", "startup_request_timeout_key", timeout);
        SharedPreferencesUtils.setParam(context, "startup_request_home", "startup_request_close_key", close);
    }


    public static void setText(TextView textView, String text) {
        if (textView != null) {
            // Empty text hides the view with GONE, so it takes no space; the overload with a
            // visibility argument lets the caller choose.
            if (TextUtils.isEmpty(text)) {
                textView.setText("");
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
            }
        }
    }



    public static void setTextColor(TextView textView, int color) {
        // color is a color resource id resolved through the view's resources; 0 and negative
        // values are ignored.
        if (textView != null && color > 0) {
            textView.setTextColor(textView.getContext().getResources().getColor(color));
        }
    }

    public static void setTextSize(TextView tv, String text, int defaultValue) {
        int textSize = 0;
        try {
            // The number is halved with integer division, so "28" and "29" both give 14 dp. Null,
            // non-numeric input or a result of 0 or less ("1" gives 0) falls back to defaultValue.
            textSize = Integer.valueOf(text) / 2;
        } catch (Exception e) {
        }
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize > 0 ? textSize : defaultValue);
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static int parseDesc(TextView textView, String text, boolean shouldUnfold) {
        // No size or color override, not bold.
        return parseDesc(textView, text, shouldUnfold, -1, null, false);
    }

    public static int parseNumber(TextView textView, String text, boolean shouldUnfold, int sizeDp, String color) {
        if (textView == null) {
            return 0;
        } else if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
            return 0;
        }
        textView.setVisibility(View.VISIBLE);
        // The current style is saved so the no-marker path can reset the typeface to the default
        // family with that style.
        int style = 0;
        if (textView.getTypeface() != null) {
            style = textView.getTypeface().getStyle();
        }
        //号码用^^包裹
        try {
            // Only the first ^ and the next ^ after it matter; any further markers are simply
            // removed.
            int indexOfPlaceHolder = text.indexOf("^");
            if (indexOfPlaceHolder >= 0) {
                SpannableString spannableString;
                boolean mActiveSW = false;
                if (shouldUnfold) {
                    //号码用^^包裹
                    int end = text.indexOf("^", indexOfPlaceHolder + 1);
                    //去除 ^…^ 尖角符并直接显示
                    text = text.replaceAll("\\^", "");
                    spannableString = new SpannableString(text);
                    // end was found in the marked string, so after every ^ is removed the content
                    // sits at [first, end - 1). Example: "Tel ^123^ ok" has first 4 and end 8,
                    // becomes "Tel 123 ok", and the span covers 4..7, "123". With no closing ^,
                    // end is -1 and plain text without ^ is shown.
                    if (end > indexOfPlaceHolder) {
                        if (!HomeUtils.isNumber(text.substring(indexOfPlaceHolder, end - 1))) {
                            //非纯数字设置非纯数字字体
                            spannableString.setSpan(new CustomTypefaceSpan("", HomeUtils.customBoldTypeface),
                                    indexOfPlaceHolder, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            //单独设置数字字体
                            spannableString.setSpan(new CustomTypefaceSpan("", HomeUtils.customRegularTypeface),
                                    indexOfPlaceHolder, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        //设置字体大小
                        if (sizeDp > 0) {
                            spannableString.setSpan(new AbsoluteSizeSpan(sizeDp, true), indexOfPlaceHolder,
                                    end - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        //字体颜色
                        if (!TextUtils.isEmpty(color)) {
                            // Color.parseColor throws on a malformed string; the catch below logs
                            // it and returns 0 before the text is set.
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
                                    indexOfPlaceHolder, end - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        mActiveSW = true;
                    }
                    textView.setText(spannableString);
                } else {
                    int end = text.indexOf("^", indexOfPlaceHolder + 1);
                    if (end > indexOfPlaceHolder) {
                        // The whole ^...^ segment, markers included, becomes "****", and
                        // String.replace swaps every identical segment; the spans cover only the
                        // first at [first, first + 4). Example: "Tel ^123^ ok" becomes "Tel ****
                        // ok" with spans on 4..8.
                        text = text.replace(text.substring(indexOfPlaceHolder, end + 1), "****");
                        spannableString = new SpannableString(text);
                        CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan("", HomeUtils.customBoldTypeface);
                        spannableString.setSpan(customTypefaceSpan,
                                indexOfPlaceHolder, indexOfPlaceHolder + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        //设置字体大小
                        if (sizeDp > 0) {
                            spannableString.setSpan(new AbsoluteSizeSpan(sizeDp, true), indexOfPlaceHolder,
                                    (indexOfPlaceHolder + 4), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        //设置字体颜色
                        if (!TextUtils.isEmpty(color)) {
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)),
                                    indexOfPlaceHolder, (indexOfPlaceHolder + 4), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                        mActiveSW = true;
                        textView.setText(spannableString);
                    } else {
                        // A lone ^ is removed and the text is shown plain.
                        text = text.replaceAll("\\^", "");
                        textView.setText(text);
                    }
                }
                // Font padding is turned off only when a span was applied.
                if (mActiveSW) {
                    textView.setIncludeFontPadding(false);
                } else {
                    textView.setIncludeFontPadding(true);
                }
                // 1 means a ^ was present, whichever branch ran.
                return 1;
            } else {
                text = text.replaceAll("\\^", "");
                // A null family with the saved style falls back to the default typeface, undoing
                // any custom one set earlier.
                textView.setTypeface(null, style);
                textView.setIncludeFontPadding(true);
                textView.setText(text);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return 0;
    }

    //加粗字体
    public static void setCustomBoldTypeface(final TextView tv, boolean isFlip) {
        if (tv == null) {
            return;
        }
        tv.setTypeface(HomeUtils.customBoldTypeface);
        // isFlip is used directly as the font padding flag.
        tv.setIncludeFontPadding(isFlip);
    }



    public static int parseDesc(TextView textView, String text, boolean shouldUnfold, int sizeDp, String color,
                                boolean isBold) {
        // isApplingTitle is passed as false.
        return parseDesc(textView, text, shouldUnfold, sizeDp, color, false, isBold);
    }

    public static int parseDesc(TextView textView, String text, boolean shouldUnfold, boolean isBold) {
        return parseDesc(textView, text, shouldUnfold, -1, null, false, isBold);
    }

    public static int parseDesc(TextView textView, String text, boolean shouldUnfold, int sizeDp, String color,
                                boolean isGrading, boolean isBold) {
        // isGrading becomes the isApplingTitle argument, and isNumBold is false.
        return parseDesc(textView, text, shouldUnfold, sizeDp, color, isGrading, isBold, false);
    }

    public static int parseDesc(TextView textView, String text, boolean shouldUnfold, int sizeDp, String color,
                                boolean isApplingTitle, boolean isBold, boolean isNumBold) {
        if (textView == null) {
            return 0;
        } else if (TextUtils.isEmpty(text)) {

            textView.setVisibility(View.GONE);
            return 0;
        }
        textView.setVisibility(View.VISIBLE);
        final String oldText = text;
        Matcher colorMatcher = colorPattern.matcher(oldText);
        // 在接口中声明支持自定义颜色 #ffffff#
        if (colorMatcher.find()) {
            // A leading #RRGGBB# or #AARRGGBB#, a match ending at index 8 or 10, becomes the
            // color. It keeps its first # so Color.parseColor can read it: "#ff0000#Hi" yields
            // color "#ff0000". A #...# elsewhere or of another length does not set the color but
            // is still removed.
            if (colorMatcher.start() == 0
                    && (colorMatcher.end() == 8 || colorMatcher.end() == 10)) {
                color = colorMatcher.group().substring(0, colorMatcher.group().length() - 1);
            }
            // String.replace removes every copy of the matched segment.
            text = oldText.replace(colorMatcher.group(), "");
        }
        // All remaining # characters are dropped. sb and builder start equal and get the same
        // deletions and replacements below, so an index in sb always points at the same character
        // in builder.
        StringBuilder sb = new StringBuilder(text.replaceAll("#", ""));
        SpannableStringBuilder builder = new SpannableStringBuilder(sb);

        boolean mActiveSW = false;

        // Checked on the text after color removal but before # characters are dropped and markers
        // are processed.
        boolean Flag = HomeUtils.isNumber(text);
        Matcher symbolMatcher = symbolPattern.matcher(sb.toString());
        // groupCount is the number of capturing groups in symbolPattern, ten, not a match count,
        // so any non-empty text returns 10.
        int count = symbolMatcher.groupCount();
        // Each pass takes the first pair in the current sb, and a fresh matcher is made at the end
        // of the pass because deletions and masking shift every later index.
        while (symbolMatcher.find()) {
            int tag = symbolMatcher.start();
            // After the opening marker is deleted, the closing one moves left by one, hence end -
            // 2. Example: "a^12^b" matches 1..5, so untag is 3; deleting index 1 and then 3 leaves
            // "a12b" with the content at [1, 3).
            int untag = symbolMatcher.end() - 2;
            if (untag < tag) {
                continue;
            }
            char symbolTag = sb.charAt(tag);
            sb = sb.deleteCharAt(tag);
            sb = sb.deleteCharAt(untag);
            builder.delete(tag, tag + 1);
            builder.delete(untag, untag + 1);

            // An empty pair such as "^^" only loses its markers.
            if (untag > tag) {
                // ^, $ and & content is masked unless unfolding; ~ and @ content is always shown.
                if (!shouldUnfold && '~' != symbolTag && '@' != symbolTag) {
                    //需要进行脱敏处理
                    sb = sb.replace(tag, untag, "****");
                    builder.replace(tag, untag, "****");
                    // Masked spans pass needUnfold false, so $ gets no strikethrough; the span
                    // covers the four asterisks.
                    setSpan(builder, symbolTag, "****", tag,
                            tag + 4, false, isApplingTitle, color, sizeDp, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE, isBold, !isNumBold);
                    mActiveSW = true;
                } else {
                    // group() is the whole match including both markers, so the numeric checks in
                    // setSpan see the markers too.
                    setSpan(builder, symbolTag, symbolMatcher.group(), tag,
                            untag, true, isApplingTitle, color, sizeDp, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE, isBold, !isNumBold);
                    //支持在标签中间添加单个颜色属性
                    if ('&' == symbolTag) {
                        // The & span takes the view's current text color with alpha forced opaque,
                        // e.g. 0x80FF0000 becomes 0xFFFF0000.
                        int textColorSpan = textView.getCurrentTextColor();
                        int red = Color.red(textColorSpan);
                        int green = Color.green(textColorSpan);
                        int blue = Color.blue(textColorSpan);
                        textColorSpan = Color.rgb(red, green, blue);
                        builder.setSpan(new ForegroundColorSpan(textColorSpan),
                                tag, untag, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // ~ spans do not count as active, so on their own they leave font padding on.
                    if ('~' != symbolTag) {
                        mActiveSW = true;
                    }
                }
            }
            symbolMatcher = symbolPattern.matcher(sb.toString());
        }
        // Matched against sb, whose indices line up with builder.
        Matcher invalidMatcher = invalidPattern.matcher(sb.toString());
        // Replaces every leftover single marker with a space, which keeps the length.
        while (invalidMatcher.find()) {
            builder.replace(invalidMatcher.start(), invalidMatcher.end(), " ");
        }
        // Font padding is turned off only if some span was active and the text is not a plain
        // number.
        if (mActiveSW && !Flag) {
            textView.setIncludeFontPadding(false);
        } else {
            textView.setIncludeFontPadding(true);
        }

        textView.setText(builder);
        return count;
    }

    /**
     * Styles builder over [start, end) according to the marker, with type as the span flag.
     * Callers pass their isApplingTitle as isFlag and the negated isNumBold as the last parameter,
     * isApplingTitle.
     */
    private static void setSpan(SpannableStringBuilder builder, char symbol, String text,
                                int start, int end, boolean needUnfold, boolean isFlag, String color, int sizeDu, int type,
                                boolean isBold, boolean isApplingTitle) {
        // ~ with a color gets only the color and returns early; without a color it falls through
        // to the typeface step.
        if ((('~' == symbol)) && !TextUtils.isEmpty(color)) {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, type);
            return;
        }
        // 支持用$...$进行划线处理
        else if ('$' == symbol && needUnfold) {
            builder.setSpan(new StrikethroughSpan(), start, end, type);
        }
        // 支持用^...^进行上色处理
        else if ('^' == symbol && !TextUtils.isEmpty(color)) {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, type);
        } else if ((('@' == symbol)) && !TextUtils.isEmpty(color)) {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, type);
        }
        // When isApplingTitle is true, numeric text gets no typeface or size span; when it is
        // false, numeric text is forced bold. Non-numeric text always gets a typeface chosen by
        // isBold and isFlag.
        boolean Flag = !(isApplingTitle && HomeUtils.isNumber(text));
        if (!isApplingTitle && HomeUtils.isNumber(text)) {
            isBold = true;
        }
        // 选择字体类型
        if (Flag) {
            // isBold selects the ...2 family, and isFlag selects regular over bold within it.
            if (isBold) {
                if (isFlag) {
                    builder.setSpan(new CustomTypefaceSpan("", HomeUtils.customRegularTypeface2),
                            start, end, type);
                } else {
                    builder.setSpan(new CustomTypefaceSpan("", HomeUtils.customBoldTypeface2),
                            start, end, type);
                }
            } else {
                if (isFlag) {
                    builder.setSpan(new CustomTypefaceSpan("", HomeUtils.customRegularTypeface),
                            start, end, type);
                } else {
                    builder.setSpan(new CustomTypefaceSpan("", HomeUtils.customBoldTypeface),
                            start, end, type);
                }
            }
        }
        // 设置大小
        if (sizeDu > 0 && Flag) {
            // The size span is skipped in exactly the cases where the typeface span is.
            builder.setSpan(new AbsoluteSizeSpan(sizeDu, true), start, end, type);
        }
    }

    /**
     * Like the two-argument setText, but empty text applies the given visibility, e.g. INVISIBLE
     * to keep the view's space.
     */
    public static void setText(TextView textView, String text, int visibility) {
        if (textView != null) {
            if (TextUtils.isEmpty(text)) {
                textView.setText("");
                textView.setVisibility(visibility);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(text);
            }
        }
    }
}
