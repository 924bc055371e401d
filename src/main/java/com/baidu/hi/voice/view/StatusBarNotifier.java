/*
 * Keeps the in-call status bar notification in step with the call's state. It is shown while the
 * call is in an active state and the in-call screen is hidden, and cleared otherwise.
 * onStateChange drops repeated states and hands off to updateNotification, which either posts or
 * cancels. When isGroupCallActive is true, postNotification takes its title from the current
 * member; otherwise it uses the conference info. Each path uses a cached value when present, falls
 * back to an asynchronous ContactInfoCache lookup, and ends in startNotification with text from
 * getNotificationText.
 */
package com.baidu.hi.voice.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.baidu.hi.R;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.ConferenceListeners;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.utils.NotificationService;
import com.baidu.hi.voip.VoipContext;

import app.messaging.ContactInfoCache;
import app.messaging.VoipFacade;

/**
 * Computes what should be put in the status bar and posts that notification.
 */
public class StatusBarNotifier implements ConferenceListeners.CallChangeListener {

    public static final String TAG = "StatusBarNotifier";
    public final ContactInfoCache callInfoCache;
    public final Context context;

    public StatusBarNotifier(Context context, ContactInfoCache callerInfoCache) {
        this.context = context;
        this.callInfoCache = callerInfoCache;
    }
    /**
     * Holds the last state handled; it starts as null, so the first state change always updates.
     */
    public Call.State lastState = null;

    /**
     * Static, so the notification can be cleared without an instance; cancelNotification does the
     * same work with a different log line.
     */
    public static void clearNotification() {
        VoipFacade.logCallNotice(TAG, "clearInCallNotification");
        NotificationService.clearNotification();
    }

    public void release() {

    }

    public void startNotification(Call call,String callerDisplayName, String callText) {
        // Passes the call's state, start time and special-mode flag along with the chosen title
        // and text.
        NotificationService.startNotificationService(call.getState(), callerDisplayName, callText, call.getStartTime(),call.isSpecialMode());
    }


    private void notifyWithCachedInfo(Call call, ContactInfoCache.UserInfo2 userInfo, boolean isPrimaryInfo) {
        // Callback for the member lookup; it uses only the display name and ignores isPrimaryInfo.
        startNotification(call, userInfo.displayName, getNotificationText(call));
    }

    /**
     * Callback for the conference lookup, with the same empty-title fallback as postNotification,
     * except that direct calls always use the quick-recording title.
     */
    private void notifyWithContactInfo(Call call, ContactInfoCache.ConfInfo confInfo, boolean isPrimaryInfo) {
        Resources resources = VoipContext.application.getResources();
        String title = confInfo.title;
        if (TextUtils.isEmpty(title)) {
            title = call.isSpecialMode() ? resources.getString(R.string.video_call) : resources.getString(R.string.void_record_dialog_item_double);
        }

        String callStateText = getNotificationText(call);
        startNotification(call, call.isDirect ? VoipContext.application.getResources()
                .getString(R.string.notification_quick_recording) : title, callStateText);
    }

    public final void cancelNotification() {
        VoipFacade.logCallNotice(TAG, "cancelInCall()");
        NotificationService.clearNotification();
    }

    /**
     * 根据call的信息和状态填充Notification文本
     */
    public String getNotificationText(Call call) {
        String callStateText;
        // Direct calls return their recording text before any state is checked.
        if (call.isDirect) {
            return context.getResources().getString(R.string.float_notification_quick_recording_inprocess);
        }
        // The checks run in order and the first match wins, so a state accepted by
        // isConnectingOrConnected gets the outgoing text; unmatched states give an empty string.
        if (Call.State.isConnectingOrConnected(call.getState())) {
            callStateText = context.getResources().getString(R.string.notification_outgoing_call);
        } else if (Call.State.INCOMING == call.getState()) {
            callStateText = context.getResources().getString(R.string.notification_incoming);
        } else if (Call.State.ACTIVE == call.getState()) {
            callStateText = context.getResources().getString(R.string.float_notification_inprocess);
        } else if (Call.State.DISCONNECTED == call.getState()) {
            callStateText = context.getResources().getString(R.string.notification_action_end_call);
        } else {
            callStateText = "";
        }
        return callStateText;
    }

    public final void postNotification(final Call call) {
        ContactInfoCache.UserInfo2 userInfo2;
        ContactInfoCache.ConfInfo confInfo;
        Resources resources;
        String title;

        if (call.isGroupCallActive()) {
            // With no current member there is no name to show, so nothing is posted.
            if (call.getCurrentMember() == null) {
                return;
            }

            // Anonymous members are titled with the phone number label instead of a looked-up
            // name.
            if (call.getCurrentMember().isAnonymousUser()) {
                resources = VoipContext.application.getResources();
                startNotification(call, resources.getString(R.string.phone_number), getNotificationText(call));
                return;
            }

            userInfo2 = callInfoCache.getUserInfo();
            if (userInfo2 != null) {
                startNotification(call, userInfo2.displayName, getNotificationText(call));
            } else {
                // On a cache miss the result arrives in notifyWithCachedInfo, which posts then;
                // the call is captured, so its state is read at that later time.
                callInfoCache.findDoubleConfInfo(call.getCurrentMember(), null, null, true,
                        (userInfo2Result,primaryResultResult)->notifyWithCachedInfo(call,userInfo2Result,primaryResultResult));
            }
        } else {
            confInfo = callInfoCache.getConfInfo(call.getCallId());
            if (confInfo != null) {
                resources = VoipContext.application.getResources();
                title = confInfo.title;
                if (TextUtils.isEmpty(title)) {
                    // An empty conference title falls back to the video call label in special mode
                    // and to the two-party label otherwise.
                    title = call.isSpecialMode() ? resources.getString(R.string.video_call) : resources.getString(R.string.void_record_dialog_item_double);
                }

                startNotification(call, title, getNotificationText(call));
            } else {
                // On a miss, starts a lookup by call and leader member, which
                // notifyWithContactInfo completes.
                callInfoCache.findMultiConfInfoForCall(call, call.getLeaderMember(), null, null, (confInfoResult,primaryResultResult)->notifyWithContactInfo(call,confInfoResult,primaryResultResult));
            }
        }
    }

    public void updateNotification(Call call) {
        VoipFacade.logCallNotice(TAG, "updateNotification");
        boolean shouldDisplay = false;
        if (call != null) {
            // Both conditions must hold, an active state and a hidden in-call screen; a null call
            // always cancels.
            shouldDisplay = Call.State.isActiveState(call.getState()) && !InCallPresenter.getInstance().isInCallUiVisible();
            VoipFacade.logCallNotice(TAG, "showNotificationNow: " + shouldDisplay);
        }
        if (shouldDisplay) {
            postNotification(call);
        } else {
            cancelNotification();
        }
    }

    @Override
    public void onStateChange(Call call) {
        VoipFacade.logCallNotice(TAG, "onStateChange: " + call.getState());
        Call.State state = call.getState();
        // Repeated callbacks with an unchanged state are ignored, so a visibility change of the
        // in-call screen alone does not refresh the notification here.
        if (state == lastState) {
            return;
        }
        lastState = state;
        updateNotification(call);
    }
}
