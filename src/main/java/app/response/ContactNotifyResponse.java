/*
 * Turns a contact notification XML body into entity updates. Each contact element becomes a Friend
 * whose attributes are recorded through a FriendValueBuilder, and each resource element becomes a
 * PeerInfo appended to peers. When a contact's imid matches the signed-in account, its attributes
 * are also copied into a User through a CorpEntityBuilder, and the Friend gets a fixed id instead
 * of the real one. Parsing runs once from the constructor, so callers read the public fields
 * afterwards. With several contact elements, the builder fields keep only the last one.
 */
package app.response;

import android.text.TextUtils;
import android.util.Xml;

import account2.AccountManager2;
import app.values.CorpEntityBuilder;
import app.values.FriendValueBuilder;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.PeerInfo;
import com.baidu.hi.entity.User;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ContactNotifyResponse extends BaseResponse2 {

    public static final String TAG = "ContactNotifyResponse";

    /**
     * Replaced at every contact element, so after parsing it wraps the last contact read. It stays
     * null when the body has no contact element.
     */
    public FriendValueBuilder contactWriter;
    /**
     * Set only when a contact element carries the signed-in account's imid; otherwise it stays
     * null.
     */
    public CorpEntityBuilder userWriter;
    /**
     * Stays -1 unless a contact outside the self branch has an all-digit info_open_level; a later
     * contact overwrites an earlier one.
     */
    public int infoOpenLevel = -1;
    /**
     * Gets one entry per resource element, in document order.
     */
    public final List<PeerInfo> peers = new ArrayList<PeerInfo>();

    public ContactNotifyResponse(BaseResponse2 response) {
        super(response);
        // The body is taken from the wrapped response; a null body skips parsing and leaves every
        // field at its initial value.
        xml = response.getXml();
        if (xml != null) {
            parseXml();
        }
    }

    /**
     * Pull-parses xml one start tag at a time; contact and resource are checked independently, and
     * other tags are ignored. An XmlPullParserException or IOException is logged and ends the
     * loop, and whatever was parsed before it is kept.
     */
    public final void parseXml() {
        XmlPullParser parser = Xml.newPullParser();
        StringReader stringReader = null;
        try {
            stringReader = new StringReader(xml);
            parser.setInput(stringReader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if ("contact".equals(parser.getName())) {
                        Friend contact;
                        long imid = getLongAttribute(parser, "imid");
                        // Compared with the signed-in account's id to choose between a normal
                        // contact and the self branch.
                        long myimid = AccountManager2.getInstance().getUserIdValue();
                        if (imid != myimid) {
                            contact = new Friend();
                            contactWriter = new FriendValueBuilder(contact);
                            contact.imId = imid;
                            String baiduid = parser.getAttributeValue(null, "baiduid");
                            if (baiduid != null) {
                                contact.baiduId = baiduid;
                                // Each field set on contact is paired with a put call on the
                                // builder, so only attributes present in the notification are
                                // marked.
                                contactWriter.putBaiduid();
                            }
                            String status = parser.getAttributeValue(null, "status");
                            if (!TextUtils.isEmpty(status)) {
                                // Only the text before the first semicolon is parsed, so "3;extra"
                                // gives status 3; an empty or missing attribute leaves status
                                // untouched.
                                contact.status = parseInt(status.split(";")[0], -1);
                                contactWriter.putStatus();
                            }

                            String personalComment = parser.getAttributeValue(null, "personal_comment");
                            if (personalComment != null) {
                                contact.personalComment = personalComment;
                                contactWriter.putPersonalComment();
                            }
                            String nickname = parser.getAttributeValue(null, "nickname");
                            if (nickname != null) {
                                contact.nickName = nickname;
                                contactWriter.putNickname();
                            }
                            String headxml = parser.getAttributeValue(null, "head");
                            if(headxml != null){
                                
                                // Head names are normalised to name.extension. "abc;x;png" splits
                                // into three parts and becomes "abc.png"; "abc.png" splits on the
                                // dot into two and is kept; "abc" or "a.b.c" gets ".jpg" appended.
                                // An empty head is stored empty.
                                if(headxml.length()>0){
                                        String[] los = headxml.split(";");
                                        if(los.length == 3){
                                            contact.headMd5 = los[0] +"."+los[2];
                                        }else{
                                            String[] formats = headxml.split("\\.");
                                            if(formats.length == 2){
                                                contact.headMd5 = headxml;
                                            }else{
                                                contact.headMd5 = headxml + ".jpg";
                                            }
                                        }
                                }
                                else
                                    contact.headMd5 = headxml;
                                contactWriter.putHeadMd5();
                            }
                            final String sex = parser.getAttributeValue(null, "sex");
                            if (sex != null) {
                                contact.gender = parseInt(sex, 0);
                                contactWriter.putGender();
                            }
                            final String platform = parser.getAttributeValue(null, "platform");
                            final String isIpad = parser.getAttributeValue(null, "is_ipad");
                            // Terminal type comes from platform together with is_ipad, which
                            // counts as 0 when absent; without platform it is left for the
                            // psp_status fallback below.
                            if (platform != null) {
                                if (isIpad != null) {
                                    contact.terminalType = contact.toPresenceCode(parseInt(platform, -1), parseInt(isIpad, 0));
                                } else {
                                    contact.terminalType = contact.toPresenceCode(parseInt(platform, -1), 0);
                                }
                                contactWriter.putTerminalType();
                            }

                            // A missing timestamp reads as -1 and is skipped, as is any other
                            // negative value.
                            final int timestamp = getIntAttributeOr(parser, "timestamp", -1);
                            if (timestamp > -1) {
                                contact.timestamp = timestamp;
                                contactWriter.putTimestamp();
                            }

                            if (parser.getAttributeValue(null, "baiduer_info") != null) {
                                // Only bit 0 matters here: 3 gives true and 2 gives false.
                                contact.hasSignedUp = (getIntAttributeOr(parser, "baiduer_info", 0) & 0x01) == 1;
                                contactWriter.putIsBaiduer();
                            }

                            // Stored on the response rather than on the contact, and parsed only
                            // when the text is all digits.
                            String open = parser.getAttributeValue(null, "info_open_level");
                            if (StringCheckUtils.isAllDigits(open)) {
                                infoOpenLevel = Integer.parseInt(open);
                            }
                            String pspStatus = parser.getAttributeValue(null, "psp_status");
                            if (pspStatus != null) {
                                contact.pspStatus = parseInt(pspStatus, -1);
                                // pspStatus is set without a matching put call; the builder gets
                                // skip() instead.
                                contactWriter.skip();
                            }
                            
                            // without a platform, terminal type and status are derived from psp_status
                            if (contact.terminalType == -1) {
                                // psp_status 1 gives terminal type 1 with status 1, and 0 gives
                                // terminal type 1 with status 5; any other value leaves both
                                // unchanged.
                                if (contact.pspStatus == 1) {
                                    contact.terminalType = 1;
                                    contact.status = 1;
                                    contactWriter.putTerminalType();
                                    contactWriter.putStatus();
                                } else if (contact.pspStatus == 0) {
                                    contact.terminalType = 1;
                                    contact.status = 5;
                                    contactWriter.putTerminalType();
                                    contactWriter.putStatus();
                                }
                            }
                        } else {
                            LogUtil.d(TAG, "=============>contact notify xml imid is nowuser!!");
                            // The self branch fills a User for the account and mirrors the shared
                            // attributes into a Friend, so both builders mark the same fields.
                            User user = new User(imid);
                            userWriter = new CorpEntityBuilder(user);

                            // virtual contact standing for the current user
                            contact = new Friend();
                            contactWriter = new FriendValueBuilder(contact);
                            // The Friend gets this fixed id rather than imid.
                            contact.imId = 3940000000L;

                            if (parser.getAttributeValue(null, "sex") != null) {
                                String sex = parser.getAttributeValue(null, "sex");
                                // Unlike the contact branch, values here go straight through
                                // Integer.parseInt, so the attribute text must be a plain integer.
                                user.sex = Integer.parseInt(sex);
                                userWriter.putGender();
                                
                                contact.gender = parseInt(sex, 0);
                                contactWriter.putGender();
                            }
                            if (parser.getAttributeValue(null, "friendly_level") != null) {
                                user.friendlyLevel = Integer.parseInt(parser.getAttributeValue(null, "friendly_level"));
                                userWriter.putFriendlyLevel();
                            }
                            if (parser.getAttributeValue(null, "personal_comment") != null) {
                                user.personalComment = String.valueOf(parser.getAttributeValue(null, "personal_comment"));
                                userWriter.putPersonalComment();
                                
                                contact.personalComment = user.personalComment;
                                contactWriter.putPersonalComment();
                            }
                            if (parser.getAttributeValue(null, "birthday") != null) {
                                user.birthday = String.valueOf(parser.getAttributeValue(null, "birthday"));
                                userWriter.putBirthday();
                            }
                            // Only non-blank heads are used. The name built by
                            // Utils.buildFriendHeadName is stored on the User and then normalised
                            // for the Friend by the same rules as the contact branch.
                            if(StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "head"))){
                                user.head = Utils.buildFriendHeadName(parser.getAttributeValue(null, "head"));
                                userWriter.putHead();
                                
                                String headxml = user.head;
                                if(headxml.length()>0){
                                        String[] los = headxml.split(";");
                                        if(los.length == 3){
                                            contact.headMd5 = los[0] +"."+los[2];
                                        }else{
                                            String[] formats = headxml.split("\\.");
                                            if(formats.length == 2){
                                                contact.headMd5 = headxml;
                                            }else{
                                                contact.headMd5 = headxml + ".jpg";
                                            }
                                        }
                                }
                                else
                                    contact.headMd5 = headxml;
                                contactWriter.putHeadMd5();
                            }
                            if (parser.getAttributeValue(null, "nickname") != null) {
                                user.nickname =  String.valueOf(parser.getAttributeValue(null, "nickname"));
                                userWriter.putNickname();
                                
                                contact.nickName = user.nickname;
                                contactWriter.putNickname();
                            }
                            if (parser.getAttributeValue(null, "baiduid") != null) {
                                final String baiduid = parser.getAttributeValue(null, "baiduid");
                                // The User receives baiduid through the builder call rather than
                                // through a field assignment.
                                userWriter.putBaiduid(baiduid);
                                
                                contact.baiduId = baiduid;
                                contactWriter.putBaiduid();
                            }
                            if (parser.getAttributeValue(null, "tmsg_policy") != null) {
                                user.tmsgPolicy = Integer.parseInt(parser.getAttributeValue(null, "tmsg_policy"));
                                userWriter.putTmsgPolicy();
                            }
                            LogUtil.d(TAG, "=============>user is " + user);
                            LogUtil.i(TAG, "=============>virtual me is " + contact);
                        }
                    }
                    // A resource element describes one peer device; its values are read through
                    // the inherited attribute helpers.
                    if ("resource".equals(parser.getName())) {
                        PeerInfo peerInfo = new PeerInfo();
                        peerInfo.platform = getIntAttribute(parser, "platform");
                        peerInfo.time = getLongAttribute(parser, "time");
                        peerInfo.device = getAttributeIfNotEmpty(parser, "device");
                        peerInfo.status = getIntAttribute(parser, "status");
                        peerInfo.online = (getIntAttribute(parser, "is_ipad") == 1) ? true : false;

                        // When device is missing, a label is chosen from platform: 1 Web hi, 2 PC,
                        // 4 IPad or MAC depending on online, 8 Android, 16 IPhone. For example,
                        // platform 4 with is_ipad 1 gives "IPad"; any other platform leaves device
                        // unset.
                        if (peerInfo.device == null || peerInfo.device.isEmpty()) {
                            switch (peerInfo.platform) {
                            case 1:
                                peerInfo.device = "Web hi";
                                break;

                            case 2:
                                peerInfo.device = "PC";
                                break;
                            case 4:
                                if (peerInfo.online) {
                                    peerInfo.device = "IPad";
                                } else {
                                    peerInfo.device = "MAC";
                                }
                                break;
                            case 8:
                                peerInfo.device = "Android";
                                break;
                            case 16:
                                peerInfo.device = "IPhone";
                                break;
                            default:
                                break;
                            }
                        }
                        peerInfo.location = getAttributeIfNotEmpty(parser, "location");
                        LogUtil.d(
                                TAG,
                                "MultiPeer::ContactNotifyResponse =============> peerinfo is :" + peerInfo.platform + ";" + peerInfo.time + ";"
                                        + peerInfo.device + ";" + peerInfo.status + ";" + peerInfo.location);

                        peers.add(peerInfo);
                    }
                    break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            LogUtil.e(TAG, "", e);
        } catch (IOException e) {
            LogUtil.e(TAG, "", e);
        } finally {
            // Runs on success and on error, so the reader is closed either way.
            StreamUtil.closeQuietly(stringReader);
        }
    }

}
