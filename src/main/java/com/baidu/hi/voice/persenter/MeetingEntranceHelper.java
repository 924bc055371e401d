/*
 * Starts and joins meetings from the native side and holds camera preview state for the entrance
 * screen. The static entry points refuse when a native or Flutter call is running or
 * LivePresenter's pre-call check objects. They then request camera and microphone and open either
 * the native ConferenceEntranceActivity or the Flutter prepare page, as FlutterAbTestLogic
 * decides. Contact names are filled in three stages: memory cache, database on a worker thread,
 * then network. Each stage handles only items whose isPinned flag, which marks a name not yet
 * found, is still set. startCall, joinByCode and joinBooking share one click throttle and store
 * the VideoCallState before delegating.
 */
package com.baidu.hi.voice.persenter;

import android.Manifest;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.DuMixArLogic;
import com.baidu.hi.R;
import com.baidu.hi.activities.ContactsSelect;
import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.utils.BusinessReport;
import com.baidu.hi.utils.ThrottleGate;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.booking.entity.BookingPreviewEntity;
import com.baidu.hi.voice.callrequest.ContactsWithMeeting;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.view.ConferenceEntranceActivity;

import app.eltevel.BaseElteVelPresenter;
import app.booking.BookingMeetingLogic;
import app.meeting.state2.VideoCallState;
import app.messaging.AudioModeProvider;
import app.messaging.ThreadDispatcher;
import app.messaging.VoiceReportHelper;
import app.messaging.VoipFacade;
import app.messaging.VoiceUtils;
import app.permission.PermissionCallback;
import app.voice.FlutterConference;
import conference.video.FlutterCallLogic;
import dralalia.DralaLiaLogic;
import live.presenter.LivePresenter;
import meeting2.FlutterAbTestLogic;

import java.util.ArrayList;
import java.util.List;

public class MeetingEntranceHelper extends BaseElteVelPresenter {
    /**
     * A single gate shared by startCall, joinByCode and joinBooking; each of them returns early
     * while isThrottled reports true.
     */
    public final ThrottleGate clickThrottle = new ThrottleGate(1000L);


    /**
     * Reports the end of each lookup stage, on the thread its annotation names: the cache stage on
     * the UI thread, the database and network stages on worker threads.
     */
    public interface ContactsQueryCallback {

        @WorkerThread
        void onDBQueryFinish();

        @WorkerThread
        void onNetQueryFinish();

        @UiThread
        void onCacheQueryFinish();
    }

    /**
     * Copies the name and head md5 from each fetched friend onto every contact with the same id,
     * and clears isPinned on those contacts. A null friend list returns before onNetQueryFinish,
     * so in that case the callback hears nothing about the network stage.
     */
    public static void applyNetContacts(List<ContactsSelectSort> contacts, ContactsQueryCallback callback, List<Friend> friendList) {
        if (friendList == null) {
            return;
        }
        for (Friend friend : friendList) {
            if (friend == null) {
                continue;
            }
            for (ContactsSelectSort contact : contacts) {
                if (friend.imId == contact.getFriendId()) {
                    contact.setDisplayName(friend.getShowName());
                    contact.setHeadMd5(friend.headMd5);
                    contact.isPinned = false;
                }
            }
        }
        callback.onNetQueryFinish();
    }

    /**
     * Runs on a worker thread, posted by loadContactNames. Fills the pinned items from
     * FriendCache.getFriendsByIds and reports onDBQueryFinish, then sends whatever is still pinned
     * to ContactLogic.fetchFriends, whose result goes to applyNetContacts. When the database
     * resolves every item, no network request is made and onNetQueryFinish is not called.
     */
    public static void applyDbContacts(List<Long> contactIds, List<ContactsSelectSort> contacts, ContactsQueryCallback callback) {
        List<Friend> friendList = FriendCache.getInstance().getFriendsByIds(contactIds);
        for (Friend friend : friendList) {
            if (friend == null) {
                continue;
            }
            for (ContactsSelectSort contact : contacts) {
                if (friend.imId == contact.getFriendId()) {
                    contact.setDisplayName(friend.getShowName());
                    contact.setHeadMd5(friend.headMd5);
                    contact.isPinned = false;
                }
            }
        }

        callback.onDBQueryFinish();

        // This second pass gathers the items still unresolved. These lists hold the same objects
        // as contacts, so network updates reach the caller's items.
        List<ContactsSelectSort> pinnedItems = new ArrayList<>();
        List<Long> pinnedIds = new ArrayList<>();
        for (ContactsSelectSort item : contacts) {
            if (item.isPinned) {
                pinnedItems.add(item);
                pinnedIds.add(item.getFriendId());
            }
        }

        if (pinnedIds.size() == 0) {
            return;
        }

        ContactLogic.getInstance().fetchFriends(friends -> applyNetContacts(pinnedItems, callback, friends), pinnedIds);
    }

