/*
 * Parses a contact-query reply's XML into Friend objects and, for each contact, a ContentValues
 * row keyed by imid. The constructor reads the bind header first and then runs parseContacts,
 * which walks the pull parser. Each contact start tag calls parseContact, which creates a fresh
 * currentValues and fills both a Friend and that row from the tag's attributes. Item tags that
 * follow call parseItem, which writes into the same Friend and the same currentValues. On the
 * contact end tag, the Friend is added to contacts and the row is stored under its imid, so
 * parseItem only has an effect between a contact's start and end tags.
 */
package app.response;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Xml;

import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.HonorEntity;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.ContactResolver;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.PinyinUtils;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.UIEvent;

import account2.AccountManager2;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * people.
 */
public class ContactQueryResponse extends BaseResponse2 {

    public static final String RESPONSE_NAME = "ContactQueryResponse";

    /**
     * Filled by parseContacts in document order and replaced with a new list on each call; it
     * stays null when the response had no XML.
     */
    public List<Friend> contacts;
    /**
     * True only when the bind header is "1" or "true"; any other value, including a missing
     * header, gives false. It is read by parseContact for staff_timestamp, so it has to be set
     * before parsing, as the constructor does.
     */
    public final boolean bindFlag;
    /**
     * 用于解析contact及其item标签的值
     */
    public ContentValues currentValues;
    /**
     * Rows keyed by imId. A later contact with the same imid overwrites the earlier row, while
     * contacts keeps both Friend objects.
     */
    public Map<Long, ContentValues> contentValuesByImid;

    public ContactQueryResponse(BaseResponse2 source) {
        super(source);
        xml = source.getXml();
        String isBound = source.getHeaderString("bind");
        if ("1".equals(isBound) || "true".equals(isBound)) {
            bindFlag = true;
        } else {
            bindFlag = false;
        }
        // Without XML, parsing is skipped and contacts and contentValuesByImid stay null rather
        // than empty.
        if (xml != null) {
            parseContacts();
        }
    }

    /**
     * 解析item标签下的值
     */
    public final void parseItem(XmlPullParser xpp, Friend friend) {
        // An item before any contact has no Friend and is ignored. This also keeps currentValues
        // from being written before parseContact has created it.
        if (friend == null) {
            return;
        }
        // An absent biz_type falls back to -1, which matches neither branch below.
        int bizType = getIntAttributeOr(xpp, "biz_type", -1);
        String bizData = getAttributeIfNotEmpty(xpp, "biz_data");
        // biz_type 1 sets the moniker name on both the Friend and the current row.
        if (bizType == 1) {
            friend.monikerName = bizData;
            currentValues.put("monickername", friend.monikerName);
        }
        if (bizType == 3) {
            boolean honorChanged = false;
            // 设置荣誉数据
            User nowUser = AccountManager2.getInstance().getNowUser();
            // A change is flagged only for the logged-in user's own contact, and only when the new
            // honor string differs from what the Friend already held. Because that Friend may come
            // from ContactResolver, the comparison is with its earlier value. Objects.equals
            // treats two nulls as equal.
            if (nowUser != null && nowUser.imid == friend.imId) {
                if (!Objects.equals(bizData, friend.honorJson)) {
                    honorChanged = true;
                }
            }
            friend.honorJson = bizData;
            friend.setHonor(HonorEntity.parseHonor(friend.honorJson));
            currentValues.put("honor", friend.honorJson);

            // The event is posted after the Friend and the row are updated, so it follows the new
            // honor data.
            if (honorChanged) {
                UIEvent.getInstance().sendEmpty(36885);
            }
        }
    }

