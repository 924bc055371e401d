/*
 * Builds a live-stream invitation card for chat and turns it into message markup in getName2. A
 * card comes either from a parsed RM3 rich-media message (fromEngine) or from a subject, anchor
 * and url (the three-argument constructor). The markup first lists every component in a contents
 * section, with ids counted up from 1. It then describes the layout in an engine section that
 * points back at those same ids, so both passes must walk the rows and their values in the same
 * order. Only subject, anchor and url go through a Parcel, so an unparceled card starts with an
 * empty row list.
 */
package com.baidu.hi.entity;

import android.os.Parcel;
import android.os.Parcelable;

import account2.AccountManager2;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.parser.HiRichMediaMsgEngine3;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.parser.RowItem;
import com.baidu.hi.parser.TextItem;
import com.baidu.hi.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * <li>Title : VideoLiveMsgCardEntity.java </li>
 * <li>Description : 视频直播聊天消息卡片 </li>
 */
public class VideoLiveMsgCardEntity extends BaseMessageEntity implements Parcelable {

    public static final String VERSION = "3";

    public static final String INVITE_TEXT = "你收到一个直播邀请";

    public static final String CARD_TYPE = "14";

    /**
     * Resolved once per instance from the application context; getName2 writes it as the apns
     * attribute, and getTag returns it.
     */
    public final String linkText = HiApplication.context.getString(R.string.chat_link_video_live_text);

    /**
     * The same card-name resource is resolved under Chinese here and under English on the next
     * field, so both languages go into the markup whatever the device locale.
     */
    public final String cardName = Utils.getLocaleString(R.string.live_chat_card, Locale.CHINA);
    
    public final String cardNameEn = Utils.getLocaleString(R.string.live_chat_card, Locale.ENGLISH);

    public String subject = "";

    public String anchor = "";

    public String url = "";

    /**
     * In getName2 each row becomes one label followed by its values; the list starts empty and
     * setRows replaces it as a whole.
     */
    public List<Rm3RowEntity> rows = new ArrayList<>();

    /**
     * Copies the url and rows of a parsed RM3 message into a new card; subject and anchor stay
     * empty strings.
     */
    public static VideoLiveMsgCardEntity fromEngine(MsgEngine msgEngine) {
        // Returns null for a null engine or any engine that is not RM3; the cast below relies on
        // this check.
        if (msgEngine == null || !msgEngine.isRM3()) {
            return null;
        }
        VideoLiveMsgCardEntity card = new VideoLiveMsgCardEntity();
        HiRichMediaMsgEngine3 msgEngine3 = (HiRichMediaMsgEngine3) msgEngine;

        // The url is copied only when both the url item and its selector exist; otherwise it stays
        // an empty string.
        if (msgEngine3.getUrlItem() != null && msgEngine3.getUrlItem().getSelector() != null) {
            card.setUrl(msgEngine3.getUrlItem().getSelector().mRef);
        }

        // With no row items the card keeps its initial empty row list.
        if (msgEngine3.getRowItems().isEmpty()) {
            return card;
        }

        List<Rm3RowEntity> rows = new ArrayList<>();
        for (RowItem row : msgEngine3.getRowItems()) {
            Rm3RowEntity rm3RowEntity;
            List<String> values = new ArrayList<>();
            for (TextItem textItem : row.getTextItem()) {
                values.add(textItem.getContent());
            }
            // A row without a label item gets empty Chinese and English labels rather than null.
            String label = "";
            String enLabel = "";
            if (row.getLabelItem() != null) {
                label = row.getLabelItem().getContent();
                enLabel = row.getLabelItem().getEn();
            }
            // A row with a separator is built with the four-argument constructor and an empty
            // first argument; getName2 writes a separator attribute for each row whose getExtra()
            // is non-null.
            if (row.getSeparator() == null) {
                rm3RowEntity = new Rm3RowEntity(label, enLabel, values);
            } else {
                rm3RowEntity = new Rm3RowEntity("", label, enLabel, values);
            }
            // A platform value of -1 leaves the row's order unset; any other value is copied into
            // it.
            if (row.getPlatform() != -1) {
                rm3RowEntity.setOrder(row.getPlatform());
            }
            rows.add(rm3RowEntity);
        }
        card.setRows(rows);
        return card;
    }

