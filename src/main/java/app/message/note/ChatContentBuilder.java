package app.message.note;

import android.text.TextUtils;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ElriLorObject;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.FileUtil2;

import java.util.List;

import app.elrilor.ElriLorImgHelper;

/**
 * Builds the msg XML of a chat message whose body is plain text: the messages it replies to as
 * reply elements, the text as a text element and the message's image, when it has one, as an img
 * element.
 */
public class ChatContentBuilder {
    public ChatInformation chatInformation;

    public void setChatInformation(ChatInformation chatInformation) {
        this.chatInformation = chatInformation;
    }

    public String build() {
        StringBuilder sb = new StringBuilder("<msg>");
        if (chatInformation != null) {
            List<ElriLorObject> replies = chatInformation.getReplyList();
            if (replies != null) {
                for (ElriLorObject reply : replies) {
                    // the quoted message as the receiving side reads it (ElriLorObject.parseXmlToElriLor)
                    sb.append("<reply t=\"1\" n=\"").append(CommonUtil.escapeXml(reply.replyTarget))
                            .append("\" imid=\"").append(reply.replyImid)
                            .append("\" c=\"").append(CommonUtil.escapeXml(reply.msgBody))
                            .append("\" s_basemsgid=\"").append(reply.sBasementId)
                            .append("\" s_msgid2=\"").append(reply.sMsgId2).append("\">");
                    if (reply.msgBody != null) {
                        sb.append(ElriLorImgHelper.buildReplyXml(reply));
                    }
                    sb.append("</reply>");
                }
            }
            String body = chatInformation.getMsgBody();
            if (!TextUtils.isEmpty(body)) {
                sb.append("<text c=\"").append(CommonUtil.escapeXml(body)).append("\"/>");
            }
            String thumbnailUrl = chatInformation.getDefaultThumbnailUrl();
            if (!TextUtils.isEmpty(thumbnailUrl)) {
                String md5 = FileUtil2.stripExtension(thumbnailUrl);
                sb.append("<img md5=\"").append(md5).append("\" t=\"").append(FileUtil2.getFileExtension(thumbnailUrl))
                        .append("\" n=\"").append(md5).append("\"");
                int w = chatInformation.getImageWidth();
                int h = chatInformation.getImageHeight();
                if (w > 0 && h > 0) {
                    sb.append(" w=\"").append(w).append("\" h=\"").append(h).append("\"");
                }
                sb.append("/>");
            }
        }
        return sb.append("</msg>").toString();
    }
}
