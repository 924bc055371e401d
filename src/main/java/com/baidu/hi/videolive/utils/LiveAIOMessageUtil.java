/*
 * Lets the user share a live room as a chat card, copy its invite text to the clipboard or post a
 * card for the room, and look up a live room's status from its link. Sharing runs in two stages:
 * shareLiveMessage puts a callback on the SelectActivity and opens the target picker, and when the
 * user confirms, the callback calls sendLiveShareMessage once per chosen target. Status lookup
 * runs queryLiveInfoFromUrl, then queryLiveInfo, then handleQueryResult, and the last step runs
 * inside an asynchronous callback. The three static fields are read from preferences once, when
 * the class loads.
 */
package com.baidu.hi.videolive.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.R;
import com.baidu.hi.activities.SelectActivity;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.msg.MsgSenderManager;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.entity.User;
import com.baidu.hi.entity.VideoLiveMsgCardEntity;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.ShareDispatcher;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.videolive.channel.http.entity.LiveStatQueryResult;
import com.baidu.hi.videolive.view.LiveEndActivity;
import com.baidu.hi.voip.VoipContext;

import account2.AccountManager2;

import app.chat.message.BaseMessage;
import app.chat.message.CardMessage2;
import app.chat.message.FileMessage;
import app.live.logic.LiveStatusQueryHelper;
import app.messaging.VoipFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import live.model.LiveRoom;

/**
 * 直播发消息
 */
public class LiveAIOMessageUtil {
    public static final String TAG = "LiveAIOMessageUtil";
    /**
     * These fields are set only when the class initializes, so a later preference write is not
     * seen here unless code assigns the field again.
     */
    public static List<String> cardPatternNeeded = JSON.parseArray(PreferenceUtil.getString("live_card_pattern_needed_pref_key", ""),
            String.class);
    public static Map cardPatternMap = (Map) JSON.parse(PreferenceUtil.getString("live_card_pattern_map_pref_key", ""));
    public static List<String> webEntryUrls = JSON.parseArray(PreferenceUtil.getString("live_web_entry_url_pref_key", ""), String.class);
  
    /**
     * The context must be the SelectActivity that will get the selection result, because the
     * callback is attached to it; any other context only logs and returns without sharing.
     */
    public static void shareLiveMessage(Context context, LiveRoom live) {
        if (live == null || context == null) {
            return;
        }
        if (!(context instanceof SelectActivity)) {
            VoipFacade.logCallNotice(TAG, "shareLiveMessage:: context is not a SelectActivity");
            return;
        }
        final SelectActivity activity = (SelectActivity) context;
        final String subject = live.getSubject();
        String streamer = live.deviceId;
        final String coverUrl = live.getCoverUrl();
        VoipFacade.logCallNotice(TAG,
                "shareLiveMessage:: streamer=" + streamer + ", subject=" + subject + ", url=" + coverUrl);

        // These parameters go to startShareMultiTargetSelect at the end of the method; the numeric
        // source type and id are passed on as they stand.
        SelectParameters params = new SelectParameters();
        params.setSourceType(0);
        params.setSourceId(31);
        params.setLimit(1);
        params.setShareFlag(true);

        final VideoLiveMsgCardEntity entity = new VideoLiveMsgCardEntity(subject, streamer, coverUrl);
        // The callback is registered before the picker starts so that it is already in place when
        // the selection finishes.
        activity.setSelectCallback(new SelectCallback<Long>() {
            @Override
            public void onSelectFinish(Activity[] activitys, SparseArray<List<Long>> results) {
                ShareDispatcher.getInstance().showHeaderShareDialog(activity, activitys, results, new ShareDispatcher.ShareListener() {
                    @Override
                    public boolean onLeftClick() {
                        return true;
                    }

                    @Override
                    public boolean onRightClick(EditText message) {
                        // The keyboard is hidden first, so it closes even when the network check
                        // below stops the send.
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(message.getWindowToken(), 0);
                        }
                        // With no network, the error dialog is shown and false is returned;
                        // nothing is sent and no activity is finished.
                        if (!NetworkUtil2.isNetworkAvailable(context)) {
                            showNetworkErrorDialog();
                            return false;
                        }
                        // Results are keyed by chat type, and each key holds a list of receiver
                        // ids. For example, one key with two ids and another with one id give
                        // three sends, each with the same typed text.
                        for (int i = 0; i < results.size(); i++) {
                            final int chatType = results.keyAt(i);
                            final List<Long> ids = results.valueAt(i);
                            for (long id: ids) {
                                sendLiveShareMessage(entity, chatType, id, message.getText().toString());
                            }
                        }
                        Utils.postTopShortToastRes(R.string.common_shared);
                        // The selection activities are closed only after every send has been
                        // queued.
                        finishActivities(activitys);
                        return true;
                    }
                });
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {}
        });
        IntentUtil.startShareMultiTargetSelect(context, params, null);
    }

