/*
 * Renders a chat's top message as a banner whose content is a Flutter view, and manages when that
 * banner is visible. Entities come either from the pin database (initializeFromLabelDB) or from
 * callers (processTopMsgView). processTopMsgInternal caches them and hides the banner for empty,
 * blocked or op-type-2 input; otherwise it builds a JSON payload off the UI thread. The first
 * payload creates a FlutterEngine and view with the data carried in the route, and later payloads
 * are broadcast as update messages to the running engine. Visibility is the conjunction of four
 * volatile flags driven by content, search, scroll and staff-notification events.
 */
package com.baidu.hi.labelmsgs.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.Lifecycle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.chat.event.ChatFragmentHeightResetEvent;
import com.baidu.hi.common.chat.viewstub.StaffNotificationStateChangedEvent;
import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.flutter.base.FlutterBaseView;
import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.labelmsgs.entity.LabelMsgEntity;
import com.baidu.hi.logic.RoamMsgSearchLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.LocaleUtil;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.utils.MessagePatterns;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.widget.ChatListView;

import io.flutter.FlutterInjector;

import io.flutter.embedding.android.FlutterTextureView;
import io.flutter.embedding.engine.FlutterEngine;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import callback.FileDownloadCallback;

import app.labelmsg.LabelMsgLogic;

import io.flutter.embedding.engine.dart.DartExecutor;

import account2.AccountManager2;

import pin.PinMsgDBUtil;

/**
 * 置顶消息Banner，内容由Flutter页面展示
 */
public class TopMsgBanner extends FrameLayout {
    public static final String TAG_BANNER = "TopMsgBanner";
    public static final String DIALOG_NAME = "ChatTopMsgOptionsDialog";
    /**
     * Must be set through setActivityLifeCycle before the first banner is created; otherwise the
     * Flutter view gets no lifecycle observer.
     */
    public Lifecycle lifecycle;

    /**
     * 阴影高度
     */
    public static final int BANNER_SHADOW_HEIGHT_DP = 34;

    /**
     * Volatile because these are written on TaskExecutor threads and read on the UI thread;
     * chatId, chatType and labelMsgEntities cache the last processed input for refreshTopMsgView.
     */
    public volatile long chatId = 0;
    public volatile int chatType = 0;
    public volatile List<LabelMsgEntity> labelMsgEntities = null;
    public volatile boolean contentVisible = false;
    /**
     * Starts true, so the banner can show while no staff notification has been reported.
     */
    public volatile boolean notificationDismissed = true;

    public volatile boolean fromChatSearch = false;
    /**
     * The previous scroll state, compared with the next one to decide whether to animate.
     */
    public volatile int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    public volatile boolean scrolling = false;

    /**
     * Null until createFlutterView runs; this null check selects between creating the Flutter view
     * and sending an update.
     */
    public volatile FlutterEngine flutterEngine;

    public AtomicInteger flutterViewId;

    public final FlutterReceiver flutterCallback = new FileDownloadCallback();

    public TopMsgBanner(@NonNull Context context) {
        super(context);
    }

    public TopMsgBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopMsgBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TopMsgBanner(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // 使用isNeedToSetVisible来判断是否应该可见
    public boolean isNeedToSetVisible() {
        // Example: content present, not from search and the list idle, but a staff notification
        // shown, gives false, so the banner is GONE.
        return contentVisible && !fromChatSearch && !scrolling && notificationDismissed;
    }

    public void setContentVisible(boolean visible) {
        contentVisible = visible;

        //更新view visibility
        setVisibility(isNeedToSetVisible() ? VISIBLE : GONE);
        setAlpha(isNeedToSetVisible() ? 1.0f : 0.0f);
        // Posted on every call, even when visibility did not change, so listeners can re-measure
        // the chat area.
        HiApplication.getInstance().ottoEventPost(new ChatFragmentHeightResetEvent());
    }

    public void setIsFromChatSearch(boolean isSearch) {
        fromChatSearch = isSearch;
        setVisibility(isNeedToSetVisible() ? VISIBLE : GONE);
        setAlpha(isNeedToSetVisible() ? 1.0f : 0.0f);
        HiApplication.getInstance().ottoEventPost(new ChatFragmentHeightResetEvent());
    }

    public void setScrollingVisibility(AbsListView view, int scrollState) {
        boolean isChatListOnBottom = false;
        boolean toBeVisible = false;
        boolean animate = false;
        if(view instanceof ChatListView) {
            ChatListView chatListView = (ChatListView)view;
            isChatListOnBottom = chatListView.isScrollToBottom();
        }

        // A touch scroll while the list is already at its bottom counts as idle, so dragging at
        // the bottom does not hide the banner.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && isChatListOnBottom){
            scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        }

        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                scrolling = false;
                if (this.scrollState != scrollState) {
                    animate = true;
                }
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                scrolling = true;
                // Switching directly between touch scroll and fling does not animate, because the
                // banner is hidden in both; for example, previous FLING and new TOUCH_SCROLL leave
                // animate false.
                if (this.scrollState != scrollState
                        && this.scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    animate = true;
                }
                break;

            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                scrolling = true;
                if (this.scrollState != scrollState
                        && this.scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    animate = true;
                }
                break;

            default:
                animate = true;
                break;
        }

