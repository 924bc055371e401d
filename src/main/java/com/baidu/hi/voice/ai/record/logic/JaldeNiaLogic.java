/*
 * Keeps the current call's transcript entries in call.eventHub in step with streaming
 * speech-recognition results, server fetches and tag events, then asks the presenters to redraw.
 * onAsrResult creates, updates or removes entries keyed by text id. queryJaldeNiaText and its
 * callback variant fetch stored records and merge them through mergeSmartRecords, which sorts the
 * list and then calls loadTags whenever it added entries. loadTags and handleRecordResult apply
 * tag data to entries and to the online, pending and audience sub-lists. View refreshes are posted
 * to the main thread through ThreadDispatcher, and most handlers drop results when InCallPresenter
 * holds no current call.
 */
package com.baidu.hi.voice.ai.record.logic;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.feature.MeetingToggles;

import com.baidu.hi.R;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.ai.record.http.entity.BaseResponse;
import com.baidu.hi.voice.ai.record.http.entity.JaldeNiaEntity;
import com.baidu.hi.voice.ai.record.http.entity.JaldeNiaTextResult;
import com.baidu.hi.voice.ai.record.http.entity.TagDetail;
import com.baidu.hi.voice.ai.record.http.entity.TagListResult;
import com.baidu.hi.voice.ai.record.http.entity.TagMember;
import com.baidu.hi.voice.ai.record.http.entity.TagResult;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.speech.spil.sdk.comm.AsrResultMsg;

import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.multimedia.MultimediaEventNotify;

import app.meeting.state2.MemberSortKey;
import app.meeting.state2.ParticipantRegistry;
import app.meeting.state2.ParticipantState;

import jaldenia.CallbackErrors;
import jaldenia.JaldeNiaHttpChannel;

import galrator.JaldeNiaPresenter;

/**
 * AI智能记录Logic
 */
public class JaldeNiaLogic {

    public static final String TAG = "JaldeNiaLogic";

    public @interface LoadResult {}

    public static final int STATE_EMPTY = 0;

    public static final int STATE_LOADED = 1;

    /**
     * Same values handleRecordResult compares action against as literals: 1 adds the sender's key
     * and 0 removes it.
     */
    public static final int TAG_ACTION_CANCEL = 0;

    public static final int TAG_ACTION_ADD = 1;

    /**
     * Same values applyQueryResult and setRecordStateFailed pass to setRecordState as literals: 1
     * when a fetch returned entries, 3 when it returned none, 2 on an error.
     */
    public static final int LOAD_RESULT_SUCCESS = 1;

    public static final int LOAD_RESULT_FAILED = 2;

    public static final int LOAD_RESULT_EMPTY = 3;

    /**
     * 填充文字列表
     */
    public static void fillTexts(final List<ParticipantState> target, final TagResult items) {
        // A null or empty item list clears target, but with no current call target is left
        // untouched. Each non-null detail becomes an entry with order = text id, nickname =
        // original text, name = refined text and join time = start timestamp, muted and with video
        // on.
        final List<TagDetail> tagDetails = items.getItems();
        if (tagDetails == null || tagDetails.isEmpty()) {
            target.clear();
            return;
        }
        Call currentCall = InCallPresenter.getInstance().getCall();
        if (currentCall == null) {
            return;
        }
        // Entries are built in a separate list and swapped in only after the loop, so target keeps
        // its old contents until then; with details for text ids 7 and 9, target ends up holding
        // exactly those two new entries, in input order.
        final List<ParticipantState> textMembers = new ArrayList<>();
        for (final TagDetail tagDetail : tagDetails) {
            if (tagDetail == null) {
                continue;
            }
            final ParticipantState textMember = new ParticipantState();
            textMember.setOrder(tagDetail.getTextId());
            textMember.setNickname(tagDetail.getText());
            textMember.setJoinTime(tagDetail.getTimestamp());
            textMember.setMuted(true);
            textMember.setVideoOn(true);
            textMember.setName(tagDetail.getRefinedText());
            if (tagDetail.getSpeakerInfo() != null) {
                // getSpeakerMember never yields null, so an unknown uid still gets a placeholder
                // member.
                ConferenceMember member = getSpeakerMember(currentCall, tagDetail.getSpeakerInfo().getUid());
                textMember.setMember(member);
            }
            textMembers.add(textMember);
            // 填充文字时，需要把需要展示标签的数数据也设置上
            if (tagDetail.getMembers() == null) {
                continue;
            }
            for (final TagMember tagMember : tagDetail.getMembers()) {
                if (tagMember == null) {
                    continue;
                }
                // Each non-null tag member adds a key with its uid and, as rank, its timestamp
                // under the group's tag type; addTag adds to the entry's keys rather than
                // replacing them.
                final MemberSortKey key = new MemberSortKey();
                key.uid = tagMember.getUid();
                key.rank = tagMember.getTimestamp();
                textMember.addTag(items.getTagType(), key);
            }
        }
        target.clear();
        target.addAll(textMembers);
    }

