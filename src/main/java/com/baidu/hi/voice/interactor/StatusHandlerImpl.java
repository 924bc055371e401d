package com.baidu.hi.voice.interactor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.entities.ManageEntity;
import com.baidu.hi.voice.entities.StatusSeqInfoCache;
import com.baidu.hi.voice.entities.StatusSeqInfoCache.CacheEntry;
import com.baidu.hi.voice.entities.StatusSeqInfoCache.MuteState;
import com.baidu.hi.voice.entities.StatusSeqInfoCache.ReportRecord;
import com.baidu.hi.voice.entities.StatusSeqInfoCache.ReportType;
import com.baidu.hi.voice.entities.StatusSeqInfoCache.SeqInfo;
import com.baidu.hi.voice.entities.StatusSeqInfoCache.ShareState;
import com.baidu.hi.voice.persenter.InCallPresenter;

import app.messaging.VoipFacade;
import app.multimedia.CallInfo2;
import app.multimedia.CallInfo3;
import app.multimedia.ConferenceMemberResponse;
import app.multimedia.MediaStatus;
import app.multimedia.RejectNotify;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class StatusHandlerImpl implements StatusHandler {

    public static final String TAG = "c5";

    /**
     * 缓存本次通话的麦克风状态.
     * @param uid 通话uid
     * @param muid 成员uid
     * @param seq 状态序列号
     * @return 状态是否需要更新
     */
    @Override
    public boolean checkMicStatus(long uid, long muid, int seq, int muteState) {
        // getCache returns null unless uid is the current call's id, so a status for another or
        // ended call is rejected here without being stored.
        StatusSeqInfoCache cache = getCache(uid);
        if (cache == null) {
            VoipFacade.logCallNotice(TAG, "StatusSeqInfoCache instance is null");
            return false;
        }
        MuteState state = cache.micStates.get(muid);
        int oldSeq = state == null ? 0 : state.seqNo;
        // Strict test against both the member's last mic sequence and seqCounter, the sequence of
        // the last applied member list; e.g. oldSeq 5, seqCounter 7, seq 7 gives max 7 < 7, so the
        // status is rejected as no newer than the list.
        boolean valid = Math.max(oldSeq, cache.seqCounter) < seq;
        // The new MuteState is put into micStates only when valid, so a rejected status leaves the
        // map unchanged.
        if (state == null) {
            state = new MuteState();
        }
        if (valid) {
            state.seqNo = seq;
            state.muteType = muteState;
            cache.micStates.put(muid, state);
        } else {
            cache.countReport(ReportType.MIC);
            VoipFacade.logCallNotice(TAG, "Current mic status is invalid, status_seq = " + seq
                    + ", cache seq = " + oldSeq + ", get_member seq = " + cache.seqCounter);
        }
        return valid;
    }

    /**
     * 缓存本次通话的摄像头状态.
     * @param uid 通话uid
     * @param muid 成员uid
     * @param seq 状态序列号
     * @return 状态是否需要更新
     */
    @Override
    public boolean checkCameraStatus(long uid, long muid, int seq, int muteState) {
        StatusSeqInfoCache cache = getCache(uid);
        if (cache == null) {
            VoipFacade.logCallNotice(TAG, "StatusSeqInfoCache instance is null");
            return false;
        }
        MuteState state = cache.cameraStates.get(muid);
        int oldSeq = state == null ? 0 : state.seqNo;
        // Same rule as checkMicStatus, but kept in cameraStates and counted as ReportType.CAMERA.
        boolean valid = Math.max(oldSeq, cache.seqCounter) < seq;
        if (state == null) {
            state = new MuteState();
        }
        if (valid) {
            state.seqNo = seq;
            state.muteType = muteState;

            cache.cameraStates.put(muid, state);
        } else {
            cache.countReport(ReportType.CAMERA);
            VoipFacade.logCallNotice(TAG, "Current camera status is invalid, status_seq = " + seq
                    + ", cache seq = " + oldSeq + ", get_member seq = " + cache.seqCounter);
        }
        return valid;
    }

    /**
     *  根据当前变更修复成员状态.
     */
    @Override
    public void fixMembers(@NonNull ConferenceMemberResponse response) {
        // The call id comes from getTimestamp and the response sequence from getShareCount; cached
        // values override the response only when their sequence is greater than this one.
        long uid = response.getTimestamp();
        int seq  = response.getShareCount();
        List<ConferenceMember> members = response.getMembers();

        StatusSeqInfoCache cache = getCache(uid);
        if (cache == null) {
            return;
        }

        // Share data is repaired only when the cached share sequence is newer than the response.
        final boolean shareFix = cache.getShareStatus() > seq;
        long admin = -1;
        SeqInfo adminState = cache.seqState;
        if (adminState != null) {
            // admin stays -1 unless an admin transfer newer than the response was cached, in which
            // case it holds that transfer's member id.
            admin = adminState.code > seq ? adminState.seqId : -1;
        }

        final List<Long> exists = new ArrayList<Long>();
        // Set before the loop, so from now on mic, camera, name and share statuses at or below
        // this sequence, and notifies below it, are rejected.
        cache.seqCounter = seq;
        // A ListIterator lets a cached ManageEntity drop the current member from the list while
        // iterating.
        ListIterator<ConferenceMember> it = members.listIterator();
        ConferenceMember member = null;
        while (it.hasNext()) {
            member = it.next();
            if (member == null) {
                continue;
            }
            // exists gets every non-null member id in the response, including members removed
            // below, so addMissingMembers only adds ids that were truly absent.
            exists.add(member.imid);
            Object value = cache.getCached(seq, member.imid);
            if (value != null) {
                VoipFacade.logCallNotice(TAG, "This is a new notify affect call state for member "
                        + member.getDisplayName());

                // Consumed entries are removed, leaving only notifies for members the response did
                // not contain.
                cache.cache.remove(member.imid);

                // A cached ManageEntity removes the member from the response, and the continue
                // skips every later fix for it.
                if (value instanceof ManageEntity) {
                    VoipFacade.logCallNotice(TAG, "Fix member remove state, member:" + member.getDisplayName());
                    // remove this member.
                    it.remove();
                    cache.countReport(ReportType.REMOVE_MEMBER);
                    continue;
                }
                fixMemberState(member, value, cache);
            }

            fixMicState(seq, cache, member);

            fixCameraState(seq, cache, member);

            fixNameState(seq, cache, member);

            // A member listed as sharing (non-empty ucid) is checked against the cached sharer;
            // the next test covers the cached sharer listed without share data.
            if (!TextUtils.isEmpty(member.ucid) && shareFix) {
                fixShareMember(cache, member);
            }

            if (member.imid == cache.getShareSeqId() && TextUtils.isEmpty(member.ucid) && shareFix) {
                restoreShareState(cache, member);
            }
            // fix admin information.
            if (member.imid == admin) {
                // The member named by the newer cached transfer becomes the response's inviter.
                response.setInviter(member);
                VoipFacade.logCallNotice(TAG, "Fix admin information in get member response, "
                        + member.getDisplayName());
                cache.countReport(ReportType.TRANS_ADMIN);
            }
        }
        // Must run before clearCache, since it reads the notify entries still left in cache.cache.
        addMissingMembers(exists, members, cache, seq);
        // With the cache disabled, checkAndCacheNotify stops storing notify values until
        // setCacheEnabled(uid, true) is called again.
        setCacheEnabled(uid, false);
        cache.clearCache();
    }

    /**
     * Applies the cached camera mute type only when its sequence is greater than the response's;
     * e.g. cache seq 9 over response seq 8 wins, while equal sequences keep the response value.
     */
    public final void fixCameraState(int seq, @NonNull StatusSeqInfoCache cache, @NonNull ConferenceMember member) {
        MuteState muteState = cache.cameraStates.get(member.imid);
        if (muteState != null && muteState.seqNo > seq) {
            member.setMuteMode(muteState.muteType);
            VoipFacade.logCallNotice(TAG, "Fix member camera state, member:" + member.getDisplayName()
                    + ", video mute:" + member.isMuteModeOn()
                    + ",current seq = " + seq + ", cache seq = " + muteState.seqNo);
            cache.countReport(ReportType.CAMERA);
        }
    }

    /**
     * Same rule as fixCameraState for the microphone, applied through setMuteState and counted as
     * ReportType.MIC.
     */
    public final void fixMicState(int seq, @NonNull StatusSeqInfoCache cache, @NonNull ConferenceMember member) {
        MuteState muteState = cache.micStates.get(member.imid);
        if (muteState != null && muteState.seqNo > seq) {
            member.setMuteState(muteState.muteType);
            VoipFacade.logCallNotice(TAG, "Fix member mic state, member:" + member.getDisplayName()
                    + ", mic mute:" + member.isModerator()
                    + ",current seq = " + seq + ", cache seq = " + muteState.seqNo);
            cache.countReport(ReportType.MIC);
        }
    }

    /**
     * Reads the name stored by checkNameChange, where count holds its sequence and label the name,
     * and applies it when newer than the response; no report is counted.
     */
    public final void fixNameState(int seq, @NonNull StatusSeqInfoCache cache, @NonNull ConferenceMember member) {
        ReportRecord name = cache.reports.get(member.imid);
        if (name != null && name.count > seq) {
            member.setEncodedName(name.label);
            VoipFacade.logCallNotice(TAG, "Fix member name state, member:" + member.getDisplayName()
                    + ",current seq = " + name.label + ",current name = " + seq + ", cache seq = " + name.count );
        }
    }

    /**
     * Called only when shareFix holds and the member lists a ucid. A member who is not the cached
     * sharer, or any member once the cached share is cancelled, has its share fields blanked; the
     * cached sharer gets them restored.
     */
    public final void fixShareMember(@NonNull StatusSeqInfoCache cache, @NonNull ConferenceMember member) {
        ShareState state = cache.shareState;
        if (state == null) {
            return;
        }
        if (member.imid != state.seqId || state.isCancelled()) {
            VoipFacade.logCallNotice(TAG, "The sharing member in get member is difference from cache, clear member "
                    + member.getDisplayName());
            member.deviceId = "";
            member.ucid = "";

            member.sharing = false;
            member.defaultFlag = false;
            cache.countReport(ReportType.SCREEN_SHARE);

        } else if (member.imid == state.seqId) {
            restoreShareState(cache, member);
        }
    }

    /**
     * Copies a cached notify into the member: CallInfo2 sets call state 4 and its name as
     * sourceType, CallInfo3 sets call state 6 plus the reason, scene and leave texts it carries,
     * and RejectNotify sets call state 3 with its reason, extra and token. Other types change
     * nothing.
     */
    public final void fixMemberState(@NonNull ConferenceMember member, @NonNull Object value,
                                @NonNull StatusSeqInfoCache cache) {
        if (value instanceof CallInfo2) {
            CallInfo2 call2 = (CallInfo2) value;
            VoipFacade.logCallNotice(TAG, "Fix member join state, member:" + member.getDisplayName());
            member.setCallState(4);
            member.sourceType = call2.getName();
            cache.countReport(ReportType.JOIN);
        } else if (value instanceof CallInfo3) {
            VoipFacade.logCallNotice(TAG, "Fix member leave state, member:" + member.getDisplayName());
            CallInfo3 call3 = (CallInfo3) value;
            member.setOrderIndex(call3.getReason());

            member.maxVolume = 50000;
            member.flagU = false;
            member.sourceType = call3.getScene();

            member.setCallState(6);
            member.setRemark(call3.getLeaveInfo());
            member.setTitle(call3.getLeaveDesc());
            cache.countReport(ReportType.LEAVE);
        } else if (value instanceof RejectNotify) {
            VoipFacade.logCallNotice(TAG, "Fix member reject state, member:" + member.getDisplayName());
            RejectNotify rejectNotify = (RejectNotify)value;
            member.setCallState(3);
            member.setInviteStatus(rejectNotify.getRejectReason());
            member.setRemark(rejectNotify.getExtra());
            member.setTitle(rejectNotify.getToken());
            cache.countReport(ReportType.REJECT);
        }
    }

    /**
     * Adds members known only from cached join notifies: an entry qualifies when its version is
     * above the response sequence, its id is not in exists and its value is a CallInfo2. Leave,
     * reject and remove entries for absent ids are ignored.
     */
    public final void addMissingMembers(@NonNull List<Long> exists, @NonNull List<ConferenceMember> members,
                                   @NonNull StatusSeqInfoCache cache, int seq) {
        if (cache.cache.isEmpty()) {
            return;
        }
        for (Long uid : cache.cache.keySet()) {
            CacheEntry entry = cache.cache.get(uid);
            if (entry != null && entry.version > seq) {
                if (!exists.contains(uid) && entry.value instanceof CallInfo2) {
                    VoipFacade.logCallNotice(TAG, "Member uid = " + uid +" not in get member response, fix it");
                    CallInfo2 info = (CallInfo2) entry.value;

                    ConferenceMember member = info.getMember();
                    member.setCallState(4);
                    member.sourceType = info.getName();
                    members.add(member);

                    cache.countReport(ReportType.JOIN);
                }
            }
        }
    }

    @Override
    public void setCacheEnabled(long uid, boolean allow) {
        // Has no effect when uid is not the current call's id.
        StatusSeqInfoCache cache = getCache(uid);
        if (cache == null) {
            return;
        }
        cache.enabled = allow;
    }

    @Nullable
    public final StatusSeqInfoCache getCache(long uid) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null || call.getCallId() != uid) {
            return null;
        }
        return call.statusSeqInfo;
    }

    @Override
    public boolean handleNotify(@NonNull Object value) {
        if (value instanceof CallInfo2) {
            CallInfo2 call2 = (CallInfo2) value;
            return checkAndCacheNotify(call2.getConfId(), call2.getMember().imid, call2.getCount(), value);
        } else if (value instanceof CallInfo3) {
            CallInfo3 call3 = (CallInfo3) value;
            return checkAndCacheNotify(call3.getCid(), call3.getLeaveUid(), call3.getStatusSeq(), value);
        } else if (value instanceof RejectNotify) {
            RejectNotify rejectNotify = (RejectNotify) value;
            return checkAndCacheNotify(rejectNotify.getCid(), rejectNotify.getRejecter().imid,
                    rejectNotify.getRetryCount(), value);
        }
        return true;
    }

    @Override
    public boolean handleShareStatus(@NonNull MediaStatus value) {
        if (value.isAbilityShare()) {
            return checkMicStatus(value.getCid(), value.getFromUid(), value.getStatusSeq(), value.getMemberRole());
        } else if (value.isAbilityWhiteboard()) {
            return checkCameraStatus(value.getCid(), value.getFromUid(), value.getStatusSeq(), value.getMemberRole());
        } else if (value.isScreenShareAction() || value.isKuShareAction() || value.isWhiteboardAction()) {
            return checkShareStatus(value);
        } else if (value.isCustomizeNameAction()) {
            return checkNameChange(value.getCid(), value.getFromUid(), value.getStatusSeq(), value.getCustomizedName());
        }
        return true;
    }

    @Override
    public boolean checkTransAdmin(long uid, long muid, int seq) {
        StatusSeqInfoCache cache = getCache(uid);
        if (cache == null) {
            // Unlike the mic and camera checks, a missing cache accepts the transfer.
            return true;
        }
        if (cache.seqState == null) {
            cache.seqState = new SeqInfo();
        }
        int oldSeq = cache.seqState.code;
        // Non-strict, so equal sequences pass: code 5, seqCounter 3, seq 5 gives max 5 > 5 false,
        // so the transfer is valid and stored with sequence 5.
        boolean valid = !(Math.max(oldSeq, cache.seqCounter) > seq);
        if (valid) {
            cache.seqState.seqId = muid;
            cache.seqState.code = seq;
        } else {
            VoipFacade.logCallNotice(TAG, "The trans admin notify is invalid, status_seq = " + seq
                    + ", cache seq = " + oldSeq + ", get_member seq = " + cache.seqCounter + ", member is " + muid);
            cache.countReport(ReportType.TRANS_ADMIN);
        }
        return valid;
    }

    @Override
    public boolean checkNameChange(long uid, long muid, int seq, String label) {
        StatusSeqInfoCache cache = getCache(uid);
        if (cache == null) {
            return false;
        }
        // count holds the sequence of the last accepted name change and label the name; rejected
        // changes are logged but not counted.
        ReportRecord record = cache.reports.get(muid);
        int oldSeq = record == null ? 0 : record.count;
        boolean valid = Math.max(oldSeq, cache.seqCounter) < seq;
        if (record == null) {
            record= new ReportRecord();
        }
        if (valid) {
            record.count = seq;
            record.label = label;
            cache.reports.put(muid, record);
        } else {
            VoipFacade.logCallNotice(TAG, "Current name change status is invalid, status_seq = " + seq
                    + ", cache seq = " + oldSeq + ", get_member seq = " + cache.seqCounter);
       }
        return valid;
    }

    /**
     * Cache last status action.
     * @param status status value
     * @return true if status is valid.
     */
    public final boolean checkShareStatus(@NonNull MediaStatus status) {
        // A single ShareState serves the whole call, so a share action from any member is ordered
        // against the last accepted one from any member.
        StatusSeqInfoCache cache = getCache(status.getCid());
        if (cache == null) {
            return false;
        }
        ShareState state = cache.shareState;
        int oldSeq = state == null ? 0 : state.status;

        boolean valid = Math.max(oldSeq, cache.seqCounter) < status.getStatusSeq();
        // Unlike the mic and camera checks, the new ShareState is stored in the cache even when
        // this action is rejected.
        if (state == null) {
            state = new ShareState();
            cache.shareState = state;
        }

        if (valid) {
            // Whiteboard is tested before ku share, so a status flagged as both is recorded as
            // whiteboard; any other action counts as screen share.
            String shareId = "screen_share";
            if (status.isWhiteboardAction()) {
                shareId= "whiteboard";
            } else if (status.isKuShareAction()) {
                shareId = "ku_share";
            }

            state.status = status.getStatusSeq();
            state.action = status.getSelfAction();
            state.seqId = status.getFromUid();
            state.url = status.getShareData();
            state.shareId = shareId;
        } else {
            VoipFacade.logCallNotice(TAG, "Current screen or ku share action is invalid, status_seq = "
                    + status.getStatusSeq() + ", cache seq = " + oldSeq + ", get_member seq = " + cache.seqCounter);
            cache.countReport(ReportType.SCREEN_SHARE);
        }
        return valid;
    }

    /**
     * Restore sharing states.
     */
    public final void restoreShareState(StatusSeqInfoCache cache, ConferenceMember member) {
        ShareState state = cache.shareState;
        // Nothing is restored when no share was cached or the cached share was cancelled.
        if (state == null || state.isCancelled()) {
            return;
        }
        VoipFacade.logCallNotice(TAG, "Use cache data to fix sharing member:" + member.getDisplayName()
                + ", action:" + state.action);
        member.ucid= state.shareId;
        member.deviceId= state.url;
        member.sharing = state.isSharing();
        member.defaultFlag = state.isPaused();
        cache.countReport(ReportType.SCREEN_SHARE);

    }

    /**
     * Cache last call status.
     * @param uid conference id
     * @param muid conference member's id
     * @param seq status sequence
     * @return true if status is valid
     */
    public final boolean checkAndCacheNotify(long uid, long muid, int seq, @NonNull Object value) {
        StatusSeqInfoCache cache = getCache(uid);
        if (cache == null) {
            // Without a cache the notify is accepted but not stored.
            return true;
        }
        int oldSeq = cache.getCount(muid);
        // A notify passes when its sequence is at least both the member's last notify sequence and
        // seqCounter; e.g. oldSeq 4, seqCounter 6: seq 6 is accepted, seq 5 is not.
        boolean valid = Math.max(oldSeq, cache.seqCounter) > seq ? false : true;
        if (valid) {
            cache.counts.put(muid, seq);
            if (cache.enabled) {
                CacheEntry entry = new CacheEntry(seq, value);
                cache.cache.put(muid, entry);
            }
        } else {
            VoipFacade.logCallNotice(TAG, "The notify is invalid, status_seq = " + seq
                    + ", cache seq = " + oldSeq + ", get_member seq = " + cache.seqCounter + ", member is " + muid);
            // The report type follows the notify's class; other classes are only logged.
            if (value instanceof CallInfo2) {
                cache.countReport(ReportType.JOIN);
            } else if (value instanceof CallInfo3) {
                cache.countReport(ReportType.LEAVE);
            } else if (value instanceof RejectNotify) {
                cache.countReport(ReportType.REJECT);
            } else if (value instanceof ManageEntity){
                cache.countReport(ReportType.REMOVE_MEMBER);
            }
        }
        return valid;
    }

    @Override
    public boolean checkNotify(long call, long muid, int seq, @NonNull Object value) {
        return checkAndCacheNotify(call, muid, seq, value);
    }
}
