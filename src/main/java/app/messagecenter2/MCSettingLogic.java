/*
 * Holds the message-center switch settings as name-to-value strings, stored in preferences as a
 * JSON array of objects with name and value fields. getSettings fills the static map from
 * preferences when it is empty. saveUserData replaces the stored set and updateUserData merges
 * into it; both write preferences, update the map, ask MessageCenterManager to notify unread-count
 * changes and post an MCSettingResultEvent. The switch checks read the map as it currently stands.
 */
package app.messagecenter2;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.json.UserDataEntity;
import com.baidu.hi.messagecenter.otto.MCSettingResultEvent;
import com.baidu.hi.utils.LogUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MCSettingLogic {
    public static final String TAG = "MCSettingLogic";
    /**
     * Static and shared; the two save methods change it while holding its own lock.
     */
    public static final Map<String, String> settings = new HashMap<>();
    public static volatile MCSettingLogic instance;

    public static MCSettingLogic getInstance() {
        if (instance == null) {
            synchronized (MCSettingLogic.class) {
                if (instance == null) {
                    instance = new MCSettingLogic();
                }
            }
        }
        return instance;
    }

    public static Map<String, String> getSettings() {
        // An empty map counts as not loaded, so if preferences hold nothing it stays empty and
        // each call reads again.
        if (settings.isEmpty()) {
            String string = PreferenceUtil.getMCUserData();
            if (!TextUtils.isEmpty(string)) {
                JSONArray array = JSON.parseArray(string);
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    settings.put(object.getString("name"), object.getString("value"));
                }
            }
        }
        return settings;
    }

    public boolean isAtSwitchOn() {
        // For example, master "1" with at "2" is on, while master "0" is off whatever the at
        // value.
        return "1".equals(settings.get("special.msg.switcher")) &&
                ("1".equals(settings.get("special.msg.at.switcher"))
                        || "2".equals(settings.get("special.msg.at.switcher")));
    }

    public boolean isAtAllSwitchOn() {
        // Unlike isAtSwitchOn, the master switcher is not consulted.
        return "2".equals(settings.get("special.msg.at.switcher"));
    }

    public boolean isFollowSwitchOn() {
        return "1".equals(settings.get("special.msg.switcher")) &&
                "1".equals(settings.get("special.msg.follow.switcher"));
    }

    /**
     * 保存用户的配置信息数据
     *
     * @param data 用户的配置信息数据
     */
    public void saveUserData(List<UserDataEntity> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        String string = JSON.toJSONString(data);
        PreferenceUtil.setMCUserData(string);
        synchronized (settings) {
            // Clearing first drops names missing from data, unlike updateUserData, which keeps
            // them.
            settings.clear();
            for (UserDataEntity entity : data) {
                settings.put(entity.getName(), entity.getValue());
            }
        }
        LogUtil.w(TAG, "save and cache user data :" + string);
        MessageCenterManager.getInstance().notifyUnreadCountChanged();
        HiApplication.getInstance().ottoEventPost(new MCSettingResultEvent(Boolean.TRUE));
    }

    /**
     * Merges into the stored set. Names already present get new values and new names are
     * appended, in preferences and in memory. For example, stored a=1,b=0
     * updated with b=1,c=1 stores a=1,b=1,c=1.
     */
    public void updateUserData(List<UserDataEntity> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        String string = PreferenceUtil.getMCUserData();
        if (!TextUtils.isEmpty(string)) {
            JSONArray array2 = JSON.parseArray(string);
            Set<String> names = new HashSet<>();
            // Each stored object whose name matches an incoming item takes that item's value in
            // place; names gathers every stored name so the next loop appends only new ones.
            for (int i = 0; i < array2.size(); i++) {
                JSONObject object = array2.getJSONObject(i);
                names.add(object.getString("name"));
                for (UserDataEntity item : data) {
                    String key = object.getString("name");
                    if (!TextUtils.isEmpty(key) && key.equals(item.getName())) {
                        object.put("value", item.getValue());
                        break;
                    }
                }
            }
            for (UserDataEntity item : data) {
                // names.add is false for a name already present, so each name is appended at most
                // once.
                if (names.add(item.getName())) {
                    array2.add(JSON.toJSON(item));
                }
            }
            string = JSON.toJSONString(array2);
        } else {
            // With nothing stored, the incoming list itself becomes the stored array.
            string = JSON.toJSONString(data);
        }
        PreferenceUtil.setMCUserData(string);
        synchronized (settings) {
            // Only incoming names are put; other names already in memory stay, matching the merge
            // in preferences.
            for (UserDataEntity entity : data) {
                settings.put(entity.getName(), entity.getValue());
            }
        }
        LogUtil.w(TAG, "save and cache user data:" + string);
        MessageCenterManager.getInstance().notifyUnreadCountChanged();
        HiApplication.getInstance().ottoEventPost(new MCSettingResultEvent(Boolean.TRUE));
    }
}
