/*
 * Turns an image element of a message into a placeholder label. Both methods read the thumbnail
 * and original-image attributes into an MCImgInfo. parseToEntity then appends the label text and
 * records the image in the entity's list. appendToSpan instead appends the label with an image
 * span and, when the chat has an image list, a click span pointing at the matching image. A
 * getCfAttributeValue result of "2" skips the element, and any result other than "0" or "2" leaves
 * both the parser and the output untouched.
 */
package app.chat.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.baidu.hi.R;
import com.baidu.hi.entity.CIImgInfo;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ImgTextEntity;
import com.baidu.hi.entity.MCImgInfo;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MessagePatterns;

import app.elrilor.MsgImageSpan;
import app.elrilor.MsgImgClickSpan;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 图片标签解析处理器
 * &lt;img t="jpg" md5="766e21f5b2a2860f5e983143da4f81cd" size="127984" w="1785" h="2422" o_md5="869e189a5b83a0ab1afa2508b6db43e3" o_t="jpg" o_size="122721"&gt;
 */
public class ImgTagParser extends BaseTagParser {

    @Override
    public void parseToEntity(Context context, XmlPullParser parser, ImgTextEntity result) throws XmlPullParserException, IOException {
        StringBuilder sbCharacters = result.getDisplayBuilder();
        // Only the results "2" and "0" are acted on; any other value returns without reading
        // attributes or appending anything.
        String cftype = MessagePatterns.getCfAttributeValue(parser, "0");
        // A skipped element adds nothing to the display text or to the image list.
        if ("2".equals(cftype)) {
            MessagePatterns.skipElement(parser);
            return;
        }
        if ("0".equals(cftype)) {
            String type = parser.getAttributeValue(null, "t");
            String md5 = parser.getAttributeValue(null, "md5");
            String width = parser.getAttributeValue(null, "w");
            String height = parser.getAttributeValue(null, "h");
            // A missing or empty t falls back to jpg, so the thumbnail name always gets an
            // extension.
            if (type == null || type.length() == 0) {
                type = "jpg";
            }
            // "o_size" : "122721", "o_t" : "jpg",
            String oType = parser.getAttributeValue(null, "o_t");
            String oMd5 = parser.getAttributeValue(null, "o_md5");
            String oSize = parser.getAttributeValue(null, "o_size");
            // The thumbnail name is md5 plus extension; for example, md5 "abc" with t "png" gives
            // "abc.png".
            String thumbUrl = md5 + "." + type;
            MCImgInfo imgInfo = new MCImgInfo();
            imgInfo.setDisplayImgType(2);
            imgInfo.setThumbnailUrl(thumbUrl);
            try {
                // Sizes are parsed as doubles and then truncated, so "1785.9" becomes 1785. A
                // missing or non-numeric w or h is logged and leaves that size unset, and a bad
                // width also prevents the height from being read.
                int imgWidth = (int) Double.parseDouble(width);
                imgInfo.setImageWidth(imgWidth);
                int imgHeight = (int) Double.parseDouble(height);
                imgInfo.setImageHeight(imgHeight);
            } catch (java.lang.NumberFormatException | java.lang.NullPointerException e) {
                LogUtil.e(tagName, "", e);
            }

            // The original image is recorded only when o_md5 is non-empty. Its extension falls
            // back to the thumbnail's type, so o_md5 "def" with no o_t and t "jpg" gives
            // "def.jpg".
            if (oMd5 != null && oMd5.length() > 0) {
                if (oType == null || oType.length() <= 0) {
                    oType = type;
                }
                imgInfo.setXlargeUrl(oMd5 + "." + oType);
                // A non-numeric o_size is logged and ignored, while the xlarge URL set above is
                // kept.
                if (oSize != null && oSize.length() > 0) {
                    try {
                        imgInfo.setXlargeSize(Long.parseLong(oSize));
                    } catch (java.lang.NumberFormatException e) {
                        LogUtil.e(tagName, "", e);
                    }
                }
            }

            // The label string passes through appendZeroWidthSpace. The same string is stored as
            // the image's display name and appended to the text, so both match.
            String displayTxt = MessagePatterns.appendZeroWidthSpace(context.getString(R.string.picture_label));
            imgInfo.setDisplayName(displayTxt);
            sbCharacters.append(displayTxt);
            // When the entity has no image list, the image shows up only as label text.
            List<CIImgInfo> imgInfoList = result.getCiImgInfoList();
            if (imgInfoList != null) {
                imgInfoList.add(new CIImgInfo(imgInfo));
            }
            // All attribute reads happen before this call, because they come from the parser's
            // current position.
            MessagePatterns.skipElement(parser);
        }
    }

