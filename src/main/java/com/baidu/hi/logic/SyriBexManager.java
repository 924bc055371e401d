/*
 * Connects the card rendering engine, held in the static SyriBexHub field `engine`, to the host
 * app's services. The lazily created singleton's constructor gets the hub, sets card info and then
 * calls registerCallbacks, which installs one adapter per engine need. Each adapter is an
 * anonymous class or lambda that forwards engine requests to app singletons: resources, threads,
 * images, navigation, contacts, reporting, storage, menus and feature flags. Engine events are
 * also turned into Otto bus posts. The remaining methods support touch handling on Flutter card
 * views, matching views by engine id against rect JSON cached in the hub, and provide static
 * helpers that the registered lambdas call.
 */
package com.baidu.hi.logic;

import ae.ChatEventListener;
import ae.ClipboardAccess;
import ae.CorpInfo;
import ae.DialogCallbacks;
import ae.SyriBexCallback;
import ae.EmojiTextFormatter;
import ae.FeatureGateProvider;
import ae.ImageLoader;
import ae.JsEventListener;
import ae.JsInvoker;
import ae.KeywordListener;
import ae.LoadStateListener;
import ae.LogSink;
import ae.MentionTextFormatter;
import ae.MenuActionHandler;
import ae.NameResolver;
import ae.IxraRenCache;
import ae.PageOpener;
import ae.ResourceProvider;
import ae.SettingsListener;
import ae.StringLookup;
import ae.SubscriptionManager;
import ae.UiRouter;
import ae.UserProfileSource;
import ae.ViewActionListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.activities.CommonWebView;
import com.baidu.hi.activities.FriendData;
import com.baidu.hi.cache.EmployeeCache;
import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.common.Constant;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.msg.analysis.MsgAttachmentChangedOttoEvent;
import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.syribex.engine.DCStyle;
import com.baidu.hi.syribex.engine.bean.MsgAttachment;
import com.baidu.hi.syribex.engine.content.DCContent;
import com.baidu.hi.syribex.engine.widget.customview.DCRichTextView;
import com.baidu.hi.syribex.engine.widget.dcview.FlutterKeyboardCallback;
import com.baidu.hi.syribex.engine.widget.dcview.IDCContactSelectListener;
import com.baidu.hi.syribex.engine.widget.dcview.IDCTimeSelectListener;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.User;
import com.baidu.hi.flutter.aiclient.otto.EngineReadyOtto;
import com.baidu.hi.flutter.base.FlutterBaseView;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.listener.OpenCloseListener;
import com.baidu.hi.logic.ixraren.IxraRen;
import com.baidu.hi.logic.ixraren.otto.IxraRenFetchedEvent;
import com.google.common.base.Objects;
import com.baidu.hi.markdown.CodeSegmentBean;
import com.baidu.hi.markdown.MarkdownBlockBean;
import com.baidu.hi.message.syribex.interactivity.entity.event.DCMsgContentsOttoEvent;
import com.baidu.hi.message.syribex.msgmenu.DCMsgMenu;
import com.baidu.hi.parser.CustomItem;
import com.baidu.hi.parser.PersonItemNew;
import com.baidu.hi.ui.SlidingUpPanelActivity;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.GroupAtUtil;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.DCReport;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.webapp.core.webview.module.service.ServiceCharacterModule;
import com.baidu.hi.widget.ChatListView;
import com.baidu.hi.widget.SelectableTextViewWrapper;
import com.facebook.drawee.view.SimpleDraweeView;

import account2.AccountManager2;
import chat.card.view.AtClickSpan;
import app.image3.SingleBitmapSubscriber;
import app.bos.client.HttpClient;
import app.bos.http.HttpHeader;
import app.calendar.CalendarLogic;
import app.chat.action.ChatActionBuilder;
import chatpage.ChatAdapter;
import callback.ChatMemberCallback;
import luckymoney.callback.EmployeeListCallback;
import app.syribex.db.SyriBexContentDBUtil;
import app.card.DraftCard;
import app.cache2.GroupAppLogic;
import app.config10.ImageResult;
import com.facebook.imagepipeline.image.ImageInfo;
import app.imaging.ControllerListener;
import app.interactivity.InteractivityMsgLogic;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import jscallback.JssdkCallback;
import jsbridge.JssdkBridge;
import markdown.CodeSegmentRenderer;
import markdown.MarkdownRenderer;
import menu.ActionSheetBuilder;
import msg.analysis.MsgAnalysisHandler;
import net.DownloadCallback;
import offline.OfflinePackageCallback;
import app.ixraren.IxraRenDao;
import app.webresource.ResourceSyncManager;
import app.webresource.WebResourceManager;
import app.webapp2.JsResponse;

public class SyriBexManager {

    /**
     * Set only by getInstance while it holds the class lock. Volatile, so the unlocked first read
     * in getInstance sees either null or a fully constructed manager.
     */
    public static volatile SyriBexManager instance;
    /**
     * Static and reassigned by every constructor call, so any extra SyriBexManager created
     * through the public constructor re-registers all callbacks on the same hub.
     */
    public static volatile SyriBexHub engine;

    /**
     * The order matters: the hub must be assigned to `engine` before registerCallbacks runs,
     * because every setter there is called on that static field.
     */
    public SyriBexManager() {
        engine = SyriBexHub.getInstance();
        engine.setCardInfo("com.baidu.hi", 75, Constant.APP_VERSION);
        registerCallbacks();
    }


