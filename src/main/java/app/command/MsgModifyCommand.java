/*
 * Edits a message that has already been sent. The constructor sets headers that identify the
 * original message by an MD5 of its raw JSON plus its sender, recipient, type and server ids. The
 * body carries the new content Base64-encoded inside a new_msg element.
 */
package app.command;

import android.util.Xml;

import androidx.annotation.NonNull;

import com.baidu.hi.entity.MessageNotifyEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;

import crypto3.Base64Util;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class MsgModifyCommand extends MsgCommandBase {
    public static final String COMMAND_NAME = "msg_modify";

    public static final String VERSION = "1.0";

    public final MessageNotifyEntity message;
    /**
     * 新消息内容
     */
    public final String body2;

    public MsgModifyCommand(@NonNull MessageNotifyEntity message, String body2) {
        super(COMMAND_NAME, VERSION);
        this.message = message;
        this.body2 = body2;
        // message must be assigned before this call, since every header is read from it.
        addMessageParams();
    }

    @Override
    public String buildBody() {
        final XmlSerializer ser = Xml.newSerializer();
        final StringWriter sw = new StringWriter();
        try {
            ser.setOutput(sw);
            ser.startTag(null, COMMAND_NAME);

            ser.startTag(null, "new_msg");
            // getBytes() uses the platform default charset; a null body2 throws here, and the
            // catch below logs it and returns the partly written body.
            ser.attribute(null, "body_base64", Base64Util.encode(body2.getBytes()));
            ser.endTag(null, "new_msg");

            ser.endTag(null, COMMAND_NAME);
            ser.endDocument();
        } catch (Exception e) {
            LogUtil.e("MsgModifyCommand", "", e);
        }
        return sw.toString();
    }


    public final void addMessageParams() {
        String md5 = Utils.md5Hex(message.rawJson);
        // If hashing returns null, the header is still sent, with an empty value.
        if (md5 == null) {
            md5 = "";
        }
        addHeader("msg_orgin_md5", md5);
        addHeader("msg_from", String.valueOf(message.from));
        addHeader("msg_to", String.valueOf(message.to));
        addHeader("msg_to_type", String.valueOf(message.type));
        addHeader("msg_s_basemsgid", String.valueOf(message.sBaseMsgId));
        addHeader("msg_s_msgid2", String.valueOf(message.sMsgId2));
    }

}