        this.scrollState = scrollState;
        toBeVisible = isNeedToSetVisible();

        if (animate) {
            // Nothing to fade out when the banner is already GONE.
            if (!toBeVisible && getVisibility() == GONE) {
                return;
            }

            Animation overlayAnim = AnimationUtils.loadAnimation(HiApplication.getInstance().getApplicationContext(),
                    toBeVisible ? R.anim.chat_alpha_in_from_top : R.anim.chat_alpha_out_to_top);
            overlayAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Recomputed from the current flags rather than from toBeVisible, so a state
                    // change during the animation decides the final visibility.
                    setVisibility(isNeedToSetVisible() ? VISIBLE : GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Made visible before the fade-in starts; when hiding, the view stays visible until
            // onAnimationEnd.
            if (toBeVisible) {
                setVisibility(VISIBLE);
                setAlpha(1.0f);
            }
            startAnimation(overlayAnim);
        } else {
            // This branch only ever shows the banner; it never hides it.
            if (toBeVisible) {
                setVisibility(toBeVisible ? VISIBLE : GONE);
            }
        }
    }

    // 顶部staff通知相关逻辑
    public void setVisibilityWithNotification(StaffNotificationStateChangedEvent.NotificationState state) {
        // States other than DISMISS and SHOWN leave the flag as it is but still re-apply
        // visibility and post the height event.
        switch (state) {
            case DISMISS:
                notificationDismissed = true;
                break;
            case SHOWN:
                notificationDismissed = false;
                break;
        }
        setVisibility(isNeedToSetVisible() ? VISIBLE : GONE);
        setAlpha(isNeedToSetVisible() ? 1.0f : 0.0f);
        HiApplication.getInstance().ottoEventPost(new ChatFragmentHeightResetEvent());
    }


    public void setActivityLifeCycle(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
    }
    /**
     * 在子线程中从置顶数据库读取置顶消息并展示
     */
    public void initializeFromLabelDB(long chatId, int chatType) {
        // The query runs on a TaskExecutor thread, and the result is rendered on that same thread
        // because fromLabelDB is true.
        TaskExecutor.getInstance().execute(() -> {
            PinMsgDBUtil labelDB = PinMsgDBUtil.getInstance();
            if (labelDB == null) {
                LogUtil.e(TAG_BANNER, "initializeFromLabelDB LabelMsgDBUtil.getDB() is null");
                return;
            }

            List<LabelMsgEntity> entities = labelDB.queryByType(chatId, chatType, 2);
            processTopMsgInternal(chatId, chatType, entities, true);
        });
    }

    /**
     * 实际逻辑处理放在子线程异步进行
     */
    public void processTopMsgView(long chatId, int chatType, @Nullable List<LabelMsgEntity> entities) {
        // Passes fromLabelDB false, so the JSON building and Flutter work run in a separate
        // TaskExecutor task instead of on the caller's thread.
        processTopMsgInternal(chatId, chatType, entities, false);
    }

    @WorkerThread
    public final void processTopMsgInternal(long chatId, int chatType, @Nullable List<LabelMsgEntity> entities,
                                       boolean fromLabelDB) {
        // Null or empty input hides the banner on the UI thread and leaves the cached chat and
        // entities unchanged.
        if (entities == null || entities.isEmpty()) {
            LogUtil.e(TAG_BANNER, "processTopMsgFltterView labelMsgEntities is empty");
            HiApplication.getInstance().runOnUIThread(() -> setContentVisible(false));
            return;
        }

        // Cached before the block and op-type checks, so refreshTopMsgView can reprocess them even
        // when the banner ends up hidden.
        this.chatId = chatId;
        this.chatType = chatType;
        labelMsgEntities = entities;


        // Only the first entity decides the outcome: block 1 or op type 2 hides the banner, and
        // anything else renders it.
        int latestOpType = entities.get(0).getOpType();

        if (entities.get(0).getBlock() == 1) {
            HiApplication.getInstance().runOnUIThread(() -> setContentVisible(false));
            return;
        }
        if (latestOpType != 2) {
            if (fromLabelDB) {
                processTopMsgFlutterView(chatId, chatType, entities);
            } else {
                TaskExecutor.getInstance().execute(() -> processTopMsgFlutterViewAsync(chatId, chatType,
                        entities));
            }
        } else {
            HiApplication.getInstance().runOnUIThread(() -> setContentVisible(false));
        }
    }

