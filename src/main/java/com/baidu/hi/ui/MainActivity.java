package com.baidu.hi.ui;

import ae.DoubleClickListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import account2.AccountManager2;
import account2.NotificationsLogic;
import account2.UsersDBUtil;
import monitor.ActivityMonitor;
import app.banner.OpBannerEntity;
import app.banner.SysBannerLogic;
import app.bot.AiMessageLogic;
import app.bot.BotLogic;
import app.db.BaseDao;
import eapp.db.EappDao;
import app.entity.EappDetail;
import app.events2.EventBus2;
import app.events2.ParamHandler;
import app.store.ExpressionLogic;
import app.messaging.VoiceUtils;
import app.conversation.ConversationView;
import app.conversation.EditableView;
import app.conversation.ScrollStateListener;
import app.conversation.UrlResultPage;
import app.mainnav.MainNaviView;
import app.mainnav.MainNavigatorDelegateImpl;
import app.main.DebugConfigCallback;
import app.main.DebugSnackbarPresenter;
import app.main.MainActivityDialogPresenter;
import app.main.WebFragmentPreloader;
import memory.MemoryMonitor;
import app.chat.overlay.TitleBarListener;
import op.banner.OpBannerLogic;
import app.permission.EmptyPermissionCallback;
import app.permission.PermissionDialogParam;
import app.permission.PermissionUtil;
import app.search2.SearchBarHelper;
import events.SearchScrollEvent;
import ui.NavigatorTabEntity;
import voip.VoipUnreadLogic;
import webinput.VoiceInputController;
import webinput.WebViewVoiceInputImpl;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.ContactActivity;
import com.baidu.hi.activities.GlobalSearchEappActivity;
import com.baidu.hi.activities.Login;
import com.baidu.hi.activities.NavibarForwardListener;
import com.baidu.hi.activities.PadBlankActivity;
import com.baidu.hi.activities.Setting;
import com.baidu.hi.adapter.MainTabPagerAdapter;
import com.baidu.hi.bean.event.PostNotificationEvent;
import com.baidu.hi.beep.logic.BeepLogic;
import com.baidu.hi.cache.IntKeyEntityCache;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.entity.json.EappExtensionEntity;
import com.baidu.hi.eapp.event.AuthedChangeEvent;
import com.baidu.hi.eapp.event.GetEappFinishEvent;
import com.baidu.hi.eapp.event.UpdateUnreadCountEvent;
import com.baidu.hi.eapp.logic.AppCenterLogic;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.eapp.logreport.EappReport;
import com.baidu.hi.eapp.view.AllEappActivity;
import com.baidu.hi.entity.AiAssistantInfo;
import com.baidu.hi.entity.User;
import com.baidu.hi.flutter.aiclient.otto.EngineReadyOtto;
import com.baidu.hi.flutter.base.FinishFlutterActivityEvent;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.logic.AiAssistantLogic;
import com.baidu.hi.logic.ConversationStatusUpdateLogic;
import com.baidu.hi.logic.CookieLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.FloatingCallLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GpsInfoflowReporter;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.logic.PassportLoginHelper;
import com.baidu.hi.logic.PersonalActiveCenterLogic;
import com.baidu.hi.logic.PopWindowLogic;
import com.baidu.hi.logic.PopupMenuLogic;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.logic.ShareToOtherPlatformLogic;
import com.baidu.hi.logic.WorkStateLogic;
import com.baidu.hi.logic.webres.event.ResourceRefreshEvent;
import com.baidu.hi.multitask.MultiTaskManager;
import com.baidu.hi.provider.ContactAndTroopProvider;
import com.baidu.hi.receiver.HiPluginEventReceiver;
import com.baidu.hi.search.activity.GlobalSearchActivity;
import com.baidu.hi.search.flutterchannel.FlutterSearchChannel2;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.ui.dynamicmenu.NavigatorRecyclerView;
import com.baidu.hi.ui.dynamicmenu.bean.MainMenuBean;
import com.baidu.hi.ui.dynamicmenu.common.NaviConstant;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.DebugSetConfig;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.PadFoldUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ClientFrameworkReport;
import com.baidu.hi.utils.report.MemoryReport;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.ConferenceListeners;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.record.CyleZaActivity;
import com.baidu.hi.voice.record.report.RecordReportEntity;
import com.baidu.hi.voice.utils.HideCallBarOttoEvent;
import com.baidu.hi.voice.widget.SlidingUpPanelLayout;
import com.baidu.hi.webapp.msg.MsgChannel;
import com.baidu.hi.widget.HiActionBar;
import com.baidu.hi.widget.MessageNotifier;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;

import org.json.JSONObject;

/**
 *主Activity
 *handle以下事件
 *1.后退按钮
 *2.修改密码
 *3.登录成功
 */
