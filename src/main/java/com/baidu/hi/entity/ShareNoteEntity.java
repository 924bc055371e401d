/*
 * Models a shared note card message. fromEngine fills the title, content, share id, format and
 * image URLs from a parsed rich-media message, and buildMessageXml turns those fields back into
 * outgoing message XML. The builder writes a contents section of id-numbered elements through the
 * append helpers, then an engines section that refers to those same ids, so the two halves must
 * stay in step. Text and link values are escaped as they are appended, while image URLs are
 * escaped when fromEngine reads them. Instances travel between Android components as a Parcelable,
 * written and read in a fixed field order.
 */
package com.baidu.hi.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.parser.HiRichMediaMsgEngine2;
import com.baidu.hi.parser.ImageItem;
import com.baidu.hi.parser.MsgEngine;
import app.dns.ServerUrls;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏实体
 */
public class ShareNoteEntity implements Parcelable{

    //收藏url 前缀
    public static final String SHARE_URL_PREFIX = "exampleim://note/?shareId=";

    //cfn 取值
    public static final String CFN_VALUE = "8";

    //属性值的前缀
    public static final String ATTR_VALUE_OPEN = "=\"";

    //属性值的后缀
    public static final String ATTR_VALUE_CLOSE = "\" ";

    //显示文本
    public final String displayMsg = HiApplication.context.getString(R.string.note_display_msg);

    //多文本中的主标题
    public String title;

    //多文本中的主内容
    public String content;

    //主内容下方的图片
    public List<String> imgUrls;

    //收藏消息 id
    public String shareId;

    //格式
    public int format;

    /**
     * Always returns a new entity. Fields are filled only from the parts the rich-media message
     * actually has; anything missing stays null, or 0 for format.
     */
    public static ShareNoteEntity fromEngine(MsgEngine msgEngine) {
        ShareNoteEntity shareNoteEntity = new ShareNoteEntity();
        // A null engine, or one that is not the RM2 kind, skips all parsing and the cast below.
        // The caller then gets an entity whose title, content, shareId and imgUrls are null.
        if (msgEngine != null && msgEngine.isRM2()) {
            HiRichMediaMsgEngine2 richMediaMsgEngine2 = (HiRichMediaMsgEngine2) msgEngine;

            if (richMediaMsgEngine2.getmContainerTitle() != null) {
                shareNoteEntity.setTitle(richMediaMsgEngine2.getmContainerTitle().getContent());
            }
            if (richMediaMsgEngine2.getmMainContent() != null) {
                shareNoteEntity.setContent(richMediaMsgEngine2.getmMainContent().getContent());
            }
            if (richMediaMsgEngine2.getmClickUrl() != null
                    && !TextUtils.isEmpty(richMediaMsgEngine2.getmClickUrl().getSelector().mRef)) {
                Uri uri = Uri.parse(richMediaMsgEngine2.getmClickUrl().getSelector().mRef);
                shareNoteEntity.setShareId(uri.getQueryParameter("shareId"));
                String formatStr = uri.getQueryParameter("format");
                // A format value that is absent or contains any non-digit, such as 2a or -1, is
                // ignored, and format keeps 0.
                if (!TextUtils.isEmpty(formatStr) && TextUtils.isDigitsOnly(formatStr)) {
                    shareNoteEntity.setFormat(Integer.parseInt(formatStr));
                }
            }
            if (richMediaMsgEngine2.getSubImages() != null) {
                List<String> imageUrls = new ArrayList<>();
                for (ImageItem imageItem : richMediaMsgEngine2.getSubImages()) {
                    // Each image URL is escaped when it is read, because appendImage writes its
                    // url argument as given. The stored list therefore already holds XML-escaped
                    // text; for example, a&b is stored as a&amp;b.
                    String imgUrl = shareNoteEntity.escapeXml(imageItem.getUrl());
                    imageUrls.add(imgUrl);
                }
                shareNoteEntity.setImgUrls(imageUrls);
            }
        }
        return shareNoteEntity;
    }

    public String getDisplayMsg() {
        return displayMsg;
    }

