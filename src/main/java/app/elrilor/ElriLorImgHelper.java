/*
 * Turns chat text, where bracketed tags such as "[ab]" stand for emoticons or attached images,
 * into two forms: an outgoing "<content>" XML body, and Android spannable text for display. Each
 * path scans the text with IMG_TAG_REGEX and pairs the n-th tag with the n-th entry of the
 * ElriLorObject's image list, so tag order and list order must agree. displayElriLor is the
 * display entry point: it decodes a Base64 JSON ElriLorObject and hands it to the single-image or
 * multi-image builder, falling back to plain text. Emoticon lookup reads the static lists in
 * ExpressionLogic first, and EmotionTable.NORMAL only when those are empty.
 */
package app.elrilor;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.entity.CIImgInfo;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.MCImgInfo;
import com.baidu.hi.entity.ElriLorObject;
import com.baidu.hi.utils.FileUtil2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.ElriLorTextView;

import app.store.EmotionTable;
import app.store.ExpressionLogic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ElriLorImgHelper {

    public static final String TAG = "ElriLorImgHelper";

    /**
     * Matches one to six characters between square brackets, none of them a bracket, carriage
     * return or line feed: "[smile]" matches, while "[]" and "[toolong]" (seven characters) do
     * not, and in "[a[b]" only "[b]" matches.
     */
    public static final String IMG_TAG_REGEX = "\\[[^\\[\\]\\n\\r]{1,6}\\]";

    /**
     * TextUtils.htmlEncode escapes quotes, angle brackets and ampersands, so message text or file
     * names cannot close an XML attribute early. A null value passes through, and
     * StringBuffer.append then writes the four characters "null".
     */
    private static String encodeAttr(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Writes text runs and image elements in message order. A null msgBody throws
     * NullPointerException when the matcher is created, before any XML is returned.
     */
    public static StringBuffer buildReplyXml(ElriLorObject elriLorObject) {
        StringBuffer replyXml = new StringBuffer();

        ArrayList<CIImgInfo> imgInfoList = elriLorObject.getImgInfoList();

        replyXml.append("<content>");
        String regex = IMG_TAG_REGEX;
        String msgBody = elriLorObject.msgBody;

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(msgBody);

        int index = 0;

        // The matcher is reset onto the text after each tag, so start() and end() are relative to
        // the shrinking msgBody and preText is always the run since the previous tag. For
        // "hi[a]yo", preText is "hi" and msgBody becomes "yo"; no further match is found, so the
        // tail step writes "yo".
        while (matcher.find()) {
            String imgTag = msgBody.substring(matcher.start(), matcher.end());
            String preText = msgBody.substring(0, matcher.start());
            msgBody = msgBody.substring(matcher.end());
            matcher.reset(msgBody);
            if (!TextUtils.isEmpty(preText)) {
                // Text runs always carry the same fixed b, i, ul and t attributes, whatever the
                // source text.
                replyXml.append("<reply_text c=\"").append(encodeAttr(preText))
                        .append("\" b=\"0\" i=\"0\"").append(" ul=\"0\"")
                        .append(" t=\"000000\"/>");
            }

            // ExpressionLogic.EMOTION_CODES is preferred, and the NORMAL table's tags are used
            // only when that list is empty. A tag found there writes nothing into the XML, neither
            // an element nor its text.
            List<String> emotionNames = ExpressionLogic.EMOTION_CODES;
            int emotionIndex = -1;
            if (emotionNames.size() > 0) {
                emotionIndex = emotionNames.indexOf(imgTag);
            } else {
                emotionIndex = EmotionTable.NORMAL.tags.indexOf(imgTag);
            }

            // A matched emoticon tag still advances the image index
            if (emotionIndex != -1) {
                index += 1;
                continue;
            }

            // The null check comes after the emoticon check, so emoticon tags are handled even
            // without a list. When entries run out, the loop stops. The unmatched tag has already
            // been cut from msgBody, so only the text after it survives, written by the tail step.
            if (imgInfoList == null || index >= imgInfoList.size()) {
                break;
            }

            CIImgInfo imgInfo = imgInfoList.get(index);

            // The thumbnail's size, or the original's where it has one, is written once.
            int width = 0;
            int height = 0;
            // Type 2 writes reply_img, types 6 and 9 write reply_cface with the same attributes,
            // and type 12 writes reply_face. Any other type writes nothing but still consumes its
            // entry. Size example: a thumbnail of 120x90 with a 1024-byte original of 1200x900
            // gives w="1200" h="900". The same original with width 0 keeps 120x90. No thumbnail
            // and no original writes no w or h.
            switch (imgInfo.getDisplayImgType()) {
                case 2:
                    replyXml.append("<reply_img");
                    String pictureUrl = imgInfo.getThumbnailUrl();
                    if (!TextUtils.isEmpty(pictureUrl)) {
                        // md5 and n both take the file name from the thumbnail URL, and t takes
                        // its extension.
                        String fileName = encodeAttr(FileUtil2.getFileName(pictureUrl));
                        String fileExtension = encodeAttr(FileUtil2.getFileExtension(pictureUrl));
                        replyXml.append(" md5=\"").append(fileName).append("\"");
                        replyXml.append(" t=\"").append(fileExtension).append("\"");
                        replyXml.append(" n=\"").append(fileName).append("\"");

                        width = imgInfo.getImageWidth();
                        height = imgInfo.getImageHeight();
                    }
                    String originPictureUrl = imgInfo.getXlargeUrl();
                    long originPictureSize = imgInfo.getXlargeSize();

                    // The original's attributes need a non-empty URL and a positive size, and are
                    // written whether or not a thumbnail was found.
                    if (!TextUtils.isEmpty(originPictureUrl) && originPictureSize > 0) {
                        String originFileName = encodeAttr(FileUtil2.getFileName(originPictureUrl));
                        String originFileExtension = encodeAttr(FileUtil2.getFileExtension(originPictureUrl));
                        replyXml.append(" o_md5=\"").append(originFileName).append("\"");
                        replyXml.append(" o_size=\"").append(originPictureSize).append("\"");
                        replyXml.append(" o_t=\"").append(originFileExtension).append("\"");

                        if (imgInfo.getXlargeWidth() > 0 && imgInfo.getXlargeHeight() > 0) {
                            width = imgInfo.getXlargeWidth();
                            height = imgInfo.getXlargeHeight();
                        }
                    }
                    if (width > 0 && height > 0) {
                        replyXml.append(" w=\"").append(width).append("\"");
                        replyXml.append(" h=\"").append(height).append("\"");
                    }
                    replyXml.append("/>");
                    break;
                case 6:
                case 9:
                    replyXml.append("<reply_cface");
                    String emofileName = imgInfo.getThumbnailUrl();
                    if (!TextUtils.isEmpty(emofileName)) {
                        String fileName = encodeAttr(FileUtil2.getFileName(emofileName));
                        String fileExtension = encodeAttr(FileUtil2.getFileExtension(emofileName));
                        replyXml.append(" md5=\"").append(fileName).append("\"");
                        replyXml.append(" t=\"").append(fileExtension).append("\"");
                        replyXml.append(" n=\"").append(fileName).append("\"");

                        width = imgInfo.getImageWidth();
                        height = imgInfo.getImageHeight();
                    }
                    String originUrl = imgInfo.getXlargeUrl();
                    long originFileSize = imgInfo.getXlargeSize();

                    if (!TextUtils.isEmpty(originUrl) && originFileSize > 0) {
                        String originFileName = encodeAttr(FileUtil2.getFileName(originUrl));
                        String originFileExtension = encodeAttr(FileUtil2.getFileExtension(originUrl));
                        replyXml.append(" o_md5=\"").append(originFileName).append("\"");
                        replyXml.append(" o_size=\"").append(originFileSize).append("\"");
                        replyXml.append(" o_t=\"").append(originFileExtension).append("\"");

                        if (imgInfo.getXlargeWidth() > 0 && imgInfo.getXlargeHeight() > 0) {
                            width = imgInfo.getXlargeWidth();
                            height = imgInfo.getXlargeHeight();
                        }
                    }
                    if (width > 0 && height > 0) {
                        replyXml.append(" w=\"").append(width).append("\"");
                        replyXml.append(" h=\"").append(height).append("\"");
                    }

                    replyXml.append("/>");
                    break;
                case 12:
                    replyXml.append("<reply_face");
                    try {
                        // The thumbnail is "bemoji/" and the face's file in its emotion table; the
                        // id and name at that file are what the receiver looks the face up by.
                        String picCode = imgInfo.getThumbnailUrl();
                        // If the thumbnail has no '/', indexOf gives -1 and the whole string is
                        // kept. A null thumbnail throws, is logged below, and the element is still
                        // closed without id or n.
                        picCode = picCode.substring(picCode.indexOf('/') + 1);
                        // Both tables are searched, and each one whose files list holds the code
                        // appends its own id and n pair.
                        for (EmotionTable table : new EmotionTable[]{EmotionTable.OFFICE, EmotionTable.BUBBLE}) {
                            int position = table.files.indexOf(picCode);
                            if (position != -1) {
                                replyXml.append(" id=\"").append(encodeAttr(table.ids.get(position))).append("\"");
                                replyXml.append(" n=\"").append(encodeAttr(table.tags.get(position))).append("\"");
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG, "", e);
                    }

                    replyXml.append("/>");
                    break;
                default:
                    break;
            }

            // Advances once for every non-emoticon tag that reaches the switch, whatever its type,
            // keeping the index in step with tag order.
            index += 1;
        }

        // The text after the last tag, or the whole body if no tag matched, becomes the final text
        // run.
        if (!TextUtils.isEmpty(msgBody)) {
            replyXml.append("<reply_text c=\"").append(encodeAttr(msgBody))
                    .append("\" b=\"0\" i=\"0\"").append(" ul=\"0\"")
                    .append(" t=\"000000\"/>");
        }

        replyXml.append("</content>");

        LogUtil.d(TAG, replyXml.toString());

        return replyXml;
    }

    /**
     * Replaces emoticon tags with image spans in place and leaves other tags as plain text. The
     * matcher runs over the unchanged displayMsg, and the builder holds the same characters, so
     * match offsets index the spannable directly.
     */
    public static Spannable buildEmojiSpannable(Context context, final String displayMsg) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(displayMsg);

        Pattern pattern = Pattern.compile(IMG_TAG_REGEX);
        Matcher matcher = pattern.matcher(displayMsg);

        while (matcher.find()) {
            String imgTag = displayMsg.substring(matcher.start(), matcher.end());

            int emotionIndex = -1;
            List<String> emotionNames = ExpressionLogic.EMOTION_CODES;
            if (emotionNames.size() > 0) {
                emotionIndex = emotionNames.indexOf(imgTag);
            } else {
                emotionIndex = EmotionTable.NORMAL.tags.indexOf(imgTag);
            }

            if (emotionIndex == -1) {
                continue;
            }

            // When the bitmap cache has entries, the key is the EMOTION_IDS element at
            // emotionIndex, and a missing bitmap leaves the tag as text. With an empty cache, the
            // drawable resource at the same index of EmotionTable.NORMAL.resIds is used instead.
            HashMap<String, Bitmap> bitmapCache = ExpressionLogic.EMOTION_BITMAPS;

            if (bitmapCache.size() > 0) {
                Bitmap bitmap = bitmapCache.get(ExpressionLogic.EMOTION_IDS.get(emotionIndex));
                if (bitmap != null) {
                    spannable.setSpan(new ImageSpan(Utils.bitmapToDrawable(context, bitmap)), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                spannable.setSpan(new ImageSpan(context,
                                EmotionTable.NORMAL.resIds.get(emotionIndex)),
                        matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

        return spannable;
    }

    /**
     * Expects a non-empty image list, which displayElriLor checks first. A type 12 entry is
     * shown as plain text with no image span.
     */
    public static Spannable buildSingleImageSpannable(ElriLorTextView elriLorTextView, ChatInformation chatInformation, String displayMsg, ElriLorObject elriLorObject) {
        MCImgInfo imgInfo = elriLorObject.getImgInfoList().get(0);
        if (imgInfo.getDisplayImgType() == 12) {
            return new SpannableString(displayMsg);
        }
        // The image span covers the whole tag text. For types 2, 6 and 9, a click span over the
        // same range carries image position 0.
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(displayMsg);

        ElriLorImgSpan elriLorImgSpan = new ElriLorImgSpan(elriLorTextView.getContext(), chatInformation.getChatId(), new CIImgInfo(imgInfo));
        spannable.setSpan(elriLorImgSpan, 0, displayMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (imgInfo.getDisplayImgType() == 2
                || imgInfo.getDisplayImgType() == 6
                || imgInfo.getDisplayImgType() == 9) {
            // These fields are written onto the shared elriLorObject so that the click span can
            // read the chat it belongs to.
            elriLorObject.chatId = chatInformation.getChatId();
            elriLorObject.chatType = chatInformation.getMsgType();
            spannable.setSpan(new ElriLorImageClickSpan(elriLorTextView.getContext(), elriLorObject, 0, elriLorTextView.getElriLorOnClickListener()), 0, displayMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Both spans use SPAN_EXCLUSIVE_EXCLUSIVE, so text appended at their end, such as the
        // following character, does not extend them.
        elriLorImgSpan.attachToView(() -> elriLorTextView);
        // Zero-width space after the image span
        spannable.append("\u200B");

        return spannable;
    }

    /**
     * Rebuilds displayMsg tag by tag. Each tag is replaced by its entry's display name, which
     * carries the image span and, for types 2, 6 and 9, a click span holding the entry's list
     * position. Expects a non-null list. Example: "a[x][y]b" with two type 2 entries gives "a",
     * name0, zero-width space, a space, name1, zero-width space, then "b".
     */
    public static Spannable buildMultiImageSpannable(ElriLorTextView elriLorTextView, ChatInformation chatInformation, String displayMsg, ElriLorObject elriLorObject) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();

        ArrayList<CIImgInfo> imgInfoList = elriLorObject.getImgInfoList();

        String remainMsg = displayMsg;

        Pattern pattern = Pattern.compile(IMG_TAG_REGEX);
        Matcher matcher = pattern.matcher(remainMsg);

        int imgTagIndex = 0;
        while (matcher.find()) {
            String pre = remainMsg.substring(0, matcher.start());
            spannable.append(pre);

            remainMsg = remainMsg.substring(matcher.end());
            matcher.reset(remainMsg);

            // A tag beyond the list's end stops the loop. It was already cut from remainMsg, so
            // its text is dropped, and the text after it is appended after the loop.
            if (imgTagIndex >= imgInfoList.size()) {
                break;
            }

            MCImgInfo imgInfo = imgInfoList.get(imgTagIndex);
            // A null entry drops its tag and still advances imgTagIndex, so the next tag is paired
            // with the next entry.
            if (imgInfo == null) {
                imgTagIndex += 1;
                continue;
            }

            // Tags with no text between them are separated by a space, and the first entry gets
            // none. imgTagIndex also counts dropped null entries, so a tag after a leading null
            // entry still gets the space.
            if (TextUtils.isEmpty(pre)) {
                if (imgTagIndex > 0) {
                    spannable.append(" ");
                }
            }

            int start = spannable.length();
            String imgTag = imgInfo.getDisplayName();
            spannable.append(imgTag);

            // A type 12 entry shows only its display name as plain text, with no span and no
            // trailing zero-width space.
            if (imgInfo.getDisplayImgType() == 12) {
                imgTagIndex += 1;
                continue;
            }

            int end = start + imgTag.length();

            ElriLorImgSpan elriLorImgSpan = new ElriLorImgSpan(elriLorTextView.getContext(), chatInformation.getChatId(), new CIImgInfo(imgInfo));
            spannable.setSpan(elriLorImgSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (imgInfo.getDisplayImgType() == 2
                    || imgInfo.getDisplayImgType() == 6
                    || imgInfo.getDisplayImgType() == 9) {
                // Each clickable entry writes the same chatId and chatType from chatInformation
                // onto the shared object, so repeated writes leave equal values.
                elriLorObject.chatId = chatInformation.getChatId();
                elriLorObject.chatType = chatInformation.getMsgType();
                spannable.setSpan(new ElriLorImageClickSpan(elriLorTextView.getContext(), elriLorObject, imgTagIndex, elriLorTextView.getElriLorOnClickListener()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            elriLorImgSpan.attachToView(() -> elriLorTextView);
            // The exclusive span flags keep this zero-width space outside the image and click
            // spans just set.
            spannable.append("\u200B");

            imgTagIndex += 1;
        }

        if (!TextUtils.isEmpty(remainMsg)) {
            spannable.append(remainMsg);
        }

        return spannable;
    }


    /**
     * An empty payload, a payload without images, or any exception while decoding, parsing or
     * building spans returns displayMsg as a plain SpannableString.
     */
    public static Spannable displayElriLor(ElriLorTextView elriLorTextView, ChatInformation chatInformation, String displayMsg, String elriLorBase64) {
        if (TextUtils.isEmpty(elriLorBase64)) {
            return new SpannableString(displayMsg);
        }
        try {
            LogUtil.d(TAG, "displayMsg:" + displayMsg + ", elriLorBase64:" + elriLorBase64);

            byte[] elriLorBytes = Base64.decode(elriLorBase64, Base64.NO_WRAP);
            // The bytes are decoded with the platform default charset, which on Android is UTF-8.
            String elriLorObjectString = new String(elriLorBytes);
            ElriLorObject elriLorObject = JSON.parseObject(elriLorObjectString, ElriLorObject.class);

            ArrayList<CIImgInfo> imgInfoList = elriLorObject.getImgInfoList();

            if (imgInfoList == null || imgInfoList.isEmpty()) {
                return new SpannableString(displayMsg);
            }
            // matches() requires the whole string to match. So "[pic]" with exactly one entry
            // takes the single-image path, while "see [pic]", or "[pic]" with two entries, takes
            // the multi-image path.
            if (displayMsg.matches(IMG_TAG_REGEX) && imgInfoList.size() == 1) {
                return buildSingleImageSpannable(elriLorTextView, chatInformation, displayMsg, elriLorObject);
            }
            return buildMultiImageSpannable(elriLorTextView, chatInformation, displayMsg, elriLorObject);
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        }

        return new SpannableString(displayMsg);
    }

}
