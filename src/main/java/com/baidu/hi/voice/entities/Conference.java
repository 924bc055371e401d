/*
 * Holds the state of one conference as public mutable fields, plus the numeric codes, platform
 * names and action strings that other code compares those fields against. Instance methods derive
 * views from the fields: counts, the peer and the current user's role come from the host together
 * with the members list, and the host is kept apart from that list. Several of them ask
 * AccountManager2 or ConferenceDbProvider who the signed-in user is, to tell self from peer.
 * Static helpers translate between payload type codes and audio indexes, and pick a payload type
 * from an audio-only flag or from the active network. Equality and hashing rest only on
 * conferenceId.
 */
package com.baidu.hi.voice.entities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.messaging.AudioModeProvider;
import app.messaging.ConferenceDbProvider;
import app.messaging.VoipFacade;

import account2.AccountManager2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public final class Conference {

    /**
     * Log tag passed to VoipFacade.logCallInfo by getPayloadType and getAudioType.
     */
    public static final String TAG = "Conference";

    /**
     * Sole identity used by equals and hashCode; changing it while the instance sits in a hashed
     * collection leaves it under the old hash.
     */
    public long conferenceId;
    /**
     * Compared with 2 by isPstnCall, which isLiveConference relies on.
     */
    public int type;
    public int state;
    public long roomId;
    /**
     * Returned by getPeerId for any call type other than DOUBLE; a value of 0 is one of the
     * conditions isLiveConference checks.
     */
    public long ownerId;

    /**
     * Excludes the host: getMemberCount adds one for it, getJoinedCount checks it separately, and
     * the DOUBLE branch of getPeerId reads index 0 as the other party.
     */
    public List<ConferenceMember> members = new ArrayList<>();

    public long duration;
    public long createTime;
    public long leaveTime;
    public String subject;
    public String alias;

    public boolean hidden;

    /**
     * DOUBLE selects the two-party branches of getPeerId and isLiveConference.
     */
    public Call.CallType callType;

    public boolean isScreenShareSpeaker;

    public String ownerNick;
    public String ownerName;

    public String password;
    /**
     * Only 1 counts as locked in isLocked.
     */
    public int locked;

    public long joinTime;

    public int source;

    /**
     * Read without a null check by getPeerName, getJoinedCount and getPeerId, so it must be set
     * before those are called; isSelfHost alone tolerates null.
     */
    public ConferenceMember host;

    public int kind;
    public int pstnCount;

    public int mode;

    public ConferenceMember self;

    public String hostName;

    public String topic;

    public long startTime;
    public long endTime;
    /**
     * Only 1 makes isAudioOnly true.
     */
    public int audioType;

    public int liveState;

    public boolean recording;

    /**
     * Carries the MEETING_STATUS marker, which, as declared, attaches no value list for tools to
     * check.
     */
    @MEETING_STATUS
    public int meetingStatus;
    /**
     * Starts as an empty string rather than null, so callers can read it before it is filled.
     */
    public String displayName = "";

    // ---- Fields the request, notify and call code read and fill under their own names. ----

    /** 会议 id 与服务器会话 id */
    public long cid;
    public long id;
    public long confId;
    public String sid;
    /** 会议所在的群或话题 */
    public long tid;
    public long topicId;
    public long groupId;
    public String topicType;
    public String confType;
    public ConferenceMember master;
    public ConferenceMember creator;
    public ConferenceMember inviter;
    public long hostImid;
    public long callerId;
    public long consultant;
    public String liveId;
    public List<Long> memberIds = new ArrayList<>();
    public int role;
    public int priority;
    public int version;
    /**
     * Only 2 makes isVideoMeeting true.
     */
    public int mediaType;
    public int callMode;
    public int meeting;
    public boolean encrypt;
    public int encryptType;
    public int watermarkType;
    public int bizType;
    public int recordType;
    public int appType;
    public int lockState;
    public String extraInfo;

    public int level;


    public static final int NO_SOURCE_CODE = -1;
    public static final int SOURCE_NONE_CODE = 0;
    public static final int SOURCE_ONE_CODE = 1;
    public static final int SOURCE_TWO_CODE = 2;
    public static final int SOURCE_THREE_CODE = 3;



    /**
     * Marker with no elements and default class retention; as declared it names no allowed values.
     */
    public @interface MEETING_SOURCE {
    }


    public static final int STATE_ZERO_CODE = 0;
    public static final int STATE_ONE_CODE = 1;
    public static final int STATE_TWO_CODE = 2;
    public static final int STATE_THREE_CODE = 3;
    public static final int STATE_FOUR_CODE = 4;



    public @interface MEETING_STATUS {
    }


    public static final int KIND_ONE_CODE = 1;
    public static final int KIND_TWO_CODE = 2;
    public static final int KIND_THREE_CODE = 3;
    public static final int KIND_FOUR_CODE = 4;

    public static final String PLATFORM_ANDROID = "android";
    public static final String PLATFORM_PSTN = "pstn";
    public static final String PLATFORM_IPHONE = "iphone";
    public static final String PLATFORM_MAC = "mac";
    public static final String PLATFORM_WEBIM = "webim";
    public static final String PLATFORM_MINI = "mini";
    public static final String PLATFORM_VHBOX = "vhbox";
    public static final String PLATFORM_VHTV = "vhtv";
    public static final String PLATFORM_HITV = "hitv";
    public static final String PLATFORM_CISCO = "cisco";
    public static final String PLATFORM_UNKNOWN = "unknown";

    public static final int NO_CODE = -1;
    public static final int NETWORK_ZERO_CODE = 0;
    public static final int NETWORK_ONE_CODE = 1;

    public static final int FLAG_NONE = 0;
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final int FLAG_EIGHT = 8;
    public static final int FLAG_FOUR = 4;

    public static final int MODE_ZERO_CODE = 0;
    public static final int MODE_ONE_CODE = 1;
    public static final int MODE_TWO_CODE = 2;
    public static final int MODE_THREE_CODE = 3;
    public static final int MODE_FOUR_CODE = 4;
    public static final int MODE_FIVE_CODE = 5;
    public static final int MODE_SIX_CODE = 6;
    public static final int MODE_SEVEN_CODE = 7;

    public static final int ROLE_NONE_CODE = 0;
    public static final int ROLE_GUEST_CODE = 1;
    public static final int ROLE_MODERATOR_CODE = 2;


    /**
     * Source-retained marker with no elements; it disappears from compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NetWorkStatus {
    }

    public static final int TYPE_ZERO_CODE = 0;
    public static final int TYPE_ONE_CODE = 1;
    public static final int TYPE_TWO_CODE = 2;
    public static final int TYPE_THREE_CODE = 3;

    public static final int LEVEL_ZERO_CODE = 0;
    public static final int LEVEL_ONE_CODE = 1;

    public static final int MEDIA_ZERO_CODE = 0;
    public static final int MEDIA_ONE_CODE = 1;
    public static final int MEDIA_TWO_CODE = 2;

    public static final int PHASE_ONE_CODE = 1;
    public static final int PHASE_TWO_CODE = 2;
    public static final int PHASE_THREE_CODE = 3;
    public static final int PHASE_FIVE_CODE = 5;
    public static final int PHASE_SIX_CODE = 6;
    public static final int PHASE_SEVEN_CODE = 7;

    public static final int OPTION_ZERO_CODE = 0;
    public static final int OPTION_TWO_CODE = 2;

    public static final int SWITCH_ZERO_CODE = 0;
    public static final int SWITCH_ONE_CODE = 1;

    public static final int NO_RANK_CODE = -1;
    public static final int RANK_ZERO_CODE = 0;
    public static final int RANK_ONE_CODE = 1;
    public static final int RANK_TWO_CODE = 2;
    public static final int RANK_THREE_CODE = 3;

    /**
     * Indexes that toIndex returns and toMeetingCode accepts; 0 to 20 each map to a payload type,
     * while 21 is only the fallback of toIndex and toMeetingCode turns it into -1.
     */
    public static final int AUDIO_INDEX_0 = 0;
    public static final int AUDIO_INDEX_1 = 1;
    public static final int AUDIO_INDEX_2 = 2;
    public static final int AUDIO_INDEX_3 = 3;
    public static final int AUDIO_INDEX_4 = 4;
    public static final int AUDIO_INDEX_5 = 5;
    public static final int AUDIO_INDEX_6 = 6;
    public static final int AUDIO_INDEX_7 = 7;
    public static final int AUDIO_INDEX_8 = 8;
    public static final int AUDIO_INDEX_9 = 9;
    public static final int AUDIO_INDEX_10 = 10;
    public static final int AUDIO_INDEX_11 = 11;
    public static final int AUDIO_INDEX_12 = 12;
    public static final int AUDIO_INDEX_13 = 13;
    public static final int AUDIO_INDEX_14 = 14;
    public static final int AUDIO_INDEX_15 = 15;
    public static final int AUDIO_INDEX_16 = 16;
    public static final int AUDIO_INDEX_17 = 17;
    public static final int AUDIO_INDEX_18 = 18;
    public static final int AUDIO_INDEX_19 = 19;
    public static final int AUDIO_INDEX_20 = 20;
    public static final int AUDIO_INDEX_21 = 21;

    /**
     * Codes read by toIndex; 9, 15 and 100 have no case there and fall to index 21, and 0 and 8
     * share index 0.
     */
    public static final int PAYLOAD_TYPE_0 = 0;
    public static final int PAYLOAD_TYPE_8 = 8;
    public static final int PAYLOAD_TYPE_9 = 9;
    public static final int PAYLOAD_TYPE_4 = 4;
    public static final int PAYLOAD_TYPE_5 = 5;
    public static final int PAYLOAD_TYPE_15 = 15;
    public static final int PAYLOAD_TYPE_18 = 18;
    public static final int PAYLOAD_TYPE_19 = 19;
    public static final int PAYLOAD_TYPE_60 = 60;
    public static final int PAYLOAD_TYPE_61 = 61;
    public static final int PAYLOAD_TYPE_62 = 62;
    public static final int PAYLOAD_TYPE_63 = 63;
    public static final int PAYLOAD_TYPE_64 = 64;
    public static final int PAYLOAD_TYPE_70 = 70;
    public static final int PAYLOAD_TYPE_71 = 71;
    public static final int PAYLOAD_TYPE_72 = 72;
    public static final int PAYLOAD_TYPE_73 = 73;
    public static final int PAYLOAD_TYPE_74 = 74;
    public static final int PAYLOAD_TYPE_75 = 75;
    public static final int PAYLOAD_TYPE_90 = 90;
    public static final int PAYLOAD_TYPE_91 = 91;
    public static final int PAYLOAD_TYPE_92 = 92;
    public static final int PAYLOAD_TYPE_93 = 93;
    public static final int PAYLOAD_TYPE_100 = 100;
    public static final int PAYLOAD_TYPE_110 = 110;


    /**
     * 会议上所有操作的Action
     */
    public static final String MUTE_ACTION = "mute";
    public static final String UNMUTE_ACTION = "unmute";
    public static final String ADD_MEMBER_ACTION = "add_member";
    public static final String REMOVE_MEMBER_ACTION = "remove_member";
    public static final String MUTE_VIDEO_ACTION = "mute_video";
    public static final String UNMUTE_VIDEO_ACTION = "unmute_video";
    public static final String TRANSFER_ACTION = "transfer";
    public static final String TRANSFER_INVITER_ACTION = "transfer_inviter";
    public static final String TRANSFER_INVITEE_ACTION = "transfer_invitee";
    public static final String CANCEL_ADD_ACTION = "cancel_add";
    public static final String QUICK_RECORD_ACTION = "quick_record";
    public static final String START_RECORD_ACTION = "start_record";
    public static final String STOP_RECORD_ACTION = "stop_record";
    public static final String TRANS_PSTN_ACTION = "trans_pstn";
    public static final String TRANS_MEETING_ACTION = "trans_meeting";
    public static final String TRANS_ADMIN_ACTION = "trans_admin";
    public static final String SET_CO_ADMIN_ACTION = "set_co_admin";
    public static final String REMOVE_CO_ADMIN_ACTION = "remove_co_admin";
    public static final String MASTER_PICTURE_ACTION = "master_picture";
    public static final String MASTER_PICTURE_SCREEN_ACTION = "master_picture_screen";
    public static final String FLOAT_PICTURE_ACTION = "float_picture";
    public static final String LOCAL_MASTER_PICTURE_ACTION = "local_master_picture";
    public static final String LOCAL_MASTER_PICTURE_SCREEN_ACTION = "local_master_picture_screen";
    public static final String LOCAL_FLOAT_PICTURE_ACTION = "local_float_picture";
    public static final String LOCAL_FLOAT_PICTURE_SCREEN_ACTION = "local_float_picture_screen";
    public static final String LOCAL_MASTER_KU_SHARE_ACTION = "local_master_ku_share";
    public static final String LOCAL_FLOAT_KU_SHARE_ACTION = "local_float_ku_share";
    public static final String LOCAL_MASTER_WHITE_BOARD_ACTION = "local_master_white_board_share";
    public static final String LOCAL_FLOAT_WHITE_BOARD_ACTION = "local_float_white_board_share";
    public static final String START_LIVE_ACTION = "start_live";
    public static final String STOP_LIVE_ACTION = "stop_live";
    public static final String START_INTERACT_ACTION = "start_interact";
    public static final String STOP_INTERACT_ACTION = "stop_interact";
    public static final String START_WATERMARK_ACTION = "start_watermark";
    public static final String STOP_WATERMARK_ACTION = "stop_watermark";
    public static final String LOCK_CONF_ACTION = "lock_conf";
    public static final String UNLOCK_CONF_ACTION = "unlock_conf";
    public static final String SET_MUTE_LEVEL_ACTION = "set_mute_level";
    public static final String SET_PUBLIC_LEVEL_ACTION = "set_public_level";
    public static final String MUTE_MSG_ACTION = "mute_msg";
    public static final String UNMUTE_MSG_ACTION = "unmute_msg";
    public static final String USER_FEEDBACK_ACTION = "user_feedback";
    public static final String USER_TRACE_ACTION = "user_trace";
    public static final String REALNAME_AUTH_ACTION = "realname_auth";

    public static final String REMOVE_GUEST_ACTION = "remove_guest";
    public static final String PREPARE_LIVE_ACTION = "prepare_live";
    public static final String SHARE_SCREEN_CHANGE_ACTION = "share_screen_change";
    public static final String SCREEN_RECORDING_TYPE = "screen_recording";
    public static final String AUDIO_RECORDING_TYPE = "audio_recording";
    public static final String LIVE_TYPE = "live";
    public static final String EMPTY_TEXT = "";
    public static final String DEFAULT_NAME = "default";


    /**
     * Returns a name only when the list holds exactly one member; with zero or several it returns
     * an empty string. With one member it gives the host's name unless the host is the signed-in
     * user, in which case it gives that member's name, e.g. host is self and members are [A] gives
     * A's name.
     */
    public String getPeerName() {
        if (members.size() == 1) {
            if (host.imid != AccountManager2.getInstance().getUserIdValue()) {
                return host.getDisplayName();
            } else {
                return members.get(0).getDisplayName();
            }
        }
        return "";
    }

    /**
     * Treats call state 4 as joined and counts the host apart from the list, e.g. member states
     * [4, 2, 4] with the host at 4 give 3.
     */
    public int getJoinedCount() {
        int count = 0;
        for (ConferenceMember member : members) {
            if (member.getCallState() == 4) {
                count++;
            }
        }
        if (host.getCallState() == 4) {
            count++;
        }
        return count;
    }

    /**
     * For DOUBLE calls it returns whichever of host and first member is not the signed-in user,
     * e.g. host id 10 as self and first member 20 gives 20; that branch needs a non-empty members
     * list or get(0) throws. Other call types return ownerId unchanged.
     */
    public long getPeerId() {
        if (callType == Call.CallType.DOUBLE) {
            long peerId = host.imid;
            long imid = members.get(0).imid;
            if (peerId == AccountManager2.getInstance().getUserIdValue()) {
                return imid;
            } else {
                return peerId;
            }
        } else {
            return ownerId;
        }
    }
    
    /**
     * 获取会议的编码类型
     * @param onlyAudio 是否仅语音
     */
    public static int getPayloadType(boolean onlyAudio) {
    	VoipFacade.logCallInfo(TAG, "getAppropriatePayloadType");
    	
    	if (onlyAudio) {
    		return toMeetingCode(0);
    	} else {
    		return toMeetingCode(19);
    	}
    }
    
    /**
     * 获取当前会议的编码类型
     * @param context    上下文
     */
    public static int getAudioType(Context context) {
    	VoipFacade.logCallInfo(TAG, "getAppropriateAudioType");
    	ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
			return -1;
		}
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
        	switch(info.getType()) {
        	case ConnectivityManager.TYPE_MOBILE:
        	case ConnectivityManager.TYPE_ETHERNET:
        		VoipFacade.logCallInfo(TAG, "WIFI SpeakerphoneOn AudioType OPUS_12KHZ");
        		return 19;
        	case ConnectivityManager.TYPE_WIFI:
        		// Both branches return 19, so the audio mode changes nothing about the result.
        		switch(AudioModeProvider.getInstance().getAudioMode()) {
        		case 4:
        			VoipFacade.logCallInfo(TAG, "WIFI SpeakerphoneOff AudioType OPUS_16KHZ");
        			return 19;
        		default:
        			VoipFacade.logCallInfo(TAG, "WIFI SpeakerphoneOff AudioType OPUS_16KHZ");
        			return 19;
        		}
        	default:
        		return -1;
        	}
        }
		return -1;
    }

    /**
     * Reads a conference handed over as json; keys are the field names.
     */
    public static Conference fromJson(com.alibaba.fastjson.JSONObject json) {
        return json.toJavaObject(Conference.class);
    }

    public boolean isHidden() {
        return hidden;
    }

    /** 视频会议 */
    public boolean isVideoMeeting() {
        return mediaType == 2;
    }

    /**
     * The context is not read; the result is always getPayloadType(false), that is 92.
     */
    public static int getDefaultPayloadType(Context context) {
        return getPayloadType(false);
    }

    /**
     * Maps a payload type to its audio index.
     */
    public static int toIndex(int code) {
        switch (code) {
            case 4:
                return 1;
            case 18:
                return 2;
            case 70:
                return 6;
            case 71:
                return 7;
            case 72:
                return 8;
            case 90:
                return 17;
            case 62:
                return 16;
            case 110:
                return 12;
            case 64:
                return 11;
            case 75:
                return 5;
            case 74:
                return 4;
            case 73:
                return 3;
            case 91:
                return 18;
            case 92:
                return 19;
            case 93:
                return 20;
            case 60:
                return 15;
            case 5:
                return 13;
            case 64 - 1:
                return 10;
            case 61:
                return 9;
            case 19:
                return 14;
            case 0:
            case 8:
                return 0;
            default:
                return 21;
        }
    }

    /**
     * Maps an audio index back to its payload type.
     */
    public static int toMeetingCode(int index) {
        switch (index) {
            case 0:
                return 8;
            case 1:
                return 4;
            case 2:
                return 18;
            case 3:
                return 73;
            case 4:
                return 74;
            case 5:
                return 75;
            case 6:
                return 70;
            case 7:
                return 71;
            case 8:
                return 72;
            case 9:
                return 61;
            case 10:
                return 63;
            case 11:
                return 64;
            case 12:
                return 110;
            case 13:
               return 5;
            case 14:
                return 19;
            case 15:
                return 60;
            case 16:
                return 62;
            case 17:
                return 90;
            case 18:
                return 91;
            case 19:
                return 92;
            case 20:
                return 93;
            default:
                return -1;
        }
    }

    /**
     * Adds one for the host, which is not in members, so an empty list still yields 1.
     */
    public int getMemberCount() {
        return members.size() + 1;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Conference && (this == o || conferenceId == ((Conference) o).conferenceId);
    }

    @Override
    public int hashCode() {
        return String.valueOf(conferenceId).hashCode();
    }

    public boolean isAudioOnly() {
        return audioType == 1;
    }

    public boolean isLocked() {
        return locked == 1;
    }

    /**
     * Counts list entries only, so with the host kept apart, true means at least two people
     * besides the host.
     */
    public boolean hasMultipleMembers() {
        return members.size() > 1;
    }

    /**
     * The order of the checks decides the result: the lock test skips DOUBLE calls, so a DOUBLE
     * call is true even when locked. Otherwise it needs type 2, ownerId 0 and exactly one member,
     * e.g. unlocked, type 2, owner 0, one member gives true, and the same with locked = 1 gives
     * false.
     */
    public boolean isLiveConference() {

        if (isLocked() && callType != Call.CallType.DOUBLE) {
            return false;
        }

        if (callType == Call.CallType.DOUBLE) {
            return true;
        }

        return isPstnCall()
                && ownerId == 0L
                && members.size() == 1;
    }

    /**
     * True when the current member appears as the host or in the list with call state 4 and a
     * terminalType other than "android". A null terminalType passes, since the equals call on the
     * constant returns false for null. The current member is fetched again for each comparison,
     * and its imid is read without a null check.
     */
    public boolean isSelfHost() {

        if (host != null
                && host.imid == ConferenceDbProvider.getInstance().getCurrentMember().imid
                && host.getCallState() == 4
                && !PLATFORM_ANDROID.equals(host.terminalType)) {
            return true;
        }

        for (ConferenceMember member : members) {
            if (member.imid == ConferenceDbProvider.getInstance().getCurrentMember().imid
                    && member.getCallState() == 4
                    && !PLATFORM_ANDROID.equals(member.terminalType)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Type 2 marks the call as PSTN here; isLiveConference depends on this test.
     */
    public boolean isPstnCall() {
        return type == 2;
    }
}
