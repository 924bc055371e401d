/*
 * Serves JavaScript bridge calls from a web page for account actions and for profile lookups of
 * users, groups, public accounts, phone contacts and robots. Bridge methods wrap their argument in
 * a JsResponse and mostly answer at once. Lookups deliver the profile JSON later, through the
 * response's listener or through CallJsFunctionEvent keyed by the id. Each per-kind helper has two
 * modes. Given a CountDownLatch and a list, it appends its result string and counts down, which
 * batchGetUserInfos relies on. Otherwise it sends the result straight to the page. Avatars are
 * returned as local file paths: a file already on disk is reused, and a missing one is downloaded
 * first.
 */
package com.baidu.hi.webapp.core.webview.module.service;

import app.bos.client.HttpClient;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.eap.lib.AuthException;
import com.baidu.eap.lib.EAPSessionManager;
import com.baidu.eap.lib.models.VerifyCodeInfo;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.activities.CountrySelectActivity;
import com.baidu.hi.activities.Login;
import com.baidu.hi.activities.LoginDelegate;
import com.baidu.hi.cache.EmployeeCache;
import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.common.Constant;
import com.baidu.hi.eapp.entity.DepartmentEntity;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PhoneContact;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.User;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.JSBridgeMethod;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.logic.PhoneContactManager;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.webapp.core.webview.presenters.AccountInfo;
import com.baidu.hi.webapp.utils.HiModule;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.cache2.GroupAppLogic;

import account2.AccountManager2;

import app.webapp2.JsResponse;

import app.image5.ThumbManager;

import app.imageload.ImageRequest2;

import app.config10.ImageResult;
import app.config10.StoragePaths;

/**
 * JS bridge module "service.account": current account, user, group, public account,
 * phone contact and robot info for web apps.
 */
public class ServiceAccountModule extends HiModule {
    private static final String TAG = "ServiceAccountModule";

    /**
     * Key under which selectCountryCode registers its response, so the page's listener can receive
     * the chosen country later.
     */
    public static final String LISTENER_SELECT_COUNTRY = "LISTENER_SELECT_COUNTRY";

    public static final String LISTENER_LOAD_USER_INFO = "LISTENER_LOAD_USER_INFO";
    /**
     * JSON keys of the profile objects sent to the page. Each lookup fills a subset of them, and
     * the not-found objects carry only code, userId and userType.
     */
    private static final String TAG_USER_PIC="user_pic";
    private static final String TAG_USERID="userId";
    private static final String TAG_USERTYPE="userType";
    private static final String TAG_USER_NAME="user_name";
    private static final String TAG_PUBLIC_DESC = "public_desc";
    private static final String TAG_ALIAS_GID = "alias_gid";
    private static final String TAG_HIDE_ID = "hide_id";
    private static final String TAG_SHOW_LOGO = "show_logo";
    private static final String TAG_CODE="code";
    private static final String TAG_ACCOUNT="account";
    private static final String TAG_NICK_NAME="nick_name";
    private static final String TAG_REAL_NAME="real_name";
    private static final String TAG_DEPARTMENTS="departments";
    private static final String TAG_IS_CORP="is_corp";

    /**
     * Parses the login fields from the call data and asks the web support layer to start a login.
     * It fails with "invalid parameter" when parsing yields null, and with "already logined" when
     * the support layer returns false.
     */
    @JSBridgeMethod
    public void gotoLogin(JBMap param) {
        JsResponse response = new JsResponse(param);
        LoginLogic.LoginInputData inputdata = paraseLoginInputData(response.getDataString());
        if (inputdata == null) {
            response.callFail("invalid parameter");
        } else {
            if (getWebSupport().gotoLogin(inputdata))
                response.callSuccess();
            else
                response.callFail("already logined");
        }
    }

    /**
     * Looks up one profile from userId and userType and answers success as soon as the lookup is
     * queued. The profile itself reaches the page later, through the response registered under the
     * userId or through its listener.
     */
    @JSBridgeMethod
    public void loadUserInfo(JBMap param){
        final JsResponse hiMap = new JsResponse(param);
        try {
            // A missing userType makes getString return null, and Integer.parseInt then throws; a
            // non-numeric value also throws. Non-JSON data fails here too. All of these land in
            // the catch and fail the call.
            JSONObject jsonObject = JSON.parseObject(hiMap.getDataString());
            final String userId = jsonObject.getString(TAG_USERID);
            final int userType = Integer.parseInt(jsonObject.getString(TAG_USERTYPE));
            // Registered before the task is queued. The user and group helpers later deliver with
            // CallJsFunctionEvent.callFunction under this same id string.
            registerJsFunction(userId, hiMap);
            LogUtil.d(TAG, "loadUserInfo start:" + jsonObject.toJSONString());
            // Lookups may touch caches, disk and network, so they run on the executor. The switch
            // routes 1 to the friend lookup, 2 and 6 to groups, 4 and 7 to public accounts, 8 to
            // phone contacts using the raw id string, and 9 to robots.
            TaskExecutor.getInstance().execute(() -> {
                switch (userType) {
                    case 1:
                        ServiceAccountModule.getUserInfo(userType, Long.parseLong(userId), true);
                        break;
                    case 2:
                    case 6:
                        // A group missing from the cache only triggers a server request, tagged
                        // with this module's name. Nothing is delivered for this call from this
                        // branch.
                        Group group = GroupLogic.getInstance().getGroup(Long.parseLong(userId));
                        if (group == null) {
                            GroupLogic.getInstance().requestGroupInfo("ServiceAccountModule", Long.parseLong(userId));
                        } else {
                            ServiceAccountModule.getGroupInfo(group);
                        }
                        break;
                    case 4:
                    case 7:
                        getPublicInfo(hiMap, userType, Long.parseLong(userId));
                        break;
                    case 8:
                        getPhoneContactInfo(hiMap, userType, userId);
                        break;
                    case 9:
                        getRobotInfo(hiMap, userType, Long.parseLong(userId));
                        break;
                    default:
                        // Runs on the executor, so this failure can follow the callSuccess issued
                        // below for the same response.
                        hiMap.callFail("Invalid user type");
                        break;
                }
            });
            // Success here means the lookup was queued, not that a profile was found.
            hiMap.callSuccess();
        } catch (Exception e) {
            LogUtil.e(TAG, "loadUserInfo  无法转成jsonObject" + e.getMessage());
            hiMap.callFail("loadUserInfo exception: " + e.getMessage());
        }
    }

