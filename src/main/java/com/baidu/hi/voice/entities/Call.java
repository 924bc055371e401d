/*
 * Holds the state of one voice or video call or conference: its ids, modes, flags, timing, sharing
 * state and several member collections. `members` and its uid index `membersById` hold everyone in
 * the call; `callMembers` holds the other parties; `invitedMembers`, `meetingItems` and
 * `pendingMeetingMembers` hold invitees and meeting-room data. The add, set and update methods run
 * `mergeMeetingInfo` on each member, which copies meeting-room address and name from a matching
 * pending or downloaded meeting entry. Lookups such as `getOtherMember`, `getActiveMember` and
 * `getCurrentMember` pick the peer from the call type, direction and two-member flag. `setState`,
 * `setCallType`, `setCallMode` and `setHangupReason` also write into the shared `CallReport`, and
 * the nested types define directions, call types and parcelable states.
 */
package com.baidu.hi.voice.entities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account2.AccountManager2;

import app.booking.BookingMeetingLogic;
import app.calendar.CalendarLogic;
import app.chat.ChatMessageList;
import app.meeting.state2.KuShareEntity;
import app.meeting.state2.MeetingNotesInfo;
import app.meeting.state2.ParticipantRegistry;
import app.meeting.state2.VideoCallState;
import app.meeting.state2.VoipNetworkStatus;
import app.messaging.AudioModeProvider;
import app.messaging.ConferenceDbProvider;
import app.messaging.ConversationNotifier;
import app.messaging.VoipFacade;

import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.MeetingEntity;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.search.entity.json.MeetingItemsJsonEntity;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.VoipFeedbackReport;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voip.VoipContext;
import com.baidu.hi.widget.ContactsSelectHeaderContainer;
import com.baidu.hi.widget.ContactsSelectHeaderWapper;
import com.baidu.speech.spil.sdk.comm.ConfPartyInfo;
import com.baidu.speech.spil.sdk.comm.VideoLayoutParam;

import timerdata.EventEmitter;

import whiteboard2.WhiteBoardShareEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 音视频通话实体类
 */
public final class Call {

	/**
	 * Source codes run 0 to 4; `SOURCE_LIMIT` is the next value after the last one.
	 */
	public static final int SOURCE_NONE = 0;
	public static final int SOURCE_APP = 1;
	public static final int SOURCE_SDK = 2;
	public static final int SOURCE_WEB = 3;
	public static final int SOURCE_PHONE = 4;
	public static final int SOURCE_LIMIT = 5;

	/**
	 * Evaluates to 5.0.
	 */
	public static final float SCALE_DEFAULT = 2.5F * 2;

	public static final int FLAG_NONE = 0;

	/** 最大支持多方会议成员数 */
	public static int maxMultiConfMembers = PreferenceUtil.getInt("voip_multi_conf_max_members", 50);

	/** 创建会议时，可选择的最大对象数量 */
	public static int maxMembersWhenCreate = PreferenceUtil.getInt("voip_max_members_when_create", 100);

	public long upgradeAccount;
	/**
	 * Only the low two bits survive `setFlags`, so `MediaFlag` values 1, 2 and 3 are the only
	 * results; `addFlags` ORs a value in before masking again.
	 */
	public int flags;
	public VoipFeedbackReport report;
	public long focusUid;
	/**
	 * Only counts when the focus member is also connected; `isFocusActive` requires both.
	 */
	public boolean focusEnabled;
	public int networkType;
	public boolean recording;
	public String callToken;
	public boolean pstnCall;
	public String sessionId;
	public boolean isDirect;
	public String meetingRoomId;
	public String extraMessage;
	@Conference.MEETING_SOURCE
	public int meetingSource;
	public boolean conferenceRoom;
	public String remark;
	/**
	 * Built lazily by `configureDialPlan` on its first call, then reused by later calls.
	 */
	public VideoCallState dialPlan;
	public ConfPartyInfo[] partyInfos;
	public boolean secure;
	public List<VideoLayoutParam> videoLayouts;
	public boolean initiatorIsSelf;
	public boolean agentMode;
	public boolean waiting;
	public boolean groupCall;
	public String sourceTag;
	public long[] memberUids;
	public int memberCount;
	public String displayName;
	/**
	 * Also read and written through `getCallState` and `setCallState`.
	 */
	public int statusCode;
	/** 以 "-" 分隔的三段式会议编码 */
	public String meetingCode;
	public boolean handled;
	/**
	 * `setMultiWithTwoMembers` forces this false for conference-room calls, and
	 * `isMultiWithTwoMembers` also reports false for double calls whatever the field holds.
	 */
	public boolean multiWithTwoMembers;
	public boolean hostRole;
	/**
	 * Null until set; `getCallTypeCode` then gives -1 and `getCallTypeName` gives "null".
	 */
	public CallType callType;
	public int hangupReason;
	public long conferenceId;
	public Direction direction;
	/**
	 * 0 is standard mode and 2 is multi mode; once it is 2, `setCallMode` ignores any later value.
	 */
	public int callMode;
	/**
	 * 录音类型 screen_recording录屏 audio_recording录音
	 */
	public String recordingType;
	public boolean agentCall;
	public ConferenceMember agentMember;
	public boolean videoCall;
	public boolean screenSharing;
	public boolean rejoin;
	/**
	 * `hasConnected` treats any value above 0 as joined; `getSessionKey` also embeds it.
	 */
	public long joinTime;
	public long endTime;
	public String extraInfo;
	public int errorCode;
	public boolean running = false;
	public boolean connectable = true;
	public boolean finished = false;
	public long callId = 0L;
	public int callSubType = 0;
	/**
	 * Assign through `setState` so the report gets its cid, join time and duration.
	 */
	public State state = State.INVALID;
	/**
	 * `getReason` only exposes this while the state is DISCONNECTED or IDLE; in other states it
	 * returns 0.
	 */
	public int reason = -1;
	public int pendingState = -1;
	public boolean muted = false;
	public boolean transferCall = false;
	/**
	 * Once set to 1 (present mode) it stays 1, because `setPresentMode` returns early.
	 */
	public int presentMode = 0;
	/**
	 * `isVideoOn` reports true only for value 1.
	 */
	public int videoState = 0;
	public long lastUpdateTime = 0L;
	public boolean busy = false;
	/** 呼叫方 */
	public ConferenceMember caller = null;
	/** 被呼叫方 */
	public ConferenceMember callee = null;
	public ConferenceMember focusedMember = null;
	/**
	 * setCallMembers replaces this with a new copy-on-write list holding the passed members.
	 */
	public List<ConferenceMember> callMembers = new CopyOnWriteArrayList<>();
	/** 通话数据的生成时间 */
	public long createTime = System.currentTimeMillis();
	public boolean finalized = false;
	/** 所有呼叫参与者 */
	public final CopyOnWriteArrayList<ConferenceMember> members = new CopyOnWriteArrayList<>();
	/** 所有邀请的参与者 */
	public final CopyOnWriteArrayList<ConferenceMember> invitedMembers = new CopyOnWriteArrayList<>();
	/** 参与者索引 */
	public final Map<Long, ConferenceMember> membersById = new ConcurrentHashMap<>();
	/** 会议下载列表 */
	public final CopyOnWriteArrayList<MeetingItemsJsonEntity> meetingItems = new CopyOnWriteArrayList<>();
	/**
	 * `updateMembers` fills this list once from `meetingItems` entries that have device info.
	 * `mergeMeetingInfo` removes an entry when it matches, so no entry is matched again later.
	 */
	public final CopyOnWriteArrayList<ConferenceMember> pendingMeetingMembers = new CopyOnWriteArrayList<>();
	/** 是否下载会议 */
	public boolean meetingLoaded = false;
	/**
	 * When true and invitees exist, `updateMembers` adds invitees that are missing from the new
	 * member list, so they stay visible.
	 */
	public boolean keepInvitedMembers = false;
	/**
	 * `getFocusedMember` falls back to this member when no focused member is set.
	 */
	public ConferenceMember leaderMember = null;
	public List<ConferenceMember> transferMembers = null;
	/**
	 * 成员的ID列表
	 */
	public final HashSet<Long> memberIdSet = new HashSet<>();
	public int layoutIndex = 0;
	public boolean joinAllowed = true;
	/**
	 * `getDuration` subtracts this from `SystemClock.elapsedRealtime()`, so it must come from the
	 * same clock. If it stays 0, the duration counts from device boot.
	 */
	public long startTime = 0L;
	/**
	 * -1 means not set; `getScreenCaptureState` clamps it to 0, and only 1 counts as active.
	 */
	public int screenCaptureState = -1;
	/**
	 * -1 means not set; `hasVideoQuality` rejects both -1 and 0.
	 */
	public int videoQuality = -1;
	/** x 为错误类别，y 为错误码，只记录第一次 */
	public final Point errorPoint = new Point(-1, -1);
	/**
	 * When a dial plan already exists, `configureDialPlan` copies that plan's `pendingState` in
	 * here.
	 */
	public int displayMode = 1;
	public boolean paused = false;
	public final MeetingNotesInfo cache = new MeetingNotesInfo();
	public final WhiteBoardShareEntity mediaController = new WhiteBoardShareEntity();
	public final KuShareEntity sequenceGenerator = new KuShareEntity();
	public final ParticipantRegistry eventHub = new ParticipantRegistry();
	public final EventEmitter timerData = new EventEmitter();
	public final VoipNetworkStatus timerHelper = new VoipNetworkStatus();
	public final ChatMessageList signaling = new ChatMessageList();
	public final StatusSeqInfoCache statusSeqInfo = new StatusSeqInfoCache();
	public final CallSetting callSetting = new CallSetting();
	public boolean transferred = false;
	/**
	 * Volatile, so a write on one thread is seen by reads on other threads without locking.
	 */
	public volatile boolean released = false;
	/**
	 * `setSlotCode` turns null into "", and `getSid` falls back to this value when `sid` is empty.
	 */
	public String slotCode = "";
	/**
	 * `setInitialState` also copies the value into `roundCount`.
	 */
	public int initialState = 0;
	public int roundCount = 0;
	/**
	 * A wall-clock creation stamp, separate from `createTime`; `getRingDuration` uses
	 * `createTime`.
	 */
	public final long creationTime = System.currentTimeMillis();
	/**
	 * The local call id; `toString` and `getCallKind` both return it.
	 */
	public int id;
	/**
	 * One report object per call; `getCallReport`, `getReport`, `getStatistics` and `getLocalLog`
	 * all return this same instance.
	 */
	public final CallReport report2;

	/**
	 * Stores the local id and creates the report, seeding its pusher field from whether
	 * notifications are enabled at construction time.
	 */
	public Call(int ownerId) {
		id = ownerId;
		report2 = new CallReport();
		report2.setPusher(ConversationNotifier.areNotificationsEnabled2());
	}

	/**
	 * Formats the limit read from preferences when the class loads, falling back to 50 when the
	 * key is absent.
	 */
	public static void showMaxMembersTips() {
		Utils.showToast(String.format(VoipContext.context.getResources()
				.getString(com.baidu.hi.R.string.multi_conf_max_memebers_tips), Integer.valueOf(maxMultiConfMembers)));
	}