    public String getContent2() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    @Override
    public String toString() {
        return "ShareNoteEntity{"
                + "apns='" + displayMsg + "'"
                + ", title='" + title + "'"
                + ", content='" + content + "'"
                + ", imgUrls=" + imgUrls
                + ", shareId='" + shareId + "'"
                + ", format=" + format
                + "}";
    }

    /**
     * 转义 XML 特殊字符
     */
    public final String escapeXml(String content) {
        // Null and empty input are returned unchanged. The ampersand is replaced first so that the
        // & in entities added by later steps is not escaped again: a<b becomes a&lt;b, not
        // a&amp;lt;b.
        return TextUtils.isEmpty(content) ? content :
                content.replaceAll("&", "&amp;")
                        .replaceAll("<", "&lt;")
                        .replaceAll(">", "&gt;")
                        .replaceAll("\"", "&quot;")
                        .replaceAll("'", "&apos;");
    }

    /**
     * ATTR_VALUE_CLOSE supplies the space that separates the id attribute from c. Only the content
     * is escaped.
     */
    public final void appendText(StringBuilder buffer, int id, String content) {
        buffer.append("<text").append(" id").append(ATTR_VALUE_OPEN)
                .append(id).append(ATTR_VALUE_CLOSE)
                .append("c").append(ATTR_VALUE_OPEN)
                .append(escapeXml(content)).append("\"")
                .append("/>");
    }

    /**
     * Both selectors point at the same escaped link: platform 6 opens with type S and platform 24
     * with type A.
     */
    public final void appendUrl(StringBuilder buffer, int id, String content, String postUrl) {
        String escapedUrl = escapeXml(postUrl);
        buffer.append("<url id=\"").append(id).append("\"")
                .append(" c=\"").append(escapeXml(content)).append("\"")
                .append(">");
        buffer.append("<selector platform=\"6\" ref=\"").append(escapedUrl).append("\" open_type=\"S\"/>");
        buffer.append("<selector platform=\"24\" ref=\"").append(escapedUrl).append("\" open_type=\"A\"/>");
        buffer.append("</url>");
    }

    public final void appendFuncInfo(StringBuilder buffer, int id, int funcId, String name) {
        buffer.append("<func_info id=\"").append(id).append("\" func_id=\"").append(funcId).append("\"")
                .append(" name=\"").append(name).append("\"").append(" robot_uid=\"").append("\"")
                .append("/>");
    }

    /**
     * Only id and url carry values. Every other image attribute is written empty, and url goes in
     * exactly as passed.
     */
    public final void appendImage(StringBuilder buffer, int id, String url) {
        buffer.append("<img id=\"").append(id).append("\"").append(" md5=\"").append("\"")
                .append(" t=\"").append("\"").append(" n=\"").append("\"").append(" o_md5=\"")
                .append("\"").append(" o_size=\"").append("\"").append(" o_t=\"").append("\"")
                .append(" w=\"").append("\"").append(" h=\"").append("\"").append(" o_w=\"").append("\"")
                .append(" o_h=\"").append("\"").append(" url=\"").append(url).append("\"").append("/>");
    }

