/*
 * Routes named page targets to screens. routePage handles a fixed set of targets itself, including
 * message-center filters, the device list, the account center, the calendar and group creation.
 * Any other target is looked up in PAGE_MAPPING, which the constructor fills from
 * page_route_mapping.cfg. A mapped value with the app's own class prefix is launched as an
 * activity of this package through openByPackage and createComponentIntent; any other value goes
 * to openInternalPage. Most methods return true when something was launched and false when a
 * switch, a missing setting or a failed lookup stops them.
 */
package com.baidu.hi.route;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.feature.SettingsToggles;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.business.setting.activity.VipTopTypeSettingsActivity;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.AppCenterLogic;
import com.baidu.hi.entity.User;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.logic.SecurityAndPrivacyLogic;
import com.baidu.hi.logic.AiAssistantLogic;
import com.baidu.hi.messagecenter.activity.MessageCenterActivity;
import com.baidu.hi.sapi2.api.HiSapiManager;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.report.ClientFrameworkReport;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.baidu.sapi2.PassportSDK;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.callback.AccountCenterCallback;
import com.baidu.sapi2.dto.AccountCenterDTO;
import com.baidu.sapi2.result.AccountCenterResult;

import eapp.db.EappDao;

import app.messagecenter2.MsgSwitchHelper;
import app.messagecenter2.MCSettingLogic;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import app.dns.ServerUrls;
import app.evsaro.EvsaRoEntity;
import account2.AccountManager2;
import app.quickfilter.DynamicQuickFilterLogic;
import voip.fvideo.FVideoIntentLogic;
import app.zensalio.AppResourceManager;

/**
 *
 * 1.对所有页面提供统一路由
 * 2.提供默认的对自身的配置
 *
 */
public class PageRouter {
    public static final String TAG = "PageRouter";

    /**
     * Intent extra key under which openByPackage passes the caller's apiRoute tag to the launched
     * activity.
     */
    public static final String API_ROUTE = "apiRoute";
    public static final String CHANGE_MESSAGE_DETAIL_SETTING = "ChangeMessageDetailSetting";
    public static final String CHANGE_CALLER_ID = "changeCallerID";
    public static final String CHANGE_MEETING_START_ALERT_SETTING = "changeMeetingStartAlertSetting";
    public static final String CHANGE_REMOTE_PUSH = "changeRemotePush";
    public static final String CHANGE_HOME_LIST_IMAGE_ACTION_SAVE_LOCAL = "changeHomeListImageActionSaveLocal";
    public static final String CHANGE_KNOWLEDGE_LINK_SHOW_SETTING = "changeKnowledgeLinkShowSetting";
    public static final String CHANGE_KNOWLEDGE_PLAZA_RECOMMEND = "changeKnowledgePlazaRecommend";
    public static final String CHANGE_AI_SUMMARY_SETTING = "changeAiSummarySetting";
    public static final String CHANGE_CHAT_BAR_STATUS = "changeChatBarStatus";
    // AI笔记相关配置变更
    public static final String SWITCH_NOTE_AI_SUMMARY = "switchNoteAiSummary";
    public static final String CLEAR_LOCAL_MESSAGE = "clearLocalMessage";
    public static final String CLEAR_NATIVE_CACHE = "clearNativeCache";
    public static final String CLEAR_WEB_CACHE = "clearWebCache";

    // 多点登录设置
    public static final String MULTI_PEER_ONLINE_SETTING = "multiPeerOnlineSetting";
    // 自动翻译设置
    public static final String CHANGE_AUTO_TRANSLATION_SETTING = "changeAutoTranslationSetting";

    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully built router whose constructor has already loaded PAGE_MAPPING.
     */
    public static volatile PageRouter INSTANCE;
    /**
     * Maps a target name to a class path or an internal page type; loadPageMapping fills it and
     * skips entries whose key or value is empty.
     */
    public final ArrayMap<String, String> PAGE_MAPPING = new ArrayMap<>();