    /**
     * 获取文本相对时间开始时间。
     */
    public static long getRelativeTime(long createTime) {
        // Returns createTime minus the call's creation time, clamped at zero: for a call created
        // at 1000, createTime 1500 gives 500 and createTime 800 gives 0. With no current call it
        // also gives 0.
        final Call call = InCallPresenter.getInstance().getCall();
        if (null == call) {
            return 0;
        }
        long res = createTime - call.createTime;
        return res > 0 ? res : 0;
    }

    /**
     * 根据id获取成员信息
     */
    public static ConferenceMember getSpeakerMember(@NonNull Call currentCall, long uid) {
        // A lookup that throws is logged and, like a lookup that finds nobody, replaced by a new
        // ConferenceMember built from uid alone, so callers can use the result without a null
        // check.
        ConferenceMember member = null;
        try {
            member = currentCall.getMemberById(uid);
        } catch (Exception exception) {
            VoipFacade.logCallError(TAG, "getSpeakerMember exception", exception);
        }
        if (member == null) {
            member = new ConferenceMember(uid);
        }
        return member;
    }

    /**
     * 刷新成员列表
     */
    public static void refreshTextList(Call call) {
        // Hands the call's full entry list to the presenter; the shown callers reach it through
        // postMain.
        JaldeNiaPresenter.getInstance().notifyUpdateCaptions(call.eventHub.getMembers());
    }

    /**
     * 刷新录屏视图
     */
    public static void refreshRecordView() {
        // Sets the refreshing flag before showing the AI reminder.
        InCallPresenter.getInstance().setRecordRefreshing(true);
        JaldeNiaPresenter.getInstance().showAiReminder();
    }

