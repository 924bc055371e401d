package com.baidu.hi.eapp.logic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.share.ContentType;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.entity.json.EappAndPublicComplexJsonEntity;
import com.baidu.hi.eapp.entity.json.EappCategoryJsonEntity;
import com.baidu.hi.eapp.entity.json.EappExtensionEntity;
import com.baidu.hi.eapp.entity.json.EappIdsJsonEntity;
import com.baidu.hi.eapp.entity.json.EappListJsonEntity;
import com.baidu.hi.eapp.event.ChangeStateEvent;
import com.baidu.hi.eapp.event.GetAllEappEvent;
import com.baidu.hi.eapp.event.GetEappFinishEvent;
import com.baidu.hi.eapp.event.ProcessEappAfterLoginEvent;
import com.baidu.hi.eapp.event.UpdateEappViewEvent;
import com.baidu.hi.eapp.logreport.EappReport;
import com.baidu.hi.eapp.view.EappDetailActivity;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.search.adapter.GlobalSearchAdapter;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import account2.AccountManager2;
import app.base.BaseValueSource;
import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.dns.ServerUrls;
import app.entity.ActiveEappManager;
import app.entity.EappCategory;
import app.entity.EappDetail;
import eapp.db.EappCategoryDao;
import eapp.db.EappDao;
import menu.ActionSheetBuilder;
import menu.ForwardMenuBuilder;
import net.HttpResponseHandler;
import search.EappSearchLogic;

/**
 * The work apps (eapps) of the user: keeps the list in step with the server, caches and looks the
 * apps up, opens them (web apps in HiAppActivity, native apps through their package) and serves
 * the extensions the apps add to menus and selectors.
 * <p>
 * EappDetail keeps some values under other names (see EappDao): progress is the state (5 when the
 * app can be opened), position the unread count, maxCount the temp flag (0 when valid), mode the
 * class id, introduction the mobile url, downloadUrl the logo.
 */
public class EappLogic {
    public static final String TAG = "EappLogic";

    public static final String APP_GET_PATH = "v3/app/get";
    public static final String APP_LIST_PATH = "v3/app/list";
    public static final String APP_COMMON_PATH = "app/setcommon";
    public static final String KEY_EAPP_MD5 = "eapp_list_md5_";
    public static final String KEY_APP_LIST_VERSION = "eapp_app_list_version";
    public static final String KEY_CORP_LIST_VERSION = "eapp_corp_list_version";

    public static final String EXT_CONTACT_SELECTOR = "contact_selector";
    public static final String EXT_PLUS_MENU = "plus_menu";
    public static final String EXT_MSG_MENU = "msg_menu";
    public static final String EXT_DIALOG_PANEL = "dialog_panel";

    public static final int STATE_AVAILABLE = 5;
    public static final int STATE_NOT_INSTALLED = 1;

    public static volatile EappLogic instance;

    public final LongSparseArray<EappDetail> eappCache = new LongSparseArray<>();
    public final List<EappCategory> categoryList = new ArrayList<>();
    public long lastAgentId = -1;

    public interface EappLoadCallback {
        void onSuccess(EappDetail eappDetail);

        void onFail();
    }

    public interface EappOperationCallback {
        void onSuccess3();

        /**
         * @param changed the list on the server may have changed anyway
         */
        void onFailure2(boolean changed);
    }

    /**
     * Results of an app search. searchEapp reports through onResult, search through onSuccess or
     * onFailure.
     */
    public interface EappSearchCallback {
        default void onResult(String queryText, SparseArray<HashMap<String, String>> matchResult, int keywordWeight) {
        }

        default void onSuccess(String keyword, SparseArray<HashMap<String, String>> results, int totalCount) {
        }

        default void onFailure(String keyword) {
        }
    }

    public interface ExtensionLoadCallback {
        void onLoaded(Map<EappDetail, EappExtensionEntity> data);

        void onFailed();
    }

    public interface PublicAccountCallback {
        void onsuccess(PublicAccount account);

        void onFail();
    }

    /**
     * Gets the outcome of an asynchronous check or change.
     */
    public interface ResultListener {
        void onResult(boolean result);
    }

    /**
     * Gets the menu once the extensions of the apps have been added to it.
     */
    public interface MenuReadyCallback {
        void onReady(ForwardMenuBuilder builder);
    }

    public static EappLogic getInstance() {
        if (instance == null) {
            synchronized (EappLogic.class) {
                if (instance == null) {
                    instance = new EappLogic();
                }
            }
        }
        return instance;
    }

    // ---------------------------------------------------------------- lookup and cache

    /**
     * The app from memory, else from the database (and then kept in memory); null when unknown.
     */
    @Nullable
    public EappDetail getEappFromCache(long agentId, long corpId) {
        synchronized (eappCache) {
            EappDetail cached = eappCache.get(agentId);
            if (cached != null) {
                return cached;
            }
        }
        EappDetail detail = EappDao.getInstance().getEapp(agentId, corpId);
        if (detail != null) {
            synchronized (eappCache) {
                eappCache.put(agentId, detail);
            }
        }
        return detail;
    }

    @Nullable
    public EappDetail getEapp(long agentId, int corpId) {
        return getEappFromCache(agentId, corpId);
    }

    public void clearCache() {
        synchronized (eappCache) {
            eappCache.clear();
        }
    }

    /**
     * Looks the app up in the database off the UI thread and fetches it from the server when it is
     * not there. The callback runs on the UI thread.
     */
    public void loadEappAsync(final long agentId, @NonNull final EappLoadCallback callback) {
        TaskExecutor.getInstance().execute(() -> {
            EappDetail detail = getEappFromCache(agentId, AccountManager2.getInstance().getUserId());
            if (detail == null) {
                detail = EappDao.getInstance().getEappById(agentId);
            }
            if (detail != null) {
                deliver(callback, detail);
            } else {
                loadEappFromServer(agentId, callback);
            }
        });
    }