    /**
     * Either argument may be null or empty, in which case the matching bundle entry is left out.
     * Returns silently after hasActiveCall, which shows its own toast, or after the live-state
     * check.
     */
    public static void startConference(List<Long> imids, List<String> names) {
        if (hasActiveCall()) {
            return;
        }
        if (LivePresenter.getInstance().checkLivingStateBeforeCall()) {
            return;
        }

        VoiceUtils.requestPermissionOn(new PermissionCallback() {
            @Override
            public void onPermissionGranted(int requestCode, @NonNull List<String> perms, @NonNull Object[] grantResults) {
                // A page opens only when both camera and audio recording appear in the granted
                // list; a partial grant does nothing, just like the denied callback.
                if (perms != null && perms.contains(Manifest.permission.CAMERA) && perms.contains(Manifest.permission.RECORD_AUDIO)) {
                    BaseActivity activity = BaseActivity.getTopActivity();
                    if (activity == null) {
                        return;
                    }
                    Intent intent = new Intent(activity, ConferenceEntranceActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("from", 2);
                    if (imids != null && imids.size() > 0) {
                        // The boxed ids are copied into a Long array and unboxed into the long[]
                        // that Bundle.putLongArray needs.
                        Long[] ids = new Long[imids.size()];
                        bundle.putLongArray("work_flow_imids", Utils.unboxLongArray(imids.toArray(ids)));
                    }
                    if (names != null && names.size() > 0) {
                        bundle.putStringArrayList("work_flow_names", new ArrayList<>(names));
                    }

                    intent.putExtras(bundle);
                    // On the Flutter path, the bundle with from and the work-flow extras goes to
                    // ConfEntrancePresenter.startCreateActivity, which builds its own intent; the
                    // intent made here is started only on the native path.
                    if (FlutterAbTestLogic.useFlutterLogic()) {
                        ConfEntrancePresenter.startCreateActivity(bundle);
                    } else {
                        activity.startActivity(intent);
                    }
                }
            }

            @Override
            public void onPermissionDenied(int requestCode, @NonNull List<String> perms, @NonNull Object[] grantResults, @NonNull boolean[] disabledPermissionResults) {

            }
        }, false);
    }


    public static void startConferenceWithoutNames() {
        startConference(null, null);
    }

    /**
     * Uses the same guards and permission flow as startConference, but with no contacts. The
     * native page gets from 5, and the Flutter path, startPinActivity, sets the same from value on
     * its own intent.
     */
    public static void startPinConference() {
        if (hasActiveCall()) {
            return;
        }
        if (LivePresenter.getInstance().checkLivingStateBeforeCall()) {
            return;
        }

        VoiceUtils.requestPermissionOn(new PermissionCallback() {
            @Override
            public void onPermissionGranted(int requestCode, @NonNull List<String> perms, @NonNull Object[] grantResults) {
                if (perms != null && perms.contains(Manifest.permission.CAMERA) && perms.contains(Manifest.permission.RECORD_AUDIO)) {
                    BaseActivity activity = BaseActivity.getTopActivity();
                    if (activity == null) {
                        return;
                    }
                    Intent intent = new Intent(activity, ConferenceEntranceActivity.class);
                    intent.putExtra("from", 5);
                    if (FlutterAbTestLogic.useFlutterLogic()) {
                        ConfEntrancePresenter.startPinActivity();
                    } else {
                        activity.startActivity(intent);
                    }
                }
            }

            @Override
            public void onPermissionDenied(int requestCode, @NonNull List<String> perms, @NonNull Object[] grantResults, @NonNull boolean[] disabledPermissionResults) {

            }
        }, false);
    }

    /**
     * Checks the native call first, counting only states that Call.State.isInProgress accepts,
     * then any Flutter call context. Either one shows the same toast and returns true, so callers
     * just stop.
     */
    public static boolean hasActiveCall() {
        Call call = InCallPresenter.getInstance().getCall();

        if (null != call && Call.State.isInProgress(call.getState())) {
            Utils.postToastResShort(R.string.error_send_audio_msg);
            return true;
        }

        FlutterConference context = FlutterCallLogic.getInstance().getCallContext();
        if (context != null) {
            VoipFacade.logCallNotice("FlutterCall", "hasCallStarted cid" + context.conferenceId);
            Utils.postToastResShort(R.string.error_send_audio_msg);
            return true;
        }

        return false;
    }

    /**
     * Stage one runs on the calling thread: each pinned item found by getCachedFriend gets its
     * name and head md5 and is unpinned, then onCacheQueryFinish fires. Example: with A pinned and
     * cached, B pinned but not cached, and C unpinned, only B is passed to applyDbContacts on a
     * worker thread.
     */
    public void loadContactNames(ArrayList<ContactsSelectSort> initContacts, ContactsQueryCallback callback) {
        // This is a shallow copy. The caller's list may change later without affecting these
        // loops, but the items are shared, so every stage updates the caller's objects.
        List<ContactsSelectSort> copyContacts = new ArrayList<>(initContacts);
        for (ContactsSelectSort item : copyContacts) {
            if (item.isPinned) {
                Friend friend = FriendCache.getInstance().getCachedFriend(item.getFriendId());
                if (friend != null) {
                    item.setDisplayName(friend.getShowName());
                    item.setHeadMd5(friend.headMd5);
                    item.isPinned = false;
                }
            }
        }

        callback.onCacheQueryFinish();

        List<ContactsSelectSort> pinnedItems = new ArrayList<>();
        List<Long> pinnedIds = new ArrayList<>();
        for (ContactsSelectSort item : copyContacts) {
            if (item.isPinned) {
                pinnedItems.add(item);
                pinnedIds.add(item.getFriendId());
            }
        }

        if (pinnedIds.size() == 0) {
            return;
        }

        ThreadDispatcher.getInstance().postWork(() -> applyDbContacts(pinnedIds, pinnedItems, callback));
    }


    /**
     * Example: Alice, Bob gives "Alice、Bob 2人"; A, B, C, D gives "A、B、C...等4人"; Alexander,
     * Benjamin joins to 18 chars and becomes "Alexander、Be... 2人"; an empty list gives " 0人".
     */
    public StringBuilder buildMemberNames(ArrayList<ContactsSelectSort> contacts) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < contacts.size() && i < 3; i++) {
            builder.append(contacts.get(i).getDisplayName());
            // The separator goes after every name except the last contact's and the third one's,
            // since the third is the last name shown.
            if (i != contacts.size() - 1 &&  i != 2) {
                builder.append('、');
            }
        }