    /**
     * Returns the whole card as one markup string. The componentId counter numbers the contents
     * section, and the engine section must reproduce the same ids in the same order.
     */
    @Override
    public String getName2() {
        StringBuilder sb = new StringBuilder();
        sb.append("<msg>");
        int componentId = 0;
        sb.append("<font n=\"宋体\" s=\"10\" b=\"0\" i=\"0\" ul=\"0\" c=\"0\" cs=\"134\"/>");
        // The outer text element carries the invite text, the card type and linkText; the contents
        // and the engine layout both nest inside it.
        sb.append("<text c")
                .append("=\"").append(INVITE_TEXT).append("\" ")
                .append("cfn").append("=\"").append(CARD_TYPE).append("\" ")
                .append("apns").append("=\"").append(linkText).append("\" ")
                .append(">");

        // contents
        sb.append("<contents>");
        // 卡片元素
        sb.append("<func_info name").append("=\"").append(cardName).append("\" ")
                .append("en").append("=\"").append(cardNameEn).append("\" ")
                .append("func_id").append("=\"").append(6).append("\" ")
                .append("id").append("=\"").append(++componentId).append("\" ")
                .append("/>");
        // 图片
        appendImage(sb, ++componentId);
        // Ids go in row order, the label first and then each value. For example, the constructor's
        // three single-value rows take ids 3 to 8, after func_info 1 and image 2.
        for (Rm3RowEntity rm3RowEntity : rows) {
            // 每一行有且仅有一个label
            appendLabelBilingual(sb, ++componentId, rm3RowEntity.getKey(), rm3RowEntity.getLabel());
            // 和多个text
            for (String text : rm3RowEntity.getValues()) {
                appendText(sb, ++componentId, text);
            }
        }
        // 底部跳转
        appendLabelBilingual(sb, ++componentId, Utils.getLocaleString(R.string.live_chat_card_go_to_watch, Locale.CHINA),
                Utils.getLocaleString(R.string.live_chat_card_go_to_watch, Locale.ENGLISH));
        // Bottom components follow the last row id: with the three rows above they are label 9,
        // image 10 and url 11.
        appendImage(sb, ++componentId);
        appendUrl(sb, ++componentId, url, 0);
        sb.append("</contents>");
        // engines
        sb.append("<engines>");
        sb.append("<engine t").append("=\"").append("hi-rm-3").append("\" ")
                .append("v").append("=\"").append("3").append("\" ")
                .append(">");

        // Title and image refer to the fixed ids 1 and 2, which were given to func_info and the
        // first image in contents.
        sb.append("<top_bar>");
        // 标题
        sb.append("<title type").append("=\"").append("func_info").append("\" ")
                .append(" id").append("=\"").append(1).append("\" ")
                .append("/>");
        // 图片
        sb.append("<image id").append("=\"").append(2).append("\" ")
                .append("/>");
        sb.append("</top_bar>");

        // container
        sb.append("<content_container>");
        // content
        sb.append("<content>");
        // 其实从3开始
        componentId = 2;
        // 根据rows的而元素来判断是否有 separator
        for (Rm3RowEntity rm3RowEntity : rows) {
            // The counter was reset to 2 just above, so this loop repeats the label and text ids
            // of the contents loop one for one. A row with extra gets that value as its separator
            // attribute.
            if (rm3RowEntity.getExtra() != null) {
                sb.append("<row separator").append("=\"").append(rm3RowEntity.getExtra()).append("\" ").append(">");
            } else {
                sb.append("<row>");
            }

            // 每一行都有一个label
            appendLabel(sb, ++componentId);
            // 并且有一个或多个text
            for (int i = 0; i < rm3RowEntity.getValues().size(); i++) {
                // Only one id reference is written per value, so this count must equal the value
                // count used in the contents pass.
                appendTextId(sb, ++componentId);
            }
            sb.append("</row>");
        }
        sb.append("</content>");
        // 底部是跳转部分
        sb.append("</content_container>");
        // These three ids continue from the last row id and match the bottom label, image and url
        // in contents, for example 9, 10 and 11 for three single-value rows.
        sb.append("<bottom_bar>");
        sb.append("<label id").append("=\"").append(++componentId).append("\" ")
                .append("/>");
        sb.append("<image id").append("=\"").append(++componentId).append("\" ")
                .append("/>");
        sb.append("<action_url id").append("=\"").append(++componentId).append("\" ")
                .append("/>");
        sb.append("</bottom_bar>");
        sb.append("</engine>");
        sb.append("</engines>");
        // The card's text element closes here; the three elements appended after it are its
        // siblings inside msg, and each is marked cfn 999.
        sb.append("</text>");

        // 添加版本不支持提示
        sb.append("<text cfn").append("=\"").append(999).append("\" ")
                .append(" c").append("=\"").append("，请").append("\" ")
                .append("/>");
        sb.append("<url ref").append("=\"").append("https://chat.example/upgrade?t=file").append("\" ")
                .append("c").append("=\"").append("下载新版本").append("\" ")
                .append("cfn").append("=\"").append(999).append("\" ")
                .append("/>");
        sb.append("<text c").append("=\"").append("查看").append("\" ")
                .append("cfn").append("=\"").append(999).append("\" ")
                .append("/>");

        sb.append("</msg>");

        return sb.toString();
    }