    /**
     * Builds one card message for a single receiver and, when text is given, a second message in
     * the same list, so both go to sendMessages in one call with the card first.
     */
    public static void sendLiveShareMessage(final VideoLiveMsgCardEntity entity, final int chatType, final long id, String message) {
        if (entity == null) {
            VoipFacade.logCallNotice(TAG, "sendLiveShareMessage:: entity is null!");
            return;
        }
        List<BaseMessage> msgList = new ArrayList<>();
        CardMessage2 cardMessage = new CardMessage2();
        cardMessage.setChatType(chatType);
        cardMessage.setReceiverId(id);
        cardMessage.setSenderId(AccountManager2.getInstance().getUserIdValue());
        cardMessage.setCard(entity);
        msgList.add(cardMessage);
        // Null or empty text sends the card alone.
        if (!TextUtils.isEmpty(message)) {
            FileMessage fileMessage = new FileMessage();
            fileMessage.setStatus(1);
            fileMessage.setFilePath(message);
            fileMessage.setSenderId(AccountManager2.getInstance().getUserIdValue());
            fileMessage.setReceiverId(id);
            fileMessage.setChatType(chatType);
            msgList.add(fileMessage);
        }
        MsgSenderManager.getInstance().sendMessages(msgList);
    }

    /**
     * 复制直播链接到剪切板
     * @param context context
     * @param live live
     */
    public static void copyLiveLinkToClipboard(Context context, LiveRoom live) {
        if (context == null || live == null) {
            return;
        }
        String subject = live.getSubject();
        String streamer = live.deviceId;
        String coverUrl = live.getCoverUrl();

        VoipFacade.logCallInfo(TAG, "copyLiveLinkToClipboard:: subject=" + subject +
                ", anchor=" + streamer + ", url=" + coverUrl);

        // The text is built as lines: nickname plus invite string, then subject, then anchor, and
        // finally the cover URL with no trailing newline. Each empty part is left out, so a room
        // with only a cover URL gives two lines.
        StringBuilder contentString = new StringBuilder();
        User user = AccountManager2.getInstance().getNowUser();
        // With no current user, nothing is copied and no toast is shown.
        if (user == null) {
            LogUtil.e(TAG, "copyLiveLinkToClipboard user is null");
            return;
        }
        contentString.append(user.getNickOrDisplay())
                .append(context.getString(R.string.live_chat_card_invite_info))
                .append("\n");

        if (!TextUtils.isEmpty(subject)) {
            contentString.append(context.getString(R.string.live_subject_colon))
                    .append(subject)
                    .append("\n");
        }

        if (!TextUtils.isEmpty(streamer)) {
            contentString.append(context.getString(R.string.live_anchor_colon))
                    .append(streamer)
                    .append("\n");
        }

        if (!TextUtils.isEmpty(coverUrl)) {
            contentString.append(coverUrl);
        }
        CommonUtil.copyToClipboard(context, contentString.toString());

        Utils.postToastTextShort(context.getResources().getString(R.string.qr_diaplay_copy_success));
    }

    public static void sendLiveMessageToGroup(LiveRoom live) {
        // A missing room or a non-positive endTime stops here, as does a missing current user
        // below.
        if (live == null || live.endTime <= 0) {
            VoipFacade.logCallInfo(TAG, "live is null or chatId error!");
            return;
        }
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            VoipFacade.logCallInfo(TAG, "sendLiveMessageToGroup user is null");
            return;
        }

