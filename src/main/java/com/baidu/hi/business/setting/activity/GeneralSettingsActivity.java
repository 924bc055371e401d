/*
 * Builds the general settings screen and saves each switch change. initView finds every row and
 * switch, hides rows whose feature toggle is off, and sets the initial switch states from stored
 * settings. initListener wires the remaining listeners. initParam loads per-user values, starts
 * the recommendation view model and highlights the row named by the apiRoute intent extra. Every
 * registered switch flip goes through onCheckedChanged to setSwitchData, which picks the setter by
 * view id. Recommendation results arrive through LiveData observers that set the recommendation
 * switch or roll it back, and handler message code 2097257 refreshes the pinned-conversation style
 * label.
 */
package com.baidu.hi.business.setting.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.feature.KnowledgeToggles;
import app.feature.MiscToggles;
import app.feature.SettingsToggles;
import app.messagecenter2.MCSettingLogic;
import app.quickfilter.DynamicQuickFilterLogic;
import app.voice.spil.SpilSdkController;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.business.setting.bean.IndividualRecommendBaseBean;
import com.baidu.hi.business.setting.bean.IndividualRecommendDataBean;
import com.baidu.hi.business.setting.viewmodule.GeneralSettingViewModule;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.User;
import com.baidu.hi.flutter.base.FlutterPageLauncher;
import com.baidu.hi.logic.AiSummaryLogic;
import com.baidu.hi.logic.FeatureGatesLogic;
import com.baidu.hi.logic.SettingLogic;
import com.baidu.hi.logic.TopConversationLogic;
import com.baidu.hi.route.PageRouter;
import com.baidu.hi.route.SettingAPIRouter;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.Switch;

import account2.AccountManager2;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 通用设置页面
 */
public class GeneralSettingsActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, View.OnTouchListener {

    /**
     * Log tag used by every LogUtil call in this class.
     */
    public static final String TAG = "GeneralSettingsActivity";

    private Switch mGeneralSetting;
    private Switch mRecommendSwitch;

    /**
     * Values of the per-user general setting read in initParam; SETTING_DEF is also the default
     * passed to the read and is shown as on, like SETTING_ON.
     */
    public static final int SETTING_DEF = 0;
    public static final int SETTING_ON = 1;
    public static final int SETTING_OFF = 2;
    public static final String GENERAL_SETTINGS_TAG = "general_settings";

    private RelativeLayout mGeneralSettingContainer;

    private RelativeLayout mcSettingContainer;
    private TextView mcSettingStatus;

    /**
     * Created only in initParam, and only when the knowledge square is enabled and the corp allows
     * recommendations; otherwise it stays null, so setSwitchData checks it before use.
     */
    @Nullable
    private GeneralSettingViewModule mViewModule;
    private LinearLayout mRecommendLly;
    /**
     * Help pages opened by the clickable labels built in setRecommendInstruction; the summary page
     * gets a language query added outside the Chinese locale.
     */
    private static final String LINK_RECOMMEND_TERM_URL = "https://help.example/intelligent-recommendation.html";
    private static final String CUSTOM_RECOMMEND_TERM_URL = "https://help.example/knowledge-square.html";
    private static final String COLLECT_SUMMARY_MESSAGE_URL = "https://help.example/note-ai-summary.html";
    private Switch collectSummaryMessageSwitch;
    private Switch mVoIPNetSwitch;
    private LinearLayout llGroupChatTabs;
    private LinearLayout llKnowledgeLink;
    private LinearLayout llCollectSummaryMessage;
    private LinearLayout unreadAiSummary;
    private TextView topConvStatusTv;

    /**
     * Returned from initHandler; it holds the activity only through a weak reference, so a queued
     * message does not keep a closed page in memory.
     */
    private final Handler mUIHandler = new GeneralSettingsHandler(this);