        // The 12-character cut counts the joined names and may fall inside a name. With more than
        // three contacts the ellipsis is added either way, but only once.
        if (builder.length() > 12) {
            builder = new StringBuilder(builder.subSequence(0, 12));
            builder.append("...");
        } else if (contacts.size() > 3) {
            builder.append("...");
        }

        if (contacts.size() > 3) {
            builder.append("等");
        } else {
            builder.append(" ");
        }

        builder.append(contacts.size()).append("人");

        return builder;
    }

    /**
     * Both reports pass 0L and 0 as the first two arguments. The third is 0 when mediaType (for
     * the source) or callMode (for the state) is 2, and 1 otherwise.
     */
    public final void reportCallType(@NonNull VideoCallState state) {
        VoiceReportHelper.reportCallSource(0L, 0, state.mediaType == 2 ? 0 : 1);
        VoiceReportHelper.reportCallState(0L, 0, state.callMode == 2 ? 0 : 1);
    }

    public void startCall(ArrayList<ContactsSelectSort> contacts, String topic, VideoCallState state, long bookingId, int startMode) {
        if (clickThrottle.isThrottled()) {
            return;
        }

        List<String> inviteList = DralaLiaLogic.getInstance().collectCheckedNames(contacts);
        List<Long> idList = DralaLiaLogic.getInstance().collectValidContactIds(contacts);
        List<ContactsWithMeeting> conferenceContactList = ContactsSelect.getContactsWithMeetingsByContactsSelectSorts(contacts);
        // The state is stored in the shared AudioModeProvider.conferenceState before
        // startConferenceCall runs, so it is already set when the call starts; joinByCode and
        // joinBooking do the same.
        AudioModeProvider.conferenceState = state;
        // Report code 3 is sent only on this path. Then 4 or 6 is chosen by callMode and 5 or 7 by
        // mediaType, as the two ternaries pick.
        BusinessReport.reportPreJoinConfPage(3);
        BusinessReport.reportPreJoinConfPage(state.callMode == 2 ? 4 : 6);
        BusinessReport.reportPreJoinConfPage(state.mediaType == 2 ? 5 : 7);
        reportCallType(state);
        InCallPresenter.getInstance().startConferenceCall(2, bookingId, idList, conferenceContactList, inviteList, startMode, false, 1, topic);
    }


    public void joinByCode(String rawCode, VideoCallState state) {
        if (rawCode == null || clickThrottle.isThrottled()) {
            return;
        }

        // Only space characters are removed, and the rest must be exactly 9 characters. So "123
        // 456 789" becomes "123456789" and passes, while "12345678" returns with no message.
        String code = rawCode.replaceAll(" ", "");
        if (code.length() != 9) {
            return;
        }

        AudioModeProvider.conferenceState = state;
        BusinessReport.reportPreJoinConfPin();
        BusinessReport.reportPreJoinConfPage(state.callMode == 2 ? 4 : 6);
        BusinessReport.reportPreJoinConfPage(state.mediaType == 2 ? 5 : 7);
        reportCallType(state);
        BookingMeetingLogic.getInstance().startConfQueryBookingMeetingByPin(code);
    }

    public void joinBooking(BookingPreviewEntity linkConferenceEntity, VideoCallState state) {
        if (linkConferenceEntity == null || clickThrottle.isThrottled()) {
            return;
        }

        AudioModeProvider.conferenceState = state;
        BusinessReport.reportPreJoinConfPage(state.callMode == 2 ? 4 : 6);
        BusinessReport.reportPreJoinConfPage(state.mediaType == 2 ? 5 : 7);
        reportCallType(state);
        BookingMeetingLogic.getInstance().joinBookingMeetingByUrl(linkConferenceEntity);
    }

    public void updateMute(boolean enableVideo, int sharingType) {
        // Feeds the current DuMix surface texture back through the overridden onPreviewTexture,
        // with enableVideo and sharingType as its second and third arguments; that call also posts
        // the preview callback.
        onPreviewTexture(DuMixArLogic.getInstance().getSurfaceTexture(), enableVideo, sharingType);
    }

    public void applyMute(boolean enableVideo, int sharingType) {
        super.setEnabledFlag(enableVideo, sharingType);
    }

    /** The camera of the preview: 0 back, 1 front. */
    private int captureIndex;
    /**
     * Runs on the calling thread after prepareCameraView and after each switchCamera.
     */
    private Runnable rotationCallback;
    private Runnable previewCallback;

    public void setCaptureIndex(int captureIndex) {
        this.captureIndex = captureIndex;
    }

    public int getCaptureIndex() {
        return captureIndex;
    }

    public void setRotationCallback(Runnable callback) {
        rotationCallback = callback;
    }

    /** Runs on the main thread each time the preview is ready, to attach the preview view. */
    public void setPreviewCallback(Runnable callback) {
        previewCallback = callback;
    }

    /** Readies the preview for the view and applies its rotation. */
    public void prepareCameraView() {
        prepare();
        if (rotationCallback != null) {
            rotationCallback.run();
        }
    }

    public void switchCamera(int captureIndex) {
        // The index is stored before onCameraSwitched, so getCaptureIndex already returns the new
        // camera during that call and during the rotation callback.
        this.captureIndex = captureIndex;
        onCameraSwitched(captureIndex);
        if (rotationCallback != null) {
            rotationCallback.run();
        }
    }

    @Override
    public void onPreviewTexture(SurfaceTexture surface, boolean needUpdateSdk, int cameraId) {
        super.onPreviewTexture(surface, needUpdateSdk, cameraId);
        // The field is read once, so the null check and the post use the same Runnable even if
        // setPreviewCallback swaps it from another thread.
        Runnable callback = previewCallback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback);
        }
    }
}