    public VideoLiveMsgCardEntity() {
    }

    /**
     * Builds an outgoing card with three rows: the invite info carrying the current user's nick or
     * display name, then the subject and the anchor.
     */
    public VideoLiveMsgCardEntity(String subject, String anchor, String url) {
        this.subject = subject;
        this.anchor = anchor;
        this.url = url;
        // With no logged-in user the invite row holds an empty string rather than null.
        User nowUser = AccountManager2.getInstance().getNowUser();
        rows.add(new Rm3RowEntity("",
                Utils.getLocaleString(R.string.live_chat_card_invite_info, Locale.CHINA),
                Utils.getLocaleString(R.string.live_chat_card_invite_info, Locale.ENGLISH),
                Collections.singletonList(nowUser == null ? "" : nowUser.getNickOrDisplay())));
        // Subject and anchor labels get a full-width colon appended in both languages, and each of
        // these rows holds exactly one value.
        rows.add(new Rm3RowEntity(Utils.getLocaleString(R.string.live_subject, Locale.CHINA) + "：",
                Utils.getLocaleString(R.string.live_subject, Locale.ENGLISH) + "：",
                new String[]{subject}));
        rows.add(new Rm3RowEntity(Utils.getLocaleString(R.string.live_anchor, Locale.CHINA) + "：",
                Utils.getLocaleString(R.string.live_anchor, Locale.ENGLISH) + "：",
                new String[]{anchor}));
    }


    public static final Creator<VideoLiveMsgCardEntity> CREATOR = new Creator<VideoLiveMsgCardEntity>() {
        @Override
        public VideoLiveMsgCardEntity createFromParcel(Parcel in) {
            return new VideoLiveMsgCardEntity(in);
        }

        @Override
        public VideoLiveMsgCardEntity[] newArray(int size) {
            return new VideoLiveMsgCardEntity[size];
        }
    };

    /**
     * Reads in the same order writeToParcel writes, and rows keep the empty list from the field
     * initializer.
     */
    public VideoLiveMsgCardEntity(Parcel in) {
        subject = in.readString();
        anchor = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subject);
        dest.writeString(anchor);
        dest.writeString(url);
    }

    @Override
    public String getTag() {
        return linkText;
    }

    public String getUrl() {
        return url;
    }

    public List<Rm3RowEntity> getRows() {
        return rows;
    }

    public String getAnchor() {
        return anchor;
    }

    public String getSubject() {
        return subject;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in getName2 and
     * getRows.
     */
    public void setRows(List<Rm3RowEntity> rows) {
        this.rows = rows;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
