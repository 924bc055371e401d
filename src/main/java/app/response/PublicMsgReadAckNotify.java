/*
 * Wraps a public-message read-ack notification. The constructor reads uid, from, to, the base
 * message id and type from headers, then parseEvent builds an EventEntity from the XML body.
 * Parsing happens only when the inherited superCommand is "event" and command is "event_request";
 * otherwise event stays null.
 */
package app.response;

import android.text.TextUtils;
import android.util.Xml;

import app.entity.EventEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class PublicMsgReadAckNotify extends BaseResponse2 {

	public static final String TAG = "PublicMsgReadAckNotify";
	
	public final static String EVENT_TAG = "event";
	
	public final static String EVENT_REQUEST_TAG = "event_request";
	
	public final static String KEY_TAG = "key";
	
	public final static String SOURCE_TAG = "source";
	
	public final static String TYPE_TAG = "type";
	
	public final static String MSG_ID2_TAG = "s_msgid2";
	
	public final static String BASE_MSG_ID_TAG = "s_basemsgid";

	/**
	 * 消息的类型
	 */
	public final int type;

	public final long uid;

	/**
	 * 发送者的id
	 */
	public final long from;

	/**
	 * 接受者的id 
	 */
	public final long to;
	
	public final long baseMsgId;

	/**
	 * 事件实体的内容
	 */
	public EventEntity event;

	public PublicMsgReadAckNotify(final BaseResponse2 response) {
		super(response);
		this.xml = response.getXml();
		this.uid = response.getHeaderLong("uid");
		this.from = response.getHeaderLong("from");
		this.to = response.getHeaderLong("to");
		// baseMsgId has to be read before parseEvent runs, because the event timestamp is copied
		// from it.
		this.baseMsgId = response.getHeaderLong("s_basemsgid");
		this.type = response.getHeaderInt("type");
		if (this.xml != null) { 
			parseEvent();
		}
	}

	/**
	 * 解析事件信息
	 */
	public final void parseEvent() {
		if (PublicMsgReadAckNotify.EVENT_TAG.equals(superCommand)&& PublicMsgReadAckNotify.EVENT_REQUEST_TAG.equals(command)) {
			if (TextUtils.isEmpty(xml)) {
				return;
			}
			XmlPullParser parser = Xml.newPullParser();
			StringReader sr = new StringReader(xml);
			try {
				parser.setInput(sr);
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_TAG:
						String name = parser.getName();
						// Each event element replaces the previous EventEntity, so the last one in
						// the body is kept.
						if (PublicMsgReadAckNotify.EVENT_TAG.equals(name)) {
							this.event = new EventEntity();
							this.event.setKey(parser.getAttributeValue(null,PublicMsgReadAckNotify.KEY_TAG));
							this.event.setSource(parser.getAttributeValue(null,PublicMsgReadAckNotify.SOURCE_TAG));
							this.event.setType(parser.getAttributeValue(null,PublicMsgReadAckNotify.TYPE_TAG));
							// The s_msgid2 attribute becomes the target and the s_basemsgid
							// attribute becomes the content, while the timestamp comes from the
							// header base message id rather than from an attribute.
							this.event.setTarget(parser.getAttributeValue(null,PublicMsgReadAckNotify.MSG_ID2_TAG));
							this.event.setContent(parser.getAttributeValue(null,PublicMsgReadAckNotify.BASE_MSG_ID_TAG));
							this.event.setTimestamp(baseMsgId);
						}
						break;
					default:
						break;
					}
					event = parser.next();
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "create error", e);
			} finally {
				StreamUtil.closeQuietly(sr);
			}
		}
	}

	public EventEntity getEvent() {
		return this.event;
	}

}
