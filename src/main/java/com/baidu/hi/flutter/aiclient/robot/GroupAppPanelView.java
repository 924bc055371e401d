/*
 * Embeds a Flutter business view for one chat, identified by chatId and chatType, and pushes card
 * data to it. Cards arrive from PanelHandler, from the CardManager intercept callback and from the
 * otto fetch event. Each of these paths ends in sendCardToFlutter, which builds a JSON payload on
 * a background thread and posts it, Base64-encoded, to this view's own Flutter instance. A tuple
 * whose engine has no template yet waits in pendingTuples until its id is fetched. List-sync
 * replies for the robot panel are matched by request id in pendingRequestIds and answered with a
 * fold notification broadcast to Flutter. Set the chat fields and the initial route before init,
 * which reads them.
 */
package com.baidu.hi.flutter.aiclient.robot;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.HiApplication;
import com.baidu.hi.cloud.command.Command;
import com.baidu.hi.common.chat.listitem.DCFlutterHelper;
import com.baidu.hi.syribex.input.DCInputContentTuple;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.logic.ixraren.otto.IxraRenFetchedEvent;
import com.baidu.hi.parser.SyriBexEngine;
import com.baidu.hi.parser.MsgEngine;
import com.baidu.hi.parser.MsgParser;
import com.baidu.hi.utils.LogUtil;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import newhome.BackgroundTaskExecutor;
import app.response.BaseResponse2;
import business.BusinessEntity;
import newhome.CardManager;
import newhome.DCInputContentStore;
import cloud.CloudEntity;
import cloud.CloudResourceManager;
import cloud.mitavel.CloudListCallback;
import cloud.mitavel.CloudListChannel;
import app.interactivity.protocol.DynamicContentChangedNotify;
import app.interactivity.protocol.InteractivityResponse;
import newhome.PanelLifecycle;
import app.interactivity.protocol.PersonalContentChangedNotify;
import userlist.ListResponse;
import userlist.UserListChangeNotifyResponse;
import userlist.UserListSyncResponse;

/**
 * Hosts the Flutter view built by DCFlutterHelper. The constructor registers with the otto bus and
 * CloudListChannel. init registers the engine listener. onDetachedFromWindow undoes all three and
 * also unregisters every key in resourceKeys from CardManager.
 */
public class GroupAppPanelView extends ConstraintLayout implements CloudListCallback, CardManager.CardListener<BaseResponse2>, PanelLifecycle {

    /**
     * Chat identity. init copies it into the ChatInformation it builds, and every card payload
     * carries it in chat_info.
     */
    public long chatId;
    public int chatType;

    /**
     * Card keys supplied by PanelHandler.onResourceKeys. This is the stored list itself, not a
     * copy, and it stays null until that callback fires.
     */
    public List<String> resourceKeys;
    /**
     * Read only in init, so setting it after init does not change the created view.
     */
    public String initialRouteAndParams;
    protected DCFlutterHelper dcFlutterHelper;
    public static final String logTag = "GroupAppPanelView";
    /**
     * Tuples whose engine had no template, keyed by the IxraRen id. The background task writes it
     * and onIxraRenFetched removes from it. A second tuple under the same id replaces the first,
     * so only the latest one is resent.
     */
    public Map<String, DCInputContentTuple> pendingTuples = new ConcurrentHashMap<>();
    /**
     * Sequence numbers of the list syncs this view started. Each one is consumed once, when a
     * reply with that seq arrives.
     */
    public Set<Integer> pendingRequestIds = new HashSet<>();
    /**
     * PanelHandler built in the constructor and holding this view. init registers it with
     * Flutter2HostApi and detach unregisters it.
     */
    public final PanelEventReceiver messageHandler;
    /**
     * Lets a re-attach after detach register again without doubling the registration the
     * constructor already made.
     */
    private boolean listenersRegistered;

    public GroupAppPanelView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Static entry used by PanelHandler. It only forwards, so the send still happens later on the
     * background executor.
     */
    public static void renderCard(GroupAppPanelView view, DCInputContentTuple tuple) {
        view.sendCardToFlutter(tuple);
    }

    /**
     * A later call replaces the keys, and only the last list given is unregistered on detach.
     */
    public static List<String> assignResourceKeys(GroupAppPanelView view, List<String> resourceKeys) {
        view.resourceKeys = resourceKeys;
        return resourceKeys;
    }

