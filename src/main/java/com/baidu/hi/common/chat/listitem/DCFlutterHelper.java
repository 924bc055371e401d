package com.baidu.hi.common.chat.listitem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.OttoEvent;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.adapter.ChatListAdapter.ScrollSpeedListener;
import com.baidu.hi.common.chat.listitem.dcflutter.DCFlutterView;
import com.baidu.hi.syribex.engine.bean.MsgAttachment;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.event.DCEvent;
import com.baidu.hi.syribex.engine.widget.dcview.DCWidget;
import com.baidu.hi.syribex.interactivity.DynamicContentTuple;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.User;
import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.flutter.base.FlutterBaseView;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.jsbridge.module.IJBCallback;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.listener.OpenCloseListener;
import com.baidu.hi.logic.SyriBexHub;
import com.baidu.hi.logic.SyriBexManager;
import com.baidu.hi.logic.GroupMemberSyncManager;
import com.baidu.hi.parser.ArrayItem;
import com.baidu.hi.parser.CustomItem;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.parser.PersonItemNew;
import com.baidu.hi.utils.GroupAtUtil;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ToastUtils;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;

import io.flutter.embedding.android.FlutterTextureView;
import io.flutter.embedding.engine.FlutterEngine;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import syribex.ability.ImageLoader;
import syribex.ability.ImageLoaderUtil;
import syribex.ability.JsBridge2;
import syribex.ability.JsBridgeUtil;
import syribex.ability.ParseUtil;
import account2.AccountManager2;
import business.BusinessEntity;
import ae.LogSink;
import ae.SettingsListener;
import callback.ChatMemberCallback;
import input.UserInputItem;
import app.imaging.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import app.interactivity.InteractivityMsgLogic;
import app.flutter.receiver.SyriBexEventReceiver;
import app.flutter.receiver.SyriBexEventReceiver.ActionResultCallback;
import app.flutter.receiver.SyriBexEventReceiver.SyriBexListener;

/**
 * Serves three roles at once: card host, image and parse provider for the card engine
 * (ImageLoader, JsBridge2), and scroll listener whose speed and state gate content updates.
 */
public class DCFlutterHelper implements ImageLoader, JsBridge2, ScrollSpeedListener {

    public static final String TAG = "FDC::DCFlutterHelper";

    /**
     * Top-level keys of the JSON sent to Flutter. engine_res_path holds
     * SyriBexEngine.buildInResPath for built-in engines and SyriBexEngine.engineResPath otherwise,
     * both in buildParam and in buildCardContent.
     */
    public static final String KEY_ENGINE_RES_PATH = "engine_res_path";
    public static final String KEY_MSG = "msg";
    public static final String KEY_TEMPLATE = "template";
    public static final String KEY_BUSINESS_TYPE = "business_type";
    public static final String KEY_BUSINESS_DATA = "business_data";
    public static final String KEY_NEED_BORDER = "need_border";
    public static final String KEY_DYNAMIC_CONTENT = "dynamic_content";

    /**
     * Keys inside the nested dynamic_content object. buildCardContent chooses between data_load
     * and personal_msg_content_changed from the root XML tag of the personal message contents.
     */
    public static final String KEY_PERSONAL_MSG_CONTENT_CHANGED = "personal_msg_content_changed";
    public static final String KEY_DATA_LOAD = "data_load";
    public static final String KEY_DYNAMIC_CONTENT_CHANGED_NOTIFY = "dynamic_content_changed_notify";

    public static final String KEY_PERSONAL_MSG_CONTENT = "personal_msg_content";

    /**
     * Values of the "action" field that the Flutter side sends; processAction switches on them,
     * and any other value is answered with an empty string.
     */
    public static final String KEY_OPEN_BROWSER = "open_browser";

    public static final String KEY_INTERACT_EVENT = "interact_event";
    public static final String KEY_SHOW_TEXT_SELECTOR = "show_text_selector";
    public static final String KEY_SHOW_TIME_SELECTOR = "show_time_selector";
    public static final String KEY_SHOW_CONTACT_SELECTOR = "show_contact_selector";
    public static final String KEY_CLICK_TEXT_FIELD = "click_text_field";
    public static final String KEY_QUERY_AT_SPAN_PARAMS = "query_at_span_params";
    public static final String KEY_OPEN_AT_TARGET = "open_at_target";
    public static final String KEY_QUERY_SELECTED_RESULT = "query_selected_result";
    /**
     * Routed to reportEvent. Only a report_type equal to KEY_CLICK_EVENT produces a report there.
     */
    @Deprecated
    public static final String KEY_REPORT = "report";
    public static final String KEY_CLICK_EVENT = "click_event";

    /**
     * Holds the chat info object that SyriBexManager.toChatInfo builds from the message, added
     * only by buildCardContent.
     */
    public static final String KEY_CHAT_INFO = "chat_info";
    public static final int SEVEN = 7;
    /**
     * Anchored at the start and non-greedy. Used with DOTALL in validateTemplate, so it matches
     * from an opening engines tag at index 0 up to the first closing engines tag, even across
     * newlines.
     */
    public static final String ENGINES_PATTERN = "^<engines>(.*?)</engines>";
    /**
     * Every constructed helper is added here and stays until releaseAll clears the list. The
     * copy-on-write list lets releaseAll iterate while constructors on other threads add to it.
     */
    public static final List<DCFlutterHelper> helpers = new CopyOnWriteArrayList<>();
    /**
     * Defaults to an images folder under the app files directory and always ends in "/".
     * ensureEnginePath replaces it when the engine resource directory loads.
     */
    @NonNull
    public String ifengineImagePath = new File(HiApplication.context.getFilesDir(),
            "res_runtime/ifengine/8d43c210730827f0fc13802171f8376b/images") + "/";
    /**
     * Key under which the engine is attached to Flutter2HostApi and HostToFlutterRouter, and under
     * which messages are posted and pending touch data is stored. It is fixed at construction from
     * this object's hashCode.
     */
    public final String instanceId;
    /**
     * JSON last posted to Flutter or used as the initial route. The send methods compare new
     * content against it and post nothing when it is equal.
     */
    public String lastContent = null;
    /**
     * Passed to widget attribute lookup and click events in handleSelector. Set on each
     * getOrCreateView call.
     */
    public int viewType;
    /**
     * Stays null until initEngine or initBusinessEngine runs; once set, later init calls only call
     * resetParams, so one helper owns at most one engine.
     */
    @Nullable
    public FlutterEngine flutterEngine;//flutter渲染引擎
    /**
     * Created together with the engine and bound to the current message id. resetParams moves it
     * to a new message id when the helper is reused.
     */
    @Nullable
    public SyriBexEventReceiver dcChannel;//事件消息接收器
    /**
     * Once found, it is kept and reused on every initLifecycle call, even when a later context is
     * not a BaseActivity.
     */
    @Nullable
    public Lifecycle lifecycle;//生命周期监听
    /**
     * The single observer this helper has registered. initLifecycle removes it before adding a
     * replacement, so observers do not pile up on the lifecycle.
     */
    @Nullable
    private FlutterBaseView.LifecycleObserver lifecycleObserver;
    /**
     * Must be set through setContainer before either getOrCreate method, which otherwise return
     * null. onHeightChange resizes it, and long presses are forwarded to it.
     */
    @Nullable
    public ViewGroup container;//容器View

    /**
     * False while onScrollSpeed reports a fast scroll. sendCardContent then only marks pendingSend
     * instead of posting.
     */
    public AtomicBoolean canProcess = new AtomicBoolean(true);

    /**
     * Snapshot of instanceSeq taken at construction, so the first helper gets 0, the next 1, and
     * so on.
     */
    public final long instanceIndex;
    public ChatInformation chatInformation;
    public boolean large;
    /**
     * Set when a send is deferred by scrolling and by resetParams. onScrollStateChanged and
     * onScrollSpeed clear it and call sendCardContent once scrolling is idle, touch-driven or
     * slow.
     */
    public boolean pendingSend;
    /**
     * Shared counter across all helpers, incremented once per constructor call.
     */
    public static long instanceSeq = 0L;
    /**
     * Together with focusGained, decides whether a focus loss is undone. Set by onTextFieldClick
     * and cleared by resetFocusFlags.
     */
    public boolean textFieldClicked = false;
    public boolean focusGained = false;
    /**
     * Sequence number of the last accepted height, or -1 before any. onHeightChange ignores
     * reports whose sn is lower.
     */
    public long lastHeightSn = -1L;
    /**
     * Both views are created once, on the first getOrCreate call whose container holds no tagged
     * DCFlutterView; onHeightChange resizes them with the container.
     */
    public FlutterTextureView textureView;
    public DCFlutterView flutterView;
    // Route and params a business engine starts on instead of the SyriBex card page; null keeps that page.
    @Nullable
    public String initialRoute;

