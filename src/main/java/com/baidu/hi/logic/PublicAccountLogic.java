/*
 * Keeps a local store of public accounts in step with the server and answers queries against it.
 * Server reads (fetchMyAccounts over HTTP, fetchAccountInfoFromServer through an ApiLoader) parse
 * each JSON contact with parsePublicAccount and pass a list, or null, to a ResultCallback. The
 * chained entry points fetchAccounts, fetchAccount and fetchAndSaveAccount wrap those callbacks to
 * upsert rows, hand out single accounts, or add an account on the server and store it. Writes go
 * through PublicAccountDBUtil and report scheme changes to ConversationLogic, while reads come
 * from the database or from PublicAccountCache. Callers share one instance obtained from
 * getInstance.
 */
package com.baidu.hi.logic;

import account2.AccountManager2;
import ae.JsCall;
import ae.LoadCallback;

import android.text.TextUtils;

import api.ApiLoader;

import app.command.UrlClickEventCommand;

import com.baidu.hi.HiApplication;
import com.baidu.hi.cache.PublicAccountCache;
import com.baidu.hi.eapp.logic.AppCenterLogic;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;

import app.dns.ServerUrls;

import app.db.BaseDao;

import eapp.db.PublicAccountDBUtil;

import app.bos.http.HttpHeader;
import app.bos.http.RetryPolicy;
import net.HttpResponseHandler;
import app.bos.client.HttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LoadCallback so the shared instance can receive ApiLoader results; its own onFailure
 * only logs.
 */
public class PublicAccountLogic implements LoadCallback {
    public static final String TAG = "PublicAccountLogic";

    public static final String BATCH_UNFOLLOW_PATH = "api/batch/unfollow?v=1";
    /**
     * Passed as the user of every UrlClickEventCommand built by sendAckRequest; it starts empty
     * and is public and mutable, so whatever value it holds at send time is used.
     */
    public static String currentUser = "";
    /**
     * Created lazily in getInstance under the class lock; volatile so the published reference is
     * seen by threads reading it directly.
     */
    public static volatile PublicAccountLogic instance;
    public static final String PROXY = "proxy";
    /**
     * sortAccounts checks only the first character of a sort pinyin against this set, so any
     * pinyin starting with a digit, symbol or non-ASCII letter is pushed into the "#" group.
     */
    public static final String ALPHABET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final long APP_ID = 3950000059L;

    /**
     * Plain String ordering by UTF-16 code, so a leading space sorts before "#", "#" before digits
     * and uppercase, and uppercase before lowercase; both accounts and their sort pinyins must be
     * non-null.
     */
    public static int compareBySortPinyin(PublicAccount lhs, PublicAccount rhs) {
        return lhs.getSortPinyin().compareTo(rhs.getSortPinyin());
    }

    /**
     * Unpacks a list result into one callback call per account. A null list returns at once
     * without invoking the callback, so a failed fetch through fetchAccount produces no callback
     * at all.
     */
    public static void dispatchEachAccount(ResultCallback callback, Object object) {
        List<PublicAccount> value = (List<PublicAccount>) object;
        if (value == null) {
            return;
        }
        for (int i = 0; i < value.size(); i++) {
            PublicAccount item = value.get(i);
            if (callback != null) {
                callback.onResult(item);
            }
        }
    }

    /**
     * Stores each fetched account with upsertAccount without per-item notification, then reports
     * the whole list to ConversationLogic once and posts UI event 327685. For example, three
     * accounts where only one is new give a single notification with the flag true.
     */
    private void onAccountsFetched(final ResultCallback callback, final Object object) {
        List<PublicAccount> value = null;
        try {
            value = (List<PublicAccount>) object;
            if (value != null) {
                // Set once any upsertAccount call returns true and never reset, so it means at
                // least one account needs a change.
                boolean allMatch = false;
                for (int i = 0; i < value.size(); i++) {
                    boolean needUpdate = upsertAccount(value.get(i), false);
                    if (!allMatch && needUpdate) {
                        allMatch = true;
                    }
                }
                ConversationLogic.getInstance().onPublicAccountSchemeChange(value, allMatch);

                UIEvent.getInstance().sendEmpty(327685);

            }
        } finally {
            // In finally, so the caller still receives the list (or null if the cast failed) even
            // when a database write throws; the exception then propagates after the callback.
            if (callback != null) {
                callback.onResult(value);
            }
        }
    }

