/*
 * Builds a SysMessage for the answer to a friend request from an ack_notify XML body. The
 * constructor trims the body after its last '>' and then calls parseMessage. parseMessage first
 * fills fixed fields, the current account and the base message id header. It then reads imid,
 * time, agree and reject_reason from the ack_notify tag. The result is stored in message, which
 * stays null when the body is null or imid is blank, and a parse error is logged and returns the
 * partly filled message.
 */
package app.response;

import android.util.Xml;

import account2.AccountManager2;

import com.baidu.hi.entity.SysMessage;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class FriendAddNotifyResponse extends BaseResponse2 {

    public static final String TAG = "FriendAddNotifyResponse";

    public SysMessage message;

    public FriendAddNotifyResponse(final BaseResponse2 baseResponse) {
        super(baseResponse);
        this.xml = baseResponse.getXml();
        if (this.xml != null) {
            // Drops everything after the last '>' so trailing bytes never reach the pull parser.
            // For example, 'abc<a/>xyz' is cut to 'abc<a/>'. If there is no '>' at all,
            // lastIndexOf returns -1 and the string becomes empty.
            this.xml = this.xml.substring(0, this.xml.lastIndexOf(">") + 1);
            this.message = parseMessage(baseResponse);
        }
    }

    public final SysMessage parseMessage(final BaseResponse2 baseResponse) {
        final SysMessage message = new SysMessage();
        StringReader sr = null;
        try {
            message.setVerType(1);
            message.setReqType(10001);
            // The sender fields describe the local account and are read from the AccountManager2
            // singleton at parse time.
            message.setFromUid(AccountManager2.getInstance().getUserIdValue());
            message.setFromAccount(AccountManager2.getInstance().getUserAccount());

            long baseMsgId = baseResponse.getHeaderLong("s_basemsgid");
            message.setBaseMsgId(baseMsgId);

            final XmlPullParser parser = Xml.newPullParser();
            LogUtil.i(TAG, this.xml);
            parser.setInput(sr = new StringReader(this.xml));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        if ("ack_notify".equals(parser.getName())) {
                            String tmp = parser.getAttributeValue(null, "imid");
                            LogUtil.i(TAG, tmp);
                            if (StringCheckUtils.isNonBlankString(tmp)) {
                                message.setToUid(Long.parseLong(tmp));
                            } else {
                                // A blank imid abandons the whole message. Null is returned, the
                                // finally block still closes the reader, and the constructor
                                // stores null.
                                return null;
                            }

                            tmp = parser.getAttributeValue(null, "time");
                            if (StringCheckUtils.isNonBlankString(tmp)) {
                                // a 13-digit time is already in milliseconds
                                if (tmp.length() == 13) {
                                    message.setMsgTime(tmp);
                                } else {
                                    // A shorter value is treated as seconds and padded with three
                                    // zeros, so '1234567890' becomes '1234567890000'.
                                    message.setMsgTime(tmp + "000");
                                }
                            }

                            // A non-zero base message id overrides the time attribute: the id
                            // shifted right by 20 bits becomes the message time. The attribute
                            // therefore matters only when the header is absent or 0.
                            if (baseMsgId != 0) {
                                message.setMsgTime(Long.toString(baseMsgId >> 20));
                            }

                            tmp = parser.getAttributeValue(null, "agree");
                            if (StringCheckUtils.isNonBlankString(tmp)) {
                                // Exactly '1' sets status 1 and any other non-blank value sets
                                // status 2. A blank or missing agree attribute leaves the status
                                // unset.
                                if ("1".equals(tmp)) {
                                    message.setStatus(1);
                                } else {
                                    message.setStatus(2);
                                }
                            }
                            LogUtil.i(TAG, tmp);
                            tmp = parser.getAttributeValue(null, "reject_reason");
                            if (StringCheckUtils.isNonBlankString(tmp)) {
                                message.setMessage(tmp);
                                LogUtil.i(TAG, tmp);
                            } else {
                                // Without a reject reason, only a single space is set as the
                                // display text and the message body stays unset.
                                message.setDisplayMsg(" ");
                            }
                        }
                        break;
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(sr);
        }
        return message;
    }

    public SysMessage getMessage() {
        return message;
    }
}