    /**
     * Static, so it has no implicit reference to the outer activity; each message is passed on if
     * the activity is still reachable and dropped otherwise.
     */
    public static class GeneralSettingsHandler extends Handler {
        public final WeakReference<GeneralSettingsActivity> activityRef;

        public GeneralSettingsHandler(GeneralSettingsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            final GeneralSettingsActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    /**
     * 更新置顶会话样式的显示状态
     */
    private void refreshStyleStatus() {
        // Null until initView has found the view; the label reads panel or list depending on
        // isVipTopType.
        if (topConvStatusTv != null) {
            topConvStatusTv.setText(getString(TopConversationLogic.getInstance().isVipTopType() ? R.string.top_conv_setting_switch_panel : R.string.top_conv_setting_switch_list));
        }
    }

    /**
     * LiveData callback with the stored recommendation flag; individual 1 checks the switch and
     * any other value unchecks it.
     */
    private void setRecommendData(final IndividualRecommendDataBean data) {
        if (data == null) {
            return;
        }
        int individual = data.getIndividual();
        LogUtil.d(TAG, " setRecommendData data individual:" + individual);
        // The listener is detached while the state is set, so this programmatic change is not sent
        // back to the server through setSwitchData.
        mRecommendSwitch.setOnCheckedChangeListenerExt(null);
        mRecommendSwitch.setCheckedFast(individual == 1);
        mRecommendSwitch.setOnCheckedChangeListenerExt(this);
    }

    /**
     * Builds three instruction texts, each made of a tips string, a space and the shared
     * instruction label; only the label is clickable, drawn in color C_7 without underline, and
     * opens its own help page.
     */
    private void setRecommendInstruction(Context context) {
        TextView linkRecommendInstruction = findViewById(R.ViewIds.tv_link_recommend_instruction);
        TextView customRecommendInstruction = findViewById(R.ViewIds.tv_custom_recommend_instruction);
        TextView collectSummaryMessageInstruction = findViewById(R.ViewIds.collect_summary_message_instruction);
        SpannableStringBuilder collectMessageSpannableStringBuilder = new SpannableStringBuilder();
        collectMessageSpannableStringBuilder.append(getString(R.string.collect_summary_message_tips)).append(" ");
        // The span starts after the tips and the space, so a 10-character tips string gives
        // startIndex 11 and only the label is clickable.
        int startIndex = collectMessageSpannableStringBuilder.length();
        collectMessageSpannableStringBuilder.append(getString(R.string.knowledge_recommend_instruction));

        ClickableSpan collectMessageClickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.C_7, null));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                // The Chinese locale gets the plain URL; every other locale gets lang=en_US
                // appended.
                Utils.openUrl(context, COLLECT_SUMMARY_MESSAGE_URL + (Locale.CHINA.equals(LocaleUtil.getCurrentLocale()) ? "" : "?lang=en_US"), null);
            }
        };
        collectMessageSpannableStringBuilder.setSpan(collectMessageClickSpan, startIndex, collectMessageSpannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Added after setSpan, so under SPAN_EXCLUSIVE_EXCLUSIVE this zero-width character stays
        // outside the clickable range and the span no longer ends the text.
        collectMessageSpannableStringBuilder.append("\u200B");
        collectSummaryMessageInstruction.setText(collectMessageSpannableStringBuilder);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        collectSummaryMessageInstruction.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder linkSpannableStringBuilder = new SpannableStringBuilder();
        linkSpannableStringBuilder.append(getString(R.string.knowledge_link_recommend_tips)).append(" ");
        startIndex = linkSpannableStringBuilder.length();
        linkSpannableStringBuilder.append(getString(R.string.knowledge_recommend_instruction));
        ClickableSpan knowledgeLinkClickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.C_7, null));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                Utils.openUrl(context, LINK_RECOMMEND_TERM_URL, null);
            }
        };
        linkSpannableStringBuilder.setSpan(knowledgeLinkClickSpan, startIndex, linkSpannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkSpannableStringBuilder.append("\u200B");
        linkRecommendInstruction.setText(linkSpannableStringBuilder);
        linkRecommendInstruction.setMovementMethod(LinkMovementMethod.getInstance());

        SpannableStringBuilder customSpannableStringBuilder = new SpannableStringBuilder();
        customSpannableStringBuilder.append(getString(R.string.knowledge_custom_recommend_tips)).append(" ");
        startIndex = customSpannableStringBuilder.length();
        customSpannableStringBuilder.append(getString(R.string.knowledge_recommend_instruction));
        ClickableSpan customClickSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.C_7, null));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                Utils.openUrl(context, CUSTOM_RECOMMEND_TERM_URL, null);
            }
        };
        customSpannableStringBuilder.setSpan(customClickSpan, startIndex, customSpannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        customSpannableStringBuilder.append("\u200B");
        customRecommendInstruction.setText(customSpannableStringBuilder);
        customRecommendInstruction.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @SuppressLint("NonConstantResourceId")
    private void setSwitchData(View buttonView, boolean isChecked) {
        User user = AccountManager2.getInstance().getCurrentUser();
        switch (buttonView.getId()) {
            case R.ViewIds.general_settings_switch:
                // With no logged-in user the page closes and nothing is saved.
                if (user == null) {
                    finish();
                    return;
                }
                SettingAPIRouter.getInstance().setHomeListImageSaveLocal(isChecked);
                break;
            case R.ViewIds.group_chat_tabs_switch:
                SettingAPIRouter.getInstance().setChatBarStatus(isChecked);
                break;
            case R.ViewIds.knowledge_link_switch:
                SettingAPIRouter.getInstance().setKnowledgeLinkShow(isChecked);
                break;
            case R.ViewIds.knowledge_custom_switch:
                LogUtil.d(TAG, "setSwitchData ::mRecommendSwitch isChecked:" + isChecked);
                // The view model exists only when recommendations are enabled and allowed, so a
                // flip made without it is dropped.
                if (mViewModule == null) {
                    return;
                }
                JSONObject data = new JSONObject();
                data.put("on", isChecked);
                SoBigDataReport.create("10008.1.29")
                        .putString("key", "changeKnowledgePlazaRecommend")
                        .putObject("param", data)
                        .putInt("source", 1)
                        .report();
                // Sends 1 or 0 to the server; the reply arrives on the update LiveData and is
                // handled in updateRecommendState.
                mViewModule.updateRecommendStateData(isChecked ? 1 : 0);
                return;
            case R.ViewIds.collect_summary_message_switch:
                LogUtil.d(TAG, "setSwitchData ::mcollectSwitch isChecked:" + isChecked);
                SettingAPIRouter.getInstance().setAiSummaryMode(isChecked);
                break;
            case R.ViewIds.ai_summary_switch:
                SettingAPIRouter.getInstance().setAiSummaryEnabled(isChecked);
                break;
            case R.ViewIds.voip_net_switch:
                // Stored as 1 or 0 so initParam can restore it, then passed to the voice SDK; the
                // SDK result is only logged and never used to revert the switch.
                PreferenceUtil.setVoipNetSetting(isChecked ? 1 : 0);
                boolean result = SpilSdkController.setVoipNetEnabled(isChecked);
                LogUtil.w(TAG, "setSwitchData ::voip_net_switch isChecked:" + isChecked + "result:" + result);
                break;
            default:
        }
    }

    /**
     * Server reply to a recommendation change. Code 200 keeps the new state, and any other code
     * flips the switch back: if the user turns it on and the reply code is 500, the switch returns
     * to off.
     */
    private void updateRecommendState(IndividualRecommendBaseBean data) {
        LogUtil.d(TAG, " updateRecommendStateData bean code:" + data.getCode() + " msg:" + data.getMsg());
        if (200 == data.getCode()) {
            return;
        }
        // The switch already shows the new state, so inverting it restores the old one; the
        // listener is detached so the rollback is not sent again.
        boolean isChecked = mRecommendSwitch.getChecked();
        mRecommendSwitch.setOnCheckedChangeListenerExt(null);
        mRecommendSwitch.setCheckedFast(!isChecked);
        mRecommendSwitch.setOnCheckedChangeListenerExt(this);
    }

    /**
     * Called by GeneralSettingsHandler; only message code 2097257 is handled, and it refreshes the
     * pinned-style label.
     */
    public void handleMessage(Message msg) {
        if (msg.what == 2097257) {
            refreshStyleStatus();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_general_settings;
    }

    @Override
    public Handler initHandler() {
        return mUIHandler;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every switch registered with this activity as its checked-change listener ends up here.
        setSwitchData(buttonView, isChecked);
    }

    @Override
    public void initView(Context context) {
        // A switch left without a checked-change listener here, such as one in a hidden row,
        // cannot write its setting.
        mGeneralSetting = (Switch) findViewById(R.ViewIds.general_settings_switch);
        Switch linkSwitch = (Switch) findViewById(R.ViewIds.knowledge_link_switch);
        Switch summarySwitch = (Switch) findViewById(R.ViewIds.ai_summary_switch);
        Switch chatTabSwitch = (Switch) findViewById(R.ViewIds.group_chat_tabs_switch);
        llKnowledgeLink = (LinearLayout) findViewById(R.ViewIds.ll_knowledge_link);
        unreadAiSummary = (LinearLayout) findViewById(R.ViewIds.unread_ai_summary);
        llGroupChatTabs = (LinearLayout) findViewById(R.ViewIds.ll_group_chat_tabs);
        mGeneralSettingContainer = (RelativeLayout) findViewById(R.ViewIds.general_settings_container);
        collectSummaryMessageSwitch = (Switch) findViewById(R.ViewIds.collect_summary_message_switch);
        llCollectSummaryMessage = (LinearLayout) findViewById(R.ViewIds.ll_collect_summary_message);
        LinearLayout aiSummary = (LinearLayout) findViewById(R.ViewIds.ll_collect_summary_message);
        // The collect-summary row is shown only when the note AI summary toggle is on, and only
        // then does its switch get its state and listener.
        if (!MiscToggles.isNoteAiSummaryEnabled()) {
            aiSummary.setVisibility(View.GONE);
        } else {
            aiSummary.setVisibility(View.VISIBLE);
            collectSummaryMessageSwitch.setCheckedFast(SettingLogic.getInstance().isCollectSummaryMessage());
            collectSummaryMessageSwitch.setOnCheckedChangeListenerExt(this);
        }
        mVoIPNetSwitch = findViewById(R.ViewIds.voip_net_switch);

        // The knowledge link row is always visible; corp permission decides only whether its
        // switch can be used.
        findViewById(R.ViewIds.ll_knowledge_link).setVisibility(View.VISIBLE);
        // When the corp forbids recommendations the switch is forced off and gets the touch
        // listener, which consumes the press and shows a toast instead of toggling.
        if (!CorpLogic.getInstance().isKnowledgeRecommendAllowed()) {
            linkSwitch.setCheckedFast(false);
            linkSwitch.setOnTouchListener(this);
        } else {
            linkSwitch.setCheckedFast(PreferenceUtil.getKnowledgeLinkSetting() == 1);
            linkSwitch.setOnClickListener(this);
            linkSwitch.setOnCheckedChangeListenerExt(this);
        }

        mRecommendLly = findViewById(R.ViewIds.ll_knowledge_custom_recommend);
        mRecommendSwitch = findViewById(R.ViewIds.knowledge_custom_switch);
        // The recommendation row uses the same permission rule: a forbidden corp gets a locked
        // switch that is off; otherwise the switch starts checked and the view model later sets
        // the stored value.
        if (KnowledgeToggles.isKnowledgeSquareEnabled()) {
            mRecommendLly.setVisibility(View.VISIBLE);
            if (!CorpLogic.getInstance().isKnowledgeRecommendAllowed()) {
                mRecommendSwitch.setChecked(false);
                mRecommendSwitch.setOnTouchListener(this);
            } else {
                mRecommendSwitch.setChecked(true);
                mRecommendSwitch.setOnCheckedChangeListenerExt(this);
            }
        } else {
            mRecommendLly.setVisibility(View.GONE);
        }
        // The unread AI summary row depends on the message_ai_summary feature gate and is seeded
        // from AiSummaryLogic.
        if (FeatureGatesLogic.getInstance().isFeatureEnabled("message_ai_summary")) {
            findViewById(R.ViewIds.unread_ai_summary).setVisibility(View.VISIBLE);
            summarySwitch.setChecked(AiSummaryLogic.getInstance().isUnreadAiSummaryEnabled());
            summarySwitch.setOnCheckedChangeListenerExt(this);
        } else {
            findViewById(R.ViewIds.unread_ai_summary).setVisibility(View.GONE);
        }
        chatTabSwitch.setChecked(SettingLogic.getInstance().isGroupChatTabsEnabled());
        chatTabSwitch.setOnCheckedChangeListenerExt(this);

        mcSettingContainer = (RelativeLayout) this.findViewById(R.ViewIds.mc_setting_container);
        mcSettingStatus = (TextView) this.findViewById(R.ViewIds.mc_setting_status);
        // The quick-filter row is only visible; its status text is filled in onResume.
        mcSettingContainer.setVisibility(SettingsToggles.isQuickFilterMsgEnabled() ? View.VISIBLE : View.GONE);

        setRecommendInstruction(context);

        View topConvSettingContainer = this.findViewById(R.ViewIds.top_conv_setting_container);
        topConvStatusTv = this.findViewById(R.ViewIds.top_conv_setting_status);
        topConvSettingContainer.setOnClickListener(this);
        // Sets the first label; later changes arrive through message 2097257.
        refreshStyleStatus();
    }

    @Override
    public void initListener(Context context) {
        // Needs initView to have run first, because it uses the views found there.
        mGeneralSetting.setOnClickListener(this);
        mGeneralSetting.setOnCheckedChangeListener(this);
        mcSettingContainer.setOnClickListener(this);
        mVoIPNetSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void initParam(Context context) {
        // A logged-in user is required because the general setting is stored per user, keyed by
        // imid.
        final User user = AccountManager2.getInstance().getCurrentUser();
        if (user == null) {
            finish();
            return;
        }
        boolean isGeneralSettingChecked;
        // SETTING_DEF and SETTING_ON both show checked and SETTING_OFF shows unchecked; any other
        // stored value leaves the switch as it is.
        int total = PreferenceUtil.getGeneralSetting(String.valueOf(user.imid), SETTING_DEF);
        if (total == SETTING_DEF) {
            isGeneralSettingChecked = true;
            mGeneralSetting.setChecked(isGeneralSettingChecked);
        } else if (total == SETTING_ON) {
            isGeneralSettingChecked = true;
            mGeneralSetting.setChecked(isGeneralSettingChecked);
        } else if (total == SETTING_OFF) {
            isGeneralSettingChecked = false;
            mGeneralSetting.setChecked(isGeneralSettingChecked);
        }
        mVoIPNetSwitch.setChecked(PreferenceUtil.getVoipNetSetting() == 1);

        // 使用viewModule监听数据
        if (KnowledgeToggles.isKnowledgeSquareEnabled() && CorpLogic.getInstance().isKnowledgeRecommendAllowed()) {
            // Same condition that decides whether mViewModule exists. The observers follow this
            // activity's lifecycle and are attached before the fetch starts.
            mViewModule = new ViewModelProvider(this).get(GeneralSettingViewModule.class);
            mViewModule.getRecommendLiveData().observe(this, data -> setRecommendData(data));
            mViewModule.getUpdateStateLiveData().observe(this, data -> updateRecommendState(data));
            // Starts the fetch whose result reaches setRecommendData.
            mViewModule.getRecommendStateData();
        }

        // 根据 apiRoute 高亮对应的设置项
        String identifier = getIntent().getStringExtra("apiRoute");
        // Without an apiRoute extra no row is highlighted.
        if (TextUtils.isEmpty(identifier)) {
            return;
        }
        // Each known route highlights its row in white; an unknown route does nothing.
        switch (identifier) {
            case "changeChatBarStatus":
                PageRouter.getInstance().highlightView(llGroupChatTabs, "#FFFFFF");
                break;
            case "switchNoteAiSummary":
                PageRouter.getInstance().highlightView(llCollectSummaryMessage, "#FFFFFF");
                break;
            case "changeKnowledgeLinkShowSetting":
                PageRouter.getInstance().highlightView(llKnowledgeLink, "#FFFFFF");
                break;
            case "changeAiSummarySetting":
                PageRouter.getInstance().highlightView(unreadAiSummary, "#FFFFFF");
                break;
            case "changeHomeListImageActionSaveLocal":
                PageRouter.getInstance().highlightView(mGeneralSettingContainer, "#FFFFFF");
                break;
            case "changeKnowledgePlazaRecommend":
                PageRouter.getInstance().highlightView(mRecommendLly, "#FFFFFF");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only these two containers lead anywhere; clicks from other views with this listener are
        // ignored.
        if (v.getId() == R.ViewIds.mc_setting_container) {
            openQuickFilterSettingPage();
        } else if (v.getId() == R.ViewIds.top_conv_setting_container) {
            openTopConvStyleSettingPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Read again on each resume, so changes made on the filter page show up here; only "1"
        // counts as open, and a missing value shows as closed.
        String msgSwitchStatus = MCSettingLogic.getSettings().get("special.msg.switcher");
        mcSettingStatus.setText("1".equals(msgSwitchStatus) ? R.string.already_open : R.string.already_close);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming ACTION_DOWN stops the whole gesture, so a locked switch never toggles; every
        // other action returns false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Utils.showErrorToastRes(R.string.personal_recommend_block);
            return true;
        }
        return false;
    }

    /**
     * Reads the message-center switches and opens the filter page with them. The main switch is
     * sent as "0" when all checked sub-switches are "0": with the dynamic filter off, at=0 and
     * follow=0 give msgSwitch "0" even if "1" is stored. When the dynamic filter is off, the AI
     * chat switch is not checked and is passed as null.
     */
    public void openQuickFilterSettingPage() {
        String uid = String.valueOf(AccountManager2.getInstance().getCurrentImid());
        String msgSwitch = MCSettingLogic.getSettings().get("special.msg.switcher");
        String atMsgSwitch = MCSettingLogic.getSettings().get("special.msg.at.switcher");
        String followMsgSwitch = MCSettingLogic.getSettings().get("special.msg.follow.switcher");
        String aiChatMsgSwitch = null;
        if (DynamicQuickFilterLogic.getInstance().isEnabled()) {
            aiChatMsgSwitch = MCSettingLogic.getSettings().get("special.msg.aichat.switcher");
            if ("0".equalsIgnoreCase(atMsgSwitch)
                    && "0".equalsIgnoreCase(followMsgSwitch)
                    && "0".equalsIgnoreCase(aiChatMsgSwitch)) {
                msgSwitch = "0";  // 所有子开关关闭时，总开关视为关闭
            }
        } else {
            if ("0".equalsIgnoreCase(atMsgSwitch)
                    && "0".equalsIgnoreCase(followMsgSwitch)) {
                msgSwitch = "0";  // 所有子开关关闭时，总开关视为关闭
            }
        }

        FlutterPageLauncher.openMessageFilterSettingPage(this, uid, msgSwitch, atMsgSwitch, followMsgSwitch, aiChatMsgSwitch, "2");
    }

    public void openTopConvStyleSettingPage() {
        VipTopTypeSettingsActivity.invoke(this);
    }
}