	/**
	 * The cancel button only forwards to the callback. The share button opens the booking detail
	 * with type 1 and then forwards `rightLogic`, and both handlers return true.
	 */
	public static void showShareMeetingDialog(Activity activity, DialogLogic.DialogListener callback) {
		String message = VoipContext.getContext().getResources()
				.getString(com.baidu.hi.R.string.share_meeting, Integer.valueOf(maxMembersWhenCreate));
		String title = VoipContext.getContext().getResources().getString(com.baidu.hi.R.string.title_dialog_title);
		String cancel = VoipContext.getContext().getResources().getString(com.baidu.hi.R.string.voice_call_cancel);
		String share = VoipContext.getContext().getResources().getString(com.baidu.hi.R.string.to_share);
		DialogLogic.DialogListener dialogCallback = new DialogLogic.DialogListener() {
			@Override
			public boolean leftLogic() {
				if (callback != null) {
					callback.leftLogic();
				}
				return true;
			}

			@Override
			public boolean rightLogic() {
				// The call id comes from `InCallPresenter`'s current call at click time, not from
				// any `Call` passed in, because this method is static.
				BookingMeetingLogic.getInstance().showBookingDetail(activity,
						String.valueOf(InCallPresenter.getInstance().getCall().getCallId()), 1);
				if (callback != null) {
					callback.rightLogic();
				}
				return true;
			}
		};
		DialogLogic.getInstance().showTopActivityDialog(title, message, cancel, share, dialogCallback, true);
	}

	/**
	 * The invite button builds the attendee list from the header container's children instead of
	 * notifying the callback. Only the cancel button reaches `callback.leftLogic`.
	 */
	public static void showBookMeetingDialog(Context context, ContactsSelectHeaderContainer container,
			DialogLogic.DialogListener callback) {
		String message = VoipContext.getContext().getResources()
				.getString(com.baidu.hi.R.string.book_meeting_100, Integer.valueOf(Call.maxMembersWhenCreate));
		String title = VoipContext.getContext().getResources().getString(com.baidu.hi.R.string.title_dialog_title);
		String cancel = VoipContext.getContext().getResources().getString(com.baidu.hi.R.string.voice_call_cancel);
		String invite = VoipContext.getContext().getResources().getString(com.baidu.hi.R.string.to_invite);
		DialogLogic.DialogListener dialogCallback = new DialogLogic.DialogListener() {
			@Override
			public boolean rightLogic() {
				ArrayList<ContactsSelectSort> list = new ArrayList<>();
				int childCount = container.getChildCount();
				boolean hasPhone = false;
				// Only children that are `ContactsSelectHeaderWapper` contribute; other views in
				// the container are skipped.
				for (int i = 0; i < childCount; i++) {
					View child = container.getChildAt(i);
					if (child instanceof ContactsSelectHeaderWapper) {
						ContactsSelectSort sort = ((ContactsSelectHeaderWapper) child).getContactsSelectSort();
						// Phone and local contacts are left out of the attendee list, and their
						// presence only sets `hasPhone`.
						if (!sort.isPhoneContact() && !sort.isLocalContact()) {
							list.add(sort);
						} else {
							hasPhone = true;
						}
					}
				}
				// The toast shows once however many phone or local contacts were dropped, and the
				// calendar is still created with the rest.
				if (hasPhone) {
					Utils.showToastRes(com.baidu.hi.R.string.has_phone);
				}
				// An empty list still reaches `createCalendarWithAttendees` when every selected
				// contact was a phone or local one.
				CalendarLogic.getInstance().createCalendarWithAttendees(context, 3, list);
				return true;
			}

			@Override
			public boolean leftLogic() {
				if (callback != null) {
					callback.leftLogic();
				}
				return true;
			}
		};
		DialogLogic.getInstance().showTopActivityDialog(title, message, cancel, invite, dialogCallback, true);
	}

	/**
	 * Unlike `showBookMeetingDialog`, the given contacts are passed on unfiltered, and
	 * `callback.rightLogic` runs before the calendar is created.
	 */
	public static void showBookMeetingDialogWithContacts(Context context, ArrayList<ContactsSelectSort> contacts,
			DialogLogic.DialogListener callback) {
		String message = VoipContext.getContext().getResources()
				.getString(com.baidu.hi.R.string.book_meeting_100, Integer.valueOf(maxMembersWhenCreate));
		String title = VoipContext.getContext().getResources().getString(com.baidu.hi.R.string.title_dialog_title);
		String cancel = VoipContext.getContext().getResources().getString(com.baidu.hi.R.string.voice_call_cancel);
		String invite = VoipContext.getContext().getResources().getString(com.baidu.hi.R.string.to_invite);
		DialogLogic.DialogListener dialogCallback = new DialogLogic.DialogListener() {
			@Override
			public boolean leftLogic() {
				if (callback != null) {
					callback.leftLogic();
				}
				return true;
			}

			@Override
			public boolean rightLogic() {
				if (callback != null) {
					callback.rightLogic();
				}
				CalendarLogic.getInstance().createCalendarWithAttendees(context, 3, contacts);
				return true;
			}
		};
		DialogLogic.getInstance().showTopActivityDialog(title, message, cancel, invite, dialogCallback, true);
	}

	/**
	 * Example: with `reason` set to 7, an ACTIVE call returns 0 and a DISCONNECTED call returns 7.
	 */
	public int getReason() {
		State current = this.state;
		if (current != State.DISCONNECTED && current != State.IDLE) {
			return 0;
		}
		return reason;
	}

