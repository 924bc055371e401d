/*
 * Holds the app list for the personal tab and derives from it the active app: the first app in
 * list order that has a "me_menu" extension, together with those extensions. refreshEntities must
 * run before the other members, since they read activeEntity and extensionEntities and return null
 * or do nothing while these are unset. Push messages update one extension's menu status in memory
 * and in the database and then post a UI event. playNewEffect resolves a lottie effect from a
 * local cache file, then the network, then a bundled default asset, and hands it to a callback.
 */
package com.baidu.hi.logic;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.HiApplication;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.entity.json.EappExtensionEntity;
import com.baidu.hi.eapp.logic.AppCenterLogic;
import com.baidu.hi.entity.User;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.ui.PersonalFragment;
import com.baidu.hi.utils.FileUtils2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.UIEvent;

import account2.AccountManager2;
import app.command.AppMsgRouteCommand;
import eapp.db.EappDao;
import app.entity.EappDetail;
import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import net.HttpResponseHandler;
import push.AppPushMessage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PersonalActiveCenterLogic {
    public static final String LOG_TAG = "PersonalActiveCenterLogic";
    public static final String ME_MENU = "me_menu";
    public static final String EXT_ID = "ext_id";
    public static final String APP_AGENT_ID = "appagentid";
    public static final String LAST_UPDATE = "lastUpdate";
    public static final String MENU_STATUS_ENABLED = "menu_status_enabled";
    public static final String MENU_STATUS_MENU_EFFECT = "menu_status_menu_effect";
    public static final String MENU_STATUS_MENU_DESC = "menu_status_menu_desc";

    /**
     * Last non-empty app list passed to refreshEntities.
     */
    public List<EappDetail> eappEntities;
    /**
     * First entry of eappEntities with a "me_menu" extension, or null if none has one.
     */
    public EappDetail activeEntity;
    /**
     * The "me_menu" extensions of activeEntity; null while there is no active entity.
     */
    public List<EappExtensionEntity> extensionEntities;

    public static volatile PersonalActiveCenterLogic instance = null;

    public static PersonalActiveCenterLogic getInstance() {
        if (instance == null) {
            synchronized (PersonalActiveCenterLogic.class) {
                if (instance == null) {
                    instance = new PersonalActiveCenterLogic();
                }
            }
        }
        return instance;
    }

    public PersonalActiveCenterLogic() {
    }

    public String toArgbColor(String rgba) {
        // Example: "#11223344" gives a "44", r "11", gb "2233", so it returns "#44112233". A
        // string of any other length, such as "#112233", comes back unchanged.
        if (TextUtils.isEmpty(rgba)) {
            return "";
        }
        LogUtil.d(LOG_TAG, "ccolorRgbaToArgb colorRgba->" + rgba);
        int length = rgba.length();
        if (length != 9) {
            return rgba;
        }
        // Android ARGB
        String a = rgba.substring(7, 9);
        String r = rgba.substring(1, 3);
        String gb = rgba.substring(3, 7);
        return "#" + a + r + gb;
    }

    /**
     * get active entity
     */
    public final EappDetail findActiveEntity() {
        if (eappEntities == null) {
            return null;
        }
        for (EappDetail entity : eappEntities) {
            String extensionsStr = entity.getExtensionsJson();
            // skip entities without extensions
            if (!TextUtils.isEmpty(extensionsStr) && !extensionsStr.equals("[]")) {
                List<EappExtensionEntity> extensionList = entity.getExtensions();
                for (EappExtensionEntity entityChild : extensionList) {
                    if (ME_MENU.equals(entityChild.getExtPoint())) {
                        return entity;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Must run after activeEntity is set. It returns null without an active entity and a possibly
     * empty list otherwise, keeping list order.
     */
    public final List<EappExtensionEntity> collectMeMenuExtensions() {
        if (activeEntity == null) {
            return null;
        }
        List<EappExtensionEntity> result = new ArrayList<>();
        String extensionsStr = activeEntity.getExtensionsJson();
        // skip an entity without extensions
        if (!TextUtils.isEmpty(extensionsStr) && !extensionsStr.equals("[]")) {
            List<EappExtensionEntity> extensionList = activeEntity.getExtensions();
            for (EappExtensionEntity entityChild : extensionList) {
                if (ME_MENU.equals(entityChild.getExtPoint())) {
                    result.add(entityChild);
                }
            }
        }
        return result;
    }

    @WorkerThread
    public long getLocalAppId() {
        // Only an all-digit app id is looked up; an empty or non-numeric id gives 0. A digit
        // string beyond the long range makes parseLong throw.
        String appId = HttpFileDownloadLogic.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            return 0L;
        }
        if (!StringCheckUtils.isAllDigits(appId)) {
            return 0L;
        }
        long userid = AccountManager2.getInstance().getUserId();
        return EappDao.getInstance().getAgentIdByAppAgentId(Long.parseLong(appId), userid);
    }

    @Nullable
    public long[] getAgentIds() {
        if (extensionEntities == null || extensionEntities.isEmpty()) {
            return null;
        }
        int size = extensionEntities.size();
        // The result has the same indexes as extensionEntities; a null entry leaves 0 in its slot.
        long[] ids = new long[size];
        for (int i = 0; i < size; i++) {
            EappExtensionEntity entity = extensionEntities.get(i);
            if (null != entity) {
                ids[i] = entity.getAgentId();
            }
        }
        return ids;
    }

    /**
     * find EappExtensionEntity in entities
     */
    public final EappExtensionEntity findExtensionEntity(String extId) {
        LogUtil.d(LOG_TAG, "getExtensionEntity extId->" + (extId == null ? "entity is null" : extId));
        // Returns the first extension whose ext id equals extId, or null for an empty id or no
        // extensions.
        if (null != extensionEntities && !TextUtils.isEmpty(extId)) {
            for (EappExtensionEntity eappExtensionEntity : extensionEntities) {
                if (extId.equals(eappExtensionEntity.getExtId())) {
                    return eappExtensionEntity;
                }
            }
        }
        return null;
    }

    /**
     * 获得第一个拓展
     */
    @Nullable
    public EappExtensionEntity getFirstExtension() {
        if (null != extensionEntities && !extensionEntities.isEmpty()) {
            return extensionEntities.get(0);
        }
        return null;
    }

    /**
     * @param url : null: read the bundled default json    not null: read the local copy cached for this url
     * @return null : read fail/not a lottie effect , not null : the parsed effect
     */
    @Nullable
    public MenuEffect loadLottieConfig(@Nullable String url) {
        String contentJson = null;
        // An empty url reads the bundled asset; otherwise the file urlToLocalFile names for the
        // url, which playNewEffect writes after a successful download.
        if (TextUtils.isEmpty(url)) {
            try {
                InputStream inputStream = HiApplication.context.getAssets().open("json/defaultlottie.json");
                contentJson = FileUtils2.readStreamToString(inputStream);
            } catch (IOException e) {
                LogUtil.e(LOG_TAG, "getRedPtDataFromLocalFile from assert Error", e);
            }

        } else {
            String filePath = urlToLocalFile(url);
            if (TextUtils.isEmpty(filePath)) {
                return null;
            }
            File file = new File(filePath);
            if (!file.exists()) {
                return null;
            }
            try {
                contentJson = FileUtils.readFileToString(file, Charset.defaultCharset());
            } catch (IOException e) {
                LogUtil.e(LOG_TAG, "", e);
            }

        }
        // A failed read leaves contentJson null, so read errors end here as null.
        if (TextUtils.isEmpty(contentJson)) {
            return null;
        }
        try {
            JSONObject root = new JSONObject(contentJson);
            // A missing key or a colour that Color.parseColor rejects throws inside this try and
            // yields null. So does a JSON document that does not parse.
            String type = root.getString("type");
            if (!"lottie".equals(type)) {
                return null;
            }
            JSONObject animation = root.getJSONObject("reddot_animation");
            // Array of colors ("#RRGGBBAA" is turned into "#AARRGGBB")
            JSONArray bgColorsJson = root.getJSONArray("bg_colors");
            int loops = root.getInt("reddot_loops");

            int length = bgColorsJson.length();
            int[] bgColors = new int[length];
            for (int i = 0; i < length; i++) {
                String bgColor = bgColorsJson.getString(i);
                bgColor = toArgbColor(bgColor);
                bgColors[i] = Color.parseColor(bgColor);
            }
            MenuEffect config = new MenuEffect();
            config.animation = animation;
            config.loops = loops;
            config.bgColors = bgColors;
            return config;

        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "", e);
            return null;
        }
    }

    /**
     * 某个app的拓展,是否是当前活跃的
     */
    public boolean isActiveApp(long appId) {
        LogUtil.d(LOG_TAG, "isActiveApp appId->" + appId);
        // Compares agent ids; false whenever no active entity is set.
        return activeEntity != null && activeEntity.getAgentId() == appId;
    }

    public void playNewEffect(final String menuEffect, final PersonalFragment.ActiveEntity highLight, @NonNull final MenuEffectCallback callback) {
        LogUtil.d(LOG_TAG, "play processShowNewEffect--menuEffect---" + menuEffect);
        if (TextUtils.isEmpty(menuEffect)) {
            LogUtil.d(LOG_TAG, "menu_effect is null");
            return;
        }
        // A cached copy for this url wins and skips the network entirely.
        MenuEffect config = loadLottieConfig(menuEffect);
        if (config != null) {
            LogUtil.d(LOG_TAG, "readpt using local file first");
            callback.onEffectReady(config.bgColors, config.animation, config.loops, highLight);
            return;
        }
        HttpClient.getInstance().get(menuEffect, null, null, new HttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, HttpHeader[] headers, String errorResponse) {
                LogUtil.e(LOG_TAG, "lottie js request onFailure " + statusCode);
                // On a network failure the bundled default is used; if it cannot be loaded, the
                // callback is never called.
                MenuEffect config = loadLottieConfig(null);
                if (config != null) {
                    LogUtil.d(LOG_TAG, "readpt using default json");
                    callback.onEffectReady(config.bgColors, config.animation, config.loops, highLight);
                }
            }

            @Override
            public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                LogUtil.d(LOG_TAG, "-------processShowNewEffect:onSuccess" + response);
                if (response == null) {
                    LogUtil.w(LOG_TAG, "processShowNewEffect => response NULL");
                    return;
                }
                try {
                    JSONObject root = new JSONObject(response);
                    String type = root.getString("type");
                    // A response whose type is not "lottie" gives no callback and is not cached,
                    // so the next call downloads it again.
                    if (!"lottie".equals(type)) {
                        return;
                    }
                    JSONObject animation = root.getJSONObject("reddot_animation");
                    // Array of colors ("#RRGGBBAA" is turned into "#AARRGGBB")
                    JSONArray bgColorsJson = root.getJSONArray("bg_colors");
                    int loops = root.getInt("reddot_loops");

                    int length = bgColorsJson.length();
                    int[] bgColors = new int[length];
                    for (int i = 0; i < length; i++) {
                        String bgColor = bgColorsJson.getString(i);
                        bgColor = toArgbColor(bgColor);
                        bgColors[i] = Color.parseColor(bgColor);
                    }
                    MenuEffect config = new MenuEffect();
                    config.animation = animation;
                    config.loops = loops;
                    config.bgColors = bgColors;
                    callback.onEffectReady(config.bgColors, config.animation, config.loops, highLight);
                    // The cache file is written only after the callback, so a write error is
                    // caught after the effect has already been shown. Later calls for this url
                    // then hit the cached copy.
                    String filePath = urlToLocalFile(menuEffect);
                    if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(response)) {
                        FileUtils.writeStringToFile(new File(filePath), response, Charset.defaultCharset());
                    }

                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, "lottie parse exception!", e);
                }
            }
        });
    }

    public final void queryMeExtStatus(long appId, String extId, String method) {
        LogUtil.d(LOG_TAG, "queryMEExtStatus appId:" + appId + " ext_id:" + extId + " method" + method);
        // local user
        String uname = PreferenceUtil.getLocalUserName();
        AppMsgRouteCommand command = new AppMsgRouteCommand(appId, "", uname, ME_MENU, extId, method);
        NetManager.getInstance().sendCommandDefault(command);
    }


    public void readAppCenter(long appId, long lastUpdate) {
        LogUtil.d(LOG_TAG, "--readAppCenter--" + lastUpdate);
        User nowUser = AccountManager2.getInstance().getNowUser();
        // The read ack is sent only while a user is logged in; otherwise the call does nothing.
        if (nowUser != null) {
            /* Send read ack */
            AppCenterLogic.getInstance().sendAppCenterReadAck(nowUser.imid, appId, nowUser.getCorpId(), lastUpdate);
        }
    }

    public void sendActiveCenterMessage(AppPushMessage appMsg) {
        if (appMsg == null) {
            LogUtil.d(LOG_TAG, "appMsg is null");
            return;
        }
        LogUtil.d(LOG_TAG, "sendMessageActiveCenter appMsg->" + appMsg);
        for (AppPushMessage.ExtNotifyInfo extNotifyInfo : appMsg.extNotifies) {
            // Each "me_menu" notification is saved to the active entity first and then posted to
            // the UI as a bundle under event code 131125. Notifications for other extension points
            // are ignored.
            if (ME_MENU.equals(extNotifyInfo.extPoint)) {
                LogUtil.d(LOG_TAG, "sendMessageActiveCenter::have->me_menu");
                Bundle data = new Bundle();
                data.putLong(APP_AGENT_ID, appMsg.appId);
                data.putString(EXT_ID, extNotifyInfo.extId);
                data.putLong(LAST_UPDATE, appMsg.lastUpdate);
                data.putBoolean(MENU_STATUS_ENABLED, extNotifyInfo.menuStatus.enabled);
                data.putString(MENU_STATUS_MENU_EFFECT, extNotifyInfo.menuStatus.menuEffect);
                data.putString(MENU_STATUS_MENU_DESC, extNotifyInfo.menuStatus.menuDesc);
                updateEntityStatus(extNotifyInfo.extId, extNotifyInfo.menuStatus.menuDesc, extNotifyInfo.menuStatus.menuEffect, extNotifyInfo.menuStatus.enabled);
                UIEvent.getInstance().sendBundle(131125, data);
            }
        }
    }

    public void refreshEntities(List<EappDetail> entities) {
        LogUtil.d(LOG_TAG, "---eappEntitySize--" + (entities == null ? "entity is null" : entities.size() + ""));
        // A null or empty list keeps the previous state. The order of the three assignments
        // matters, because collectMeMenuExtensions reads the activeEntity set just before.
        if (null != entities && !entities.isEmpty()) {
            eappEntities = entities;
            activeEntity = findActiveEntity();
            extensionEntities = collectMeMenuExtensions();
        }
    }

    /**
     * update the extension status
     */
    public void updateEntityStatus(String extId, String menuDesc, String menuEffect, boolean enable) {
        EappDetail eappEntity = getActiveEntity();
        if (null == eappEntity) {
            LogUtil.w(LOG_TAG, "updateObjectAndDB:: eappEntity==NULL");
            return;
        }
        String beforeStr = eappEntity.getExtensionsJson();
        LogUtil.d(LOG_TAG, "extEntity:id->" + eappEntity.getAgentId() + "before modify:" + beforeStr);
        PersonalActiveCenterLogic activeCenterLogic = getInstance();
        EappExtensionEntity extEntity = activeCenterLogic.findExtensionEntity(extId);
        // Updates the in-memory extension that getAgentIds and the other lookups return.
        if (extEntity != null) {
            extEntity.setMenuDesc(menuDesc);
            extEntity.setMenuEffect(menuEffect);
            extEntity.setMenuEnable(enable);
        }
        // The parsed extension list is patched and written back as JSON, so the saved row and
        // later getExtensions calls show the new status. If extId matches no cached extension,
        // nothing is patched but the JSON is still rewritten and saved.
        List<EappExtensionEntity> allExtensions = eappEntity.getExtensions();
        for (EappExtensionEntity ext : allExtensions) {
            if (extEntity != null && ME_MENU.equals(ext.getExtPoint()) && extId.equals(ext.getExtId())) {
                ext.setMenuDesc(menuDesc);
                ext.setMenuEffect(menuEffect);
                ext.setMenuEnable(enable);
            }
        }
        String afterStr = JSON.toJSONString(allExtensions);
        eappEntity.setExtensionsJson(afterStr);
        LogUtil.d(LOG_TAG, "after extEntity:id->" + eappEntity.getAgentId() + "after modify:" + afterStr);
        //update db
        EappDao.getInstance().saveEapp(eappEntity);
    }

    public void updateTabMeStatus() {
        LogUtil.d(LOG_TAG, "updateTabMEStatus");
        if (extensionEntities == null || extensionEntities.isEmpty()) {
            LogUtil.d(LOG_TAG, "updateTabMEStatus personalExtList ==NULL");
            return;
        }
        for (EappExtensionEntity entity : extensionEntities) {
            // Only extensions with extQuery equal to 1 are queried for their menu status.
            if (entity.getExtQuery() == 1) {
                queryMeExtStatus(entity.getAgentId(), entity.getExtId(), "get_menu_status");
            }
        }
    }

    @Nullable
    public String urlToLocalFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Example: a url ending in "/effects/red.json" maps to FILE_CACHE_PATH + "red.json". A url
        // with no slash or ending in a slash gives null. Urls with the same last segment share one
        // cache file.
        int lastIndex = url.lastIndexOf('/');
        if (lastIndex == -1) {
            return null;
        }
        String fileName = url.substring(lastIndex + 1);
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        String filePath = Constant.FILE_CACHE_PATH + fileName;
        LogUtil.d(LOG_TAG, "urlToLocalFile filePath->" + filePath);
        return filePath;
    }

    @Nullable
    public EappDetail getActiveEntity() {
        return activeEntity;
    }


    public List<EappExtensionEntity> getExtensionEntities() {
        return extensionEntities;
    }


    public List<EappDetail> getEappEntities() {
        return eappEntities;
    }


    /**
     * Parsed lottie effect: the animation JSON, its loop count and the background colours as ARGB
     * ints.
     */
    public static class MenuEffect {
        public int loops;
        public int[] bgColors;
        public JSONObject animation;
    }

    /**
     * Receives a resolved effect from playNewEffect. On the network path it is called from the
     * HTTP response handler.
     */
    public interface MenuEffectCallback {
        void onEffectReady(int[] bgColors, JSONObject animation, int loops, PersonalFragment.ActiveEntity highLight);
    }
}
