/*
 * Turns an image element of a message's XML body into a localized placeholder label and builds an
 * MCImgInfo from the element's attributes. parseToEntity adds the label to the entity's text and
 * the image info to the entity's list. appendToSpan overlays the label with an image span and,
 * when the message holds image infos, a click span carrying this image's index among them. Both
 * methods end by skipping the rest of the element.
 */
package app.chat.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import app.elrilor.MsgImageSpan;
import app.elrilor.MsgImgClickSpan;

import com.baidu.hi.R;
import com.baidu.hi.entity.CIImgInfo;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ImgTextEntity;
import com.baidu.hi.entity.MCImgInfo;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MessagePatterns;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ImageTagHandler extends BaseTagParser {

    @Override
    public void parseToEntity(Context context, XmlPullParser xmlParser, ImgTextEntity entity)
            throws XmlPullParserException, IOException {
        // cf defaults to "0". "2" skips the element, and any other value leaves both the parser
        // and the output untouched.
        String cf = MessagePatterns.getCfAttributeValue(xmlParser, "0");
        if ("2".equals(cf)) {
            MessagePatterns.skipElement(xmlParser);
        } else if ("0".equals(cf)) {
            MCImgInfo imgInfo = new MCImgInfo();
            String id = xmlParser.getAttributeValue(null, "md5");
            String type = xmlParser.getAttributeValue(null, "t");
            String name = xmlParser.getAttributeValue(null, "n");
            String source = xmlParser.getAttributeValue(null, "o");
            // Without an md5 value the info gets no thumbnail, type or size. The label is still
            // appended and the info still recorded.
            if ((id != null) && (id.length() > 0)) {
                // The thumbnail name is the md5 plus an extension, with jpg used when t is missing
                // or empty. For example, md5 "a1" with no t gives "a1.jpg".
                String imgType = (type == null) || (type.length() == 0) ? "jpg" : type;
                imgInfo.setThumbnailUrl(id + "." + imgType);
                // An o value of "1" selects display type 6. Anything else, including a missing o,
                // selects 9.
                if ("1".equals(source)) {
                    imgInfo.setDisplayImgType(6);
                } else {
                    imgInfo.setDisplayImgType(9);
                }
                String width = xmlParser.getAttributeValue(null, "w");
                String height = xmlParser.getAttributeValue(null, "h");
                // Size is parsed only when both w and h are non-empty. A bad number is logged; if
                // only h fails to parse, the width has already been set.
                if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
                    try {
                        imgInfo.setImageWidth(Integer.parseInt(width));
                        imgInfo.setImageHeight(Integer.parseInt(height));
                    } catch (NumberFormatException e) {
                        LogUtil.e(tagName, "", e);
                    }
                }
            }
            String newName = context.getString(R.string.face_label);
            // The inner assignment keeps the returned string in newName, so the display name and
            // the appended text are the same string.
            imgInfo.setDisplayName(newName = MessagePatterns.appendZeroWidthSpace(newName));
            entity.getDisplayBuilder().append(newName);
            List<CIImgInfo> mCImgInfoList = entity.getCiImgInfoList();
            // With a null list, the image info is dropped while the label text remains.
            if (mCImgInfoList != null) {
                mCImgInfoList.add(new CIImgInfo(imgInfo));
            }
            // Moves the parser past the rest of the image element before the caller continues.
            MessagePatterns.skipElement(xmlParser);
        }
    }


    @Override
    public void appendToSpan(Context context, XmlPullParser xmlParser,
                             ChatInformation chatInformation, SpannableStringBuilder spannable)
            throws XmlPullParserException, IOException {
        String cf = MessagePatterns.getCfAttributeValue(xmlParser, "0");
        if ("2".equals(cf)) {
            MessagePatterns.skipElement(xmlParser);
        } else if ("0".equals(cf)) {
            MCImgInfo imgInfo = new MCImgInfo();
            String id = xmlParser.getAttributeValue(null, "md5");
            String type = xmlParser.getAttributeValue(null, "t");
            String name = xmlParser.getAttributeValue(null, "n");
            String source = xmlParser.getAttributeValue(null, "o");
            if ((id != null) && (id.length() > 0)) {
                String imgType = (type == null) || (type.length() == 0) ? "jpg" : type;
                imgInfo.setThumbnailUrl(id + "." + imgType);
                if ("1".equals(source)) {
                    imgInfo.setDisplayImgType(6);
                } else {
                    imgInfo.setDisplayImgType(9);
                }
                String width = xmlParser.getAttributeValue(null, "w");
                String height = xmlParser.getAttributeValue(null, "h");
                if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
                    try {
                        imgInfo.setImageWidth(Integer.parseInt(width));
                        imgInfo.setImageHeight(Integer.parseInt(height));
                    } catch (NumberFormatException e) {
                        LogUtil.e(tagName, "", e);
                    }

                }
            }
            String newName = context.getString(R.string.face_label);
            imgInfo.setDisplayName(newName = MessagePatterns.appendZeroWidthSpace(newName));
            int start = spannable.length();
            spannable.append(newName);
            // MsgImageSpan covers exactly the placeholder characters appended just above.
            spannable.setSpan(new MsgImageSpan(context, chatInformation, new CIImgInfo(imgInfo)),
                    start, start + newName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // positionNum locates this image by thumbnail name among the message's image infos.
            // For example, with "x.jpg" and "a1.jpg" in the list and this image "a1.jpg", it
            // becomes 1. With no match it stays 0, the first image.
            int positionNum = 0;
            List<CIImgInfo> imgInfoList = chatInformation.getImgInfoList();
            if (imgInfoList != null && !imgInfoList.isEmpty()) {
                for (int i = 0; i < chatInformation.getImgInfoList().size(); i++) {
                    if (chatInformation.getImgInfoList().get(i).getThumbnailUrl()
                            .equals(imgInfo.getThumbnailUrl())) {
                        positionNum = i;
                        break;
                    }
                }
                // The click span is attached only when the message holds at least one image info.
                spannable.setSpan(new MsgImgClickSpan(context, chatInformation, positionNum), start,
                        start + newName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            MessagePatterns.skipElement(xmlParser);
        }
    }
}