    @Override
    public void appendToSpan(Context context, XmlPullParser parser, ChatInformation chatInfo, SpannableStringBuilder sb) throws XmlPullParserException, IOException {
        String cftype = MessagePatterns.getCfAttributeValue(parser, "0");
        if ("2".equals(cftype)) {
            MessagePatterns.skipElement(parser);
            return;
        }

        if ("0".equals(cftype)) {
            String type = parser.getAttributeValue(null, "t");
            String md5 = parser.getAttributeValue(null, "md5");
            String width = parser.getAttributeValue(null, "w");
            String height = parser.getAttributeValue(null, "h");
            if (type == null || type.length() == 0) {
                type = "jpg";
            }

            // "o_size" : "122721", "o_t" : "jpg",
            String oType = parser.getAttributeValue(null, "o_t");
            String oMd5 = parser.getAttributeValue(null, "o_md5");
            String oSize = parser.getAttributeValue(null, "o_size");

            String thumbUrl = md5 + "." + type;
            MCImgInfo imgInfo = new MCImgInfo();
            imgInfo.setDisplayImgType(2);
            imgInfo.setThumbnailUrl(thumbUrl);
            try {
                // Unlike parseToEntity, sizes here are parsed as integers, so "1785.5" is
                // rejected, logged, and leaves both sizes unset.
                int imgWidth = Integer.parseInt(width);
                imgInfo.setImageWidth(imgWidth);
                int imgHeight = Integer.parseInt(height);
                imgInfo.setImageHeight(imgHeight);
            } catch (java.lang.NumberFormatException e) {
                LogUtil.e(tagName, "", e);
            }

            if (oMd5 != null && oMd5.length() > 0) {
                if (oType == null || oType.length() <= 0) {
                    oType = type;
                }

                imgInfo.setXlargeUrl(oMd5 + "." + oType);
                if (oSize != null && oSize.length() > 0) {
                    try {
                        imgInfo.setXlargeSize(Long.parseLong(oSize));
                    } catch (java.lang.NumberFormatException e) {
                        LogUtil.e(tagName, "", e);
                    }
                }
            }

            String displayTxt = MessagePatterns.appendZeroWidthSpace(context.getString(R.string.picture_label));
            imgInfo.setDisplayName(displayTxt);
            // The recorded start lets both spans cover exactly the appended label and nothing
            // written before it.
            int start = sb.length();
            sb.append(displayTxt);
            MsgImageSpan span = new MsgImageSpan(context, chatInfo, new CIImgInfo(imgInfo));
            // EXCLUSIVE_EXCLUSIVE keeps text appended later by other handlers outside the image
            // range.
            sb.setSpan(span, start, start + displayTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


            // The click span targets the first entry whose thumbnail URL equals this one, and
            // falls back to index 0 when none matches. For example, a list holding a.jpg and
            // b.jpg, with this image named b.jpg, gives index 1.
            if (chatInfo.getImgInfoList() != null) {
                int imgIndex = 0;
                for (int i = 0; i < chatInfo.getImgInfoList().size(); i++) {
                    if (chatInfo.getImgInfoList().get(i).getThumbnailUrl().equals(thumbUrl)) {
                        imgIndex = i;
                        break;
                    }
                }
                MsgImgClickSpan clickSpan = new MsgImgClickSpan(context, chatInfo, imgIndex);
                sb.setSpan(clickSpan, start, start + displayTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            MessagePatterns.skipElement(parser);
        }
    }
}
