/*
 * Turns chat message text into styled spannables. A regex built from the emotion texts finds each
 * emotion marker, and the matching face resource id or bitmap is swapped in as an image span. The
 * singleton registers itself for dynamic-emotion updates. onRefresh then reloads the texts, picks
 * one lookup map and rebuilds the pattern just as the constructor does, so buildEmojiSpans reads
 * the map that matches the current mode. drawQuoteBitmap and splitTextByWidth render a quote or
 * reply card into a bitmap, while the colorize methods and attachImageSpans add color, size and
 * image spans to text.
 */
package app.store;

import static android.util.TypedValue.COMPLEX_UNIT_DIP;
import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.CIImgInfo;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MessagePatterns;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.elrilor.MsgImageSpan;
import app.elrilor.MsgImgClickSpan;

/*
 * 解析文字消息中的表情和图片
 * */
public class ExpressionParser implements ExpressionLogic.DynamicEmotionListener {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    public static volatile ExpressionParser instance;
    public static final int MAX_SIZE = 1;

    /**
     * Emotion marker texts that buildPattern joins into one alternation; their order matters,
     * since an earlier text wins when it is a prefix of a later one.
     */
    public String[] expressions;
    /**
     * Set only when no dynamic emotion ids are loaded and null otherwise; maps a marker text to a
     * drawable resource id.
     */
    public HashMap<String, Integer> faceIdMap;//key:text
    /**
     * Set only when dynamic emotion ids exist and null otherwise; maps a marker text to the bitmap
     * drawn for it.
     */
    public HashMap<String, Bitmap> faceBitmapMap;

    /**
     * Matches any single emotion text; replaced by onRefresh whenever the expressions change.
     */
    public Pattern pattern;

    public static final char OPEN_PAREN = '(', SEPARATOR = '|';
    public static final String CLOSE_PAREN = ")";

    // 引用回复和引用的消息的内容的类
    public static class ReplyOrQuote {
        public String text;// 内容
        public String name;// 用户名/匿名用户
        public int start;
        public int end;
        public Integer faceId;
        public Bitmap faceRes;

        @Override
        public String toString() {
            return "ReplyOrQuote{" +
                    "start=" + start +
                    ", end=" + end +
                    ", text='" + text + '\'' +
                    ", name='" + name + '\'' +
                    ", faceId=" + faceId +
                    ", faceRes=" + faceRes +
                    '}';
        }
    }


    /**
     * Lazily creates the shared parser; the second null check inside the lock stops two threads
     * that both saw null from each building one.
     */
    public static ExpressionParser getInstance() {
        if (instance == null) {
            synchronized (ExpressionParser.class) {
                if (instance == null) {
                    instance = new ExpressionParser();
                }
            }
        }
        return instance;
    }

    /**
     * Exactly one of faceIdMap and faceBitmapMap ends up non-null, chosen by whether any dynamic
     * emotion ids are loaded; registering as a listener lets onRefresh replace all of these fields
     * later.
     */
    public ExpressionParser() {
        expressions = EmotionTable.getExpressionTexts();
        List<String> dynamicEmotions = ExpressionLogic.EMOTION_IDS;
        faceIdMap = dynamicEmotions.size() == 0 ? EmotionTable.getFaceIdMap() : null;
        faceBitmapMap = dynamicEmotions.size() > 0 ? EmotionTable.getFaceBitmapMap() : null;
        pattern = buildPattern();
        ExpressionLogic.getInstance().registerDynamicListener(this);
    }

    /**
     * Quotes each text so characters such as brackets match literally, then joins them with '|'.
     * For the texts "[a]" and "[b]" the loop yields "(\Q[a]\E|\Q[b]\E|", and the trailing '|' is
     * then turned into ')', giving one capturing group.
     */
    public Pattern buildPattern() {
        // no emotion texts yet (none synced): a pattern that matches nothing
        if (expressions.length == 0) {
            return Pattern.compile("(?!)");
        }
        StringBuilder patternString = new StringBuilder(expressions.length * 3);

        patternString.append(OPEN_PAREN);
        for (String s : expressions) {
            patternString.append(Pattern.quote(s));
            patternString.append(SEPARATOR);
        }
        // Overwrites the last separator because the loop leaves one '|' too many; an empty final
        // alternative would match the empty string at every position.
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        return Pattern.compile(patternString.toString());
    }

