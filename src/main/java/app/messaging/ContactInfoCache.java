/*
 * Keeps display data for the in-call screens: the peer's UserInfo2 for a two-party call, and a
 * list of ConfInfo entries keyed by confId for multi-party calls. Each find method answers from
 * this cache when it can, calling the callback at once with false. Otherwise it hands the same
 * callback to ContactsAsyncHelper. Avatar loading starts alongside the info lookup in either case.
 * The state field records the call phase and, together with updateStatusText, decides which status
 * string a cached ConfInfo shows.
 */
package app.messaging;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.R;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import java.util.ArrayList;
import java.util.List;

public class ContactInfoCache {
    public static final String TAG = "ContactInfoCache";

    public static final int STATE_OUTGOING_CALLING = 1; // 我呼别人，正在呼叫中
    public static final int STATE_OUTGOING_CONNECTING = 2; // 我呼别人，正在互通中
    public static final int STATE_INCOMING_RINGING = 3; // 别人呼我，正在响铃中
    public static final int STATE_JOINING = 4; // 加入会议，正在加入中

    /**
     * Supplies resources for updateStatusText and is passed on to the async helper.
     */
    public final Context context;

    /**
     * Holds one of the STATE_ constants, but only findMultiConfInfoForCall writes it. It stays 0
     * until that method runs, and findMultiConfInfo uses its own parameter instead.
     */
    public int state;

    /**
     * Controls whether findTopicPhoto starts any load.
     */
    public boolean topicPhotoEnabled = true;

    /**
     * Reused by findDoubleConfInfo only when useCache is set and userId equals the member's imid.
     */
    public UserInfo2 userInfo = null;

    /**
     * putConfInfo keeps at most one entry per confId, but addConfInfo appends without checking.
     * The lookups return the first match.
     */
    public final List<ConfInfo> confInfos = new ArrayList<>();

    public static class UserInfo2 {
        public long userId;
        public String displayName;

        @NonNull
        @Override
        public String toString() {
            return "uid: " + userId + " displayName: " + displayName;
        }
    }

    public static class ConfInfo {
        public long confId;
        public long topicId;
        public String title;
        public String statusText;

        @NonNull
        @Override
        public String toString() {
            return "cid:" + confId + " tid: " + topicId + " title: " + title;
        }
    }

    public ContactInfoCache(Context context) {
        this.context = context;
    }

    /**
     * 清除缓存
     */
    public void clear() {
        userInfo = null;
        confInfos.clear();
        // Also asks ContactsAsyncHelper to clear its pending photo requests, so clear affects more
        // than this object's fields.
        ContactsAsyncHelper.clearPendingPhotoRequests();
    }

    public void setCurrentUser(UserInfo2 userInfo) {
        this.userInfo = userInfo;
    }

    public void addConfInfo(ConfInfo confInfo) {
        confInfos.add(confInfo);
    }

    public void findConfMemberInfo(List<ConferenceMember> invitedMembers, List<ConferenceMember> attendingMembers, ContactsAsyncHelper.MembersCallback cb) {
        VoipFacade.logCallInfo(TAG, "findConfMemberInfo");
        // Invited members are placed before attending members in the combined list handed to the
        // helper.
        List<ConferenceMember> conferenceMembers = new ArrayList<>();
        //邀请　第一
        conferenceMembers.addAll(invitedMembers);
        //已经在第二
        conferenceMembers.addAll(attendingMembers);
        ContactsAsyncHelper.refreshConfMembersAsync(context, 3, conferenceMembers, null, cb);
    }

    public void findContactPhoto(long imId, SimpleDraweeView photoImageView, ResizeOptions imageSize) {
        VoipFacade.logCallInfo(TAG, "findContactPhoto");
        ContactsAsyncHelper.loadContactPhotoDefaultAsync(imId, photoImageView, imageSize);
    }

    public void findDoubleConfInfo(final ConferenceMember conferenceMember, @Nullable SimpleDraweeView photoImageView, @Nullable ResizeOptions imageSize,
                  boolean useCache, ContactsAsyncHelper.DoubleConfInfoCallback cb) {
        VoipFacade.logCallInfo(TAG, "findDoubleConfInfo");
        // A null member returns without calling cb, so the caller gets no answer.
        if (null == conferenceMember) {
            VoipFacade.logCallInfo(TAG, "findDoubleConfInfo member is null");
            return;
        }
        // A cache hit calls cb right away on the caller's thread with false. A miss goes to
        // obtainDoubleConfInfoAsync, which also receives useCache.
        if (useCache && userInfo != null && userInfo.userId == conferenceMember.imid) {
            cb.onDoubleConfInfoLoaded(userInfo, false);
        } else {
            ContactsAsyncHelper.obtainDoubleConfInfoAsync(conferenceMember, useCache, cb);
        }

        // The avatar is set only when both the view and the size are given. imageSize.width is
        // used as a square size, and setMemberAvatarWithSize rejects a width of 0 or less.
        if (photoImageView != null && imageSize != null) {
            MemberAvatar.setMemberAvatarWithSize(conferenceMember, photoImageView, imageSize.width);
        }
    }