    /**
     * Single-lookup form: with no latch or list, the result goes to the page through
     * hiMap.callListener.
     */
    public void getRobotInfo(final JsResponse hiMap, final int userType, final long userId) {
        getRobotInfo(hiMap, userType, userId, null, null);
    }

    /**
     * Loads the robot's group app asynchronously, with the second id fixed at 0. Either callback
     * builds the JSON with addRobotInfo. When both latch and list are given, it appends to the
     * list and counts the latch down; otherwise it sends the JSON to the listener.
     */
    public void getRobotInfo(final JsResponse hiMap, final int userType, final long userId, final CountDownLatch countDownLatch, final List<String> list) {
        GroupAppLogic.getInstance().loadGroupAppAsync(userId, 0L, new GroupAppLogic.GroupAppCallback() {
            @Override
            public void onFail() {
                LogUtil.d(TAG, "getRobotInfo:onFail");
                JSONObject object = new JSONObject();
                // A null group app makes addRobotInfo write code 400 with only the two ids.
                addRobotInfo(object, userId, userType, null);
                if (countDownLatch != null && list != null) {
                    // Doubles each backslash in the serialized text. For example, an escape
                    // written as a backslash followed by n becomes two backslashes followed by n.
                    list.add(object.toJSONString().replace("\\", "\\\\"));
                    countDownLatch.countDown();
                } else {
                    hiMap.callListener(object.toJSONString().replace("\\", "\\\\"));
                }
            }

            @Override
            public void onSuccess(GroupApp groupApp) {
                JSONObject object = new JSONObject();
                addRobotInfo(object, userId, userType, groupApp);
                if (countDownLatch != null && list != null) {
                    list.add(object.toJSONString().replace("\\", "\\\\"));
                    countDownLatch.countDown();
                } else {
                    hiMap.callListener(object.toJSONString().replace("\\", "\\\\"));
                }
            }
        });
    }

    /**
     * Fills jsonObject in place. With a group app it writes code 200 plus a name and description,
     * taken from the first robot when the app lists any and from the app itself otherwise. It adds
     * a local avatar path when getHeaderByHttp yields one. Without a group app it writes code 400
     * and the two ids.
     */
    public void addRobotInfo(JSONObject jsonObject, long userId, int userType, GroupApp groupApp) {
        if (groupApp != null) {
            jsonObject.put(TAG_CODE, 200);
            jsonObject.put(TAG_USERTYPE, String.valueOf(userType));
            jsonObject.put(TAG_USERID, String.valueOf(userId));
            if (groupApp.getRobots() != null && !groupApp.getRobots().isEmpty()) {
                jsonObject.put(TAG_USER_NAME, groupApp.getRobots().get(0).getName());
                jsonObject.put(TAG_PUBLIC_DESC, groupApp.getRobots().get(0).getDescription());
            } else {
                jsonObject.put(TAG_USER_NAME, groupApp.getName());
                jsonObject.put(TAG_PUBLIC_DESC, groupApp.getDescription());
            }
            // The cache file is keyed by the robot's userId, so the logo is stored as that id plus
            // .jpg in the head folder.
            String result = getHeaderByHttp(groupApp.getLogo(), userId);
            if (result != null) {
                jsonObject.put(TAG_USER_PIC, result);
            }
        } else {
            jsonObject.put(TAG_CODE, 400);
            jsonObject.put(TAG_USERID, String.valueOf(userId));
            jsonObject.put(TAG_USERTYPE, String.valueOf(userType));
        }
        LogUtil.d(TAG, "addRobotInfo:" + jsonObject.toJSONString());
    }

    /**
     * Single-lookup form: with no latch or list, the result goes to hiMap's listener.
     */
    public void getPublicInfo(final JsResponse hiMap, int userType, final long userId) {
        getPublicInfo(hiMap, userType, userId, null, null);
    }

