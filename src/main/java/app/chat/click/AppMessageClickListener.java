/*
 * Routes a click on an app or function element inside a chat message to a handler chosen by the
 * integer type given at construction and by the runtime class of the InfoItem. For types 1, 2 and
 * 6, app items are loaded asynchronously only when the current user is a corp manager: type 1 uses
 * the app loader and types 2 and 6 use the group-app loader. Other users see a notice toast
 * instead. Function items for types 1, 2, 6 and 7 go to handleFuncItem, which opens a target from
 * the URL selector's reference and may send a click report.
 */
package app.chat.click;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.group.bean.ChatApps;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.message.mergedmessage.MergedMessageLogic;
import com.baidu.hi.notes.logic.NotesNewLogic;
import com.baidu.hi.parser.AppInfoItem;
import com.baidu.hi.parser.FuncInfoItem;
import com.baidu.hi.parser.HiRichMediaMsgEngine;
import com.baidu.hi.parser.InfoItem;
import com.baidu.hi.parser.UrlItem;
import com.baidu.hi.task.logics.TaskLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;

import app.cache2.GroupAppLogic;

import app.entity.EappDetail;

public class AppMessageClickListener implements View.OnClickListener {

    /**
     * Log tag; its text differs from the class name, so log searches must use this string.
     */
    public final static String TAG = "ChatListItemAppMsgClickListener";
    public final InfoItem item;
    /**
     * Not final, unlike the other fields, because setUrl can replace it. Every branch dereferences
     * it, so it must be non-null before a click.
     */
    public UrlItem url;
    /**
     * Selects the onClick branch: 1, 2 or 6, and 7. Any other value makes a click do nothing.
     */
    public final int type;
    public final Context context;
    public final ChatInformation message;

