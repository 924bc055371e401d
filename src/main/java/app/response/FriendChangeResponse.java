/*
 * Turns a friend-change XML body into friend objects plus team and block change maps. Each friend
 * element reuses the cached friend for its imid when there is one, otherwise a new one, and
 * overlays only the attributes it carries. team_change_set and block_change_set elements open
 * fresh maps that later team and block elements fill. Any exception is logged and keeps what was
 * gathered up to that point.
 */
package app.response;

import android.util.Xml;

import androidx.collection.LongSparseArray;

import com.baidu.hi.entity.Friend;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;
import com.baidu.hi.utils.StringCheckUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class FriendChangeResponse extends BaseResponse2 {
    public static final String RESPONSE_NAME = "FriendChangeResponse";
    public List<Friend> friends;
    /**
     * Keyed by imid and holding only friends whose change attribute is non-blank, so it can have
     * fewer entries than friends.
     */
    public LongSparseArray<Integer> changeMap;

    /**
     * Both maps stay null when the body has no matching set element; a second set element replaces
     * the earlier map.
     */
    public HashMap<String, String> teamChanges;
    public HashMap<String, String> blockChanges;


    public FriendChangeResponse(BaseResponse2 base) {
        super(base);
        xml = base.getXml();
        if (xml != null) {
            parse();
        }
    }

    public final void parse() {
        // Fresh collections on each call, so calling parse again does not append to earlier
        // results.
        friends = new ArrayList<>();
        changeMap = new LongSparseArray<>();
        XmlPullParser parser = null;
        StringReader reader = null;

        try {
            parser = Xml.newPullParser();

            LogUtil.i(RESPONSE_NAME, xml);
            reader = new StringReader(xml);
            parser.setInput(reader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("friend".equals(parser.getName())) {
                        long imid = getLongAttribute(parser, "imid");
                        // The fields below are set on whatever object this lookup returns; only a
                        // null result leads to a new friend carrying just its imid and identity 1.
                        Friend friend = FriendLogic.getInstance().getCachedFriendSync(imid);

                        if (null == friend) {
                            friend = new Friend();
                            friend.imId = imid;
                            friend.setIdentity(1);
                        }

                        if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "team"))) {
                            friend.teamId = getIntAttribute(parser, "team");
                        }

                        if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "validated"))) {
                            friend.validated = getIntAttribute(parser, "validated");
                        }

                        // Unlike team and validated, a present but empty monicker is still copied,
                        // so an empty string replaces the current name.
                        if (null != parser.getAttributeValue(null, "monicker")) {
                            friend.monikerName = parser.getAttributeValue(null, "monicker");
                        }

                        if (StringCheckUtils.isNonBlankString(parser.getAttributeValue(null, "change"))) {
                            changeMap.put(imid, getIntAttribute(parser, "change"));
                        }

                        // Added even when no optional attribute was present, so friends holds one
                        // entry per friend element.
                        friends.add(friend);
                    }
                    if ("team_change_set".equals(parser.getName())) {
                        teamChanges = new HashMap<>();
                    }
                    if ("team".equals(parser.getName())) {
                        String tid = parser.getAttributeValue(null, "tid");
                        String change = parser.getAttributeValue(null, "change");
                        teamChanges.put(tid, change);
                    }
                    if ("block_change_set".equals(parser.getName())) {
                        blockChanges = new HashMap<>();
                    }
                    if ("block".equals(parser.getName())) {
                        // Keyed by the imid attribute as a string, e.g. imid="42" change="1"
                        // stores "42" mapped to "1".
                        String tid = parser.getAttributeValue(null, "imid");
                        String change = parser.getAttributeValue(null, "change");
                        blockChanges.put(tid, change);
                    }
                }

                eventType = parser.next();
            }
        } catch (Exception e) {
            LogUtil.e(RESPONSE_NAME, "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }
}