    /**
     * Builds a helper for a normal-size card; large only changes the initial height in
     * getOrCreateView.
     */
    public DCFlutterHelper() {
        this(false);
    }

    /**
     * Registers on the Otto bus so onDCOpenEventOtto and onDCCloseEventOtto receive browser
     * events, and adds the helper to helpers. releaseAll undoes both.
     */
    public DCFlutterHelper(boolean large) {
        this.instanceId = String.valueOf(this.hashCode());
        // Takes the counter value before incrementing, so instanceIndex starts at 0.
        this.instanceIndex = instanceSeq;
        instanceSeq++;
        this.large = large;

        HiApplication.getInstance().ottoEventRegister(this);

        helpers.add(this);
    }

    /**
     * 失去焦点时，若文本框刚被点击则重新请求焦点
     */
    private void onFocusChanged(View v, boolean hasFocus) {
        LogUtil.w(TAG, "setOnFocusChangeListener hasFocus :" + hasFocus);
        // A gain only records focusGained. A loss requests focus back only if a text field click
        // and an earlier gain both happened, then clears both flags, so a later loss with no new
        // click is left alone.
        if (hasFocus) {
            focusGained = true;
        } else {
            if (textFieldClicked && focusGained) {
                v.requestFocus();
            }
            resetFocusFlags();
        }
    }

    /**
     * 失去焦点时，若文本框刚被点击则重新请求焦点
     */
    private void onFocusChangedAlt(View v, boolean hasFocus) {
        // Same rule as onFocusChanged; this copy is the listener that getOrCreateBusinessView
        // installs on business cards.
        LogUtil.w(TAG, "setOnFocusChangeListener hasFocus :" + hasFocus);
        if (hasFocus) {
            focusGained = true;
        } else {
            if (textFieldClicked && focusGained) {
                v.requestFocus();
            }
            resetFocusFlags();
        }
    }

    /**
     * 打开会话聊天
     */
    public static void openChatFromAtSpan(Context context, long chatId, int chatType, long atSpanImid) {
        // Always passes the same source tag string, so the opened card detail can tell it came
        // from an at span.
        SyriBexHub.getInstance().openCardDetail(context, chatId, chatType, atSpanImid, "start_from_at_span");
    }

    /**
     * 先尝试以应用方式打开链接，失败时直接打开页面
     */
    private void openUrlOrChat(Context context, String agentId, String url, String openType) {
        // agentId goes through parseLong, i.e. ParseUtil.parseLongSafe. When tryOpenPage returns
        // false, the page opens with the agent id under hiAppKey and an FDCOpenCloseListener, so
        // open and close are reported to the cards.
        if (!SyriBexHub.getInstance().tryOpenPage(context, parseLong(agentId), url, "Null", null)) {
            Bundle bundle = new Bundle();
            bundle.putString("hiAppKey", agentId);
            SyriBexHub.getInstance().openPage(context, url, bundle, openType, new FDCOpenCloseListener());
        }
    }

    /**
     * Turns page open and close callbacks into DCOpenEvent and DCCloseEvent bus posts. Every
     * registered helper receives them and forwards "opened" or "closed" to its own engine.
     */
    public static class FDCOpenCloseListener implements OpenCloseListener {
        @Override
        public void onOpened(Context context) {
            HiApplication.getInstance().ottoEventPost(new DCOpenEvent());
        }

        @Override
        public void onClosed(Context context) {
            HiApplication.getInstance().ottoEventPost(new DCCloseEvent());
        }
    }