	/**
	 * Double calls ask the current peer whether it is audio-only, unless the call was redirected
	 * to the phone network. Other calls decide from the meeting code instead.
	 */
	public final boolean checkAudioOnly() {
		if (isDoubleType()) {
			// `getCurrentMember` can return null when there is no peer or agent; this line needs
			// one to exist.
			if (getState() != State.REDIRECTED_PSTN) {
				return getCurrentMember().isAudioOnly();
			}
			return false;
		}
		String code = this.meetingCode;
		// Only a code with exactly three "-" parts counts. Example: "12-0-34" gives true, while
		// "12-1-34" and "12-0" give false.
		if (code != null && code.length() > 0) {
			String[] parts = this.meetingCode.split("-");
			// `parseInt` accepts "00" as 0, but a non-numeric middle part throws
			// `NumberFormatException` out of this method.
			if (parts.length == 3 && Integer.parseInt(parts[1]) == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取非自身的被呼方成员
	 */
	public ConferenceMember getOtherMember() {
		// For a multi call with two members, the first call member whose imid differs from self's
		// (taken from `ConferenceDbProvider`) is the other member.
		if (isMultiWithTwoMembers()) {
			for (ConferenceMember member : getCallMembers()) {
				if (member.imid != ConferenceDbProvider.getInstance().getCurrentMember().imid) {
					return member;
				}
			}
		}
		// This is reached when no non-self call member was found; it only logs the call-member
		// count before falling through to `callee`.
		if (isMultiWithTwoMembers() && callee == null) {
			VoipFacade.logCallNotice("Call", "cid"
					+ callId + " isMultiWithTwoMembers getMultiConfOutgoingCallMembers without self."
					+ getCallMembers().size());
		}
		// Double calls and conference rooms always get `callee` here, which may be null.
		return callee;
	}

	/**
	 * Meeting info is merged first, which can use up a pending meeting entry even though the
	 * member is being removed. Then the first invitee and the first call member with the same imid
	 * are dropped.
	 */
	public void removeMember(@NonNull ConferenceMember member) {
		mergeMeetingInfo(member);
		for (ConferenceMember invited : invitedMembers) {
			if (invited.imid == member.imid) {
				// Removing during the for-each loop does not throw: copy-on-write iterators walk a
				// snapshot.
				invitedMembers.remove(invited);
				break;
			}
		}
		// `members` and the index are cleaned only when a call member with this imid exists;
		// removing only an invitee leaves them untouched.
		for (ConferenceMember callMember : callMembers) {
			if (callMember.imid == member.imid) {
				callMembers.remove(callMember);
				members.remove(callMember);
				membersById.remove(Long.valueOf(callMember.imid));
				break;
			}
		}
	}

	/**
	 * In a two-member multi call the focused member (or the leader) is active; otherwise it is the
	 * caller.
	 */
	public ConferenceMember getActiveMember() {
		if (isMultiWithTwoMembers()) {
			return getFocusedMember() != null ? getFocusedMember() : getLeaderMember();
		}
		return caller;
	}

	/**
	 * Items without device info are skipped, so an empty or device-less item list yields an empty
	 * result.
	 */
	public final List<ConferenceMember> buildMeetingMembers(List<MeetingItemsJsonEntity> items) {
		List<ConferenceMember> result = new ArrayList<>();
		for (MeetingItemsJsonEntity item : items) {
			if (item.getDeviceInfo() != null && !item.getDeviceInfo().isEmpty()) {
				ConferenceMember member = new ConferenceMember(item.getId());
				member.fillFromMeeting(item);
				result.add(member);
			}
		}
		return result;
	}

	/**
	 * Falls back to the active member when the other member is missing or is the logged-in user,
	 * who is identified here by `AccountManager2`.
	 */
	public ConferenceMember getPeerMember() {
		ConferenceMember other = getOtherMember();
		if (other != null && other.imid != AccountManager2.getInstance().getUserIdValue()) {
			return other;
		}
		return getActiveMember();
	}

	/**
	 * Touches only `members` and its index; `callMembers` and `invitedMembers` keep the entry.
	 */
	public void removeOutgoingMember(ConferenceMember item) {
		members.remove(item);
		membersById.remove(Long.valueOf(item.imid));
	}

	/**
	 * Synchronized on this call, like the call-member add and update methods.
	 */
	public synchronized ConferenceMember getCurrentMember() {
		ConferenceMember member;
		// Any direction other than INCOMING, including a null direction, takes the outgoing path.
		if (getDirection() == Direction.INCOMING) {
			member = getActiveMember();
		} else {
			member = getOtherMember();
		}
		// `agentMember` is the last fallback and may itself be null.
		return member == null ? agentMember : member;
	}

	/** 会议列表存在时更新成员的会议室信息 */
	public final void mergeMeetingInfo(ConferenceMember member) {
		// Stays true until some pending meeting entry matches; a match skips the downloaded
		// `meetingItems` pass below.
		boolean countinue = true;
		// The walk runs backwards so that `remove(i)` does not shift entries that are still
		// unvisited.
		for (int i = pendingMeetingMembers.size() - 1; i >= 0; i--) {
			ConferenceMember dm = pendingMeetingMembers.get(i);
			// `TextUtils.equals` treats two nulls as equal, so a member and a pending entry that
			// both lack a meeting id match in this branch.
			if (TextUtils.equals(member.getMeetingId(), dm.getMeetingId())) {
				member.setSynced(true);
				member.setAddress(dm.getAddress());
				pendingMeetingMembers.remove(i);
				countinue = false;
				break;
			} else if (!TextUtils.isEmpty(member.phoneKey) && dm.getMeeting() != null) {
				MeetingEntity meeting = dm.getMeeting();
				List<MeetingEntity.MeetingDeviceEntity> deviceEntities = meeting.getDeviceInfoList();
				if (deviceEntities != null) {
					for (MeetingEntity.MeetingDeviceEntity device : deviceEntities) {
						String phone = device.getLyncNum();
						if (!TextUtils.isEmpty(phone) && phone.equals(member.phoneKey)) {
							member.setSynced(true);
							member.setMeetingId(String.valueOf(meeting.getId()));
							member.setAddress(dm.getAddress());
							member.setDisplayName(dm.getDisplayName());
							pendingMeetingMembers.remove(i);
							countinue = false;
							break;
						}
					}
				}
			} else {
				// Entries without a meeting or device list are skipped, and devices with uid 0
				// never match.
				MeetingEntity meeting = dm.getMeeting();
				if (meeting == null) {
					continue;
				}
				List<MeetingEntity.MeetingDeviceEntity> deviceEntities = meeting.getDeviceInfoList();
				if (deviceEntities == null) {
					continue;
				}
				for (MeetingEntity.MeetingDeviceEntity device : deviceEntities) {
					long uid = device.getUid();
					if (uid == 0) {
						continue;
					}
					if (uid == member.imid) {
						member.setSynced(true);
						member.setMeetingId(String.valueOf(meeting.getId()));
						member.setAddress(dm.getAddress());
						member.setDisplayName(dm.getDisplayName());
						pendingMeetingMembers.remove(i);
						countinue = false;
						break;
					}
				}
			}
		}

		// Downloaded meeting items are only consulted when no pending entry supplied the data.
		if (!countinue) {
			return;
		}
		// Each item is matched by meeting id first, or by device number when the member has a
		// phone key.
		for (MeetingItemsJsonEntity dm : meetingItems) {
			// Example: address "Room <em>A</em>" with serial "S1" is stored as "Room A - S1". With
			// an empty serial it is stored as "Room A".
			if (TextUtils.equals(member.getMeetingId(), String.valueOf(dm.getId()))) {
				member.setSynced(true);
				String address = dm.getAddress();
				// An empty address leaves the member's address as it was, though the member is
				// still marked synced.
				if (!TextUtils.isEmpty(address)) {
					address = address.replaceAll("<em>", "").replaceAll("</em>",
							"");
					String sn = dm.getSerialNumber();
					if (!TextUtils.isEmpty(sn)) {
						address += " - " + sn;
					}
					member.setAddress(address);
				}
				break;
			} else if (!TextUtils.isEmpty(member.phoneKey)) {
				List<MeetingEntity.MeetingDeviceEntity> memberEntities = dm.getDeviceInfo();
				if (memberEntities == null) {
					continue;
				}
				for (MeetingEntity.MeetingDeviceEntity device : memberEntities) {
					String phone = device.getLyncNum();
					if (!TextUtils.isEmpty(phone) && phone.equals(member.phoneKey)) {
						member.setSynced(true);
						String address = dm.getAddress();
						if (!TextUtils.isEmpty(address)) {
							address = address.replaceAll("<em>", "").replaceAll("</em>",
									"");
							String sn = dm.getSerialNumber();
							if (!TextUtils.isEmpty(sn)) {
								address += " - " + sn;
							}
							member.setAddress(address);
						}
						String title = dm.getTitle();
						if (!TextUtils.isEmpty(title)) {
							title = title.replaceAll("<em>", "").replaceAll("</em>",
									"");
							member.setDisplayName(title);
						}
						member.setMeetingId(String.valueOf(dm.getId()));
						break;
					}
				}
			}
		}
	}

	/** 状态为 4 的成员不超过两个时，返回其中非自身的成员 */
	@Nullable
	public ConferenceMember getSingleConnectedMember() {
		// Counts members in call state 4 and returns the last one that is not self.
		int count = 0;
		ConferenceMember result = null;
		for (ConferenceMember member : getMembers()) {
			if (member.getCallState() != 4) {
				continue;
			}
			// A third member in state 4 ends the walk with null.
			if (++count > 2) {
				return null;
			}
			// Example: self and A in state 4 gives A; only self gives null.
			if (member.imid != AccountManager2.getInstance().getUserIdValue()) {
				result = member;
			}
		}
		return result;
	}

	public ConferenceMember getRemoteMember() {
		ConferenceMember member = getOtherMember();
		if (member != null && member.imid != AccountManager2.getInstance().getUserIdValue()) {
			return member;
		}
		return getActiveMember();
	}

	/**
	 * Builds a plan only on the first call, then joins through it; later calls reuse the plan and
	 * copy its pending state into `displayMode`.
	 */
	public void configureDialPlan(Context context) {
		VideoCallState plan = dialPlan;
		// Example: a multi-mode call that is JOINING with three members, not direct and not a
		// conference room gives plan (2, 2); direct gives (0, 2).
		if (plan == null) {
			if (isStandardMode() && !isPresentMode()) {
				dialPlan = new VideoCallState(0, 0);
			} else if (!isConferenceRoomCall() && !isPresentMode()
					&& (getState() != State.JOINING || getMembers().size() <= 2)
					&& (getState() != State.INCOMING || getMembers().size() <= 2)) {
				dialPlan = new VideoCallState(0, 0);
			} else {
				// Reached for conference rooms, for present mode, and for JOINING or INCOMING
				// calls with more than two members, unless standard mode already chose (0, 0).
				dialPlan = new VideoCallState(isDirect ? 0 : 2, 2);
			}
		} else {
			// Only this branch copies the plan's pending state into `displayMode`; a newly built
			// plan leaves it alone.
			displayMode = plan.pendingState;
		}
		// `joinCall` runs on every call of this method, whether the plan was just built or reused.
		dialPlan.joinCall(context, this);
	}

	/**
	 * Double calls are never self-owned; otherwise self owns the call when the focus uid equals
	 * self's imid.
	 */
	public boolean isSelfOwnedCall() {
		// Self comes from `ConferenceDbProvider` here, while several other methods use
		// `AccountManager2`'s user id.
		long selfId = ConferenceDbProvider.getInstance().getCurrentMember().imid;
		if (isDoubleType()) {
			return false;
		}
		return getFocusUid() == selfId;
	}

	/**
	 * Resets the round count to the same starting value.
	 */
	public void setInitialState(int value) {
		initialState = value;
		roundCount = value;
	}

	public boolean isFocusMemberConnected() {
		// Looks up `focusUid` in the index and checks for call state 4; it is false when the focus
		// member is not indexed.
		ConferenceMember member = membersById.get(focusUid);
		return member != null && member.getCallState() == 4;
	}

	/**
	 * With a focus uid set, host means self is the focus. Without one, the owned-call test only
	 * holds when self's imid is also 0, so double calls rely on the initiator test.
	 */
	public boolean isSelfHostCall() {
		if (getFocusUid() != 0L) {
			return isSelfFocus();
		}
		return isSelfOwnedCall() || (isDoubleType() && isSelfInitiator());
	}

	public void setRecordingType(String value) {
		// Any other value, null included, is ignored and the previous type is kept.
		if ("screen_recording".equals(value) || "audio_recording".equals(value)) {
			recordingType = value;
		}
	}

	/**
	 * A missing focus member counts as muted.
	 */
	public boolean isFocusMemberMuted() {
		ConferenceMember member = getFocusMember();
		return member == null || member.isMuted();
	}

	/**
	 * Double calls compare self with the active member; other calls compare with the focused
	 * member or, failing that, the leader.
	 */
	public boolean isSelfInitiator() {
		long selfId = ConferenceDbProvider.getInstance().getCurrentMember().imid;
		if (isDoubleType()) {
			return getActiveMember() != null && getActiveMember().imid == selfId;
		}
		ConferenceMember member = getFocusedMember();
		return member != null && member.imid == selfId;
	}

	/**
	 * For a double call the target id is the peer's imid, so `getCurrentMember` must not be null;
	 * other calls use `conferenceId`.
	 */
	public long getConferenceIdValue() {
		if (getCallType() == CallType.DOUBLE) {
			return getCurrentMember().imid;
		}
		return conferenceId;
	}

	/**
	 * Reads self's `presenter` flag; it is false when self is not in the index.
	 */
	public boolean isSelfVideoOn() {
		ConferenceMember member = getMemberById(AccountManager2.getInstance().getUserIdValue());
		return member != null && member.presenter;
	}

	/**
	 * Counts members in call state 4 or 1; the name does not say which states count, so check here
	 * before changing it.
	 */
	public int getActiveMemberCount() {
		int count = 0;
		for (ConferenceMember member : members) {
			if (member.getCallState() != 4 && member.getCallState() != 1) {
				continue;
			}
			count++;
		}
		return count;
	}

	/**
	 * Multi mode also counts self having video on; other modes rely on hosting alone.
	 */
	public boolean isCallInProgress() {
		if (isMultiMode()) {
			return isSelfHostCall() || isSelfVideoOn();
		}
		return isSelfHostCall();
	}

	/**
	 * Gives the same count as `countConnectedMembers`, which reads the same list through
	 * `getMembers`.
	 */
	public int getConnectedMemberCount() {
		int count = 0;
		for (ConferenceMember member : members) {
			if (member.getCallState() == 4) {
				count++;
			}
		}
		return count;
	}

	/** 除自身外的成员是否都处于指定状态 */
	public final boolean allOthersInState(int callState) {
		// A double call checks only the current peer; other calls check `callMembers`.
		List<ConferenceMember> list = getMembersList();
		// An empty list or a null double-call peer list returns false rather than vacuously true.
		if (list == null || list.size() == 0) {
			return false;
		}
		// A list holding only self returns false, so a lone user is never reported as having
		// everyone else in a state.
		if (list.size() == 1 && AccountManager2.getInstance().getUserIdValue() == list.get(0).imid) {
			return false;
		}
		// Example: self, A in state 3 and B in state 3 makes `areOthersLeft` true; if B is in
		// state 1 it is false.
		for (ConferenceMember member : list) {
			if (AccountManager2.getInstance().getUserIdValue() != member.imid
					&& member.getCallState() != callState) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Wraps one member so it shares the list path below.
	 */
	public String getInviteMsgContext(ConferenceMember member) {
		List<ConferenceMember> list = new ArrayList<>();
		list.add(member);
		return getInviteVoipSdkMsgContext(list);
	}

	/**
	 * Builds the base context plus a "to_info" block for the members of the one terminal type the
	 * loop checks. When none match, the block is dropped and only the base context is returned.
	 */
	public String getInviteVoipSdkMsgContext(List<ConferenceMember> list) {
		StringBuilder builder = new StringBuilder("to_info:");
		boolean hasCisco = false;
		for (ConferenceMember member : list) {
			// The type is compared ignoring case, and null list entries are skipped.
			if (member != null && "cisco".equalsIgnoreCase(member.terminalType)) {
				// Entries are joined with ";". Example shape:
				// "to_info:42/<type>/<name>/8001/m1;43/<type>/...".
				if (hasCisco) {
					builder.append(";");
				}
				builder.append(member.imid);
				builder.append("/");
				builder.append("cisco/");
				builder.append(member.getDisplayName());
				builder.append("/");
				// The phone key wins when present; otherwise the raw phone number is written.
				builder.append(TextUtils.isEmpty(member.phoneKey) ? member.phoneNumber : member.phoneKey);
				builder.append("/");
				builder.append(member.getMeetingId());
				hasCisco = true;
			}
		}
		// The line break is appended even when no member matched, but that buffer is then
		// discarded.
		builder.append("\r\n");
		// With no logged-in user, the "to_info" block is still returned and only the "from_info"
		// line is missing.
		if (hasCisco) {
			User user = AccountManager2.getInstance().getCurrentUser();
			if (user != null) {
				builder.append("from_info:");
				builder.append(user.getLoginAccount());
				builder.append("/");
				builder.append(user.getRealName());
				builder.append("/");
				// An empty field between real name and nickname keeps six slash-separated fields
				// in the "from_info" line.
				builder.append("");
				builder.append("/");
				builder.append(user.nickname);
				builder.append("/");
				builder.append(user.getDepartment());
				builder.append("/");
				// The employee email is preferred when non-empty; otherwise the corporate email is
				// used, even if that is empty.
				if (user.getEmployeeInfo() != null && !TextUtils.isEmpty(user.getEmployeeInfo().getEmail())) {
					builder.append(user.getEmployeeInfo().getEmail());
				} else {
					builder.append(user.getCorpEmail());
				}
				builder.append("\r\n");
			}
			// The base context comes first, so the receiver sees uid, id and type before the
			// invite blocks.
			String context = getVoipSdkMsgContext() + builder;
			VoipFacade.logCallNotice("multimedia getInviteVoipSdkMsgContext", context);
			return context;
		}
		// Nothing is logged in this case.
		return getVoipSdkMsgContext();
	}

	/** 根据记录的错误类别与错误码判断断开后是否可重试 */
	public boolean isRetryableError() {
		// Only a disconnected call can be retryable, and the first recorded error decides.
		if (getState() != State.DISCONNECTED) {
			return false;
		}
		// Example: error point (5, 8) is retryable; (5, 2) is not.
		if (getErrorPoint().x == 5) {
			int code = getErrorPoint().y;
			switch (code) {
				case 1:
				case 3:
				case 4:
				case 5:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
					return true;
				default:
					return false;
			}
		}
		// Example: (4, 14) is retryable; (4, 8) is not, nor is the unset (-1, -1).
		if (getErrorPoint().x == 4) {
			int code = getErrorPoint().y;
			if (code == 3 || code == 11 || code == 14 || code == 5 || code == 6) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Refills the existing final list, so holders of `getInvitedMembers` see the new contents.
	 */
	public void setInvitedMembers(List<ConferenceMember> value) {
		invitedMembers.clear();
		invitedMembers.addAll(value);
	}

	/**
	 * Keeps only the first error. Example: (5, 8) followed by (4, 3) leaves (5, 8).
	 */
	public void setErrorPointOnce(int x, int y) {
		Point point = this.errorPoint;
		// A category of -1 marks the point as unset.
		if (point.x == -1) {
			point.x = x;
			point.y = y;
		}
	}

	/**
	 * Set `callId`, `recording` and `callSubType` before changing state, because this method
	 * copies them into the report at that moment.
	 */
	public void setState(State state) {
		this.state = state;
		// The report's cid and encrypt flag are refreshed on each of these four states; encrypt is
		// 1 when recording.
		if (state == State.CONNECTED || state == State.INCOMING || state == State.ACTIVE || state == State.JOINING) {
			report2.setCid(callId);
			report2.setEncrypt(recording ? 1 : 0);
		}
		// Entering ACTIVE again resets the timestamp, so the duration counts from the last ACTIVE.
		if (state == State.ACTIVE) {
			report2.setRid(callSubType);
			report2.setJoinTime(System.currentTimeMillis());
			report2.setStateTimestamp(System.currentTimeMillis());
		}
		// Example: ACTIVE at 1,000,000 ms and DISCONNECTED at 1,065,500 ms records 65 s. Without a
		// prior ACTIVE, no duration is written.
		if (state == State.DISCONNECTED && report2.getStateTimestamp() > 0L) {
			long startTime = report2.getStateTimestamp();
			long endTime = System.currentTimeMillis();
			report2.setCallDuration((int) ((endTime - startTime) / 1000L));
		}
	}

	@NonNull
	public ConferenceMember getMemberOrNew(long uid) {
		// A newly created member is not put into the index or any list.
		ConferenceMember member = membersById.get(uid);
		return member == null ? new ConferenceMember(uid) : member;
	}

	@Nullable
	public ConferenceMember findPhoneMember(@Nullable String number) {
		// Iterates over a copy of `members`. A null number matches a phone member whose key or
		// number is null.
		for (ConferenceMember member : new ArrayList<>(members)) {
			if (member.isPhoneMember()
					&& (TextUtils.equals(member.phoneKey, number) || TextUtils.equals(member.phoneNumber, number))) {
				return member;
			}
		}
		return null;
	}

	/**
	 * Only DOUBLE (1) and MULTI (2) change the report's conference type; the other call types
	 * leave it as it was.
	 */
	public void setCallType(CallType value) {
		callType = value;
		if (value == CallType.DOUBLE) {
			report2.setConfType(1);
		} else if (value == CallType.MULTI) {
			report2.setConfType(2);
		}
	}

	/**
	 * A double call gets a new one-element list that may hold null; other calls get the live
	 * `callMembers` list itself.
	 */
	public List<ConferenceMember> getMembersList() {
		if (isDoubleType()) {
			List<ConferenceMember> memberList = new ArrayList<>();
			memberList.add(getCurrentMember());
			return memberList;
		}
		return getCallMembers();
	}

	/**
	 * The hangup reason is also written to the report's upgrade field.
	 */
	public void setHangupReason(int reason) {
		this.hangupReason = reason;
		report2.setUpgrade(reason);
	}

	public ConferenceMember getFocusedMember() {
		ConferenceMember member = focusedMember;
		return member == null ? leaderMember : member;
	}

	/**
	 * `&&` binds tighter than `||`. Example: multi mode with `conferenceId` 5 and two members is
	 * true through the last clause; with three members it is false.
	 */
	public boolean isTwoPartyView() {
		return !isConferenceRoomCall() && (!isPresentMode() || isDoubleType())
				&& (isDoubleType() || callMode == 2 && conferenceId == 0L && isDoubleOrTwoMembers()
						|| callMode == 2 && getMembers().size() == 2);
	}

	/**
	 * There is no duplicate check: a second member with the same imid replaces the index entry,
	 * but both stay in `members`.
	 */
	public void addMember(ConferenceMember item) {
		mergeMeetingInfo(item);
		membersById.put(item.imid, item);
		members.add(item);
	}

	public int countConnectedMembers() {
		int count = 0;
		for (ConferenceMember member : getMembers()) {
			if (member.getCallState() == 4) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The index entry is written before the merge, unlike `addMember`; the list is appended in one
	 * step at the end.
	 */
	public void addMembers(List<ConferenceMember> memberList) {
		for (ConferenceMember item : memberList) {
			membersById.put(item.imid, item);
			mergeMeetingInfo(item);
		}
		members.addAll(memberList);
	}

	/**
	 * Double calls and calls without call members count 0.
	 */
	public int getOtherMemberCount() {
		boolean doubleType = isDoubleType();
		int count = 0;
		// This mixes both self sources: `ConferenceDbProvider` for self and `getFocusedMember` for
		// the host.
		if (!doubleType && !getCallMembers().isEmpty()) {
			// As initiator, every call member except self is counted.
			if (isSelfInitiator()) {
				for (ConferenceMember member : getCallMembers()) {
					if (member.imid != ConferenceDbProvider.getInstance().getCurrentMember().imid) {
						count++;
					}
				}
			} else {
				// Otherwise, every call member except the focused one is counted, and 1 is added
				// when self is absent from the list.
				int others = 0;
				boolean selfIncluded = false;
				for (ConferenceMember member : getCallMembers()) {
					if (getFocusedMember() == null || member.imid != getFocusedMember().imid) {
						others++;
					}
					if (member.imid == ConferenceDbProvider.getInstance().getCurrentMember().imid) {
						selfIncluded = true;
					}
				}
				// Example: focused F and call members [F, A, B] without self gives 2 + 1 = 3.
				count = selfIncluded ? others : others + 1;
			}
		}
		return count;
	}

	/**
	 * Merges into an existing call member with the same imid or appends the new one, then does the
	 * same against the index and `members`.
	 */
	public synchronized void addCallMember(ConferenceMember member) {
		mergeMeetingInfo(member);
		// When a matching call member exists, the incoming object's fields go into that existing
		// object and the incoming object is not kept.
		if (!mergeIfInCall(member)) {
			callMembers.add(member);
		}
		// The index decides membership here; an unknown imid is added to both the index and
		// `members` together.
		if (!mergeIfKnown(member)) {
			membersById.put(member.imid, member);
			members.add(member);
		}
	}

	/**
	 * Null or empty input does nothing; the list is copied first so changes to it during the loop
	 * do not affect this call.
	 */
	public synchronized void addCallMembers(List<ConferenceMember> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		// Null entries are skipped.
		for (ConferenceMember member : new ArrayList<>(list)) {
			if (member == null) {
				continue;
			}
			mergeMeetingInfo(member);
			if (!mergeIfInCall(member)) {
				callMembers.add(member);
			}
			if (!mergeIfKnown(member)) {
				membersById.put(member.imid, member);
				members.add(member);
			}
		}
	}

	/**
	 * Example: user 7 in a standard-mode double call with peer 42 gives
	 * "uid:7\r\nid:42\r\ntype:1\r\n"; multi mode always writes type 0.
	 */
	public String getVoipSdkMsgContext() {
		User user = AccountManager2.getInstance().getCurrentUser();
		return new StringBuilder().append("uid:").append(user == null ? 0L : user.uid).append("\r\nid:")
				.append(getConferenceIdValue()).append("\r\ntype:").append(isMultiMode() ? 0 : getCallType().getValue())
				.append("\r\n").toString();
	}

	/**
	 * Copies a fresh member's data into the kept one. Display name flows from source to target, or
	 * back from target to source when the source has none.
	 */
	public final void mergeMember(@NonNull ConferenceMember target, @NonNull ConferenceMember source) {
		// Meeting id, terminal type and extra info only overwrite when non-empty.
		if (!TextUtils.isEmpty(source.getDisplayName())) {
			target.setDisplayName(source.getDisplayName());
		} else {
			source.setDisplayName(target.getDisplayName());
		}
		if (!TextUtils.isEmpty(source.getMeetingId())) {
			target.setMeetingId(source.getMeetingId());
		}
		if (!TextUtils.isEmpty(source.terminalType)) {
			target.setTerminalType(source.terminalType);
		}
		if (!TextUtils.isEmpty(source.extraInfo)) {
			target.extraInfo = source.extraInfo;
		}
		// Sub state, invite type and presenter are always overwritten, even with defaults.
		target.setSubState(source.getSubState());
		target.inviteType = source.inviteType;
		target.presenter = source.presenter;
	}

	/**
	 * Only the first `updateMembers` after the flag is cleared turns these items into pending
	 * entries, since `meetingLoaded` then stays true.
	 */
	public void setMeetingItems(@NonNull List<MeetingItemsJsonEntity> list) {
		meetingItems.clear();
		meetingItems.addAll(list);
	}

	/**
	 * Clears before filling, so a member missing from the list drops out of both `members` and the
	 * index.
	 */
	public void setMembers(List<ConferenceMember> list) {
		members.clear();
		membersById.clear();
		for (ConferenceMember member : list) {
			mergeMeetingInfo(member);
			membersById.put(member.imid, member);
		}
		members.addAll(list);
	}

	/**
	 * Replaces all members with the list and moves the others into `callMembers`. It returns the
	 * list's entry for the given member's imid, or the given member when the list lacks it.
	 */
	@NonNull
	public synchronized ConferenceMember updateMembers(@NonNull ConferenceMember member, List<ConferenceMember> list) {
		// The missing invitees are appended to the caller's own list, so the caller sees the
		// longer list afterwards.
		if (keepInvitedMembers && !invitedMembers.isEmpty()) {
			List<ConferenceMember> invited = new ArrayList<>(invitedMembers);
			List<ConferenceMember> missing = new ArrayList<>();
			for (ConferenceMember candidate : invited) {
				boolean found = member.imid == candidate.imid;
				if (!found) {
					for (ConferenceMember item : list) {
						if (item.imid == candidate.imid) {
							found = true;
							break;
						}
					}
				}
				if (!found) {
					missing.add(candidate);
				}
			}
			// An invitee matching the given member's imid counts as present.
			list.addAll(missing);
		}
		// The flag is set even when `meetingItems` is empty, so items set afterwards never become
		// pending entries.
		if (pendingMeetingMembers.isEmpty() && !meetingLoaded) {
			meetingLoaded = true;
			List<ConferenceMember> meetingMembers = buildMeetingMembers(meetingItems);
			pendingMeetingMembers.addAll(meetingMembers);
		}
		// The index is rebuilt only from the new list; members not in it disappear.
		membersById.clear();
		for (ConferenceMember item : list) {
			mergeMeetingInfo(item);
			membersById.put(item.imid, item);
		}
		// The list is cleared and then refilled, so a reader between these two lines sees it
		// empty.
		members.clear();
		members.addAll(list);
		// Example: member imid 1 with list [1, 2, 3] leaves `callMembers` as [2, 3] and returns
		// the list's own imid-1 entry.
		List<ConferenceMember> others = new ArrayList<>(list);
		for (ConferenceMember item : others) {
			if (item.imid == member.imid) {
				// Removing from the `ArrayList` inside the loop is safe only because `break`
				// follows immediately.
				others.remove(item);
				member = item;
				break;
			}
		}
		// Goes through `setCallMembers`, so phone and device details carry over from the old call
		// members.
		setCallMembers(others);
		return member;
	}

	/**
	 * Returns true and merges into the indexed member when the imid is known; unknown members are
	 * left for the caller to add.
	 */
	public final boolean mergeIfKnown(ConferenceMember member) {
		ConferenceMember known = membersById.get(member.imid);
		if (known != null) {
			mergeMember(known, member);
			return true;
		}
		return false;
	}

	/**
	 * Null entries are skipped; only the first call member with the same imid receives the merge.
	 */
	public boolean mergeIfInCall(ConferenceMember member) {
		for (ConferenceMember item : callMembers) {
			if (item == null || item.imid != member.imid) {
				continue;
			}
			mergeMember(item, member);
			return true;
		}
		return false;
	}

	public void setAgent(boolean agentCall, ConferenceMember agentMember) {
		this.agentCall = agentCall;
		this.agentMember = agentMember;
	}

	/**
	 * Double calls and conference rooms always report false, whatever the stored flag says.
	 */
	public boolean isMultiWithTwoMembers() {
		if (!isDoubleType() && !isConferenceRoomCall()) {
			return multiWithTwoMembers;
		}
		return false;
	}

	public ConferenceMember getLeaderFromMembers() {
		for (ConferenceMember member : getMembers()) {
			if (member.leader) {
				return member;
			}
		}
		return null;
	}

	/**
	 * Also true when `callMembers` is empty.
	 */
	public boolean isOnlySelf() {
		for (ConferenceMember member : getCallMembers()) {
			if (member.imid != ConferenceDbProvider.getInstance().getCurrentMember().imid) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Starts at 1 for self, then skips self's entries and transfer invitees. Example: [self, A, B
	 * as transfer_invitee] gives 2.
	 */
	public int getCallMemberCount() {
		int count = 1;
		for (ConferenceMember member : callMembers) {
			if (member.imid == AccountManager2.getInstance().getUserIdValue()
					|| "transfer_invitee".equals(member.inviteType)) {
				continue;
			}
			count++;
		}
		return count;
	}

	/**
	 * A VoIP member rules the call out; otherwise it needs a double call whose active member's
	 * terminal type is "pstn".
	 */
	public boolean isDoublePstnCall() {
		ConferenceMember member = getActiveMember();
		if (member != null && member.isVoipMember()) {
			return false;
		}
		return getCallType() == CallType.DOUBLE && member != null && TextUtils.equals(member.terminalType, "pstn");
	}

	/**
	 * Multi mode is sticky. Example: `setCallMode(2)` then `setCallMode(0)` keeps 2, and the
	 * report mode stays 4.
	 */
	public void setCallMode(int value) {
		if (this.callMode == 2) {
			return;
		}
		this.callMode = value;
		// Only modes 0 and 2 set the report mode (1 and 4); other values change the field but not
		// the report.
		if (value == 0) {
			getCallReport().setMode(1);
		} else if (value == 2) {
			getCallReport().setMode(4);
		}
	}

	/**
	 * Present mode is sticky once set.
	 */
	public void setPresentMode(int value) {
		if (this.presentMode == 1) {
			return;
		}
		this.presentMode = value;
	}

	public ArrayList<ConferenceMember> getPhoneJoinedMembers() {
		// The field is public and can be set to null from outside, and then this returns null
		// rather than an empty list.
		if (callMembers == null) {
			return null;
		}
		ArrayList<ConferenceMember> list = new ArrayList<>();
		for (ConferenceMember member : callMembers) {
			if (member.isPhoneMember() && member.isJoined()) {
				list.add(member);
			}
		}
		return list;
	}

	/**
	 * Copies phone number, nickname, device name and device id from old call members into new
	 * entries with the same id. The passed list is copied into a new copy-on-write list, so later
	 * changes to it do not show through.
	 */
	public void setCallMembers(List<ConferenceMember> list) {
		// Old entries can only carry data over when `callMembers` already has entries; the first
		// assignment copies nothing.
		List<ConferenceMember> current = callMembers;
		if (current != null && !current.isEmpty()) {
			// Every new entry with a matching imid takes the old phone number, nickname and device
			// data, even when the old values are empty.
			for (ConferenceMember old : callMembers) {
				for (ConferenceMember item : list) {
					if (item.imid == old.imid) {
						item.phoneNumber = old.phoneNumber;
						item.setNickName(old.getNickName());
						item.setDeviceName(old.getDeviceName());
						item.setDeviceId(old.getDeviceId());
						break;
					}
				}
			}
		}
		// Holders of an earlier `getCallMembers` result keep the old list and do not see this
		// replacement.
		callMembers = new CopyOnWriteArrayList<>(list);
	}

	/**
	 * Conference-room status is read when this is called, so set `conferenceRoom` or
	 * `meetingRoomId` first.
	 */
	public void setMultiWithTwoMembers(boolean value) {
		this.multiWithTwoMembers = value;
		if (isConferenceRoomCall()) {
			this.multiWithTwoMembers = false;
		}
	}

	/**
	 * A uid of 0 is never treated as self.
	 */
	public void setInitiatorUid(long uid) {
		long selfUid = AccountManager2.getInstance().getUserIdValue();
		initiatorIsSelf = uid != 0L && selfUid == uid;
	}

	public int getRoundCount() {
		return roundCount;
	}

	public void setWaiting(boolean value) {
		waiting = value;
	}

	public CallType getCallType() {
		return callType;
	}

	public void setMemberCount(int value) {
		memberCount = value;
	}

	public int getHangupReason() {
		return hangupReason;
	}

	public void setTransferCall(boolean value) {
		this.transferCall = value;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setMuted(boolean value) {
		this.muted = value;
	}

	public String getMeetingRoomId() {
		return meetingRoomId;
	}

	public void setExtraMessage(String value) {
		extraMessage = value;
	}

	public long getEndTime() {
		return endTime;
	}

	public boolean isSelfFocus() {
		return getFocusUid() == ConferenceDbProvider.getInstance().getCurrentMember().imid;
	}

	public void setUpgradeAccount(long account) {
		upgradeAccount = account;
	}

	public String getDisplayName() {
		return displayName;
	}

	/** 通话时长，单位秒 */
	public long getDuration() {
		// Example: `startTime` 10,000 with `elapsedRealtime` at 75,500 gives 65 s.
		return (SystemClock.elapsedRealtime() - startTime) / 1000L;
	}

	public void setStatusCode(int value) {
		statusCode = value;
	}

	public boolean isJoinAllowed() {
		return joinAllowed;
	}

	public void setNetworkType(int value) {
		networkType = value;
	}

	/**
	 * True when every non-self member is in call state 3; the rules are those of
	 * `allOthersInState`.
	 */
	public boolean areOthersLeft() {
		return allOthersInState(3);
	}

	public void setCallSubType(int value) {
		this.callSubType = value;
	}

	public String mediaServer;

	public void setMediaServer(String value) {
		mediaServer = value;
	}

	public void setPendingState(int value) {
		pendingState = value;
	}

	public void setErrorCode(int value) {
		this.errorCode = value;
	}

	public String getCallToken() {
		return callToken;
	}

	/**
	 * The same check as above, for call state 1.
	 */
	public boolean areOthersInviting() {
		return allOthersInState(1);
	}

	public void setLayoutIndex(int value) {
		this.layoutIndex = value;
	}

	public void setVideoCall(boolean value) {
		this.videoCall = value;
	}

	public boolean isStandardMode() {
		return callMode == 0;
	}

	public void setTransferMembers(List<ConferenceMember> list) {
		transferMembers = list;
	}

	public void setMeetingCode(String value) {
		this.meetingCode = value;
	}

	/**
	 * A call counts as a conference room when the flag is set or when a valid meeting room id is
	 * present.
	 */
	public boolean isConferenceRoomCall() {
		return conferenceRoom || StringCheckUtils.isValid(meetingRoomId);
	}

	public void setFocusUid(long value) {
		focusUid = value;
	}

	public void setSourceTag(String value) {
		sourceTag = value;
	}

	/**
	 * Example: `rejoin` false and `joinTime` 123 give "false123" followed by the cache key.
	 */
	public String getSessionKey() {
		return rejoin + String.valueOf(joinTime) + cache.getKey();
	}

	public boolean hasMeetingRoomId() {
		return StringCheckUtils.isValid(meetingRoomId);
	}

	public void setJoinAllowed(boolean value) {
		this.joinAllowed = value;
	}

	public void setAgentMode(boolean value) {
		agentMode = value;
	}

	public long getJoinTime() {
		return joinTime;
	}

	public void setConferenceRoom(boolean value) {
		conferenceRoom = value;
	}

	/**
	 * Stores the caller's array itself, so later changes to that array show through.
	 */
	public void setMemberUids(long[] value) {
		memberUids = value;
	}

	public ConferenceMember getSelfMember() {
		return membersById.get(AccountManager2.getInstance().getUserIdValue());
	}

	public boolean isSecure() {
		return secure;
	}

	public int getCallMode() {
		return callMode;
	}

	public boolean isRecording() {
		return recording;
	}

	public void setId(int value) {
		id = value;
	}

	public void setScreenCaptureState(int value) {
		this.screenCaptureState = value;
	}

	@Nullable
	public ConferenceMember getMemberById(long uid) {
		return membersById.get(uid);
	}

	/**
	 * Requires both the enable flag and a focus member in call state 4.
	 */
	public boolean isFocusActive() {
		return focusEnabled && isFocusMemberConnected();
	}

	public void setSecure(boolean value) {
		secure = value;
	}

	/** The conference's own settings, as the conference list and the join replies give them. */
	public String confType;
	public int priority;
	public int bizType;
	public int recordType;
	public int appType;
	public int watermarkType;
	public int lockState;

	public void setConfType(String value) {
		confType = value;
	}

	public void setPriority(int value) {
		priority = value;
	}

	public void setBizType(int value) {
		bizType = value;
	}

	public void setRecordType(int value) {
		recordType = value;
	}

	public void setAppType(int value) {
		appType = value;
	}

	public void setWatermarkType(int value) {
		watermarkType = value;
	}

	public void setLockState(int value) {
		lockState = value;
	}

	/**
	 * True for double calls and agent calls.
	 */
	public boolean isAgentOrDouble() {
		return isDoubleType() || agentCall;
	}

	/** 只保留低两位 */
	public void setFlags(int value) {
		// Example: 6 is stored as 2, and a later `addFlags(1)` makes it 3.
		flags = value & 3;
	}

	public void setRoundCount(int value) {
		roundCount = value;
	}

	public boolean isDisconnected() {
		return getState() == State.DISCONNECTED;
	}

	public void setDisplayMode(int value) {
		this.displayMode = value;
	}

	public boolean isDoubleType() {
		return callType == CallType.DOUBLE;
	}

	public void setCallId(long value) {
		this.callId = value;
	}

	public List<ConferenceMember> getMembers() {
		return members;
	}

	public boolean isTransferred() {
		return transferred;
	}

	public void setRecording(boolean value) {
		recording = value;
	}

	public void setSessionId(String value) {
		sessionId = value;
	}

	public boolean isDoubleOrTwoMembers() {
		return isDoubleType() || isMultiWithTwoMembers();
	}

	public void setFocusEnabled(boolean value) {
		focusEnabled = value;
	}

	public void setMeetingRoomId(String value) {
		meetingRoomId = value;
	}

	public ConferenceMember getLeaderMember() {
		return leaderMember;
	}

	public void setRemark(String value) {
		remark = value;
	}

	public void setScreenSharing(boolean value) {
		this.screenSharing = value;
	}

	/**
	 * ORs the new bits into the current flags, then masks to two bits again.
	 */
	public void addFlags(int value) {
		setFlags(value | flags);
	}

	public List<ConferenceMember> getCallMembers() {
		return callMembers;
	}

	public boolean isGroupCall() {
		return groupCall;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public boolean isAudioOnly() {
		return checkAudioOnly();
	}

	public void setDirection(Direction value) {
		this.direction = value;
	}

	public boolean isKeepInvitedMembers() {
		return keepInvitedMembers;
	}

	public void setReason(int value) {
		this.reason = value;
	}

	public boolean isWaiting() {
		return waiting;
	}

	public boolean isHostRole() {
		return hostRole;
	}

	public void setTransferred(boolean transferred) {
		this.transferred = transferred;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public boolean isMeetingSourceTwo() {
		return 2 == meetingSource;
	}

	public void setCallee(ConferenceMember member) {
		callee = member;
	}

	/**
	 * Serializes the sequence counters into the report's `statusFixInfo` at the time of the call;
	 * later counts need another call.
	 */
	public void saveStatusSeqInfo() {
		getCallReport().statusFixInfo = statusSeqInfo.reportCounts.toJSONString();
	}

	public boolean isRunning() {
		return running;
	}

	public void setCaller(ConferenceMember caller) {
		this.caller = caller;
	}

	public String getExtraMessage() {
		return extraMessage;
	}

	public boolean isRejoin() {
		return rejoin;
	}

	public void setDisplayName(String value) {
		this.displayName = value;
	}

	/**
	 * Every requested bit must be set. Example: with flags 1, `hasFlags(3)` is false and
	 * `hasFlags(1)` is true; `hasFlags(0)` is always true.
	 */
	public boolean hasFlags(int value) {
		return value == (flags & value);
	}

	public long getUpgradeAccount() {
		return upgradeAccount;
	}

	public boolean isPstnCall() {
		return pstnCall;
	}

	public void setGroupCall(boolean groupCall) {
		this.groupCall = groupCall;
	}

	public int getInitialState() {
		return initialState;
	}

	public boolean isPresentMode() {
		return presentMode == 1;
	}

	public void setKeepInvitedMembers(boolean value) {
		keepInvitedMembers = value;
	}

	public String getRecordingType() {
		return recordingType;
	}

	public boolean isPresentOrMulti() {
		return isPresentMode() || !isDoubleType();
	}

	public void setConferenceId(long value) {
		conferenceId = value;
	}

	public int getPendingState() {
		return pendingState;
	}

	public int getVideoState() {
		return videoState;
	}

	public boolean isConnectable() {
		return connectable;
	}

	public void setHostRole(boolean value) {
		this.hostRole = value;
	}

	public int getLayoutIndex() {
		return layoutIndex;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setCallToken(String value) {
		callToken = value;
	}

	public List<ConferenceMember> getTransferMembers() {
		return transferMembers;
	}

	public int getNetworkType() {
		return networkType;
	}

	/**
	 * Double calls use the active member; other calls look up the focus uid in the index, which
	 * may return null.
	 */
	public ConferenceMember getFocusMember() {
		return isDoubleType() ? getActiveMember() : getMemberById(focusUid);
	}

	public int getCallSubType() {
		return callSubType;
	}

	public void setVideoState(int value) {
		this.videoState = value;
	}

	public long getFocusUid() {
		return focusUid;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean isInitiatorSelf() {
		return initiatorIsSelf;
	}

	public void setRunning(boolean value) {
		running = value;
	}

	public List<ConferenceMember> getInvitedMembers() {
		return invitedMembers;
	}

	public void setJoinTime(long value) {
		this.joinTime = value;
	}

	public String getMeetingCode() {
		return meetingCode;
	}

	public void setRejoin(boolean value) {
		this.rejoin = value;
	}

	/**
	 * Example: 65 s is shown as "01:05".
	 */
	public String getFormattedDuration() {
		return DateUtils.formatElapsedTime(getDuration());
	}

	public String getSourceTag() {
		return sourceTag;
	}

	public boolean isTransferCall() {
		return transferCall;
	}

	public void setPstnCall(boolean value) {
		pstnCall = value;
	}

	public int getId() {
		return id;
	}

	public long[] getMemberUids() {
		return memberUids;
	}

	public boolean isMuted() {
		return muted;
	}

	public CallReport getCallReport() {
		return report2;
	}

	public Point getErrorPoint() {
		return errorPoint;
	}

	public boolean isVideoOn() {
		return videoState == 1;
	}

	@Override
	public String toString() {
		return String.valueOf(getId());
	}

	public int getFlags() {
		return flags;
	}

	/**
	 * The unset value -1 is reported as 0.
	 */
	public int getScreenCaptureState() {
		return Math.max(screenCaptureState, 0);
	}

	public boolean isCallId(long value) {
		return value == callId;
	}

	public void setConnectable(boolean value) {
		connectable = value;
	}

	public int getDisplayMode() {
		return displayMode;
	}

	public long getCreationTime() {
		return creationTime;
	}

	/**
	 * Both -1 and 0 count as no quality.
	 */
	public boolean hasVideoQuality() {
		int quality = this.videoQuality;
		return quality != -1 && quality != 0;
	}

	/**
	 * A null argument is ignored, so this setter cannot clear the focused member.
	 */
	public void setFocusedMember(ConferenceMember member) {
		if (member != null) {
			focusedMember = member;
		}
	}

	public long getCallId() {
		return callId;
	}

	public State getState() {
		return state;
	}

	public boolean isVideoCall() {
		return videoCall;
	}

	public void setLeaderMember(ConferenceMember member) {
		leaderMember = member;
	}

	public String getRemark() {
		return remark;
	}

	public boolean isAgentMode() {
		return agentMode;
	}

	public long getStartTime() {
		return startTime;
	}

	@NonNull
	public CopyOnWriteArrayList<ConferenceMember> getPendingMeetingMembers() {
		return pendingMeetingMembers;
	}

	public boolean isMultiMode() {
		return callMode == 2;
	}

	public Direction getDirection() {
		return direction;
	}

	@NonNull
	public List<MeetingItemsJsonEntity> getMeetingItems() {
		return meetingItems;
	}

	public boolean isScreenSharing() {
		return screenSharing;
	}

	// ---- The members below are the names the call logic, presenters and views use. ----

	/** 正在创建会议 */
	public boolean creating;
	/** 等待开启批注 */
	public boolean pendingAnnotate;
	/** 录制者 */
	public long recorderUid;
	public Object videoCallState;
	public Object partySequence;
	public Object conferenceConfig;
	/** 应答时间 */
	public long answerTime;
	/** 媒体状态：2 主持人，3 嘉宾，4 其他 */
	public int mediaState;
	public boolean micOff;
	public boolean silentMode;
	public boolean mediaEnabled = true;
	public boolean sharedMeeting;
	public boolean membersReady;
	public boolean dialKeyboardShowing;
	public boolean videoEnabled = true;
	public boolean initiator;
	/** 会议服务器会话 id */
	public String sid;
	/** SDK 会话 id */
	public int spilCallId;
	public int version;
	public int meeting;
	public int limitErrorCode;
	/** 1 the front camera (a video call starts on it), 0 the rear. */
	public int captureIndex = 1;
	public String organization;
	public long oppositeUid;
	public long screenShareUid;
	public long kuShareUid;
	public String kuShareId;
	public boolean whiteBoardSharing;
	public long whiteBoardSharerUid;
	public Object attachment;

	/**
	 * These three getters all return the same report instance as `getCallReport`.
	 */
	public CallReport getReport() {
		return report2;
	}

	public CallReport getStatistics() {
		return report2;
	}

	public CallReport getLocalLog() {
		return report2;
	}

	/** 双人通话才能直接邀请转为多人 */
	public boolean canInvite() {
		return isDoubleType();
	}

	public boolean isDouble() {
		return isDoubleType();
	}

	public boolean isDoubleView() {
		return isTwoPartyView();
	}

	public boolean isDoubleCallMode() {
		return isDoubleType();
	}

	public boolean isNotSingleCall() {
		return !isDoubleType();
	}

	public boolean isMultiCall() {
		return !isDoubleType();
	}

	public boolean isConference() {
		return !isDoubleType();
	}

	/** A meeting (role 1, setRole), also when it holds one invitee and so is of the double type. */
	public boolean isSingleRole() {
		return isHostRole();
	}

	/**
	 * True only for the DOUBLE_TO_MULTI type, the same test as `isFromDouble`.
	 */
	public boolean wasDouble() {
		return callType == CallType.DOUBLE_TO_MULTI;
	}

	public boolean isFromDouble() {
		return callType == CallType.DOUBLE_TO_MULTI;
	}

	/**
	 * Also true when an upgrade account is set, whatever the type.
	 */
	public boolean isUpgraded() {
		return callType == CallType.DOUBLE_TO_MULTI || upgradeAccount != 0L;
	}

	public void upgradeCallType(CallType value) {
		setCallType(value);
	}

	public CallType getCallOptions() {
		return callType;
	}

	public void setCallOptions(CallType value) {
		setCallType(value);
	}

	public void setOptions(CallType value) {
		setCallType(value);
	}

	/**
	 * Gives -1 while the type is unset.
	 */
	public int getCallTypeCode() {
		return callType == null ? -1 : callType.getValue();
	}

	/**
	 * Gives "null" while the type is unset.
	 */
	public String getCallTypeName() {
		return String.valueOf(callType);
	}

	/**
	 * Goes through `setCallType`, so the report's conference type updates too.
	 */
	public void setDoubleCall(boolean value) {
		setCallType(value ? CallType.DOUBLE : CallType.MULTI);
	}

	/** 通话的本地序号 */
	public int getCallKind() {
		return id;
	}

	public boolean isStandardCall() {
		return isStandardMode();
	}

	public boolean isSpecialMode() {
		return isMultiMode();
	}

	public int getCurrentCallMode() {
		return callMode;
	}

	public int getMediaMode() {
		return callMode;
	}

	/**
	 * `videoCall` follows the mode actually stored. Example: with mode 2 already set,
	 * `setCallModeCode(0)` keeps mode 2 and leaves `videoCall` true.
	 */
	public void setCallModeCode(int value) {
		setCallMode(value);
		// the video mode (2) is the call's video flag
		videoCall = isMultiMode();
	}

	/** 录制中 */
	public boolean isConnectingState() {
		return recording;
	}

	public boolean isRecordingActive() {
		return recording;
	}

	public String getSlotCode() {
		return slotCode;
	}

	public void setSlotCode(String value) {
		// Null is stored as "", so readers never get null here.
		slotCode = value == null ? "" : value;
	}

	/** SDK 的通话序号 */
	public int getVideoQuality() {
		return videoQuality;
	}

	public void setVideoQuality(int value) {
		videoQuality = value;
	}

	/**
	 * A null argument resets the quality to -1; a plain int argument selects the other overload.
	 */
	public void setVideoQuality(Integer value) {
		videoQuality = value == null ? -1 : value;
	}

	public int getCallIndex() {
		return videoQuality;
	}

	public int getVideoSize() {
		return captureIndex;
	}

	public String getStatusInfo() {
		return getVoipSdkMsgContext();
	}

	public String getMsgContext() {
		return getVoipSdkMsgContext();
	}

	public String buildInviteMsg(ConferenceMember member) {
		return getInviteMsgContext(member);
	}

	public String buildMsgContext(List<ConferenceMember> list) {
		return getInviteVoipSdkMsgContext(list);
	}

	public String buildVoipPayload(List<ConferenceMember> list) {
		return getInviteVoipSdkMsgContext(list);
	}

	public String getCallInfo() {
		return getVoipSdkMsgContext();
	}

	public int getActiveStateCode() {
		return errorCode;
	}

	public int getDisconnectCause() {
		return errorCode;
	}

	public int getInviteError() {
		return errorCode;
	}

	public int getEndReason() {
		return hangupReason;
	}

	/**
	 * The limit code is also copied into `errorCode`, which `getDisconnectCause` and related
	 * getters read.
	 */
	public void setLimitErrorCode(int value) {
		limitErrorCode = value;
		setErrorCode(value);
	}

	/** A two-party call: the double call, or a multi call of two members (the call card's double layout). */
	public boolean isGroupCallActive() {
		return isDoubleOrTwoMembers();
	}

	public boolean isGroupChatCall() {
		return groupCall;
	}

	public int getMediaType() {
		return flags;
	}

	public void setMediaType(int value) {
		setFlags(value);
	}

	public List<ConferenceMember> getPendingMembers() {
		return invitedMembers;
	}

	public void setPendingMembers(List<ConferenceMember> list) {
		setInvitedMembers(list);
	}

	public int getPendingMemberCount() {
		return invitedMembers.size();
	}

	/**
	 * True when any member is in a call state other than 1; an empty list gives false.
	 */
	public boolean hasNonRingingMembers() {
		for (ConferenceMember member : getMembers()) {
			if (member.getCallState() != 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Merges into the first invitee with the same imid; returns false and changes nothing when
	 * there is none.
	 */
	public boolean mergeIntoPending(ConferenceMember member) {
		for (ConferenceMember invited : invitedMembers) {
			if (invited.imid == member.imid) {
				mergeMember(invited, member);
				return true;
			}
		}
		return false;
	}

	public boolean isAudioCall() {
		return !videoCall;
	}

	public boolean isVoiceOnly() {
		return isAudioOnly();
	}

	public boolean isVideo() {
		return videoCall;
	}

	public boolean isVideoEnabled() {
		return videoEnabled;
	}

	public void setVideoEnabled(boolean value) {
		videoEnabled = value;
	}

	/** 服务端给的会议 cid（即 callId） */
	public long getCid() {
		return callId;
	}

	public void setCid(long value) {
		setCallId(value);
	}

	public long getTopicId() {
		return conferenceId;
	}

	public long getConferenceId() {
		return conferenceId;
	}

	public long getGroupId() {
		return conferenceId;
	}

	public long getTargetId() {
		return getConferenceIdValue();
	}

	/** The session id the conference server knows the call by: a meeting's is its slotCode. */
	public String getSid() {
		// A null or empty `sid` falls back to `slotCode`, which is never null.
		return TextUtils.isEmpty(sid) ? slotCode : sid;
	}

	public void setSid(String value) {
		sid = value;
	}

	/**
	 * Returns the raw `sid`, without the `slotCode` fallback used by `getSid`.
	 */
	public String getCallerId() {
		return sid;
	}

	public int getConfSequence() {
		return version;
	}

	public void setVersion(int value) {
		version = value;
	}

	public int getMeetingId() {
		return meeting;
	}

	public void setMeeting(int value) {
		meeting = value;
	}

	public String getMeetingKey() {
		return meetingCode;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String value) {
		extraInfo = value;
	}

	public String getCallTag() {
		return sourceTag;
	}

	public long getRelayId() {
		return callSubType;
	}

	public void setSpilCallId(int value) {
		spilCallId = value;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String value) {
		organization = value;
	}

	public boolean isOrganizationExternal() {
		return !TextUtils.isEmpty(organization);
	}

	public boolean isExternalCall() {
		return isOrganizationExternal();
	}

	public String getSubject() {
		return displayName;
	}

	public long getCorpId() {
		return upgradeAccount;
	}

	/** 对端的 uid：双人通话为对方，多人通话为会议 id */
	public long getPeerId() {
		return getConferenceIdValue();
	}

	public ConferenceMember getPeer() {
		return getPeerMember();
	}

	/**
	 * Sets the agent flag and member, and also makes the same member the callee.
	 */
	public void setPeer(boolean agent, ConferenceMember member) {
		setAgent(agent, member);
		setCallee(member);
	}

	public ConferenceMember getOppositeMember() {
		return getOtherMember();
	}

	public void setOppositeUid(long uid) {
		oppositeUid = uid;
	}

	public ConferenceMember getCallerMember() {
		return caller;
	}

	public void setCallerMember(ConferenceMember member) {
		setCaller(member);
	}

	public void setCalleeMember(ConferenceMember member) {
		setCallee(member);
	}

	public void setTargetMember(ConferenceMember member) {
		setCallee(member);
	}

	public void setRemoteMember(ConferenceMember member) {
		setLeaderMember(member);
	}

	public ConferenceMember getInviter() {
		return caller;
	}

	public ConferenceMember getInviterMember() {
		return caller;
	}

	public void setAgentInfo(boolean agent, ConferenceMember member) {
		setAgent(agent, member);
	}

	public ConferenceMember getMaster() {
		return getFocusMember();
	}

	public long getHostId() {
		return focusUid;
	}

	public boolean isHost() {
		return isSelfHostCall();
	}

	public boolean isHostConnected() {
		return isFocusMemberConnected();
	}

	public boolean isMasterJoined() {
		return isFocusMemberConnected();
	}

	/**
	 * The call is locked whenever joining is not allowed.
	 */
	public boolean isLocked() {
		return !joinAllowed;
	}

	public void setMediaEnabled(boolean value) {
		mediaEnabled = value;
	}

	public ConferenceMember getDisplayMember() {
		return getCurrentMember();
	}

	public ConferenceMember getMainMember() {
		return getFocusedMember();
	}

	/**
	 * Picks the speaking member with the latest `lastSpeakTime`; on a tie the earlier member in
	 * the list stays. With no speaker it returns the focused member.
	 */
	public ConferenceMember getActiveSpeaker() {
		ConferenceMember speaker = null;
		for (ConferenceMember member : getMembers()) {
			// The comparison is strict, so a later member needs a newer time to take over.
			if (member.speaking && (speaker == null || member.lastSpeakTime > speaker.lastSpeakTime)) {
				speaker = member;
			}
		}
		return speaker == null ? getFocusedMember() : speaker;
	}

	public ConferenceMember getRenameMember() {
		return getSelfMember();
	}

	public ConferenceMember getMeInConference() {
		return getSelfMember();
	}

	public ConferenceMember getLocalMember() {
		return getSelfMember();
	}

	/**
	 * Only merges into an already indexed member; an unknown self is not added.
	 */
	public void setSelfMember(ConferenceMember member) {
		if (member != null) {
			mergeIfKnown(member);
		}
	}

	public void updateSelfMember(ConferenceMember member) {
		setSelfMember(member);
	}

	public long getSelfUid() {
		return AccountManager2.getInstance().getUserIdValue();
	}

	public boolean isCaller() {
		return isSelfInitiator();
	}

	public boolean isOutgoing() {
		return direction == Direction.OUTGOING;
	}

	public boolean isPstnCallee() {
		return isDoublePstnCall() && direction == Direction.INCOMING;
	}

	public ConferenceMember getOtherConnectedMember() {
		return getSingleConnectedMember();
	}

	public ConferenceMember getMember(long uid) {
		return getMemberById(uid);
	}

	public ConferenceMember findMember(long uid) {
		return getMemberById(uid);
	}

	public ConferenceMember findMemberByNumber(String number) {
		return findPhoneMember(number);
	}

	public Map<Long, ConferenceMember> getMemberMap() {
		return membersById;
	}

	public List<ConferenceMember> getMemberList() {
		return getMembersList();
	}

	public List<ConferenceMember> getAllMembers() {
		return members;
	}

	public List<ConferenceMember> getDoubleMembers() {
		return callMembers;
	}

	/** 已接通（状态 4）的成员 */
	public List<ConferenceMember> getJoinedMembers() {
		List<ConferenceMember> list = new ArrayList<>();
		for (ConferenceMember member : getMembers()) {
			if (member.getCallState() == 4) {
				list.add(member);
			}
		}
		return list;
	}

	/** 除自身外的成员 */
	public ArrayList<ConferenceMember> getFilteredMembers() {
		ArrayList<ConferenceMember> list = new ArrayList<>();
		long self = AccountManager2.getInstance().getUserIdValue();
		for (ConferenceMember member : getMembers()) {
			if (member.imid != self) {
				list.add(member);
			}
		}
		return list;
	}

	public int countOtherMembers() {
		return getOtherMemberCount();
	}

	public int countOtherUsers() {
		return getFilteredMembers().size();
	}

	public int countConnectedPeers() {
		return countConnectedMembers();
	}

	public int countActiveMembers() {
		return getActiveMemberCount();
	}

	public boolean isAlone() {
		return isOnlySelf();
	}

	public boolean isMemberInactive() {
		return areOthersLeft();
	}

	public void mergeMembers(List<ConferenceMember> list) {
		addCallMembers(list);
	}

	/**
	 * Merges into a known member or adds it through `addMember`; null is ignored.
	 */
	public void updateMember(ConferenceMember member) {
		if (member != null && !mergeIfKnown(member)) {
			addMember(member);
		}
	}

	/**
	 * Returns the entry for self from the list, merged into the known member, or the given
	 * member when the list doesn't hold self.
	 */
	public ConferenceMember resolveMember(ConferenceMember self, List<ConferenceMember> list) {
		// Only the first list entry with self's imid is merged into `self`. A null `self` returns
		// null unchanged.
		if (list != null) {
			for (ConferenceMember member : list) {
				if (self != null && member.imid == self.imid) {
					mergeMember(self, member);
					break;
				}
			}
		}
		return self;
	}

	public boolean needsMemberSync() {
		return !meetingLoaded;
	}

	public void setMembersReady(boolean value) {
		membersReady = value;
	}

	/**
	 * Role 1 sets the host role, and any other value clears it.
	 */
	public void setRole(int value) {
		setHostRole(value == 1);
	}

	public void setInitiator(boolean value) {
		initiator = value;
	}

	public boolean isInitiator() {
		return initiator;
	}

	public int getCallState() {
		return statusCode;
	}

	public void setCallState(int value) {
		setStatusCode(value);
	}

	public int getMediaState() {
		return mediaState;
	}

	public void setMediaState(int value) {
		mediaState = value;
	}

	public boolean isMicOff() {
		return micOff;
	}

	public void setMicOff(boolean value) {
		micOff = value;
	}

	public void setMicEnabled(boolean enabled) {
		micOff = !enabled;
	}

	/**
	 * Reads the global audio mode at call time; it is true only when that mode is 8.
	 */
	public boolean isSpeakerOn() {
		return AudioModeProvider.getInstance().getAudioMode() == 8;
	}

	public void setSilent(boolean value) {
		silentMode = value;
	}

	public boolean isAutoAnswer() {
		return silentMode;
	}

	public void setSharedMeeting(boolean value) {
		sharedMeeting = value;
	}

	/**
	 * True for a call with a valid meeting room id, or for one whose meeting source is the
	 * two-code source.
	 */
	public boolean isBookingMeeting() {
		return hasMeetingRoomId() || meetingSource == Conference.SOURCE_TWO_CODE;
	}

	public boolean isMeetingSource() {
		return meetingSource != 0;
	}

	public boolean isInterview() {
		return cache.interviewDetail != null;
	}

	public boolean isEncrypted() {
		return secure;
	}

	/** 端到端加密的通话随呼叫带上密钥数据 */
	public boolean shouldSendMediaData() {
		return secure;
	}

	/** 通话中成员暂离时等待其回来 */
	public boolean isHoldOnEnabled() {
		return state == State.ACTIVE;
	}

	public boolean isFullyEncrypted() {
		return secure && recording;
	}

	public void setEncrypt(boolean value) {
		setSecure(value);
	}

	public boolean isReceiptEnabled() {
		return report2.ringRecipt;
	}

	public boolean isSmartRecordingEnabled() {
		return "audio_recording".equals(recordingType);
	}

	public void setAnswerTime(long value) {
		answerTime = value;
	}

	public void setAnswerTime(int value) {
		answerTime = value;
	}

	public long getAnswerTime() {
		return answerTime;
	}

	/**
	 * Counts wall-clock seconds since `createTime`, not since the call connected.
	 */
	public long getRingDuration() {
		return (System.currentTimeMillis() - createTime) / 1000L;
	}

	public long getElapsedSeconds() {
		return getDuration();
	}

	public String getElapsedText() {
		return getFormattedDuration();
	}

	/**
	 * Stores `elapsedRealtime`, the same clock that `startTime` uses for `getDuration`.
	 */
	public void finishTiming() {
		setEndTime(SystemClock.elapsedRealtime());
	}

	public boolean hasConnected() {
		return joinTime > 0L;
	}

	public boolean isActive() {
		return state == State.ACTIVE;
	}

	/**
	 * `isEnded` also counts the `finished` flag, while `isEnding` looks only at the DISCONNECTED
	 * state.
	 */
	public boolean isEnded() {
		return finished || state == State.DISCONNECTED;
	}

	public boolean isEnding() {
		return state == State.DISCONNECTED;
	}

	public boolean isFinished() {
		return finished;
	}

	public boolean isNetworkConnected() {
		return !timerHelper.isDisconnected();
	}

	public boolean isScreenCaptureActive() {
		return screenCaptureState == 1;
	}

	public boolean isSelfScreenSharing() {
		return screenSharing && screenShareUid == getSelfUid();
	}

	public boolean isLocalSharing() {
		return isSelfScreenSharing();
	}

	/**
	 * A uid of 0 also clears the screen-sharing flag; any other uid sets it.
	 */
	public void setScreenShareUid(long uid) {
		screenShareUid = uid;
		setScreenSharing(uid != 0L);
	}

	public long getScreenSharerId() {
		return screenShareUid;
	}

	public long getLastSeenTime() {
		return kuShareUid;
	}

	public void setLastSeenTime(long uid) {
		kuShareUid = uid;
	}

	public long getKuShareUid() {
		return kuShareUid;
	}

	public boolean isKuSharing() {
		return kuShareUid != 0L;
	}

	/**
	 * Reads the id from the share entity's `docId`, not from the `kuShareId` field.
	 */
	public String getKuShareId() {
		return sequenceGenerator.docId;
	}

	public boolean isWhiteBoardSharing() {
		return whiteBoardSharing;
	}

	public boolean isBoardSharing() {
		return whiteBoardSharing;
	}

	public void setWhiteBoardSharing(boolean value) {
		whiteBoardSharing = value;
	}

	public long getWhiteBoardSharerUid() {
		// The sharer id comes from the whiteboard entity, not from the `whiteBoardSharerUid`
		// field.
		return mediaController.getSponsorId();
	}

	public long getBoardSharerId() {
		return getWhiteBoardSharerUid();
	}

	/** 采集设备序号 */
	public int getVolumeLevel() {
		return captureIndex;
	}

	public void setVolumeLevel(int value) {
		captureIndex = value;
	}

	public void setDialKeyboardShowing(boolean value) {
		dialKeyboardShowing = value;
	}

	public boolean hasFlag(int value) {
		return hasFlags(value);
	}

	public void addFlag(int value) {
		addFlags(value);
	}

	public void setAttachment(Object value) {
		attachment = value;
	}

	public String getSession() {
		return sessionId;
	}

	public static void showMaxMembersToast() {
		showMaxMembersTips();
	}

	public static void showMaxMemberToast() {
		showMaxMembersTips();
	}

	public static void showMaxMembersDialog(Context context, ContactsSelectHeaderContainer container,
			DialogLogic.DialogListener callback) {
		showBookMeetingDialog(context, container, callback);
	}

	public static void showMembersOverLimitDialog(Context context, ContactsSelectHeaderContainer container,
			DialogLogic.DialogListener callback) {
		showBookMeetingDialog(context, container, callback);
	}

	public static void showMemberLimitTip(Context context, ContactsSelectHeaderContainer container,
			DialogLogic.DialogListener callback) {
		showBookMeetingDialog(context, container, callback);
	}

	/**
	 * Holds the two values `callMode` uses: 0 for standard and 2 for multi.
	 */
	public static class CallMode {
		public static final int SINGLE = 0;
		public static final int CONFERENCE = 2;
	}


	/**
	 * ALL is AUDIO | VIDEO, which matches the two-bit mask that `setFlags` applies.
	 */
	public static class MediaFlag {
		public static final int AUDIO = 1;
		public static final int VIDEO = 2;
		public static final int ALL = 3;
	}

	/**
	 * `equals` is not overridden, so the checks in this class compare by identity and a new
	 * Direction with value 1 is not INCOMING.
	 */
	public static class Direction {
		public static final Direction INCOMING = new Direction(1, "Incoming");
		public static final Direction OUTGOING = new Direction(2, "Outgoing");
		public final int value;
		public final String name;

		public Direction(int value, String name) {
			this.value = value;
			this.name = name;
		}

		public final int getValue() {
			return value;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * Each constructed instance registers itself in `TYPES`, and `fromValue` returns the first
	 * registered instance with a matching value.
	 */
	public static class CallType {
		/**
		 * Declared before the constants because static fields start up in order; the constructors
		 * below add to this Vector.
		 */
		public static final Vector<CallType> TYPES = new Vector<>();
		public static final CallType MULTI = new CallType(0, "Multi");
		public static final CallType DOUBLE = new CallType(1, "Double");
		public static final CallType DOUBLE_TO_MULTI = new CallType(2, "Double2Multi");
		public static final CallType MULTI_WITH_TWO_MEMBERS = new CallType(3, "MultiWithTwoMembers");
		public static final CallType LIVE = new CallType(4, "Live");
		public final int value;
		public final String name;

		public CallType(int value, String name) {
			this.value = value;
			this.name = name;
			// Any instance created elsewhere is registered too, so it can shadow a later one with
			// the same value.
			TYPES.add(this);
		}

		public static CallType fromCode(int value) {
			return fromValue(value);
		}

		/**
		 * Example: 2 yields DOUBLE_TO_MULTI; 7 reaches the throw below.
		 */
		public static CallType fromValue(int value) {
			int size = TYPES.size();
			for (int i = 0; i < size; i++) {
				CallType type = TYPES.elementAt(i);
				if (type.value == value) {
					return type;
				}
			}
			// Unknown values fail with an unchecked exception rather than returning null.
			throw new RuntimeException("type not found [" + value + "]");
		}

		public final int getValue() {
			return value;
		}

		public final int getCode() {
			return value;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/**
	 * `createFromParcel` builds a new instance, so it is not `==` to any constant, and every check
	 * in this class compares states by identity.
	 */
	public static class State implements Parcelable {
		public static final Parcelable.Creator<State> CREATOR = new Parcelable.Creator<State>() {
			@Override
			public State createFromParcel(Parcel parcel) {
				return new State(parcel);
			}

			@Override
			public State[] newArray(int size) {
				return new State[size];
			}
		};
		public static final State INVALID = new State(0, "Invalid");
		public static final State IDLE = new State(1, "Idel");
		public static final State CONNECTING = new State(2, "Connecting");
		public static final State CONNECTED = new State(3, "Connected");
		public static final State INCOMING = new State(4, "Incoming");
		public static final State JOINING = new State(5, "Joining");
		public static final State ACTIVE = new State(6, "Active");
		public static final State DISCONNECTED = new State(8, "Disconnected");
		public static final State REDIRECTING_PSTN = new State(9, "RedirectingPstn");
		public static final State REDIRECTED_PSTN = new State(10, "RedirectedPstn");
		public static final State NETWORK_PROBING = new State(11, "NetworkProbing");
		public static final State WAITING_MASTER_JOIN = new State(12, "waitingMasterJoin");
		// The names the call logic uses for the same states.
		public static final State CALLING = CONNECTING;
		public static final State OUTGOING = CONNECTED;
		public static final State RINGING = INCOMING;
		public static final State ACCEPTING = JOINING;
		public static final State JOINED = ACTIVE;
		public static final State TALKING = ACTIVE;
		public static final State PSTN_CALLING = REDIRECTING_PSTN;
		public static final State WAITING_ROOM = WAITING_MASTER_JOIN;
		public static final State HANGUP = DISCONNECTED;
		public static final State ENDED = DISCONNECTED;
		public static final State RELEASED = IDLE;
		public final int value;
		public final String name;

		public State(int value, String name) {
			this.value = value;
			this.name = name;
		}

		@Override
		public void writeToParcel(Parcel parcel, int flags) {
			parcel.writeInt(value);
			parcel.writeString(name);
		}

		public State(Parcel parcel) {
			value = parcel.readInt();
			name = parcel.readString();
		}

		/**
		 * Counts connected, incoming, active and both phone-redirect states.
		 */
		public static boolean isEstablished(State state) {
			return state == CONNECTED || state == REDIRECTING_PSTN || state == REDIRECTED_PSTN || state == INCOMING
					|| state == ACTIVE;
		}

		public static boolean isConnectingOrActive(State state) {
			return isConnecting(state) || state == ACTIVE;
		}

		public static boolean isConnecting(State state) {
			return state == CONNECTING || state == CONNECTED || state == REDIRECTING_PSTN || state == REDIRECTED_PSTN;
		}

		public static boolean isPstnRedirect(State state) {
			return state == REDIRECTING_PSTN || state == REDIRECTED_PSTN;
		}

		/**
		 * Busy covers every constant except INVALID, IDLE, DISCONNECTED and NETWORK_PROBING.
		 */
		public static boolean isBusy(State state) {
			return state == CONNECTING || state == CONNECTED || state == REDIRECTING_PSTN || state == REDIRECTED_PSTN
					|| state == INCOMING || state == JOINING || state == ACTIVE || state == WAITING_MASTER_JOIN;
		}

		public static boolean isConnectedOrIncoming(State state) {
			return state == CONNECTED || state == INCOMING;
		}

		public static boolean isInProgress(State state) {
			return isBusy(state);
		}

		public static boolean isOngoing(State state) {
			return isBusy(state);
		}

		public static boolean isConnectingOrConnected(State state) {
			return isConnecting(state);
		}

		public static boolean isCalling(State state) {
			return state == CONNECTING || state == CONNECTED;
		}

		public static boolean isRinging(State state) {
			return state == INCOMING;
		}

		public static boolean isWaitingJoin(State state) {
			return state == JOINING || state == WAITING_MASTER_JOIN;
		}

		public static boolean isActive(State state) {
			return state == ACTIVE;
		}

		public static boolean isActiveState(State state) {
			return state == ACTIVE;
		}

		/**
		 * Invitations are allowed while connecting, while active, and while waiting for the host
		 * to join.
		 */
		public static boolean canInvite(State state) {
			return isConnectingOrActive(state) || state == WAITING_MASTER_JOIN;
		}

		public final int getCode() {
			return value;
		}

		public final String getTag() {
			return name;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public final int getValue() {
			return value;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