    /**
     * 处理录屏标签结果
     */
    @WorkerThread
    public static void handleRecordResult(@NonNull MultimediaEventNotify e) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null || call.getCallId() != e.cid) {
            return;
        }

        // tagModified leads to a tag-view redraw and textChanged to a refreshing-flag update, each
        // posted at most once after the loop however many entries changed.
        boolean tagModified = false;
        boolean textChanged = false;
        for (MultimediaEventNotify.TagEntry tagEntry : e.tags) {
            // 接收到标签删除消息时，移除未验证的发言
            if (tagEntry.tag == 2 && tagEntry.count == 0) {
                // Removes whichever audience entry equals a state built from the text id alone;
                // tag 2 with count 0 is the removal case.
                call.eventHub.getAudienceMembers().remove(new ParticipantState(tagEntry.textId));
                textChanged = true;
            }
            // 接收到标签更新消息时，add未验证的发言
            if (tagEntry.tag == 2 && tagEntry.count > 0) {
                // Looks for an audience entry with this order first, and only builds and appends a
                // new one from the event's text, start time and speaker when none exists, so a
                // repeated event for the same text id updates one entry instead of adding a
                // duplicate.
                List<ParticipantState> audiences = call.eventHub.getAudienceMembers();
                ParticipantState member = null;
                for (ParticipantState item : audiences) {
                    if (item.getOrder() == tagEntry.textId) {
                        member = item;
                        break;
                    }
                }
                if (member == null) {
                    member = new ParticipantState();
                    member.setJoinTime(tagEntry.startTimestamp);
                    member.setMuted(true);
                    member.setVideoOn(true);
                    member.setOrder(tagEntry.textId);
                    member.setNickname(tagEntry.text == null ? "" : tagEntry.text);
                    if (tagEntry.speaker != null) {
                        ConferenceMember conferenceMember = getSpeakerMember(call, tagEntry.speaker.getUid());
                        member.setMember(conferenceMember);
                    }
                    audiences.add(member);
                }
                // The key is made from the sending user and the event's createTime; an action
                // other than 0 or 1 changes no tag but still marks the text as changed.
                if (tagEntry.action == 1) {
                    member.addTag(tagEntry.tag, new MemberSortKey(e.uid, e.createTime));
                } else if (tagEntry.action == 0) {
                    member.removeTag(tagEntry.tag, new MemberSortKey(e.uid, e.createTime));
                }
                textChanged = true;
            }

            // Runs for every tag entry, including the tag-2 ones handled above, so the add or
            // remove is also applied to the matching main-list entry. Entries not found there are
            // skipped without setting tagModified.
            final ParticipantState member = call.eventHub.getById(tagEntry.textId);
            if (member == null) {
                continue;
            }
            if (tagEntry.action == 1) {
                member.addTag(tagEntry.tag, new MemberSortKey(e.uid, e.createTime));
            } else if (tagEntry.action == 0) {
                member.removeTag(tagEntry.tag, new MemberSortKey(e.uid, e.createTime));
            }
            // Set even when action is neither 0 nor 1.
            tagModified = true;
        }

        if (tagModified) {
            ThreadDispatcher.getInstance().postMain(() -> refreshTagView());
        }
        if (textChanged) {
            ThreadDispatcher.getInstance().postMain(() -> refreshTagState());
        }
    }

    /**
     * 语音转文字结果返回
     */
    @WorkerThread
    public static void onAsrResult(final int cid, final AsrResultMsg resultMsg) {
        final Call currentCall = InCallPresenter.getInstance().getCall();
        if (currentCall == null || currentCall.getVideoQuality() != cid) {
            return;
        }
        if (resultMsg == null || resultMsg.asrInfo == null) {
            return;
        }
        // Only the first asrInfo element is read. When the array is empty or its first element is
        // null, asrResult stays empty and textFlag stays null, so an existing entry is removed
        // below and a new text id creates nothing.
        int msgId = resultMsg.textId;
        String asrResult = "";
        String textFlag = null;
        if (resultMsg.asrInfo.length > 0 && resultMsg.asrInfo[0] != null) {
            asrResult = resultMsg.asrInfo[0].asrResult;
            textFlag = resultMsg.asrInfo[0].textFlag;
        }

        ParticipantState textMember = currentCall.eventHub.getById(msgId);
        if (textMember == null) {
            // A new entry needs both text and a speaker; userName is parsed below as the speaker's
            // long uid.
            if (TextUtils.isEmpty(asrResult) || TextUtils.isEmpty(resultMsg.userName)) {
                // 当成员信息为空时，不显示
                return;
            }

            // 创建新成员
            textMember = new ParticipantState();
            textMember.setNickname(asrResult);
            textMember.setOrder(msgId);
            // A new entry takes the local clock as its join time; the else branch replaces it with
            // resultMsg.startTime once a FIN_TEXT result arrives.
            textMember.setJoinTime(System.currentTimeMillis());
            // muted follows finality: true when endFlag is FIN_TEXT, and the else branch sets it
            // false for interim results.
            textMember.setMuted("FIN_TEXT".equals(resultMsg.endFlag));
            ConferenceMember member = getSpeakerMember(currentCall, Long.parseLong(resultMsg.userName));
            textMember.setMember(member);
            textMember.setVideoOn(currentCall.isConnectingState());
            // Added with true here, while mergeSmartRecords passes false and sorts afterwards.
            currentCall.eventHub.addMember(textMember, true);

            // The toast needs chatMuted set, liveStarted unset and a third-party speaker; setting
            // liveStarted right after keeps later results from showing it again.
            if (currentCall.eventHub.chatMuted
                    && !currentCall.eventHub.liveStarted
                    && member.isThirdPartyDevice()) {
                Utils.postToastResShort(R.string.record_receive_non_client_result);
                // 只提示一次
                currentCall.eventHub.liveStarted = true;
            }
        } else {
            // A final result resets the join time to the server's start time, so the displayed
            // phrase start comes from the recognizer rather than the local clock.
            if ("FIN_TEXT".equals(resultMsg.endFlag)) {
                textMember.setMuted(true);
                // 当前消息为最终结果，设置true，重置展示短语开始时间
                textMember.setJoinTime(resultMsg.startTime);
            } else {
                textMember.setMuted(false);
            }
            // 当内容为空时，移除条目
            if (TextUtils.isEmpty(asrResult)) {
                currentCall.eventHub.removeMember(textMember);
            } else {
                textMember.setNickname(asrResult);
            }
        }
        // 刷新列表
        final ParticipantState member = textMember;
        // Posted for every accepted result, before the connection and toggle checks, so the text
        // list refreshes even when AI handling is skipped.
        ThreadDispatcher.getInstance().postMain(() -> refreshTextList(currentCall));

        if (!currentCall.isConnectingState()) {
            return;
        }

        if (!MeetingToggles.isAiRecordingEnabled()) {
            return;
        }

        boolean refreshAi = false;
        // A null flag is mapped to an empty string because switching on a null String throws. 0001
        // adds the entry to the online list, 0002 to the pending list and 0003 to both, each only
        // when it is not already there; any other value leaves refreshAi false.
        switch (textFlag == null ? "" : textFlag) {
            case "0001":
                refreshAi = true;
                if (!currentCall.eventHub.getOnlineMembers().contains(member)) {
                    currentCall.eventHub.getOnlineMembers().add(member);
                }
                break;
            case "0002":
                refreshAi = true;
                if (!currentCall.eventHub.getPendingMembers().contains(member)) {
                    currentCall.eventHub.getPendingMembers().add(member);
                }
                break;
            case "0003":
                refreshAi = true;
                if (!currentCall.eventHub.getOnlineMembers().contains(member)) {
                    currentCall.eventHub.getOnlineMembers().add(member);
                }
                if (!currentCall.eventHub.getPendingMembers().contains(member)) {
                    currentCall.eventHub.getPendingMembers().add(member);
                }
                break;
        }
        // 识别到AI内容时，将后处理的结果更新到名称字段
        if (refreshAi) {
            VoipFacade.logCallNotice(TAG, "\u8bc6\u522b\u5230AI\u5185\u5bb9\uff0ctextId = " + msgId + ", textFlag = " + textFlag);
            // The first asrRefinedInfo element, when present, supplies the entry's name, as
            // refinedText does in mergeSmartRecords and fillTexts.
            if (resultMsg.asrRefinedInfo.length > 0 && resultMsg.asrRefinedInfo[0] != null) {
                member.setName(resultMsg.asrRefinedInfo[0].asrResult);
            }
            ThreadDispatcher.getInstance().postMain(() -> refreshRecordView());
        }
    }

    /**
     * 合并并且更新智能记录
     */
    public static void mergeSmartRecords(@NonNull final Call currentCall, List<JaldeNiaEntity> list) {
        boolean changed = false;
        // Entries are matched by text id. Empty or null text removes any existing match, a new
        // text id is created muted with video on, and an existing entry has its start time, text
        // and refined text overwritten.
        for (final JaldeNiaEntity item : list) {
            if (item == null) {
                continue;
            }
            final ParticipantState exist = currentCall.eventHub.getById(item.getTextId());
            if (TextUtils.isEmpty(item.getText())) {
                if (null != exist) {
                    currentCall.eventHub.removeMember(exist);
                }
                continue;
            }
            // Only newly created entries set changed; updates and removals alone trigger neither a
            // sort nor a tag reload.
            if (exist == null) {
                final ParticipantState textMember = new ParticipantState();
                textMember.setNickname(item.getText() == null ? "" : item.getText());
                textMember.setOrder(item.getTextId());
                textMember.setJoinTime(item.getStartTime());
                textMember.setMember(getSpeakerMember(currentCall, item.getUid()));
                textMember.setMuted(true);
                textMember.setVideoOn(true);
                textMember.setName(item.getRefinedText());
                currentCall.eventHub.addMember(textMember, false);
                changed = true;
            } else {
                exist.setJoinTime(item.getStartTime());
                exist.setMuted(true);
                exist.setNickname(item.getText() == null ? "" : item.getText());
                exist.setName(item.getRefinedText());
            }
        }

        // 排序插入，如果插入了，则加载标签进来
        if (changed) {
            // The list is sorted before loadTags starts, and loadTags finds entries by text id, so
            // new entries are already in place when tags arrive. loadTags uses the call's own id.
            currentCall.eventHub.sortMembers();
            loadTags(currentCall.getCallId());
        }
    }

    public static void queryJaldeNiaText(final long cid, final long curTextId, final int start, final int end) {
        VoipFacade.logCallNotice(TAG, "queryJaldeNiaText cid=" + cid + ",direction=" + curTextId + ",startTextId=" + start);
        // Passes 30 as the fifth argument, where queryJaldeNiaTextWithCallback passes 10000.
        JaldeNiaHttpChannel.queryJaldeNiaText(cid, curTextId, start, end, 30, new JaldeNiaHttpChannel.Callback<BaseResponse<JaldeNiaTextResult>>() {
            @Override
            public void onSuccess(BaseResponse<JaldeNiaTextResult> result) {
                // A null or failed response goes to onErrorCode, with -1 standing for a null
                // response, so it ends in record state 2.
                if (result == null || result.failed()) {
                    onErrorCode(result == null ? -1 : result.getCode());
                    return;
                }
                Call currentCall = InCallPresenter.getInstance().getCall();
                // No current call, or a response without data, ends the request silently and
                // leaves the record state as it was.
                if (currentCall == null) {
                    return;
                }
                if (result.getData() == null || result.getData().getResult() == null) {
                    return;
                }
                // dirty is set before the merge, even when the returned list turns out to be
                // empty.
                currentCall.eventHub.dirty = true;
                // 更新智能记录
                final List<JaldeNiaEntity> items = result.getData().getResult();
                // The merge runs inside the callback, while the redraw and record-state change go
                // through postMain.
                mergeSmartRecords(currentCall, items);
                // 刷新列表
                ThreadDispatcher.getInstance().postMain(() -> applyQueryResult(currentCall, items));
            }

            @Override
            public void onErrorCode(int errorCode) {
                ThreadDispatcher.getInstance().postMain(() -> setRecordStateFailed());
            }

            @Override
            public void onErrorMessage(String message) {
                CallbackErrors.notifyErrorMessage(this, message);
            }
        });
    }

    private static void applyQueryResult(Call currentCall, List<JaldeNiaEntity> items) {
        refreshTextList(currentCall);
        // Record state 3 when the fetch returned no entries and 1 otherwise; an empty list still
        // redraws the text list first.
        InCallPresenter.getInstance().setRecordState(items.isEmpty() ? 3 : 1);
    }

    private static void refreshMembers(Call currentCall) {
        // Same presenter call as refreshTextList; the callback variant posts this instead of
        // applyQueryResult, so it sets no record state.
        JaldeNiaPresenter.getInstance().notifyUpdateCaptions(currentCall.eventHub.getMembers());
    }

    private static void setRecordStateFailed() {
        // State 2 is the failed state; every error path of queryJaldeNiaText ends here.
        InCallPresenter.getInstance().setRecordState(2);
    }

    /**
     * Unlike queryJaldeNiaText, this never sets the record state. If the call has ended or the
     * data is missing, callback receives neither success nor error.
     */
    public static void queryJaldeNiaTextWithCallback(final long cid, final long curTextId, final int start, final int end, JaldeNiaHttpChannel.Callback<String> callback) {
        VoipFacade.logCallNotice(TAG, "queryJaldeNiaText cid=" + cid + ",direction=" + curTextId + ",startTextId=" + start);
        // Same null, failure and no-call checks as queryJaldeNiaText, but errors are forwarded to
        // the caller's callback instead of setting state 2. On success the callback gets an empty
        // string after the redraw has been posted, possibly before it has run.
        JaldeNiaHttpChannel.queryJaldeNiaText(cid, curTextId, start, end, 10000, new JaldeNiaHttpChannel.Callback<BaseResponse<JaldeNiaTextResult>>() {
            @Override
            public void onSuccess(BaseResponse<JaldeNiaTextResult> result) {
                if (result == null || result.failed()) {
                    onErrorCode(result == null ? -1 : result.getCode());
                    return;
                }
                Call currentCall = InCallPresenter.getInstance().getCall();
                if (currentCall == null) {
                    return;
                }
                if (result.getData() == null || result.getData().getResult() == null) {
                    return;
                }
                currentCall.eventHub.dirty = true;
                // 更新智能记录
                final List<JaldeNiaEntity> items = result.getData().getResult();
                mergeSmartRecords(currentCall, items);
                ThreadDispatcher.getInstance().postMain(() -> refreshMembers(currentCall));
                if (callback != null) {
                    callback.onSuccess("");
                }
            }

            @Override
            public void onErrorCode(int errorCode) {
                if (callback != null) {
                    // Null and failed responses reach the caller as -1 or as the response code.
                    callback.onErrorCode(errorCode);
                }
            }

            @Override
            public void onErrorMessage(String message) {
                CallbackErrors.notifyErrorMessage(this, message);
            }
        });
    }

    /**
     * 会议标签
     * @param cid 会议的唯一 id
     * @param textId 文本位置标识
     * @param sessionId 组id
     * @param tag 录屏标签
     * @param status 是否取消标签
     */
    public static void tagJaldeNiaText(final long cid, int textId, long sessionId, int tag, boolean status) {
        // status is passed through to the channel unchanged. No local entry is updated here: a
        // failure only logs and shows a retry toast, and success does nothing further.
        VoipFacade.logCallNotice(TAG, "tagJaldeNiaText::tagType = " + tag + ", textId = " + textId + ", cancelTag = " + status);
        JaldeNiaHttpChannel.tagJaldeNiaText(cid, textId, sessionId, tag, status, new JaldeNiaHttpChannel.Callback<BaseResponse<String>>() {
            @Override
            public void onSuccess(BaseResponse<String> result) {
                if (result == null || result.failed()) {
                    VoipFacade.logCallNotice(TAG, "tagJaldeNiaText failed, code is " + (result == null ? "null" : result.getCode()));
                    Utils.showErrorToastRes(R.string.common_operation_failed_retry);
                }
            }

            @Override
            public void onErrorCode(int errorCode) {
                VoipFacade.logCallNotice(TAG, "tagJaldeNiaText failed, code is " + errorCode);
                Utils.showErrorToastRes(R.string.common_operation_failed_retry);
            }

            @Override
            public void onErrorMessage(String message) {
                CallbackErrors.notifyErrorMessage(this, message);
            }
        });
    }

    /**
     * 填充标签成员
     */
    public static void applyTagMembers(ParticipantRegistry participantEventHub, TagResult items) {
        final List<TagDetail> tagDetails = items.getItems();
        if (tagDetails == null || tagDetails.isEmpty()) {
            return;
        }
        // Details with no members are skipped, which leaves that entry's existing tag list for
        // this type unchanged; details whose text id has no entry are skipped too.
        for (final TagDetail tagDetail : tagDetails) {
            if (tagDetail == null || tagDetail.getMembers() == null || tagDetail.getMembers().isEmpty()) {
                continue;
            }
            ParticipantState textMember = participantEventHub.getById(tagDetail.getTextId());
            if (textMember == null) {
                continue;
            }
            // Builds a fresh list per entry and replaces the entry's whole list for the tag type
            // through setTagList, unlike fillTexts, which adds keys one at a time. For members
            // (uid 5, timestamp 100) and (uid 8, timestamp 200), the list holds those two keys in
            // that order. CopyOnWriteArrayList iterators work on a snapshot, so reading the list
            // while it changes does not throw.
            List<MemberSortKey> keys = new CopyOnWriteArrayList<>();
            for (final TagMember tagMember : tagDetail.getMembers()) {
                if (tagMember == null) {
                    continue;
                }
                final MemberSortKey key = new MemberSortKey();
                key.uid = tagMember.getUid();
                key.rank = tagMember.getTimestamp();
                keys.add(key);
            }
            textMember.setTagList(items.getTagType(), keys);
        }
    }

    public static void refreshTagView() {
        // Redraws tags through the presenter; handleRecordResult posts it to the main thread.
        JaldeNiaPresenter.getInstance().notifyTagListChanged(false);
    }

    public static void refreshTagState() {
        // Only sets the refreshing flag; handleRecordResult posts it when audience text changed.
        InCallPresenter.getInstance().setRecordRefreshing(true);
    }

    /**
     * 查询语言转文字的智能标签
     */
    public static void loadTags(final long cid) {
        // Asks for tags with an array holding only 0; the response may still contain several tag
        // groups, and each is dispatched by its type.
        JaldeNiaHttpChannel.queryTagText(cid, new int[] { 0 }, new JaldeNiaHttpChannel.Callback<BaseResponse<TagListResult>>() {

            @Override
            public void onSuccess(BaseResponse<TagListResult> result) {
                if (result == null || result.failed()) {
                    onErrorCode(result == null ? -1 : result.getCode());
                    return;
                }
                Call currentCall = InCallPresenter.getInstance().getCall();
                if (currentCall == null) {
                    return;
                }
                if (result.getData() == null || result.getData().getTags() == null) {
                    return;
                }
                ParticipantRegistry eventHub = currentCall.eventHub;
                eventHub.sorted = true;
                // The total is taken before any group is applied and compared afterwards: 12
                // before and 14 after gives added = true, while 12 and 12 gives false, so the
                // reminder shows only when entries were added.
                final int newCount = eventHub.getTotalCount();
                for (final TagResult items : result.getData().getTags()) {
                    if (items == null) {
                        continue;
                    }
                    // Types 4 and 3 fill the online and pending lists only while AI recording is
                    // enabled. Type 2 fills the audience list and also sets tag keys on main-list
                    // entries, type 1 only sets keys, and any other type is ignored.
                    if (items.getTagType() == 4 && MeetingToggles.isAiRecordingEnabled()) {
                        fillTexts(eventHub.getOnlineMembers(), items);
                    } else if (items.getTagType() == 3 && MeetingToggles.isAiRecordingEnabled()) {
                        fillTexts(eventHub.getPendingMembers(), items);
                    } else if (items.getTagType() == 2) {
                        fillTexts(eventHub.getAudienceMembers(), items);
                        applyTagMembers(eventHub, items);
                    } else if (items.getTagType() == 1) {
                        applyTagMembers(eventHub, items);
                    }
                }
                final boolean added = currentCall.eventHub.getTotalCount() - newCount > 0;
                ThreadDispatcher.getInstance().postMain(() -> onTagsLoaded(added));
            }

            // Sets the refreshing flag and redraws tags after every successful load, adding the AI
            // reminder only when the total grew.
            private void onTagsLoaded(boolean added) {
                InCallPresenter.getInstance().setRecordRefreshing(true);
                JaldeNiaPresenter.getInstance().notifyTagListChanged(false);
                if (added) {
                    JaldeNiaPresenter.getInstance().showAiReminder();
                }
            }

            @Override
            public void onErrorCode(int errorCode) {
                // On any error code, including -1 for a null or failed response, the refreshing
                // flag is cleared on the main thread instead of set.
                ThreadDispatcher.getInstance().postMain(() -> resetRecordRefreshing());
            }

            private void resetRecordRefreshing() {
                InCallPresenter.getInstance().setRecordRefreshing(false);
            }

            @Override
            public void onErrorMessage(String message) {
                CallbackErrors.notifyErrorMessage(this, message);
            }
        });
    }
}