    /**
     * Uses the cached public account when there is one, and otherwise loads it through EappLogic.
     * All three outcomes build the JSON with addPublicAccountInfo. Each then either appends it to
     * jsonList and counts down, or sends it to the listener.
     */
    public void getPublicInfo(final JsResponse hiMap, final int userType, final long userId, final CountDownLatch countDownLatch, final List<String> jsonList) {
        PublicAccount account = PublicAccountLogic.getInstance().getCachedAccountByPuid(userId);
        if (account == null) {
            EappLogic.getInstance().loadPublicAccountCallback(userId, new EappLogic.PublicAccountCallback() {
                @Override
                public void onFail() {
                    JSONObject object = new JSONObject();
                    addPublicAccountInfo(object, userId, userType, null);
                    LogUtil.d(TAG, "getPublicInfo:" + object.toJSONString());
                    if (countDownLatch != null && jsonList != null) {
                        // This failure path appends the plain string and passes the JSONObject
                        // itself to callListener, with no backslash doubling, unlike the other two
                        // paths.
                        jsonList.add(String.valueOf(object));
                        countDownLatch.countDown();
                    } else {
                        hiMap.callListener(object);
                    }
                }

                @Override
                public void onsuccess(PublicAccount publicAccount) {
                    JSONObject object = new JSONObject();
                    addPublicAccountInfo(object, userId, userType, publicAccount);
                    if (countDownLatch != null && jsonList != null) {
                        jsonList.add(object.toJSONString().replace("\\", "\\\\"));
                        countDownLatch.countDown();
                    } else {
                        hiMap.callListener(object.toJSONString().replace("\\", "\\\\"));
                    }
                }
            });
        } else {
            // Cache hit: answered synchronously on the calling thread, before this method returns.
            JSONObject object = new JSONObject();
            addPublicAccountInfo(object, userId, userType, account);
            if (countDownLatch != null && jsonList != null) {
                jsonList.add(object.toJSONString().replace("\\", "\\\\"));
                countDownLatch.countDown();
            } else {
                hiMap.callListener(object.toJSONString().replace("\\", "\\\\"));
            }
        }
    }

    /**
     * With an account, the output's userId comes from the account's own id rather than the
     * requested one, and show_logo is fixed at 0. The picture is cached by getHeaderByHttp under
     * that account id. With null, code 400 echoes the requested ids.
     */
    public void addPublicAccountInfo(JSONObject jsonObject, long userId, int userType, PublicAccount publicAccount) {
        if (publicAccount != null) {
            jsonObject.put(TAG_CODE, 200);
            jsonObject.put(TAG_USERTYPE, String.valueOf(userType));
            jsonObject.put(TAG_USERID, String.valueOf(publicAccount.getAccountId()));
            jsonObject.put(TAG_USER_NAME, publicAccount.getShowName());
            jsonObject.put(TAG_PUBLIC_DESC, publicAccount.getDescription());
            jsonObject.put(TAG_SHOW_LOGO, 0);
            String result = getHeaderByHttp(publicAccount.getPicURL(), publicAccount.getAccountId());
            if (result != null) {
                jsonObject.put(TAG_USER_PIC, result);
            }
        } else {
            jsonObject.put(TAG_CODE, 400);
            jsonObject.put(TAG_USERID, String.valueOf(userId));
            jsonObject.put(TAG_USERTYPE, String.valueOf(userType));
        }
        LogUtil.d(TAG, "addPublicAccountInfo:" + jsonObject.toJSONString());
    }

    /**
     * Single-lookup form: with no latch or list, the result goes to hiMap's listener.
     */
    public void getPhoneContactInfo(final JsResponse hiMap, int userType, String userId) {
        getPhoneContactInfo(hiMap, userType, userId, null, null);
    }

    /**
     * Matches userId against stored contacts as a cellphone number. No match gives code 400 with
     * the ids; a match adds the contact's name through addPhoneContactInfo. Both outcomes deliver
     * the plain string or the JSONObject itself, with no backslash doubling.
     */
    public void getPhoneContactInfo(final JsResponse hiMap, final int userType, final String userId, final CountDownLatch countDownLatch, final List<String> jsonList) {
        PhoneContact phoneContact = PhoneContactManager.getInstance().findContactByCellphone(userId);
        if (phoneContact == null) {
            JSONObject object = new JSONObject();
            object.put(TAG_CODE, 400);
            object.put(TAG_USERTYPE, String.valueOf(userType));
            object.put(TAG_USERID, userId);
            LogUtil.d(TAG, "getPhoneContactInfo:" + object.toJSONString());
            if (countDownLatch != null && jsonList != null) {
                jsonList.add(String.valueOf(object));
                countDownLatch.countDown();
            } else {
                hiMap.callListener(object);
            }
        } else {
            JSONObject object = new JSONObject();
            addPhoneContactInfo(object, userType, userId, phoneContact);
            if (countDownLatch != null && jsonList != null) {
                jsonList.add(String.valueOf(object));
                countDownLatch.countDown();
            } else {
                hiMap.callListener(object);
            }
        }
    }

    /**
     * Always writes code 200 and show_logo 0, and never adds a picture. phoneContact must be
     * non-null, since its name is read directly.
     */
    public void addPhoneContactInfo(JSONObject jsonObject, int userType, String userId, PhoneContact phoneContact) {
        jsonObject.put(TAG_CODE, 200);
        jsonObject.put(TAG_USERTYPE, String.valueOf(userType));
        jsonObject.put(TAG_USERID, userId);
        jsonObject.put(TAG_USER_NAME, phoneContact.getName());
        jsonObject.put(TAG_SHOW_LOGO, 0);
        LogUtil.d(TAG, "addPhoneContactInfo:" + jsonObject.toJSONString());
    }

