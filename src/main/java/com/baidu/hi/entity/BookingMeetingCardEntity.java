/*
 * Builds a video-conference invitation card and renders it as a rich-message XML string in
 * getName2. An entity is filled in one of two ways. The long constructor normalizes raw meeting
 * fields and derives the display rows: time, inviter, an optional phone row and conference ID.
 * fromEngine instead copies the name, phone, URL and rows out of a parsed rich-media engine.
 * getName2 walks the shared rows list twice: once to emit numbered content items, then to emit
 * engine rows that point back to those items by the same numbers. Parcel support writes and reads
 * just phone, url and rows, in that order.
 */
package com.baidu.hi.entity;

import android.os.Parcel;
import android.os.Parcelable;

import app.booking.BookingMeetingLogic;
import app.feature.MeetingToggles;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.parser.FuncInfoItem;
import com.baidu.hi.parser.HiRichMediaMsgEngine3;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.parser.RowItem;
import com.baidu.hi.parser.TextItem;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class BookingMeetingCardEntity extends BaseMessageEntity implements Parcelable {

    /**
     * 空值显示
     */
    public static final String EMPTY_VALUE = "-";

    /**
     * 视频会议链接文本
     */
    public final String linkText =
            HiApplication.context.getString(R.string.chat_link_video_text);

    /**
     * 视频会议名称 -func_info.name
     */
    public String meetingName = "视频会议";

    /**
     * 视频会议英文名称 -func_info.en
     */
    public String englishName = "Video Conference";

    /**
     * 标题
     */
    public String title = "";

    /**
     * 会议日期
     */
    public String time = "";

    /**
     * 副标题
     */
    public String subtitle = "";

    /**
     * 描述
     */
    public String description = "";

    /**
     * 邀请人
     */
    public String inviter = "";

    /**
     * 会议URL
     */
    public String url = "";

    /**
     * 会议电话
     */
    public String phone = "";

    /**
     * 会议备用号码
     */
    public String backupPhone = "";

    /**
     * 视频会议ID
     */
    public String confId = "";

    /**
     * 行信息集合
     */
    public List<Rm3RowEntity> rows = new ArrayList<>();

    /**
     * 会议类型
     */
    public int cardType;

    /**
     * Leaves every field at its initializer; fromEngine starts from this and overwrites only what
     * the engine supplies.
     */
    public BookingMeetingCardEntity() {
    }

    /**
     * Written as the v attribute of the engine element in getName2.
     */
    public static final String MSG_TYPE = "1";
    /**
     * The invitation text and font size fill the c and cfn attributes of the outer text element
     * that wraps the whole card.
     */
    public static final String INVITE_TEXT = "你收到一个视频会议邀请";
    public static final String CARD_FONT_SIZE = "14";

    /**
     * 组装最外层xml格式
     * @return 返回xml
     */
    @Override
    public String getName2() {
        // The message has three parts: a contents block where each item gets a running numeric id,
        // an engines block whose layout refers back to those ids, and plain fallback text after
        // the card. Any change to what contents emits must be mirrored in the engines block, or
        // the ids will point at the wrong items.
        StringBuilder builder = new StringBuilder();
        //头部 字体设置
        builder.append("<msg>")
                .append("<font n=\"宋体\" s=\"10\" b=\"0\" i=\"0\" ul=\"0\" c=\"0\" cs=\"134\"/>")
                .append("<text c").append("=\"").append(INVITE_TEXT).append("\" ")
                .append("cfn").append("=\"").append(CARD_FONT_SIZE).append("\" ")
                .append("apns").append("=\"").append(linkText).append("\" ")
                .append(">")
                .append("<contents>");

        // Ids 1 and 2 go to the title and the top image, and the engine top bar hard-codes those
        // two numbers, so this counter must start at 1 and be used exactly twice before the rows.
        int identify = 1;
        //顶部名称
        builder.append("<func_info name").append("=\"").append(CommonUtil.escapeXml(meetingName)).append("\" ")
                .append("en").append("=\"").append(CommonUtil.escapeXml(englishName)).append("\" ")
                .append("func_id").append("=\"").append(5).append("\" ")
                .append("id").append("=\"").append(identify++).append("\" ")
                .append("/>");
        //顶部图片
        appendImage(builder, identify++);

        //主体
        int rowIdentify = identify;
        // Each row takes one id for its label and one per value. For example, rows with one and
        // with two values use ids 3–4 and 5–7.
        for (int index = 0; index < rows.size(); index++) {
            Rm3RowEntity row = rows.get(index);

            //标题
            appendLabelBilingual(builder, rowIdentify, row.getKey(), row.getLabel());
            // The counter is advanced by hand after each append, so the total per row equals one
            // label plus its values, the same count the engine loop repeats below.
            rowIdentify++;

            //主体内容
            for (String value : row.getValues()) {
                appendText(builder, rowIdentify, value);
                rowIdentify++;
            }

        }

        //底部
        int bottomIndentify = rowIdentify;
        //底部图片
        appendImage(builder, bottomIndentify++);
        //进入会议
        appendTextBilingual(builder, bottomIndentify++, "进入会议", "Join");
        //电话
        appendPhone(builder, bottomIndentify++, phone);
        //底部图片
        appendImage(builder, bottomIndentify++);
        //转发
        appendTextBilingual(builder, bottomIndentify++, "转发","Forward");
        // With the row example ending at 7, the seven bottom items take 8 through 14 in this
        // order: image, join text, phone, image, forward text, web label and URL.
        appendLabelBilingual(builder, bottomIndentify++, "Web加入：", "Join by url：");
        // cardType travels with the URL; fromEngine sets it to 1 for URLs that BookingMeetingLogic
        // reports as encrypted and to 0 otherwise.
        appendUrl(builder, bottomIndentify++, url, cardType);

        builder.append("</contents>");
        //构建engine主体
        builder.append("<engines>")
                .append("<engine t").append("=\"").append("hi-rm-3").append("\" ")
                .append("v").append("=\"").append(MSG_TYPE).append("\" ")
                .append(">")
                .append("<top_bar>")
                .append("<title type").append("=\"").append("func_info").append("\" ")
                .append(" id").append("=\"").append(1).append("\" ")
                .append("/>")
                .append("<image id").append("=\"").append(2).append("\" ")
                .append("/>")
                .append("</top_bar>")
                .append("<content_container>")
                .append("<content>");
        // 行引用的id与contents中的编号一一对应
        int engineIdentify = identify;
        // engineIdentify restarts at the first row id, so each row here consumes one id for its
        // label plus one per value, exactly as the contents loop did.
        for (Rm3RowEntity row : rows) {
            // An order of -1 means no platform and yields a bare row element. fromEngine copies a
            // platform only when it isn't -1, which matches this check.
            if (row.getOrder() != -1) {
                builder.append("<row platform").append("=\"").append(row.getOrder()).append("\" ")
                        .append(">");
            } else {
                builder.append("<row>");
            }
            appendLabel(builder, engineIdentify++);
            for (int index = 0; index < row.getValues().size(); index++) {
                appendTextId(builder, engineIdentify++);
            }
            builder.append("</row>");
        }
        // The counter continues from the rows: the call action takes the next three ids, the share
        // action two, and the bottom bar the last two. In the example these are 8–10, 11–12 and
        // 13–14, in the same order as the bottom items in contents.
        builder.append("</content>")
                .append("<actions>")
                .append("<action type").append("=\"").append("call").append("\" ").append(" >")
                .append("<img id").append("=\"").append(engineIdentify++).append("\" ").append("/>")
                .append("<text id").append("=\"").append(engineIdentify++).append("\" ").append("/>")
                .append("<phone id").append("=\"").append(engineIdentify++).append("\" ").append("/>")
                .append("</action>")
                .append("<action type").append("=\"").append("share").append("\" ").append(" >")
                .append("<img id").append("=\"").append(engineIdentify++).append("\" ").append("/>")
                .append("<text id").append("=\"").append(engineIdentify++).append("\" ").append("/>")
                .append("</action>")
                .append("</actions>")
                .append("</content_container>")
                .append("<bottom_bar>")
                .append("<label id").append("=\"").append(engineIdentify++).append("\" ").append("/>")
                .append("<action_url id").append("=\"").append(engineIdentify).append("\" ").append("/>")
                .append("</bottom_bar>")
                .append("</engine>")
                .append("</engines>");
        // Closing the outer text element ends the card; the text and url nodes appended next sit
        // outside it as the fallback message.
        builder.append("</text>");

        //拼接回退机制文案
        builder.append("<text c").append("=\"").append("，请").append("\" ")
                .append("cfn").append("=\"").append("999").append("\" ")
                .append("/>")
                .append("<url ref").append("=\"").append("https://im.example/upgrade?from=voip").append("\" ")
                .append("c").append("=\"").append("下载新版本").append("\" ")
                .append("cfn").append("=\"").append("999").append("\" ")
                .append("t=\"0\"")
                .append(" />")
                .append("<text c").append("=\"").append("查看").append("\" ")
                .append("cfn").append("=\"").append("999").append("\" ")
                .append("/>");
        builder.append("</msg>");
        return builder.toString();
    }

    /**
     * Always returns an entity, never null. When the engine is null or not an RM3 engine, the
     * result keeps every default.
     */
    public static BookingMeetingCardEntity fromEngine(MsgEngine msgEngine) {
        BookingMeetingCardEntity entity = new BookingMeetingCardEntity();
        if (msgEngine != null && msgEngine.isRM3()) {
            HiRichMediaMsgEngine3 engine3 = (HiRichMediaMsgEngine3) msgEngine;
            // The name and English name are taken only from a FuncInfoItem; any other info item
            // leaves the defaults.
            if (engine3.getInfoItem() != null && engine3.getInfoItem() instanceof FuncInfoItem) {
                entity.setMeetingName(engine3.getInfoItem().getName());
                entity.setEnglishName(((FuncInfoItem) engine3.getInfoItem()).getFuncEn());
            }

            if (engine3.getPhoneItem() != null) {
                entity.setPhone(engine3.getPhoneItem().getContent());
            }

            if (engine3.getUrlItem() != null) {
                // The link target is the selector ref of the url item. setUrl then ignores it if
                // it is blank, but cardType is still set from it.
                String url = engine3.getUrlItem().getSelector().mRef;
                entity.setCardType(BookingMeetingLogic.isEncryptedMeetingUrl(url) ? 1 : 0);
                entity.setUrl(url);
            }

            List<Rm3RowEntity> rows = new ArrayList<>();
            // Rows are replaced only when the engine has row items. Otherwise the entity keeps its
            // initial empty list, and getName2 emits no rows.
            if (engine3.getRowItems()!= null) {
                for (RowItem rowItem : engine3.getRowItems()) {
                    // Each row keeps the label text as key, the English label, and one value per
                    // text item in engine order.
                    String key = rowItem.getLabelItem().getContent();
                    String en = rowItem.getLabelItem().getEn();
                    List<String> values = new ArrayList<>();
                    for (TextItem textItem : rowItem.getTextItem()) {
                        values.add(textItem.getContent());
                    }

                    Rm3RowEntity rowEntity = new Rm3RowEntity(key, en, values);
                    // -1 from the engine marks a row without a platform; the order is then left as
                    // Rm3RowEntity initializes it.
                    if (rowItem.getPlatform() != -1) {
                        rowEntity.setOrder(rowItem.getPlatform());
                    }

                    rows.add(rowEntity);
                }
                entity.setRows(rows);
            }

        }
        return entity;
    }

    /**
     * Null or blank input is ignored and the current value ("" by default) is kept, so an empty
     * engine phone item cannot clear it.
     */
    public void setPhone(String phone) {
        if (StringCheckUtils.isNotBlank(phone)) {
            this.phone = phone;
        }
    }

    public void setUrl(String url) {
        if (StringCheckUtils.isNotBlank(url)) {
            this.url = url;
        }
    }

    /**
     * Each text argument that is null or blank becomes "" before being stored. A usable name sets
     * the title and both display names; a blank name gives an empty title and keeps the default
     * display names.
     */
    public BookingMeetingCardEntity(String name, String inviter, String time, String subtitle, String description,
                                    String url, String phone, String backupPhone, String confId,
                                    int cardType) {
        if (!StringCheckUtils.isNonBlankString(name)) {
            name = "";
        } else {
            meetingName = name;
            englishName = name;
        }

        if (StringCheckUtils.isNullOrBlankText(inviter)) {
            inviter = "";
        }

        if (StringCheckUtils.isNullOrBlankText(time)) {
            time = "";
        }

        if (StringCheckUtils.isNullOrBlankText(subtitle)) {
            subtitle = "";
        }

        if (StringCheckUtils.isNullOrBlankText(description)) {
            description = "";
        }

        if (StringCheckUtils.isNullOrBlankText(url)) {
            url = "";
        }

        if (StringCheckUtils.isNullOrBlankText(phone)) {
            phone = "";
        }

        if (StringCheckUtils.isNullOrBlankText(backupPhone)) {
            backupPhone = "";
        }

        if (StringCheckUtils.isNullOrBlankText(confId)) {
            confId = "";
        }

        this.title = name;
        this.inviter = inviter;
        this.time = time;
        this.subtitle = subtitle;
        this.description = description;
        this.url = url;
        this.phone = phone;
        this.backupPhone = backupPhone;
        this.confId = confId;
        this.cardType = cardType;

        //时间
        String timeValue = time;
        // A blank time still shows as "-" in its row, while the time field itself stays "".
        if (!StringCheckUtils.isNonBlankString(timeValue)) {
            timeValue = EMPTY_VALUE;
        }
        // Rows are added in display order: time, inviter, phone when allowed, then conference ID.
        // getName2 renders them in list order.
        rows.add(new Rm3RowEntity("时间：", "Time：", timeValue));
        //邀请人
        rows.add(new Rm3RowEntity("邀请者：", "Inviter：", inviter));
        //电话
        if (cardType != 1 && MeetingToggles.isVoipPstnEnabled()) {
            // The phone row with both numbers is added only when cardType isn't 1 and the PSTN
            // toggle is on. In the else branch, both phone fields are overwritten with "-", so
            // getPhone returns "-" rather than the argument.
            rows.add(new Rm3RowEntity("电话：", "Number：", phone, backupPhone));
        } else {
            this.phone = EMPTY_VALUE;
            this.backupPhone = EMPTY_VALUE;
        }
        //会议ID
        rows.add(new Rm3RowEntity("会议ID：", "CONF ID：", confId));

    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order phone, url, rows must match the reads in the parcel constructor; no
        // other field is written.
        dest.writeString(phone);
        dest.writeString(url);
        dest.writeList(rows);
    }

    /**
     * 实现 Parcelable 的 CREATOR
     */
    public static final Creator<BookingMeetingCardEntity> CREATOR = new Creator<BookingMeetingCardEntity>() {
        /**
         * 从序列化后的对象中创建原始对象
         */
        @Override
        public BookingMeetingCardEntity createFromParcel(Parcel parcel) {
            return new BookingMeetingCardEntity(parcel);
        }

        /**
         * 创建指定长度的原始对象数组
         */
        @Override
        public BookingMeetingCardEntity[] newArray(int size) {
            return new BookingMeetingCardEntity[size];
        }
    };


    /**
     * 构造函数
     */
    public BookingMeetingCardEntity(Parcel parcel) {
        // Reads in the order writeToParcel wrote. Fields not in the parcel keep their
        // initializers, and rows are read into the initial empty list.
        phone = parcel.readString();
        url = parcel.readString();
        parcel.readList(rows, Rm3RowEntity.class.getClassLoader());
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public void setInviter(String inviter) {
        this.inviter = inviter;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setConfId(String confId) {
        this.confId = confId;
    }

    public void setBackupPhone(String backupPhone) {
        this.backupPhone = backupPhone;
    }

    public void setRows(List<Rm3RowEntity> rows) {
        this.rows = rows;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    @Override
    public String getTag() {
        // The tag for this message is the same localized link text used in the apns attribute.
        return linkText;
    }

    public String getDescription() {
        return description;
    }

    public int getCardType() {
        return cardType;
    }

    public String getInviter() {
        return inviter;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getConfId() {
        return confId;
    }

    public String getPhone() {
        return phone;
    }

    public String getBackupPhone() {
        return backupPhone;
    }

    public List<Rm3RowEntity> getRows() {
        return rows;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getUrl() {
        return url;
    }

}
