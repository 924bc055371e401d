/*
 * Builds the request for the read-receipt details of one message. It copies the chat type, the
 * chat id and both message ids from the stored MsgReceiptReadNotify into a msg element.
 */
package app.command;

import android.util.Xml;

import com.baidu.hi.receipt.MsgReceiptReadNotify;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

/**
 * 功能描述：读执行回执info详情
 */
public class MsgReceiptDetailCommand extends MsgCommandBase {

	public static final String TAG = "MsgReceiptDetailCommand";
	public static final String COMMAND_NAME = "receipt_detail";
	public static final String VERSION = "1.0";

	/**
	 * Must be non-null: buildBody reads it directly, and a NullPointerException is not among the
	 * caught exceptions.
	 */
	public final MsgReceiptReadNotify notify;

	public MsgReceiptDetailCommand(MsgReceiptReadNotify notify) {
		super(COMMAND_NAME, MsgReceiptDetailCommand.VERSION);
		this.notify = notify;
		LogUtil.i(TAG, "MsgReceiptDetailCommand:: notify->" + notify);

	}

	@Override
	public String buildBody() {
		final XmlSerializer serializer = Xml.newSerializer();
		StringWriter stringWriter = new StringWriter();
		try {
			serializer.setOutput(stringWriter);
			// The root element is msg_receipt, not receipt_detail, which is the name used by
			// getCommandName.
			serializer.startTag(null, "msg_receipt");
			serializer.startTag(null, "msg");
			serializer.attribute(null, "type", String.valueOf(notify.getChatType()));
			serializer.attribute(null, "chat_id", String.valueOf(notify.getChatId()));
			serializer.attribute(null, "s_msgid2", String.valueOf(notify.getMsgId2()));
			serializer.attribute(null, "s_basemsgid", String.valueOf(notify.getsBaseMsgId()));

			serializer.endTag(null, "msg");
			serializer.endTag(null, "msg_receipt");
			serializer.endDocument();
		} catch (IllegalArgumentException | IOException | IllegalStateException e) {
			LogUtil.e(TAG, "", e);
		}
		// Text written before any caught error is still returned and logged.
		String xml = stringWriter.toString();
		StreamUtil.closeQuietly(stringWriter);
		LogUtil.d(TAG, "createCommandBody::msg_receipt --- xml = " + xml);
		return xml;
	}

	public static String getCommandName() {
		return MsgCommandBase.getCommandKey() + ":" + COMMAND_NAME;
	}
}