    /**
     * Replaces the stored row for the account; a null object is ignored.
     */
    public static void saveAccount(Object object) {
        PublicAccount value = (PublicAccount) object;
        if (value != null) {
            PublicAccountDBUtil.getInstance().replaceEntity(value);
        }
    }

    /**
     * Follows a fetched account on the server and stores the server's copy. Used by
     * fetchAndSaveAccount, so it runs once per account dispatched by fetchAccount.
     */
    private void saveAddedAccount(Object object, final ResultCallback callback) {
        PublicAccount value = (PublicAccount) object;
        if (value != null) {
            // The server add is keyed by the fetched account's imid; saveAccount skips a null
            // result, so a failed add stores nothing.
            addPublicAccount(value.getImid(), data -> {
                saveAccount(data);
                // The caller gets the stored account (or null when the add failed).
                if (callback != null) {
                    callback.onResult(data);
                }
            });
        } else if (callback != null) {
            callback.onResult(null);
        }
    }

    /**
     * Collects followed accounts whose message scheme is 3 and posts their imids as "puids" in one
     * batch request. It reads the database synchronously and is meant to run through
     * batchUnfollowInBackground. With no such accounts it returns without any request or UI event.
     */
    private void batchUnfollowAccounts() {
        List<PublicAccount> accounts = getFollowedAccountsWithScheme();
        if (accounts == null || accounts.isEmpty()) {
            return;
        }
        JSONArray array = new JSONArray();
        for (PublicAccount item : accounts) {
            array.put(item.getImid());
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("puids", array);
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
        HttpClient.getInstance().postWithRetry(
                ServerUrls.getInstance().openApiUrl + BATCH_UNFOLLOW_PATH, jsonObject.toString(), null,
                new HttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                        try {
                            JSONObject data = new JSONObject(response);
                            // A body that is not JSON or lacks "code" or "data" throws
                            // JSONException, which is only logged, so no UI event is sent for it.
                            int code = data.getInt("code");
                            // Any application code other than 200, like an HTTP failure, reports
                            // arg1 0.
                            if (code != 200) {
                                UIEvent.getInstance().sendArg1(327686, 0);

                                return;
                            }
                            // Returned entries are counted against the number sent: sending 4
                            // imids and getting 4 entries back reports 1, getting 3 back reports
                            // 2.
                            if (data.getJSONArray("data").length() == accounts.size()) {
                                UIEvent.getInstance().sendArg1(327686, 1);
                            } else {
                                UIEvent.getInstance().sendArg1(327686, 2);
                            }
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "", e);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, HttpHeader[] headers, String errorResponse) {
                        UIEvent.getInstance().sendArg1(327686, 0);
                    }
                }, new RetryPolicy(1, 1, 5000L));
    }

    /**
     * 公共账号单例类
     */
    public static PublicAccountLogic getInstance() {
        // The lock is taken on every call, not only the first, so at most one instance is ever
        // created.
        synchronized (PublicAccountLogic.class) {
            if (instance == null) {
                instance = new PublicAccountLogic();
            }
        }
        return instance;
    }

    /**
     * Missing keys fall back to defaults: ability 1, followed true, strings empty and numbers 0.
     * For example {"puid":7} gives accountId 7, followed true and no menu or profile JSON. The
     * timestamp is set to 1 for every parsed account.
     */
    public PublicAccount parsePublicAccount(final JSONObject jsonItem) {
        PublicAccount publicAccount = new PublicAccount();
        publicAccount.setAccountId(jsonItem.optLong("puid", 0));
        publicAccount.setCorpId(jsonItem.optLong("corp_id", 0));
        publicAccount.setAgentId(jsonItem.optLong("agent_id", 0));
        publicAccount.setName(jsonItem.optString("name", ""));
        publicAccount.setTimestamp(1);
        publicAccount.setOrder(jsonItem.optInt("order", 0));
        publicAccount.setDescription(jsonItem.optString("description", ""));
        publicAccount.setVerify(jsonItem.optString("verify_info", ""));
        publicAccount.setBlock(jsonItem.optInt("block", 0));
        publicAccount.setScheme(jsonItem.optInt("message_scheme", 0));
        publicAccount.setPicURL(jsonItem.optString("pic_url", ""));
        publicAccount.setUpdateTime(jsonItem.optLong("last_update_time", 0));
        publicAccount.setAbility(jsonItem.optInt("ability", 1));
        publicAccount.setFollowed(jsonItem.optBoolean("followed", true));
        publicAccount.setLm(jsonItem.optLong("lm", 0));
        // The menu is kept only when it is a JSON object and the profile only when it is a JSON
        // array; other types leave the fields unset.
        if (jsonItem.has("menu")) {
            JSONObject json = jsonItem.optJSONObject("menu");
            if (json != null) {
                publicAccount.setEnumJson(json.toString());
            }
        }
        if (jsonItem.has("profile")) {
            JSONArray profile = jsonItem.optJSONArray("profile");
            if (profile != null) {
                publicAccount.setProfileJson(profile.toString());
            }
        }
        return publicAccount;
    }

    public void sendPaBoxReadAck(long publicAccountId) {
        LogUtil.d(TAG, "sendPaBoxReadAckCommand");
        // Sends the ack for the current user id, with the fixed values 16 and 0 and the given
        // account id.
        AppCenterLogic.getInstance().sendAppCenterReadAck(
                AccountManager2.getInstance().getUserIdValue(), 16L, 0L, publicAccountId);
    }

    /**
     * Sends the setting through ApiLoader; callback must be non-null because the failure path
     * calls it without a check, passing null. JSON building errors are only logged and leave the
     * callback uncalled.
     */
    public void putSetting(final long puid, final String key, final boolean value, final ResultCallback callback) {
        ApiLoader loader = new ApiLoader();
        try {
            JSONObject requestData = new JSONObject();
            requestData.put("puid", puid);
            requestData.put("key", key);
            requestData.put("value", value);
            requestData.put("client_type", "android");

            loader.setCallback(new LoadCallback() {

                @Override
                public void onFailure(JsCall arg0, String errorMessage) {
                    callback.onResult(null);
                }

                @Override
                public void onSuccess(JsCall arg0, String s) {
                }

            });
            loader.request(HiApplication.context, "put_setting_of_public_account", requestData);
        } catch (JSONException e) {
            LogUtil.e(TAG, "", e);
        }
    }

    /**
     * Writes a server list over the stored accounts in one replaceAll. A null or empty list does
     * nothing and sends no notification.
     */
    public void addOrUpdate(final List<PublicAccount> list) {
        LogUtil.i(TAG, "addOrUpdate:: update public account after XPLogin");

        if (list != null && list.size() != 0) {
            boolean needChange = false;
            for (PublicAccount data : list) {
                if (data != null) {
                    PublicAccount tmp = getAccountFromDb(data.getAccountId());
                    if (tmp != null) {
                        // Local read markers are copied from the stored row so replaceAll does not
                        // overwrite them with the server's values.
                        data.setMsgReadSbmi(tmp.getMsgReadSbmi());
                        data.setSbmi(tmp.getSbmi());
                        // Only a stored scheme of 5 that is changing counts: stored 5 and incoming
                        // 3 sets the flag, stored 3 and incoming 5 does not.
                        if (!needChange && (tmp.getScheme() == 5 && tmp.getScheme() != data.getScheme())) {
                            needChange = true;
                        }
                    }
                    LogUtil.d(TAG, "addOrUpdate:" + data);
                }
            }
            PublicAccountDBUtil.getInstance().replaceAll(list);
            ConversationLogic.getInstance().onPublicAccountSchemeChange(list, needChange);
        }
    }

    /**
     * Inserts the account when no row exists for its imid, otherwise updates that row. Returns
     * true for a new row or for a stored scheme of 5 that differs from the incoming one. With
     * notify false the caller must report the change itself, as onAccountsFetched does for a
     * batch; null input returns false and writes nothing.
     */
    public boolean upsertAccount(PublicAccount data, boolean notify) {
        boolean needChange = false;
        if (data == null) {
            return false;
        }

        // The lookup and the update both use the imid, so that is the key identifying an existing
        // row.
        final PublicAccount tmp = PublicAccountLogic.getInstance().getAccountFromDb(data.getImid());
        if (tmp == null) {
            PublicAccountDBUtil.getInstance().insertEntity(data);
            LogUtil.d(TAG, "insert data to PublicAccountDB success");
            needChange = true;
        } else {
            if (tmp.getScheme() == 5 && tmp.getScheme() != data.getScheme()) {
                needChange = true;
            }
            //配置更新到数据库
            PublicAccountDBUtil.getInstance().updateEntityById(data, data.getImid());

        }
        // Notification wraps the single account in a list because ConversationLogic takes lists.
        if (notify) {
            List<PublicAccount> requestData = new ArrayList<PublicAccount>();
            requestData.add(data);
            ConversationLogic.getInstance().onPublicAccountSchemeChange(requestData, needChange);
        }
        return needChange;
    }

    /**
     * 添加公共帐号接口
     */
    public void addPublicAccount(final long id, final ResultCallback callback) {
        // The callback gets null on HTTP failure, an empty body, a body without "contact" or a
        // parse error, and the parsed account otherwise. An exception while building the request
        // is logged and the callback is never called.
        JSONObject entity = new JSONObject();
        try {
            entity.put("puid", id);
            entity.put("client_type", "android");
            HttpClient.getInstance().post(ServerUrls.getInstance().publicAccountUrl + "/add_public_account",
                    entity.toString(), null, new HttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, HttpHeader[] headers, String error) {
                            if (null != callback) {
                                callback.onResult(null);
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                            if (TextUtils.isEmpty(response)) {
                                if (null != callback) {
                                    callback.onResult(null);
                                }
                                return;
                            }
                            PublicAccount data = null;
                            try {
                                JSONObject json = new JSONObject(response);
                                if (json.has("contact")) {
                                    data = PublicAccountLogic.getInstance()
                                            .parsePublicAccount(json.getJSONObject("contact"));
                                }
                            } catch (Exception e) {
                                LogUtil.e(TAG, "", e);
                            }
                            if (null != callback) {
                                callback.onResult(data);
                            }

                        }

                    });
        } catch (Exception e2) {
            LogUtil.e("", "Exception", e2);
        }

    }

    /**
     * 获取已关注的服务号
     */
    public List<PublicAccount> getFollowedAccountsWithScheme() {
        // Unlike the other list queries, a missing DAO gives an empty list rather than null, so
        // batchUnfollowAccounts can test it directly.
        final BaseDao publicAccountDBUtils = PublicAccountDBUtil.getInstance();
        if (publicAccountDBUtils == null) {
            return Collections.emptyList();
        }
        return publicAccountDBUtils
                .listWhere("followed=? and message_scheme=?", new String[]{"1", String.valueOf(3)}, "sort_pinyin");
    }

    /**
     * 从本地db中获取公共账号List
     */
    public List<PublicAccount> getFollowedAccounts() {
        final BaseDao publicAccountDBUtils = PublicAccountDBUtil.getInstance();
        if (publicAccountDBUtils == null) {
            return null;
        }

        // Rows with followed = 1, ordered by sort_pinyin; null when the DAO is unavailable.
        return publicAccountDBUtils.listWhere(" followed=? ", new String[]{"1"}, "sort_pinyin");
    }

    public List<PublicAccount> getCorpFollowedAccounts() {
        final BaseDao publicAccountDBUtils = PublicAccountDBUtil.getInstance();
        if (publicAccountDBUtils == null) {
            return null;
        }

        // Only followed accounts whose corp_id is 0.
        return publicAccountDBUtils.listWhere(" corp_id=? and followed=?",
                new String[]{"0", "1"}, "sort_pinyin");
    }

    public List<PublicAccount> getAllAccounts() {
        final BaseDao publicAccountDBUtils = PublicAccountDBUtil.getInstance();
        return publicAccountDBUtils == null ? null : publicAccountDBUtils.listOrderBy("sort_pinyin");
    }

    @Override
    @Deprecated
    public void onSuccess(JsCall jsCall, String response) {
    }

    @Override
    public void onFailure(JsCall jsCall, String errorMessage) {
        // Compares the exact class, so failures from an ApiLoader subclass are not logged.
        if (jsCall.getClass() == ApiLoader.class) {
            LogUtil.e(TAG, "get public account list error!!");
        }
    }

    /**
     * 获取已关注的公共账号基本信息
     */
    public PublicAccount getFollowedAccount(long accountId) {
        // Reads the cache with a blocking call and hides unfollowed accounts, returning null for
        // them as for unknown ids.
        PublicAccount tmpModel = PublicAccountCache.getInstance().getAccountBlocking(accountId);
        return tmpModel == null || !tmpModel.isFollowed() ? null : tmpModel;
    }

    /**
     * 请求公共帐号列表
     */
    public final void fetchMyAccounts(final Long[] ids, final ResultCallback callback) {
        // Null ids are skipped. A null ids array throws inside the try, is logged, and the
        // callback is never called.
        JSONObject params = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (Long item : ids) {
                if (null != item) {
                    array.put(item.longValue());
                }
            }
            params.put("puids", array);
            params.put("client_type", "android");
            HttpClient.getInstance().post(ServerUrls.getInstance().publicAccountUrl + "/get_my_public_account",
                    params.toString(), null, new HttpResponseHandler() {

                        @Override
                        public void onFailure(int statusCode, HttpHeader[] headers, String error) {
                            if (null != callback) {
                                callback.onResult(null);
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, HttpHeader[] headers, String response) {
                            if (TextUtils.isEmpty(response)) {
                                if (null != callback) {
                                    callback.onResult(null);
                                }
                                return;
                            }
                            List<PublicAccount> tmpList = new ArrayList<PublicAccount>();
                            try {
                                JSONObject json = new JSONObject(response);
                                // "contacts" is read as text and reparsed. A missing key gives an
                                // empty string, which fails to parse, so the callback receives
                                // null.
                                String contatct = json.optString("contacts");
                                JSONArray contact_obj;

                                contact_obj = new JSONArray(contatct);

                                // An empty contacts array, an empty body or a parse error reports
                                // null, as does an HTTP failure.
                                if (contact_obj.length() > 0) {
                                    LogUtil.d(TAG, "get getPublicAccountInfo success");
                                    for (int i = 0; i < contact_obj.length(); i++) {
                                        JSONObject item = contact_obj.getJSONObject(i);
                                        PublicAccount tmp_pa = parsePublicAccount(item);
                                        tmpList.add(tmp_pa);
                                    }
                                }
                            } catch (Exception e) {
                                LogUtil.e("", "Exception", e);
                                // Clearing drops entries parsed before the error, so one bad item
                                // makes the whole batch report null.
                                tmpList.clear();
                            }
                            if (null != callback) {
                                // An empty result is reported as null, so callers cannot tell "no
                                // accounts" from a failure.
                                callback.onResult(tmpList.isEmpty() ? null : tmpList);
                            }

                        }

                    });
        } catch (Exception e2) {
            LogUtil.e("", "Exception", e2);
        }

    }

    /**
     * 从本地db中获取公共账号Model
     */
    public PublicAccount getAccountFromDb(long accountId) {
        final BaseDao publicAccountDBUtils = PublicAccountDBUtil.getInstance();
        if (publicAccountDBUtils == null) {
            LogUtil.e(TAG, "Get DB helper fail.");
            return null;
        }

        // The DAO result is cast to PublicAccount; null when the DAO is unavailable.
        return (PublicAccount) publicAccountDBUtils.getById(accountId);
    }

    public final void fetchAccount(final long id, final ResultCallback callback) {
        Long[] lArray = new Long[1];
        lArray[0] = id;
        // Wraps the single id and fans the result out per account; on failure the callback is not
        // invoked.
        fetchMyAccounts(lArray, data -> dispatchEachAccount(callback, data));
    }

    /**
     * Unlike getFollowedAccount, these cache lookups return the account whether or not it is
     * followed.
     */
    public PublicAccount getCachedAccountByPuid(long puid) {
        return PublicAccountCache.getInstance().getAccountBlocking(puid);
    }

    public PublicAccount getCachedAccountByImid(long accountId) {
        return PublicAccountCache.getInstance().getAccountNonBlocking(accountId);
    }

    public PublicAccount getCachedAccountByKey(long accountId) {
        return PublicAccountCache.getInstance().getCachedAccount(accountId);
    }

    /**
     * 获取公共账号基本信息
     */
    public void fetchAccountInfoFromServer(final Long[] puids, final ResultCallback callback) {
        LogUtil.d(TAG, "XPLogin === getPublicAccountInfo");
        ApiLoader loader = new ApiLoader();

        try {
            JSONObject requestData = new JSONObject();
            JSONArray puidsData = new JSONArray();

            // Unlike fetchMyAccounts, ids are put into the request without filtering out nulls.
            for (Long item : puids) {
                puidsData.put(item);
            }

            requestData.put("puids", puidsData);
            requestData.put("client_type", "android");

            loader.setCallback(new LoadCallback() {

                @Override
                public void onFailure(JsCall arg0, String arg1) {
                    callback.onResult(null);
                }

                @Override
                public void onSuccess(JsCall arg0, String s) {
                    List<PublicAccount> tmpList = new ArrayList<PublicAccount>();
                    try {
                        JSONObject json = new JSONObject(s);
                        String contatct = json.optString("contacts");
                        JSONArray contact_obj;

                        contact_obj = new JSONArray(contatct);

                        // As with fetchMyAccounts, an empty contacts array or a parse error gives
                        // the callback null, as does a load failure.
                        if (contact_obj.length() > 0) {
                            LogUtil.d(TAG, "get getPublicAccountInfo success");
                            for (int i = 0; i < contact_obj.length(); i++) {
                                JSONObject item = contact_obj.getJSONObject(i);
                                PublicAccount tmp_pa = parsePublicAccount(item);
                                tmpList.add(tmp_pa);
                            }
                        }
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "getPublicAccountInfo onSuccess", e);
                        tmpList.clear();
                    }
                    callback.onResult(tmpList.isEmpty() ? null : tmpList);
                }

            });
            loader.request(HiApplication.context, "get_public_account_info", requestData);
        } catch (JSONException e) {
            LogUtil.e(TAG, "getPublicAccountInfo params", e);
        }

    }

    /**
     * Changes each account's sort pinyin in place and sorts the given list in place, returning the
     * same list; null or empty input gives null. For example, "zhang" with a notice becomes "
     * zhang", an empty pinyin becomes "#", "3m" becomes "#3m" and "abc" is unchanged, giving the
     * order " zhang", "#", "#3m", "abc".
     */
    public List<PublicAccount> sortAccounts(List<PublicAccount> accounts, Set<Long> accountsWithNotice) {
        if (accounts == null || accounts.isEmpty()) {
            return null;
        }
        for (PublicAccount account : accounts) {
            if (account == null) {
                continue;
            }
            String pinyin = account.getSortPinyin();
            if (null != accountsWithNotice && accountsWithNotice.contains(account.getAccountId())) {
                // 带有通知的置顶
                account.setSortPinyin(" " + (pinyin == null ? "" : pinyin));
            } else if (TextUtils.isEmpty(pinyin)) {
                account.setSortPinyin("#");
            } else if (!ALPHABET.contains(pinyin.substring(0, 1))) {
                account.setSortPinyin("#" + pinyin);
            }
        }
        // Null accounts skipped by the loop above are still passed to this comparator.
        Collections.sort(accounts, (account1, account2) -> {
            return compareBySortPinyin(account1, account2);
        });
        return accounts;
    }

    public void sendAckRequest(String url, long mid, long pid) {
        // The command carries the static currentUser as its user.
        UrlClickEventCommand command = new UrlClickEventCommand(currentUser, url, mid, pid);
        NetManager.getInstance().sendCommandDefault(command);
    }

    /**
     * Runs the batch unfollow on TaskExecutor, so its database query and network post stay off the
     * caller's thread.
     */
    public void batchUnfollowInBackground() {
        TaskExecutor.getInstance().execute(
                () -> {
                    PublicAccountLogic.this.batchUnfollowAccounts();
                });
    }

    /**
     * The single Object carries a PublicAccount or a List of them, depending on the method that
     * calls it; callers cast it themselves.
     */
    public interface ResultCallback {
        public abstract void onResult(Object o);
    }

    /**
     * Upserts with notify on, so ConversationLogic gets a one-element list for this account.
     */
    public void saveAccountAndNotify(PublicAccount account) {
        upsertAccount(account, true);
    }

    public void fetchAccounts(final Long[] ids, final ResultCallback callback) {
        // The caller's callback runs after every fetched account is stored and the batch
        // notification is sent.
        fetchAccountInfoFromServer(ids, (Object data) -> onAccountsFetched(callback, data));
    }

    public void fetchAndSaveAccount(final long id, final ResultCallback callback) {
        // Fetches the account, adds it on the server and stores the returned copy before calling
        // back; a failed fetch leads to no callback.
        fetchAccount(id, (Object value) -> saveAddedAccount(value, callback));
    }
}
