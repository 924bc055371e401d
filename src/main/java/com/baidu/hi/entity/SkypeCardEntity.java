/*
 * Models a Skype meeting invitation card: rows of bilingual labels and values, a dial-in phone
 * number and a join URL. Rows come either from a parsed RM3 message through fromEngine or from the
 * five-argument constructor, and getName2 serializes them into message XML. That XML has a
 * contents section numbered from 1 in call order and an engines section that repeats the same
 * numbering, so each id must appear in the same position in both halves. The card is a Parcelable
 * carrying phone, url and rows.
 */
package com.baidu.hi.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.parser.HiRichMediaMsgEngine3;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.parser.RowItem;
import com.baidu.hi.parser.TextItem;
import com.baidu.hi.utils.StringCheckUtils;
import app.feature.MeetingToggles;

import java.util.ArrayList;
import java.util.List;

/**
 * Skype会议邀请卡片消息
 */
public class SkypeCardEntity extends BaseMessageEntity implements Parcelable {

    // 邀请提示文本
    public static final String INVITE_TEXT = "你收到一条skype的会议邀请";

    public static final String MSG_TEXT_PREFIX = "1";

    public static final String CFN_VALUE = "8";

    // 电话会议
    public static final String CONF_CALL_LABEL = "电话会议";

    public static final String ONLINE_MEETING_LABEL = "Online Meeting";

    // 显示文本
    public final String displayMsg = HiApplication.context.getString(R.string.chat_link_skype_text);

    /**
     * Both start empty, and their setters replace them only with non-blank text. Blank input
     * therefore keeps the previous value instead of clearing it.
     */
    public String url = "";
    public String phone = "";

    /**
     * Each row is one label with one or more values. getName2 spends one id on the label and one
     * per value.
     */
    public List<Rm3RowEntity> rows = new ArrayList<>();

    public String getPhone() {
        return phone;
    }

