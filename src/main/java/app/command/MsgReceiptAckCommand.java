/*
 * Builds the acknowledgement for a message receipt. buildBody turns the stored ChatIdentity into
 * one ack element inside msg_receipt_ack. The ChatInformation is only checked for null and is
 * handed back through getChatInformation. The command key prefix comes from MsgCommandBase.
 */
package app.command;

import android.util.Xml;

import com.baidu.hi.entity.ChatIdentity;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 功能描述：读执行回执确认命令
 */
public class MsgReceiptAckCommand extends MsgCommandBase {
	public static final String TAG = "MsgReceiptAckCommand";
	public static final String COMMAND_NAME = "msg_receipt_ack";

	public final ChatIdentity ack;
	public final ChatInformation chatInformation;

	public MsgReceiptAckCommand(final ChatIdentity ack, ChatInformation chatInformation) {
		super(COMMAND_NAME, "1.0");
		this.ack = ack;
		this.chatInformation = chatInformation;
	}

	@Override
	public String buildBody() {
		String xml = null;
		// Both objects are required; if either is null no XML is built and the body is null.
		if (ack == null || chatInformation == null) {
			return xml;
		}
		
		final XmlSerializer serializer = Xml.newSerializer();
		StringWriter stringWriter = new StringWriter();
		try {
			serializer.setOutput(stringWriter);
			serializer.startTag(null, COMMAND_NAME);
			

			serializer.startTag(null, "ack");
			// cutCount is sent as the type and also picks the chat id: a value of 1 sends
			// basementId, and any other value sends subId.
			serializer.attribute(null, "type", String.valueOf(ack.cutCount));
			if (ack.cutCount == 1) {
				serializer.attribute(null, "chat_id", String.valueOf(ack.basementId));
			} else {
				serializer.attribute(null, "chat_id", String.valueOf(ack.subId));
			}
			serializer.attribute(null, "s_msgid2", String.valueOf(ack.cutIndex));
			serializer.attribute(null, "s_basemsgid", String.valueOf(ack.msgId));
			serializer.endTag(null, "ack");

			serializer.endTag(null, COMMAND_NAME);
			serializer.endDocument();
		} catch (IllegalArgumentException | IOException | IllegalStateException e) {
			LogUtil.e(TAG, "", e);
		}

		// Reached even after a caught exception, so the body may be partial; it is then closed and
		// logged.
		xml = stringWriter.toString();

		StreamUtil.closeQuietly(stringWriter);
		LogUtil.d(TAG, COMMAND_NAME + " --- xml = " + xml);

		return xml;
	}

	/**
	 * 消息命令名字
	 */
	public static String getCommandName() {
		return MsgCommandBase.getCommandKey() + ":" + COMMAND_NAME;
	}

	/**
	 * 消息通知名字
	 */
	public static String getNotifyName() {
		return getCommandName() + "_notify";
	}

	public ChatInformation getChatInformation() {
		return chatInformation;
	}

	public ChatIdentity getAck() {
		return ack;
	}
}