    /**
     * Both collections are recreated on every call, so a second call discards earlier results. A
     * parser or IO error is logged and ends the loop, keeping the contacts already completed.
     */
    public final void parseContacts() {
        contacts = new ArrayList<>();
        contentValuesByImid = new ConcurrentHashMap<>();
        XmlPullParser xpp = Xml.newPullParser();
        StringReader reader = new StringReader(xml);
        try {
            xpp.setInput(reader);
            int type = xpp.getEventType();
            // Holds the contact most recently opened. It keeps its value after the end tag until
            // the next contact start tag replaces it.
            Friend entity = null;
            while (type != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if ("contact".equals(xpp.getName())) {
                            entity = parseContact(xpp);
                        } else if ("item".equals(xpp.getName())) {
                            // 解析item标签
                            parseItem(xpp, entity);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("contact".equals(xpp.getName())) {
                            if (entity != null) {
                                contacts.add(entity);
                            }

                            // 保存该联系人解析得到的ContentValues
                            if (entity != null && currentValues != null) {
                                // currentValues here belongs to the contact just closed, because
                                // parseContact replaces it at each contact start.
                                contentValuesByImid.put(entity.imId, currentValues);
                            }
                        }
                        break;
                    default:
                        break;
                }
                type = xpp.next();
            }
        } catch (XmlPullParserException | IOException e) {
            LogUtil.e(RESPONSE_NAME, "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }

    /**
     * Starts from the entity ContactResolver returns for the imid, or a new Friend with only imId
     * set, so fields that no attribute touches keep their earlier values. Each handled attribute
     * updates both the Friend and currentValues. Unhandled attributes, plus psp_status, go into
     * attrMap for the combined checks after the loop.
     */
    public final Friend parseContact(XmlPullParser xpp) {

        // A new row for each contact. parseItem keeps writing into this same object until the next
        // contact starts.
        currentValues = new ContentValues();

        int attributeCount = xpp.getAttributeCount();
        Friend cl = null;
        Map<String, String> attrMap = new HashMap<>();
        long imid = getLongAttribute(xpp, "imid");
        currentValues.put("_id", imid);
        cl = ContactResolver.getUserEntity(imid, false);
        if (cl == null) {
            cl = new Friend();
            cl.imId = imid;
        }
        for (int i = 0; i < attributeCount; i++) {
            String attributeName = xpp.getAttributeName(i);
            String attributeValue = xpp.getAttributeValue(i);
            LogUtil.d(RESPONSE_NAME, "attributeName->" + attributeName + ", attributeValue->" + attributeValue);
            switch (attributeName) {
                case "baiduer_info":
                    if (StringCheckUtils.isNonBlankString(attributeValue)) {
                        // Only the lowest bit counts: 5 (binary 101) gives 1 and 6 (binary 110)
                        // gives 0.
                        int staffFlag = (getIntAttributeOr(xpp, "baiduer_info", 0) & 1) == 1 ? 1 : 0;
                        currentValues.put("is_baiduer", staffFlag);
                        cl.hasSignedUp = staffFlag != 0;
                    }
                    break;
                case "baiduid":
                    currentValues.put("baiduid", attributeValue);
                    cl.baiduId = attributeValue;
                    break;
                case "nickname":
                    currentValues.put("nickname", attributeValue);
                    cl.nickName = attributeValue;
                    break;
                // Only the part before the first ';' is used, so "3;x" gives 3, and a blank value
                // becomes 1. For the logged-in user's own imid, the current User's userStatus
                // replaces the parsed value.
                case "status": {
                    String status = xpp.getAttributeValue(null, "status");
                    if (StringCheckUtils.isNonBlankString(status)) {
                        String[] statusSplit = status.split(";");
                        cl.status = Integer.parseInt(statusSplit[0]);
                    } else {
                        cl.status = 1;
                    }
                    // status need user status
                    User nowUser = AccountManager2.getInstance().getNowUser();
                    if (nowUser != null && cl.imId == AccountManager2.getInstance().getUserIdValue()) {
                        cl.status = nowUser.userStatus;
                    }

                    currentValues.put("status", cl.status);
                    break;
                }
                case "timestamp": {
                    int msgTime = getIntAttribute(xpp, "timestamp");
                    currentValues.put("timestamp", msgTime);
                    cl.timestamp = msgTime;
                    break;
                }
                case "sex": {
                    int sex = getIntAttribute(xpp, "sex");
                    currentValues.put("gender", sex);
                    cl.gender = sex;
                    break;
                }
                case "personal_comment": {
                    currentValues.put("personal_comment", attributeValue);
                    cl.personalComment = attributeValue;
                    break;
                }
                case "staff_timestamp":
                    // visibility comes from staff_timestamp only when the bind flag was set.
                    // Otherwise the Friend keeps its prior visibility, and in both cases nothing
                    // goes into the row.
                    if (bindFlag) {
                        cl.visibility = getIntAttribute(xpp, "staff_timestamp");
                    }
                    break;
                case "psp_status":
                    cl.pspStatus = getIntAttributeOr(xpp, "psp_status", -1);
                    // Also kept in attrMap so that the psp_status and cli_type check after the
                    // loop can see it.
                    attrMap.put(attributeName, attributeValue);
                    break;
                case "head": {
                    // Normalizes the value into a name with an extension. Worked examples:
                    // "abc;x;png" gives "abc.png", "abc;x" gives "abc.jpg", "abc;" gives
                    // "abc.jpg", "abc" gives "abc.jpg", and "abc.png" (exactly one dot) is kept as
                    // is.
                    if (StringCheckUtils.isNonBlankString(attributeValue)) {
                        String[] headSplit = attributeValue.split(";");
                        if (headSplit.length == 3) {
                            attributeValue = headSplit[0] + "." + headSplit[2];
                        } else if (headSplit.length == 2) {
                            attributeValue = headSplit[0] + ".jpg";
                        } else if (attributeValue.endsWith(";")) {
                            attributeValue = headSplit[0] + ".jpg";
                        } else {
                            String[] headSplit2 = attributeValue.split("\\.");
                            if (headSplit2.length != 2) {
                                attributeValue += ".jpg";
                            }
                        }
                    }
                    // 当前用户使用自己的头像
                    User nowUser = AccountManager2.getInstance().getNowUser();
                    // For the logged-in user, the current User's head replaces the normalized
                    // value, even when the attribute was blank.
                    if (nowUser != null && imid == AccountManager2.getInstance().getUserIdValue()) {
                        attributeValue = nowUser.head;
                    }
                    currentValues.put("head_md5", attributeValue);
                    cl.headMd5 = attributeValue;
                    break;
                }
                case "req_phone":
                    // The phone goes only into the row, not onto the Friend.
                    currentValues.put("phone", attributeValue);
                    break;
                case "corp_relation":
                    // Empty values are skipped. Otherwise the text is stored in the row, and the
                    // value is parsed as an int for the Friend; the same applies to
                    // friendee_relation below.
                    if (!TextUtils.isEmpty(attributeValue)) {
                        currentValues.put("corp_relation", attributeValue);
                        cl.setMutualFlag(Integer.parseInt(attributeValue));
                    }
                    break;
                case "friendee_relation":
                    if (!TextUtils.isEmpty(attributeValue)) {
                        currentValues.put("friendee_relation", attributeValue);

                        cl.setFriendRelation(Integer.parseInt(attributeValue));
                    }
                    break;
                default:
                    // Collects attributes such as platform, is_ipad and cli_type that are checked
                    // together after the loop.
                    attrMap.put(attributeName, xpp.getAttributeValue(i));
                    break;
            }
        }

        // The terminal type is set only when both platform and is_ipad were present, with -1 as
        // the fallback for platform.
        if (attrMap.containsKey("platform") && attrMap.containsKey("is_ipad")) {
            int platform = getIntAttributeOr(xpp, "platform", -1);
            int isIpad = getIntAttribute(xpp, "is_ipad");
            cl.terminalType = cl.toPresenceCode(platform, isIpad);
            currentValues.put("terminal_type", cl.terminalType);
        }

        if (attrMap.containsKey("psp_status") && attrMap.containsKey("cli_type")) {
            int pspStatus = getIntAttributeOr(xpp, "psp_status", -1);
            int cliType = getIntAttributeOr(xpp, "cli_type", -1);
            // psp_status 1 together with cli_type 0 forces status to 1, overriding both the parsed
            // status and the logged-in user's own status set earlier.
            if (pspStatus == 1 && cliType == 0) {
                cl.status = 1;
                currentValues.put("status", 1);
            }
        }

        // fixed imid: mark as validated
        if (cl.imId == 3940000000L) {
            cl.validated = 1;
            cl.setIdentity(1);
            currentValues.put("validated", 1);
            currentValues.put("identity", 1);
        }

        // Derived from getShowName at this point, before this contact's item tags are parsed, so
        // fields that parseItem sets afterwards are not seen by this call.
        cl.displayName = PinyinUtils.toDisplayName(cl.getShowName());
        currentValues.put("display_name", cl.displayName);
        return cl;
    }
}