    /**
     * Starts the normal passport login. Any exception from it fails the call with that exception's
     * message.
     */
    @JSBridgeMethod
    public void login(JBMap param) {
        JsResponse response = new JsResponse(param);
        try {
            getWebSupport().loginPassportNormal();
            response.callSuccess();
        } catch (Exception e) {
            response.callFail(e.getMessage());
        }
    }

    /**
     * Returns the current account synchronously. imid comes from getUserIdValue and corpId from
     * getUserId. Name and baiduId are set only when a current user exists; with no user, those two
     * fields keep AccountInfo's defaults.
     */
    @JSBridgeMethod
    public void get(JBMap param) {
        JsResponse response = new JsResponse(param);
        AccountInfo info = new AccountInfo();
        info.setImid(AccountManager2.getInstance().getUserIdValue());
        info.setCorpId(AccountManager2.getInstance().getUserId());
        User nowUser = AccountManager2.getInstance().getNowUser();
        if (nowUser != null) {
            info.setName(nowUser.getNickOrDisplay());
            info.setBaiduId(nowUser.account);
        }
        response.callSuccessWith(JSON.toJSONString(info));
    }

    /**
     * Opens the set-password screen directly, without a verify-code step. When checkAppId("2") is
     * false, it returns without answering, so the page gets neither success nor failure.
     */
    @JSBridgeMethod
    public void resetEapPassword(final JBMap jsonData) {
        final JsResponse response = new JsResponse(jsonData);
        if (getContext() == null){
            response.callFail("Context Error");
            return;
        }

        if (!HiApplication.getInstance().checkAppId("2")){
            return;
        }
        this.resetPassword(false);
        response.callSuccess();
    }

    /**
     * Same guards as resetEapPassword, but goes through the verify-code screen first. Success is
     * sent once the flow is started, not when the user finishes it.
     */
    @JSBridgeMethod
    public void setEapPassword(final JBMap jsonData) {
        final JsResponse response = new JsResponse(jsonData);
        if (getContext() == null){
            response.callFail("Context Error");
            return;
        }
        if (!HiApplication.getInstance().checkAppId("2")){
            return;
        }
        this.resetPassword(true);
        response.callSuccess();
    }

