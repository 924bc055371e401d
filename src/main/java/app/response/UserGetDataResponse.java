/*
 * Reads user settings from field elements in the XML body, each with name, value and result
 * attributes, matching names without regard to case. On/off switches become booleans and some
 * settings become ints. Banner settings pass through the banner logic singletons into lazily
 * created maps, and special message switches are kept as raw entries. A malformed number ends the
 * whole parse, leaving later settings at their defaults.
 */
package app.response;

import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import op.banner.OpBannerLogic;
import app.banner.SysBannerLogic;

import com.baidu.hi.entity.json.UserDataEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StreamUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserGetDataResponse extends BaseResponse2 {
    public static final String RESPONSE_NAME = "UserGetDataResponse";
    public boolean multiOnline, openGroupAssistant;
    public boolean unreadSummarySwitcher;
    /**
     * -1 means the matching field was not in the response; otherwise it holds the parsed integer,
     * e.g. value "3" gives 3.
     */
    public int groupChatTabs = -1;
    public int notesSummary = -1;
    public int vipTopType = -1;

    public boolean voipE2eSet = false;//服务器回复中包含 voip e2e 的值
    public boolean voipE2eEnabled;   //voip e2e 是否开启

    /**
     * Null until a special.msg switch field arrives; then it holds one entry per such field in
     * document order.
     */
    public List<UserDataEntity> extraData;
    /**
     * Null when no banner.setting field was received; otherwise filled by OpBannerLogic from each
     * such field.
     */
    @Nullable
    public Map<String, UserDataEntity> bannerSettings;
    /**
     * Null when no sys.banner.setting field was received; otherwise filled by SysBannerLogic.
     */
    @Nullable
    public Map<String, UserDataEntity> sysBannerSettings;

    public UserGetDataResponse(BaseResponse2 base) {
        super(base);
        xml = base.getXml();
        if (xml != null) {
            parse();
        }
    }

    public final void parse() {
        XmlPullParser parser = Xml.newPullParser();
        StringReader reader = new StringReader(xml);

        try {
            parser.setInput(reader);
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "field".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "name");
                    String attributeValue = parser.getAttributeValue(null, "value");
                    String result = parser.getAttributeValue(null, "result");
                    // parseBoolean throws NumberFormatException for a non-numeric value, and the
                    // outer catch then ends parsing of the whole body.
                    if (name.equalsIgnoreCase("multi.online.switcher")) {
                        multiOnline = parseBoolean(attributeValue);
                    }
                    if (name.equalsIgnoreCase("group.assistant.switcher")) {
                        openGroupAssistant = parseBoolean(attributeValue);
                    }
                    if (name.equalsIgnoreCase("voip.e2e.encryption")) {
                        voipE2eEnabled = parseBoolean(attributeValue);
                        voipE2eSet = true;
                    }

                    // Created on first use so a null map still means the setting was absent; the
                    // logic singleton decides how name, value and result are stored.
                    if (name.equalsIgnoreCase("banner.setting")){
                        if(bannerSettings == null) {
                            bannerSettings = new HashMap<>();
                        }
                        OpBannerLogic.getInstance().putUserData(bannerSettings,name,attributeValue,result);
                    }

                    if (name.equalsIgnoreCase("sys.banner.setting")){
                        if(sysBannerSettings == null) {
                            sysBannerSettings = new HashMap<>();
                        }
                        SysBannerLogic.getInstance().parseUserData(sysBannerSettings,name,attributeValue,result);
                    }

                    // Names are distinct, so each field matches at most one of the checks above
                    // and this chain.
                    if (name.equalsIgnoreCase("special.msg.switcher") || name.equalsIgnoreCase("special.msg.at.switcher")|| name.equalsIgnoreCase("special.msg.follow.switcher")|| name.equalsIgnoreCase("special.msg.aichat.switcher")) {
                        if (extraData == null) {
                            extraData = new ArrayList<>();
                        }
                        extraData.add(new UserDataEntity(name, attributeValue, result));
                    } else if (name.equalsIgnoreCase("vip.top.type")) {
                        vipTopType = Integer.parseInt(attributeValue);
                    } else if (name.equalsIgnoreCase("unread.summary.switcher")) {
                        unreadSummarySwitcher = parseBoolean(attributeValue);
                    } else if (name.equalsIgnoreCase("group.chattabs.switcher")) {
                        groupChatTabs = Integer.parseInt(attributeValue);
                    } else if (name.equalsIgnoreCase("notes.summary.switcher")) {
                        notesSummary = Integer.parseInt(attributeValue);
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException | NumberFormatException e) {
            LogUtil.e(RESPONSE_NAME, "", e);
        } finally {
            StreamUtil.closeQuietly(reader);
        }
    }

    /** 获取会话设置项 */
    @Nullable
    public Map<String, UserDataEntity> getBannerSettings() {
        return bannerSettings;
    }
    /** 获取系统设置项 */
    @Nullable
    public Map<String, UserDataEntity> getSysBannerSettings() {
        return sysBannerSettings;
    }

    /**
     * Only the integer 1 is true: "1" gives true, "0" or "2" false, and non-numeric or null values
     * throw NumberFormatException.
     */
    public final boolean parseBoolean(String attributeValue) {
        // 1是True
        return Integer.parseInt(attributeValue) == 1;
    }

    @NonNull
    @Override
    public String toString() {
        // Shows only the multiOnline and openGroupAssistant switches.
        return "UserGetDataResponse{" + "bMultiOnline=" + multiOnline + ", openGroupAssistant=" + openGroupAssistant + '}';
    }
}