    /**
     * Like loadEappAsync, but for an app known by its app agent id.
     */
    public void loadEappForDetail(final long appAgentId, @NonNull final EappLoadCallback callback) {
        TaskExecutor.getInstance().execute(() -> {
            EappDetail detail = EappDao.getInstance().getEappByAppAgentId(appAgentId);
            if (detail != null) {
                deliver(callback, detail);
            } else {
                loadEappFromServer(appAgentId, callback);
            }
        });
    }

    /**
     * Fetches the app from the server (v3/app/get), stores it and hands it to the callback on the UI
     * thread.
     */
    public void loadEappFromServer(final long agentId, @NonNull final EappLoadCallback callback) {
        JSONObject request = new JSONObject();
        try {
            JSONArray param = new JSONArray();
            JSONObject app = new JSONObject();
            app.put("agent_id", agentId);
            app.put("ims", 0L);
            param.put(app);
            request.put("param", param);
        } catch (JSONException e) {
            LogUtil.e(TAG, "loadEappFromServer", e);
        }
        HttpClient.getInstance().post(ServerUrls.getInstance().eappUrl + APP_GET_PATH, request.toString(), null,
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                        List<EappDetail> details = parseApps(response);
                        if (details.isEmpty()) {
                            failOnUi(callback);
                            return;
                        }
                        saveEapps(details);
                        deliver(callback, details.get(0));
                    }

                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers, String response) {
                        LogUtil.e(TAG, "loadEappFromServer fail " + agentId + " code:" + statusCode);
                        failOnUi(callback);
                    }
                });
    }

    /**
     * The apps of the "apps" array of a v3/app/get response; empty when there is none.
     */
    @NonNull
    public List<EappDetail> parseApps(String response) {
        List<EappDetail> result = new ArrayList<>();
        if (TextUtils.isEmpty(response)) {
            return result;
        }
        try {
            String apps = JSON.parseObject(response).getString("apps");
            List<EappAndPublicComplexJsonEntity> entities = JSON.parseArray(apps, EappAndPublicComplexJsonEntity.class);
            if (entities != null) {
                for (EappAndPublicComplexJsonEntity entity : entities) {
                    if (entity != null) {
                        result.add(buildEappFromEntity(entity));
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "parseApps", e);
        }
        return result;
    }

    private void deliver(final EappLoadCallback callback, final EappDetail detail) {
        HiApplication.getInstance().runOnUIThread(() -> callback.onSuccess(detail));
    }

    private void failOnUi(final EappLoadCallback callback) {
        HiApplication.getInstance().runOnUIThread(callback::onFail);
    }

    /**
     * Maps a server record onto the stored form of an app (see the class comment for the names).
     */
    @NonNull
    public EappDetail buildEappFromEntity(@NonNull EappAndPublicComplexJsonEntity entity) {
        EappDetail detail = new EappDetail();
        detail.setAgentId(entity.getAgent_id());
        detail.setCorpId(entity.getApp_agent_id());
        detail.setCreateTime(entity.getCorp_id());
        detail.setUpdateTime(entity.getPuid());
        detail.setType(entity.getAlerts());
        detail.setVersion(entity.getType());
        detail.setName(entity.getName());
        detail.setAlias(entity.getAndroid_md5());
        detail.setIconUrl(entity.getDescription());
        detail.setDownloadUrl(entity.getLogo());
        detail.setFileSize(entity.getJs_permission());
        detail.setOrder(entity.getOrder());
        detail.setInstallType(entity.getM_install_type());
        detail.setPlatform(entity.getM_install_ver());
        detail.setIntroduction(entity.getMobile_url());
        detail.setDeveloper(entity.getWeb_url());
        detail.setFlags(entity.getFunc());
        detail.setSearchTags(entity.getSearchTags());
        detail.setInstallTime(entity.getLm());
        detail.setPinned(entity.getAuth_confirm_status() == 1);
        detail.setExtensionsJson(entity.getExtension());
        detail.setMode(entity.getClass_id());
        detail.setEnableStatus(entity.getSpec_class_id());
        detail.setHasNew(entity.isNew());
        List<String> domains = entity.getDomain();
        if (domains != null && !domains.isEmpty()) {
            detail.setDomain(TextUtils.join(";", domains));
        }
        // path: package;url;min sdk
        if (!TextUtils.isEmpty(entity.getAndroid_pkg_name())) {
            detail.setPath(entity.getAndroid_pkg_name() + ";" + entity.getAndroid_url() + ";" + entity.getAndroid_ver());
        }
        detail.setProgress(isWebApp(detail) || isPackageInstalled(detail.getPackageName()) ? STATE_AVAILABLE : STATE_NOT_INSTALLED);
        return detail;
    }

    public void saveEapps(List<EappDetail> details) {
        if (details == null || details.isEmpty()) {
            return;
        }
        EappDao.getInstance().saveEapps(details);
        synchronized (eappCache) {
            for (EappDetail detail : details) {
                eappCache.put(detail.getAgentId(), detail);
            }
        }
    }

    // ---------------------------------------------------------------- list sync

    /**
     * Asks the server for the app list of the user (v3/app/list, sending the md5 of the list held).
     * Changed or new apps are fetched, apps the server no longer lists are removed, and the
     * categories and "new" marks are stored. Posts GetAllEappEvent when the list changed and
     * GetEappFinishEvent in every case.
     */
    public void reloadEapps() {
        JSONObject request = new JSONObject();
        try {
            request.put("md5", PreferenceUtil.getString(md5Key(), ""));
            request.put("version", PreferenceUtil.getString(KEY_APP_LIST_VERSION, ""));
        } catch (JSONException e) {
            LogUtil.e(TAG, "reloadEapps", e);
        }
        HttpClient.getInstance().post(ServerUrls.getInstance().eappUrl + APP_LIST_PATH, request.toString(), null,
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                        TaskExecutor.getInstance().execute(() -> applyEappList(response));
                    }

                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers, String response) {
                        LogUtil.e(TAG, "reloadEapps fail code:" + statusCode);
                        HiApplication.getInstance().ottoEventPost(new GetEappFinishEvent());
                    }
                });
    }

    public final void applyEappList(String response) {
        EappListJsonEntity list = null;
        try {
            list = TextUtils.isEmpty(response) ? null : JSON.parseObject(response, EappListJsonEntity.class);
        } catch (Exception e) {
            LogUtil.e(TAG, "applyEappList", e);
        }
        if (list == null || list.getCode() != 200) {
            // 304: the list held is current.
            HiApplication.getInstance().ottoEventPost(new GetEappFinishEvent());
            return;
        }
        EappDao dao = EappDao.getInstance();
        List<EappIdsJsonEntity> apps = list.getApps();
        List<Long> toFetch = new ArrayList<>();
        dao.makeEappsTempInvalid();
        if (apps != null && !apps.isEmpty()) {
            dao.setTempValidate(apps, 0);
            for (EappIdsJsonEntity app : apps) {
                if (dao.getLmById(app.getAgentId()) != app.getLm()) {
                    toFetch.add(app.getAgentId());
                }
            }
        }
        dao.deleteInvalidEapps();
        List<EappCategoryJsonEntity> categories = list.getAppClasses();
        if (categories != null) {
            EappCategoryDao.getInstance().deleteAll();
            EappCategoryDao.getInstance().insertAll(categories);
        }
        List<Long> newFlags = list.getNewFlags();
        if (newFlags != null) {
            for (Long agentId : newFlags) {
                EappDetail detail = dao.getEappById(agentId);
                if (detail != null && !detail.isHasNew()) {
                    detail.setHasNew(true);
                    dao.updateEappNewAndUnread(detail);
                }
            }
        }
        saveEappMd5(list.getMd5());
        clearCache();
        if (toFetch.isEmpty()) {
            HiApplication.getInstance().ottoEventPost(new GetAllEappEvent());
            HiApplication.getInstance().ottoEventPost(new GetEappFinishEvent());
            return;
        }
        fetchEapps(toFetch);
    }

    private void fetchEapps(List<Long> agentIds) {
        JSONObject request = new JSONObject();
        try {
            JSONArray param = new JSONArray();
            for (Long agentId : agentIds) {
                JSONObject app = new JSONObject();
                app.put("agent_id", agentId);
                app.put("ims", 0L);
                param.put(app);
            }
            request.put("param", param);
        } catch (JSONException e) {
            LogUtil.e(TAG, "fetchEapps", e);
        }
        HttpClient.getInstance().post(ServerUrls.getInstance().eappUrl + APP_GET_PATH, request.toString(), null,
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                        List<EappDetail> fetched = parseApps(response);
                        if (fetched.isEmpty()) {
                            saveEappMd5("");
                        }
                        saveEapps(fetched);
                        HiApplication.getInstance().ottoEventPost(new GetAllEappEvent());
                        HiApplication.getInstance().ottoEventPost(new GetEappFinishEvent());
                    }

                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers, String response) {
                        // The md5 is dropped so the next reload asks for the whole list again.
                        saveEappMd5("");
                        HiApplication.getInstance().ottoEventPost(new GetEappFinishEvent());
                    }
                });
    }

    /**
     * Handles the eapp part of a corp login: the list is reloaded and the rest of the login work
     * is told to go on.
     */
    public void startCorpLogin() {
        clearCache();
        reloadEapps();
        HiApplication.getInstance().ottoEventPost(new ProcessEappAfterLoginEvent());
    }

    /**
     * Fetches one app and adds it to the list of the user; posts ChangeStateEvent(agentId, 0) when
     * that fails.
     */
    public void fetchAndAddEapp(final long agentId) {
        loadEappFromServer(agentId, new EappLoadCallback() {
            @Override
            public void onSuccess(EappDetail eappDetail) {
                HiApplication.getInstance().ottoEventPost(new GetAllEappEvent());
            }

            @Override
            public void onFail() {
                ActiveEappManager.getInstance().removeEapp(agentId);
                HiApplication.getInstance().ottoEventPost(new ChangeStateEvent(agentId, 0));
            }
        });
    }

    /**
     * Adds an app found by the search to the list of the user, unless it is there already.
     */
    public void addEappFromSearch(long agentId, long appAgentId, long corpId) {
        TaskExecutor.getInstance().execute(() -> {
            EappDetail detail = EappDao.getInstance().getEapp(agentId, corpId);
            if (detail == null) {
                detail = EappDao.getInstance().getEappByAppAgentIdAndCorp(appAgentId, corpId);
            }
            if (detail == null) {
                fetchAndAddEapp(agentId);
            }
        });
    }

    public boolean isSuccessCode(String response) {
        try {
            return JSON.parseObject(response).getIntValue("code") == 200;
        } catch (Exception e) {
            LogUtil.e(TAG, "isSuccessCode", e);
            return false;
        }
    }

    private String md5Key() {
        return KEY_EAPP_MD5 + AccountManager2.getInstance().getUserId();
    }

    public void saveEappMd5(String md5) {
        PreferenceUtil.putString(md5Key(), md5 == null ? "" : md5);
    }

    public void setAppListVersion(String version) {
        PreferenceUtil.putString(KEY_APP_LIST_VERSION, version);
    }

    public void setCorpListVersion(String version) {
        PreferenceUtil.putString(KEY_CORP_LIST_VERSION, version);
    }

    // ---------------------------------------------------------------- categories and lists

    public List<EappCategory> toCategoryList(List<EappCategoryJsonEntity> entities) {
        List<EappCategory> result = new ArrayList<>();
        if (entities == null) {
            return result;
        }
        for (EappCategoryJsonEntity entity : entities) {
            EappCategory category = new EappCategory();
            category.setClassId(entity.getClassId());
            category.setName(entity.getName());
            category.setOrder(entity.getOrder());
            category.setAgentIds(entity.getAgentIds());
            result.add(category);
        }
        return result;
    }

    /**
     * Keeps the categories currently shown.
     */
    public void setCategoryList(List<EappCategoryJsonEntity> entities) {
        List<EappCategory> categories = toCategoryList(entities);
        synchronized (categoryList) {
            categoryList.clear();
            categoryList.addAll(categories);
        }
    }

    /**
     * The apps of eapps whose ids are in agentIds, in the order of agentIds.
     */
    @NonNull
    public List<EappDetail> filterEappsByIds(List<EappDetail> eapps, List<Long> agentIds) {
        List<EappDetail> result = new ArrayList<>();
        if (eapps == null || agentIds == null) {
            return result;
        }
        for (Long agentId : agentIds) {
            for (EappDetail eapp : eapps) {
                if (agentId != null && eapp.getAgentId() == agentId) {
                    result.add(eapp);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Drops apps flagged invalid by the last list sync and native apps this device can't run.
     */
    public void removeInvalidEapps(List<EappDetail> eapps) {
        if (eapps == null) {
            return;
        }
        for (int i = eapps.size() - 1; i >= 0; i--) {
            EappDetail eapp = eapps.get(i);
            if (eapp == null || eapp.getMaxCount() != 0 || !eapp.isCompatible()) {
                eapps.remove(i);
            }
        }
    }

    /**
     * The ids (as text) of the apps of the user among appIds.
     */
    public List<String> filterValidAppIds(List<Long> appIds) {
        List<String> result = new ArrayList<>();
        if (appIds == null) {
            return result;
        }
        List<EappDetail> eapps = EappDao.getInstance().getEappsByCorp();
        removeInvalidEapps(eapps);
        Set<Long> ids = new HashSet<>();
        if (eapps != null) {
            for (EappDetail eapp : eapps) {
                ids.add(eapp.getAgentId());
                ids.add(eapp.getCorpId());
            }
        }
        for (Long appId : appIds) {
            if (appId != null && ids.contains(appId)) {
                result.add(String.valueOf(appId));
            }
        }
        return result;
    }

    /**
     * The apps of the common class (spec class 1), in their order; null when there are none.
     */
    @Nullable
    public List<BaseValueSource> getCommonEapps() {
        List<EappDetail> eapps = EappDao.getInstance().getEappsByCorpOrdered();
        removeInvalidEapps(eapps);
        if (eapps == null || eapps.isEmpty()) {
            return null;
        }
        List<BaseValueSource> result = new ArrayList<>();
        for (EappDetail eapp : eapps) {
            if (eapp.getEnableStatus() == EappCategoryJsonEntity.SPEC_CLASS_COMMON) {
                result.add(eapp);
            }
        }
        return result;
    }

    /**
     * The sum of the unread counts of the apps in sources.
     */
    public int getUnreadCountSum(List<BaseValueSource> sources) {
        int sum = 0;
        if (sources != null) {
            for (BaseValueSource source : sources) {
                if (source instanceof EappDetail) {
                    sum += Math.max(0, ((EappDetail) source).getPosition());
                }
            }
        }
        return sum;
    }

    /**
     * Counts the apps marked new, among eapps and the suggested apps (each app once), and stores
     * the count for the tab mark.
     */
    public int updateNewMarkCount(List<EappDetail> eapps, List<BaseValueSource> suggested) {
        Set<Long> newIds = new HashSet<>();
        if (eapps != null) {
            for (EappDetail eapp : eapps) {
                if (eapp.isHasNew()) {
                    newIds.add(eapp.getAgentId());
                }
            }
        }
        if (suggested != null) {
            for (BaseValueSource source : suggested) {
                if (source instanceof EappDetail && ((EappDetail) source).isHasNew()) {
                    newIds.add(((EappDetail) source).getAgentId());
                }
            }
        }
        PreferenceUtil.putInt("eapp_new_mark_count", newIds.size());
        return newIds.size();
    }

    public void removeNewMark(EappDetail eapp) {
        if (eapp == null) {
            return;
        }
        eapp.setHasNew(false);
        TaskExecutor.getInstance().execute(() -> {
            EappDao.getInstance().updateEappNewAndUnread(eapp);
            synchronized (eappCache) {
                eappCache.remove(eapp.getAgentId());
            }
            UpdateEappViewEvent event = new UpdateEappViewEvent();
            event.setAgentId(eapp.getAgentId());
            HiApplication.getInstance().ottoEventPost(event);
        });
    }

    /**
     * Stores the read state of an app (new mark and unread count) off the UI thread; the listener
     * gets the outcome on the UI thread.
     */
    public void setCommonEappAsync(final EappDetail eapp, final ResultListener listener) {
        TaskExecutor.getInstance().execute(() -> {
            boolean result = eapp != null && EappDao.getInstance().updateEappNewAndUnread(eapp);
            if (result) {
                synchronized (eappCache) {
                    eappCache.put(eapp.getAgentId(), eapp);
                }
            }
            if (listener != null) {
                HiApplication.getInstance().runOnUIThread(() -> listener.onResult(result));
            }
        });
    }

    /**
     * The order of the edited list as sent to the server: {"agent_ids":[...]} with the ids of the
     * enabled apps of after, in order. before is used only to tell whether anything moved.
     */
    @NonNull
    public JSONObject buildAgentIdsJson(List<BaseValueSource> before, List<BaseValueSource> after) {
        JSONObject json = new JSONObject();
        JSONArray ids = new JSONArray();
        List<Long> beforeIds = new ArrayList<>();
        if (before != null) {
            for (BaseValueSource source : before) {
                if (source instanceof EappDetail && ((EappDetail) source).getEnableStatus() == 1) {
                    beforeIds.add(((EappDetail) source).getAgentId());
                }
            }
        }
        List<Long> afterIds = new ArrayList<>();
        if (after != null) {
            for (BaseValueSource source : after) {
                if (source instanceof EappDetail && ((EappDetail) source).getEnableStatus() == 1) {
                    afterIds.add(((EappDetail) source).getAgentId());
                    ids.put(((EappDetail) source).getAgentId());
                }
            }
        }
        try {
            json.put("agent_ids", ids);
            json.put("changed", !beforeIds.equals(afterIds));
        } catch (JSONException e) {
            LogUtil.e(TAG, "buildAgentIdsJson", e);
        }
        return json;
    }

    /**
     * Sends the edited list of common apps (app/setcommon).
     */
    public void setCommonEappWithCallback(JSONObject json, final EappOperationCallback callback) {
        HttpClient.getInstance().post(ServerUrls.getInstance().eappUrl + APP_COMMON_PATH, json.toString(), null,
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                        if (isSuccessCode(response)) {
                            callback.onSuccess3();
                        } else {
                            callback.onFailure2(true);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers, String response) {
                        callback.onFailure2(false);
                    }
                });
    }

    /**
     * Stores the edited order: the apps of after get their position as order, apps that left the
     * common class go back to their own class.
     */
    public void saveCommonEappChanges(List<BaseValueSource> before, List<BaseValueSource> after) {
        List<EappDetail> changed = new ArrayList<>();
        Set<Long> kept = new HashSet<>();
        if (after != null) {
            int order = 0;
            for (BaseValueSource source : after) {
                if (source instanceof EappDetail) {
                    EappDetail eapp = (EappDetail) source;
                    eapp.setOrder(order++);
                    kept.add(eapp.getAgentId());
                    changed.add(eapp);
                }
            }
        }
        if (before != null) {
            for (BaseValueSource source : before) {
                if (source instanceof EappDetail && !kept.contains(((EappDetail) source).getAgentId())) {
                    EappDetail eapp = (EappDetail) source;
                    eapp.setEnableStatus(0);
                    changed.add(eapp);
                }
            }
        }
        saveEapps(changed);
    }

    /**
     * Reports the add (reportType: an EappReport type, as ADD_ENTRY_TWO from the app's detail), then
     * sends the common apps with the app after them, as the editor sends its list (app/setcommon),
     * and stores that order once the server takes it.
     */
    public void reportAndSetCommonEapp(final EappDetail eapp, final EappOperationCallback callback, int reportType) {
        ReportManager.getInstance().saveLog(new EappReport(reportType));
        final List<BaseValueSource> before = getCommonEapps();
        final List<BaseValueSource> after = before == null ? new ArrayList<>() : new ArrayList<>(before);
        after.add(eapp);
        JSONObject json = new JSONObject();
        JSONArray ids = new JSONArray();
        for (BaseValueSource source : after) {
            ids.put(((EappDetail) source).getAgentId());
        }
        try {
            json.put("agent_ids", ids);
        } catch (JSONException e) {
            LogUtil.e(TAG, "reportAndSetCommonEapp", e);
        }
        setCommonEappWithCallback(json, new EappOperationCallback() {
            @Override
            public void onSuccess3() {
                eapp.setEnableStatus(EappCategoryJsonEntity.SPEC_CLASS_COMMON);
                saveCommonEappChanges(before, after);
                callback.onSuccess3();
            }

            @Override
            public void onFailure2(boolean changed) {
                callback.onFailure2(changed);
            }
        });
    }

    // ---------------------------------------------------------------- state

    public boolean isWebApp(EappDetail eapp) {
        return eapp.getInstallType() == 3 || eapp.getInstallType() == 4 || TextUtils.isEmpty(eapp.getPackageName());
    }

    public boolean isPackageInstalled(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            HiApplication.context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Records a native app as installed (5) or removed (1) when the system reports its package.
     */
    public void setEappState(String packageName, int state) {
        long agentId = EappDao.getInstance().getAgentIdByPath(packageName);
        EappDao.getInstance().setEappStateByPath(packageName, state);
        if (agentId < 0) {
            return;
        }
        synchronized (eappCache) {
            eappCache.remove(agentId);
        }
        HiApplication.getInstance().ottoEventPost(new ChangeStateEvent(agentId, state));
    }

    /**
     * Brings the stored state of a native app in line with whether its package is on the device.
     */
    public void correctNativeEappState(EappDetail eapp) {
        if (eapp == null || isWebApp(eapp)) {
            return;
        }
        int state = isPackageInstalled(eapp.getPackageName()) ? STATE_AVAILABLE : STATE_NOT_INSTALLED;
        if (state != eapp.getProgress()) {
            eapp.setProgress(state);
            EappDao.getInstance().setEappState(eapp.getAgentId(), state);
            HiApplication.getInstance().ottoEventPost(new ChangeStateEvent(eapp.getAgentId(), state));
        }
    }

    /**
     * Removes the unpacked files of an app.
     */
    public void deleteEappFile(EappDetail eapp) {
        File dir = new File(EappSearchAndDownloadLogic.PLUGIN_DIR, String.valueOf(eapp.getAgentId()));
        try {
            if (dir.exists()) {
                FileUtils.deleteDirectory(dir);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "deleteEappFile " + dir, e);
        }
        EappSearchAndDownloadLogic.getInstance().deleteZipFile(String.valueOf(eapp.getAgentId()));
    }

    public long getLastAgentId() {
        return lastAgentId;
    }

    // ---------------------------------------------------------------- opening apps

    /**
     * The url of the app with the channel it is opened from as a query parameter.
     */
    public final String withChannel(String url, String channel) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(channel)) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("channel", channel).build().toString();
    }

    /**
     * Opens the home page of the app (a web app in HiAppActivity, a native app through its package;
     * a native app not yet installed shows its detail page).
     */
    public void openEappWithChannel(Context context, EappDetail eapp, String channel) {
        startEappWithChannel(context, null, eapp, channel);
    }

    /**
     * Opens the app; data is a url to open within it, or (when not a url) data handed to its home
     * page.
     */
    public void openEappWithoutChannel(Context context, EappDetail eapp, String data) {
        if (!TextUtils.isEmpty(data) && data.startsWith("http")) {
            startEappWithChannel(context, data, eapp, null);
            return;
        }
        String home = eapp.getIntroduction();
        if (!TextUtils.isEmpty(home) && !TextUtils.isEmpty(data)) {
            home = Uri.parse(home).buildUpon().appendQueryParameter("data", data).build().toString();
        }
        startEappWithChannel(context, home, eapp, null);
    }

    /**
     * Opens url (or, when empty, the home page) of the app.
     */
    public void startEappWithChannel(Context context, @Nullable String url, EappDetail eapp, String channel) {
        if (context == null || eapp == null) {
            return;
        }
        lastAgentId = eapp.getAgentId();
        eapp.setLastOpenTime(System.currentTimeMillis());
        TaskExecutor.getInstance().execute(() -> EappDao.getInstance().setEappLu(eapp.getAgentId(), eapp.getLastOpenTime()));
        ActiveEappManager.getInstance().setCurrentEapp(eapp);
        if (!isWebApp(eapp)) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(eapp.getPackageName());
            if (launch != null) {
                if (!TextUtils.isEmpty(url)) {
                    launch.setData(Uri.parse(url));
                }
                if (!(context instanceof Activity)) {
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(launch);
            } else {
                openEappDetailPage(context, eapp, channel);
            }
            return;
        }
        String target = TextUtils.isEmpty(url) ? eapp.getIntroduction() : url;
        if (TextUtils.isEmpty(target)) {
            Toast.makeText(context, R.string.eapp_get_detail_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        HiAppActivity.launchHiAppActivity(context, withChannel(target, channel), false, eapp.getName());
    }

    public void startEappInternal(Context context, EappDetail eapp, String url, String channel) {
        startEappWithChannel(context, url, eapp, channel);
    }

    /**
     * Opens url within the app described by redirect (which may only carry its id and name).
     */
    public void startUrlItemEapp(Context context, String url, EappDetail redirect, String channel) {
        if (TextUtils.isEmpty(url)) {
            openEappWithChannel(context, redirect, channel);
            return;
        }
        lastAgentId = redirect.getAgentId();
        HiAppActivity.launchHiAppActivity(context, withChannel(url, channel), false, redirect.getName());
    }

    /**
     * Loads the app and opens url within it; tells the user when the app can't be found.
     */
    public void startEappAsync(final Context context, long agentId, final String url, final String channel) {
        loadEappAsync(agentId, new EappLoadCallback() {
            @Override
            public void onSuccess(EappDetail eappDetail) {
                startEappWithChannel(context, url, eappDetail, channel);
            }

            @Override
            public void onFail() {
                Toast.makeText(context, R.string.eapp_get_detail_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the home page of the app; when the app can't be loaded its title is shown in the error.
     */
    public void startEappDefault(final Context context, long agentId, final String title) {
        loadEappAsync(agentId, new EappLoadCallback() {
            @Override
            public void onSuccess(EappDetail eappDetail) {
                openEappWithChannel(context, eappDetail, "default");
            }

            @Override
            public void onFail() {
                Toast.makeText(context, context.getString(R.string.eapp_get_detail_fail) + " " + (title == null ? "" : title),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens url of the app when the app is held locally; returns false (nothing opened) otherwise,
     * so the caller can fall back. listener hears when the page is opened.
     */
    public boolean startEappInBackground(Context context, long agentId, String url, String channel,
                                         @Nullable com.baidu.hi.listener.OpenCloseListener listener) {
        EappDetail eapp = getEappFromCache(agentId, AccountManager2.getInstance().getUserId());
        if (eapp == null) {
            eapp = EappDao.getInstance().getEappById(agentId);
        }
        if (eapp == null || eapp.getMaxCount() != 0) {
            return false;
        }
        startEappWithChannel(context, url, eapp, "NULL".equals(channel) ? null : channel);
        if (listener != null) {
            listener.onOpened(context);
        }
        return true;
    }

    /**
     * Carries out the action of an app message link: opens url within the held app. Returns false
     * when the app isn't held, so the caller opens the link otherwise.
     */
    public boolean dispatchEappAction(Context context, long agentId, int type, String url, String channel) {
        EappDetail eapp = getEappFromCache(agentId, AccountManager2.getInstance().getUserId());
        if (eapp == null) {
            return false;
        }
        LogUtil.d(TAG, "dispatchEappAction " + agentId + " type:" + type);
        startEappWithChannel(context, url, eapp, channel);
        return true;
    }

    /**
     * Shows the detail page of the app.
     */
    public void openEappDetail(final Context context, long agentId, final String channel) {
        loadEappAsync(agentId, new EappLoadCallback() {
            @Override
            public void onSuccess(EappDetail eappDetail) {
                openEappDetailPage(context, eappDetail, channel);
            }

            @Override
            public void onFail() {
                Toast.makeText(context, R.string.eapp_get_detail_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void openEappDetailPage(Context context, EappDetail eapp, String channel) {
        ActiveEappManager.getInstance().setCurrentEapp(eapp);
        Intent intent = new Intent(context, EappDetailActivity.class);
        intent.putExtra("channel", channel);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A click on an app of the search results: opens it when it can be opened, else its detail.
     */
    public void onGlobalSearchEappClick(GlobalSearchAdapter adapter, View view, int position) {
        if (adapter == null || adapter.dataSource == null || position < 0 || position >= adapter.dataSource.size()) {
            return;
        }
        HashMap<String, String> item = adapter.dataSource.valueAt(position);
        if (item == null || TextUtils.isEmpty(item.get("_id"))) {
            return;
        }
        long agentId;
        try {
            agentId = Long.parseLong(item.get("_id"));
        } catch (NumberFormatException e) {
            return;
        }
        Context context = view.getContext();
        EappDetail eapp = getEappFromCache(agentId, AccountManager2.getInstance().getUserId());
        if (eapp != null && eapp.getProgress() == STATE_AVAILABLE) {
            openEappWithChannel(context, eapp, "search");
        } else {
            openEappDetail(context, agentId, "search");
        }
    }

    /**
     * Sends the unread count of the apps behind a menu of the main screen to its badge.
     */
    public void sendUnreadMainMsg(String menuKey) {
        TaskExecutor.getInstance().execute(() -> {
            int count = 0;
            List<EappDetail> eapps = EappDao.getInstance().getEappsByCorp();
            if (eapps != null) {
                for (EappDetail eapp : eapps) {
                    if (menuKey.equals(CorpLogic.getInstance().getMenuKey(eapp.getAgentId()))) {
                        count += Math.max(0, eapp.getPosition());
                    }
                }
            }
            UIEvent.getInstance().sendStringArg1(131075, menuKey, count);
        });
    }

    /**
     * The marks of the work-app tab, read from the stored apps of the corp: first is true when an
     * app has unread messages (the tab's notification dot), second when an app carries the new
     * mark (the tab's tint). The apps given, those shown in the personal active center of the me
     * tab, are left out: their marks show there. Null when no app is stored.
     */
    @Nullable
    public Pair<Boolean, Boolean> getAppBadgeState(@Nullable long[] excludedAgentIds) {
        List<EappDetail> eapps = EappDao.getInstance().getEappsByCorp();
        if (eapps == null || eapps.isEmpty()) {
            return null;
        }
        Set<Long> excluded = new HashSet<>();
        if (excludedAgentIds != null) {
            for (long id : excludedAgentIds) {
                excluded.add(id);
            }
        }
        boolean unread = false;
        boolean hasNew = false;
        for (EappDetail eapp : eapps) {
            if (excluded.contains(eapp.getAgentId())) {
                continue;
            }
            unread |= eapp.getPosition() > 0;
            hasNew |= eapp.isHasNew();
        }
        return new Pair<>(unread, hasNew);
    }

    // ---------------------------------------------------------------- public accounts

    public void loadPublicAccountCallback(long accountId, final PublicAccountCallback callback) {
        PublicAccountLogic.getInstance().fetchAccount(accountId, data -> {
            if (data instanceof PublicAccount) {
                HiApplication.getInstance().runOnUIThread(() -> callback.onsuccess((PublicAccount) data));
            } else {
                HiApplication.getInstance().runOnUIThread(callback::onFail);
            }
        });
    }

    /**
     * Fetches the public account and stores it; its listeners hear of it through the account events.
     */
    public void loadPublicAccountEvent(long accountId) {
        PublicAccountLogic.getInstance().fetchAccount(accountId, data -> {
            if (data instanceof PublicAccount) {
                PublicAccountLogic.getInstance().saveAccountAndNotify((PublicAccount) data);
            }
        });
    }

    // ---------------------------------------------------------------- search

    /**
     * Searches the apps of the user for keyword; reports through onResult.
     */
    public void searchEapp(final String keyword, final EappSearchCallback callback) {
        TaskExecutor.getInstance().execute(() -> {
            SparseArray<HashMap<String, String>> results = new SparseArray<>();
            if (!TextUtils.isEmpty(keyword)) {
                EappSearchLogic.collectLocalResults(keyword, null, results, 0);
            }
            callback.onResult(keyword, results, keyword == null ? 0 : keyword.length());
        });
    }

    /**
     * Searches the apps of the user for keyword; reports through onSuccess, or onFailure when there
     * is nothing to search for.
     */
    public void search(final String keyword, final EappSearchCallback callback) {
        if (TextUtils.isEmpty(keyword)) {
            callback.onFailure(keyword);
            return;
        }
        TaskExecutor.getInstance().execute(() -> {
            SparseArray<HashMap<String, String>> results = new SparseArray<>();
            EappSearchLogic.collectLocalResults(keyword, null, results, 0);
            callback.onSuccess(keyword, results, results.size());
        });
    }

    // ---------------------------------------------------------------- extensions

    /**
     * True when the extension serves func, through ext_func or the ext_funcs list.
     */
    public static boolean supportsFunc(EappExtensionEntity extension, int func) {
        if (extension.getExtFunc() == func) {
            return true;
        }
        List<Integer> funcs = extension.getExtFuncs();
        return funcs != null && funcs.contains(func);
    }

    @Nullable
    public static EappExtensionEntity findExtension(EappDetail eapp, String extPoint, int func) {
        if (eapp == null) {
            return null;
        }
        for (EappExtensionEntity extension : eapp.getExtensions()) {
            if (extPoint.equals(extension.getExtPoint()) && (func < 0 || supportsFunc(extension, func))) {
                return extension;
            }
        }
        return null;
    }

    @Nullable
    public static EappExtensionEntity getContactSelectorExtension(EappDetail eapp, int func) {
        return findExtension(eapp, EXT_CONTACT_SELECTOR, func);
    }

    /**
     * The name the app shows at extPoint for func (localized when the extension has one), else the
     * name of the app.
     */
    public static String getExtensionName(EappDetail eapp, String extPoint, int func) {
        EappExtensionEntity extension = findExtension(eapp, extPoint, func);
        if (extension != null && extension.getExtArgs() != null) {
            EappExtensionEntity.ExtArgs args = extension.getExtArgs();
            String name = Locale.getDefault().getLanguage().startsWith("zh") ? args.getName() : args.getI18nName();
            if (TextUtils.isEmpty(name)) {
                name = args.getName();
            }
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return eapp.getName();
    }

    @NonNull
    private List<EappDetail> validEapps() {
        List<EappDetail> eapps = EappDao.getInstance().getEappsByCorp();
        if (eapps == null) {
            return new ArrayList<>();
        }
        removeInvalidEapps(eapps);
        return eapps;
    }

    /**
     * Adds the names of the apps that take func from the contact selector to names, and returns
     * those apps in the same order.
     */
    @NonNull
    public List<EappDetail> fillEappNames(List<String> names, int func) {
        List<EappDetail> result = new ArrayList<>();
        for (EappDetail eapp : validEapps()) {
            if (getContactSelectorExtension(eapp, func) != null) {
                result.add(eapp);
                names.add(getExtensionName(eapp, EXT_CONTACT_SELECTOR, func));
            }
        }
        return result;
    }

    /**
     * Agent id to name of the apps that take func from the contact selector, in list order.
     */
    @NonNull
    public LinkedHashMap<Long, String> getExtensionNamesByFunc(int func) {
        LinkedHashMap<Long, String> result = new LinkedHashMap<>();
        for (EappDetail eapp : validEapps()) {
            if (getContactSelectorExtension(eapp, func) != null) {
                result.put(eapp.getAgentId(), getExtensionName(eapp, EXT_CONTACT_SELECTOR, func));
            }
        }
        return result;
    }

    public boolean hasContactHandlerApp() {
        for (EappDetail eapp : validEapps()) {
            if (getContactSelectorExtension(eapp, -1) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when some app of the user has an extension at extPoint.
     */
    public boolean checkFunctionEnabledSync(String extPoint) {
        for (EappDetail eapp : validEapps()) {
            if (findExtension(eapp, extPoint, -1) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks off the UI thread whether some app serves extPoint; the listener gets the answer on the
     * UI thread.
     */
    public void checkFunctionEnabled(final String extPoint, final ResultListener listener) {
        TaskExecutor.getInstance().execute(() -> {
            boolean enabled = checkFunctionEnabledSync(extPoint);
            HiApplication.getInstance().runOnUIThread(() -> listener.onResult(enabled));
        });
    }

    public void checkDralaLiaAsync(String extPoint, ResultListener listener) {
        checkFunctionEnabled(extPoint, listener);
    }

    /**
     * The dialog panel extensions of apps, in the order of apps.
     */
    @Nullable
    public List<EappExtensionEntity> getDialogPanelExtensions(List<EappDetail> apps) {
        if (apps == null) {
            return null;
        }
        List<EappExtensionEntity> result = new ArrayList<>();
        for (EappDetail eapp : apps) {
            for (EappExtensionEntity extension : eapp.getExtensions()) {
                if (EXT_DIALOG_PANEL.equals(extension.getExtPoint())) {
                    result.add(extension);
                }
            }
        }
        return result;
    }

    /**
     * Loads, off the UI thread, the message menu extensions of the apps of the user; the callback
     * runs on the UI thread.
     */
    public void loadMenuExtensions(final ExtensionLoadCallback callback) {
        TaskExecutor.getInstance().execute(() -> {
            Map<EappDetail, EappExtensionEntity> result = new LinkedHashMap<>();
            for (EappDetail eapp : validEapps()) {
                EappExtensionEntity extension = findExtension(eapp, EXT_MSG_MENU, -1);
                if (extension != null) {
                    result.put(eapp, extension);
                }
            }
            if (result.isEmpty()) {
                HiApplication.getInstance().runOnUIThread(callback::onFailed);
            } else {
                HiApplication.getInstance().runOnUIThread(() -> callback.onLoaded(result));
            }
        });
    }

    /**
     * Adds an item to the menu for each loaded extension.
     */
    public void collectExtensionArgs(ActionSheetBuilder menuBuilder, Map<EappDetail, EappExtensionEntity> extensions) {
        if (extensions == null) {
            return;
        }
        for (Map.Entry<EappDetail, EappExtensionEntity> entry : extensions.entrySet()) {
            menuBuilder.addEappExtension(entry.getValue(), getExtensionName(entry.getKey(), EXT_MSG_MENU, -1));
        }
    }

    /**
     * Adds the plus menu extensions of the apps of the user to the menu off the UI thread, then
     * hands the menu back on the UI thread.
     */
    public void collectExtensions(final ForwardMenuBuilder menuBuilder, final MenuReadyCallback callback) {
        TaskExecutor.getInstance().execute(() -> {
            List<EappExtensionEntity> extensions = new ArrayList<>();
            for (EappDetail eapp : validEapps()) {
                for (EappExtensionEntity extension : eapp.getExtensions()) {
                    if (EXT_PLUS_MENU.equals(extension.getExtPoint())) {
                        extensions.add(extension);
                    }
                }
            }
            HiApplication.getInstance().runOnUIThread(() -> {
                for (EappExtensionEntity extension : extensions) {
                    menuBuilder.addEappExtension(extension);
                }
                callback.onReady(menuBuilder);
            });
        });
    }

    // ---------------------------------------------------------------- handing files to apps

    /**
     * Opens the contact selector page of the app with the files: their paths go in the "files"
     * query parameter (a JSON array), their kind in "content_type".
     */
    public void sendFilesToApp(Context context, ContentType contentType, List<String> files, EappDetail eapp) {
        EappExtensionEntity extension = getContactSelectorExtension(eapp, -1);
        String url = extension != null && extension.getExtArgs() != null ? extension.getExtArgs().getActionUrl() : null;
        if (TextUtils.isEmpty(url)) {
            url = eapp.getIntroduction();
        }
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, R.string.send_to_app_send_failure, Toast.LENGTH_SHORT).show();
            return;
        }
        JSONArray paths = new JSONArray();
        if (files != null) {
            for (String file : files) {
                paths.put(file);
            }
        }
        String target = Uri.parse(url).buildUpon()
                .appendQueryParameter("files", paths.toString())
                .appendQueryParameter("content_type", contentType.getStringValue())
                .build().toString();
        startEappWithChannel(context, target, eapp, EXT_CONTACT_SELECTOR);
    }

    public void sendFileToApp(Context context, String filePath, EappDetail eapp) {
        List<String> files = new ArrayList<>();
        files.add(filePath);
        sendFilesToApp(context, ContentType.TEXT, files, eapp);
    }

    /**
     * Hands the files of chat messages (their large images, else their bodies) to the app.
     */
    public void forwardChatFilesToApp(Context context, List<ChatInformation> chats, EappDetail eapp) {
        List<String> files = new ArrayList<>();
        if (chats != null) {
            for (ChatInformation chat : chats) {
                String file = chat.getXlargeUrlDefault();
                if (TextUtils.isEmpty(file)) {
                    file = chat.getMsgBody();
                }
                if (!TextUtils.isEmpty(file)) {
                    files.add(file);
                }
            }
        }
        sendFilesToApp(context, ContentType.TEXT, files, eapp);
    }
}