    public final void setPhone(String phone) {
        if (StringCheckUtils.isNotBlank(phone)) {
            this.phone = phone;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        if (StringCheckUtils.isNotBlank(url)) {
            this.url = url;
        }
    }

    public List<Rm3RowEntity> getRows() {
        return rows;
    }

    public void setRows(List<Rm3RowEntity> rows) {
        this.rows = rows;
    }

    /**
     * A null engine, one that is not RM3, or one without row items yields an entity whose rows
     * list is the empty default. Phone and url are set before the row check, so they survive the
     * early return.
     */
    public static SkypeCardEntity fromEngine(MsgEngine msgEngine) {
        SkypeCardEntity skypeCardEntity = new SkypeCardEntity();
        if (msgEngine != null && msgEngine.isRM3()) {
            HiRichMediaMsgEngine3 engine3 = (HiRichMediaMsgEngine3) msgEngine;
            if (engine3.getPhoneItem() != null) {
                skypeCardEntity.setPhone(engine3.getPhoneItem().getContent());
            }

            if (engine3.getUrlItem() != null) {
                skypeCardEntity.setUrl(engine3.getUrlItem().getSelector().mRef);
            }

            List<Rm3RowEntity> rowLists = new ArrayList<>();
            if (engine3.getRowItems() == null) {
                return skypeCardEntity;
            }
            for (RowItem rowItem : engine3.getRowItems()) {
                // Each row item must have a label item and a text item list. Every text item's
                // content becomes one value of the row.
                String label = rowItem.getLabelItem().getContent();
                String labelEn = rowItem.getLabelItem().getEn();

                List<String> values = new ArrayList<>();
                for (TextItem textItem : rowItem.getTextItem()) {
                    values.add(textItem.getContent());
                }
                Rm3RowEntity row = new Rm3RowEntity(label, labelEn, values);
                // A platform of -1 leaves the row's order untouched. Any other value is stored and
                // later written as the row's platform attribute in getName2.
                if (rowItem.getPlatform() != -1) {
                    row.setOrder(rowItem.getPlatform());
                }
                rowLists.add(row);
            }
            skypeCardEntity.setRows(rowLists);
        }
        return skypeCardEntity;
    }

    /**
     * Example without PSTN, using rows from the five-argument constructor (inviter, conf id and
     * Skype join, one value each). The content ids are 1 func_info, 2 image, 3 to 8 for the rows,
     * 9 image, 10 Join, 11 phone, 12 image, 13 Forward, 14 label and 15 url. The engine part then
     * repeats 1 to 15 in the same order.
     */
    @Override
    public String getName2() {
        // 内容区与引擎区各自按顺序编号, 两边的 id 需一一对应
        int id = 1;
        StringBuilder xml = new StringBuilder();
        // 标题
        xml.append("<msg>").append("<font n=\"宋体\" s=\"10\" b=\"0\" i=\"0\" ul=\"0\" c=\"0\" cs=\"134\"/>");
        xml.append("<text c").append("=\"").append(INVITE_TEXT).append("\" ")
                .append("cfn").append("=\"").append(CFN_VALUE).append("\" ")
                .append("apns").append("=\"").append(displayMsg).append("\" ")
                .append(">");

        // -------- 开始内容 XML --------
        xml.append("<contents>");
        xml.append("<func_info name").append("=\"").append(CONF_CALL_LABEL).append("\" ")
                .append("en").append("=\"").append(ONLINE_MEETING_LABEL).append("\" ")
                .append("func_id").append("=\"").append(4).append("\" ")
                .append("id").append("=\"").append(id++).append("\" ")
                .append("/>");
        //图片
        appendImage(xml, id++);

        // Each row uses one id for its label plus one per value, in the same order that the engine
        // loop below revisits them.
        for (Rm3RowEntity row : rows) {
            // label
            appendLabelBilingual(xml, id++, row.getKey(), row.getLabel());
            for (String value : row.getValues()) {
                //内容
                appendText(xml, id++, value);
            }
        }

        //图片
        appendImage(xml, id++);

        //底部按钮
        appendTextBilingual(xml, id++, "进入会议", "Join");
        // The phone field is the empty string when no non-blank number was ever set.
        appendPhone(xml, id++, phone);

        //图片
        appendImage(xml, id++);
        appendTextBilingual(xml, id++, "转发", "Forward");

        appendLabelBilingual(xml, id++, "Skype加入：", "Join by Skype：");
        // The url takes the current id without incrementing it, so the last content id equals the
        // final id written for action_url.
        appendUrlSimple(xml, id, url);
        xml.append("</contents>");
        // -------- 结束内容 XML --------

        // -------- 开始引擎 XML --------
        // 引擎配置（RM-3）
        xml.append("<engines>");
        xml.append("<engine t").append("=\"").append("hi-rm-3").append("\" ")
                .append("v").append("=\"").append("1").append("\" ").append(">");

        // Restarting at 1 makes the engine part reuse the content numbering. Every id++ below must
        // line up with one append call in the contents section.
        id = 1;
        //标题栏
        xml.append("<top_bar>");
        xml.append("<title type").append("=\"").append("func_info").append("\" ")
                .append(" id").append("=\"").append(id++).append("\" ")
                .append("/>");
        //顶部 Logo
        xml.append("<image id").append("=\"").append(id++).append("\" ")
                .append("/>");
        xml.append("</top_bar>");

        //中间内容
        xml.append("<content_container>");

        xml.append("<content>");

        for (Rm3RowEntity row : rows) {
            if (row.getOrder() != -1) {
                xml.append("<row platform").append("=\"").append(row.getOrder()).append("\" ")
                        .append(">");
            } else {
                xml.append("<row>");
            }

            // label
            appendLabel(xml, id++);
            // This loop only counts: each value takes one text id, so the row ids stay aligned
            // with the label and text elements appended in the contents loop.
            for (String ignored : row.getValues()) {
                appendTextId(xml, id++);
            }
            xml.append("</row>");
        }
        xml.append("</content>");

        // The call action takes the three ids of the image, Join text and phone appended after the
        // rows. The share action takes the next two, the image and the Forward text.
        xml.append("<actions>");
        xml.append("<action type").append("=\"").append("call").append("\" ").append(" >");
        xml.append("<img id").append("=\"").append(id++).append("\" ").append("/>");
        xml.append("<text id").append("=\"").append(id++).append("\" ").append("/>");
        xml.append("<phone id").append("=\"").append(id++).append("\" ").append("/>");
        xml.append("</action>");

        xml.append("<action type").append("=\"").append("share").append("\" ").append(" >");
        xml.append("<img id").append("=\"").append(id++).append("\" ").append("/>");
        xml.append("<text id").append("=\"").append(id++).append("\" ").append("/>");
        xml.append("</action>");

        xml.append("</actions>");
        xml.append("</content_container>");

        //底部按钮
        xml.append("<bottom_bar>");
        xml.append("<label id").append("=\"").append(id++).append("\" ").append("/>");
        // Like the appendUrlSimple call above, this uses id without incrementing, so both halves
        // end on the same value.
        xml.append("<action_url id").append("=\"").append(id).append("\" ").append("/>");
        xml.append("</bottom_bar>");

        xml.append("</engine>");
        xml.append("</engines>");

        xml.append("</text>");
        // -------- 结束引擎 XML --------

        // 客户端低版本支持
        xml.append("<text c").append("=\"").append("，请").append("\" ")
                .append("cfn").append("=\"").append("999").append("\" ")
                .append("/>");

        xml.append("<url ref").append("=\"").append("https://im.example/upgrade?from=voip")
                .append("\" ").append("c").append("=\"").append("下载新版本").append("\" ")
                .append("cfn").append("=\"").append("999").append("\" ").append("t=\"0\" />");
        xml.append("<text c").append("=\"").append("查看").append("\" ")
                .append("cfn").append("=\"").append("999").append("\" ")
                .append("/>");
        xml.append("</msg>");
        return xml.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phone);
        dest.writeString(url);
        // The write order of phone, url and rows must match the Parcel constructor. displayMsg is
        // not written because every instance reads it from resources.
        dest.writeList(rows);
    }