public class MainActivity extends BaseActivity implements NavibarForwardListener.NavibarForwardCallback,
        ConversationStatusUpdateLogic.ConversationStatusView, MsgChannel.MessageListener,
        MainNaviView.ViewCallback, EappFragment.EappTabListener,
        ConversationListFragment.ConversationTabListener, WebFragment.WebTabListener,
        ConferenceListeners.CallChangeListener, ConferenceListeners.MemberPresenceListener {

    private static final String TAG = "MainActivity";
    public static final String SHOULD_REAL_NAME = "should_real_name";
    private static final String FINISH_SELF = "finish_self";
    private static final String KICKOUT_REASON = "reason";
    private static final String KICKOUT_BY_PLATFORM = "platform";

    private final MainActivityDialogPresenter dialogPresenter = new MainActivityDialogPresenter(this);

    private final DebugConfigCallback mainActivityPresenter = new DebugSnackbarPresenter(this);

    private final VoiceInputController hiWebVoiceInput = new WebViewVoiceInputImpl();

    private static final int TOKEN_EAPP_UNREAD = 1000;

    //当前是否处于EAPP编辑状态
    public boolean isEappInEdit = false;
    //更新VOIP状态bar的时间
    public long lastUpdateVoipBarStatusTime;
    //更新VOIP状态bar的时间
    public long lastCurrentSetBarQueryConfTime;
    public ViewPager2 mTabPager;
    public HiActionBar actionBar;
    private final Handler mUIHandler = new UiHandler(this);

    public View navigationSeparateLine;
    public NavigatorRecyclerView bottomNavigation;
    public FrameLayout bottomNavigationMorePanel;
    public SlidingUpPanelLayout slidingUpPanelLayout;
    public MainNaviView navigatorDelegate;
    public SearchBarHelper searchBarHelper;

    private final View.OnClickListener searchClickListener = (view) -> {
        if (NaviConstant.isMessageKey("message") || NaviConstant.isMessageKey("contacts")) {
            dismissMainGuide();
            if (FlutterSearchChannel2.getInstance().isBothSearchEnabled()) {
                FlutterPageLauncher.openGlobalSearchPage(this, 0);
            } else {
                GlobalSearchActivity.launch(this);
            }
        } else if (NaviConstant.isMessageKey("innerapp")) {
            if (isEappInEdit) {
                final EappReport eappReport = new EappReport(16);
                ReportManager.getInstance().saveLog(eappReport);
                onBackPressed();
            } else {
                final EappReport eappReport = new EappReport(8, 1);
                ReportManager.getInstance().saveLog(eappReport);
                cleanStartActivity(new Intent(this, GlobalSearchEappActivity.class));
            }
        }
    };
    private final View.OnClickListener callButtonClickListener = (view) -> {
        dismissMainGuide();
        VoiceUtils.showFloatNoticeDialog(this, () -> {
            RecordReportEntity logReportEntity = new RecordReportEntity();
            logReportEntity.setEntry(3);
            BusinessReport.reportVoipRecords(logReportEntity);
            ClientFrameworkReport.reportModule(8);
            Intent intent = new Intent(this, CyleZaActivity.class);
            startActivity(intent);
        });
    };

    private final View.OnClickListener contactButtonClickListener = (view) -> {
        dismissMainGuide();
        ClientFrameworkReport.reportModule(7);
        Intent contactIntent = new Intent(this, ContactActivity.class);
        startActivity(contactIntent);
    };

    private final View.OnLongClickListener callButtonLongClickListener = (view) -> {
        if (SettingLogic.getInstance().isAlwaysOff()) {
            final SparseArray<List<String>> ips = new SparseArray<>();
            final List<String> cmcc = new ArrayList<>();//移动
            cmcc.add("203.0.113.1");
            cmcc.add("203.0.113.2");
            ips.put(0, cmcc);
            final List<String> cucc = new ArrayList<>();//联通
            cucc.add("203.0.113.3");
            cucc.add("203.0.113.4");
            ips.put(1, cucc);
            final List<String> ctcc = new ArrayList<>();//电信
            ctcc.add("203.0.113.5");
            ctcc.add("203.0.113.6");
            ips.put(2, ctcc);
            String[] menu = new String[]{
                    "CM 移动\n" +
                            " login:" + ips.get(0).get(0) +
                            "\n" + "voip:" + ips.get(0).get(1),
                    "CU 联通\n" +
                            " login:" + ips.get(1).get(0) +
                            "\n" + "voip:" + ips.get(1).get(1),
                    "CT 电信\n" +
                            " login:" + ips.get(2).get(0) +
                            "\n" + "voip:" + ips.get(2).get(1),
                    "删除灰度配置"};
            DialogLogic.getInstance().showSimpleListDialog(this, "灰度环境切换",
                    menu, (parent, view1, position, id) -> {
                        if (position == 0) {
                            PermissionUtil.PermissionRequestImpl.of(this)
                                    .storage()
                                    .setCallback(new EmptyPermissionCallback() {
                                        @Override
                                        public void onPermissionGranted(int requestCode, List<String> permissions, Object[] args) {
                                            Utils.showErrorToastRes(DebugSetConfig.getInstance()
                                                    .saveServerConfigWithVoip(ips.get(0).get(0), "80",
                                                            ips.get(0).get(1), "9000") ? R.string.debug_config_connect_set_success
                                                    : R.string.debug_config_connect_set_failed);
                                        }

                                    })
                                    .setDialogParam(PermissionDialogParam.forStorage(HiApplication.context,
                                            getString(R.string.custom_dialog_function_select_files)))
                                    .setMainThread(true)
                                    .check2();
                        } else if (position == 1) {
                            PermissionUtil.PermissionRequestImpl.of(this)
                                    .storage()
                                    .setCallback(new EmptyPermissionCallback() {
                                        @Override
                                        public void onPermissionGranted(int requestCode, List<String> permissions, Object[] args) {
                                            Utils.showErrorToastRes(DebugSetConfig.getInstance()
                                                    .saveServerConfigWithVoip(ips.get(1).get(0), "80",
                                                            ips.get(1).get(1), "9000") ? R.string.debug_config_connect_set_success
                                                    : R.string.debug_config_connect_set_failed);
                                        }

                                    })
                                    .setDialogParam(PermissionDialogParam.forStorage(HiApplication.context,
                                            getString(R.string.custom_dialog_function_select_files)))
                                    .setMainThread(true)
                                    .check2();
                        } else if (position == 2) {
                            PermissionUtil.PermissionRequestImpl.of(this)
                                    .storage()
                                    .setCallback(new EmptyPermissionCallback() {
                                        @Override
                                        public void onPermissionGranted(int requestCode, List<String> permissions, Object[] args) {
                                            Utils.showErrorToastRes(DebugSetConfig.getInstance()
                                                    .saveServerConfigWithVoip(ips.get(2).get(0), "80",
                                                            ips.get(2).get(1), "9000") ? R.string.debug_config_connect_set_success
                                                    : R.string.debug_config_connect_set_failed);
                                        }

                                    })
                                    .setDialogParam(PermissionDialogParam.forStorage(HiApplication.context,
                                            getString(R.string.custom_dialog_function_select_files)))
                                    .setMainThread(true)
                                    .check2();
                        } else if (position == 3) {
                            DebugSetConfig.getInstance().deleteConfigFile();
                            Utils.showErrorToastRes(R.string.debug_config_snackhbar_action_toast);
                        }
                    }, true);
        }
        return false;
    };
    public MainTabPagerAdapter mTabPagerAdapter;
    private final PageChangeListener mTabPagerListener = new PageChangeListener();
    private Animation fadeInAnimation;
    private String reportVisualizationUrl;
    public final Map<String, ScrollStateListener> mainTabFragCallbackList = new HashMap<>();
    private final NavibarForwardListener newStyleNavibarForwardListener =
            new NavibarForwardListener(this, R.id.main_frame, NotificationsLogic.actionBarKey("message"));
    private final NavibarForwardListener contactPanelNavibarForwardListener =
            new NavibarForwardListener(this, 61, R.id.main_frame, NotificationsLogic.actionBarKey("contacts"));
    private final NavibarForwardListener eappPanelNavibarForwardListener =
            new NavibarForwardListener(this, 51, R.id.main_frame, NotificationsLogic.actionBarKey("innerapp"));

    private static final String SAVED_COMPONENTS_KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key";
    private static final String BUNDLE_FRAGMENTS_KEY = "android:support:fragments";

    private ScheduledFuture<?> getEappFinishTask;

    public ViewGroup perspectiveLayout;
    public DrawerLayout drawerLayout;

    private QueryHandler qHandler;

    private void decodeActionFormIntent() {
        // decode data
        try {
            if (getIntent().hasExtra("todo_alert_message")) {
                TaskLogic.ToDoDialogCache.clearEntries();
                ArrayList dataList = IntentUtil.readParcelableListExtra(this, "todo_alert_message");
                if (dataList != null) {
                    dialogPresenter.showToDoDialog(dataList);
                }
            }
        } catch (Exception ex) {
            LogUtil.w(TAG, "decodeActionFormIntent", ex);
        }
    }

    public static void dismissMainGuide() {
        if ("message".equals(NaviConstant.DEFAULT_MESSAGE_KEY)) {
            PreferenceUtil.setMainGuideEnabled(false);
        }
        PopWindowLogic.getInstance().clearItemClickListener();
        PopWindowLogic.getInstance().dismissCurrentPopWindow();
    }

    @Nullable
    private ConversationView getConversationCallback() {
        ScrollStateListener listener = mainTabFragCallbackList.get("message");
        if (listener instanceof ConversationView) {
            return (ConversationView) listener;
        }
        return null;
    }

    /**
     * 被踢导致退出登录. 对应IM协议退出登录代码
     *
     * @param reason 退出原因代码
     * @return R.string.xxx
     */
    private int getKickoutTipResId(String reason) {
        int rtn = R.string.dialog_msg_kickout;
        try {
            switch (Integer.parseInt(reason)) {
                case 4:
                case 5:
                case 6:
                case 11:
                    rtn = R.string.dialog_msg_kickout_account_forbidden;
                    break;
                case 50:
                    rtn = R.string.dialog_msg_kickout_invalid_token;
                    break;
                case 51:
                    rtn = R.string.dialog_msg_kickout_password_changed;
                    break;
                case 53:
                    rtn = R.string.dialog_msg_kickout_account_cancel;
                    break;
            }
        } catch (NumberFormatException e) {
            LogUtil.e(TAG, "", e);
        }
        return rtn;
    }

    /**
     * 将指定应用的新消息标记为已读
     */
    private void handAppReadMsg(long appagentid) {
        EappLogic.getInstance().loadEappForDetail(appagentid, new EappLogic.EappLoadCallback() {
            @Override
            public void onSuccess(EappDetail entity) {
                boolean hasNew = entity.isHasNew();
                int position = entity.getPosition();
                LogUtil.d("MsgChannel", "handAppReadMsg->" + entity);
                if (hasNew || position > 0) {
                    entity.setPosition(0);
                    entity.setHasNew(false);
                    EappLogic.getInstance().setCommonEappAsync(entity, (result) -> onReadResult(appagentid, position, entity, result));
                }
            }

            @Override
            public void onFail() {
                LogUtil.w("MsgChannel", "handAppReadMsg::can't find eapp");
            }

            private void onReadResult(long appagentid, int position, EappDetail entity, boolean result) {
                if (!result) {
                    return;
                }
                String menuKey = CorpLogic.getInstance().getMenuKey(appagentid);
                if (menuKey != null && !TextUtils.isEmpty(menuKey)) {
                    EappLogic.getInstance().sendUnreadMainMsg(menuKey);
                }
                if (position > 0) {
                    //通知中心，应用小红点
                    AppCenterLogic.getInstance().sendAppCenterReadAck(AccountManager2.getInstance().getUserIdValue(), entity.getAgentId(),
                            entity.getCreateTime(), entity.getLastOpenTime());
                }
            }
        });
    }

    /**
     * 隐藏底部的导航栏
     */
    private void hideBottonNavigation() {
        if (NaviConstant.isMessageKey("innerapp")) {
            this.bottomNavigation.setVisibility(View.GONE);
            this.actionBar.setBackTitle(this.actionBar.getContext().getResources().getString(R.string.cancel));
            this.actionBar.setForwardTitle(this.actionBar.getContext().getResources().getString(R.string.ok));
            this.actionBar.setForwardVisibility(View.VISIBLE);
            this.actionBar.setTitle(this.getResources().getString(R.string.tab_eapp_manage));
            this.isEappInEdit = true;
        }
    }

    private void onMalData() {
        LogUtil.e(TAG, "onMalData");
        long delay = 0;
        if (InCallPresenter.getInstance().getCall() != null) {
            InCallPresenter.getInstance().endCall(1, true, false, true);
            delay = 500;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                LoginLogic.getInstance().doLogout(false);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
            final FinishFlutterActivityEvent finishEvent = new FinishFlutterActivityEvent();
            HiApplication.getInstance().ottoEventPost(finishEvent);
            BaseActivity.closeApplicationExceptSelfData();
            AccountManager2.getInstance().markLoggedOut();
            scaleOutStartActivity(new Intent(MainActivity.this, Login.class));
            cleanFinish();
        }, delay);
    }

    /**
     * 注册LiferCycle监听，用于在APP退到后台时，做一些清理工作
     */
    private ActivityMonitor.ForegroundCallback mLifeCycleListener;

    private void registerLifeCycleListener() {
        if (mLifeCycleListener == null) {
            mLifeCycleListener = new ActivityMonitor.ForegroundCallback() {
                @Override
                public void onBackground() {
                    CookieLogic.getInstance().stopHiSignRefresher();
                    MemoryMonitor.getInstance(MainActivity.this).stop(mUIHandler);
                }

                @Override
                public void onForeground() {
                    CookieLogic.getInstance().startHiSignRefresher();
                    startMemoryMonitor();
                }
            };
            CookieLogic.getInstance().startHiSignRefresher();

            ActivityMonitor.getInstance().addForegroundCallback(mLifeCycleListener);
        }
    }

    private HiPluginEventReceiver mReceiver;

    private void registerReceiver() {
        if (mReceiver == null) {
            mReceiver = new HiPluginEventReceiver();
        }
        HiApplication.getInstance().ottoEventRegister(mReceiver);
    }

    private void resumeVoipBar() {
        ConversationView view = getConversationCallback();
        long currTime = System.currentTimeMillis();
        if (view != null && currTime - lastUpdateVoipBarStatusTime > 1000) {//防止多次触发
            lastUpdateVoipBarStatusTime = currTime;
            view.updateVoipBarStatus();
        }
        boolean showVoipBar = mTabPager != null;
        if (NaviConstant.isMessageKey("message")) {
            // 消息Fragment直接显示voipBar
        } else {
            showVoipBar = showVoipBar
                    && view != null
                    && view.shouldShowVoipBar();
        }
        setVoipBarFragment(showVoipBar);
    }

    private void showAiAssistantTipsRedDot() {
        if (navigatorDelegate == null) {
            LogUtil.e(TAG, "showAiAssistantTipsRedDot navigatorDelegate is null");
            return;
        }
        AiAssistantLogic.getInstance().showTips(this, navigatorDelegate, false);
        AiAssistantLogic.getInstance().updateRedDot(navigatorDelegate);
    }

    /**
     * 显示底部的导航栏
     */
    private void showBottonNavigation() {
        if (NaviConstant.isMessageKey("innerapp")) {
            this.bottomNavigation.setVisibility(View.VISIBLE);
            this.actionBar.setBackImg(R.drawable.global_search_selector);
            this.actionBar.setForwardVisibility(View.GONE);
            this.actionBar.setTitle(this.getResources().getString(R.string.tab_eapp));
            this.isEappInEdit = false;
        }
    }

    private void showDeviceBindHint() {
        LogUtil.d(TAG, "XPLogin::showDeviceBindHint : " + CorpLogic.getInstance().isAuthing());
        //如果当前网络非法，则不显示“设备尚未绑定”的提示
        if (NetworkUtil2.isNetworkActuallyConnected()
                && BaseActivity.getTopActivity() instanceof MainActivity) {
            dialogPresenter.showSecurityAuthDialog();
        }

        ConversationView callback = getConversationCallback();
        if (callback != null && CorpLogic.getInstance().isAuthRequired(false)) {
            callback.showDeviceBindTips();
        }
    }

    private void showKickOutDialog(int platform, String reason) {
        String str = String.valueOf(52);
        final boolean isRM = str.equals(reason);
        LogUtil.w(TAG, "[RN] isRM = " + isRM + ", platform = " + platform + ", reason = " + reason);
        if (isRM) {
            return;
        } else {
            if (PassportLoginHelper.isLoggedIn()) {
                Intent intent = new Intent(HiApplication.context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(FINISH_SELF, true);
                intent.putExtra(KICKOUT_BY_PLATFORM, platform);
                intent.putExtra(KICKOUT_REASON, reason);
                HiApplication.context.startActivity(intent);

                LogUtil.d(TAG, "restart MainActivity to clear wallet activity!");
            } else {
                Intent intent = new Intent(this, Login.class);
                //校验反馈数据，找出被踢下线的平台
                if (platform == -1 || platform == 0) {
                    int msgId = getKickoutTipResId(reason);
                    if (msgId == R.string.dialog_msg_kickout_account_cancel) {
                        PreferenceUtil.setAccountCancelFlag("Login");
                    }
                    intent.putExtra("error", getString(msgId));
                } else {
                    String msg = String.format(getString(R.string.dialog_msg_multipeer_kickout), mainActivityPresenter.platformName(platform));
                    intent.putExtra("multipeer_kickout", msg);
                }
                scaleOutStartActivity(intent);
                finish();
            }
            final FinishFlutterActivityEvent finishEvent = new FinishFlutterActivityEvent();
            HiApplication.getInstance().ottoEventPost(finishEvent);
            BaseActivity.closeApplicationExceptContact();
            LoginLogic.getInstance().doLogout(false);
        }
    }

    /**
     * 输入密码验证框
     * @param resid R.string.ID
     */
    private void showPwdDialog(int resid) {
        if (AccountManager2.getInstance().getNowUser() != null) {
            //用户没有登出的情况
            AccountManager2.getInstance().markLoggedOut();
        }
        DialogLogic.getInstance().showReloginDialog(resid);
    }

    //订阅系统异常程序异常事件
    private void showServerExceptionBar() {
        ConversationView view = getConversationCallback();
        if (view != null) {
            OpBannerEntity bannerEntity = SysBannerLogic.getInstance().getAppropriateBanner();
            if (bannerEntity == null) {
                view.dismissServerExceptionSysBanner();
            } else {
                OpBannerLogic.getInstance().setClosed(false);
                isVoipBarVisible();
                UIEvent.getInstance().sendEmpty(262148);
                view.showServerExceptionSysBanner(bannerEntity);
            }
        }
    }

    private void showVerify() {
        finish();
        BaseActivity.closeApplication();
        Intent intent = new Intent(this, Login.class);
        intent.putExtra("error", getString(R.string.dialog_msg_login_timeout));
        scaleOutStartActivity(intent);
    }

    private void startMemoryMonitor() {
        String string = FeatureGatesLogic.getInstance().getRawValue("mobile_memory_report_interval");
        if (TextUtils.isEmpty(string)) {
            return;
        }
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(string);
        Long time = jsonObject.getLong("report_interval_minutes");
        //time为分钟，此处限定必须大于0
        if (time == null || time <= 0) {
            return;
        }
        MemoryMonitor.getInstance(this).start(time * 60 * 1000L, mUIHandler, (usedMin, usedMax, ram) -> {
            ReportManager reporter = ReportManager.getInstance();
            MemoryReport report = new MemoryReport(usedMin, usedMax, ram);
            reporter.saveLog(report);
        });
    }

    private void unregisterReceiver() {
        if (mReceiver != null) {
            HiApplication.getInstance().ottoEventUnregister(mReceiver);
            mReceiver = null;
        }
    }

    @Subscribe
    public void authChanged(AuthedChangeEvent event) {
        LogUtil.d(TAG, "authChange--->" + (event == null ? "" : event.isAuthed()));
        User user = AccountManager2.getInstance().getNowUser();
        if (event != null && user != null && (user.getCorpId() > 0 && user.isBeepAvailable() || user.getCorpId() == 0)) {
            PreferenceUtil.setDeviceBindHintEnabled(false);
            dialogPresenter.dismissSecurityAuthDialog();
            ConversationView callback = getConversationCallback();
            if (callback != null) {
                callback.dismissDeviceBindTips();
            }
            BotLogic.getInstance().refreshBots();
            AiMessageLogic.getInstance().refreshBotsIfEnabled();
            UIEvent.getInstance().sendEmpty(36885);
            UIEvent.getInstance().sendEmpty(36886);
        } else if (event != null && user != null && user.getCorpId() > 0 && !user.isBeepAvailable()) {
            showDeviceBindHint();
            navigatorDelegate.attachPanel(slidingUpPanelLayout, bottomNavigationMorePanel, getLifecycle(), reportVisualizationUrl);
        }
    }

    @Override
    public boolean changeFragment(String key) {
        return changeFragment(key, false);
    }

    private boolean changeFragment(String key, boolean isFromSchema) {
        if (mTabPager == null
                || mTabPagerAdapter == null) {
            return false;
        }
        if ("more".equals(key)) {
            return false;
        }
        int pos = mTabPagerAdapter.getMenuPosition(key);
        if (pos < 0 || mTabPager.getCurrentItem() == pos) {
            return false;
        }
        ClientFrameworkReport.reportTabClick(key);
        if ("calendar".equalsIgnoreCase(key)) {//点击日程
            BusinessReport.reportCalendar(1);
        }

        LogUtil.w(TAG, "main navigate to pos " + pos);
        mTabPager.setCurrentItem(pos, false);
        if (isFromSchema) {
            BaseActivity.backToMainActivity();
        }
        return true;
    }

    public void configActionBar(String key, boolean shouldAnim) {
        if (this.actionBar == null) {
            return;
        }
        this.actionBar.setVisibility(View.VISIBLE);
        this.actionBar.setBackButtonId(0);
        this.actionBar.setForwardButtonId(0);
        int animationFlag = 0;
        switch (key) {
            case "message"://消息
                this.actionBar.setTitleClickListener(null);
                this.actionBar.setTitleDrawablePadding(0);
                this.actionBar.setTitle(getResources().getString(R.string.app_name));
                this.actionBar.setBackVisibility(View.VISIBLE);
                ConversationStatusUpdateLogic.getInstance().refreshProgressStatus();

                //ActionBar 上中间图标隐藏
                this.actionBar.setCenterMenuVisibility(View.GONE);

                this.actionBar.setForwardVisibility(View.VISIBLE);
                this.actionBar.setForwardTitle(getString(R.string.navibar_forward_blank));
                this.actionBar.setForwardImg(R.drawable.black_add_button_selector);

                this.newStyleNavibarForwardListener.setBadgeView(this.actionBar.getNotificationIcon());
                this.actionBar.setForwardListener(newStyleNavibarForwardListener);

                this.actionBar.setForwardBtn2Visibility(View.VISIBLE);
                this.actionBar.setForward2BtnImg(R.drawable.main_navibar_call_ab);
                //voip
                this.actionBar.getForwardBtn2Txt().setTextColor(getResources().getColor(R.color.L_11, null));
                this.actionBar.setForwardBtn3Visibility(View.VISIBLE);
                this.actionBar.setForward3BtnImg(R.drawable.main_navibar_contact_ab);
                this.actionBar.setForwardBtn3Listener(contactButtonClickListener);
                VoipUnreadLogic.getInstance().clearListeners();
                VoipUnreadLogic.getInstance().addListener(unreadCount -> {
                    if (NaviConstant.isMessageKey("message")) {
                        this.actionBar.getForwardBtn2Txt().post(() -> this.actionBar.setForwardBtn2Num(unreadCount));
                    }
                });
                this.actionBar.setForwardBtn2Num(VoipUnreadLogic.getInstance().getUnreadCount());
                this.actionBar.setForwardBtn2Listener(callButtonClickListener);
                this.actionBar.setForwardBtn2LongListener(callButtonClickListener, callButtonLongClickListener);
                this.actionBar.setBackImg(R.drawable.global_search_selector);
                break;
            case "contacts"://通讯录
                this.actionBar.setBackVisibility(View.VISIBLE);
                this.actionBar.setTitleClickListener(null);
                this.actionBar.setTitleDrawablePadding(0);
                this.actionBar.setTitle(getResources().getString(R.string.tab_address));
                this.actionBar.setProgressBarVisibility(View.GONE);
                //ActionBar 上中间图标隐藏
                this.actionBar.setCenterMenuVisibility(View.GONE);
                this.actionBar.setForwardVisibility(View.VISIBLE);
                this.actionBar.setForwardTitle("");
                this.actionBar.setForwardImg(R.drawable.contact_more_selector);
                this.contactPanelNavibarForwardListener.setBadgeView(this.actionBar.getNotificationIcon());
                this.actionBar.setForwardListener(contactPanelNavibarForwardListener);
                this.actionBar.setForwardBtn2Visibility(View.GONE);
                this.actionBar.setForwardBtn2Listener(null);
                this.actionBar.setForwardBtn2Num(0);
                this.actionBar.setBackImg(R.drawable.global_search_selector);
                this.actionBar.setBackButtonId(R.id.tips_main_contact_left);
                this.actionBar.setNotificationVisibility(PreferenceUtil.getNotificationState(NotificationsLogic.actionBarKey("contacts"))
                        == 1 ? View.VISIBLE : View.GONE);
                break;
            case "innerapp"://应用
                this.actionBar.setTitleClickListener(null);
                this.actionBar.setTitleDrawablePadding(0);
                this.actionBar.setBackVisibility(View.VISIBLE);
                this.actionBar.setProgressBarVisibility(View.GONE);
                //ActionBar 上中间图标隐藏
                this.actionBar.setCenterMenuVisibility(View.GONE);
                this.actionBar.setForwardBtn3Visibility(View.GONE);
                this.actionBar.setForwardBtn3Listener(null);
                if (this.isEappInEdit) {
                    this.actionBar.setBackTitle(this.actionBar.getContext().getResources().getString(R.string.cancel));
                    this.actionBar.setForwardTitle(this.actionBar.getContext().getResources().getString(R.string.ok));
                    this.actionBar.setForwardVisibility(View.VISIBLE);
                    this.actionBar.setTitle(this.getResources().getString(R.string.tab_eapp_manage));
                } else {
                    this.actionBar.setForwardVisibility(View.GONE);
                    this.actionBar.setTitle(this.getResources().getString(R.string.tab_eapp));
                    this.actionBar.setBackImg(R.drawable.global_search_selector);
                    this.actionBar.setForwardTitle("");
                    this.actionBar.setBackButtonId(R.id.tips_main_apps_left);
                    this.actionBar.setForwardButtonId(R.id.tips_main_apps_right);
                }
                this.actionBar.setForwardBtn2Visibility(View.GONE);
                this.actionBar.setForwardBtn2Listener(null);
                this.actionBar.setForwardBtn2Num(0);
                if (CorpLogic.getInstance().isCorpManager()) {
                    this.actionBar.setNotificationVisibility(PreferenceUtil.getNotificationState(NotificationsLogic.actionBarKey("innerapp"))
                            == 1 ? View.VISIBLE : View.GONE);
                } else {
                    this.actionBar.setNotificationVisibility(View.GONE);
                }
                this.eappPanelNavibarForwardListener.setBadgeView(this.actionBar.getNotificationIcon());
                this.actionBar.setForwardListener(eappPanelNavibarForwardListener);
                break;
            default:
                this.actionBar.setForwardBtn2Visibility(View.GONE);
                this.actionBar.setForwardBtn3Visibility(View.GONE);
                this.actionBar.setForwardBtn2Num(0);
                this.actionBar.setForwardBtn3Listener(null);
                this.actionBar.setProgressBarVisibility(View.GONE);
                ScrollStateListener listener = getFragmentCallback(key);
                if (listener instanceof UrlResultPage) {
                    ((UrlResultPage) listener).parseUrl();
                }
                break;
        }
        switch (key) {
            case "message":
            case "contacts":
            case "innerapp":
                boolean isVisible = this.actionBar.isShown() || this.actionBar.getVisibility() == View.VISIBLE;
                this.actionBar.setVisibility(View.VISIBLE);
                if (isVisible) {
                    animationFlag = 1;
                }
                if (animationFlag == 0 && shouldAnim) {
                    this.actionBar.startAnimation(fadeInAnimation);
                }
                break;
            default:
                break;
        }
        if (SettingLogic.getInstance().isDontDisturbActive()) {
            this.actionBar.setCenterIconVisibility(View.VISIBLE);
            this.actionBar.setCenterIconDrawable(R.drawable.dont_disturb_selector);
        } else {
            this.actionBar.setCenterIconVisibility(View.GONE);
        }
        searchBarHelper.updateSearchType(key);
    }

    public void configPanel(String key) {
        switch (key) {
            case "message":
                ConversationStatusUpdateLogic.getInstance().refreshNetworkStatus();
                break;
            case "calendar":
                if (!NetworkUtil2.isNetworkConnected()) {
                    Utils.showErrorToastRes(R.string.no_network);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void enableEappTabNotification(boolean enable) {
        if (navigatorDelegate != null) {
            navigatorDelegate.setMenuCount("innerapp", enable ? View.VISIBLE : View.GONE, -1);
        }
    }

    @Override
    public void finish() {
        super.orignalFinish();
        //同时关闭空白页面
        Activity aSplashActivity = BaseActivity.getActivity(PadBlankActivity.class);
        if (aSplashActivity != null) {
            aSplashActivity.finish();
        }
    }

    @Override
    public int getAppId(String key) {
        final NavigatorTabEntity menuEntity = navigatorDelegate.findMenuItem(key);
        return menuEntity == null ? 0 : menuEntity.getMenuEntity().getAppId();
    }

    public int getExceptionBarStatus() {
        ConversationView view = getConversationCallback();
        return view != null && view.isExceptionBarVisible() ? View.VISIBLE : View.GONE;
    }

    public int getNetworkExceptionBarStatus() {
        ConversationView view = getConversationCallback();
        return view != null && view.isNetworkExceptionBarVisible() ? View.VISIBLE : View.GONE;
    }

    @Override
    public String getTabTitle(String key) {
        if (navigatorDelegate == null) {
            return "";
        }
        final NavigatorTabEntity menuEntity = navigatorDelegate.findMenuItem(key);
        String title = "";
        if (menuEntity != null) {
            title = menuEntity.getTitle();
        }
        return title;
    }

    @Override
    public String getTabUrl(String key) {
        if (navigatorDelegate == null) {
            LogUtil.e(TAG, "navigatorDelegate is null");
            return "";
        }
        final NavigatorTabEntity menuEntity = navigatorDelegate.findMenuItem(key);
        String url = "";
        if (menuEntity != null) {
            return menuEntity.getMenuEntity().getUrl();
        }
        final MainMenuBean mainMenuBean = mTabPagerAdapter.getMainMenuBean(key);
        if (mainMenuBean != null) {
            url = mainMenuBean.getUrl();
        }
        return url;
    }

    public void goToAllEapp(View v) {
        final EappReport eappReport1 = new EappReport(19);
        ReportManager.getInstance().saveLog(eappReport1);
        Intent intent;
        intent = new Intent(this, AllEappActivity.class);
        startActivity(intent);
    }

    @SuppressLint("SetTextI18n")
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                LogUtil.d(TAG, "LOGIN_SUCCESS");
                dialogPresenter.showLowStorageDialog();
                break;
            case 1: {
                if (Setting.sLogout) { //用户主动登出，不进行重新登录
                    break;
                }
                int what;
                if (msg.arg1 == 4) {
                    what = msg.arg2;
                } else if (msg.arg2 != 1) {
                    what = R.string.dialog_msg_psderror_relogin;
                } else {
                    what = R.string.dialog_msg_login_timeout;
                }
                //show reinput password dialog
                showPwdDialog(what);
                break;
            }
            case 8: //被踢的提示
                showKickOutDialog(msg.arg1, (String) msg.obj);
                break;
            case 3:
                showVerify();
                break;
            case 36889:
                LogUtil.d(TAG, "USER_LOGOUT");
                break;
            case 17:
                LogUtil.d(TAG, "NETWORK_EXCEPTION");
                break;
            case 2:
                Utils.showErrorToastRes(R.string.malformat_data_try_again);
                onMalData();
                break;
            case 25:
                Utils.showErrorToastRes(R.string.db_full);
                break;
            case 4117:
                changeFragment((String) msg.obj);
                break;
            case 16386:
                showDeviceBindHint();
                break;
            case 131074:
                if (navigatorDelegate != null) {
                    navigatorDelegate.setSelectedItem((String) msg.obj, msg.arg1);
                }
                break;
            case 131075:
                if (navigatorDelegate != null) {
                    navigatorDelegate.setMenuBadge((String) msg.obj, msg.arg1, msg.arg2);
                }
                break;
            case 131110:
                this.showBottonNavigation();
                break;
            case 131112:
            case 131113:
                onBackPressed();
                break;
            case 131111:
                this.hideBottonNavigation();
                break;
            case 36885: {
                User user = AccountManager2.getInstance().getNowUser();
                if (user != null) {
                    setSelfAvatarImg(user.imid, user.head, actionBar.getSelfAvatar(), actionBar.getSelfAvatarHonor());
                }
                break;
            }
            case 262149:
                showServerExceptionBar();
                break;
            case 16407:
                if (msg.obj != null) {
                    dialogPresenter.showToDoDialog((ArrayList) msg.obj);
                }
                break;
            case 131125:
            case 131126:
                if (msg.getData() == null) {
                    break;
                }
                updateTabMEUINotify(msg.getData());
                break;
            case 4130:
                finish();
                break;
            case 131328:
                if (msg.obj instanceof String) {
                    reportVisualizationUrl = (String) msg.obj;
                }
                navigatorDelegate.attachPanel(slidingUpPanelLayout, bottomNavigationMorePanel, getLifecycle(), reportVisualizationUrl);
                break;
            case 2097275:
                if (!"today_panel".equals((String) msg.obj)) {
                    return;
                }
                navigatorDelegate.attachPanel(slidingUpPanelLayout, bottomNavigationMorePanel, getLifecycle(), null);
                break;
            case 2097273: {
                String assistantName = null;
                AiAssistantInfo assistantInfo = AiAssistantLogic.getInstance().getAiAssistantInfo();
                if (assistantInfo != null) {
                    assistantName = LocaleUtil.isChineseLocale()
                            ? assistantInfo.getHoverTip()
                            : assistantInfo.getHoverTipEn();
                }
                if (assistantName == null) {
                    assistantName = HiApplication.context.getResources().getString(R.string.tab_assistant);
                }
                String inputTips = HiApplication.context.getResources()
                        .getString(R.string.web_voice_input_hearing, assistantName);
                LogUtil.d(TAG, "assistantName " + assistantName + " inputTips" + inputTips);
                hiWebVoiceInput.show(
                        this,
                        true,
                        0,
                        inputTips,
                        "",
                        true
                );
                break;
            }
            case 2097274:
                showAiAssistantTipsRedDot();
                break;
            default:
                LogUtil.d(TAG, "UI_EVENT::unhandled event id : " + msg.what);
                break;
        }
    }

    @Override
    public void initListener(Context context) {
        this.actionBar.setSelfAvatarImgOnClickListener(v -> {
            dismissMainGuide();
            ClientFrameworkReport.reportModule(1);
            drawerLayout.openDrawer(GravityCompat.START);
        });
        this.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {

            @Override
            public void onDrawerOpened(View drawerView) {
                EappDetail eapp = PersonalActiveCenterLogic.getInstance().getActiveEntity();
                if (eapp != null) {
                    HiApplication.getInstance().ottoEventPost(new UpdateUnreadCountEvent(eapp.getAgentId(), eapp.getAgentId(), eapp.getPosition()));
                }
                PreferenceUtil.putInt("flag_personal_center", 0);
                GpsInfoflowReporter.getInstance().personalCenter = true;
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                GpsInfoflowReporter.getInstance().personalCenter = false;
            }
        });

        registerLifeCycleListener();
    }

    @Override
    public void initParam(Context context) {
        this.qHandler = new QueryHandler(context, this);

        Intent intent = getIntent();
        if (CorpLogic.getInstance().isCorpManager()) {
            LogUtil.d(TAG, "superAideOption uri logo= "
                    + (LoginLogic.getInstance().getIntent() == null
                    ? "" : LoginLogic.getInstance().getIntent().toUri(0)));
            MessageNotifier.getInstance().handlePushIntent(context, LoginLogic.getInstance().getIntent());
        }

        if (intent != null) {
            //使用intent中的数据判断真正被踢平台名
            boolean finishSelf = intent.getBooleanExtra(FINISH_SELF, false);
            int platform = intent.getIntExtra(KICKOUT_BY_PLATFORM, -1);
            if (finishSelf) {
                Intent login = new Intent(this, Login.class);

                if (platform == -1 || platform == 0) {
                    login.putExtra("error", getString(R.string.dialog_msg_kickout));
                } else {
                    String msg = String.format(getString(R.string.dialog_msg_multipeer_kickout), mainActivityPresenter.platformName(platform));
                    login.putExtra("multipeer_kickout", msg);
                }
                scaleOutStartActivity(login);
                finish();
                return;
            }
        }
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            user = UsersDBUtil.getInstance().getNowLoginUser();
            if (user != null) {
                AccountManager2.getInstance().setNowUser(user);
            } else {
                LogUtil.e(TAG, "WARNING:no login user.");
            }
        }
        NotificationsLogic.checkUpdateAsync(this);
        decodeActionFormIntent();
    }

    @Override
    public void initView(Context context) {
        drawerLayout = (DrawerLayout) findViewById(R.id.main_frame);
        perspectiveLayout = (ViewGroup) findViewById(R.id.swipe_back_perspective);
        actionBar = (HiActionBar) findViewById(R.id.navibar_layout);
        searchBarHelper = new SearchBarHelper(actionBar);
        actionBar.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onDoubleClick(View v) {
                EventBus2.getInstance().dispatchWithParam("tab_scroll_top", currentMenuKey());
            }
        });
        mTabPager = (ViewPager2) findViewById(R.id.tab_pager);
        mTabPager.setPageTransformer(null);

        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.titlebar_fade_in);

        this.navigationSeparateLine = findViewById(com.baidu.hi.R.id.navigation_line);
        this.navigationSeparateLine.setVisibility(View.VISIBLE);

        this.bottomNavigation = (NavigatorRecyclerView) findViewById(com.baidu.hi.R.id.navigation);
        bottomNavigation.setPadding(0, 0, 0, 0);

        this.bottomNavigationMorePanel =
                (FrameLayout) findViewById(com.baidu.hi.R.id.stub_navi_more_panel);

        this.slidingUpPanelLayout = (SlidingUpPanelLayout) findViewById(R.id.navi_slide_up_panel_layout);
        User user = AccountManager2.getInstance().getNowUser();
        if (user != null) {
            setSelfAvatarImg(user.imid, user.head, this.actionBar.getSelfAvatar(), this.actionBar.getSelfAvatarHonor());
        }

        navigatorDelegate = new MainNavigatorDelegateImpl(this, slidingUpPanelLayout, bottomNavigationMorePanel,
                navigationSeparateLine, getLifecycle());
    }

    @SuppressLint({"WrongConstant", "NotifyDataSetChanged"})
    @UiThread
    @Override
    public void initViewPager(List<MainMenuBean> list, String messageKey) {
        LogUtil.w("MainNavigatorDelegateImpl", "initNavigatorEntity :: 添加Fragment到ViewPager->" + list.toString());
        mTabPagerAdapter = (MainTabPagerAdapter) mTabPager.getAdapter();
        if (mTabPagerAdapter == null) {
            LogUtil.d("MainNavigatorDelegateImpl", "new adapter");
            mTabPagerAdapter = new MainTabPagerAdapter(this);
            mTabPagerAdapter.setMainTabFragments(list);
            mTabPager.setAdapter(mTabPagerAdapter);
        } else {
            LogUtil.d("MainNavigatorDelegateImpl", "notify data changed");
            mTabPagerAdapter.setMainTabFragments(list);
        }
        mTabPager.setOffscreenPageLimit(list.size());
        //ViewPager2不需要保存状态，因为 use FragmentStateAdapter we don't need to store any state;
        // saved state is handled internally.
        mTabPager.setSaveEnabled(false);
        //给ViewPager添加一个监听，
        mTabPager.registerOnPageChangeCallback(mTabPagerListener);
        mTabPager.setUserInputEnabled(false);
        // handle from
        String fromMenuKey = getIntent().getStringExtra("target_menu");
        String targetMenuKey = fromMenuKey != null ? fromMenuKey : messageKey;
        LogUtil.w(TAG, "main navigate to " + targetMenuKey + " from " + NaviConstant.DEFAULT_MESSAGE_KEY);
        changeFragment(targetMenuKey);

        mUIHandler.post(() -> {
            WebFragmentPreloader preloader = new WebFragmentPreloader();
            preloader.initFragments(mTabPagerAdapter);
        });
    }

    public boolean isVoipBarVisible() {
        ConversationView view = getConversationCallback();
        return view != null && view.isVoipBarVisible();
    }

    @Override
    public boolean needAuth(String key) {
        final NavigatorTabEntity menuEntity = navigatorDelegate.findMenuItem(key);
        return menuEntity == null || menuEntity.getMenuEntity().isNeedAuth();
    }

    @Override
    public void onBackPressed() {
        if (navigatorDelegate.isMenuExpanded()) {
            navigatorDelegate.setDragEnabled(false);
            return;
        }
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }
        if (NaviConstant.isMessageKey("innerapp")) {
            ScrollStateListener listener = getFragmentCallback("innerapp");
            if (listener instanceof EditableView) {
                ((EditableView) listener).finishEdit();
            }
        } else {
            //点击后退键时回到桌面
            moveTaskToBack(false);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.d("TestonConfigurationChanged", "config:" + getResources().getConfiguration().toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.i("SplashLogic", "onCreate " + getClass().getName());
        //修复崩溃问题 --begin--
        if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_COMPONENTS_KEY)) {
            Bundle savedState = savedInstanceState.getBundle(SAVED_COMPONENTS_KEY);
            savedState.remove(BUNDLE_FRAGMENTS_KEY);
        }
        //修复崩溃问题 --end--
        setTheme(R.style.androidAppThemes);
        LogUtil.i(TAG, "NOW_USER::AppUpdate::onCreate::");
        super.onCreate(savedInstanceState);
        navigatorDelegate.attachPanel(slidingUpPanelLayout, bottomNavigationMorePanel, getLifecycle(),
                reportVisualizationUrl);
        setSwipeBackEnable(false);
        HiApplication.getInstance().ottoEventRegister(this);
        ConversationStatusUpdateLogic.getInstance().addView(this);

        if (BeepLogic.getInstance().isPullHandled()) {
            BeepLogic.getInstance().pullBeepVerifyAsync();
        }
        onGetEappFinishEvent(null);

        showDebugSetConfigAlarm();
        registerReceiver();

        MsgChannel.registerListener(hashCode() + "message", this);
        dialogPresenter.setSuppressed(false);
        dialogPresenter.checkStartupDialogs();
        dialogPresenter.showLowStorageDialog();
        dialogPresenter.showNextDialog();

        mUIHandler.postDelayed(() -> {
            showDeviceBindHint();
        }, 1000);

        CookieLogic.getInstance().scheduleCookieCleanup();

        //Register some event
        EventBus2.getInstance().addParamHandler(new ParamHandler<SearchScrollEvent>("tab_on_scroll_changed") {
            @Override
            public void handle(SearchScrollEvent param) {
                searchBarHelper.onScrollProgress(param);
            }
        });

        com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
        params.put("type", "");
        // Set window size
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int winHeight = dm.heightPixels;
        int winWidth = dm.widthPixels;
        params.put("windowSize", winWidth + "," + winHeight);
        params.put("listWidth", "");
        params.put("chatSize", "");
        params.put("inputHeight", "");
        SoBigDataReport.reportClickParams("10008.1.10", params);
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy::");
        ConversationStatusUpdateLogic.getInstance().removeView(this);
        super.onDestroy();
        unregisterReceiver();
        HiApplication.getInstance().ottoEventUnregister(this);
        ActivityMonitor.getInstance().removeForegroundCallback(mLifeCycleListener);
        PopupMenuLogic.getInstance().dismissMenu();

        if (getEappFinishTask != null) {
            getEappFinishTask.cancel(true);
        }
        dialogPresenter.destroy();
        LogUtil.i("SplashLogic", "onDestroy " + getClass().getName());
    }

    @Override
    public void onForwardClick() {
        if (this.isEappInEdit) {
            if (NetworkUtil2.isNetworkConnected()) {
                final EappReport eappReport = new EappReport(15);
                ReportManager.getInstance().saveLog(eappReport);
                ScrollStateListener listener = getFragmentCallback("innerapp");
                if (listener instanceof EditableView) {
                    ((EditableView) listener).finishEdit();
                }
            } else {
                Utils.showErrorToastRes(R.string.chat_net_fail);
            }
        } else {
            final EappReport eappReport1 = new EappReport(19);
            ReportManager.getInstance().saveLog(eappReport1);

            Intent intent;
            intent = new Intent(this, AllEappActivity.class);
            startActivity(intent);
        }
    }

    @Subscribe
    public void onGetEappFinishEvent(GetEappFinishEvent event) {
        if (getEappFinishTask != null) {
            getEappFinishTask.cancel(true);
        }
        getEappFinishTask = TaskExecutor.getInstance().schedule(() -> {
            List<EappDetail> eapps = EappDao.getInstance().getEappsByCorp();
            PersonalActiveCenterLogic.getInstance().refreshEntities(eapps);
            ShareToOtherPlatformLogic.getInstance().setEappEntities(eapps);
            EappExtensionEntity pce = PersonalActiveCenterLogic.getInstance().getFirstExtension();
            if (pce != null) {
                Bundle bl = new Bundle();
                bl.putLong("appagentid", pce.getAgentId());
                bl.putString("ext_id", pce.getExtId());
                bl.putBoolean("menu_status_enabled", pce.getMenuEnable());
                bl.putString("menu_status_menu_effect", pce.getMenuEffect());
                bl.putString("menu_status_menu_desc", pce.getMenuDesc());
                updateTabMEUINotify(bl);
                UIEvent.getInstance().sendEmpty(131127);
            }
            PersonalActiveCenterLogic.getInstance().updateTabMeStatus();
            if (NaviConstant.isMessageKey("innerapp")) {
                return;
            }
            Pair<Boolean, Boolean> pairAppVedioNewMark = EappLogic.getInstance()
                    .getAppBadgeState(PersonalActiveCenterLogic.getInstance().getAgentIds());
            LogUtil.d("EappLogic", "check Eapp NewMark:" + (pairAppVedioNewMark != null
                    ? pairAppVedioNewMark.first + "," + pairAppVedioNewMark.second : null) + "; event:" + event);
            if (pairAppVedioNewMark != null) {
                runOnUiThread(() -> {
                    if (pairAppVedioNewMark.first) {
                        enableEappTabNotification(true);
                    } else if (pairAppVedioNewMark.second) {
                        showNewEappTint(true);
                    }
                });
            }
        }, 2000);
    }

    @Subscribe
    public void onGetNotificationEvent(PostNotificationEvent event) {
        LogUtil.d(TAG, "otto_event::onGetNotificationEvent");
        if (event != null && event.appid > 0) {
            int state = PreferenceUtil.getNotificationState(NotificationsLogic.actionBarKey(NaviConstant.DEFAULT_MESSAGE_KEY));
            actionBar.setNotificationVisibility(state == 1 ? View.VISIBLE : View.GONE);
        }
    }

    public void onHttpResponseSuccess(JSONObject response, int status) {
        LogUtil.d(TAG, "onHttpResponseSuccess is called with" + response + ":" + status);
        if (navigatorDelegate != null) {
            navigatorDelegate.sendMenuEvent("other", response, status);
        }
    }

    @Override
    public void onMemberLeaved(Call call, ConferenceMember member) {
        LogUtil.d(TAG, "onMemberLeaved() ");
        updateVoiceCallActiveBar(true);
    }

    @Override
    public void onMemberKeepAlive(Call call, ConferenceMember member) {
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getBooleanExtra(SHOULD_REAL_NAME, false)) {
            return;
        }
        //使用intent中的数据判断真正被踢平台名
        boolean finishSelf = intent.getBooleanExtra(FINISH_SELF, false);
        String reason = intent.getStringExtra(KICKOUT_REASON);
        int platform = intent.getIntExtra(KICKOUT_BY_PLATFORM, -1);
        if (finishSelf) {
            Intent login = new Intent(this, Login.class);

            if (platform == -1 || platform == 0) {
                int msgId = getKickoutTipResId(reason);
                if (msgId == R.string.dialog_msg_kickout_account_cancel) {
                    PreferenceUtil.setAccountCancelFlag("Login");
                }
                login.putExtra("error", getString(msgId));
            } else {
                String msg = String.format(getString(R.string.dialog_msg_multipeer_kickout), mainActivityPresenter.platformName(platform));
                login.putExtra("multipeer_kickout", msg);
            }
            scaleOutStartActivity(login);
            finish();
            return;
        }
        decodeActionFormIntent();
    }

    @Override
    @WorkerThread
    public void onNavigatorViewModelInited() {
        this.qHandler.startQuery(TOKEN_EAPP_UNREAD, null, ContactAndTroopProvider.EAPP_UNREAD_URI,
                null, null, null, null);
    }

    @SuppressLint("Range")
    public void onQueryComplete(int token, Object data, Cursor cursor) {
        TaskExecutor.getInstance().execute(() -> {
            if (cursor == null) {
                return;
            }
            if (token == TOKEN_EAPP_UNREAD) {
                int unreadCount = 0;
                if (cursor.moveToFirst()) {
                    unreadCount = cursor.getInt(cursor.getColumnIndex("SUM ( ea_msg_unread_count )"));
                }
                BaseDao.closeCursor(cursor);
                if (navigatorDelegate != null) {
                    int count = unreadCount > 0 ? View.VISIBLE : View.GONE;
                    runOnUiThread(() -> navigatorDelegate.setMenuCount("innerapp", count, -1));
                }
            }
        });
    }

    @Override
    public void onPause() {
        LogUtil.w(TAG, "onPause::");
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        setCustomizeColor(0, R.bool.statubar_is_light);
        super.onPostCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(0);
        int flag = getWindow().getDecorView().getSystemUiVisibility();
        flag |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        getWindow().getDecorView().setSystemUiVisibility(flag);
        MultiTaskManager.getInstance().loadTaskItems();
        MultiTaskManager.getInstance().reportTaskCleared();

        showAiAssistantTipsRedDot();
    }

    @Subscribe
    public void onResourceRefresh(ResourceRefreshEvent event) {
        if ("app_resources_config".equals(event.uniqueId)) {
            WorkStateLogic.getInstance().loadResourceConfig();
        }
    }

    @Override
    @MainThread
    public void onReceive(String url) {
        LogUtil.d(TAG, "MsgChannel::onReceive->" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        String module = uri.getScheme();
        String event = uri.getHost();
        String strType = uri.getQueryParameter("type");
        int type = -1;
        if (!TextUtils.isEmpty(strType) && (TextUtils.isDigitsOnly(strType))) {
            type = Integer.parseInt(strType);
        }
        LogUtil.d(TAG, "MsgChannel::module->" + module + " event->" + event + " type->" + type);
        if ("unreadmain".equals(event)) {
            String strCount = uri.getQueryParameter("count");
            int unReadCount = 0;
            if (!TextUtils.isEmpty(strCount) && TextUtils.isDigitsOnly(strCount)) {
                unReadCount = Integer.parseInt(strCount);
            }
            LogUtil.d(TAG, "MsgChannel::unread->" + unReadCount);
            if (navigatorDelegate == null) {
                return;
            }
            switch (type) {
                case 1:
                    navigatorDelegate.setMenuBadge(module, 0,
                            unReadCount > 0 ? View.VISIBLE : View.GONE);
                    break;
                case 2:
                    navigatorDelegate.setSelectedItem(module, unReadCount);
                    break;
                case 3:
                    navigatorDelegate.setMenuCount(module, View.GONE,
                            unReadCount <= 0 ? View.GONE : View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else if ("innerapp".equals(module)) {
            if ("unread".equals(event)) {
                if (navigatorDelegate == null) {
                    return;
                }
                switch (type) {
                    case 1:
                        navigatorDelegate.setMenuCount("innerapp", View.VISIBLE, -1);
                        break;
                    case 3:
                        navigatorDelegate.setMenuCount("innerapp", -1, View.VISIBLE);
                        break;
                    default:
                        break;
                }
            } else if ("read".equals(event)) {
                String agentIdStr = uri.getQueryParameter("appagentids");
                String[] agentIdArray = null;
                LogUtil.d("MsgChannel", "agentIdStr->" + agentIdStr);
                if (!TextUtils.isEmpty(agentIdStr)) {
                    agentIdArray = agentIdStr.split(",");
                }
                if (agentIdArray != null && agentIdArray.length > 0) {
                    for (String agentId : agentIdArray) {
                        handAppReadMsg(Long.parseLong(agentId));
                    }
                }
            }
        } else if ("focus".equals(event)) {
            boolean toMain = uri.getBooleanQueryParameter("naviToMain", false);
            changeFragment(module, toMain);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        LogUtil.i(TAG, "onRestart::");
        IntKeyEntityCache.getInstance().clear();
        dialogPresenter.dismissCleanSdcardDialog();
    }

    @Override
    public void onResume() {
        LogUtil.w(TAG, "AppUpdate::onResume::");
        MessageNotifier.getInstance().cancelAllNotifications();
        super.onResume();
        PadFoldUtil.getInstance().setEnabled(false);
        this.configActionBar(NaviConstant.DEFAULT_MESSAGE_KEY, false);
        this.configPanel(NaviConstant.DEFAULT_MESSAGE_KEY);
        if (mTabPager != null) {
            mTabPager.registerOnPageChangeCallback(mTabPagerListener);
        }
        InCallPresenter.getInstance().addCallStateListener(this);
        InCallPresenter.getInstance().addCallLogListener(this);

        updateVoiceCallActiveBar(true);

        ExpressionLogic.getInstance().syncEmotionPackagesAsync();

        resumeVoipBar();

        User user = AccountManager2.getInstance().getNowUser();
        if (user != null && user.isLogin == 2) {
            LoginLogic.getInstance().redirectToLogin(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 不保存Fragment的状态
        if (outState.containsKey(SAVED_COMPONENTS_KEY)) {
            Bundle savedState = outState.getBundle(SAVED_COMPONENTS_KEY);
            savedState.remove(BUNDLE_FRAGMENTS_KEY);
        }
    }

    @Override
    public void onStart() {
        LogUtil.i(TAG, "AppUpdate::onStart::");
        super.onStart();
    }

    @Override
    public void onStateChange(Call call) {
        LogUtil.d(TAG, "onStateChange() " + call.getState());
        Call.State stateType = call.getState();
        if (Call.State.isActiveState(stateType)) {
            updateVoiceCallActiveBar(true);
        } else if (stateType == Call.State.DISCONNECTED) {
            updateVoiceCallActiveBar(false);
        }
    }

    @Override
    public void onStop() {
        LogUtil.i(TAG, "onStop::");
        InCallPresenter.getInstance().removeCallStateListener(this);
        InCallPresenter.getInstance().removeCallLogListener(this);
        super.onStop();
    }

    /**
     * 刷新某一页面
     *
     */
    public void refreshFragment(int pos) {
        if (mTabPagerAdapter == null) {
            return;
        }
        String key = mTabPagerAdapter.getMenuKeyAtPosition(pos);
        switch (key) {
            case "message":
                ConversationView view = getConversationCallback();
                if (view != null) {
                    view.refreshConversationList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置用户头部图标(包括头像和honor标志)
     *
     * @param imid            用户ID
     * @param prevAvatarPath  上次获取的头像
     * @param avatarContainer 头像容器
     * @param honorContainer  honor标志容器
     */
    public void setSelfAvatarImg(long imid, String prevAvatarPath, SimpleDraweeView avatarContainer,
            SimpleDraweeView honorContainer) {
        if (avatarContainer != null) {
            FrescoImageLoader.getInstance().loadDefaultAvatar(prevAvatarPath, imid, avatarContainer);
            RoundingParams param1 = avatarContainer.getHierarchy().getRoundingParams();
            if (param1 != null) {
                param1.setBorder(Color.parseColor("#eef1f4"), 1.0F);
                avatarContainer.getHierarchy().setRoundingParams(param1);
            }
        }

        if (honorContainer != null) {
            String imageUrl = FriendLogic.getInstance().getHonorMd5(imid);
            if (!TextUtils.isEmpty(imageUrl)) {
                honorContainer.setVisibility(View.VISIBLE);
                FrescoImageLoader.getInstance().loadAvatarById(imageUrl, imid,
                        honorContainer);
            } else {
                honorContainer.setVisibility(View.GONE);
            }
        }
    }

    public void setVoipBarFragment(boolean isVisible) {
        long currTime = System.currentTimeMillis();
        if (currTime - lastCurrentSetBarQueryConfTime < 1000) {
            return;
        }
        lastCurrentSetBarQueryConfTime = currTime;
        LogUtil.voipWarning(TAG, "setVoipBarFragment" + isVisible);
        ConversationView view = getConversationCallback();
        if (view != null) {
            view.setVoipBarFragment(isVisible);
        }
    }

    @Override
    @UiThread
    public void showNavigationHover(boolean show, @ColorInt int color) {
        if (bottomNavigation != null) {
            if (show) {
                bottomNavigation.useHover(color);
            } else {
                bottomNavigation.hideHover();
            }
        }
    }

    @Override
    public void showNetworkExceptionBar(boolean dismiss, int type, TitleBarListener barCallback) {
        ConversationView view = getConversationCallback();
        if (view != null) {
            int oldStatus = view.isNetworkExceptionBarVisible() ? View.VISIBLE : View.GONE;
            int newStatus = View.VISIBLE;
            if (!dismiss) {
                view.showNetworkExceptionBar(getWindow().getDecorView(), type, barCallback);
            } else {
                view.dismissNetworkExceptionBar();
                newStatus = View.GONE;
            }
            if (oldStatus != newStatus) {
                UIEvent.getInstance().sendArg1(131121, newStatus);
            }
        }
    }

    @Override
    public void showNewEappTint(boolean status) {
        if (navigatorDelegate != null) {
            navigatorDelegate.setMenuCount("innerapp", -1,
                    status ? View.VISIBLE : View.GONE);
        }
    }

    public void showVoipBar(boolean visible) {
        ConversationView view = getConversationCallback();
        if (view != null) {
            view.setVoipBarContainerVisible(visible);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        boolean shouldAutoCloseDrawer = intent.getBooleanExtra("close_drawer", true);
        if (shouldAutoCloseDrawer && drawerLayout != null) {
            drawerLayout.postDelayed(() -> drawerLayout.closeDrawer(GravityCompat.START, false),
                    400);
        }
    }

    public void updateTabMEUINotify(Bundle bundle) {
        LogUtil.d(TAG, "updateTabMEUINotify:data->" + bundle.toString());
        String menuEffect;
        bundle.getLong("appagentid", -1);
        boolean enabled = bundle.getBoolean("menu_status_enabled", true);
        menuEffect = bundle.getString("menu_status_menu_effect", "");
        if (!enabled) {
            LogUtil.w(TAG, "updateActiveCenterUINotify:!enabled");
            return;
        }
        if (TextUtils.isEmpty(menuEffect)) {
            LogUtil.d(TAG, "menu_effect is null");
            return;
        }

        PersonalActiveCenterLogic.getInstance().playNewEffect(menuEffect, null, (aAgentId, response, status, extension) -> {
            HiApplication.getInstance().runOnUIThread(() -> {
                LogUtil.w(TAG, "---runOnUIThread---onSuccess---");
                onHttpResponseSuccess(response, status);
            });
        });
    }

    @Subscribe
    public void hideCallBar(HideCallBarOttoEvent event) {
        updateVoiceCallActiveBar(false);
    }

    public void updateVoiceCallActiveBar(boolean visible) {
        if (FloatingCallLogic.getInstance().isViewAdded()) {
            visible = false;
        }
        LogUtil.d(TAG, "updateVoiceCallActiveBar");
        ConversationView view = getConversationCallback();
        if (view != null) {
            view.updateVoiceCallActiveBar(visible);
        }
    }

    public static final class QueryHandler extends AsyncQueryHandler {
        public final WeakReference<MainActivity> activityRef;

        public QueryHandler(Context context, MainActivity activity) {
            super(context.getContentResolver());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onQueryComplete(int token, Object cookie, Cursor cursor) {
            if (cursor == null) {
                return;
            }
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.onQueryComplete(token, cookie, cursor);
        }
    }

    @Override
    public Handler initHandler() {
        return this.mUIHandler;
    }

    @Override
    public void networkStatusChange(ConversationStatusUpdateLogic.ConversationStatus conFNetWorkStatus) {

    }

    @Override
    public void setCoverVisibility(int visibility, int cover, String menuTitle) {

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public int getLayoutId() {
        return R.layout.main;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    @Nullable
    public ScrollStateListener getFragmentCallback(String menuKey) {
        return mainTabFragCallbackList.get(menuKey);
    }

    @Override
    public String getActionBarTitle() {
        return getString(R.string.app_name);
    }

    @Override
    public View getProgressBar() {
        return actionBar != null ? actionBar.getProgressBar() : null;
    }

    @Override
    public View.OnClickListener getGlobalSearchBarClickListener() {
        return getSearchClickListener();
    }

    @Override
    public HiActionBar getNativeActionBar() {
        return actionBar;
    }

    public void setFragmentCallback(@NonNull ScrollStateListener fragmentCallback, @NonNull MainMenuBean mainMenuBean) {
        mainTabFragCallbackList.put(mainMenuBean.getKey(), fragmentCallback);
    }

    @Override
    public void checkFling(int direction) {

    }

    @Override
    public String currentMenuKey() {
        return NaviConstant.DEFAULT_MESSAGE_KEY;
    }

    @Override
    public TextView getTextView() {
        return actionBar != null ? actionBar.getTextView() : null;
    }

    @Override
    public NavigatorRecyclerView findNavigator() {
        return bottomNavigation;
    }

    @Override
    public View findSeparateLine() {
        return navigationSeparateLine;
    }

    @Subscribe
    public void onEngineReadyEvent(EngineReadyOtto otto) {
        AiAssistantLogic.getInstance().showTips(this, navigatorDelegate, otto.isUpdate());
    }

    public VoiceInputController getHiWebVoiceInput() {
        return this.hiWebVoiceInput;
    }

    public View.OnClickListener getSearchClickListener() {
        return searchClickListener;
    }

    @Nullable
    public View getSwipeBackPerspective() {
        return perspectiveLayout;
    }

    public class PageChangeListener extends ViewPager2.OnPageChangeCallback {
        @Override
        public void onPageScrolled(int pos, float offset, int offsetPx) {
            //空实现
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            for (ScrollStateListener listener : mainTabFragCallbackList.values()) {
                listener.onViewPagerScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            String key = mTabPagerAdapter.getMenuKeyAtPosition(position);
            NaviConstant.DEFAULT_MESSAGE_KEY = key;
            navigatorDelegate.scrollToMenu(key);
            configActionBar(key, true);
            configPanel(key);
            updateVoiceCallActiveBar(NaviConstant.isMessageKey("message"));
            refreshFragment(position);
            PopWindowLogic.getInstance().clearItemClickListener();
            PopWindowLogic.getInstance().dismissCurrentPopWindow();
        }
    }

    public static class UiHandler extends Handler {
        public final WeakReference<MainActivity> activityRef;

        public UiHandler(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    private void showDebugSetConfigAlarm() {
        mainActivityPresenter.showDebugSnackbar();
    }
}