    public final void processTopMsgFlutterView(long chatId, int chatType,
                                          @Nullable List<LabelMsgEntity> labelMsgEntities) {
        // Building the JSON looks up the message and sender names, which is why this runs off the
        // UI thread; a null result leaves the banner unchanged.
        JSONObject jsonData = buildTopMsgJson(chatId, chatType, labelMsgEntities);

        LogUtil.w(TAG_BANNER, "processTopMsgFltterView jsonData :" + jsonData);

        if (jsonData != null) {
            if (flutterEngine == null) { //初始化

                // The show event, with the first entity's base message id, is reported only when
                // the engine does not exist yet.
                SoBigDataReport.builder("10002.10.1").setType("show")
                        .putInt("chatType", chatType)
                        .putLong("chatId", chatId)
                        .putLong("msgId", labelMsgEntities.get(0).getSBaseMsgId())
                        .report();

                HiApplication.getInstance().runOnUIThread(() -> showFlutterBanner(jsonData));
            } else { //更新
                // The new payload goes to the running Flutter page, then the banner is made
                // visible on the UI thread.
                sendTopMsgUpdate(jsonData);
                HiApplication.getInstance().runOnUIThread(() -> showBanner());
            }
        }
    }

    private void showFlutterBanner(JSONObject jsonData) {
        // Checked again on the UI thread because two payloads can be posted before the first one
        // creates the engine; the second then becomes an update instead of a second engine.
        if (flutterEngine == null) {
            createFlutterView(jsonData);
        } else {
            sendTopMsgUpdate(jsonData);
        }
        setContentVisible(true);
    }

    private void showBanner() {
        setContentVisible(true);
    }

    private void processTopMsgFlutterViewAsync(long chatId, int chatType,
                                               List labelMsgEntities) {
        processTopMsgFlutterView(chatId, chatType, labelMsgEntities);
    }

    @UiThread
    public final void createFlutterView(@NonNull JSONObject jsonData) {
        // The entrypoint name is the language code plus Main; for example, language en gives
        // enMain.
        String locale = LocaleUtil.getCurrentLocale().getLanguage();
        String prefix = locale + "Main";
        DartExecutor.DartEntrypoint entrypoint = new DartExecutor.DartEntrypoint(
                FlutterInjector.instance().flutterLoader().findAppBundlePath(), prefix);
        // 带参数的路由
        String routeWithParams = DIALOG_NAME + "?data="
                + Base64.encodeToString(jsonData.toString().getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);

        // 创建FlutterEngine
        flutterEngine = HiApplication.getInstance().engineGroup
                .createAndRunEngine(getContext(), entrypoint, routeWithParams);
        // Registered under DIALOG_NAME with both host channels, so the broadcasts from
        // sendTopMsgUpdate reach this engine.
        Flutter2HostApi.getInstance().attachEngine(DIALOG_NAME, flutterEngine);
        HostToFlutterRouter.getInstance().attachEngine(DIALOG_NAME, flutterEngine);

        Flutter2HostApi.getInstance().unregisterReceiver(flutterCallback);

        if (flutterViewId == null) {
            flutterViewId = new AtomicInteger();
        }

        FrameLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        FlutterTextureView flutterTextureView = new FlutterTextureView(getContext());
        // Non-opaque, so transparent areas of the Flutter page show the chat behind it.
        flutterTextureView.setOpaque(false);

        // 创建FlutterView
        FlutterBaseView flutterView = new FlutterBaseView(
                getContext(),
                flutterTextureView,
                DIALOG_NAME,
                flutterEngine,
                flutterViewId
        );
        this.addView(flutterView, params);

        // The observer receives the engine and flutterCallback and follows the activity lifecycle;
        // without a lifecycle only an error is logged.
        if (lifecycle != null) {
            FlutterBaseView.LifecycleObserver lifecycleObserver = new FlutterBaseView.LifecycleObserver(lifecycle,
                    DIALOG_NAME,
                    flutterEngine,
                    flutterCallback);

            lifecycle.addObserver(lifecycleObserver);
        } else {
            LogUtil.e(TAG_BANNER, "activityLifeCycle is null");
        }
    }