    /**
     * Content ids run as follows: 1 func_info, 2 logo, 3 title, 4 content, 5 click link, 6 bottom
     * link, then 7 onward for images. The engine section below names these numbers as literals. A
     * null shareId produces links ending in shareId=null through string concatenation.
     */
    public String buildMessageXml() {
        StringBuilder xml = new StringBuilder();
        xml.append("<msg>");
        //消息提示文字
        xml.append("<text c").append(ATTR_VALUE_OPEN).append("你收到一条收藏消息，").append(ATTR_VALUE_CLOSE)
                .append("cfn").append(ATTR_VALUE_OPEN).append(CFN_VALUE).append(ATTR_VALUE_CLOSE)
                .append("apns").append(ATTR_VALUE_OPEN).append(displayMsg).append(ATTR_VALUE_CLOSE)
                .append(">");

        // -------- 开始内容 XML --------
        xml.append("<contents>");

        //标题栏
        appendFuncInfo(xml, 1, 1, "收藏");
        //顶部 Logo
        appendImage(xml, 2, ServerUrls.getInstance().noteCommonUrl + "imgs/title.jpg?v=2");

        // id 编号需递增
        int id = 3;
        //标题
        appendText(xml, id++, TextUtils.isEmpty(title) ? "无标题" : title);
        //内容
        appendText(xml, id++, TextUtils.isEmpty(content) ? "" : content);
        //点击链接
        appendUrl(xml, id++, "查看收藏", SHARE_URL_PREFIX + shareId);
        //底部按钮链接
        appendUrl(xml, id++, "查看收藏", SHARE_URL_PREFIX + shareId);
        //在内容中显示的图片
        if (null != imgUrls) {
            // Images take consecutive ids starting at the current id, without advancing it. With
            // id at 7 and two URLs, the images get 7 and 8, and id itself stays 7 for the
            // sub_image loop below.
            for (int i = id; i < imgUrls.size() + id; i++) {
                appendImage(xml, i, imgUrls.get(i - id));
            }
        }

        xml.append("</contents>");
        // -------- 结束内容 XML --------

        // -------- 开始引擎 XML --------
        // 引擎配置（RM2）
        xml.append("<engines>");
        xml.append("<engine t=\"hi-rm-2\" v=\"2\">");

        //标题栏
        xml.append("<top_bar>");
        xml.append("<title type=\"func_info\" id=\"1\" />");
        xml.append("<image id=\"2\" />");
        xml.append("</top_bar>");

        //中间内容
        xml.append("<content_container>");
        // Title id 3, main_content 4, click_url 5 and action_url 6 are fixed literals. They must
        // match the order of the appendText and appendUrl calls above, so reordering those calls
        // breaks the mapping.
        xml.append("<title id=\"3\"/>");

        xml.append("<content>");
        xml.append("<main_content id=\"4\"/>");
        xml.append("<sub_contents/>");
        xml.append("<sub_images>");
        if (null != imgUrls) {
            // Repeats the range of the image loop above, so each sub_image points at one appended
            // image; with two URLs this writes 7 and 8.
            for (int i = id; i < imgUrls.size() + id; i++) {
                xml.append("<sub_image id=").append("\"").append(i).append("\"").append("/>");
            }
        }
        xml.append("</sub_images>");
        xml.append(" </content>");
        xml.append(" </content_container>");

        //底部按钮
        xml.append("<click_url id=\"5\"/>");
        xml.append("<bottom_bar>");
        xml.append("<action_url id=\"6\" />");
        xml.append("</bottom_bar>");

        xml.append("</engine>");
        xml.append("</engines>");

        // Closes the prompt text element opened at the start, which wraps both contents and
        // engines. The cfn 999 elements that follow are separate siblings inside msg.
        xml.append("</text>");
        // -------- 结束引擎 XML --------

        // 客户端低版本支持
        xml.append("<text c=\",请\" cfn=\"999\" />");

        xml.append("<url ref=\"https://im.example/upgrade\" c=\"下载新版本\" cfn=\"999\" t=\"2\" />");
        xml.append("<text c=\"查看\" cfn=\"999\" />");
        xml.append("</msg>");
        return xml.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly. displayMsg is not written
        // because every new instance reads it again from the app's string resources.
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(shareId);
        dest.writeInt(format);
        dest.writeStringList(imgUrls);
    }

    public ShareNoteEntity() {

    }

    public ShareNoteEntity(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.shareId = in.readString();
        this.format = in.readInt();
        // After unparcelling, imgUrls is a freshly created list that readStringList fills.
        imgUrls = new ArrayList<>();
        in.readStringList(imgUrls);
    }

    public static final Creator<ShareNoteEntity> CREATOR = new Creator<ShareNoteEntity>() {
        @Override
        public ShareNoteEntity createFromParcel(Parcel in) {
            return new ShareNoteEntity(in);
        }

        @Override
        public ShareNoteEntity[] newArray(int size) {
            return new ShareNoteEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }
}
