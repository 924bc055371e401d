/*
 * Models a shared to-do card message. fromEngine reads a title, content and numeric task id from a
 * parsed rich-media message, and buildMessageXml writes those fields into outgoing message XML.
 * The builder emits four id-numbered content elements through the append helpers, plus an engine
 * section that refers to them by the fixed ids 1 to 4, so both halves must change together.
 * Instances pass between Android components as a Parcelable carrying title, content and taskId.
 */
package com.baidu.hi.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.parser.HiRichMediaMsgEngine;
import com.baidu.hi.parser.MsgEngine;

/**
 * 代办实体
 */
public class ShareTodoEntity implements Parcelable{

    //待办url 前缀
    public static final String TASK_URL_PREFIX = "exampleim://todo/?taskId=";

    //cfn 取值
    public static final String CFN_VALUE = "8";

    //属性值的前缀
    public static final String ATTR_VALUE_OPEN = "=\"";

    //属性值的后缀
    public static final String ATTR_VALUE_CLOSE = "\" ";

    //显示文本
    public final String displayMsg = HiApplication.context.getString(R.string.msg_reply_todo);

    //多文本中的主标题
    public String title;

    //多文本中的主内容
    public String content;

    // 待办id
    public long taskId;

    /**
     * Returns a new entity in every case. A null engine, or one that is not the RM kind, leaves
     * title and content null and taskId at 0.
     */
    public static ShareTodoEntity fromEngine(MsgEngine msgEngine) {
        ShareTodoEntity shareTodoEntity = new ShareTodoEntity();
        if (msgEngine != null && msgEngine.isRM()) {
            HiRichMediaMsgEngine engine = (HiRichMediaMsgEngine) msgEngine;
            if (engine.getTitle() != null) {
                shareTodoEntity.setTitle(engine.getTitle().getContent());
            }
            if (engine.getContent() != null) {
                shareTodoEntity.setContent(engine.getContent().getContent());
            }
            if (engine.getClickUrl() != null
                    && !TextUtils.isEmpty(engine.getClickUrl().getSelector().mRef)) {
                Uri uri = Uri.parse(engine.getClickUrl().getSelector().mRef);

                try {
                    shareTodoEntity.setTaskId(Long.parseLong(uri.getQueryParameter("taskId")));
                } catch (NumberFormatException e) {
                    // taskId 缺失或非数字时保持默认值
                }
            }
        }
        return shareTodoEntity;
    }

    public String getDisplayMsg() {
        return displayMsg;
    }

    public String getContent3() {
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

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        return "ShareNoteEntity{"
                + "apns='" + displayMsg + "'"
                + ", title='" + title + "'"
                + ", content='" + content + "'"
                + ", taskId=" + taskId
                + "}";
    }

    /**
     * 转义 XML 特殊字符
     */
    public final String escapeXml(String content) {
        // Null and empty input are returned unchanged. & is replaced before the other characters
        // so that the entities it produces are not escaped twice.
        return TextUtils.isEmpty(content) ? content :
                content.replaceAll("&", "&amp;")
                        .replaceAll("<", "&lt;")
                        .replaceAll(">", "&gt;")
                        .replaceAll("\"", "&quot;")
                        .replaceAll("'", "&apos;");
    }

    public final void appendText(StringBuilder buffer, int id, String content) {
        buffer.append("<text").append(" id").append(ATTR_VALUE_OPEN)
                .append(id).append(ATTR_VALUE_CLOSE)
                .append("c").append(ATTR_VALUE_OPEN)
                .append(escapeXml(content)).append("\"")
                .append("/>");
    }

    /**
     * Unlike appendText, this writes the label and the link exactly as passed. Two selector
     * children share the link: platform 6 with open type S and platform 24 with type A.
     */
    public final void appendUrl(StringBuilder buffer, int id, String content, String postUrl) {
        buffer.append("<url id=\"").append(id).append("\"")
                .append(" c=\"").append(content).append("\"")
                .append(">");
        buffer.append("<selector platform=\"6\" ref=\"").append(postUrl).append("\" open_type=\"S\"/>");
        buffer.append("<selector platform=\"24\" ref=\"").append(postUrl).append("\" open_type=\"A\"/>");
        buffer.append("</url>");
    }

    public final void appendFuncInfo(StringBuilder buffer, int id, int funcId, String name) {
        buffer.append("<func_info id=\"").append(id).append("\" func_id=\"").append(funcId).append("\"")
                .append(" name=\"").append(name).append("\"").append(" robot_uid=\"").append("\"")
                .append("/>");
    }

    /**
     * Produces a prompt text element whose body holds contents and engines, followed by cfn 999
     * fallback elements outside it. Content ids run 1 title, 2 content, 3 click link and 4
     * func_info.
     */
    public String buildMessageXml() {
        StringBuilder xml = new StringBuilder();
        xml.append("<msg>");
        //消息提示文字
        xml.append("<text c").append(ATTR_VALUE_OPEN).append("你收到一条待办消息，").append(ATTR_VALUE_CLOSE)
                .append("cfn").append(ATTR_VALUE_OPEN).append(CFN_VALUE).append(ATTR_VALUE_CLOSE)
                .append("apns").append(ATTR_VALUE_OPEN).append(displayMsg).append(ATTR_VALUE_CLOSE)
                .append(">");

        // -------- 开始内容 XML --------
        xml.append("<contents>");

        // Numbering starts at 1 because this card has no top bar. A null or empty title is written
        // as 无标题, and a null content as an empty string.
        int id = 1;
        //标题
        appendText(xml, id++, TextUtils.isEmpty(title) ? "无标题" : title);
        //内容
        appendText(xml, id++, TextUtils.isEmpty(content) ? "" : content);
        //点击链接
        appendUrl(xml, id++, "查看代办", TASK_URL_PREFIX + taskId);
        // Takes id 4, which the actions_bar title below references as type func_info; 3 is the
        // func_id value.
        appendFuncInfo(xml, id++, 3, "代办");

        xml.append("</contents>");
        // -------- 结束内容 XML --------

        // -------- 开始引擎 XML --------
        // 引擎配置（RM）
        xml.append("<engines>");
        // The title, content, click_url and actions_bar entries below hard-code ids 1 to 4,
        // matching the call order above.
        xml.append("<engine t=\"hi-rm\" v=\"5\">");

        //标题
        xml.append("<title id=\"1\"/>");
        //内容
        xml.append("<content id=\"2\"/>");
        //点击链接
        xml.append("<click_url id=\"3\"/>");

        xml.append("<actions_bar>");
        //代办展示
        xml.append("<title type=\"func_info\" id=\"4\" />");
        xml.append("</actions_bar>");
        xml.append("</engine>");
        xml.append("</engines>");

        // Closes the prompt text element opened at the start of the message.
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
        // The write order of title, content and taskId must match the Parcel constructor.
        // displayMsg is not written because every new instance reads it from resources.
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(taskId);
    }

    public ShareTodoEntity() {

    }

    public ShareTodoEntity(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.taskId = in.readLong();
    }

    public static final Creator<ShareTodoEntity> CREATOR = new Creator<ShareTodoEntity>() {
        @Override
        public ShareTodoEntity createFromParcel(Parcel in) {
            return new ShareTodoEntity(in);
        }

        @Override
        public ShareTodoEntity[] newArray(int size) {
            return new ShareTodoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
