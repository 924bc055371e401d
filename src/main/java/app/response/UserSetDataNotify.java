/*
 * Applies a user settings notice. parseXml scans every field element and matches its name
 * attribute case-insensitively. Depending on the name, it sets a switch, parses an integer, hands
 * banner settings to the banner logic singletons, or collects special message switchers. Fields
 * not named in the xml keep their initial values.
 */
package app.response;

import android.util.Xml;

import androidx.annotation.Nullable;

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

import app.banner.SysBannerLogic;
import op.banner.OpBannerLogic;

public class UserSetDataNotify extends BaseResponse2 {
    public static final String TAG = UserSetDataNotify.class.getSimpleName();
    /**
     * voipE2eSet records whether the voip encryption field was seen; voipE2eEncrypted carries a
     * parsed value only when it is true.
     */
    public boolean voipE2eSet = false;
    public boolean voipE2eEncrypted = false;
    /**
     * Keeps -1, as groupChatTabsSwitcher does, when its field is absent; notesSummarySwitcher
     * starts at 1 instead.
     */
    public int vipTopType = -1;
    public int groupChatTabsSwitcher = -1;
    public int notesSummarySwitcher = 1;
    /**
     * banner.setting 字段对应的设置
     */
    @Nullable
    public Map<String, UserDataEntity> bannerSettings;

    /**
     * sys.banner.setting 字段对应的设置
     */
    @Nullable
    public Map<String, UserDataEntity> sysBannerSettings;

    /**
     * special.msg.* 各开关的设置
     */
    public List<UserDataEntity> specialSwitchers;
    public boolean unreadSummarySwitcher;

    public UserSetDataNotify(BaseResponse2 response2) {
        super(response2);

        this.xml = response2.getXml();
        // parseXml runs only for non-null xml; otherwise all fields keep their defaults.
        if (this.xml != null) {
            parseXml();
        }
    }

    /**
     * 解析返回的xml数据
     */
    public final void parseXml() {
        XmlPullParser parser = Xml.newPullParser();
        StringReader sr = null;
        try {
            sr = new StringReader(this.xml);
            parser.setInput(sr);
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && "field".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "name");
                    String value = parser.getAttributeValue(null, "value");
                    String result = parser.getAttributeValue(null, "result");

                    if (name.equalsIgnoreCase("voip.e2e.encryption")) {
                        voipE2eSet = true;
                        // Only the value 1 counts as encrypted; 0 or any other number gives false.
                        voipE2eEncrypted = (Integer.parseInt(value) == 1);
                    } else if (name.equalsIgnoreCase("banner.setting")) {
                        if (bannerSettings == null) {
                            bannerSettings = new HashMap<>();
                        }
                        // The map is created on first use and filled by OpBannerLogic from the
                        // name, value and result.
                        OpBannerLogic.getInstance().putUserData(bannerSettings, name, value, result);
                    } else if (name.equalsIgnoreCase("sys.banner.setting")) {
                        if (sysBannerSettings == null) {
                            sysBannerSettings = new HashMap<>();
                        }
                        SysBannerLogic.getInstance().parseUserData(sysBannerSettings, name, value, result);
                    } else if (name.equalsIgnoreCase("special.msg.switcher")
                            || name.equalsIgnoreCase("special.msg.at.switcher")
                            || name.equalsIgnoreCase("special.msg.follow.switcher")
                            || name.equalsIgnoreCase("special.msg.aichat.switcher")){
                        // Each of the four special message switchers is kept in arrival order with
                        // its raw value and result.
                        if (specialSwitchers == null) {
                            specialSwitchers = new ArrayList<>();
                        }
                        specialSwitchers.add(new UserDataEntity(name, value, result));
                    } else if (name.equalsIgnoreCase("vip.top.type")) {
                        vipTopType = Integer.parseInt(value);
                    } else if (name.equalsIgnoreCase("unread.summary.switcher")) {
                        // The unread summary switch is on only when its value is 1.
                        unreadSummarySwitcher = (Integer.parseInt(value) == 1);
                    } else if (name.equalsIgnoreCase("group.chattabs.switcher")) {
                        groupChatTabsSwitcher = Integer.parseInt(value);
                    } else if (name.equalsIgnoreCase("notes.summary.switcher")) {
                        notesSummarySwitcher = Integer.parseInt(value);
                    }

                }
                type = parser.next();
            }
        } catch (XmlPullParserException | IOException | NumberFormatException e) {
            LogUtil.e(TAG, "", e);
        } finally {
            StreamUtil.closeQuietly(sr);
        }
    }

    @Nullable
    public Map<String, UserDataEntity> getBannerSettings() {
        return bannerSettings;
    }

    @Nullable
    public Map<String, UserDataEntity> getSysBannerSettings() {
        return sysBannerSettings;
    }
}
