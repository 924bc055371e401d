/*
 * Turns a SpannableString into message XML inside <msg>. It collects every RangedSpan with its
 * current start and end, sorts them by start and then by length, and repeatedly takes the leading
 * group of spans that share a range. Text between groups becomes plain <text> elements, and each
 * group is written by appendSpanXml as an image, an @ mention or a url element. Any text after the
 * last group is written as a final <text>.
 */
package com.baidu.hi.utils;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.util.Base64;

import com.baidu.jallevan.utils.Logger2;
import com.baidu.hi.entity.CIImgInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.chat.click.ChatUrlSpan;
import app.config10.StoragePaths;
import app.elrilor.MsgImageSpan;
import span.RangedSpan;

/**
 * 消息span转换成发送xml格式.
 */
public class SpanParser {
    public static final String TAG = "SpanParser";

    /**
     * span排序.
     *  1. 按起始位置从小到大
     *  2. 起始位置相同时按长度从小到大，长度也相同时视为相等
     */
    public static int compareSpans(RangedSpan span1, RangedSpan span2) {
        // For example, [2,5) and [2,4) order with [2,4) first, because length 2 is less than 3.
        if (span1.getStart() < span2.getStart()) {
            return -1;
        } else if (span1.getStart() == span2.getStart()) {
            return Integer.compare(span1.length(), span2.length());
        } else {
            return 1;
        }
    }

    /**
     * 取出列表开头与首个span范围相同的span.
     */
    public List<RangedSpan> extractOverlappingSpans(List<RangedSpan> spans) {
        List<RangedSpan> toRet = new ArrayList<RangedSpan>();
        RangedSpan span = spans.get(0);
        // Every pass reads index 0. A match is removed and i and N step back, so the new head is
        // checked next; a mismatch only uses up a pass. After sorting, [2,4),[2,4),[3,6) yields
        // the two [2,4) spans and leaves [3,6). An empty list throws on the first get(0).
        for (int i = 0, N = spans.size(); i < N; i++) {
            RangedSpan span2 = spans.get(0);
            if (span.getStart() == span2.getStart() && span.length() == span2.length()) {
                toRet.add(span2);
                spans.remove(i--);
                N--;
            }
        }
        return toRet;
    }
    public final void appendSpanXml(final CharSequence source, final List<RangedSpan> spanList,
                               final StringBuilder stringBuilder) {

        // Only the group's first span is rendered, and a span of any other type writes nothing.
        RangedSpan span = spanList.get(0);
        if (span instanceof MsgImageSpan) {
            MsgImageSpan imageSpan = (MsgImageSpan) span;

            CIImgInfo imgInfo = imageSpan.getImgInfo();
            // An image span without info writes nothing at all, not even the text it covers.
            if (null == imgInfo) {
                return;
            }

            String thumbnailUrl = imgInfo.getThumbnailUrl();
            // md5 and n both take the thumbnail name without its extension.
            String md5 = FileUtil2.stripExtension(thumbnailUrl);
            String fileExt = FileUtil2.getFileExtension(thumbnailUrl);
            //message xml转换
            stringBuilder.append("<img");
            //图片md5
            stringBuilder.append(" md5=\"").append(md5).append("\"");
            //图片的格式：png,jpg,gif,etc
            stringBuilder.append(" t=\"").append(fileExt).append("\"");
            //图片原始名称
            stringBuilder.append(" n=\"").append(md5).append("\"");
            //图片宽，高
            int width = imgInfo.getImageWidth();
            int height = imgInfo.getImageHeight();

            String imgUrl = imgInfo.getXlargeUrl() != null ? imgInfo.getXlargeUrl().trim() : null;
            long size = imgInfo.getXlargeSize();
            //原图
            if (!TextUtils.isEmpty(imgUrl) && size > 0) {
                String imgMd5 = FileUtil2.stripExtension(imgUrl);
                String ext = FileUtil2.getFileExtension(imgUrl);
                stringBuilder.append(" o_md5=\"").append(imgMd5).append("\"");
                stringBuilder.append(" o_size=\"").append(size).append("\"");
                stringBuilder.append(" o_t=\"").append(ext).append("\"");

                int xlargeWidth = imgInfo.getXlargeWidth();
                int xlargeHeight = imgInfo.getXlargeHeight();
                if (xlargeWidth > 0 && xlargeHeight > 0) {
                    width = xlargeWidth;
                    height = xlargeHeight;
                }
            }
            // w and h are left out unless both are positive.
            if (width > 0 && height > 0) {
                stringBuilder.append(" w=\"").append(width).append("\"");
                stringBuilder.append(" h=\"").append(height).append("\"");
            }

            stringBuilder.append(">");

            File file = new File(StoragePaths.photoDownloadDirectoryPath + thumbnailUrl);
            // File.length returns 0 for a missing file, so no thumb is embedded in that case.
            long thumbSize = file.length();

            //构建我门的hi协议3K以内的缩略图
            if (thumbSize > 0 && thumbSize < 3 * 1024) {
                byte[] data = new byte[(int) thumbSize];
                long realSize = -1;
                try {
                    FileInputStream fis = new FileInputStream(file);
                    int read = fis.read(data);
                    realSize = read;
                    fis.close();
                } catch (IOException ex) {
                    thumbSize = 0;
                }

                //写data
                if (realSize > 0 && realSize == thumbSize) {
                    stringBuilder.append("<thumb thumbdata=\"")
                            .append(new String(Base64.encode(data, Base64.DEFAULT), StandardCharsets.UTF_8))
                            .append("\"/>");

                }
            }
            stringBuilder.append("</img>");
        } else {
            String text = source.subSequence(span.getStart(), span.getEnd()).toString();
            if (span instanceof GroupAtClickSpan) {
                GroupAtClickSpan groupAtSpan = (GroupAtClickSpan) span;
                // If the text under the @ span no longer equals the name, it is written as plain
                // text in colour 000000.
                if (!text.equals(groupAtSpan.getName())) {
                    //与名字不同，作为普通文本处理
                    stringBuilder.append("<text c=\"")
                            .append(TextUtils.htmlEncode(text))
                            .append("\" b=\"0\" i=\"0\" ul=\"0\" t=\"").append("000000").append("\"/>");
                } else {
                    //所有人，用特定格式
                    if (groupAtSpan.getChatType() == 2) {
                        stringBuilder.append("<text c=\"@all\" cfn=\"6\"><at_all /></text>");
                    } else {
                        stringBuilder.append("<text c=\""
                                + TextUtils.htmlEncode(text) + "\" cf5=\"1\"><at imid=\"" + groupAtSpan.getImId() + "\"/></text>");
                    }
                }
            } else if (span instanceof ChatUrlSpan) {
                ChatUrlSpan chatUrlSpan = (ChatUrlSpan) span;
                // Both the URL and the visible text are HTML-encoded, so quotes and angle brackets
                // cannot break the attributes.
                stringBuilder.append("<url ref=\"")
                        .append(TextUtils.htmlEncode(String.valueOf(chatUrlSpan.getUrl()))).append("\"")
                        .append(" c=\"" + TextUtils.htmlEncode(text) + "\"")
                        .append(" t=\"2\" />");
            }
        }
    }