    /**
     * Copies url_list into the map under the key url and broadcasts it to every Flutter instance,
     * not only this view's. A missing url_list puts null in the map.
     */
    public void chatPanelUpdate(Map<String, Object> params) {
        Map<String, Object> sendMap = new HashMap<>();
        sendMap.put("url", params.get("url_list"));
        Pigeon.FlutterMessage sendMessage = new Pigeon.FlutterMessage();
        sendMessage.setTitle("chat_ceiling_panel_update");
        sendMessage.setBody(JSON.toJSONString(sendMap));
        HostToFlutterRouter.getInstance().broadcastFlutterMessage(sendMessage);
        LogUtil.d(logTag, "sendFoldNotifyToFlutter: " + JSON.toJSONString(sendMap));
    }


    /**
     * Creates the Flutter helper, places its business view inside this layout and registers the
     * message handler. The helper must exist before any card is sent, because sendCardToFlutter
     * uses its instance id and root-tag parser.
     */
    public void init(Context context, @Nullable RelativeLayout.LayoutParams layoutParams) {

        dcFlutterHelper = new DCFlutterHelper(true);
        dcFlutterHelper.setInitialRoute(initialRouteAndParams);
        // With no caller params the view wraps its content. PanelHandler later sets an explicit
        // height once Flutter reports one.
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }
        setLayoutParams(layoutParams);
        dcFlutterHelper.setContainer(this);
        ChatInformation chatInformation = new ChatInformation();
        chatInformation.setMsgType(chatType);
        chatInformation.setOppositeOwner(chatId);

        BusinessEntity businessEntity = new BusinessEntity();
        // Business type 6 is the same value sent as business_type in each card payload.
        businessEntity.setBusinessType(6);

        View view = dcFlutterHelper.getOrCreateBusinessView(context, layoutParams, chatInformation, businessEntity);
        // With no business view the panel stays hidden and the handler is never registered.
        // sendCardToFlutter makes the panel visible again after it posts a card.
        if (view == null) {
            setVisibility(GONE);
            return;
        } else {
            // A view with no parent is added after clearing old children. A view owned by another
            // ViewGroup is detached first, since an Android view can have only one parent. A view
            // already in this layout is left as it is.
            ViewParent parent = view.getParent();
            if (parent == null) {
                removeAllViews();
                addView(view, layoutParams);
            } else if (parent != this && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
                removeAllViews();
                addView(view, layoutParams);
            }
        }
        Flutter2HostApi.getInstance().registerReceiver(messageHandler);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.d(logTag, "onAttachedToWindow");
        // The constructor has already registered, so the first attach skips this block. Only a
        // re-attach after a detach registers again.
        if (!listenersRegistered) {
            HiApplication.getInstance().ottoEventRegister(this);
            CloudListChannel.getInstance().addListener(getClass().getName(), this);
            listenersRegistered = true;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.d(logTag, "onDetachedFromWindow");
        // Teardown pairs with the constructor and init. CloudListChannel is keyed by class name,
        // matching the register call.
        Flutter2HostApi.getInstance().unregisterReceiver(messageHandler);
        // Null until Flutter has sent resource keys.
        if (null != resourceKeys) {
            resourceKeys.forEach(key -> {
                CardManager.getInstance().unregister(key);
            });
        }
        if (listenersRegistered) {
            CloudListChannel.getInstance().removeListener(getClass().getName());
            HiApplication.getInstance().ottoEventUnregister(this);
            listenersRegistered = false;
        }
    }

    @Subscribe
    public void onIxraRenFetched(IxraRenFetchedEvent event) {
        // Removing the entry means each parked tuple is resent at most once. Ids with no parked
        // tuple are ignored.
        DCInputContentTuple tuple = pendingTuples.remove(event.getTemplatesId());
        if (null != tuple) {
            sendCardToFlutter(tuple);
        }
    }