    public SkypeCardEntity() {

    }

    /**
     * 解析会议内容
     *
     * @param inviter  邀请者
     * @param phone    电话
     * @param zoomPhone 第二个电话
     * @param confId   会议号
     * @param joinUrl  skype网络加入
     */
    public SkypeCardEntity(String inviter, String phone, String zoomPhone, String confId, String joinUrl) {
        // Each null or blank argument is replaced by an empty string before use, so phone, url and
        // every row value are non-null.
        if (StringCheckUtils.isNullOrBlankText(inviter)) {
            inviter = "";
        }
        if (StringCheckUtils.isNullOrBlankText(phone)) {
            phone = "";
        }
        if (StringCheckUtils.isNullOrBlankText(zoomPhone)) {
            zoomPhone = "";
        }
        if (StringCheckUtils.isNullOrBlankText(confId)) {
            confId = "";
        }
        if (StringCheckUtils.isNullOrBlankText(joinUrl)) {
            joinUrl = "";
        }
        this.phone = phone;
        this.url = joinUrl;
        Rm3RowEntity contact = new Rm3RowEntity("邀请者：", "Inviter：", new String[] {inviter});
        rows.add(contact);
        // With the PSTN toggle on, an extra two-value phone row is added. It uses three ids,
        // shifting every later id in getName2 by three.
        if (MeetingToggles.isVoipPstnEnabled()) {
            contact = new Rm3RowEntity("电话：", "Number：", new String[] {phone, zoomPhone});
            rows.add(contact);
        }

        // 会议 ID
        contact = new Rm3RowEntity("会议ID：", "CONF ID：", new String[] {confId});
        rows.add(contact);
        contact = new Rm3RowEntity(24, "Skype加入：",
                "Join by Skype：", new String[] {joinUrl});
        rows.add(contact);
    }

    public SkypeCardEntity(Parcel in) {
        phone = in.readString();
        url = in.readString();
        // Rows are read into the list created by the field initializer, with Rm3RowEntity's class
        // loader used to rebuild each element.
        in.readList(rows, Rm3RowEntity.class.getClassLoader());
    }

    public static final Creator<SkypeCardEntity> CREATOR = new Creator<SkypeCardEntity>() {
        @Override
        public SkypeCardEntity createFromParcel(Parcel in) {
            return new SkypeCardEntity(in);
        }

        @Override
        public SkypeCardEntity[] newArray(int size) {
            return new SkypeCardEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getTag() {
        // The tag is the same resource text that getName2 writes as the apns attribute.
        return displayMsg;
    }
}