    /**
     * Only RESULT_OK is answered; other result codes leave the callback unanswered. Each picked
     * person becomes an entry such as
     * {"imid":123,"display_name":"A","avatarMD5":"m","type":"person"} inside {"contacts":[...]}.
     */
    public static void onContactsPicked(ActionResultCallback resultCallback, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            List<PersonItemNew> personItems = SyriBexHub.getInstance().getPersonItemsFromIntent(data);
            JSONArray contacts = new JSONArray();
            for (int i = 0; i < personItems.size(); i++) {
                JSONObject contact = new JSONObject();
                contact.put("imid", personItems.get(i).getCid());
                contact.put("display_name", personItems.get(i).getDisplayName());
                contact.put("avatarMD5", personItems.get(i).getAvatarMd5());
                contact.put("type", "person");
                contacts.add(contact);
            }
            JSONObject result = new JSONObject();
            result.put("contacts", contacts);
            resultCallback.onResult(result.toJSONString());
        }
    }

    /**
     * Single-choice tap. which indexes queryAnyId and queryAnyName, which handleQueryResult builds
     * in step so the same index gives matching id and name.
     */
    private void onContactItemClick(List<String> queryAnyId, List<CharSequence> queryAnyName, ActionResultCallback resultCallback, View view, int which) {
        JSONObject selectedItems = buildSingleItem(queryAnyId.get(which), queryAnyName.get(which).toString());
        resultCallback.onResult(selectedItems.toJSONString());
    }

    /**
     * Only neutralButtonText is used; it carries the chosen indexes as a comma-separated list that
     * buildSelectedItems turns into items.
     */
    private void onContactItemsSelected(ActionResultCallback resultCallback, List<String> queryAnyId, List<CharSequence> queryAnyName, CharSequence positiveButtonText, CharSequence neutralButtonText) {
        JSONObject selectedItems = buildSelectedItems(neutralButtonText.toString(), queryAnyId, queryAnyName);
        resultCallback.onResult(selectedItems.toJSONString());
    }

    /**
     * Runs on the main looper, where handleQueryResult posts it. The names become the dialog
     * entries, and no title, selected text or disabled text is passed.
     */
    private void showTextSelector(List<CharSequence> queryAnyName, Context context, String noDataToast,
                                  List<String> queryAnyId, ActionResultCallback resultCallback, int mode, int count) {
        CharSequence[] userSelectors = queryAnyName.toArray(new CharSequence[]{});
        // With no entries to show, the widget's no-data text is shown as a toast and the callback
        // is not answered.
        if (userSelectors.length == 0) {
            SyriBexHub.getInstance().runOnMainLooper(() -> showToast(context, noDataToast));
        } else {
            SyriBexHub.getInstance().showSelectDialog(null, userSelectors,
                    (dialog, which) -> onContactItemClick(queryAnyId, queryAnyName, resultCallback, dialog, which),
                    (positiveButtonText, neutralButtonText) -> onContactItemsSelected(resultCallback, queryAnyId, queryAnyName,
                            positiveButtonText, neutralButtonText), mode, count, null, null);
        }
    }

    /**
     * Called when a widget click event finishes its query. An empty result shows a toast and ends
     * without an answer; otherwise ArrayItems are flattened. For example, an ArrayItem with ids
     * [a,b] followed by a plain item c gives ids [a,b,c] with names in the same order.
     */
    private void handleQueryResult(Context context, String noDataToast, ActionResultCallback resultCallback, int mode, int count, List<? extends DCContent> contents) {
        if (contents.isEmpty()) {
            SyriBexHub.getInstance().runOnMainLooper(() -> showToastSecondary(context, noDataToast));
            LogUtil.e(TAG + "[DC_EVENT]", "query result is empty! server error?");
            return;
        }
        List<String> queryAnyId = new ArrayList<>();
        List<CharSequence> queryAnyName = new ArrayList<>();

        for (DCContent content : contents) {
            if (content instanceof ArrayItem) {
                ArrayItem arrayItem = (ArrayItem) content;
                queryAnyId.addAll(arrayItem.getAnyIdList());
                queryAnyName.addAll(arrayItem.getAnyValueList());
            } else {
                queryAnyId.add(content.getId());
                queryAnyName.add(content.getValue());
            }
        }

        //展示结果弹框
        SyriBexHub.getInstance().runOnMainLooper(() -> showTextSelector(queryAnyName, context, noDataToast, queryAnyId, resultCallback, mode, count));
    }

    /**
     * Same single-choice answer as onContactItemClick, but indexes the arrays built from the
     * action's options.
     */
    private void onStringItemClick(ActionResultCallback resultCallback, String[] queryAnyId, String[] items, View view, int which) {
        JSONObject selectedItems = buildSingleItem(queryAnyId[which], items[which]);
        resultCallback.onResult(selectedItems.toJSONString());
    }

    /**
     * Wraps the arrays as lists so buildSelectedItems can map the comma-separated indexes in
     * neutralButtonText to ids and texts.
     */
    private void onStringItemsSelected(ActionResultCallback resultCallback, String[] queryAnyId, String[] items, CharSequence positiveButtonText, CharSequence neutralButtonText) {
        JSONObject selectedItems = buildSelectedItems(neutralButtonText.toString(), Arrays.asList(queryAnyId), Arrays.asList(items));
        resultCallback.onResult(selectedItems.toJSONString());
    }

    /**
     * explanSelfStr and alertToConfirmStr come from handleSelector: the selected texts and the
     * disabled texts, each comma-separated. They are passed to the dialog unchanged.
     */
    private void showStringSelector(String[] items, ActionResultCallback resultCallback, String[] queryAnyId, int mode, int count,
                                    String explanSelfStr, String alertToConfirmStr) {
        SyriBexHub.getInstance().showSelectDialog(null, items,
                (dialog, which) -> onStringItemClick(resultCallback, queryAnyId, items, dialog, which),
                (positiveButtonText, neutralButtonText) -> onStringItemsSelected(resultCallback, queryAnyId, items, positiveButtonText, neutralButtonText), mode, count, explanSelfStr, alertToConfirmStr);
    }

    /**
     * 选择时间
     */
    public static void onTimeSelected(ActionResultCallback resultCallback, int resultCode, Intent data) {
        // Answers only on RESULT_OK with an intent. A missing timeSelector extra falls back to the
        // fixed default here, and the answer is {"date_time":<that long>}.
        if (resultCode == Activity.RESULT_OK && data != null) {
            long dateTime = data.getLongExtra("timeSelector", -2145945600001L);
            JSONObject result = new JSONObject();
            result.put("date_time", dateTime);
            resultCallback.onResult(result.toJSONString());
        }
    }

    /**
     * 释放所有资源
     */
    public static void releaseAll() {
        // Undoes what the constructor and the init methods registered: bus registration and each
        // helper's receiver. Clearing the list afterwards drops all references kept by helpers.
        for (DCFlutterHelper dcFlutterHelper : helpers) {
            HiApplication.getInstance().ottoEventUnregister(dcFlutterHelper);
            Flutter2HostApi.getInstance().unregisterReceiver(dcFlutterHelper.dcChannel);
        }
        helpers.clear();
    }

    /**
     * Builds the business card JSON, e.g.
     * {"msg_unique_key":"42","business_type":..,"business_data":..,"template":..,"engine_res_path":..,"need_border":0}.
     * template and engine_res_path are added only when an engine with a template is found for the
     * entity's key.
     */
    public String buildParam(ChatInformation ci, BusinessEntity businessEntity) {
        JSONObject result = new JSONObject();
        result.put("msg_unique_key", String.valueOf(ci.msgKeyOne));
        result.put(KEY_BUSINESS_TYPE, businessEntity.getBusinessType());
        result.put(KEY_BUSINESS_DATA, businessEntity.getBusinessData());
        SyriBexEngine syriBexEngine = SyriBexEngine.findEngine(businessEntity.getEngineKey());
        if (null != syriBexEngine && syriBexEngine.getTemplate() != null) {
            // The template is cut to its leading engines element by validateTemplate before it is
            // sent.
            result.put(KEY_TEMPLATE, validateTemplate(syriBexEngine.getTemplate()));
            LogUtil.w(TAG, "createParam" +
                    " isBuildIn: " + syriBexEngine.isBuildIn() +
                    " buildInResPath: " + SyriBexEngine.buildInResPath +
                    " engineResPath: " + SyriBexEngine.engineResPath);
            if (syriBexEngine.isBuildIn()) {
                result.put(KEY_ENGINE_RES_PATH, SyriBexEngine.buildInResPath);
            } else {
                result.put(KEY_ENGINE_RES_PATH, SyriBexEngine.engineResPath);
            }
        }
        // Business cards always get need_border 0, while buildCardContent gives 1 to messages that
        // are not SyriBex messages.
        result.put(KEY_NEED_BORDER, 0);
        return result.toJSONString();
    }

    /**
     * Called when an existing engine is reused for message ci. The receiver takes the new message
     * id, the height sequence restarts so the new message's first height is accepted, and
     * pendingSend is set so the next idle or slow scroll pushes the new content.
     */
    public final void resetParams(ChatInformation ci) {
        LogUtil.w(TAG, "resetParams ci.msgKeyOne:" + ci.msgKeyOne);
        if (null != dcChannel) {
            dcChannel.setMessageId(ci.msgKeyOne);
        }
        lastHeightSn = -1L;
        pendingSend = true;
    }

    /**
     * Returns null when no container is set. chatInformation and viewType are stored before
     * initEngine because buildCardContent and the receiver read them. The DCFlutterView is created
     * only if the container does not already hold a tagged one, and the lifecycle observer is
     * refreshed on every call.
     */
    @Nullable
    public View getOrCreateView(@NonNull Context context, @NonNull ViewGroup.MarginLayoutParams p, @NonNull ChatInformation ci,
                                int viewType) {
        if (null == container) {
            return null;
        }
        chatInformation = ci;
        this.viewType = viewType;
        initEngine(context, p, ci);
        // The resource id itself is the tag object, so a view added by an earlier call on the same
        // container is found and reused instead of stacking a second one.
        flutterView = container.findViewWithTag(R.id.tag_dc_flutter_view);
        if (flutterView == null) {
            textureView = new FlutterTextureView(context);
            textureView.setOpaque(false);
            flutterView = new DCFlutterView(context, textureView, instanceId, flutterEngine, new AtomicInteger());
            flutterView.setTag(R.id.tag_dc_flutter_view);

            // Starting height before Flutter reports one: 600 dp for large cards, 300 dp
            // otherwise. onHeightChange replaces it.
            int height = Utils.dpToPx(isLarge() ? 600.f : 300.f);
            p.height = height;

            container.addView(flutterView, p);
            // The view must be focusable so the focus listener can undo unwanted focus loss after
            // a card text field is clicked.
            flutterView.setTouchscreenBlocksFocus(true);
            flutterView.setFocusable(true);
            flutterView.setBackgroundColor(Color.WHITE);
            container.setBackgroundColor(Color.WHITE);
            flutterView.setOnFocusChangeListener(this::onFocusChanged);
        }

        //监听
        initLifecycle(context);
        return flutterView;
    }

    /**
     * 系统浏览器open或close事件
     */
    public void sendBrowserEvent(String event) {
        // Without an engine the event is dropped. Otherwise the body is the Base64 of JSON such as
        // {"event":"opened"}, posted under the title dc_browser_event to this helper's engine.
        if (null == flutterEngine) {
            LogUtil.w(TAG, "sendBrowserEventToFlutter mFlutterEngine is null");
            return;
        }
        //封装数据
        Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
        message.setTitle("dc_browser_event");
        JSONObject result = new JSONObject();
        result.put("event", event);
        String params = result.toJSONString();
        // Flag 10 is Base64.URL_SAFE | Base64.NO_WRAP, so the body has no line breaks and uses -
        // and _ instead of + and /. Content messages and initial routes are encoded the same way.
        message.setBody(Base64.encodeToString(params.getBytes(), 10));

        HostToFlutterRouter.getInstance().postFlutterMessage(instanceId, message);
    }

    /**
     * Like getOrCreateView but builds a business engine from businessEntity, keeps the height from
     * p as given, leaves viewType unchanged and uses a translucent white background.
     */
    @Nullable
    public View getOrCreateBusinessView(@NonNull Context context, @NonNull ViewGroup.MarginLayoutParams p,
                                        @NonNull ChatInformation ci, BusinessEntity businessEntity) {
        if (null == container) {
            return null;
        }
        chatInformation = ci;
        initBusinessEngine(context, ci, businessEntity);
        flutterView = container.findViewWithTag(R.id.tag_dc_flutter_view);
        if (flutterView == null) {
            textureView = new FlutterTextureView(context);
            textureView.setOpaque(false);
            flutterView = new DCFlutterView(context, textureView, instanceId, flutterEngine, new AtomicInteger());
            flutterView.setTag(R.id.tag_dc_flutter_view);

            container.addView(flutterView, p);
            flutterView.setTouchscreenBlocksFocus(true);
            flutterView.setFocusable(true);
            flutterView.setBackgroundColor(context.getColor(R.color.translucent_white));
            container.setBackgroundColor(context.getColor(R.color.translucent_white));
            flutterView.setOnFocusChangeListener(this::onFocusChangedAlt);
        }

        //监听
        initLifecycle(context);
        return flutterView;
    }

    /**
     * Not gated by scrolling, unlike sendCardContent. buildParam output equal to lastContent is
     * not posted; otherwise lastContent is updated before the post.
     */
    public void sendBusinessCardContent(BusinessEntity businessEntity) {
        if (null == flutterEngine) {
            LogUtil.w(TAG, "sendBusinessCardContentToFlutter mFlutterEngine is null");
            return;
        }
        //封装数据
        Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
        message.setTitle("dc_content_changed");
        String params = buildParam(chatInformation, businessEntity);
        // lastContent also holds the content the engine started with, so the first send after
        // creation is skipped when nothing changed.
        if (Objects.equals(this.lastContent, params)) {
            return;
        }
        this.lastContent = params;
        LogUtil.w(TAG, "sendBusinessCardContentToFlutter businessEntity: " + businessEntity);

        if (null == params) {
            params = "";
        }
        message.setBody(Base64.encodeToString(params.getBytes(), 10));

        HostToFlutterRouter.getInstance().postFlutterMessage(instanceId, message);
    }

    /**
     * Order matters: no engine means nothing to send; a fast scroll defers by setting pendingSend;
     * content equal to lastContent is not posted. Only a real post updates lastContent and clears
     * the focus flags.
     */
    public void sendCardContent() {
        if (null == flutterEngine) {
            LogUtil.w(TAG, "sendCardContentToFlutter mFlutterEngine is null");
            return;
        }
        // pendingSend is flushed by onScrollSpeed or onScrollStateChanged, which call back into
        // this method once canProcess is true again.
        if (!canProcess.get()) {
            pendingSend = true;
            LogUtil.w(TAG, "sendCardContentToFlutter can not process");
            return;
        }
        //封装数据
        Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
        message.setTitle("dc_content_changed");
        String params = buildCardContent(chatInformation);
        if (Objects.equals(this.lastContent, params)) {
            return;
        }
        this.lastContent = params;
        FlutterEngine engine = this.flutterEngine;
        LogUtil.w(TAG, "sendCardContentToFlutter card_id:" + (engine != null ? engine.hashCode() : 0)
                + "msgKeyOne:" + chatInformation.msgKeyOne);
        if (null == params) {
            params = "";
        }
        message.setBody(Base64.encodeToString(params.getBytes(), 10));

        HostToFlutterRouter.getInstance().postFlutterMessage(instanceId, message);
        // After new content is posted, an earlier text field click no longer makes the next focus
        // loss request focus back.
        resetFocusFlags();
    }


    /**
     * Returns the name of the first start tag, e.g. "result" for "<result><a/></result>". Returns
     * "" when there is no start tag or when parsing throws, and the error is only logged.
     */
    @NonNull
    public final String getRootTagName(String input) {
        String rootTagName = "";
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(input));
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG){
                    rootTagName = parser.getName();
                    break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            LogUtil.w(TAG, "", e);
        }
        return rootTagName;
    }

    /**
     * Runs on the UI thread through container.post. A report is ignored only when its sn is below
     * the last accepted one: after sn 5, sn 4 is dropped while sn 5 or 6 is applied. height is in
     * pixels.
     */
    public void onHeightChange(int height, int sn) {
        if (lastHeightSn != -1 && lastHeightSn > sn) {
            if (null != flutterEngine) {
                LogUtil.w(TAG, "card_id: " + flutterEngine.hashCode() + " onHeightChange previous " + chatInformation.msgKeyOne + " sn is " + lastHeightSn);
            }
            return;
        }

        // The sn is recorded before the container check, so a stale report is still rejected after
        // the container comes back.
        lastHeightSn = sn;
        if (null == container) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.height = height;
        if (null != flutterEngine) {
            LogUtil.d(TAG, "card_id: " + flutterEngine.hashCode() + " update view now " + height);
        }

        // Container, texture view and DCFlutterView all get the same height so the rendered
        // surface matches the list item.
        container.setLayoutParams(layoutParams);
        if (null != textureView) {
            ViewGroup.LayoutParams textureLayoutParams = textureView.getLayoutParams();
            textureLayoutParams.height = height;
            textureView.setLayoutParams(textureLayoutParams);
        }
        if (null != flutterView) {
            ViewGroup.LayoutParams flutterViewLayoutParams = flutterView.getLayoutParams();
            flutterViewLayoutParams.height = height;
            flutterView.setLayoutParams(flutterViewLayoutParams);
        }
        container.requestLayout();
        container.invalidate();
    }

    /**
     * Creates the engine once per helper. Later calls only move the existing engine to ci through
     * resetParams. Setup order: image path lookup, receiver, entrypoint, engine with initial
     * route, attachment under instanceId, receiver registration, snapshot into lastContent.
     */
    public final void initEngine(@NonNull Context context, @NonNull ViewGroup.MarginLayoutParams p, ChatInformation ci) {
        if (null != flutterEngine) {
            resetParams(ci);
            return;
        }
        //监听engines路径变化
        ensureEnginePath();
        // The receiver is bound to the message id current at creation, and resetParams rebinds it.
        // Its listener turns Flutter callbacks into host actions for this helper.
        dcChannel = new SyriBexEventReceiver(ci.msgKeyOne, new SyriBexListener() {
            @Override
            public void onAction(JSONObject data, @NonNull ActionResultCallback resultCallback) {
                // Any throwable from an action is logged and swallowed here, so such an action
                // leaves its callback unanswered.
                try {
                    processAction(context, data, resultCallback);
                } catch (Throwable e) {
                    LogUtil.w(TAG, "", e);
                }
            }

            @Override
            public void onTouchLocation(long messageId, @Nullable JSONObject stub, @Nullable JSONObject card) {
                // A stub is tagged with the message id and queued as a pending message under
                // instanceId; otherwise the card JSON is stored under instanceId.
                if (null != stub) {
                    stub.put("messageId", messageId);
                    final String viewId = instanceId;
                    SyriBexHub.getInstance().addPendingMessage(viewId, stub);
                } else {
                    SyriBexHub.getInstance().putCardJson(instanceId, card);
                }
            }

            @Override
            public void onHeightChanged(float height, int sn) {
                // height arrives in dp as a float. It is converted to pixels and applied on the UI
                // thread through container.post, and nothing happens when the container is gone.
                LogUtil.w(TAG, "card_id: " + flutterEngine.hashCode() + " onHeightChanged " + chatInformation.msgKeyOne +
                        " card_height->" + height + " sn:" + sn);
                if (null == container) {
                    return;
                }
                container.post(() -> applyHeight(height, sn));
            }

            @Override
            public void onLongPressed() {
                LogUtil.d(TAG, "onSyriBexLongPress:" + chatInformation.getMsgKeyOne());
                if (null == container) {
                    return;
                }
                // Forwards the card's long press to the container on the UI thread, so long-click
                // listeners set on the container run.
                container.post(this::triggerLongClick);
            }

            // Reads the helper's current chatInformation at call time, not the one from when the
            // receiver was made, so it follows resetParams-driven reuse.
            @Nullable
            public final SyriBexEngine getSyriBexEngine() {
                ChatInformation chatInformation = DCFlutterHelper.this.chatInformation;
                if (null == chatInformation) {
                    return null;
                }
                MsgEngine messageEngine = chatInformation.getMsgEngine();
                // Null unless the message engine is a SyriBexEngine.
                if (messageEngine instanceof SyriBexEngine) {
                    return (SyriBexEngine) messageEngine;
                }
                return null;
            }

            private void triggerLongClick() {
                container.performLongClick();
            }

            private void applyHeight(float height, int sn) {
                onHeightChange(Utils.dpToPx(height), sn);
            }
        }) {

            @Override
            public boolean isAccumulating() {
                return true;
            }
        };
        // The Dart entrypoint name is the language code plus "Main", e.g. "enMain" for English or
        // "zhMain" for Chinese.
        String locale = LocaleUtil.getCurrentLocale().getLanguage() + "Main";
        // The entrypoint is loaded from the app's bundled Flutter assets found by the
        // FlutterLoader.
        io.flutter.embedding.engine.dart.DartExecutor.DartEntrypoint dartEntrypoint =
                new io.flutter.embedding.engine.dart.DartExecutor.DartEntrypoint(io.flutter.FlutterInjector.instance().flutterLoader().findAppBundlePath(),
                        locale);
        // Built from the chatInformation field, which getOrCreateView sets before calling here.
        String content = buildCardContent(chatInformation);
        // The initial content goes in the route as "SyriBex?data=" followed by the Base64 of
        // the JSON, or of "" when there is no dynamic card engine yet.
        flutterEngine = HiApplication.getInstance().engineGroup.createAndRunEngine(HiApplication.context, dartEntrypoint,
                "SyriBex?data=" + Base64.encodeToString((content == null ? "" : content).getBytes(), 10));
        // The engine is attached to both routers under instanceId before the receiver is
        // registered, so posted messages and incoming events resolve to this engine.
        Flutter2HostApi.getInstance().attachEngine(instanceId, flutterEngine);
        HostToFlutterRouter.getInstance().attachEngine(instanceId, flutterEngine);
        Flutter2HostApi.getInstance().registerReceiver(dcChannel);
        //保存快照
        this.lastContent = content;
    }

    /**
     * Same setup as initEngine, but the initial content is buildParam output for the business
     * entity. initialRoute, when set, replaces the whole SyriBex route.
     */
    public final void initBusinessEngine(@NonNull Context context, ChatInformation ci,
                                         BusinessEntity businessEntity) {
        if (null != flutterEngine) {
            resetParams(ci);
            return;
        }
        //监听engines路径变化
        ensureEnginePath();
        // The listener handles touch, height and long-press callbacks the same way as the one in
        // initEngine.
        dcChannel = new SyriBexEventReceiver(ci.msgKeyOne, new SyriBexListener() {
            @Override
            public void onAction(JSONObject data, @NonNull ActionResultCallback resultCallback) {
                processAction(context, data, resultCallback);
            }

            @Override
            public void onTouchLocation(long messageId, @Nullable JSONObject stub, @Nullable JSONObject card) {
                if (null != stub) {
                    stub.put("messageId", messageId);
                    final String viewId = instanceId;
                    SyriBexHub.getInstance().addPendingMessage(viewId, stub);
                } else {
                    SyriBexHub.getInstance().putCardJson(instanceId, card);
                }
            }

            @Override
            public void onHeightChanged(float height, int sn) {
                LogUtil.w(TAG, "card_id: " + flutterEngine.hashCode() + " onHeightChanged " + chatInformation.msgKeyOne +
                        " card_height->" + height + " sn:" + sn);
                if (null == container) {
                    return;
                }
                container.post(() -> applyHeight(height, sn));
            }

            @Override
            public void onLongPressed() {
                LogUtil.d(TAG, "onSyriBexLongPress:" + chatInformation.getMsgKeyOne());
                if (null == container) {
                    return;
                }
                container.post(this::triggerLongClick);
            }

            @Nullable
            public final SyriBexEngine getSyriBexEngine() {
                ChatInformation chatInformation = DCFlutterHelper.this.chatInformation;
                if (null == chatInformation) {
                    return null;
                }
                MsgEngine messageEngine = chatInformation.getMsgEngine();
                if (messageEngine instanceof SyriBexEngine) {
                    return (SyriBexEngine) messageEngine;
                }
                return null;
            }

            private void triggerLongClick() {
                container.performLongClick();
            }

            private void applyHeight(float height, int sn) {
                onHeightChange(Utils.dpToPx(height), sn);
            }
        }) {

            @Override
            public boolean isAccumulating() {
                return true;
            }
        };
        String locale = LocaleUtil.getCurrentLocale().getLanguage() + "Main";
        io.flutter.embedding.engine.dart.DartExecutor.DartEntrypoint dartEntrypoint =
                new io.flutter.embedding.engine.dart.DartExecutor.DartEntrypoint(io.flutter.FlutterInjector.instance().flutterLoader().findAppBundlePath(),
                        locale);
        String businessCardPath = buildParam(chatInformation, businessEntity);
        // initialRoute is read only here, when the engine is first created.
        flutterEngine = HiApplication.getInstance().engineGroup.createAndRunEngine(HiApplication.context, dartEntrypoint, initialRoute != null ? initialRoute :
                "SyriBex?data=" + Base64.encodeToString((businessCardPath == null ? "" : businessCardPath).getBytes(), 10));
        Flutter2HostApi.getInstance().attachEngine(instanceId, flutterEngine);
        HostToFlutterRouter.getInstance().attachEngine(instanceId, flutterEngine);
        Flutter2HostApi.getInstance().registerReceiver(dcChannel);
        //保存快照
        this.lastContent = businessCardPath;
    }

    /**
     * Finds a Lifecycle from the field or, failing that, from a BaseActivity context. If there is
     * none, nothing is observed and only a warning is logged. Each call builds a fresh observer
     * with the current engine, receiver and view.
     */
    public final void initLifecycle(Context context) {
        Lifecycle lifecycle = this.lifecycle;
        if (null == lifecycle) {
            if (context instanceof BaseActivity) {
                lifecycle = ((BaseActivity) context).getLifecycle();
            } else {
                LogUtil.w(TAG, "initLifeCycle context is not BaseActivity:" + context);
            }
        }

        if (null != lifecycle) {
            FlutterBaseView.LifecycleObserver observer = new FlutterBaseView.LifecycleObserver(lifecycle, instanceId, flutterEngine, dcChannel, flutterView, true);
            // The previous observer is removed before the new one is added, so each helper keeps
            // at most one observer on the lifecycle.
            if (null != lifecycleObserver) {
                lifecycle.removeObserver(lifecycleObserver);
            }
            lifecycleObserver = observer;
            lifecycle.addObserver(observer);
            LogUtil.w(TAG, "initLifeCycle addObserver:" + lifecycle.hashCode());
        }
        this.lifecycle = lifecycle;
    }

    /**
     * When js_params is present, the request goes through dispatchCardEvent and is answered with
     * the string of the first value passed to log or logError; logWarn is ignored. Otherwise a
     * contact picker opens and onContactsPicked answers.
     */
    public final void handleChooseContacts(Context context, JSONObject actionData, @NonNull ActionResultCallback resultCallback) {
        String jsParams = actionData.getString("js_params");
        if (jsParams != null) {
            // Looper.prepare throws when the thread already has a Looper, so it is called only
            // when Looper.myLooper() is null.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            SyriBexHub.getInstance().dispatchCardEvent("BdHiJs.service.character.choose", jsParams, new LogSink() {
                @Override
                public void logError(Object... datas) {
                    LogUtil.d(TAG, "onSuccess:" + datas[0].toString());
                    resultCallback.onResult(datas[0].toString());
                }

                @Override
                public void logWarn(Object... datas) {

                }

                @Override
                public void log(Object... datas) {
                    LogUtil.d(TAG, "onSuccess:" + datas[0].toString());
                    resultCallback.onResult(datas[0].toString());
                }
            });
            return;
        }

        JSONArray selectedContacts = actionData.getJSONArray("selected_contacts");

        CustomItem customItem = new CustomItem();

        for (int i = 0; i < selectedContacts.size(); i++) {
            selectedContacts.getLong(i);
        }

        // The listener is set before the picker opens, so the picker's result reaches this
        // action's callback.
        SyriBexHub.getInstance().setContactSelectListener((resultCode, data) -> onContactsPicked(resultCallback, resultCode, data));
        SyriBexHub.getInstance().openCustomItem(context, 1, customItem, 283);
    }

    /**
     * Two sources of choices: an explicit options array from the action, or a selector widget
     * whose click event queries the data asynchronously. mode and limit_count are passed to the
     * dialog unchanged.
     */
    public final void handleSelector(Context context, JSONObject actionData, @NonNull ActionResultCallback resultCallback) {
        JSONArray options = actionData.getJSONArray("options");
        int mode = actionData.getInteger("mode");
        int count = actionData.getInteger("limit_count");
        if (options != null) {
            // An empty options array returns without showing anything or answering the callback.
            if (options.isEmpty()) {
                return;
            }
            String[] queryAnyId = new String[options.size()];
            String[] items = new String[options.size()];
            StringBuilder itemsSelectedBuilder = new StringBuilder();
            StringBuilder itemsDisableBuilder = new StringBuilder();
            // Fills parallel id and text arrays by index, and null entries leave null slots. For
            // example, options [{item_id a, item_text A, selected 1}, {item_id b, item_text B,
            // enabled 0}] give explanSelfStr "A" and alertToConfirmStr "B,".
            for (int i = 0; i < options.size(); i++) {
                JSONObject jsonObject = options.getJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                queryAnyId[i] = jsonObject.getString("item_id");
                items[i] = jsonObject.getString("item_text");
                Integer selected = jsonObject.getInteger("selected");
                if (selected != null && selected == 1) {
                    // Selected texts are joined with commas and no trailing comma, while each
                    // disabled text is followed by a comma.
                    if (itemsSelectedBuilder.length() > 0) {
                        itemsSelectedBuilder.append(",");
                    }
                    itemsSelectedBuilder.append(jsonObject.getString("item_text"));
                }
                Integer enabled = jsonObject.getInteger("enabled");
                if (enabled != null && enabled == 0) {
                    itemsDisableBuilder.append(jsonObject.getString("item_text"));
                    itemsDisableBuilder.append(",");
                }
            }
            String explanSelfStr = itemsSelectedBuilder.toString();
            String alertToConfirmStr = itemsDisableBuilder.toString();
            // The dialog is shown on the main thread because the action may arrive on another
            // thread.
            new Handler(Looper.getMainLooper()).post(() -> showStringSelector(items, resultCallback, queryAnyId, mode, count, explanSelfStr, alertToConfirmStr));
        } else {
            // Widget path: each early return below logs a warning and leaves the callback
            // unanswered.
            String widgetId = actionData.getString("selector_id");
            if (TextUtils.isEmpty(widgetId)) {
                LogUtil.w(TAG, "widgetId is null");
                return;
            }
            final SyriBexEngine syriBexEngine = (SyriBexEngine) chatInformation.getMsgEngine();
            if (syriBexEngine == null) {
                LogUtil.w(TAG, "syriBexEngine is null");
                return;
            }
            DCWidget dcWidget = syriBexEngine.getWidget(widgetId);
            if (dcWidget == null) {
                LogUtil.w(TAG, "dcWidget is null");
                return;
            }
            // The widget's no_data_toast attribute supplies the empty-result text, with a fixed
            // fallback text when the attribute is absent.
            final String noDataToast = dcWidget.getStringAttr("no_data_toast", this.viewType, "暂无可选数据", syriBexEngine.getWholeContents());
            DCEvent clickEvent = dcWidget.getEvent("click", (SyriBexEngine) chatInformation.getMsgEngine());
            if (clickEvent == null) {
                LogUtil.w(TAG, "clickEvent is null");
                return;
            }
            // The query result flows into handleQueryResult, which shows the selector or the
            // no-data toast.
            ChatMemberCallback chatMemberCallback = contents
                    -> handleQueryResult(context, noDataToast, resultCallback, mode, count, (List) contents);
            //查询可选数据
            clickEvent.onEvent(context, syriBexEngine.getWholeContents(), SyriBexManager.getInstance().toChatInfo(chatInformation), this.viewType, chatMemberCallback, null, null);
        }
    }

    /**
     * Passes the action's pick type, preselected time and range to the time picker. onTimeSelected
     * then answers with the chosen time.
     */
    public final void handleTimeSelector(Context context, JSONObject actionData, @NonNull ActionResultCallback resultCallback) {
        Boolean isSinglePick = actionData.getBoolean("sel_type");
        Long cardTimeMs = actionData.getLong("selected_time");
        String timeRange = actionData.getString("time_range");
        SyriBexHub.getInstance().openChatCard(context, isSinglePick, cardTimeMs, timeRange, 286);
        SyriBexHub.getInstance().setTimeSelectListener((resultCode, data) -> onTimeSelected(resultCallback, resultCode, data));
    }


    //对engines xml进行合法性校验
    public final String validateTemplate(@NonNull String template) {
        // Returns the template unchanged when it is exactly one engines element or when the
        // pattern does not match, e.g. with leading whitespace. Otherwise it cuts the template to
        // its leading part, so "<engines>a</engines>xyz" becomes "<engines>a</engines>".
        String result = template;

        Pattern pattern = Pattern.compile(ENGINES_PATTERN, Pattern.DOTALL);
        Matcher matcher = pattern.matcher(template);
        if (matcher.find()) {
            // group(0) is the whole match, from the opening tag through the first closing engines
            // tag.
            String subStr = matcher.group(0);
            if (template.equals(subStr)) {
                LogUtil.w(TAG, "validateTemplate template is valid xml");
            } else {
                result = subStr;
                LogUtil.w(TAG, "validateTemplate use sub string template:" + template);
            }
        } else {
            LogUtil.w(TAG, "validateTemplate Pattern not matched， template:" + template);
        }
        return result;
    }

    /**
     * Only scroll state and speed drive sending, so position updates are ignored.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Idle and touch scrolling both re-enable sending and flush a deferred send, while a fling
     * leaves canProcess as onScrollSpeed last set it.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            canProcess.set(true);
            if (pendingSend) {
                pendingSend = false;
                sendCardContent();
            }
        }
    }

    /**
     * Looks up the engine resource directory through loadOnlineEngineResource. On load,
     * ifengineImagePath is rebuilt from it, ignoring the buildIn flag; when it is not found, the
     * previous path stays.
     */
    public final void ensureEnginePath() {
        loadOnlineEngineResource(new SettingsListener() {
            @Override
            public void onLoaded(String dir, boolean buildIn) {
                String path = dir;
                // The directory is normalised to end in "/". For
                // example, "/data/x" gives "/data/x/images/".
                if (!path.endsWith("/")) {
                    path += "/";
                }
                ifengineImagePath = path + "images/";
                LogUtil.w(TAG, "ifengineZensaLioPath: " + ifengineImagePath);
            }

            @Override
            public void onNotFound(String resId) {

            }
        });
    }

    /**
     * Every path that answers the callback does so with a string. Missing or unknown actions get
     * ""; open_at_target, report, click_text_field, interact_event and open_browser never answer
     * it; the other handlers answer through their own pickers.
     */
    public final void processAction(Context context, JSONObject data, @NonNull ActionResultCallback resultCallback) {
        String action = data.getString("action");
        FlutterEngine engine = this.flutterEngine;
        LogUtil.w(TAG, "processAction:" + action + " card_id: " + (engine != null ? engine.hashCode() : 0));
        if (action == null) {
            resultCallback.onResult("");
            return;
        }
        JSONObject actionData = data.getJSONObject("action_data");
        switch (action) {
            case KEY_OPEN_AT_TARGET:
                openChat(context, actionData);
                break;
            case KEY_SHOW_TIME_SELECTOR:
                handleTimeSelector(context, actionData, resultCallback);
                break;
            case KEY_REPORT:
                reportEvent(actionData);
                break;
            case KEY_QUERY_SELECTED_RESULT:
                querySelectedResult(actionData, resultCallback);
                break;
            case KEY_CLICK_TEXT_FIELD:
                onTextFieldClick();
                break;
            case KEY_SHOW_CONTACT_SELECTOR:
                handleChooseContacts(context, actionData, resultCallback);
                break;
            // Sends the interaction with the message's chat info, the action's method, token, id
            // and silent flag, and the parsed input fields.
            case KEY_INTERACT_EVENT:
                InteractivityMsgLogic.getInstance().sendInteractivity(
                        SyriBexManager.getInstance().toChatInfo(chatInformation),
                        actionData.getString("method"),
                        actionData.getString("token"),
                        actionData.getString("id"),
                        actionData.getBoolean("is_silent"),
                        parseInteractFields(actionData), null);
                break;
            case KEY_OPEN_BROWSER:
                String url = actionData.getString("url");
                String openType = actionData.getString("open_type");
                String agentId = actionData.getString("agent_id");
                openUrl(context, url, openType, agentId);
                break;
            case KEY_QUERY_AT_SPAN_PARAMS:
                queryUserType(actionData, resultCallback);
                break;
            case KEY_SHOW_TEXT_SELECTOR:
                handleSelector(context, actionData, resultCallback);
                break;
            default:
                resultCallback.onResult("");
                break;
        }
    }

    /**
     * Opens directly when there is no agent id, when openType is "B", or when the URL starts with
     * the scheme prefix checked here. Otherwise openUrlOrChat runs on the executor, first trying
     * the agent's page and then a plain open.
     */
    public final void openUrl(Context context, String url, String openType, String agentId) {
        if (TextUtils.isEmpty(agentId) || "B".equals(openType) || url.startsWith("baidu://")) {
            SyriBexHub.getInstance().openPage(context, url, null, openType, new FDCOpenCloseListener());
        } else {
            // 异步打开外链
            SyriBexHub.getInstance().runOnExecutor(() -> openUrlOrChat(context, agentId, url, openType));
        }
    }

    /**
     * Returns null, not an empty list, when action data or interact_fields is missing or empty.
     * Each entry becomes a UserInputItem from its name, value and convertFunc strings.
     */
    @Nullable
    public final List<UserInputItem> parseInteractFields(JSONObject actionData) {
        if (null == actionData) {
            return null;
        }
        JSONArray interactFieldsJson = actionData.getJSONArray("interact_fields");
        if (interactFieldsJson == null || interactFieldsJson.isEmpty()) {
            LogUtil.w(TAG, "parseInteractFields interact_fields empty");
            return null;
        } else {
            List<UserInputItem> interactFields = new ArrayList<>();
            for (int i = 0; i < interactFieldsJson.size(); i++) {
                JSONObject jsonObject = interactFieldsJson.getJSONObject(i);
                interactFields.add(new UserInputItem(jsonObject.getString("name"), jsonObject.getString("value"), jsonObject.getString("convertFunc")));
            }
            return interactFields;
        }
    }

    /**
     * Only report_type click_event produces a report. It combines apns, agent_id and log_json from
     * the message engine with the report's event_id and action, plus both message ids.
     */
    @Deprecated
    public final void reportEvent(JSONObject actionData) {
        ChatInformation chatInformation = this.chatInformation;
        if (null == chatInformation) {
            LogUtil.e(TAG, "processReport ChatInformation is null");
            return;
        }
        String reportType = actionData.getString("report_type");
        if (KEY_CLICK_EVENT.equals(reportType)) {

            String apns = chatInformation.getMsgEngine().getApns();
            String agentId = chatInformation.getMsgEngine().getTagValue("agent_id");
            String journal = chatInformation.getMsgEngine().getTagValue("log_json");

            JSONObject reportData = actionData.getJSONObject("report_data");

            String eventId = reportData.getString("event_id");
            String reportMethod = reportData.getString("action");

            SyriBexHub.getInstance().sendCardMessage(apns, agentId, eventId, null, reportMethod, chatInformation.getMsgKeyOne(), chatInformation.getMsgid2(), journal);
        }
    }

    /**
     * Answers {"user_type":n,"show_name":s}. n is 1 for the logged-in user, otherwise 2 for a
     * known group member and 0 for anyone else, and it becomes 3 whenever getRobotApp finds an app
     * for that imid.
     */
    public final void queryUserType(JSONObject actionData, @NonNull ActionResultCallback resultCallback) {
        int chatType = actionData.getInteger("chat_type");
        long chatId = actionData.getLong("chat_id");
        long imid = actionData.getLong("imid");
        String userName = actionData.getString("user_name");
        User nowUser = AccountManager2.getInstance().getNowUser();
        String showName;
        int userType;
        if (nowUser != null && nowUser.imid == imid) {
            showName = nowUser.getNickOrDisplay();
            userType = 1;
        } else {
            List<Long> members = this.chatInformation.getPreloadEntity().getGroupMembers();
            // Uses the message's preloaded member list when it has entries; an absent or empty
            // list falls back to GroupMemberSyncManager's stored records.
            boolean memberExists = (members == null || members.size() == 0) ? GroupMemberSyncManager.getInstance().hasMemberRecord(chatId, imid) : members.contains(imid);
            if (memberExists) {
                userType = 2;
            } else {
                userType = 0;
            }
            // Checked after membership, so a found app overrides both 0 and 2.
            GroupApp groupApp = GroupAtUtil.getRobotApp(chatType, chatId, imid);
            if (groupApp != null) {
                userType = 3;
            }
            // Only the non-self branch resolves the name through GroupAtUtil, which receives the
            // membership result, the app and the name the card sent.
            showName = GroupAtUtil.resolveShowName(chatType, memberExists, groupApp, chatId, imid, userName);
        }

        JSONObject result = new JSONObject();
        result.put("user_type", userType);
        result.put("show_name", showName);
        resultCallback.onResult(result.toJSONString());
    }

    /**
     * neutralButtonText lists the chosen indexes. "0,2" gives items 0 and 2, "1" gives item 1, and
     * an empty text gives {} with no selected_items key. Ids and names come from the same index of
     * the parallel lists.
     */
    public final JSONObject buildSelectedItems(String neutralButtonText, List<String> queryAnyId, List<CharSequence> queryAnyName) {
        JSONObject result = new JSONObject();
        if (TextUtils.isEmpty(neutralButtonText)) {
            return result;
        }
        JSONArray selectedItems = new JSONArray();
        if (neutralButtonText.contains(",")) {
            String[] selectedIndex = neutralButtonText.split(",");
            for (String s : selectedIndex) {
                JSONObject item = new JSONObject();
                item.put("item_id", queryAnyId.get(Integer.parseInt(s)));
                item.put("item_text", queryAnyName.get(Integer.parseInt(s)));
                selectedItems.add(item);
            }
        } else {
            JSONObject item = new JSONObject();
            item.put("item_id", queryAnyId.get(Integer.parseInt(neutralButtonText)));
            item.put("item_text", queryAnyName.get(Integer.parseInt(neutralButtonText)));
            selectedItems.add(item);
        }
        result.put("selected_items", selectedItems);
        return result;
    }

    /**
     * Each key of action_data is a numeric chat type mapping to an array of ids. Non-numeric keys
     * are logged and skipped. The grouped ids go to onActivitiesChanged, and its success or
     * failure answers the callback.
     */
    public final void querySelectedResult(JSONObject actionData, ActionResultCallback resultCallback) {
        SparseArray<List<Long>> queryGidGroup = new SparseArray<>();

        for (String chatTypeStr : actionData.keySet()) {
            try {
                int chatType = Integer.parseInt(chatTypeStr);
                JSONArray cidArray = actionData.getJSONArray(chatTypeStr);
                queryGidGroup.put(chatType, cidArray.toJavaList(Long.class));
            } catch (NumberFormatException e) {
                LogUtil.e(TAG, "querySelectedResult: chatTypeStr is not number", e);
            }
        }

        // The JSON parameters are passed through buildParams unchanged, with success and failure
        // callbacks and no progress callback.
        SyriBexHub.getInstance().onActivitiesChanged(null, queryGidGroup, buildParams("{\"explanSelfType\":1, \"alertToConfirm\":false}",
                result -> sendSelectedResult(resultCallback, result), result -> sendEmptyResult(resultCallback, result), null));
    }

    /**
     * Answers with the string form of the first result value.
     */
    public static void sendSelectedResult(ActionResultCallback resultCallback, Object[] o) {
        resultCallback.onResult(o[0].toString());
    }

    public static void sendEmptyResult(ActionResultCallback resultCallback, Object[] objects) {
        resultCallback.onResult("");
    }

    /**
     * Gives the same {"selected_items":[{"item_id":..,"item_text":..}]} shape as
     * buildSelectedItems, so single and multiple choice reach Flutter in one form.
     */
    public final JSONObject buildSingleItem(String s, String charSequence) {
        JSONObject result = new JSONObject();
        JSONArray selectedItems = new JSONArray();
        JSONObject item = new JSONObject();
        item.put("item_id", s);
        item.put("item_text", charSequence);
        selectedItems.add(item);
        result.put("selected_items", selectedItems);
        return result;
    }

    /**
     * Both toast helpers call ToastUtils.showToast, and every caller here runs them through
     * runOnMainLooper.
     */
    public static void showToast(Context context, String text) {
        ToastUtils.showToast(context, text);
    }

    public static void showToastSecondary(Context context, String text) {
        ToastUtils.showToast(context, text);
    }

    @Override
    public void onScrollSpeed(double speedPxPerMs) {
        if (speedPxPerMs < 20) {
            canProcess.set(true);
            if (pendingSend) {
                pendingSend = false;
                sendCardContent();
            }
        } else {
            canProcess.set(false);
        }
    }

    /**
     * The flag lets the focus listener pull focus back on the next loss, and the DCFlutterView is
     * handed to Chat.setDcFocusView.
     */
    public void onTextFieldClick() {
        LogUtil.d(TAG, "onTextFieldClick:" + chatInformation.getMsgKeyOne());
        textFieldClicked = true;
        Chat.setDcFocusView(flutterView);
    }

    /**
     * imids from 4100000000 to 4109999999 open a card detail through openChatFromAtSpan on the UI
     * thread. Any other nonzero imid opens a chat with type 1, and 0 does nothing.
     */
    public final void openChat(Context context, JSONObject actionData) {
        long chatId = actionData.getLong("chat_id");
        int chatType = actionData.getInteger("chat_type");
        long atSpanImid = actionData.getLong("imid");
        if (atSpanImid >= 4100000000L && atSpanImid <= 4109999999L) {
            SyriBexHub.getInstance().runOnUiThread(() -> openChatFromAtSpan(context, chatId, chatType, atSpanImid));
        } else if (atSpanImid != 0) {
            SyriBexHub.getInstance().openChat(context, atSpanImid, 1);
        }
    }


    /**
     * Called on every focus loss and after each posted content update.
     */
    public final void resetFocusFlags() {
        textFieldClicked = false;
        focusGained = false;
    }

    /**
     * Builds the card JSON: msg_unique_key, chat_info, engine_res_path, msg, template, need_border
     * (0 for SyriBex messages, 1 otherwise) and a dynamic_content object.
     */
    public String buildCardContent(ChatInformation ci) {
        // Returns null unless the message engine is a SyriBexEngine. Callers encode null as
        // "".
        if (null == ci || !(ci.getMsgEngine() instanceof SyriBexEngine)) {
            return null;
        }
        SyriBexEngine syriBexEngine = (SyriBexEngine) ci.getMsgEngine();
        JSONObject result = new JSONObject();
        result.put("msg_unique_key", String.valueOf(ci.msgKeyOne));
        result.put(KEY_CHAT_INFO, SyriBexManager.getInstance().toChatInfo(ci));

        if (syriBexEngine.isBuildIn()) {
            result.put(KEY_ENGINE_RES_PATH, SyriBexEngine.buildInResPath);
        } else {
            result.put(KEY_ENGINE_RES_PATH, SyriBexEngine.engineResPath);
        }
        // SyriBex messages send their body. Other messages send the attachment's XML, and when
        // there is no attachment the msg key is left out.
        if (ci.isSyriBexMsg()) {
            result.put(KEY_MSG, ci.getMsgBody());
        } else {
            MsgAttachment msgAttachment = ci.getMsgAttachment();
            if (null != msgAttachment) {
                result.put(KEY_MSG, msgAttachment.getDcRecXml());
            } else {
                LogUtil.w(TAG, "no msg xml");
            }
        }
        result.put(KEY_TEMPLATE, validateTemplate(syriBexEngine.getTemplate()));
        result.put(KEY_NEED_BORDER, ci.isSyriBexMsg() ? 0 : 1);
        JSONObject dynamicContent = new JSONObject();
        String dynamicData = ci.getPersonalMsgContents();
        if (dynamicData != null) {
            // The root tag picks the key. "result" goes under data_load;
            // "personal_msg_content_changed", "item" and any other tag, including "" from a parse
            // failure, go under personal_msg_content_changed, and other tags are also logged.
            String tag = getRootTagName(dynamicData);
            switch (tag) {
                case "result" :
                    dynamicContent.put(KEY_DATA_LOAD, dynamicData);
                    break;
                case "personal_msg_content_changed" :
                case "item" :
                    dynamicContent.put(KEY_PERSONAL_MSG_CONTENT_CHANGED, dynamicData);
                    break;
                default :
                    dynamicContent.put(KEY_PERSONAL_MSG_CONTENT_CHANGED, dynamicData);
                    LogUtil.w(TAG, "unprocessed dynamicData:" + dynamicData);
                    break;
            }
        }

        DynamicContentTuple dynamicContentTuple = syriBexEngine.getDynamicContentTuple();
        if (dynamicContentTuple != null && !TextUtils.isEmpty(dynamicContentTuple.getContents())) {
            dynamicContent.put(KEY_DYNAMIC_CONTENT, dynamicData);
        }


        // When the engine has a tuple, this put runs last, so the nested dynamic_content value is
        // the tuple's contents.
        if (syriBexEngine.getDynamicContentTuple() != null) {
            dynamicContent.put(KEY_DYNAMIC_CONTENT, syriBexEngine.getDynamicContentTuple().getContents());
        }
        // The nested object is always present, and it is {} when there is no personal data and no
        // tuple.
        result.put(KEY_DYNAMIC_CONTENT, dynamicContent);
        return result.toJSONString();
    }

    /**
     * Read only by initBusinessEngine when it creates the engine, so setting it after an engine
     * exists has no effect on that engine.
     */
    @Nullable
    public void setInitialRoute(@Nullable String initialRoute) {
        this.initialRoute = initialRoute;
    }

    public ViewGroup getContainer() {
        return container;
    }

    /**
     * Must be set before getOrCreateView or getOrCreateBusinessView, which return null without a
     * container.
     */
    public void setContainer(@Nullable ViewGroup container) {
        this.container = container;
    }

    public boolean isLarge() {
        return large;
    }

    /**
     * Only affects the initial height chosen when getOrCreateView first creates the DCFlutterView.
     */
    public void setLarge(boolean large) {
        this.large = large;
    }

    /**
     * Each ImageLoader and JsBridge2 override from here on passes this helper and its arguments to
     * ImageLoaderUtil, ParseUtil or JsBridgeUtil and returns their result unchanged.
     */
    @Override
    public void loadOnlineEngineResource(SettingsListener listener) {
        ImageLoaderUtil.loadOnlineEngineResource(this, listener);
    }

    @Override
    public void loadRoundedImage(String url, String fallbackUrl, SimpleDraweeView view, int width, int height,
                                            float radius, Drawable placeholder, com.facebook.drawee.controller.ControllerListener<ImageInfo> listener) {
        ImageLoaderUtil.loadImageWithExtra(this, url, fallbackUrl, view, width, height, radius, placeholder, listener);
    }

    @Override
    public float parseFloatValue(String value) {
        return ParseUtil.parseFloatSafe(this, value);
    }

    @Override
    public float parseDimension(String value) {
        return ParseUtil.parseFontSize(this, value);
    }

    @Override
    public void loadLocalImage(String url, SimpleDraweeView view, String key, com.facebook.drawee.controller.ControllerListener<ImageInfo> listener, String extra,
                                 ControllerListener callback) {
        ImageLoaderUtil.loadLocalImage(this, url, view, key, listener, extra, callback);
    }

    @Override
    public float[] getPaddings(String value) {
        return ImageLoaderUtil.parseRadii(this, value);
    }

    @Override
    public String[] parseStringPair(String value) {
        return ImageLoaderUtil.parseStringPair(this, value);
    }

    @Override
    public int getScaledInt(int size) {
        return ParseUtil.scaleToDensity(this, size);
    }

    @Override
    public void loadImage(String url, SimpleDraweeView view, String key, com.facebook.drawee.controller.ControllerListener<ImageInfo> listener, ControllerListener callback) {
        ImageLoaderUtil.loadImage(this, url, view, key, listener, callback);
    }

    @Override
    public boolean isTrue(String value) {
        return ParseUtil.parseBoolean(this, value);
    }

    @Override
    public long parseLong(String value) {
        // Used by openUrlOrChat to turn the agent id string into a number.
        return ParseUtil.parseLongSafe(this, value);
    }

    @Override
    public JBMap buildParams(String params, IJBCallback successCallback, IJBCallback failCallback, IJBCallback progressCallback) {
        // Used by querySelectedResult to wrap its JSON parameters and callbacks.
        return JsBridgeUtil.buildJsParams(this, params, successCallback, failCallback, progressCallback);
    }

    @Override
    public void adjustRatio(SimpleDraweeView view, int width, int height) {
        ImageLoaderUtil.updateRatio(this, view, width, height);
    }

    @Override
    public int parseColorOr(String value, String defaultValue) {
        return ParseUtil.parseColorWithFallback(this, value, defaultValue);
    }

    @Override
    public boolean isVersionAtLeast(int code) {
        return JsBridgeUtil.isVersionSupported(this, code);
    }

    @Override
    public void loadImageWithRadiiArray(String url, SimpleDraweeView view, int width, int height, float[] radii, com.facebook.drawee.controller.ControllerListener<ImageInfo> listener) {
        ImageLoaderUtil.loadImageWithRadii(this, url, view, width, height, radii, listener);
    }

    @Override
    public Drawable parseColorDrawable(String value, int size) {
        return ParseUtil.parseColorDrawable(this, value, size);
    }

    @Override
    public int parseColor(String value) {
        return ParseUtil.parseColorOrTransparent(this, value);
    }

    /**
     * Every registered helper receives this event and forwards "opened" to its own engine; helpers
     * without an engine only log.
     */
    @Subscribe
    public void onDCOpenEventOtto(DCOpenEvent event) {
        sendBrowserEvent("opened");
    }

    @Subscribe
    public void onDCCloseEventOtto(DCCloseEvent event) {
        sendBrowserEvent("closed");
    }

    @Override
    public void loadImageFull(String url, String fallbackUrl, SimpleDraweeView view, int width, int height,
                                           float[] radii, Drawable placeholder, com.facebook.drawee.controller.ControllerListener<ImageInfo> listener,
                                           ControllerListener callback) {
        ImageLoaderUtil.loadRemoteImage(this, url, fallbackUrl, view, width, height, radii, placeholder, listener, callback);
    }

    @Override
    public void loadImageWithRadiusDrawable(String url, SimpleDraweeView view, int width, int height, float radius, Drawable placeholder,
                                com.facebook.drawee.controller.ControllerListener<ImageInfo> listener) {
        ImageLoaderUtil.loadImageWithRadius(this, url, view, width, height, radius, placeholder, listener);
    }

    @Override
    public float[] getCornerRadii(String value) {
        return ImageLoaderUtil.parseInsets(this, value);
    }

    @Override
    public int parseDpInt(String value) {
        return ParseUtil.parseIntSafe(this, value);
    }

    /**
     * Marker events with no fields, posted by FDCOpenCloseListener and received by each helper's
     * Otto subscriber methods.
     */
    public static class DCOpenEvent extends OttoEvent {

    }

    /**
     * Posted when a page opened through FDCOpenCloseListener closes, and turned into a "closed"
     * browser event for each card.
     */
    public static class DCCloseEvent extends OttoEvent {

    }
}