    public AppMessageClickListener(Context context, InfoItem item, UrlItem urlItem, int type, ChatInformation message) {
        this.context = context;
        this.item = item;
        this.url = urlItem;
        this.type = type;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        // Read once per click, before the switch. It gates only the app-item branches; function
        // items are handled whatever its value.
        boolean isManager = CorpLogic.getInstance().isCorpManager();
        switch (type) {
            case 1:
                if (item instanceof AppInfoItem) {
                    final AppInfoItem appInfo = (AppInfoItem)item;
                    LogUtil.d(TAG, "onclick eapp: " + url.toString());
                    if (isManager) {
                        // The callbacks read the url field when they run, so a setUrl call before
                        // the load finishes changes which reference is opened.
                        EappLogic.getInstance().loadEappAsync(appInfo.getAppId(), new EappLogic.EappLoadCallback() {
                            @Override
                            public void onSuccess(EappDetail detail) {
                                // The app starts only when getMaxCount() returns 0. For any other
                                // value a successful load ends with no visible action.
                                if (detail.getMaxCount() == 0){
                                    EappLogic.getInstance().startEappWithChannel(context, url.getSelector().mRef,
                                            detail, "message");
                                }
                            }

                            @Override
                            public void onFail() {
                                // On load failure, a minimal detail holding just the app id as
                                // agent id and the name is built, so the URL item can still be
                                // opened.
                                EappDetail redirectUrl = new EappDetail();
                                redirectUrl.setAgentId((int) appInfo.getAppId());
                                redirectUrl.setName(appInfo.getName());
                                EappLogic.getInstance().startUrlItemEapp(context, url.getSelector().mRef, redirectUrl, "message");
                            }
                        });
                    } else {
                        Toast.makeText(context, R.string.group_app_notify, Toast.LENGTH_SHORT).show();
                    }
                } else if (item instanceof FuncInfoItem) {
                    handleFuncItem((FuncInfoItem) item, message);
                }
                break;

            case 2:
            case 6:
                if (item instanceof AppInfoItem) {
                    LogUtil.d(TAG, "onclick groupapp: " + url.toString());
                    if (isManager) {
                        // The lookup is keyed by both the app id and this message's chat id.
                        GroupAppLogic.getInstance().loadGroupApp(((AppInfoItem) item).getAppId(), message.getChatId(),
                                new GroupAppLogic.GroupAppCallback() {
                                    @Override
                                    public void onSuccess(GroupApp groupApp) {
                                        // The app opens only when the chat's app list holds an
                                        // item for the loaded agent id that passes isValidatedApp.
                                        // Every other outcome falls through to the notice toast.
                                        final ChatApps chatApps = GroupAppLogic.getInstance().
                                                getGroupChatApps(message.getChatId());
                                        if(groupApp != null){
                                            ChatApps.ChatAppItem chatAppItem = chatApps.getChatAppItem(groupApp.getAgentId());
                                            if(null != chatAppItem && chatAppItem.isValidatedApp()){
                                                LogUtil.d(TAG, "group app:" + groupApp);
                                                GroupAppLogic.getInstance().startHiAppActivity(context,
                                                                url.getUrl(), message.getChatId(), groupApp, null);
                                                // Returning here skips the fallback toast below.
                                                return;
                                            }
                                        }
                                        Utils.postToastText(context.getString(R.string.group_app_notify));
                                    }

                                    @Override
                                    public void onFail() {
                                        // Shows the same notice as an unusable app on success,
                                        // posted through Utils rather than Toast.makeText.
                                        Utils.postToastText(context.getString(R.string.group_app_notify));
                                    }
                                });
                    } else {
                        Toast.makeText(context, R.string.group_app_notify, Toast.LENGTH_SHORT).show();
                    }
                } else if (item instanceof FuncInfoItem) {
                    handleFuncItem((FuncInfoItem) item, message);
                }

                break;
            case 7:
                // Type 7 handles function items only; an app item with this type is ignored.
                if (item instanceof FuncInfoItem) {
                    handleFuncItem((FuncInfoItem) item, message);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dispatches on getFuncId(). Id 1 opens a note, 2 opens the merged-message viewer and 3 opens
     * a task detail, each from the selector reference; other ids do nothing. Ids 1 and 2 also send
     * a click report, with messageType 3 and 2 respectively, while id 3 sends none.
     */
    public final void handleFuncItem(FuncInfoItem item, ChatInformation message) {
        // A null item is ignored, but message is dereferenced next, so it must be non-null.
        if (item == null) return;
        int chatType = message.getMsgType();
        // Remaps the message type for the report. For example, 1 becomes 2, 2 becomes 1, and any
        // other value such as 5 becomes 3.
        chatType = chatType == 1 ? 2 : chatType == 2 ? 1 : 3;
        JSONObject extParams = new JSONObject();
        if (item.getFuncId() == 1) {//笔记
            NotesNewLogic.getInstance().startToNote(context, url.getSelector().mRef);
            extParams.put("messageType", String.valueOf(3));
            extParams.put("chatType", String.valueOf(chatType));
            extParams.put("url", url.getSelector().mRef);
            SoBigDataReport.reportClickParams("10008.2.11", extParams);
        } else if (item.getFuncId() == 2) { //合并消息
            // Assumes the message engine is a HiRichMediaMsgEngine; any other engine class throws
            // ClassCastException here.
            HiRichMediaMsgEngine msgEngine = (HiRichMediaMsgEngine) message.getMsgEngine();
            // The viewer gets the raw message type, not the remapped chatType. The title is passed
            // as null when the engine has none.
            MergedMessageLogic.getInstance().openMergedMsgViewer(context,message.getChatId(), message.getMsgType(), url.getSelector().mRef
                    , msgEngine.getTitle() != null ? msgEngine.getTitle().getContent() : null);
            extParams.put("messageType", String.valueOf(2));
            extParams.put("chatType", String.valueOf(chatType));
            extParams.put("url", url.getSelector().mRef);
            SoBigDataReport.reportClickParams("10008.2.11", extParams);
        } else if (item.getFuncId() == 3) {
            TaskLogic.getInstance().openTaskDetailFromUrl(context, url.getSelector().mRef);
        }
    }

    /**
     * Static accessor for the message the listener was built with; clickListener must be non-null.
     */
    public static ChatInformation getMessage(AppMessageClickListener clickListener){
        return clickListener.message;
    }

    public UrlItem getUrl() {
        return url;
    }

    public void setUrl(UrlItem url) {
        this.url = url;
    }
}