        String name = user.getNickOrDisplay();
        String coverurl = live.getCoverUrl();
        String subject = live.getSubject();
        // The card's streamer field is the current user's display name, while shareLiveMessage
        // uses live.deviceId.
        VideoLiveMsgCardEntity videoLiveMsgCardEntity = new VideoLiveMsgCardEntity(subject, name, coverurl);

        CardMessage2 cardMessage = new CardMessage2();
        cardMessage.setChatType(live.reconnectCount);
        cardMessage.setReceiverId(live.endTime);
        cardMessage.setSenderId(AccountManager2.getInstance().getUserIdValue());
        cardMessage.setCard(videoLiveMsgCardEntity);
        MsgSenderManager.getInstance().delete(cardMessage);

        Utils.postTopToastText(VoipContext.application.getString(R.string.common_shared));
    }

    /**
     * The live id is taken from the link's "id" query parameter, so a link ending in "?id=abc"
     * gives "abc". A missing parameter gives null, and queryLiveInfo then logs and stops.
     * Uri.getQueryParameter throws on an opaque URI, which the catch handles.
     */
    public static void queryLiveInfoFromUrl(Context context, String liveUrl, int userLiveStatus) {
        if (context == null || TextUtils.isEmpty(liveUrl)) {
            LogUtil.voipWarning(TAG, "queryLiveInfo::liveUrl is empty!");
            return;
        }

        String liveId;
        try {
            Uri uri = Uri.parse(liveUrl);
            liveId = uri.getQueryParameter("id");
        } catch (Exception e) {
            LogUtil.voipError(TAG, "queryLiveInfo::get liveId error", e);
            return;
        }
        queryLiveInfo(context, liveUrl, liveId, userLiveStatus);
    }

    public static void queryLiveInfo(Context context, final String liveUrl, String liveId, final int userLiveStatus) {
        if (context == null || TextUtils.isEmpty(liveId)) {
            LogUtil.voipWarning(TAG, "queryLiveInfo::liveId is empty!");
            return;
        }
        // The query is asynchronous; the context is captured and used later, when the result
        // arrives.
        LiveStatusQueryHelper.queryLiveStat(liveId, liveUrl, new LiveStatusQueryHelper.QueryCallback<LiveStatQueryResult>() {
            @Override
            public void onSuccess(LiveStatQueryResult result) {
                // A null result is only logged, and no UI is shown.
                if (result == null) {
                    LogUtil.voipWarning(TAG, "response is null");
                    return;
                }
                handleQueryResult(context, userLiveStatus, liveId, liveUrl, result);
            }

            @Override
            public void onError(int code) {
                // Failures are only logged, and the error code is not used.
                LogUtil.voipError(TAG, "queryLiveInfo failed!");
            }
        });
    }

    public static void handleQueryResult(Context context, int userLiveStatus, String liveId, String liveUrl, @NonNull LiveStatQueryResult result) {
        // Playback status 2 with an expire time at or before the current epoch milliseconds counts
        // as expired: a toast is shown and the end screen is not opened.
        if (result.getPlayBackStatus() == 2
                && result.getPlayBackExpireTime() <= System.currentTimeMillis()) {
            Utils.postToastTextShort(context.getString(R.string.live_expired));
            return;
        }
        // Only user statuses 3 and 4 open the end screen; any other status does nothing once it
        // passes the expiry check.
        if (userLiveStatus == 4 || userLiveStatus == 3) {
            LiveEndActivity.startLiveEndActivity(context, liveId, liveUrl, result.getSubject(), userLiveStatus);
        }
    }

    /**
     * Both buttons return true and do nothing else, so the dialog only informs the user.
     */
    public static void showNetworkErrorDialog() {
        DialogLogic.getInstance().showTopResFlagDialog(
                R.string.network_tile,
                R.string.not_network_content,
                R.string.network_know_btn,
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean rightLogic() {
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                },
                false);
    }

    public static void finishActivities(Activity[] activities) {
        // Activities are finished from the last element to the first.
        for (int i = activities.length - 1; i >= 0; i--) {
            activities[i].finish();
        }
    }
}
