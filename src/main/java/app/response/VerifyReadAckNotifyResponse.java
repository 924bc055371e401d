/*
 * Reads an ack reply, keeping the values from the ack tag with the highest last_s_basemsgid. The
 * constructor parses only when XML is present. Each ack tag is compared with the best one seen so
 * far and replaces from, ackType, lastVid and lastBaseMsgId only when its id is larger. Any
 * exception is logged and ends parsing.
 */
package app.response;

import android.util.Xml;

import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class VerifyReadAckNotifyResponse extends BaseResponse2 {

    public static final String VERIFY_NAME = "VerifyReadAckNotifyResponse";

    public long from;

    public int ackType;

    public long lastVid;

    /**
     * Starts at 0, so an ack whose last_s_basemsgid is 0 or less is never taken. With ids 5, then
     * 9, then 7, the fields end up holding the values from the ack with 9.
     */
    public long lastBaseMsgId;

    public VerifyReadAckNotifyResponse(BaseResponse2 res) {
        super(res);
        this.xml = res.getXml();
        if (xml != null) {
            parseAck();
        }
    }

    public final void parseAck() {
        XmlPullParser xpp = Xml.newPullParser();
        StringReader ss = new StringReader(xml);
        try {
            xpp.setInput(ss);
            int type = xpp.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (xpp.getName().equals("ack")) {
                            long time = getLongAttribute(xpp, "last_s_basemsgid");
                            if (lastBaseMsgId < time) {
                                from = getLongAttribute(xpp, "from");

                                ackType = getIntAttribute(xpp, "type");

                                lastVid = getLongAttribute(xpp, "last_vid");

                                lastBaseMsgId = time;
                            }

                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    default:
                        break;
                }
                type = xpp.next();
            }
        } catch (Exception e) {
            LogUtil.e(VERIFY_NAME, "", e);
        } finally {
            StreamUtil.closeQuietly(ss);
        }
    }
}
