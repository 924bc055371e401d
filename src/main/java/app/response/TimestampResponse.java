/*
 * Reads per-category timestamps from the attributes of a timestamp element in the XML body. The
 * constructor parses only a non-null body. Known attribute names map to six long fields, unknown
 * names are ignored, and any field without its attribute stays 0. toString reports these fields
 * together with the header fields inherited from BaseResponse2 and the raw xml.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TimestampResponse extends BaseResponse2 {
	public static final String TAG = "TimestampResponse";

	public long userTime;
	public long teamTime;
	public long blockTime;
	public long friendTime;
	public long groupTime;
	public long topicTime;

	public TimestampResponse(BaseResponse2 baseResponse) {
		super(baseResponse);
		this.xml = baseResponse.getXml();
		if (this.xml != null) {
			parseXml();
		}
	}

	public final void parseXml() {
		final XmlPullParser parser = Xml.newPullParser();
		StringReader sr = null;
		try {
			parser.setInput(sr = new StringReader(this.xml));
			int eventType = parser.getEventType();
		    while (eventType != XmlPullParser.END_DOCUMENT) {
			    switch(eventType){
			    case XmlPullParser.START_TAG: {
						if ("timestamp".equals(parser.getName())) {
							// Attributes are walked by index instead of looked up by name, so
							// their order in the tag does not matter and each one is checked once.
							final int count = parser.getAttributeCount();
							for (int i = 0; i < count; i++) {
								final String attr = parser.getAttributeName(i);
								if (attr == null) {
									continue;
								}
								switch(attr){
									case "user_query":
										// A value that is not a number throws
										// NumberFormatException. The catch below does not handle
										// it, so it propagates out of the constructor.
										this.userTime = Long.parseLong(parser.getAttributeValue(i));
										break;
									case "friend_get_friend":
										this.friendTime = Long.parseLong(parser.getAttributeValue(i));
										break;
									case "friend_get_block":
										this.blockTime = Long.parseLong(parser.getAttributeValue(i));
										break;
									case "friend_get_team":
										this.teamTime = Long.parseLong(parser.getAttributeValue(i));
										break;
									case "topic_get_list":
										this.topicTime = Long.parseLong(parser.getAttributeValue(i));
										break;
									case "group_get_list":
										this.groupTime = Long.parseLong(parser.getAttributeValue(i));
										break;
								}
							}
						}
						break;
					}
				}
				eventType = parser.next();
		    }
		} catch (XmlPullParserException | IOException e) {
			LogUtil.e(TAG, "", e);
		}finally{
			StreamUtil.closeQuietly(sr);
		}
	}
	
	@Override
	public String toString() {
		// The labels differ from the field names; for example, userTime is printed as
		// queryUserTime. The newlines put the inherited header fields and the xml on lines of
		// their own.
		return "TimestampResponse [queryUserTime=" + userTime
				+ ", getTeamTime=" + teamTime + ", getBlockTime=" + blockTime
				+ ", getFriendTime=" + friendTime + ", getGroupTime="
				+ groupTime + ", getTopicTime=" + topicTime + "\n, superCommand=" + superCommand
				+ ", command=" + command + ", type=" + type + ", version="
				+ version + ", seq=" + seq + ", contentLength="
				+ contentLength + ", contentType=" + contentType + ", code=" + code + ", \nxml=" + xml
				+ "]";
	}
}