    /**
     * 构建组件Intent
     */
    public static Intent createComponentIntent(Context context,
                                               final String packageName,
                                               String activityClass) {
        // Builds a NEW_TASK intent aimed at packageName/activityClass. When activityClass is
        // empty, it searches the launcher activities for one in packageName and returns null if
        // none matches.
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (TextUtils.isEmpty(activityClass)) {
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // mainActivity收集
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent,
                    PackageManager.GET_ACTIVITIES);
            for (int i = 0; i < resolveInfos.size(); i++) {
                ResolveInfo info = resolveInfos.get(i);
                if (info.activityInfo.packageName.equals(packageName)) {
                    activityClass = info.activityInfo.name;
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(activityClass)) {
            intent.setComponent(new ComponentName(packageName, activityClass));
        } else {
            LogUtil.e(TAG, "activityClass is null");
            return null;
        }
        return intent;
    }

    public static PageRouter getInstance() {
        // The unsynchronised check keeps the usual path lock-free. The second check inside the
        // lock stops two threads that both saw null from building two routers.
        if (INSTANCE == null) {
            synchronized (PageRouter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PageRouter();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Public, so instances can also be built outside getInstance; each one loads its own mapping.
     */
    public PageRouter() {
        loadPageMapping();
    }

    /**
     * Returns context itself for this app's own package. For another package it returns a package
     * context created with code included and security ignored, or null if that package is not
     * installed.
     */
    public static Context resolveContext(Context context, String packageName) {
        Context pkgContext = context;
        if (!context.getPackageName().equals(packageName)) {
            try {
                pkgContext = context.createPackageContext(
                        packageName,
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.e(TAG, "", e);
                pkgContext = null;
            }
        }
        return pkgContext;
    }

    /**
     * Launches activityName in packageName through a context of that package. A targetProperty of
     * GestureAuthView or TouchIDAuthView adds an AUTH_TYPE extra, and a non-empty apiRoute is
     * added under API_ROUTE. Returns false only when the package context or the intent could not
     * be built.
     */
    public static boolean openByPackage(Context context, String packageName, String activityName,
                                        String targetProperty, String apiRoute) {
        LogUtil.w(TAG, "openByPackage packageName:" + packageName + " className:" + activityName
                + " tag:" + apiRoute);
        Context pkgContext = resolveContext(context, packageName);

        // The intent is built with the caller's context and its package manager, but it is started
        // with pkgContext below.
        Intent intent = createComponentIntent(context, packageName, activityName);
        if (pkgContext != null && intent != null) {
            if ("GestureAuthView".equals(targetProperty)) {
                intent.putExtra("AUTH_TYPE", "PatternAAID");
            } else if ("TouchIDAuthView".equals(targetProperty)) {
                intent.putExtra("AUTH_TYPE", "TouchIDAAID");
            }
            if (!TextUtils.isEmpty(apiRoute)) {
                intent.putExtra(API_ROUTE, apiRoute);
            }
            IntentUtil.startActivityWithFlags(pkgContext, intent);
            return true;
        }
        LogUtil.e(TAG, "pkgContext:" + pkgContext + " intent:" + intent);
        return false;
    }

    /**
     * Opens contact selection tagged start_from_create_group, with memberNum 1 and maxMemberNum
     * 100.
     */
    public void startCreateGroup(Context context) {
        new IntentUtil.ContactsSelectBuilder(context)
                .startFrom("start_from_create_group")
                .memberNum(1)
                .maxMemberNum(100)
                .start();
    }

    /**
     * Expects JSON shaped like {"mapping":{"SomePage":"a.b.SomeActivity"}} and copies each pair
     * whose key and value are both non-empty into PAGE_MAPPING. A missing file, bad JSON or a
     * missing mapping object leaves the map unchanged, and errors are only logged.
     */
    public final void loadPageMapping() {
        try {
            // The resource manager's copy is tried first, and only a null result falls back to the
            // bundled asset. An empty resource text therefore stops loading without trying the
            // asset.
            String mapping = AppResourceManager.getResourceText(HiApplication.context, "page_route_mapping.cfg", false);
            if (null == mapping) {
                mapping = readAssetText("page_route_mapping.cfg");
            }
            if (TextUtils.isEmpty(mapping)) {
                return;
            }
            JSONObject json = JSON.parseObject(mapping);
            if (json == null) {
                return;
            }
            JSONObject mappings = json.getJSONObject("mapping");
            if (null == mappings) {
                return;
            }
            Set<String> keySet = mappings.keySet();

            for (String page : keySet) {
                if (!TextUtils.isEmpty(page) && !TextUtils.isEmpty(mappings.getString(page))) {
                    PAGE_MAPPING.put(page, mappings.getString(page));
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "loadPageMappingFromAssets", e);
        }
    }


    /**
     * 从assets获取配置文件
     *
     * @param fileName cfg文件
     * @return cfg文件内容
     */
    public final String readAssetText(String fileName) {
        // Returns an empty string for an empty name or on any error.
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        String content = "";
        try {
            Resources resources = HiApplication.context.getResources();
            AssetManager am = resources.getAssets();
            InputStream input = am.open(fileName);
            // 得到输入流得到的字节的个数
            int length = input.available();
            byte[] buffer = new byte[length];
            // A single read into a buffer sized by available(); the result is whatever that read
            // returned, decoded as UTF-8.
            input.read(buffer);
            content = new String(buffer, StandardCharsets.UTF_8);
            input.close();
        } catch (Exception e) {
            LogUtil.e(TAG, "getFromAssets", e);
        }
        return content;
    }

    public final boolean openPage(@NonNull Context context, @NonNull String classPath,
                                  @NonNull String pageType, String apiRoute) {
        // A value outside the app's own class prefix is treated as an internal page type, such as
        // MessageFilterSettingPage. A value inside the prefix is launched as an activity of this
        // app, with pageType passed on as targetProperty.
        if (!classPath.startsWith("com.baidu.hi.")) {
            return openInternalPage(context, classPath);
        } else {
            try {
                // Exceptions from the launch are logged and result in false.
                return openByPackage(context, context.getPackageName(), classPath, pageType, apiRoute);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }
        return false;
    }

    public final boolean openInternalPage(@NonNull Context context, @NonNull String pageType) {
        // Only MessageFilterSettingPage is recognised; any other type returns false.
        switch (pageType) {
            case "MessageFilterSettingPage":
                return openMessageFilterSetting(context);
            default:
                return false;
        }
    }


    /**
     * Opens the account center only when the current session has a non-empty bduss; otherwise it
     * shows a login prompt toast and returns false. The callback ignores both of its results, so
     * true only means loading was started.
     */
    public boolean openAccountCenter(Context context) {
        SapiAccount sapiAccount = SapiAccountManager.getInstance().getSession();
        if (sapiAccount != null && !TextUtils.isEmpty(sapiAccount.bduss)) {
            AccountCenterDTO accountCenterDTO = new AccountCenterDTO();
            accountCenterDTO.bduss = sapiAccount.bduss; // 设置bduss
            PassportSDK.getInstance().loadAccountCenter(
                    new AccountCenterCallback() {
                        @Override
                        public void onFinish(
                                AccountCenterResult accountCenterResult) {

                        }

                        @Override
                        public void onSocialBind(String provider) {
                        }
                    }, accountCenterDTO
            );
            return true;
        } else {
            Toast.makeText(context, "请先登录", Toast.LENGTH_LONG).show();
        }

        return false;
    }

    /**
     * type selects the view: 1 and 4 are the at and follow filters, and 2 is the AI chat page.
     * Type 2 needs either the dynamic quick filter or the quick-filter toggle. Other types need
     * the toggle and the overall switch, and types 1 and 4 also need their own switch.
     */
    public final boolean openMessageCenter(Context context, int type, JSONObject params) {
        if (type == 2) {
            if (!DynamicQuickFilterLogic.getInstance().isEnabled() && !SettingsToggles.isQuickFilterMsgEnabled()) {
                return false;
            }
        } else {
            if (!SettingsToggles.isQuickFilterMsgEnabled()) {
                return false;
            }

            // A setting that is not stored (null) does not equal "0", so only an explicit "0"
            // blocks the page.
            if (Objects.equals(MCSettingLogic.getSettings().get("special.msg.switcher"), "0")) {
                return false;
            }

            if (type == 1 &&
                    Objects.equals(MCSettingLogic.getSettings().get("special.msg.at.switcher"), "0")) {
                return false;
            }

            if (type == 4 &&
                    Objects.equals(MCSettingLogic.getSettings().get("special.msg.follow.switcher"), "0")) {
                return false;
            }
        }

        MainActivity.dismissMainGuide();
        List<EvsaRoEntity> items = new MsgSwitchHelper().getBarItems(false);
        // getBarItems gives null while no message center setting is stored yet
        if (items == null) {
            items = Collections.emptyList();
        }

        // Reports the first item whose type matches. For type 2 the value is 1 when the dynamic
        // filter is valid and 2 otherwise; for other types it is 1 when the item has unread
        // messages and 2 otherwise. If no item matches, nothing is reported here.
        for (EvsaRoEntity entity : items) {
            if (entity.getType() == type) {
                if (type == 2) {
                    SoBigDataReport.reportNameType(type,
                            (DynamicQuickFilterLogic.getInstance().isValid() ? 1 : 2));
                } else {
                    SoBigDataReport.reportNameType(type, (entity.getUnreadCount() > 0) ? 1 : 2);
                }
                break;
            }
        }
        // These two reports are sent for every type that passes the switch checks, even if the
        // type 2 path returns false afterwards.
        ClientFrameworkReport.reportModule(17);
        ClientFrameworkReport.reportStat(4);

        if (type == 2) {
            // Type 2 opens the tips page with params.url on the top activity instead of
            // MessageCenterActivity; null params returns false before that happens.
            if (params == null) {
                return false;
            }

            String url = params.getString("url");
            AiAssistantLogic.getInstance().openTipsPage(BaseActivity.getTopActivity(), url);
            User user = AccountManager2.getInstance().getNowUser();
            // Without a current user, the tips page is already open, but false is returned and no
            // read ack is sent.
            if (user == null) {
                return false;
            }

            if (DynamicQuickFilterLogic.getInstance().isValid()) {
                // The read ack for id 22 is sent only while the dynamic filter is valid.
                AppCenterLogic.getInstance().sendAppCenterReadAck(user.imid, 22L, user.getCorpId(), EappDao.getInstance().getLuById(22L));
            }
        } else {
            Intent intent = new Intent(context, MessageCenterActivity.class);
            intent.putExtra("fragment_type", type);

            // A non-Activity context, such as the application context, needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
        }

        return true;
    }

    /**
     * Collects the current user id and the stored filter switches, then opens the message filter
     * settings page through FlutterPageLauncher; returns false only when the quick-filter toggle
     * is off.
     */
    public boolean openMessageFilterSetting(@NonNull Context context) {
        if (!SettingsToggles.isQuickFilterMsgEnabled()) {
            return false;
        }

        String userId = String.valueOf(AccountManager2.getInstance().getUserIdValue());
        String allSwitch = MCSettingLogic.getSettings().get("special.msg.switcher");
        String atSwitch = MCSettingLogic.getSettings().get("special.msg.at.switcher");
        String followSwitch = MCSettingLogic.getSettings().get("special.msg.follow.switcher");
        // Stays null unless the dynamic quick filter is enabled.
        String aiChatSwitch = null;

        if (DynamicQuickFilterLogic.getInstance().isEnabled()) {
            aiChatSwitch = MCSettingLogic.getSettings().get("special.msg.aichat.switcher");

            // The overall switch is sent as "0" when every sub-switch is "0": at and follow, plus
            // AI chat while the dynamic filter is enabled. For example, at=0, follow=0, aichat=1
            // keeps allSwitch as stored.
            if ("0".equalsIgnoreCase(atSwitch) && "0".equalsIgnoreCase(followSwitch) &&
                    "0".equalsIgnoreCase(aiChatSwitch)) {
                allSwitch = "0";
            }
        } else {
            if ("0".equalsIgnoreCase(atSwitch) && "0".equalsIgnoreCase(followSwitch)) {
                allSwitch = "0";
            }
        }

        // "1" means MainActivity is on top; "2" means any other top activity, or none.
        String fromPresentation = (BaseActivity.getTopActivity() instanceof MainActivity) ? "1" : "2";
        FlutterPageLauncher.openMessageFilterSettingPage(context, userId, allSwitch, atSwitch, followSwitch,
                aiChatSwitch, fromPresentation);
        return true;
    }

    /**
     * Handles fixed target names directly and resolves every other name through PAGE_MAPPING.
     * apiRoute is read from params.tag only for MeetingARSetting and for mapped targets, and it
     * stays empty when params is null.
     */
    public boolean routePage(@NonNull Context context, @NonNull String target,
                             JSONObject params) {
        String apiRoute = "";
        switch (target) {
            case "WrapperView":
                // Both of these cases ignore the context argument and use the application context.
                HiSapiManager.getInstance().gotoDoubleListUserPage(HiApplication.context);
                return true;
            case "SSLovebirds":
                HiSapiManager.getInstance().gotoDoubleListThirdPage(HiApplication.context);
                return true;
            case "AtMsgFilterView":
                // The message-center targets map to types 1 (at), 4 (follow) and 2 (AI chat) in
                // openMessageCenter.
                return openMessageCenter(context, 1, params);
            case "FollowMsgFilterView":
                return openMessageCenter(context, 4, params);
            case "AiChatPage":
                return openMessageCenter(context, 2, params);
            case "BindDeviceView":
                openDeviceList(context);
                return true;
            case "PASSAccountCenterView":
                return openAccountCenter(context);
            case "OpenCalendar": {
                // The schedule page URL is built from the server prefix plus fixed query flags.
                HiAppActivity.launchHiAppActivity(context,
                        ServerUrls.getInstance().infoflowPrefixUrl + "workflow/mobile/schedule/view?" +
                                "hi_webcore=0&hi_schedule_entrance=1&hi_navi_style=2", true);
                return true;
            }
            case "CreateGroup": {
                startCreateGroup(context);
                return true;
            }
            case "UpdateLogView": {
                HiAppActivity.launchHiAppActivity(context, PreferenceUtil.getUpdateLogUrl(), true);
                return true;
            }
            case "MeetingARSetting": {
                if (params != null) {
                    apiRoute = params.getString("tag");
                }
                return FVideoIntentLogic.startArSettingActivity(context, target, apiRoute);
            }

            default:
                // An unknown target falls back to the loaded mapping. For example, an entry X ->
                // a.b.XActivity leads openPage to receive that class path with X as pageType. A
                // target with no mapping returns false.
                String pageRaw = PAGE_MAPPING.get(target);
                if (pageRaw != null && !TextUtils.isEmpty(pageRaw)) {
                    if (params != null) {
                        apiRoute = params.getString("tag");
                    }
                    return openPage(context, pageRaw, target, apiRoute);
                }
        }
        return false;
    }

    /**
     * 闪动后自然过渡
     */
    public void highlightView(View view, String color) {
        // Sets a light blue background at once, then after 2000 ms animates it to color.
        // ArgbEvaluator blends each channel instead of interpolating the packed int. An
        // unparseable color makes Color.parseColor throw IllegalArgumentException after the base
        // color has already been set.
        int colorBase = Color.parseColor("#E6F2FF");
        view.setBackgroundColor(colorBase);
        ValueAnimator bgColorAnim = ObjectAnimator.ofInt(view, "backgroundColor",
                colorBase, Color.parseColor(color));
        bgColorAnim.setStartDelay(2000);
        bgColorAnim.setEvaluator(new ArgbEvaluator());
        bgColorAnim.start();
    }

    public void openDeviceList(Context context) {
        // Checks the binding status asynchronously. Status 1 opens the bound-device list in the
        // web container, status 0 opens the corp auth page, and any other status does nothing. A
        // failure shows a toast.
        SecurityAndPrivacyLogic.getInstance().checkBindStatus(new SecurityAndPrivacyLogic.BindStatusCallback() {
            @Override
            public void onSuccess(int status) {
                if (status == 1) {
                    // The extras set up the web container as a root page with a title from
                    // resources, no menu and shelve_able false.
                    Intent intent = new Intent(context, HiAppActivity.class);
                    intent.putExtra("hi_app_url", ServerUrls.getInstance().eappBindListUrl);
                    intent.putExtra("hiAppKey", "-1");
                    intent.putExtra("is_root", true);
                    intent.putExtra("title", context.getString(R.string.devices_list));
                    intent.putExtra("type", 0);
                    intent.putExtra("show_menu", false);
                    intent.putExtra("shelve_able", false);
                    context.startActivity(intent);
                } else if (status == 0) {
                    CorpLogic.getInstance().gotoAuthPageFromContext(context);
                    return;
                }
            }

            @Override
            public void onFail() {
                // The toast is posted through runOnUIThread rather than shown directly, while
                // onSuccess starts activities without such a step.
                HiApplication.getInstance().runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        showFailToast();
                    }
                });
            }

            private void showFailToast() {
                Toast.makeText(HiApplication.context, R.string.fail_to_get_bound_state, Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Passes straight through to VipTopTypeSettingsActivity.invoke.
     */
    public void openVipTopTypeSettings(@NonNull Context context) {
        VipTopTypeSettingsActivity.invoke(context);
    }
}
