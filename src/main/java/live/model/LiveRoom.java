/*
 * Holds the mutable state of one live session: members, lifecycle state, stream URLs, player and
 * counters. Online members are kept both in onlineMembers and, keyed by imid, in memberById;
 * setOnlineMembers, updateMember, removeMember and clearMembers change the two together. Guests
 * are kept separately and are rebuilt by setGuestMembers from the organizer plus joined guests,
 * while pendingMembers is a list of its own. LiveState instances are compared by identity and
 * drive liveStarted, the role set by buildSelfMember and the status sent by toJson. Account values
 * in the field initializers are read once when the room is created, but isSelfMember and
 * isOrganizerSelf read the current account on every call.
 */
package live.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.videolive.channel.http.entity.GuestEntity;
import com.baidu.hi.videolive.feedback.LiveFeedbackReport;
import com.baidu.hi.voice.booking.entity.OrganizerEntity;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.videorender.widget.BDCloudVideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import account2.AccountManager2;

import app.meeting.state2.VoipNetworkStatus;

import playback.PlaybackStats;

public final class LiveRoom {

    /**
     * Constants for the status field; isStatusStopped also compares status with 3, a value that
     * none of these constants names.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_ENDED = 2;

    /**
     * Copy-on-write, so the loops in this class iterate a snapshot and do not see changes made
     * while they run.
     */
    public final CopyOnWriteArrayList<ConferenceMember> onlineMembers;
    /**
     * Index by imid that must mirror onlineMembers; a member that is in one but not the other
     * makes getMemberById disagree with the list.
     */
    public final Map<Long, ConferenceMember> memberById;
    /**
     * Plain ArrayList; getPendingMembers returns this list itself, so callers share it.
     */
    public final List<ConferenceMember> pendingMembers;
    /**
     * Synchronized wrapper, so each single call takes the lock; getGuestMembers returns the
     * wrapper itself.
     */
    public final List<ConferenceMember> guestMembers;


    /**
     * Both default to the construction time in milliseconds; toJson sends startTime divided by
     * 1000.
     */
    public final long createTime = System.currentTimeMillis();

    public boolean closed = false;

    public boolean allowJoin = true;

    /**
     * Sent as public_level by toJson.
     */
    public int publicLevel = 1;

    // 是否禁止评论，默认是允许评论
    public boolean commentDisabled = false;

    public String subject = "";
    public int totalNum = 0;

    public long startTime = System.currentTimeMillis();

    public int status;
    // last call/party state reported by the media engine
    public int callType;
    public long endTime;
    public long pauseTime;
    public long joinTime;
    public int retryCount = 0;

    public long confId;
    public BDCloudVideoView videoView;

    public boolean recording = false;
    public final List<SpanLabel> labels = new CopyOnWriteArrayList<>();

    public int sourceType;
    public int videoMode;

    public String channelId;
    public String liveId;
    public String coverUrl = "";

    public int liveType;
    public String relayUrl = "";
    // when relayUrl (the pull url) was last set
    public long latestPullUrlTime;
    public String pushUrl = "";

    public OrganizerEntity organizer;
    public BDCloudVideoView.PlayerState playerState = BDCloudVideoView.PlayerState.STATE_IDLE;

    /**
     * Read once at construction, so a later account change does not update these; isSelfMember
     * compares myUid with the account at call time.
     */
    public String deviceId = AccountManager2.getInstance().getToken();
    public long myUid = AccountManager2.getInstance().getUserIdValue();
    public long staffFlag = AccountManager2.getInstance().getUserId();

    /**
     * Starts as INVALID; change it through setLiveState so that liveStarted is updated.
     */
    public LiveState liveState = LiveState.INVALID;
    public boolean paused = false;
    public int lastErrorCode = -1;
    public String roomUrl;
    public int layoutMode = 0;

    // 是否正在重连
    public boolean reconnecting = false;

    public boolean stopping = false;

    // 统计
    public final PlaybackStats statsCollector = new PlaybackStats();
    public long lastHeartbeat = 0;

    /** The order-live count of the create/join answer. */
    public int maxViewers;
    public int peakViewers;
    public int lastReport;

    public int reconnectCount;
    public final VoipNetworkStatus chatHelper;
    public final MuteState muteState;

    /**
     * Set by setLiveState and never cleared in this class.
     */
    public boolean liveStarted = false;
    public LiveFeedbackReport feedbackReport;
    public LiveFeedbackReport secondFeedbackReport;