    /**
     * 为匹配到的表情文本着色：首字符为内容色，其余为昵称色
     *
     * @param text 文本
     * @return CharSequence
     */
    public CharSequence colorizeMatches(CharSequence text) {
        // For each match, the first character gets the content color and the remaining characters
        // get the nickname color and an absolute size of 45 px, both over the quote background
        // color. A one-character match leaves the name range empty.
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ForegroundColorSpan contentSpan = new ForegroundColorSpan(HiApplication.context.getResources()
                    .getColor(R.color.chat_item_left_text_content, null));
            ForegroundColorSpan nicknameSpan = new ForegroundColorSpan(HiApplication.context.getResources()
                    .getColor(R.color.chat_item_left_text_nickname, null));
            int nameStart = start + 1;
            span.setSpan(contentSpan, start, nameStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(nicknameSpan, nameStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(45), nameStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new BackgroundColorSpan(HiApplication.context.getResources()
                    .getColor(R.color.CHAT_QUOTE_BG, null)), start, nameStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new BackgroundColorSpan(HiApplication.context.getResources()
                    .getColor(R.color.CHAT_QUOTE_BG, null)), nameStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * 添加emoji、引用表情
     *
     * @param text      文本
     * @param emojiSize -1, use default emoji size
     * @return CharSequence
     */
    public CharSequence buildEmojiSpans(final CharSequence text, int emojiSize) {
        // Null in, null out; any other text goes through HTML so that entities and links are
        // resolved before matching.
        if (text == null) {
            return null;
        }

        //先转换成HTML格式的字符串
        String tempText = CommonUtil.lineBreakPattern.matcher(text).replaceAll("<br/>");    //换行
        tempText = CommonUtil.spacePattern.matcher(tempText).replaceAll("&nbsp;");//空格
        //把非原生的网页URL适配成原生
        tempText = tempText.replace("<a&nbsp;href=", "<a href=");
        Spanned sSpanned = Html.fromHtml(tempText);
        // Only the plain text is kept, so spans produced by fromHtml are dropped, and the match
        // offsets below refer to this string.
        String result = sSpanned.subSequence(0, sSpanned.length()).toString();
        SpannableStringBuilder span = new SpannableStringBuilder(result);

        Matcher matcher = pattern.matcher(result);
        List<ReplyOrQuote> replyOrQuoteList = new ArrayList<>();
        while (matcher.find()) {
            Bitmap faceRes = null;
            Integer faceId = null;

            // Reads the same map that the constructor or onRefresh made non-null, provided the
            // emotion id list has not changed size since then. A marker with no entry leaves both
            // faceRes and faceId null, and no span is added for it.
            if (ExpressionLogic.EMOTION_IDS.size() > 0) {
                faceRes = faceBitmapMap.get(matcher.group());
            } else {
                faceId = faceIdMap.get(matcher.group());
            }
            ReplyOrQuote bean = new ReplyOrQuote();
            bean.text = null;
            bean.name = null;
            bean.faceId = faceId;
            bean.faceRes = faceRes;
            bean.start = matcher.start();
            bean.end = matcher.end();
            replyOrQuoteList.add(bean);
        }
        // No markers: the HTML-flattened text is returned without spans.
        if (replyOrQuoteList.isEmpty()) {
            return span;
        }

        for (ReplyOrQuote bean : replyOrQuoteList) {
            // Skips ranges outside the builder, which setSpan would reject with an exception.
            if (bean.start > span.length() || bean.end > span.length()) {
                continue;
            }

            if (StringCheckUtils.isNonBlankString(bean.name)) {
                span.setSpan(new ImageSpan(HiApplication.context, drawQuoteBitmap(bean.text, bean.name)),
                        bean.start, bean.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (StringCheckUtils.isNonBlankString(bean.text) && StringCheckUtils.isNullOrBlankText(bean.name)) {
                span.setSpan(new ImageSpan(HiApplication.context, drawQuoteBitmap(bean.text, null)),
                        bean.start, bean.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (bean.faceId != null && bean.faceId != 0) {
                if (emojiSize > 0) {
                    Drawable d = DrawableUtils.getDrawable(HiApplication.context, bean.faceId);
                    d.setBounds(0, 0, emojiSize, emojiSize);
                    span.setSpan(new ImageSpan(d),
                            bean.start, bean.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    span.setSpan(new ImageSpan(HiApplication.context, bean.faceId),
                            bean.start, bean.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (bean.faceRes != null) {
                if (emojiSize > 0) {
                    Drawable d = Utils.bitmapToDrawable(HiApplication.context, bean.faceRes);
                    d.setBounds(0, 0, emojiSize, emojiSize);
                    span.setSpan(new ImageSpan(d),
                            bean.start, bean.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    Drawable d = Utils.bitmapToDrawable(HiApplication.context, bean.faceRes);
                    span.setSpan(new ImageSpan(d),
                            bean.start, bean.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return span;
    }

    //按宽度拆分文字
    public final String[] splitTextByWidth(String text, Paint paint, float maxWidth) {
        float textWidth = paint.measureText(text);
        if (textWidth <= maxWidth) {
            return new String[]{text};
        }
        int count = (int) Math.ceil(textWidth / maxWidth);
        String[] split = new String[count];

        int length = text.length();
        float tempWidth = 0;
        int lastPos = 0;
        int k = 0;
        for (int i = 0, j = 1; i < length; j++) {
            tempWidth = paint.measureText(text, i, j);
            if (tempWidth > maxWidth) {
                split[k++] = (String) text.subSequence(lastPos, j);
                lastPos = j;
                i = j;
            }
            if (j == length) {
                split[k] = (String) text.subSequence(lastPos, j);
                break;
            }
        }
        return split;


    }

    //用伪bitmap方式实现padding

    /**
     * !!! 由于会用到canvas绘制，所以dp必须转px，不能用dp
     *
     * @param content 内容
     * @param name    呢称或者匿名用户
     * @return bitmap
     */
    public final Bitmap drawQuoteBitmap(String content, String name) {
        float padding1 = 2;
        String text1 = content;
        int textSize1 = 15;

        float padding2 = 10;
        int textSize2 = 15;

        // Sizes are given in sp and dp and converted to pixels because the canvas draws in pixels.
        float textSize11 = Utils.applyDimension(COMPLEX_UNIT_SP, textSize1);
        float textSize22 = Utils.applyDimension(COMPLEX_UNIT_SP, textSize2);
        float padding11 = Utils.applyDimension(COMPLEX_UNIT_DIP, padding1);
        float padding22 = Utils.applyDimension(COMPLEX_UNIT_DIP, padding2);
        float lineSpaceMultiplier = 1.0f;

        // Integer division happens before the float conversion, so a 1081 px wide screen gives
        // 540.
        float textWidth = HiApplication.context.getResources().getDisplayMetrics().widthPixels / 2;

        Paint mPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint1.setColor(Color.parseColor("#8f8f8f"));
        mPaint1.setShadowLayer(1, 0, 1, -1);
        mPaint1.setSubpixelText(true);
        mPaint1.setTextSize(textSize11);

        Paint mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint2.setColor(Color.BLACK);
        mPaint2.setShadowLayer(1, 0, 1, -1);
        mPaint2.setTextSize(textSize22);
        mPaint2.setSubpixelText(true);

        lineSpaceMultiplier = ((int) (lineSpaceMultiplier * 10)) / 10;

        // Room left for wrapped content: for a 540 px card at density 3, 540 - 2*30 - 10 = 470 px.
        float textWidthCanUse = textWidth - padding22 * 2 - 10;
        String[] split = splitTextByWidth(text1, mPaint1, textWidthCanUse);
        Paint.FontMetrics fontMetrics2 = mPaint2.getFontMetrics();
        // Header line height from the font metrics, rounded up, plus 2 px.
        int line2Height = (int) (Math.ceil(fontMetrics2.descent - fontMetrics2.top + fontMetrics2.leading) + 2);
        float mSpace2 = fontMetrics2.descent - fontMetrics2.ascent;//计算文字高度


        Paint.FontMetrics fontMetrics1 = mPaint1.getFontMetrics();
        float mSpace1 = fontMetrics1.descent - fontMetrics1.ascent; //计算文字高度

        int quote_bitmap_Width = (int) textWidth;
        // Height is the number of content lines times the truncated content text height, plus the
        // header line, plus 10 dp.
        int quote_bitmap_Height = Math.round(split.length * (int) mSpace1 + line2Height
                + Utils.applyDimension(COMPLEX_UNIT_DIP, 10));
        // RGB_565 has no alpha channel, so the card is drawn fully opaque.
        Bitmap quoteBitmap = Bitmap.createBitmap(quote_bitmap_Width, quote_bitmap_Height,
                Bitmap.Config.RGB_565);
        WeakReference<Bitmap> mWidth = new WeakReference<Bitmap>(quoteBitmap);
        Canvas canvas = new Canvas(quoteBitmap);
        RectF rc = new RectF();
        rc.set(0, 0, textWidth * lineSpaceMultiplier, quote_bitmap_Height);
        Paint pp = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (name == null) {
            pp.setColor(Color.parseColor("#e1f8d1"));

        } else {
            pp.setColor(Color.parseColor("#ecfafd"));
        }
        canvas.drawRect(rc, pp);

        Paint ppp = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The clip bounds equal the bitmap size; pulling the right and bottom edges in by one
        // pixel keeps more of the 2 px border stroke inside the bitmap.
        Rect r11 = canvas.getClipBounds();
        r11.bottom = r11.bottom - 1;
        r11.right = r11.right - 1;

        if (name == null) {
            ppp.setColor(Color.parseColor("#c2eda5"));

        } else {
            ppp.setColor(Color.parseColor("#bfd5e6"));
        }
        ppp.setStyle(Paint.Style.STROKE);
        ppp.setStrokeWidth(2);
        canvas.drawRect(r11, ppp);


        float x2 = 0 + padding11 * lineSpaceMultiplier;
        // Text is drawn at its baseline, so placing the header baseline one text height down keeps
        // the header inside the card.
        float y2 = 0 + mSpace2;
        if (name == null) {
            String str = HiApplication.context.getResources().getString(R.string.quote);
            canvas.drawText(str, x2, y2, mPaint2);
        } else {
            String str = HiApplication.context.getResources().getString(R.string.reply) + name;
            // When the reply label and name are too wide, only the first width-limited piece is
            // shown, followed by an ellipsis.
            String[] aa = splitTextByWidth(str, mPaint2, textWidthCanUse - 10);
            if (aa.length > 1) {
                canvas.drawText(aa[0] + "…", x2, y2, mPaint2);
            } else {
                canvas.drawText(str, x2, y2, mPaint2);
            }
        }

        float x = 0 + padding22 * lineSpaceMultiplier;
        // Content baselines start below the header line plus 4 dp; each next line moves down by
        // the text height plus leading.
        float y = 0 + line2Height + mSpace1 + Utils.applyDimension(COMPLEX_UNIT_DIP, 4);

        for (String foo : split) {
            if (foo != null) {
                canvas.drawText(foo, x, y, mPaint1);
                y += mSpace1 + fontMetrics1.leading;
            }
        }
        return quoteBitmap;
    }

    /**
     * Splits at the first newline: text before it gets textColor, and text after it gets
     * userNameColor and an absolute size of userNameSize px. The quote background covers both
     * parts, including the newline. For "hi\nBob" the newline is at 2, so 0-2 is text and 3-6 is
     * the name. Without a newline, the whole text only gets textColor.
     */
    public SpannableStringBuilder colorizeQuote(String text, int textColor, int userNameColor, int userNameSize) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        int index = text.indexOf("\n");
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(textColor);
        if (index == -1) {
            spannableString.setSpan(foregroundColorSpan1, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(userNameColor);
            spannableString.setSpan(foregroundColorSpan1, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(foregroundColorSpan2, index + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            AbsoluteSizeSpan sizeSpan1 = new AbsoluteSizeSpan(userNameSize);
            spannableString.setSpan(sizeSpan1, index + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            BackgroundColorSpan backgroundColorSpan1 = new BackgroundColorSpan(HiApplication.context.getResources()
                    .getColor(R.color.CHAT_QUOTE_BG, null));
            spannableString.setSpan(backgroundColorSpan1, 0, index
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            BackgroundColorSpan backgroundColorSpan2 = new BackgroundColorSpan(HiApplication.context.getResources()
                    .getColor(R.color.CHAT_QUOTE_BG, null));
            spannableString.setSpan(backgroundColorSpan2, index, text.length()
                    , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    // 添加ImageSpan（页面消息）
    public CharSequence attachImageSpans(CharSequence body, ChatInformation ci, int[] imgIndex) {
        CharSequence emojis = body;
        List<CIImgInfo> imgIds = ci.getImgInfoList();
        if (imgIds != null && !imgIds.isEmpty()) {
            if (!TextUtils.isEmpty(imgIds.get(0).getThumbnailUrl())) {
                SpannableStringBuilder style = SpannableStringBuilder.valueOf(emojis);
                Matcher matcher = MessagePatterns.emojiPattern.matcher(style);
                while (matcher.find()) {
                    if (imgIds.size() > imgIndex[0]) {
                        // 图片与点击监听
                        style.setSpan(new MsgImageSpan(HiApplication.context,
                                        ci, imgIndex[0]),
                                matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        style.setSpan(new MsgImgClickSpan(HiApplication.context, ci, imgIndex[0]),
                                matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        imgIndex[0]++;
                    }
                }
                emojis = style;
            }
        }
        return emojis;
    }

    /**
     * Called by ExpressionLogic when dynamic emotions change; it repeats the constructor's setup,
     * rebuilding the pattern last from the new expressions.
     */
    @Override
    public void onRefresh() {
        LogUtil.d("ExpressionParser", "msgemoji Express::动态表情包内存更新");
        expressions = EmotionTable.getExpressionTexts();
        List<String> dynamicEmotions = ExpressionLogic.EMOTION_IDS;
        faceIdMap = dynamicEmotions.size() == 0 ? EmotionTable.getFaceIdMap() : null;
        faceBitmapMap = dynamicEmotions.size() > 0 ? EmotionTable.getFaceBitmapMap() : null;
        pattern = buildPattern();
    }

    /**
     * An emojiSize of 0 takes the unsized branches, so faces keep their own drawable size.
     */
    public CharSequence toSpannable(CharSequence text) {
        return buildEmojiSpans(text, 0);
    }

}