    /**
     * 富文本转换成xml字符串.
     * @param charSequence 富文本字符串
     * @return xml格式字符串
     */
    public String parseToXml(CharSequence charSequence) {
        if (null == charSequence || charSequence.length() == 0) {
            Logger2.debug(TAG, "charSequence is null");
            return "";
        }

        // Only SpannableString passes this check; a plain String or a SpannableStringBuilder
        // returns "" even when it is not empty.
        if (!(charSequence instanceof SpannableString)) {
            Logger2.debug(TAG, "charSequence is not SpannableString");
            return "";
        }

        SpannableString source = (SpannableString) charSequence;

        CharacterStyle[] characterStyles = source.getSpans(0, source.length(), CharacterStyle.class);
        // Text without any CharacterStyle returns "" rather than a <msg> holding one text element.
        if (null == characterStyles || characterStyles.length == 0) {
            return "";
        }

        StringBuilder stringBuilder = new StringBuilder();
        //content with "<msg>"
        stringBuilder.append("<msg>");
        List<RangedSpan> spans = new ArrayList<>();
        for (CharacterStyle span : characterStyles) {
            if (span instanceof RangedSpan) {
                RangedSpan rangedSpan = (RangedSpan) span;
                // Positions are stored on the span itself, so sorting and grouping can run without
                // the source.
                rangedSpan.setStart(source.getSpanStart(span));
                rangedSpan.setEnd(source.getSpanEnd(span));
                spans.add(rangedSpan);
            }
        }

        spans.sort((first, second) -> compareSpans(first, second));

        /**
         * 从头开始读取.
         * 构建富文本.
         */
        int index = 0;
        while (!spans.isEmpty()) {
            List<RangedSpan> spansToRemove = extractOverlappingSpans(spans);
            RangedSpan span = spansToRemove.get(0);
            int start = span.getStart();

            //标记区域之间的普通文本
            String segText = source.subSequence(index, Math.max(index, start)).toString();
            if (segText.length() > 0) {
                stringBuilder.append("<text c=\"").append(TextUtils.htmlEncode(segText))
                        .append("\" b=\"0\" i=\"0\" ul=\"0\" t=\"").append("000000").append("\"/>");
            }

            appendSpanXml(charSequence, spansToRemove, stringBuilder);
            // The next gap of plain text begins where this span group ends, unless an earlier group reaches further.
            index = Math.max(index, span.getEnd());
        }

        // Text after the last group; if no CharacterStyle was a RangedSpan, the whole text is
        // written here as one element.
        String tailSegText = source.subSequence(index, charSequence.length()).toString();
        if (tailSegText.length() > 0) {
            stringBuilder.append("<text c=\"").append(TextUtils.htmlEncode(tailSegText))
                    .append("\" b=\"0\" i=\"0\" ul=\"0\" t=\"").append("000000").append("\"/>");
        }

        //添加 "</msg>"
        stringBuilder.append("</msg>");
        return stringBuilder.toString();
    }
}