    /**
     * Acts only when this module's context is the current top activity, so no screen is launched
     * from a page that is not in front. Country code and phone are read from the current user, and
     * with no user nothing happens.
     */
    private void resetPassword(final boolean showCheckPage){
        Context context = getContext();
        if (context == null || BaseActivity.getTopActivity() != context)
            return;

        // Called before either branch, so the EAP session is prepared before
        // EAPSessionManager.getDefault() is used.
        LoginDelegate.initEapSession();
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null){
            LogUtil.e(TAG, "resetPassword user is null");
            return;
        }
        final String countryCode = user.getCountryOrRegion();
        final String phone = user.getInputAccount();
        if (showCheckPage) {
            // fetchVerifyCode returns its result directly, so it runs on the executor. The token
            // it returns is passed to the verify screen. An AuthException is shown as a toast, and
            // no screen opens.
            TaskExecutor.getInstance().submit(()->{
                try {
                    VerifyCodeInfo info = EAPSessionManager.getDefault().fetchVerifyCode(phone, "resetpassword", false, countryCode);
                    IntentUtil.startActivityWithFlags(context, new Intent(context, Login.class)
                            .putExtra("INTENT_FRAGMENT_TAG", "InputVerifyFragment")
                            .putExtra("VIEW_TYPE", 2)
                            .putExtra("PHONE", phone)
                            .putExtra("ACTION", "resetpassword")
                            .putExtra("COUNTRY_CODE", countryCode)
                            .putExtra("TOKEN", info.getTokenAfterFetch()));
                } catch (AuthException e) {
                    Utils.postToastText(e.getMessage());
                }
            });
        } else {
            // Goes straight to SetPasswordFragment with phone and country code, and passes no
            // token.
            IntentUtil.startActivityWithFlags(context, new Intent(context, Login.class)
                    .putExtra("INTENT_FRAGMENT_TAG", "SetPasswordFragment")
                    .putExtra("VIEW_TYPE", 4)
                    .putExtra("PHONE", phone)
                    .putExtra("COUNTRY_CODE", countryCode));
        }
    }

    /**
     * Resolves many profiles at once. All the work, including the wait, runs on the executor. The
     * page gets one listener message holding a "list" array of JSON strings, followed by success.
     */
    @JSBridgeMethod
    public void batchGetUserInfos(JBMap param) {
        final JsResponse hiMap = new JsResponse(param);
        Runnable run = () -> {
            try {
                JSONObject obj = JSON.parseObject(hiMap.getDataString());
                // Expects data such as {"list":[{"userId":"42","userType":1}]}. A missing or empty
                // list yields no entries.
                final List<NoteList> list = parseList(obj);
                LogUtil.d(TAG, "batchGetUserInfos start:" + obj.toJSONString());
                // One count per requested entry. Each helper counts down when it appends a result.
                CountDownLatch countDownLatch = new CountDownLatch(list.size());
                // Helpers append from executor threads and from download or load callbacks, so the
                // list is synchronized.
                final List userInfos = Collections.synchronizedList(new ArrayList<String>());
                if (!list.isEmpty()) {
                    for (NoteList it : list) {
                        // Each entry becomes its own task, so lookups run in parallel. Routing by
                        // userType matches loadUserInfo.
                        TaskExecutor.getInstance().execute(() -> {
                            LogUtil.d(TAG, "batchGetUserInfos:" + it.getUserId());
                            switch (it.getUserType()) {
                                case 1:
                                    getUserInfo(it.getUserType(), Long.parseLong(it.getUserId()), false, countDownLatch, userInfos);
                                    break;
                                case 2:
                                case 6:
                                    Group group = GroupLogic.getInstance().getGroup(Long.parseLong(it.getUserId()));
                                    // An uncached group appends nothing and does not count down,
                                    // so the wait below runs until its timeout.
                                    if (group == null) {
                                        GroupLogic.getInstance().requestGroupInfo("ServiceAccountModule", Long.parseLong(it.getUserId()));
                                    } else {
                                        getGroupInfo(group, countDownLatch, userInfos);
                                    }
                                    break;
                                case 4:
                                case 7:
                                    getPublicInfo(hiMap, it.getUserType(), Long.parseLong(it.getUserId()), countDownLatch, userInfos);
                                    break;
                                case 8:
                                    getPhoneContactInfo(hiMap, it.getUserType(), it.getUserId(), countDownLatch, userInfos);
                                    break;
                                case 9:
                                    getRobotInfo(hiMap, it.getUserType(), Long.parseLong(it.getUserId()), countDownLatch, userInfos);
                                    break;
                                default:
                                    // Fails the whole response from inside an entry's task. The
                                    // batch still continues, and later sends its list and success.
                                    hiMap.callFail("Invalid user type");
                                    break;
                            }
                        });
                    }
                }
                // Waits at most 500 ms; the logged boolean is true only if every entry counted
                // down in time. With an empty list the count is 0, so await returns true at once
                // and the page receives {"list":[]}.
                LogUtil.w(TAG, "batchGetUserInfos countDownResult:" + countDownLatch.await(500, TimeUnit.MILLISECONDS));
                JSONObject object = new JSONObject();
                // Copies the list before serializing, so the clear below cannot empty what is
                // sent. Entries appended after this point are not included.
                object.put("list", new ArrayList<String>(userInfos));
                hiMap.callListener(object.toJSONString());
                userInfos.clear();
                hiMap.callSuccess();
            } catch (Exception e) {
                LogUtil.e(TAG, "batchGetUserInfos  无法转成jsonObject" + e.getMessage());
                hiMap.callFail("batchGetUserInfos exception: " + e.getMessage());
            }
        };
        TaskExecutor.getInstance().execute(run);
    }

    /**
     * Each array element must be a JSON object. It is re-serialized and bound to NoteList, so a
     * non-object element throws ClassCastException and fails the batch in the caller's catch.
     */
    private List<NoteList> parseList(JSONObject obj) {
        List<NoteList> list = new ArrayList<>();
        JSONArray array = obj.getJSONArray("list");
        if (array == null || array.isEmpty()) {
            return list;
        }
        for (int i = 0; i < array.size(); i++) {
            NoteList info = JSON.parseObject(((JSONObject) array.get(i)).toJSONString(), NoteList.class);
            list.add(info);
        }
        return list;
    }

    /**
     * Binding target for one batch entry. userId stays a string because phone contacts use it as a
     * cellphone number, while the other kinds parse it to long.
     */
    public static class NoteList extends com.baidu.hi.JsonBean {
        private String userId;
        private int userType;
        public String getUserId() { return userId;}
        public int getUserType() { return userType;}

        public void setUserId(String s){this.userId = s;}
        public void setUserType(int s){this.userType =s;}
    }

    /**
     * Returns a local avatar path for the URL, cached under HEAD_FOLDER as userId.jpg; for
     * example, id 42 maps to HEAD_FOLDER + "42.jpg". A null URL returns null with no file access.
     */
    private String getHeaderByHttp(String theurl, long userId) {
        if (theurl == null) {
            return null;
        }
        final String headFolder = Constant.HEAD_FOLDER;
        final String path = headFolder + userId + ".jpg";
        File file = new File(path);
        // An existing, non-empty regular file is reused without touching the network.
        if (file.exists() && file.isFile() && file.length() > 0) {
            return path;
        }
        HttpClient.getInstance().download(theurl, headFolder, userId + ".jpg", null, null);
        // Checked after the download call returns: the path is returned if the file exists at that
        // moment, and null otherwise.
        if (file.exists()) {
            return path;
        }
        return null;
    }

    /**
     * Opens the country picker and answers "getting" at once. The picker's outcome reaches the
     * page later through getWebSupport().selectCountryCode, with this response registered under
     * LISTENER_SELECT_COUNTRY.
     */
    @JSBridgeMethod
    public void selectCountryCode(JBMap param){
        final JsResponse hiMap = new JsResponse(param);
        if (getContext() == null){
            hiMap.callFail("Context Error");
            return;
        }
        registerJsFunction(LISTENER_SELECT_COUNTRY, hiMap);
        CountrySelectActivity.selectCountryCode(getContext(), new CountrySelectActivity.CountrySelectCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG, "WebApp::selectCountryCode:" + result);
                // result is inserted as raw text, so it must already be a JSON value; for example,
                // a result of 1 gives {"countryCode":1}.
                String actual = "{\"countryCode\":" + result + "}";
                getWebSupport().selectCountryCode(actual);
            }

            @Override
            public void onFail() {
                LogUtil.d(TAG, "WebApp::selectCountryCode: error");
                // Fixed failure text with single quotes and an unquoted cancel, passed on as is.
                getWebSupport().selectCountryCode("{'onfail':1,'err':cancel}");
            }
        });
        hiMap.callSuccessWith("getting");

    }

    /**
     * Maps the page's login JSON to LoginInputData. It returns null when the data is not an
     * object, or when accountType, inputType, inputDetail or inputDetail.data is missing or empty.
     * accountType is stored through setAccountName, inputType through setCountryCode, and
     * inputDetail.data through setPassword.
     */
    private LoginLogic.LoginInputData paraseLoginInputData(String data){
        JSONObject jsonObj = JSON.parseObject(data);
        if (jsonObj == null){
            return null;
        }
        LoginLogic.LoginInputData ret = new LoginLogic.LoginInputData();
        ret.setAccountName(jsonObj.getString("accountType"));
        if (TextUtils.isEmpty(ret.getAccountName()))
            return null;
        ret.setCountryCode(jsonObj.getString("inputType"));
        if (TextUtils.isEmpty(ret.getCountryCode()))
            return null;
        JSONObject subObj = jsonObj.getJSONObject("inputDetail");
        if (subObj == null)
            return null;
        ret.setPassword(subObj.getString("data"));
        if (TextUtils.isEmpty(ret.getPassword()))
            return null;
        // Only when inputType is "tel": inputDetail.countryCode is stored through setVerifyCode,
        // defaulting to "+86" when absent or empty.
        if (ret.getCountryCode().equals("tel")){
            ret.setVerifyCode(subObj.getString("countryCode"));
            if (TextUtils.isEmpty(ret.getVerifyCode()))
                ret.setVerifyCode("+86");
        }

        return ret;
    }

    /**
     * Registers under LISTENER_EE_SESSION_GET before handing the parsed data to the web support
     * layer, so a later answer can reach the page. The data is parsed with org.json, and a parse
     * error fails the call.
     */
    @JSBridgeMethod
    public void getSessionId(final JBMap param) {
        final JsResponse hiMap = new JsResponse(param);
        try {
            registerJsFunction("LISTENER_EE_SESSION_GET", hiMap);
            org.json.JSONObject json = new org.json.JSONObject(hiMap.getDataString());
            getWebSupport().getSessionId(json);
            hiMap.callSuccess();
        } catch (Exception e) {
            LogUtil.e(TAG, "---ee.session.get  无法转成jsonObject--" + e.getMessage());
            hiMap.callFail("ee session get exceptionexception: " + e.getMessage());
        }
    }

    /**
     * Single-lookup form: with no latch or list, the profile goes out through CallJsFunctionEvent
     * under the id.
     */
    public static void getUserInfo(final int userType, final long userId, boolean needReload) {
        getUserInfo(userType, userId, needReload, null, null);
    }
    /**
     * Builds a friend's profile and delivers it either into jsonList with a latch countdown, or
     * through CallJsFunctionEvent under the id. A friend missing from FriendCache only logs:
     * nothing is delivered and any latch count stays in place.
     */
    public static void getUserInfo(final int userType, final long userId, final boolean needReload, final CountDownLatch countDownLatch, final List<String> jsonList) {
        Friend friend = FriendCache.getInstance().getFriendSync(userId);
        if (friend == null) {
            LogUtil.d(TAG, "loadUserInfo no user match the id:" + userId);
            return;
        }
        User nowUser = AccountManager2.getInstance().getNowUser();
        // For the signed-in user, the head hash is taken from the current account rather than from
        // the friend record.
        if (nowUser != null && userId == nowUser.imid){
            friend.headMd5 = nowUser.head;
        }
        List<DepartmentEntity> departmentEntityList = null;
        // Departments are added only for corp managers, and only when getEmployeeAsync already
        // returns an employee entity.
        if (CorpLogic.getInstance().isCorpManager()){
            EmployeeEntity employeeEntity = EmployeeCache.getInstance().getEmployeeAsync(userId);
            if (employeeEntity != null){
                departmentEntityList = employeeEntity.parseAndGetDepartmentEntities();
            }
        }
        final String showName = friend.getEmployeeName();
        User u = AccountManager2.getInstance().getNowUser();
        // show_logo needs both that the friend has signed up and that a current user exists with
        // beep available.
        final boolean showLogo = friend.hasSignedUp && u!= null && u.isBeepAvailable();
        // With no head hash, the profile goes out at once without user_pic.
        if (TextUtils.isEmpty(friend.getHeadMd5())) {
            if (countDownLatch != null && jsonList != null) {
                jsonList.add(createResultJSONObj(200, friend, null, departmentEntityList, showName, showLogo).toJSONString().replace("\\", "\\\\"));
                countDownLatch.countDown();
            } else {
                CallJsFunctionEvent.callFunction(String.valueOf(userId), createResultJSONObj(200, friend, null, departmentEntityList, showName, showLogo).toJSONString().replace("\\", "\\\\"));
            }
            return;
        }

        // The avatar file is named by its hash inside HEAD_DIR. If it is present, its path becomes
        // user_pic immediately.
        final String path = StoragePaths.HEAD_DIR + friend.getHeadMd5();
        File file = new File(path);
        if (file.exists()) {
            if (countDownLatch != null && jsonList != null) {
                jsonList.add(createResultJSONObj(200, friend, path, departmentEntityList, showName, showLogo).toJSONString().replace("\\", "\\\\"));
                countDownLatch.countDown();
            } else {
                CallJsFunctionEvent.callFunction(String.valueOf(userId), createResultJSONObj(200, friend, path, departmentEntityList, showName, showLogo).toJSONString().replace("\\", "\\\\"));
            }
        } else {
            // Otherwise the head is downloaded and handleUserInfoResult delivers from the
            // callback. departmentEntityList is assigned twice, so it is copied to a final local
            // that the lambda can capture.
            ImageRequest2 httpRequest = new ImageRequest2(friend.getHeadMd5(), true, 4, userId);
            final List<DepartmentEntity> departments = departmentEntityList;
            ThumbManager.getInstance().downloadHead(httpRequest, result -> handleUserInfoResult(friend, path, departments, showName, showLogo, countDownLatch, jsonList, userId, needReload, result));
        }
    }

    /**
     * Single-lookup form: delivers through CallJsFunctionEvent under the group id.
     */
    public static void getGroupInfo(Group group) {
        getGroupInfo(group, null, null);
    }
    /**
     * Builds a group's profile. hide_id is 0 when the id is visible and 1 otherwise, and alias_gid
     * appears only for a nonzero alias. show_logo is 1 only when the current user has beep
     * available and the group's joinType is 1.
     */
    public static void getGroupInfo(final Group group, final CountDownLatch countDownLatch, final List<String> jsonList) {
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put(TAG_USERTYPE, String.valueOf(group.type));
        jsonObject.put(TAG_USERID, String.valueOf(group.id));
        jsonObject.put(TAG_HIDE_ID, group.isIdVisible() ? 0 : 1);
        jsonObject.put(TAG_USER_NAME, group.getDisplayName());
        if (group.aliasId != 0)
            jsonObject.put(TAG_ALIAS_GID, String.valueOf(group.aliasId));
        User u = AccountManager2.getInstance().getNowUser();
        jsonObject.put(TAG_SHOW_LOGO, (u != null && u.isBeepAvailable() && group.joinType == 1) ? 1 : 0);
        // getHeadParts supplies the file name and type at indices 0 and 1; for example, "abc" and
        // "png" give HEAD_DIR + "abc.png". A null result or an empty name means no picture.
        String[] names = group.getHeadParts();
        String filename = null;
        String filetype = null;
        if (names != null) {
            filename = names[0];
            filetype = names[1];
        }
        // No head image: code 200 without user_pic, delivered at once.
        if (TextUtils.isEmpty(filename)) {
            jsonObject.put(TAG_CODE, 200);
            LogUtil.d(TAG, "getGroupInfo:" + jsonObject.toJSONString());
            if (countDownLatch != null && jsonList != null) {
                jsonList.add(jsonObject.toJSONString().replace("\\", "\\\\"));
                countDownLatch.countDown();
            } else {
                CallJsFunctionEvent.callFunction(String.valueOf(group.id), jsonObject.toJSONString().replace("\\", "\\\\"));
            }
            return;
        }
        final String path = StoragePaths.HEAD_DIR + filename + "." + filetype;
        File file = new File(path);
        // code is 200 whether or not the download later succeeds; only user_pic depends on the
        // download.
        jsonObject.put(TAG_CODE, 200);
        if (file.exists()) {
            jsonObject.put(TAG_USER_PIC, path);
            LogUtil.d(TAG, "getGroupInfo:" + jsonObject.toJSONString());
            if (countDownLatch != null && jsonList != null) {
                jsonList.add(jsonObject.toJSONString().replace("\\", "\\\\"));
                countDownLatch.countDown();
            } else {
                CallJsFunctionEvent.callFunction(String.valueOf(group.id), jsonObject.toJSONString().replace("\\", "\\\\"));
            }
        } else {
            ImageRequest2 httpRequest = new ImageRequest2(filename, true, 4, group.id);
            ThumbManager.getInstance().downloadHead(httpRequest, result -> {
                int code = result.getResultCode();
                // Only result code 1 adds the path, and the same object is then delivered either
                // way.
                if (code == 1) {
                    jsonObject.put(TAG_USER_PIC, path);
                }
                LogUtil.d(TAG, "getGroupInfo:" + jsonObject.toJSONString());
                if (countDownLatch != null && jsonList != null) {
                    jsonList.add(jsonObject.toJSONString().replace("\\", "\\\\"));
                    countDownLatch.countDown();
                } else {
                    CallJsFunctionEvent.callFunction(String.valueOf(group.id), jsonObject.toJSONString().replace("\\", "\\\\"));
                }
            });
        }
    }
    /**
     * For code 200, fills the friend's fields; user_pic and real_name are added only when
     * non-empty, and departments only when there are any. Any other code gives just userId and
     * userType "2". userType is fixed in both branches, whatever the caller looked up.
     */
    public static JSONObject createResultJSONObj(int code, Friend f, String picUrl, List<DepartmentEntity> departmentEntityList, String showName, boolean showLogo) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(TAG_CODE, code);
        if (code == 200) {
            jsonObject.put(TAG_USERTYPE, String.valueOf(1));
            jsonObject.put(TAG_USERID, String.valueOf(f.getImid()));
            if (!TextUtils.isEmpty(picUrl)){
                jsonObject.put(TAG_USER_PIC, picUrl);
            }
            jsonObject.put(TAG_USER_NAME, f.getDisplayName());
            jsonObject.put(TAG_ACCOUNT, f.baiduId);
            jsonObject.put(TAG_NICK_NAME, f.nickName);
            if (!TextUtils.isEmpty(showName)){
                jsonObject.put(TAG_REAL_NAME, showName);
            }
            if (departmentEntityList != null && !departmentEntityList.isEmpty()){
                JSONArray deptsArray = new JSONArray();
                for(DepartmentEntity dept : departmentEntityList){
                    deptsArray.add(dept.getDepartmentName());
                }
                jsonObject.put(TAG_DEPARTMENTS, deptsArray);
            }

            jsonObject.put(TAG_SHOW_LOGO, showLogo ? 1: 0);
            User user = AccountManager2.getInstance().getNowUser();
            // is_corp is true only when the current user's corp id is positive and equals the
            // friend's; for example, both being 0 gives false.
            boolean isCorp = (user != null && user.getCorpId() > 0 && user.getCorpId() == f.getCorpId());
            jsonObject.put(TAG_IS_CORP, isCorp);
        } else {
            jsonObject.put(TAG_USERID, String.valueOf(f.getImid()));
            jsonObject.put(TAG_USERTYPE, String.valueOf(2));
        }
        LogUtil.d(TAG, "createResultJSONObj:" + jsonObject.toJSONString());
        return jsonObject;
    }

    /**
     * Same shape built from explicit values. userType comes from the caller, user_pic is put even
     * when picUrl is null, and account, nick_name, real_name and is_corp are never written.
     */
    public static JSONObject createResultJSONObj(int code, int userType, long userId, String userName, String picUrl, List<DepartmentEntity> departmentEntityList, boolean showLogo) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(TAG_CODE, code);
        if (code == 200) {
            jsonObject.put(TAG_USERTYPE, String.valueOf(userType));
            jsonObject.put(TAG_USERID, String.valueOf(userId));
            jsonObject.put(TAG_USER_NAME, userName);
            jsonObject.put(TAG_USER_PIC, picUrl);
            if (departmentEntityList != null && !departmentEntityList.isEmpty()){
                JSONArray deptsArray = new JSONArray();
                for(DepartmentEntity dept : departmentEntityList){
                    deptsArray.add(dept.getDepartmentName());
                }
                jsonObject.put(TAG_DEPARTMENTS, deptsArray);
            }
            jsonObject.put(TAG_SHOW_LOGO, showLogo ? 1: 0);
        } else {
            jsonObject.put(TAG_USERID, String.valueOf(userId));
            jsonObject.put(TAG_USERTYPE, String.valueOf(userType));
        }
        LogUtil.d(TAG, "createResultJSONObj:" + jsonObject.toJSONString());
        return jsonObject;
    }

    /**
     * Delivers the profile after a head download, including picUrl only if the result is non-null
     * and complete. If needReload is set, the user is a corp manager and the friend has no
     * employee name, it then requests employee info. If departments arrive, it delivers a second
     * profile with the employee's name through the same channel, which in batch mode is a second
     * append and countdown.
     */
    public static void handleUserInfoResult(Friend f, String picUrl, List<DepartmentEntity> departmentEntityList, String showName, boolean showLogo, CountDownLatch countDownLatch, List<String> jsonList, long userId, boolean needReload, ImageResult result) {
        JSON json;
        if (result == null || !result.isComplete()){
            json = createResultJSONObj(200, f, null, departmentEntityList, showName, showLogo);
        } else {
            json = createResultJSONObj(200, f, picUrl, departmentEntityList, showName, showLogo);
        }
        if (countDownLatch != null && jsonList != null) {
            jsonList.add(json.toJSONString().replace("\\", "\\\\"));
            countDownLatch.countDown();
        } else {
            CallJsFunctionEvent.callFunction(String.valueOf(userId),json.toJSONString().replace("\\", "\\\\"));
        }

        if (needReload && CorpLogic.getInstance().isCorpManager() && TextUtils.isEmpty(f.getEmployeeName())) {
            // The callback's entity is not used; the employee cache is read again for the record.
            EmployeeLogic.getInstance().requestEmployeeInfo(userId, entity->{
                EmployeeEntity entity1 = EmployeeCache.getInstance().getEmployeeAsync(userId);
                if (entity1 == null) {
                    return;
                }
                List<DepartmentEntity> departmentEntityList1 = entity1.parseAndGetDepartmentEntities();
                if (departmentEntityList1 == null || departmentEntityList1.isEmpty()) {
                    return;
                }
                JSON json1 = createResultJSONObj(200, f, picUrl, departmentEntityList1, entity1.getName(), showLogo);
                if (countDownLatch != null && jsonList != null) {
                    jsonList.add(json1.toJSONString().replace("\\", "\\\\"));
                    countDownLatch.countDown();
                } else {
                    CallJsFunctionEvent.callFunction(String.valueOf(userId),json1.toJSONString().replace("\\", "\\\\"));
                }
            });
        }
    }

    /**
     * Path segments under which these bridge methods are exposed: service, then account.
     */
    @Override
    public String[] getMultiModule() {
        return new String[]{"service", "account"};
    }

}