    public void findMultiConfInfo(int state, final long confId, final long topicId, ConferenceMember conferenceMember, SimpleDraweeView photoImageView, ResizeOptions imageSize, ContactsAsyncHelper.MultiConfInfoCallback cb, boolean isSpecialMode) {
        VoipFacade.logCallInfo(TAG, "findMultiConfInfo");
        ConfInfo subInfo = null;
        for (ConfInfo info : confInfos) {
            if (info.confId == confId) {
                subInfo = info;
                break;
            }
        }
        // On a cache hit the status text is rewritten in place before the callback, so the state
        // passed in decides the string shown.
        if (subInfo != null) {
            updateStatusText(conferenceMember, state, subInfo, isSpecialMode);
            cb.onMultiConfInfoLoaded(subInfo, false);
        } else {
            ContactsAsyncHelper.obtainMultiConfInfoAsync(context, confId, topicId, state, conferenceMember, cb, isSpecialMode);
        }

        // The member's photo loads through ConferenceDbProvider whether or not the info was
        // cached.
        if (conferenceMember != null) {
            ConferenceDbProvider.getInstance().loadContactPhoto(conferenceMember.imid, photoImageView, imageSize, false);
        }
    }

    public void findMultiConfInfoForCall(final Call call, ConferenceMember conferenceMember, SimpleDraweeView photoImageView, ResizeOptions imageSize, ContactsAsyncHelper.MultiConfInfoCallback cb) {
        VoipFacade.logCallInfo(TAG, "findMultiConfInfo");
        // Incoming calls mean ringing. Outgoing calls mean connecting when the mic is off and
        // calling otherwise. Any other direction leaves state as it was.
        if (call.getDirection() == Call.Direction.INCOMING) {
            state = STATE_INCOMING_RINGING;
        } else if (call.getDirection() == Call.Direction.OUTGOING) {
            if (call.isMicOff()) {
                state = STATE_OUTGOING_CONNECTING;
            } else {
                state = STATE_OUTGOING_CALLING;
            }
        }

        ConfInfo subInfo = null;
        for (ConfInfo info : confInfos) {
            // The call id serves as confId here, and getConferenceIdValue serves as the topic id
            // for the async path.
            if (info.confId == call.getCallId()) {
                subInfo = info;
                break;
            }
        }
        if (subInfo != null) {
            // The incoming-ringing case needs a non-null member, because updateStatusText formats
            // that member's display name into the string.
            updateStatusText(conferenceMember, state, subInfo, call.isSpecialMode());
            cb.onMultiConfInfoLoaded(subInfo, false);
        } else {
            ContactsAsyncHelper.obtainMultiConfInfoAsync(context, call.getCallId(), call.getConferenceIdValue(), state, conferenceMember, cb, call.isSpecialMode());
        }

        if (conferenceMember != null) {
            ConferenceDbProvider.getInstance().loadContactPhoto(conferenceMember.imid, photoImageView, imageSize, false);
        }
    }

    public void findOfflineConfInfo(List<Conference> needUpdateConfs, ContactsAsyncHelper.ConferenceListCallback cb) {
        VoipFacade.logCallInfo(TAG, "findOfflineConfInfo");
        ContactsAsyncHelper.refreshConferencesAsync(context, needUpdateConfs, cb);
    }

    public void loadContactPhoto(long tid, SimpleDraweeView photoImageView, ResizeOptions imageSize, int imageWidth) {
        ContactsAsyncHelper.loadContactPhotoAsync(tid, photoImageView, imageSize, imageWidth);
    }

    public void findTopicPhoto(long tid, SimpleDraweeView photoImageView, int imageSize) {
        VoipFacade.logCallInfo(TAG, "findTopicPhoto");
        if (topicPhotoEnabled) {
            ContactsAsyncHelper.obtainTopicPhotoAsync(context, tid, photoImageView, imageSize);
        }
    }

    /**
     * Scans in order and returns the first entry with a matching confId, or null.
     */
    public ConfInfo getConfInfo(long confId) {
        for (ConfInfo info : confInfos) {
            if (info.confId == confId) {
                return info;
            }
        }
        return null;
    }

    public void putConfInfo(ConfInfo subInfo) {
        // Entries with confId 0 are never stored.
        if (subInfo.confId == 0) {
            return;
        }
        // Removes the match nearest the end and then appends, so a replaced entry moves to the
        // end. Example: [A(1), B(2)] plus A'(1) gives [B(2), A'(1)].
        for (int i = confInfos.size() - 1; i >= 0; i--) {
            ConfInfo o = confInfos.get(i);
            if (o.confId == subInfo.confId) {
                confInfos.remove(i);
                break;
            }
        }
        confInfos.add(subInfo);
    }

    /**
     * A state outside the four STATE_ constants leaves statusText unchanged. Only the ringing case
     * uses isSpecialMode and the member.
     */
    public final void updateStatusText(final ConferenceMember conferenceMember, int state, ConfInfo subInfo, boolean isSpecialMode) {
        switch (state) {
            case STATE_OUTGOING_CALLING:
                subInfo.statusText = context.getResources().getString(R.string.voice_outgoing_call_waiting_join_multi);
                break;
            case STATE_OUTGOING_CONNECTING:
                subInfo.statusText = context.getResources().getString(R.string.voice_outgoing_call_connecting);
                break;
            case STATE_INCOMING_RINGING:
                String ret = context.getResources().getString(R.string.voice_incoming_call_waiting_join_multi);
                if (isSpecialMode) {
                    ret = context.getResources().getString(R.string.video_incoming_call_waiting_join_multi);
                }
                subInfo.statusText = String.format(ret, conferenceMember.getDisplayName());
                break;
            case STATE_JOINING:
                subInfo.statusText = context.getResources().getString(R.string.offline_call_waiting_join);
                break;
            default:
                break;
        }
    }

    public UserInfo2 getUserInfo() {
        return userInfo;
    }

    public void disableTopicPhoto() {
        topicPhotoEnabled = false;
    }

    public void enableTopicPhoto() {
        topicPhotoEnabled = true;
    }

    /**
     * Does the same as setCurrentUser.
     */
    public void setUserInfo(UserInfo2 cInfo) {
        this.userInfo = cInfo;
    }
}