    public final void sendTopMsgUpdate(@NonNull JSONObject dartData) {
        Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
        message.setTitle("top_messages_update");
        // Encoded the same way as the route data of the initial view, so the Flutter side can
        // decode both payloads alike.
        final String base64 = Base64.encodeToString(dartData.toString().getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
        message.setBody(base64);
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
    }

    @WorkerThread
    public final JSONObject buildTopMsgJson(long chatId, int chatType, List<LabelMsgEntity> labelMsgEntities) {
        if (labelMsgEntities == null || labelMsgEntities.isEmpty()) {
            return null;
        }

        // Only the first entity is rendered, and the output list holds exactly one item.
        LabelMsgEntity topMessageItem = labelMsgEntities.get(0);

        JSONObject topMsgJson = new JSONObject();
        JSONArray jsonEntities = new JSONArray();
        List<MessageChat> messages = LabelMsgLogic.getInstance().fetchMessageChatInfo(chatId, chatType, topMessageItem);

        String topMsgFromName = "";
        String topCreatorName = "";
        // Names are resolved only for chat types 2 and 6; for other types from_name and
        // top_creator_name stay empty strings.
        if (chatType == 2 || chatType == 6) {
            if (messages != null && !messages.isEmpty()) {
                topMsgFromName = RoamMsgSearchLogic.getInstance().getGroupSenderName(messages.get(0).getOppositeUid(), chatId);
            }

            long myUid = AccountManager2.getInstance().getUserIdValue();
            long topCreatorUid = topMessageItem.getPinCreator();
            // When the current user is the creator, the localized top_msg_creator_me string is
            // used; otherwise a non-empty show name wins over the group sender lookup.
            if (myUid == topCreatorUid) {
                Context context = getContext();
                topCreatorName = context.getString(R.string.top_msg_creator_me);
            } else {
                topCreatorName = TextUtils.isEmpty(topMessageItem.getShowName()) ?
                        RoamMsgSearchLogic.getInstance().getGroupSenderName(topMessageItem.getPinCreator(), chatId)
                        : topMessageItem.getShowName();
            }
        }

        JSONObject topItem = new JSONObject();
        topItem.put("chat_id", chatId);
        topItem.put("chat_type", chatType);
        topItem.put("s_basemsgid", String.valueOf(topMessageItem.getSBaseMsgId()));
        topItem.put("s_msgid2", String.valueOf(topMessageItem.getSMsgId2()));
        topItem.put("from_name", topMsgFromName);
        topItem.put("top_creator", String.valueOf(topMessageItem.getPinCreator()));
        topItem.put("top_creator_name", topCreatorName);

        // from_uid and msg_content are written only when the message was found.
        if (messages != null && !messages.isEmpty()) {
            topItem.put("from_uid", String.valueOf(messages.get(0).getOppositeUid()));
            String msgContent = MessagePatterns.getPlainSummary(getContext(), chatId, messages.get(0));
            topItem.put("msg_content", msgContent);
            LogUtil.w(TAG_BANNER, "displayed msg_content: " + msgContent);
        }

        jsonEntities.add(topItem);
        topMsgJson.put("list", jsonEntities);

        Locale chineseLocale = Locale.CHINA;
        Locale currentLocale = LocaleUtil.getCurrentLocale();
        // Only an exact match with Locale.CHINA (zh_CN) yields zh-Hans; for example, zh_TW and
        // en_US both give en.
        String languageCode = chineseLocale.equals(currentLocale) ? "zh-Hans" : "en";

        topMsgJson.put("language", languageCode);
        return topMsgJson;
    }

    public void refreshTopMsgView(long chatId, int chatType) {
        // Runs when either the stored chat id or the stored chat type equals its argument, and
        // reprocesses the cached entities with the stored ids rather than with the arguments.
        if (this.chatId == chatId|| this.chatType == chatType ) {

            if (labelMsgEntities == null || labelMsgEntities.isEmpty()) {
                LogUtil.e(TAG_BANNER, "refreshTopMsgView labelMsgEntities is empty");
                return;
            }

            processTopMsgView(this.chatId, this.chatType, labelMsgEntities);
        }
    }
}