    // 观众是否有发言权限
    public boolean audienceSpeaking = true;

    /** Set when a join goes over TCP and its answer has not arrived yet. */
    public boolean tcpJoinPending = false;

    public LiveRoom() {
        onlineMembers = new CopyOnWriteArrayList<>();
        memberById = new ConcurrentHashMap<>();
        pendingMembers = new ArrayList<>();
        guestMembers = Collections.synchronizedList(new ArrayList<>());
        chatHelper = new VoipNetworkStatus();
        muteState = new MuteState();
    }

    public void setConfId(long confId) {
        this.confId = confId;
    }

    public void setVideoView(BDCloudVideoView videoView) {
        this.videoView = videoView;
    }

    /**
     * Removes only the first guest with this uid; nothing happens when none matches.
     */
    public void removeGuest(long guestUid) {
        Iterator<ConferenceMember> iterator = guestMembers.iterator();
        while (iterator.hasNext()) {
            ConferenceMember next = iterator.next();
            if (next.imid == guestUid) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Removes the instance stored in the map from the online list, then removes the first pending
     * member with this uid; an unknown uid still scans the pending list.
     */
    public void removeMember(long uid) {
        ConferenceMember remove = memberById.remove(uid);
        if (remove != null) {
            onlineMembers.remove(remove);
        }
        Iterator<ConferenceMember> iterator = pendingMembers.iterator();
        while (iterator.hasNext()) {
            ConferenceMember next = iterator.next();
            if (next.imid == uid) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * True when the uid captured at construction still matches the current account, or when the
     * current account is among the guests.
     */
    public boolean isSelfMember() {
        long uid = AccountManager2.getInstance().getUserIdValue();
        if (myUid == uid) {
            return true;
        }
        for (ConferenceMember member : guestMembers) {
            if (member.imid == uid) {
                return true;
            }
        }

        return false;
    }

    /**
     * Copies into the existing list, so the caller's list is not kept; a null argument makes
     * addAll throw.
     */
    public void setPendingMembers(List<ConferenceMember> members) {
        pendingMembers.clear();
        pendingMembers.addAll(members);
    }

    /**
     * With duplicate imids the list keeps every entry but the map keeps only the last; e.g. [A(1),
     * B(1)] leaves both in the list and only B under key 1.
     */
    public void setOnlineMembers(List<ConferenceMember> members) {
        onlineMembers.clear();
        memberById.clear();
        onlineMembers.addAll(members);

        for (ConferenceMember member : members) {
            memberById.put(member.imid, member);
        }
    }

    /**
     * The new list is built before the swap, so the old guests stay in place until the end. The
     * organizer, when known, goes first as "live_admin", and only guests whose join flag is set
     * are added. A null list leaves just the organizer, or no guests at all.
     */
    public void setGuestMembers(List<GuestEntity> members) {
        List<ConferenceMember> guestList = new ArrayList<>();
        if (organizer != null) {
            ConferenceMember conferenceMember = new ConferenceMember(organizer.getUid());
            conferenceMember.sipAccount = "live_admin";
            conferenceMember.linkId = organizer.getName();
            guestList.add(conferenceMember);
        }

        if (null != members) {
            for (GuestEntity member : members) {
                if (member.isJoinFlag()) {
                    ConferenceMember conferenceMember = new ConferenceMember(member.getUid());
                    conferenceMember.linkId = member.getUserName();
                    conferenceMember.sipAccount = "guest";
                    guestList.add(conferenceMember);
                }
            }
        }
        guestMembers.clear();
        guestMembers.addAll(guestList);
    }

    /**
     * Does nothing when this uid is already a guest; the role goes into sipAccount and the name
     * into linkId.
     */
    public void addGuest(long uid, String role, String name) {
        boolean contains = false;
        for (ConferenceMember member : guestMembers) {
            if (member.imid == uid) {
                contains = true;
                break;
            }
        }

        if (!contains) {
            ConferenceMember member = new ConferenceMember(uid);
            member.sipAccount = role;
            member.linkId = name;
            guestMembers.add(member);
        }
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * Replaces the member by imid and moves it to the end of the online list; e.g. [A, B, C]
     * updated with B' gives [A, C, B'].
     */
    public void updateMember(@NonNull ConferenceMember member) {
        ConferenceMember oldMember = memberById.get(member.imid);
        memberById.put(member.imid, member);
        if (oldMember != null) {
            onlineMembers.remove(oldMember);
        }
        onlineMembers.add(member);
    }

    /**
     * Guests are kept; the pending mute flag is reset along with the members.
     */
    public void clearMembers() {
        onlineMembers.clear();
        memberById.clear();
        pendingMembers.clear();
        muteState.pendingMute = false;
    }

    /**
     * Counts online members whose sipAccount is exactly "participant".
     */
    public int countParticipants() {
        int result = 0;
        for (ConferenceMember member : onlineMembers) {
            if ("participant".equals(member.sipAccount)) {
                result ++;
            }
        }

        return result;
    }

    /**
     * liveStarted only goes from false to true here; moving to any other state leaves it set.
     */
    public void setLiveState(LiveState newState) {
        if (newState == LiveState.CREATING || newState == LiveState.IN_CONF || newState == LiveState.CASTING
                || newState == LiveState.JOINING_CONF) {
            liveStarted = true;
        }
        this.liveState = newState;
    }

    /**
     * Role: WATCH always gives "guest", no known organizer gives "live_admin", and otherwise
     * getRoleName decides by whether the organizer is the current user. The display name is taken
     * from getToken.
     */
    public ConferenceMember buildSelfMember() {
        ConferenceMember conferenceMember = new ConferenceMember(AccountManager2.getInstance().getUserIdValue());
        conferenceMember.setMuteMode(muteState.getVideoMute());
        conferenceMember.setMuteState(muteState.getAudioMute());
        conferenceMember.linkId = AccountManager2.getInstance().getUserIdString();
        conferenceMember.setDisplayName(AccountManager2.getInstance().getToken());

        if (getLiveState() == LiveState.WATCH) {
            conferenceMember.sipAccount = "guest";
        } else if (organizer == null) {
            conferenceMember.sipAccount = "live_admin";
        } else {
            conferenceMember.sipAccount = getRoleName();
        }
        return conferenceMember;
    }

    /**
     * allow_comment is the inverse of commentDisabled, and start_time is in whole seconds (12,345
     * ms becomes 12). push_url is sent only when it is non-empty. live_status is 4 for IN_CONF, 1
     * for CASTING and 0 for every other state.
     */
    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        data.put("confId", this.confId);
        data.put("liveId", this.liveId);
        data.put("totalNum", this.totalNum);
        data.put("allow_comment", !this.commentDisabled);
        data.put("audience_speaking", this.audienceSpeaking);
        data.put("subject", this.subject);
        data.put("public_level", this.publicLevel);
        data.put("start_time", this.startTime / 1000);
        // is_staff reads the current account, not staffFlag.
        data.put("is_staff", AccountManager2.getInstance().getUserId() != 0L);
        if (!TextUtils.isEmpty(this.pushUrl)) {
            data.put("push_url", this.pushUrl);
        }
        if (getLiveState() == LiveState.IN_CONF) {
            data.put("live_status", 4);
        }else if (getLiveState() == LiveState.CASTING) {
            data.put("live_status", 1);
        } else {
            data.put("live_status", 0);
        }
        return data;
    }

    /**
     * Uses the same call-state test as getOnStageMembers; change both together.
     */
    public int countOnStage() {
        int result = 0;
        for (ConferenceMember member : onlineMembers) {
            if (member.getCallState() == 4) {
                result++;
            }
        }

        return result;
    }

    /**
     * Returns a new list on each call, so changing it does not affect the room.
     */
    public List<ConferenceMember> getOnStageMembers() {
        List<ConferenceMember> members = new ArrayList<>();
        for (ConferenceMember member : onlineMembers) {
            if (member.getCallState() == 4) {
                members.add(member);
            }
        }

        return members;
    }

    /**
     * States are compared by identity; an instance made with the public constructor matches none
     * of the predicates below, whatever its label.
     */
    public static class LiveState {
        public final String label;
        public static final LiveState INVALID = new LiveState("Invalid");
        public static final LiveState INIT = new LiveState("Init");
        public static final LiveState PREPARE = new LiveState("Prepare");
        public static final LiveState CREATING = new LiveState("Creating Live");
        public static final LiveState IN_CONF = new LiveState("In Conf");
        public static final LiveState CASTING = new LiveState("Casting");
        public static final LiveState WATCH = new LiveState("Watch");
        public static final LiveState END_LIVE = new LiveState("End Live");
        public static final LiveState JOINING_CONF = new LiveState("Joining conf");

        public LiveState(String label) {
            this.label = label;
        }

        /**
         * True for INIT, PREPARE, CREATING, JOINING_CONF, IN_CONF and CASTING; WATCH, END_LIVE and
         * INVALID give false.
         */
        public static boolean isPreLive(LiveState state) {
            return state == INIT || state == PREPARE ||
                    state == CREATING || state == JOINING_CONF ||
                    isInConf(state);
        }

        public static boolean isInConf(LiveState state) {
            return state == IN_CONF || state == CASTING;
        }

        public static boolean isWatching(LiveState state) {
            return state == WATCH;
        }

        /**
         * CREATING and JOINING_CONF count as started here, although isPreLive also accepts them.
         */
        public static boolean isNotStarted(LiveState state) {
            return state == INVALID || state == INIT || state == PREPARE;
        }

        @NonNull
        @Override
        public String toString() {
            return label;
        }
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public String getRelayUrl() {
        return relayUrl;
    }

    /**
     * Also stamps latestPullUrlTime with the current time on every call, even when the URL is
     * unchanged.
     */
    public void setRelayUrl(String relayUrl) {
        this.relayUrl = relayUrl;
        this.latestPullUrlTime = System.currentTimeMillis();
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getVideoMode() {
        return videoMode;
    }

    public void setVideoMode(int videoMode) {
        this.videoMode = videoMode;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    @NonNull
    public String getLiveStatus() {
        // Only CASTING reports "live"; IN_CONF and every other state report "prepare_live".
        return LiveState.CASTING == liveState
                ? "live"
                : "prepare_live";
    }

    public LiveState getLiveState() {
        return liveState;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public boolean isAudienceSpeaking() {
        return audienceSpeaking;
    }

    public void setAudienceSpeaking(boolean audienceSpeaking) {
        this.audienceSpeaking = audienceSpeaking;
    }

    /** The player is still preparing the stream, or the room is reconnecting. */
    public boolean isLoading() {
        return playerState == BDCloudVideoView.PlayerState.STATE_PREPARING || reconnecting;
    }

    /**
     * The user is already in this live from another terminal: an online member with the user's
     * uid that is not an Android client.
     */
    public boolean isOngoingOnOtherPlatform() {
        for (ConferenceMember member : onlineMembers) {
            if (member.imid == myUid && !"android".equalsIgnoreCase(member.terminalType)) {
                return true;
            }
        }
        return false;
    }

    /** The organizer streams the live; 0 while no organizer is known. */
    public long getStreamerUid() {
        return organizer != null ? organizer.getUid() : 0L;
    }

    public boolean isWatching() {
        return liveState == LiveState.WATCH;
    }

    public List<ConferenceMember> getPendingMembers() {
        return pendingMembers;
    }

    public boolean isVideoMode() {
        return videoMode == 1;
    }

    public void clearGuests() {
        guestMembers.clear();
    }

    public boolean isCommentDisabled() {
        return commentDisabled;
    }

    public void setCommentDisabled(boolean commentDisabled) {
        this.commentDisabled = commentDisabled;
    }

    public boolean isAllowJoin() {
        return allowJoin;
    }

    public void setAllowJoin(boolean allowJoin) {
        this.allowJoin = allowJoin;
    }

    public boolean isStatusStopped() {
        return status == 3;
    }

    public List<ConferenceMember> getGuestMembers() {
        return guestMembers;
    }

    public int getPublicLevel() {
        return publicLevel;
    }

    public void setPublicLevel(int publicLevel) {
        this.publicLevel = publicLevel;
    }

    /**
     * Reads the current account on every call; false while no organizer is known.
     */
    public boolean isOrganizerSelf() {
        return organizer != null && organizer.getUid() == AccountManager2.getInstance().getUserIdValue();
    }

    @NonNull
    public String getRoleName() {
        return isOrganizerSelf() ? "live_admin" : "guest";
    }

    public int getTotalNum() {
        return totalNum;
    }
    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public List<SpanLabel> getLabels() {
        return labels;
    }

    public CopyOnWriteArrayList<ConferenceMember> getOnlineMembers() {
        return onlineMembers;
    }

    public BDCloudVideoView getVideoView() {
        return videoView;
    }

    @Nullable
    public ConferenceMember getMemberById(long uid) {
        return memberById.get(uid);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public long getConfId() {
        return confId;
    }

    /**
     * Empty string when no feedback report is attached, otherwise that report's trace id.
     */
    @NonNull
    public String getFeedbackReportName() {
        return feedbackReport == null ? "" : feedbackReport.getTraceId();
    }
}