    /**
     * Double-checked locking. The outer null test skips the lock once a manager exists. The inner
     * test stops two threads that both saw null from each building a manager and registering the
     * callbacks twice.
     */
    public static SyriBexManager getInstance() {
        if (instance == null) {
            synchronized (SyriBexManager.class) {
                if (instance == null) {
                    instance = new SyriBexManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs from the constructor after `engine` is set; each setter below hands the hub one
     * adapter, most of which just forward to an app singleton or to a static helper further down.
     */
    public final void registerCallbacks() {
        // Built-in and online loads map the package callback the same way: onSetting is reported
        // to the engine as not found, and onToggle as loaded with its boolean. Both loads run
        // asynchronously on the application context under the card id.
        engine.setResourceLoader(new SubscriptionManager() {
            @Override
            public void loadBuildInResource(String cardId, SettingsListener listener) {
                WebResourceManager.getInstance().loadBuildInAsync(HiApplication.context, cardId, new OfflinePackageCallback() {
                    @Override
                    public void onSetting(String type) {
                        listener.onNotFound(type);
                    }

                    @Override
                    public void onToggle(String type, boolean value) {
                        listener.onLoaded(type, value);
                    }
                });
            }

            @Override
            public void loadOnlineResource(String cardId, SettingsListener listener) {
                WebResourceManager.getInstance().loadAsync(HiApplication.context, cardId, new OfflinePackageCallback() {
                    @Override
                    public void onSetting(String type) {
                        listener.onNotFound(type);
                    }

                    @Override
                    public void onToggle(String type, boolean value) {
                        listener.onLoaded(type, value);
                    }
                });
            }
        });

        // Profile requests become keyword listeners registered with ResourceSyncManager under the
        // card id; see fetchResource.
        engine.setProfileLoader((cardId, listener) -> fetchResource(cardId, listener));

        // All engine thread work goes through the app's TaskExecutor singleton, so the engine
        // shares the app's queues. cancel only removes work when given the same Runnable instance
        // that was posted.
        engine.setMainThreadExecutor(new ae.TaskExecutor() {
            @Override
            public void post(Runnable runnable) {
                TaskExecutor.getInstance().post(runnable);
            }

            @Override
            public void postOnMain(Runnable runnable) {
                TaskExecutor.getInstance().postOnMain(runnable);
            }

            @Override
            public void cancel(Runnable runnable) {
                TaskExecutor.getInstance().cancel(runnable);
            }

            @Override
            public void postDelayed(Runnable runnable, long delayMillis) {
                TaskExecutor.getInstance().postDelayed(runnable, delayMillis);
            }
        });

        // Each image request is forwarded unchanged to FrescoImageLoader. The four corner radii
        // keep their order (top left, top right, bottom right, bottom left), and nullable url,
        // drawable or target view are passed through as they are.
        engine.setImageLoaderAndWire(new ImageLoader() {
            @Override
            public void loadImage(@Nullable String url, @Nullable Drawable drawable, long resId, @Nullable com.facebook.imagepipeline.common.ResizeOptions resizeOptions, @Nullable SimpleDraweeView targetView, boolean withAnim, @Nullable ControllerListener animationListener, float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
                FrescoImageLoader.getInstance().loadThumbnailWithCorners(
                    url,
                    drawable,
                    resId,
                    resizeOptions,
                    targetView,
                    withAnim,
                    animationListener,
                    topLeftRadius,
                    topRightRadius,
                    bottomRightRadius,
                    bottomLeftRadius
                );

            }

            @Override
            public void loadAnimated(String uri, com.facebook.imagepipeline.common.ResizeOptions options, SimpleDraweeView target, com.facebook.drawee.controller.ControllerListener<ImageInfo> callback, float animationT, @Nullable ControllerListener listener) {
                FrescoImageLoader.getInstance().loadImageWithProgressListener(uri, options, target, callback, animationT, listener);
            }

            // Prefetching decodes into the given bitmap subscriber rather than into a view.
            @Override
            public void prefetch(Context context, String uri, SingleBitmapSubscriber subscriber) {
                FrescoImageLoader.getInstance().loadFile(context, uri, subscriber);
            }

            @Override
            public void loadPlaceholder(@Nullable String url, int loadingHeight, @Nullable Drawable cornerDrawable, @Nullable com.facebook.imagepipeline.common.ResizeOptions resizeOptions, @Nullable SimpleDraweeView targetView, float tlRadius, float rtRadius, float rbRadius, float lbRadius, com.facebook.drawee.controller.ControllerListener<ImageInfo> callback, @Nullable ControllerListener listener) {
                FrescoImageLoader.getInstance().loadImageWithDrawable(
                    url,
                    loadingHeight,
                    cornerDrawable,
                    resizeOptions,
                    targetView,
                    tlRadius,
                    rtRadius,
                    rbRadius,
                    lbRadius, callback, listener);
            }

            @Override
            public void loadResourceImage(int resId, @Nullable com.facebook.imagepipeline.common.ResizeOptions options, @Nullable SimpleDraweeView view, @Nullable com.facebook.drawee.controller.ControllerListener<ImageInfo> callback) {
                FrescoImageLoader.getInstance().loadImageWithCallback(
                    resId,
                    options,
                    view,
                    callback
                );
            }
        });

        // Taps on an @ span are routed to startChatFromAt, which acts only when the id belongs to
        // a robot app in that group.
        engine.setNavigationHandler((arg1, gid, type, robotImid, arg5) -> startChatFromAt(arg1, gid, type, robotImid, arg5));

        // Card UI requests are turned into explicit intents for app screens.
        engine.setChatLauncher(new UiRouter() {
            @Override
            public void showNotification(Context arg1, boolean arg2, long arg3, String arg4, int arg5) {
                // The time picker is hosted as a fragment inside SlidingUpPanelActivity. The
                // bundle tells it which fragment class to show, the selection-type flag, the
                // initial timestamp and the range string.
                Intent intent1 = new Intent(arg1, SlidingUpPanelActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("fragment_function_bar_class", "TimePickerBarFragment");
                bundle.putBoolean("intent_time_picker_sel_type", arg2);
                bundle.putLong("intent_time_picker_timestamp", arg3);
                bundle.putString("intent_time_picker_range", arg4);
                intent1.putExtras(bundle);
                // The picked time comes back as an activity result, and only an Activity can call
                // startActivityForResult, so from any other Context nothing opens. arg5 is the
                // request code the caller must match in onActivityResult.
                if (arg1 instanceof Activity) {
                    ((Activity) arg1).startActivityForResult(intent1, arg5);
                }
            }

            @Override
            public void openLink(Context arg1, String arg2) {
                PackageManager packageManager = arg1.getPackageManager();
                Intent intent = new Intent();
                intent.putExtra("common_webview_intent_url", arg2);
                intent.putExtra("common_webview_intent_mode", 0);
                intent.setClass(arg1, CommonWebView.class);
                // resolveActivity gives null when nothing can handle the intent. In that case the
                // link is dropped silently instead of startActivity throwing
                // ActivityNotFoundException.
                boolean flag = intent.resolveActivity(packageManager) != null;
                if (flag) {
                    arg1.startActivity(intent);
                }
            }

            @Override
            public void openChat(Context arg1, int arg2, long arg3) {
                // Opens the FriendData profile screen for the id in arg3, with info type 1.
                Intent intent2 = new Intent();
                intent2.setClass(arg1, FriendData.class);
                intent2.putExtra("info_type", 1);
                intent2.putExtra("im_id", arg3);
                arg1.startActivity(intent2);
            }

            @Override
            public void showCustomItem(Context arg1, int arg2, CustomItem arg3, int arg4) {
                // The contact picker opens with the people already in the custom item preselected
                // (see collectSelectedContacts). Its result comes back under request code arg4.
                new IntentUtil.ContactsSelectBuilder(arg1)
                    .startFrom("start_from_dynamic_card")
                    .chatType(arg2)
                    .defaultSelectSort(collectSelectedContacts(arg3))
                    .startForResult(arg4);
            }
        });

        engine.setCorpInfo(new CorpInfo() {
            @Override
            public long currentUid() {
                return AccountManager2.getInstance().getUserIdValue();
            }

            @Override
            public String getCorpName(long arg1) {
                // The signed-in user is answered from the account object, giving the corporate
                // email. Anyone else gets the email from a synchronous employee-cache read.
                // Returns null when neither source knows the id.
                User user = AccountManager2.getInstance().getNowUser();
                if (user != null && arg1 == user.imid) {
                    return user.getCorpEmail();
                }
                EmployeeEntity employeeEntity = EmployeeCache.getInstance().getEmployeeSync(arg1);
                return employeeEntity != null ? employeeEntity.getEmail() : null;
            }

            @Override
            public String getCorpAvatar(long arg1) {
                // Follows the same lookup path as getCorpName, but returns the corporate user id
                // of the account or the cached employee.
                User user = AccountManager2.getInstance().getNowUser();
                if (user != null && arg1 == user.imid) {
                    return user.getCorpUserId();
                }
                EmployeeEntity employeeEntity = EmployeeCache.getInstance().getEmployeeSync(arg1);
                return employeeEntity != null ? employeeEntity.getUserId() : null;
            }

            @Override
            public long getCorpId() {
                return AccountManager2.getInstance().getUserId();
            }
        });

        // All three lookups return null for ids with no friend record, so the engine has to supply
        // its own fallback text.
        engine.setDisplayTextProvider(new NameResolver() {
            @Override
            public String getDisplayName(long uid) {
                // getDisplayName reads FriendCache, while getRemark and getNickname query
                // FriendLogic. getDisplayName and getRemark both yield the show name; getNickname
                // yields the chat name.
                Friend friend = FriendCache.getInstance().getFriendAsync(uid);
                return friend != null ? friend.getShowName() : null;
            }

            @Override
            public String getRemark(long id) {
                Friend friend = FriendLogic.getInstance().getFriendById(id);
                return friend != null ? friend.getShowName() : null;
            }

            @Override
            public String getNickname(long idx) {
                Friend friend = FriendLogic.getInstance().getFriendById(idx);
                return friend != null ? friend.getNameForChat() : null;
            }
        });

        engine.setPageRouter(new PageOpener() {
            @Override
            public boolean openPage(Context context, long appId, String arg2, String arg3, @Nullable OpenCloseListener arg4) {
                // The fourth argument is the literal string "NULL", not a null reference.
                return EappLogic.getInstance().startEappInBackground(context, appId, arg2, "NULL", arg4);
            }

            @Override
            public void openPageWithBundle(@NonNull Context arg1, @NonNull String param, @Nullable Bundle android_bundle, @Nullable String eventName, @Nullable OpenCloseListener event) {
                Utils.openUrlWithListener(arg1, param, android_bundle, eventName, event);
            }
        });

        // Card menu events are reported through DCReport under the "message" category. onMenuReply
        // reads engine, key and msgid2 from the ChatInfo, so that argument must not be null.
        engine.setCardEventReporter(new MenuActionHandler() {
            @Override
            public void onMenuReply(String cardId, String arg2, ChatInfo info) {
                DCReport.reportAndRemember(
                    "message",
                    cardId,
                    arg2,
                    info.getMsgEngine(),
                    info.getMsgKeyOne(),
                    info.getMsgid2());
            }

            @Override
            public void onMenuAction(String cardId, String engineId, String arg3, @Nullable JSONObject json, String arg5, long arg6, long arg8, @Nullable String arg10) {
                DCReport.reportAndStore(
                    "message",
                    cardId,
                    engineId,
                    arg3,
                    json,
                    arg5,
                    arg6,
                    arg8,
                    arg10
                );
            }

            @Override
            public void onMenuSend(String channel, String data, String eventNamed, String arg4, long arg5, long arg7, @Nullable String namespace) {
                DCReport.reportMessage(
                    channel,
                    data,
                    eventNamed,
                    arg4,
                    arg5,
                    arg7,
                    namespace
                );
            }
        });

        // These callbacks only report analytics. "show" events and click parameters go to
        // SoBigDataReport; exposures with namespace and message type go to DCReport.
        engine.setCardDataStore(new JsEventListener() {
            @Override
            public void onMessage(String arg1) {
                SoBigDataReport.builder(arg1).setType("show").report();
            }

            @Override
            public void onJsonEvent(String name, JSONObject param) {
                SoBigDataReport.reportClickParams(name, param);
            }

            @Override
            public void onChatAction(ChatInfo chatInfo, @NonNull String engineNamespace, int msgType) {
                DCReport.reportExposure(chatInfo, engineNamespace, msgType);
            }

            @Override
            public void onJsonRequest(String arg1, JSONObject arg2) {
                SoBigDataReport.reportWithParams(arg1, arg2, "show");
            }
        });

        // Mentions inside card rich text are built by createAtSpan, which returns a clickable
        // "@name" span.
        engine.setRichTextBuilder((arg1, gid, type, robotImid, arg5, arg6, arg7) -> {
            return createAtSpan(arg1, gid, type, robotImid, arg5, arg6, arg7);
        });

        // Every lookup uses the application context, so values follow the app configuration rather
        // than any Activity's theme. getColor with a null theme cannot resolve theme attributes.
        engine.setResourceProvider(new ResourceProvider() {
            @Override
            public float getDensity() {
                return HiApplication.context.getResources().getDisplayMetrics().density;
            }

            @Override
            public float getDimensionFloat(int dimen) {
                return HiApplication.context.getResources().getDimension(dimen);
            }

            @Override
            public int getDimensionPixel(int dimen) {
                return HiApplication.context.getResources().getDimensionPixelSize(dimen);
            }

            @ColorInt
            @SuppressLint({"ResourceAsColor"})
            @Override
            public int getColorValue(@ColorInt int color) {
                return HiApplication.context.getResources().getColor(color, null);
            }

            @Override
            public String getString(int resId) {
                return HiApplication.context.getResources().getString(resId);
            }
        });

        // Both methods parse the text as a JSON CodeSegmentBean; malformed input makes fastjson
        // throw a JSONException back to the engine. replaceEmoji returns plain code text, while
        // ellipsizeText returns a rendered segment laid out with pad.
        engine.setTextFormatter(new EmojiTextFormatter() {
            @Override
            public String replaceEmoji(String text) {
                CodeSegmentBean bean1 = JSON.parseObject(text, CodeSegmentBean.class);
                return CodeSegmentRenderer.getInstance().getCodeText(bean1);
            }

            @Override
            public CharSequence ellipsizeText(String text, float pad) {
                CodeSegmentBean bean2 = JSON.parseObject(text, CodeSegmentBean.class);
                return CodeSegmentRenderer.getInstance().renderCodeSegment(bean2, pad);
            }
        });

        // Here the text must be a JSON array of MarkdownBlockBean. replaceMention flattens it to
        // plain text, and ellipsizeMention renders the document using arg2.
        engine.setSizedTextFormatter(new MentionTextFormatter() {
            @Override
            public String replaceMention(String arg1) {
                List<MarkdownBlockBean> blockList = JSON.parseArray(arg1, MarkdownBlockBean.class);
                return MarkdownRenderer.getInstance().toPlainText(blockList);
            }

            @Override
            public CharSequence ellipsizeMention(String arg1, float arg2) {
                List<MarkdownBlockBean> blockList1 = JSON.parseArray(arg1, MarkdownBlockBean.class);
                return MarkdownRenderer.getInstance().renderDocument(blockList1, arg2);
            }
        });

        // Resolves a conversation name from a type and an id; see formatId.
        engine.setStringFormatter((arg1, arg2) -> {
            return formatId(arg1, arg2);
        });

        // Forwards all eight dialog arguments to DialogLogic's top select dialog and returns the
        // Dialog it builds.
        engine.setDialogHandler((arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8) -> {
            return createDialog(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
        });

        engine.setActivityHandler(new JsInvoker() {
            @Override
            public void invokeWithCallback(String arg1, String arg2, @Nullable LogSink arg3) {
                // A new bridge is created for each call, on the application context. Log, warn and
                // error calls are forwarded only when the engine passed a sink, so a null arg3
                // discards them.
                JssdkBridge jssdkBridge = new JssdkBridge(HiApplication.context, 1);
                jssdkBridge.invoke(arg1, arg2, new JssdkCallback() {
                    @Override
                    public void log(Object... arg1) {
                        if (arg3 != null) {
                            arg3.log(arg1);
                        }
                    }

                    @Override
                    public void logWarn(Object... arg1) {
                        if (arg3 != null) {
                            arg3.logWarn(arg1);
                        }
                    }

                    @Override
                    public void logError(Object... arg1) {
                        if (arg3 != null) {
                            arg3.logError(arg1);
                        }
                    }
                });
            }

            @Override
            public void invokeNative(@Nullable Activity[] arg1, SparseArray<List<Long>> arg2, JBMap jbMap) {
                // Hands the activities, the id lists keyed by sparse index, and the bridge map
                // wrapped as a JsResponse to ServiceCharacterModule.selectFinish.
                ServiceCharacterModule.selectFinish(arg1, arg2, new JsResponse(jbMap));
            }
        });

        // Card events here open calendar event creation on the top Activity; see openSyriBexPage.
        engine.setCardEventListener((long arg1, int arg3, long arg4, JSONObject arg6) -> {
            openSyriBexPage(arg1, arg3, arg4, arg6);
        });

        // Card clipboard text is kept through PreferenceUtil rather than the Android
        // ClipboardManager. getText returns whatever setText last stored there.
        engine.setAccountProvider(new ClipboardAccess() {
            @Override
            public void setText(String arg1) {
                PreferenceUtil.setDcClipboard(arg1);
            }

            @Override
            public String getText() {
                return PreferenceUtil.getDcClipboard();
            }
        });

        // Attachment changes are written to the "attachments" column through the message analysis
        // handler; see updateAttachments.
        engine.setStatisticsReporter((type, arg2, arg3, arg4, arg6) -> {
            updateAttachments(type, arg2, arg3, arg4, arg6);
        });

        // Each engine event becomes an Otto event posted on the app bus, so subscribers react
        // without holding the engine. Recall and read both post IxraRenFetchedEvent, built through
        // different constructors.
        engine.setMessageSender(new ChatEventListener() {
            @Override
            public void onMessageAttachment(long rid, int type, boolean arg3, long arg4, long arg6, MsgAttachment arg8) {
                MsgAttachmentChangedOttoEvent ottoEvent = new MsgAttachmentChangedOttoEvent(rid, type, arg3, arg4);
                // The struct is added after the event is built and before it is posted, so
                // subscribers receive it along with rid, type and the other fields.
                ottoEvent.addStruct(arg6, arg8);
                HiApplication.getInstance().ottoEventPost(ottoEvent);
            }

            @Override
            public void onMessageRecalled(String arg1, boolean arg2, String arg3, long arg4, long arg6, boolean arg8) {
                HiApplication.getInstance().ottoEventPost(new IxraRenFetchedEvent(arg1, arg2, arg3, arg4, arg6, arg8));
            }

            @Override
            public void onConnectionChanged(boolean arg1) {
                HiApplication.getInstance().ottoEventPost(new EngineReadyOtto(arg1));
            }

            @Override
            public void onMessageRead(String arg1, boolean arg2) {
                HiApplication.getInstance().ottoEventPost(new IxraRenFetchedEvent(arg1, arg2));
            }

            @Override
            public void onContentLoaded(long arg1, int arg3, long arg4, long arg6, List<DCContent> arg8) {
                HiApplication.getInstance().ottoEventPost(new DCMsgContentsOttoEvent(arg1, arg3, arg4, arg6, arg8));
            }
        });

        // Existence checks load employees asynchronously; checkEmployeesExist decides which
        // listener method fires.
        engine.setContactSource((employeeIds, listener) -> {
            checkEmployeesExist(employeeIds, listener);
        });

        // Group lookups return the display name and id. Groups not known locally yield null and 0.
        engine.setTimeFormatter(new UserProfileSource() {
            @Override
            public String getProfileName(long arg1) {
                Group group = GroupLogic.getInstance().getGroup(arg1);
                return group != null ? group.getDisplayName() : null;
            }

            @Override
            public long getProfileId(long arg1) {
                Group group = GroupLogic.getInstance().getGroup(arg1);
                return group != null ? group.id : 0L;
            }
        });

        // Looks up a user by string user id. Unknown ids give a null name and a hash of 0.
        engine.setNameResolver(new StringLookup() {
            @Override
            public String lookupString(@NonNull String id) {
                Friend friend = EmployeeLogic.getInstance().getUserByUserId(id);
                return friend != null ? friend.getShowName() : null;
            }

            @Override
            public long lookupHash(@NonNull String id) {
                Friend friend = EmployeeLogic.getInstance().getUserByUserId(id);
                return friend != null ? friend.getImid() : 0L;
            }
        });


        engine.setCardCacheStore(new IxraRenCache() {
            @Override
            public DraftCard find(String arg1) {
                // Draft cards and network resources are kept in two separate stores:
                // find/getAll/update go to the dynamic-card content table, while addResource/get
                // go to IxraRenDao.
                return SyriBexContentDBUtil.getInstance().getByStringId(arg1);
            }

            @Override
            public void addResource(@NonNull IxraRen arg1) {
                IxraRenDao.getInstance().replaceEntity(arg1);
            }

            @Override
            public List<DraftCard> getAll() {
                return SyriBexContentDBUtil.getInstance().loadAll();
            }

            @Override
            public void update(DraftCard arg1) {
                SyriBexContentDBUtil.getInstance().replaceEntity(arg1);
            }

            @Override
            public IxraRen get(String arg1) {
                return IxraRenDao.getInstance().getByStringId(arg1);
            }
        });

        // Hooks tied to the Chat screen: scrolling a card into view, reading picker results, and
        // storing listeners through Chat's static setters.
        engine.setPersonPicker(new SyriBexCallback() {
            @Override
            public void renderRichText(Context context, DCRichTextView target, int cornerRadius) {
                // Only the Chat activity has a chat list to scroll. Any other context, or a Chat
                // with no current adapter, leaves the view where it is.
                if (!(context instanceof Chat)) {
                    return;
                }
                Chat activity = (Chat) context;
                ChatAdapter adapter = activity.getCurrentChatBack();
                if (adapter == null) {
                    return;
                }

                // The cast requires the adapter's list view to be a ChatListView.
                ChatListView chatListView = (ChatListView) adapter.getChatListView();

                int[] posData = new int[2];
                chatListView.getLocationOnScreen(posData);
                int containerTop = posData[1];
                // The visible bottom leaves out a 46 dp strip at the bottom of the list. Example:
                // list top 200 px, height 1600 px, and 46 dp is 138 px at density 3, so
                // containerBottom = 1662. A target at top 1600 with height 150 ends at 1750, so
                // the list scrolls by 88 px.
                int containerBottom = containerTop + chatListView.getHeight() - Utils.dpToPx(46.0F);

                target.getLocationOnScreen(posData);
                int targetTop = posData[1];
                int targetBottom = targetTop + target.getHeight();

                if (targetBottom > containerBottom) {
                    int scrollDistance = targetBottom - containerBottom;
                    // Scrolls only to reveal a target's bottom; targets cut off at the top are
                    // left alone. cornerRadius is passed as smoothScrollBy's second argument.
                    chatListView.smoothScrollBy(scrollDistance, cornerRadius);
                }
            }

            // Converts a contact-picker result into person items. A null intent, or a missing or
            // empty "contacts" list, yields an empty list, never null.
            @Override
            public List<PersonItemNew> getSelectedPersons(Intent arg1) {
                List<PersonItemNew> personItems = new ArrayList<>();
                if (arg1 == null) {
                    return personItems;
                }

                List<ContactsSelectSort> cachedList = arg1.getParcelableArrayListExtra("contacts");

                if (cachedList != null && !cachedList.isEmpty()) {
                    for (ContactsSelectSort contact : cachedList) {
                        String headMd5 = contact.getHeadMd5();
                        if (headMd5 != null) {
                            // Drops everything from the last dot on. "abc.jpg" gives "abc" and
                            // "a.b.png" gives "a.b"; a value with no dot is kept whole, and null
                            // becomes the empty string.
                            int lastDotIndex = headMd5.lastIndexOf(".");
                            if (lastDotIndex == -1) {
                                lastDotIndex = headMd5.length();
                            }
                            headMd5 = headMd5.substring(0, lastDotIndex);
                        } else {
                            headMd5 = "";
                        }

                        personItems.add(
                            new PersonItemNew(
                                contact.getFriendId(),
                                contact.getDisplayName(),
                                headMd5
                            )
                        );
                    }
                }
                return personItems;
            }

            // All three listeners are handed to Chat's static setters, not to a particular Chat
            // instance.
            @Override
            public void setTimeSelectListener(@Nullable IDCTimeSelectListener arg1) {
                Chat.setDcTimeSelectListenerWeakRef(arg1);
            }

            @Override
            public void setContactSelectListener(@Nullable IDCContactSelectListener arg1) {
                Chat.setDcContactSelectListener(arg1);
            }

            @Override
            public void setTextListener(@Nullable FlutterKeyboardCallback arg1) {
                Chat.setDcFocusView(arg1);
            }
        });

        // Card sending is delegated to InteractivityMsgLogic; see sendCard.
        engine.setChatCardSender((chatInfo, arg2, arg3, arg4, arg5, arg6, arg7) -> {
            sendCard(chatInfo, arg2, arg3, arg4, arg5, arg6, arg7);
        });

        // Downloads through HttpClient with the given headers; see sendMultiMessage.
        engine.setResourceDownloader((arg1, arg2, arg3, arg4, arg5) -> {
            sendMultiMessage(arg1, arg2, arg3, arg4, arg5);
        });

        // XML card menus are parsed by DCMsgMenu::create.
        engine.setXmlCardParser(DCMsgMenu::create);

        // Card time is taken from ServerTimeSync rather than the device clock.
        engine.setServerClock(() -> getServerTime());

        engine.setViewTracker(new ViewActionListener() {
            @Override
            public void onDismiss() {
                PopWindowLogic.getInstance().dismissCurrentPopWindow();
            }

            // The long-press menu is built in three steps: build the action sheet entries, find
            // the enclosing ChatListView, then show them in a pop window anchored on the view.
            @Override
            public void bindView(View anchor, String arg2, String arg3) {
                ActionSheetBuilder actionSheetBuilder = new ActionSheetBuilder(anchor.getContext());
                actionSheetBuilder.build();
                // Labels, action ids and icons are parallel arrays. The click handler indexes
                // actionList with the position of the chosen label, so the arrays must share order
                // and length.
                String[] labelList = actionSheetBuilder.getLabels();
                Integer[] actionList = actionSheetBuilder.getActionIds();
                Integer[] iconList = actionSheetBuilder.getIconIds();

                // Walk up to the enclosing ChatListView; without one no menu is shown
                View rootView = anchor;
                while (true) {
                    ViewParent currentParent = rootView.getParent();
                    // The walk ends here at a parent that is not a View: the hierarchy's
                    // ViewRootImpl, or null when the view is detached.
                    if (!(currentParent instanceof View)) {
                        return;
                    }
                    rootView = (View) currentParent;
                    if (rootView instanceof ChatListView) {
                        break;
                    }
                }

                ChatListView chatListView = (ChatListView) rootView;
                PopWindowLogic.getInstance().showMenuWithCallback(
                    anchor.getContext(),
                    anchor,
                    chatListView,
                    labelList,
                    iconList,
                    (arg0, arg1, arg21, arg31) -> {
                        // On selection, the click is reported with arg3 and any text selection is
                        // ended. Then the chosen action runs on the text arg2, with the null
                        // argument and the true flag passed as given.
                        DCReport.reportCardClick(arg3);
                        SelectableTextViewWrapper.stopSelectAction();
                        Integer selectedAction = actionList[arg21];
                        new ChatActionBuilder()
                            .buildTextAction(
                                selectedAction,
                                anchor.getContext(),
                                null,
                                arg2,
                                true)
                            .performAction();
                    },
                    null);
            }
        });

        // Both flags are read from FeatureGatesLogic on every call, so changes to the gates take
        // effect without re-registering.
        engine.setNetworkState(new FeatureGateProvider() {
            @Override
            public boolean isAiSummaryEnabled() {
                return FeatureGatesLogic.getInstance()
                    .isFeatureEnabled("conversation_ai_summary");
            }

            @Override
            public boolean isFlutterMsgBodyEnabled() {
                return FeatureGatesLogic.getInstance()
                    .isFeatureEnabled("flutter_dc_msg_body");
            }
        });

    }

    /**
     * Depth-first, pre-order search for the FlutterBaseView whose engine id equals cardId; the
     * first match in child order wins, and null means none. Objects.equal treats two nulls as
     * equal, so a view with a null id matches a null cardId.
     */
    public final View findFlutterView(View root, String cardId) {
        if (root instanceof FlutterBaseView) {
            if (Objects.equal(((FlutterBaseView) root).getEngineId(), cardId)) {
                return root;
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View result = findFlutterView(group.getChildAt(i), cardId);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }
    /**
     * Same walk, but matches the first FlutterBaseView containing the point according to
     * isPointInView. A FlutterBaseView that misses still has its own children searched if it is a
     * ViewGroup.
     */
    public final View findFlutterViewAt(View root, View screenRoot, float y, float pointX) {
        if (root instanceof FlutterBaseView) {
            if (isPointInView(root, screenRoot, y, pointX)) {
                return root;
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View result = findFlutterViewAt(group.getChildAt(i), screenRoot, y, pointX);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * A touch that hits no Flutter view broadcasts "dc_outside_click" with a null body to Flutter
     * through HostToFlutterRouter. A touch inside any Flutter view broadcasts nothing.
     */
    public void onOutsideClick(View screenRoot, float y, float pointX) {
        View flutterView = findFlutterViewAt(screenRoot, screenRoot, y, pointX);
        if (flutterView != null) {
            return;
        }

        Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
        message.setTitle("dc_outside_click");
        message.setBody(null);
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
    }

    /**
     * The hub caches one rect JSON per engine id. Returns true as soon as any card whose view is
     * found under screenRoot has a rect containing the point. Cards with no such view, or with
     * null JSON, are skipped; an empty cache gives false.
     */
    public boolean isTouchInsideAreas(View screenRoot, float y, float pointX) {
        Map<String, JSONObject> map = SyriBexHub.getInstance().getCardJsonCache();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            View flutterView = findFlutterView(screenRoot, key);
            if (flutterView != null) {
                JSONObject json = map.get(key);
                if (json != null) {
                    boolean inside = isPointInRect(flutterView, screenRoot, json, y, pointX);
                    if (inside) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same check against lists of rects from getPendingMessages. Any rect in any list returns
     * true, and null or empty lists add nothing.
     */
    public boolean isTouchInsideAreaLists(View screenRoot, float y, float pointX) {
        Map<String, List<JSONObject>> map = SyriBexHub.getInstance().getPendingMessages();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            View flutterView = findFlutterView(screenRoot, key);
            if (flutterView != null) {
                List<JSONObject> list = map.get(key);
                if (list != null) {
                    for (JSONObject json : list) {
                        boolean inside = isPointInRect(flutterView, screenRoot, json, y, pointX);
                        if (inside) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    // The rect in json is given in dp relative to the Flutter view
    public final boolean isPointInRect(View flutterView, View screenRoot, JSONObject json, float y, float pointX) {
        int[] location = new int[2];
        flutterView.getLocationOnScreen(location);
        int[] rootPosition = new int[2];
        screenRoot.getLocationOnScreen(rootPosition);
        int viewOffsetX = location[0];
        int viewOffsetY = location[1];

        double relLeft = json.getDouble("left");
        double relTop = json.getDouble("top");
        double relRight = json.getDouble("right");
        double relBottom = json.getDouble("bottom");

        // Example: a view at screen position (20, 300), JSON left 10, top 5, right 60, bottom 25,
        // and dpToPx doubling values. That gives a screen rect spanning 40..140 horizontally and
        // 310..350 vertically.
        int left = viewOffsetX + Utils.dpToPx((float) relLeft);
        int top = viewOffsetY + Utils.dpToPx((float) relTop);
        int right = viewOffsetX + Utils.dpToPx((float) relRight);
        int bottom = viewOffsetY + Utils.dpToPx((float) relBottom);

        // y is compared with the horizontal bounds, and pointX, shifted by the root's screen top,
        // with the vertical bounds; all bounds are inclusive. Continuing the example with root top
        // 100: y = 50 and pointX = 230 give 330, which is inside.
        return y >= left && y <= right && rootPosition[1] + pointX >= top && rootPosition[1] + pointX <= bottom;
    }

    /**
     * Same comparison as isPointInRect, using the view's full width and height. Example: a view at
     * (0, 400) of size 1080 by 300 with root top 80. y = 500 and pointX = 350 give 430, which lies
     * within 400..700, so the point is inside.
     */
    public final boolean isPointInView(View flutterView, View screenRoot, float y, float pointX) {
        int[] location = new int[2];
        flutterView.getLocationOnScreen(location);
        int[] rootPosition = new int[2];
        screenRoot.getLocationOnScreen(rootPosition);
        int viewOffsetX = location[0];
        int viewOffsetY = location[1];
        int width = flutterView.getWidth();
        int height = flutterView.getHeight();
        return y >= viewOffsetX && y <= viewOffsetX + width && rootPosition[1] + pointX >= viewOffsetY && rootPosition[1] + pointX <= viewOffsetY + height;
    }

    /**
     * Copies message fields into the engine's ChatInfo. Group members come only from the preload
     * entity and are null when there is none; chatInformation itself must not be null.
     */
    public ChatInfo toChatInfo(ChatInformation chatInformation) {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setMsgBody(chatInformation.getMsgBody());
        chatInfo.setMsgEngine(chatInformation.getMsgEngine());
        chatInfo.setMsgAttachment(chatInformation.getMsgAttachment());
        chatInfo.setMsgType(chatInformation.getMsgType());
        chatInfo.setOppositeOwner(chatInformation.getOppositeOwner());
        chatInfo.setOppositeUid(chatInformation.getOppositeUid());
        chatInfo.setGroupMembers(chatInformation.getPreloadEntity() == null ? null : chatInformation.getPreloadEntity().getGroupMembers());
        chatInfo.setMsgid2(chatInformation.getMsgid2());
        chatInfo.setMsgKeyOne(chatInformation.getMsgKeyOne());
        chatInfo.setSyriBexContain(chatInformation.containSyriBex());
        chatInfo.setSyriBexMsgFlag(chatInformation.isSyriBexMsg());
        return chatInfo;
    }


    /**
     * Stores arg2 under the "attachments" key and forwards the type and the three ids to the
     * handler in the same order.
     */
    public static void updateAttachments(int arg1, String arg2, long arg3, long arg5, long arg7) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("attachments", arg2);
        MsgAnalysisHandler.getInstance().updateAttachments(arg1, contentValues, arg3, arg5, arg7);
    }


    /**
     * Forwards all arguments unchanged, including the untyped member list and the callback.
     */
    public static void sendCard(ChatInfo arg1, String arg2, String arg3, String arg4, boolean arg5, List arg6, ChatMemberCallback arg7) {
        InteractivityMsgLogic.getInstance().sendInteractivity(arg1, arg2, arg3, arg4, arg5, arg6, arg7);
    }


    /**
     * Only PersonItemNew entries with a positive cid become selected, non-fixed entries, in item
     * order. The head md5 is set only when FriendCache returns a friend. Duplicate ids are kept as
     * they come.
     */
    public ArrayList<ContactsSelectSort> collectSelectedContacts(CustomItem item) {
        ArrayList<ContactsSelectSort> result = new ArrayList<>();
        for (DCContent content : item) {
            if (content instanceof PersonItemNew) {
                long uid = ((PersonItemNew) content).getCid();
                if (uid > 0) {
                    ContactsSelectSort sort = new ContactsSelectSort();
                    sort.setFriendId(uid);
                    sort.setSelected(true);
                    sort.setFixed(false);
                    Friend friend = FriendCache.getInstance().getFriendAsync(uid);
                    if (friend != null) {
                        String headMD5 = friend.getHeadMd5();
                        sort.setHeadMd5(headMD5);
                    }
                    result.add(sort);
                }
            }
        }
        return result;
    }

    /**
     * Opens robot details only when the robot is registered as an app of that group, passing the
     * fixed tag "start_from_at_span".
     */
    public static void startChatFromAt(Context context, long groupId, int type, long robotImid, String startFrom) {
        if (GroupAppLogic.getInstance().findGroupAppByRobot(groupId, robotImid) != null) {
            GroupAppLogic.getInstance().gotoRobotDetail(context, groupId, type, robotImid, "start_from_at_span");
        }
    }

    public static SpannableStringBuilder createAtSpan(Context context, long groupId, int type, List<Long> members, boolean all, long uid, String name) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        int textColor = DCStyle.AT_COLOR_DEFAULT;
        User user = AccountManager2.getInstance().getNowUser();
        String showName;
        boolean isMember;
        // Everyone: the localized all-members string in the highlight color, with uid reset to 0
        // and the member flag false.
        if (all) {
            showName = context.getString(R.string.group_at_all_member);
            textColor = DCStyle.AT_COLOR_HIGHLIGHT;
            uid = 0L;
            isMember = false;
        } else if (user == null || user.imid != uid) {
            // A null or empty members list falls back to the local group-member record, so passing
            // an empty list never means "nobody is a member".
            if (members != null && members.size() != 0) {
                isMember = members.contains(uid);
            } else {
                isMember = GroupMemberSyncManager.getInstance().hasMemberRecord(groupId, uid);
            }
            final GroupApp robotApp = GroupAtUtil.getRobotApp(type, groupId, uid);
            showName = GroupAtUtil.resolveShowName(type, isMember, robotApp, groupId, uid, name);
            // Members and group robots get the member color, except when type is 7, which keeps
            // the default.
            if ((isMember || robotApp != null) && type != 7) {
                textColor = DCStyle.AT_COLOR_MEMBER;
            }
        } else {
            // Self-mention: the user's own nickname in the highlight color, with uid reset to 0 as
            // in the everyone case.
            showName = user.getNickOrDisplay();
            textColor = DCStyle.AT_COLOR_HIGHLIGHT;
            uid = 0L;
            isMember = false;
        }
        AtClickSpan atClickSpan = new AtClickSpan(context, textColor, type, groupId, uid, isMember);
        builder.append("@");
        // Falls back to the raw name when the resolved one is empty. For example, showName "" and
        // name "Bob" give "@Bob".
        if (TextUtils.isEmpty(showName)) {
            builder.append(name);
        } else {
            builder.append(showName);
        }
        // The span covers the "@" as well, so "@Bob" is spanned 0..4. The exclusive flags keep
        // text inserted at either edge outside the span.
        builder.setSpan(atClickSpan, 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Downloads url through HttpClient, passing arg2, arg3, the headers and the callback through
     * unchanged.
     */
    public static void sendMultiMessage(String url, String arg2, String arg3, HttpHeader[] headers, DownloadCallback arg5) {
        HttpClient.getInstance().download(url, arg2, arg3, headers, arg5);
    }

    /**
     * Loads the given employee ids with both flags false. A non-empty employee list calls onFinish
     * and a non-empty user list calls onStart. Null or empty results call neither, so the listener
     * may get no call at all.
     */
    private void checkEmployeesExist(Set<Long> set, LoadStateListener listener) {
        EmployeeLogic.getInstance().getEmployeesAsync(set, false, false, new EmployeeListCallback() {
            @Override
            public void onEmployees(@Nullable List<EmployeeEntity> list) {
                if (list != null && !list.isEmpty()) {
                    listener.onFinish();
                }
            }

            @Override
            public void onUsers(@Nullable List<Friend> list) {
                if (list != null && !list.isEmpty()) {
                    listener.onStart();
                }
            }
        });
    }

    /**
     * Registers arg2 with ResourceSyncManager under arg1; changes arrive through its
     * onKeywordChanged.
     */
    public static void fetchResource(String arg1, KeywordListener arg2) {
        ResourceSyncManager.getInstance().addListener(arg1, arg2::onKeywordChanged);
    }

    /**
     * Returns the time kept by ServerTimeSync, used as the engine's server clock.
     */
    public static long getServerTime() {
        return ServerTimeSync.getInstance().getServerTime();
    }

    /**
     * Returns the conversation name for type arg1 and id arg2 from ConversationLogic.
     */
    public static String formatId(int arg1, long arg2) {
        return ConversationLogic.getInstance().getConversationName(arg1, arg2);
    }

    /**
     * Starts simple calendar creation on the current top Activity, passing 1 and the card's ids
     * and JSON through.
     */
    public static void openSyriBexPage(long arg1, int arg2, long arg3, JSONObject arg4) {
        CalendarLogic.getInstance().startCreateCalendarSimple(BaseActivity.getTopActivity(), 1, arg1, arg2, arg3, arg4);
    }

    /**
     * Shows the dialog through DialogLogic and returns it, so the caller can dismiss it later.
     */
    public static Dialog createDialog(String arg1, CharSequence[] arg2, DialogCallbacks.OnViewSelectCallback arg3, DialogCallbacks.OnConfirmCallback arg4, int arg5, int arg6, CharSequence arg7, CharSequence arg8) {
        return DialogLogic.getInstance().showTopSelectDialog(arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
    }


}