    public GroupAppPanelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupAppPanelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registration happens before the view is attached. The listenersRegistered flag records
        // it so that detach can undo it.
        HiApplication.getInstance().ottoEventRegister(this);
        messageHandler = new PanelHandler(this);
        CloudListChannel.getInstance().addListener(getClass().getName(), this);
        listenersRegistered = true;
    }

    /**
     * Runs on BackgroundTaskExecutor, so it returns before anything is sent. Nothing is sent
     * unless the engine parses to a SyriBexEngine. Example payload keys:
     * business_data.card_id, business_type 6, dynamic_content, msg_unique_key "6",
     * engine_res_path, template, msg, chat_info.
     */
    public final void sendCardToFlutter(DCInputContentTuple tuple) {
        BackgroundTaskExecutor.getInstance().execute(() -> {
            JSONObject engineParams = new JSONObject();
            JSONObject businessData = new JSONObject();
            businessData.put("card_id", tuple.getCardId());
            engineParams.put("business_data", businessData);
            engineParams.put("business_type", 6);

            // 更新dynamic card的数据
            MsgParser engine = new MsgParser();
            // The engine is parsed from the tuple's dynamic content. Any engine that is not a
            // SyriBexEngine ends the task without sending.
            MsgEngine msgEngine = engine.createEngine(tuple.getDynamicContent());
            if (msgEngine instanceof SyriBexEngine) {
                JSONObject dynamicContent = new JSONObject();
                String personalContent = tuple.getPersonalContent();
                JSONObject dataLoad = new JSONObject();
                JSONObject personalMsgContentChanged = new JSONObject();
                try {
                    // personalContent is a JSON object mapping keys to markup strings, and each
                    // string is sorted by its root tag. A result tag goes to data_load. Every
                    // other tag, known or not, goes to personal_msg_content_changed. For example,
                    // {'a':'<result/>'} becomes data_load.a.
                    JSONObject jsonObject = JSON.parseObject(personalContent);
                    if (jsonObject != null) {
                        for (String key : jsonObject.keySet()) {
                            String dynamicData = jsonObject.getString(key);
                            // Removes this exact fragment before the root tag is read, so that
                            // fragment is not forwarded to Flutter.
                            dynamicData = dynamicData.replace("<mix_data id=\"card_key\"><![CDATA[{\"content\":\"\",\"type\":\"workflow-card\"}]]></mix_data>", "");
                            String actionType = dcFlutterHelper.getRootTagName(dynamicData);
                            switch (actionType) {
                                case "personal_msg_content_changed":
                                    personalMsgContentChanged.put(key, dynamicData);
                                    break;
                                case "result":
                                    dataLoad.put(key, dynamicData);
                                    break;
                                case "item":
                                    personalMsgContentChanged.put(key, dynamicData);
                                    break;
                                default:
                                    personalMsgContentChanged.put(key, dynamicData);
                                    LogUtil.w(logTag, "unprocessed dynamicData:" + dynamicData);
                            }
                        }
                    }
                    // Reached only when parsing succeeds. After a parse error dynamicContent stays
                    // an empty object, but the card is still sent with it.
                    dynamicContent.put("data_load", dataLoad);
                    dynamicContent.put("personal_msg_content_changed", personalMsgContentChanged);
                } catch (Exception exception) {
                    LogUtil.e(logTag, "parseJson error: " + exception);
                }
                engineParams.put("dynamic_content", dynamicContent);
                engineParams.put("msg_unique_key", String.valueOf(6));
                SyriBexEngine syriBexEngine = ((SyriBexEngine) msgEngine);
                // Which static resource path is used depends on whether the engine is built in.
                if (syriBexEngine.isBuildIn()) {
                    engineParams.put("engine_res_path", SyriBexEngine.buildInResPath);
                } else {
                    engineParams.put("engine_res_path", SyriBexEngine.engineResPath);
                }
                // Without a template nothing is sent yet. The tuple is parked under its network
                // resource id and resent from onIxraRenFetched when that id is fetched.
                if (null != msgEngine.getTemplate()) {
                    engineParams.put("template", msgEngine.getTemplate());
                    engineParams.put("msg", tuple.getDynamicContent());
                    JSONObject chatInfo = new JSONObject();
                    chatInfo.put("chat_id", chatId);
                    chatInfo.put("msgType", chatType);
                    engineParams.put("chat_info", chatInfo);
                    LogUtil.d(logTag, "sendBusinessCardContentToFlutter: " + engineParams.toJSONString());
                    // getBytes uses the platform default charset, which is UTF-8 on Android.
                    // NO_WRAP with URL_SAFE produces a single line that uses - and _ in place of +
                    // and /.
                    String paramsString = engineParams.toJSONString() == null ? "" : engineParams.toJSONString();
                    String base64Params = Base64.encodeToString(paramsString.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
                    Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
                    message.setTitle("dc_content_changed");
                    message.setBody(base64Params);
                    // Posted only to this view's own Flutter instance, unlike the panel
                    // notifications, which are broadcast.
                    HostToFlutterRouter.getInstance().postFlutterMessage(dcFlutterHelper.instanceId, message);
                    // Undoes the hiding done by init when it got no view. setVisibility is posted
                    // so it runs on the UI thread.
                    if (GroupAppPanelView.this.getVisibility() == View.GONE) {
                        post(() -> GroupAppPanelView.this.setVisibility(VISIBLE));
                    }
                } else {
                    // 还没拿到模板，此时需要缓存起来。
                    pendingTuples.put(syriBexEngine.getIxraRen().getId(), tuple);
                }
            }
        });
    }

    /**
     * Works in two steps. A robot-panel change notification starts a sync and records its id. The
     * matching sync reply, if it reports success or that more items exist, is answered with a fold
     * notification. Other list types are ignored.
     */
    @Override
    public void onCommandResult(BaseResponse2 msg) {
        ListResponse listMsg = (ListResponse)msg;
        if (null != msg) {
            if (Command.ListType.GROUP_ROBOT_PANEL.getType().equals(listMsg.listType)) {
                LogUtil.d(logTag, "receivedMessage: " + listMsg.getXml());
                // Only replies to syncs this view started get past this check, and removing the id
                // stops a repeated reply from being handled twice.
                if (pendingRequestIds.remove(msg.seq)) {
                    if (msg instanceof UserListSyncResponse) {
                        if (listMsg.statusCode == Command.StatusCode.USER_LIST_RESULT_SUCCESS ||
                                listMsg.statusCode == Command.StatusCode.USER_LIST_RESULT_EXIST_MORE) {
                            CloudEntity ceilingList = CloudResourceManager.getInstance().getItem(Command.ListType.RECENT_FORWARD.getType(), String.valueOf(chatId));
                            JSONObject params = new JSONObject();
                            params.put("gid", String.valueOf(chatId));
                            // fold is 1 when CloudResourceManager holds an item for this chat
                            // under the RECENT_FORWARD list type, and 0 otherwise. For chatId 42
                            // with such an item, the body carries gid "42" and fold "1".
                            params.put("fold", ceilingList == null ? "0" : "1");
                            Pigeon.FlutterMessage message = new Pigeon.FlutterMessage();
                            message.setTitle("chat_ceiling_panel_fold_notify");
                            message.setBody(params.toJSONString());
                            LogUtil.d(logTag, "sendFoldNotifyToFlutter: " + params.toJSONString());
                            HostToFlutterRouter.getInstance().broadcastFlutterMessage(message);
                            // Returning skips the change-notification check below for a reply
                            // already handled.
                            return;
                        }
                    }
                }
                if (listMsg instanceof UserListChangeNotifyResponse) {
                    // Each change notification starts a new sync. The id it returns is what the
                    // branch above later compares with msg.seq.
                    int msgId = CloudListChannel.getInstance().sendListSync(Command.ListType.GROUP_ROBOT_PANEL.getType());
                    pendingRequestIds.add(msgId);
                }
            }

        }
    }

    /**
     * Listener callback for cards that PanelHandler registered with CardManager. Each branch looks
     * up the stored tuple, updates it, saves it and resends it. Personal-content notifications and
     * interactivity responses are merged into the personal content. Dynamic-content notifications
     * replace the dynamic content. Only the interactivity branch looks the tuple up by the
     * tupleKey argument; the other two use keys carried in the message.
     */
    @Override
    public void intercept(String tupleKey, BaseResponse2 msg) {
        if (msg instanceof PersonalContentChangedNotify) {
            PersonalContentChangedNotify pciNotify = (PersonalContentChangedNotify) msg;
            LogUtil.d(logTag, "PersonalContentChangedNotify: " + pciNotify.getRawContent());
            DCInputContentTuple tuple = DCInputContentStore.getInstance().find(pciNotify.getTupleKey());
            // A tuple not in the store is dropped without sending. The tuple is saved before it is
            // sent, so the store holds the same content that Flutter is given.
            if (null != tuple) {
                tuple.setPersonalContent(CardManager.mergePersonalContent(tuple.getPersonalContent(), pciNotify.getRawContent(), tuple.getCardId()));
                DCInputContentStore.getInstance().save(tuple);
                sendCardToFlutter(tuple);
            }
        } else if (msg instanceof DynamicContentChangedNotify) {
            DynamicContentChangedNotify dciNotify = (DynamicContentChangedNotify) msg;
            LogUtil.d(logTag, "DynamicContentChangedNotify: " + dciNotify.getContents());
            DCInputContentTuple tuple = DCInputContentStore.getInstance().find(dciNotify.getContentId());
            if(null != tuple) {
                tuple.setDynamicContent(dciNotify.getContents());
                DCInputContentStore.getInstance().save(tuple);
                sendCardToFlutter(tuple);
            }
        } else if (msg instanceof InteractivityResponse) {
            InteractivityResponse imResponse = (InteractivityResponse) msg;
            LogUtil.d(logTag, "InteractivityMsgResponse: " + imResponse.getData());
            DCInputContentTuple tuple = DCInputContentStore.getInstance().find(tupleKey);
            if (null != tuple) {
                tuple.setPersonalContent(CardManager.mergePersonalContent(tuple.getPersonalContent(), imResponse.getData(), tuple.getCardId()));
                DCInputContentStore.getInstance().save(tuple);
                sendCardToFlutter(tuple);
            }
        }
    }

    /**
     * Read by init and by every card payload, so set it before init.
     */
    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setInitialRouteAndParams(String initialRouteAndParams) {
        this.initialRouteAndParams = initialRouteAndParams;
    }
}
