/*
 * Converts an emoticon element of a message's XML body into either plain tag text (parseToEntity)
 * or tag text with an ImageSpan over it (appendToSpan). Both methods resolve the id the same way.
 * Ids starting with b or o are looked up in the OFFICE table, then the BUBBLE table. Other ids are
 * looked up in ExpressionLogic's loaded lists when those are non-empty, otherwise in the built-in
 * NORMAL table. An id found nowhere falls back to the n attribute in square brackets.
 */
package app.chat.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ImgTextEntity;
import com.baidu.hi.utils.MessagePatterns;
import com.baidu.hi.utils.Utils;

import app.store.EmotionTable;
import app.store.ExpressionLogic;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EmojiTagHandler extends BaseTagParser {

    @Override
    public void parseToEntity(Context context, XmlPullParser xmlParser, ImgTextEntity imgTextEntity)
            throws XmlPullParserException, IOException {
        // cf defaults to "0" when absent. "2" skips the whole element, and any other value appends
        // nothing.
        String cf = MessagePatterns.getCfAttributeValue(xmlParser, "0");
        StringBuilder sb = imgTextEntity.getDisplayBuilder();
        if ("2".equals(cf)) {
            MessagePatterns.skipElement(xmlParser);
        } else if ("0".equals(cf)) {
            String id = xmlParser.getAttributeValue(null, "id");
            // An empty id counts as missing, so face_id is tried next. If the id is still null
            // after that, it goes straight to the bracket fallback.
            if (id == null || id.length() == 0) {
                id = xmlParser.getAttributeValue(null, "face_id");
            }
            if (id != null) {
                int index = -1;
                if (id.startsWith("b") || id.startsWith("o")) {
                    // In each EmotionTable, ids and tags are parallel lists: the index found in
                    // ids selects the tag at the same position.
                    index = EmotionTable.OFFICE.ids.indexOf(id);
                    if (index != -1) {
                        sb.append(EmotionTable.OFFICE.tags.get(index));
                        // Each return ends the method after a hit, so the bracket fallback below
                        // is not appended as well.
                        return;
                    }
                    index = EmotionTable.BUBBLE.ids.indexOf(id);
                    if (index != -1) {
                        sb.append(EmotionTable.BUBBLE.tags.get(index));
                        return;
                    }

                } else {
                    // A non-empty EMOTION_IDS replaces the NORMAL table entirely. An id missing
                    // from it gets no second lookup in NORMAL and falls to the brackets.
                    List<String> ids = ExpressionLogic.EMOTION_IDS;
                    if (ids.size() > 0) {
                        index = ids.indexOf(id);
                    } else {
                        index = EmotionTable.NORMAL.ids.indexOf(id);
                    }
                    if (index != -1) {
                        List<String> names = ExpressionLogic.EMOTION_CODES;
                        sb.append(names.size() > 0 ? names.get(index) :
                                EmotionTable.NORMAL.tags.get(index));
                        return;
                    }
                }
            }
            // Example: an unknown id with n="smile" gives "[smile]". If n is also absent,
            // StringBuilder writes "[null]".
            String value = xmlParser.getAttributeValue(null, "n");
            sb.append("[").append(value).append("]");
        }
    }

    @Override
    public void appendToSpan(Context context, XmlPullParser xmlParser, ChatInformation chatInformation,
                             SpannableStringBuilder spannable) throws XmlPullParserException, IOException {
        String cf = MessagePatterns.getCfAttributeValue(xmlParser, "0");
        if ("2".equals(cf)) {
            MessagePatterns.skipElement(xmlParser);
        } else if ("0".equals(cf)) {
            String id = xmlParser.getAttributeValue(null, "id");
            if (id == null || id.length() == 0) {
                id = xmlParser.getAttributeValue(null, "face_id");
            }
            if (id != null) {
                int index = -1;
                if (id.startsWith("b") || id.startsWith("o")) {
                    index = EmotionTable.OFFICE.ids.indexOf(id);
                    if (index != -1) {
                        String name = EmotionTable.OFFICE.tags.get(index);
                        // The tag text is appended, and the ImageSpan covers exactly its
                        // characters. The image therefore draws over the tag while the underlying
                        // text stays the tag.
                        int start = spannable.length();
                        spannable.append(name);
                        // resIds is parallel to ids and tags, so the same index picks the drawable
                        // resource.
                        spannable.setSpan(new ImageSpan(context, EmotionTable.OFFICE.resIds.get(index)),
                                start, start + name.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        return;
                    }

                    index = EmotionTable.BUBBLE.ids.indexOf(id);
                    if (index != -1) {
                        String name = EmotionTable.BUBBLE.tags.get(index);
                        int start = spannable.length();
                        spannable.append(name);
                        spannable.setSpan(new ImageSpan(context, EmotionTable.BUBBLE.resIds.get(index)),
                                start, start + name.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        return;
                    }
                } else {
                    List<String> ids = ExpressionLogic.EMOTION_IDS;
                    if (ids.size() > 0) {
                        index = ids.indexOf(id);
                        if (index != -1) {
                            List<String> names = ExpressionLogic.EMOTION_CODES;
                            String name = names.get(index);
                            int start = spannable.length();
                            spannable.append(name);
                            // Bitmaps are keyed by the id string. When no bitmap is cached, the
                            // tag text is left in place with no image.
                            Bitmap bitmap = ExpressionLogic.EMOTION_BITMAPS.get(ids.get(index));
                            if (bitmap != null) {
                                spannable.setSpan(new ImageSpan(Utils.bitmapToDrawable(context, bitmap)),
                                        start, start + name.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                            return;
                        }
                    } else {
                        // This branch is reached only when no loaded emotion ids exist, matching
                        // the table choice in parseToEntity.
                        index = EmotionTable.NORMAL.ids.indexOf(id);
                        if (index != -1) {
                            String name = EmotionTable.NORMAL.tags.get(index);
                            int start = spannable.length();
                            spannable.append(name);
                            spannable.setSpan(new ImageSpan(context, EmotionTable.NORMAL.resIds.get(index)),
                                    start, start + name.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            return;
                        }
                    }
                }
            }
            // This is the same bracket fallback as in parseToEntity, appended as unstyled text.
            String value = xmlParser.getAttributeValue(null, "n");
            spannable.append("[").append(value).append("]");
        }
    }
}
