/*
 * Runs an in-call member search. searchMembers picks which sources take part, seeds pendingCount
 * with how many of them will answer, and gives every source the same fresh result list. Replies
 * from the static searchService, and conference-member matches computed on a worker thread, are
 * merged into that list under lock. MemberMatcher skips or enriches entries whose positive uid is
 * already present, and meeting-room and HiPhone hits are matched back to the current call's
 * ConferenceMember objects. After each merge the list is sorted and a main-thread callback reports
 * it with a decremented pendingCount.
 */
package voip.search;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.callback2.MeetingCallback;
import app.callback2.PageCallback;
import app.callback2.ResourceCallback;
import app.feature.MeetingToggles;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import app.voip.search.NameInfo;
import app.voip.search.SearchContact;
import app.voip.search.SearchItem;

import com.baidu.hi.eapp.entity.EmployeeAttrEntity;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.entity.MeetingEntity;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.search.entity.SearchStaffsResult;
import com.baidu.hi.search.entity.json.MeetingItemsJsonEntity;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.persenter.InCallPresenter;

import meeting2.ToggleState;

import account2.AccountManager2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Aggregated member search that queries several sources:
 * <ol>
 *   <li>Staff/friend directory ({@link SearchStaffsResult})</li>
 *   <li>Recent contacts ({@link SearchContact})</li>
 *   <li>Meeting rooms ({@link MeetingItemsJsonEntity})</li>
 *   <li>HiPhone contacts ({@link NameInfo})</li>
 * </ol>
 *
 * <p>Results are merged into a single List&lt;SearchItem&gt; shared by all
 * sources and handed to the caller's {@link ResourceCallback} each time a
 * source answers, together with the number of searches still pending.
 * Staff, recent contact and meeting member results whose uid is already
 * present are not added again.
 *
 * <p>Runs one member search against the current call by fanning out to several sources, merging their
 * hits into one shared list and reporting after each source. The count passed to the callback is
 * how many sources are still outstanding; 0 means the search is complete.
 */
public class VoipSearchLogic {

    public static final String TAG = "FVoIPSearchLogic";

    /** Lock guarding the shared result list. */
    public final Object lock = new Object();

    /** Number of searches still pending. */
    public final AtomicInteger pendingCount = new AtomicInteger(0);

    /**
     * Static and shared by every instance. searchMembers answers with an empty list and a count of
     * 0 while it is null. The per-source methods call it directly, so it must be assigned before
     * any of them runs.
     */
    public static SearchApi searchService;

    /**
     * Merges staff directory hits into results. A hit whose uid already has an item updates that
     * item through setStaff instead of adding a second entry. Because findMemberByUid only matches
     * positive uids, a hit with uid 0 or less is always added as a new item.
     */
    public void searchStaffs(@NonNull final String keyword,
                                @NonNull final ResourceCallback callback,
                                final List<SearchItem> results) {
        searchService.searchStaffs(keyword, new PageCallback<SearchStaffsResult>() {
            @Override
            public void onLoaded(final String key, final List<SearchStaffsResult> resourceList) {
                // The list is shared by sources whose replies can arrive on different threads, so
                // every read and write goes through lock. Sorting relies on SearchItem's natural
                // ordering and happens before the callback sees the list.
                synchronized (lock) {
                    for (final SearchStaffsResult staff : resourceList) {
                        final SearchItem member = MemberMatcher.findMemberByUid(results, staff.getUid());
                        if (member != null) {
                            member.setStaff(staff);
                        } else {
                            final SearchItem memberItem = new SearchItem(staff);
                            results.add(memberItem);
                        }
                    }
                    Collections.sort(results);
                }
                VoipFacade.logCallNotice(TAG, "voip searchMembers onSuccess searchFriendAndEmployee");
                // The decrement runs inside the main-thread runnable. Counts therefore drop in the
                // order the callbacks reach the main thread, not in the order the replies arrived.
                ThreadDispatcher.getInstance().postMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResourcesLoaded(key, results, pendingCount.decrementAndGet());
                    }
                });
            }

            @Override
            public void onFailed() {
                VoipFacade.logCallNotice(TAG, "voip searchMembers onFailed searchFriendAndEmployee");
                ThreadDispatcher.getInstance().postMain(new Runnable() {
                    @Override
                    public void run() {
                        // onFailed has no response key, so the original keyword is reported.
                        // Failure still uses up one pending slot, leaving the list unchanged.
                        callback.onResourcesLoaded(keyword, results, pendingCount.decrementAndGet());
                    }
                });
            }
        });
    }

    /**
     * Merges meeting-room hits. A null or empty reply still reports and decrements, so the pending
     * count can reach 0 even when this source found nothing.
     */
    public void searchMeetingRooms(@NonNull final String keyword,
                                     @NonNull final ResourceCallback callback,
                                     final List<SearchItem> results) {
        searchService.searchMeetingRooms(keyword, new PageCallback<MeetingItemsJsonEntity>() {
            @Override
            public void onLoaded(final String key, final List<MeetingItemsJsonEntity> resourceList) {
                if (resourceList == null || resourceList.isEmpty()) {
                    VoipFacade.logCallNotice(TAG, "voip searchMembers onSuccess searchMeetingRoom");
                    ThreadDispatcher.getInstance().postMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResourcesLoaded(key, results, pendingCount.decrementAndGet());
                        }
                    });
                    return;
                }

                // Items are built outside the lock; only the merge into the shared list below
                // needs it. Rooms with no device info are dropped before any item is created.
                final List<SearchItem> meetingItems = new ArrayList<>();
                for (final MeetingItemsJsonEntity meeting : resourceList) {
                    final List<MeetingEntity.MeetingDeviceEntity> deviceInfo = meeting.getDeviceInfo();
                    if (deviceInfo == null || deviceInfo.isEmpty()) {
                        continue;
                    }
                    // Strip the highlight markup from device numbers.
                    for (final MeetingEntity.MeetingDeviceEntity device : deviceInfo) {
                        // The device entities are edited in place, so the caller's reply objects
                        // lose the <em> markup too. replaceAll takes a regex, but these tags
                        // contain no regex metacharacters.
                        if (!TextUtils.isEmpty(device.getLyncNum())) {
                            device.setLyncNum(device.getLyncNum()
                                    .replaceAll("<em>", "")
                                    .replaceAll("</em>", ""));
                        }
                        if (!TextUtils.isEmpty(device.getTel())) {
                            device.setTel(device.getTel()
                                    .replaceAll("<em>", "")
                                    .replaceAll("</em>", ""));
                        }
                    }
                    meetingItems.add(new SearchItem(meeting));
                }

                synchronized (lock) {
                    for (final SearchItem item : meetingItems) {
                        // Meeting items are always appended, so a repeated room appears twice.
                        // Member items are added only when no item with the same positive uid
                        // exists. An item that is neither a meeting nor a member is dropped.
                        if (item.isMeeting()) {
                            results.add(item);
                        } else if (item.isMember()) {
                            final SearchItem existing =
                                    MemberMatcher.findMemberByUid(results, item.getUid());
                            if (existing == null) {
                                results.add(item);
                            }
                        }
                    }
                    Collections.sort(results);
                }
                VoipFacade.logCallNotice(TAG, "voip searchMembers onSuccess searchMeetingRoom");
                ThreadDispatcher.getInstance().postMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResourcesLoaded(key, results, pendingCount.decrementAndGet());
                    }
                });
            }

            @Override
            public void onFailed() {
                VoipFacade.logCallNotice(TAG, "voip searchMembers onFailed searchMeetingRoom");
                ThreadDispatcher.getInstance().postMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResourcesLoaded(keyword, results, pendingCount.decrementAndGet());
                    }
                });
            }
        });
    }

    /**
     * Merges HiPhone contacts. The reply list must be non-null, since isEmpty is called on it
     * directly.
     */
    public void searchHiPhoneContacts(@NonNull final String keyword,
                                    @NonNull final ResourceCallback callback,
                                    final List<SearchItem> results) {
        searchService.searchHiPhoneContacts(keyword, new PageCallback<NameInfo>() {
            @Override
            public void onLoaded(final String key, final List<NameInfo> srcNameItemList) {
                final List<SearchItem> searchItemList = new ArrayList<>();
                if (srcNameItemList.isEmpty()) {
                    VoipFacade.logCallNotice(TAG, "voip searchMembers onSuccess searchHiPhoneContact");
                    ThreadDispatcher.getInstance().postMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResourcesLoaded(key, results, pendingCount.decrementAndGet());
                        }
                    });
                } else {
                    boolean hasSelfHiPhone = false;
                    for (final NameInfo nameInfo : srcNameItemList) {
                        // Compares each contact's secondary value with the typed keyword. For
                        // example, keyword "12345" and a contact whose secondary is "12345" set
                        // the flag, and the raw dial entry for "12345" is then dropped below.
                        if (nameInfo.getSecondary().equals(keyword)) {
                            hasSelfHiPhone = true;
                        }
                        searchItemList.add(new SearchItem(nameInfo));
                    }
                    synchronized (lock) {
                        // An exact contact match replaces the raw dial entry.
                        if (hasSelfHiPhone) {
                            // Only the first raw-text item is removed. The break is required
                            // because removing by index while the loop keeps counting would skip
                            // the next element.
                            for (int i = 0; i < results.size(); i++) {
                                if (results.get(i).isRawText()) {
                                    results.remove(i);
                                    break;
                                }
                            }
                        }
                        // Contacts are appended without a uid check, so one that is also found by
                        // another source can appear twice.
                        results.addAll(searchItemList);
                        Collections.sort(results);
                    }
                    VoipFacade.logCallNotice(TAG, "voip searchMembers onSuccess searchHiPhoneContact");
                    ThreadDispatcher.getInstance().postMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResourcesLoaded(key, results, pendingCount.decrementAndGet());
                        }
                    });
                }
            }

            @Override
            public void onFailed() {
                VoipFacade.logCallNotice(TAG, "voip searchMembers onFailed searchHiPhoneContact");
                ThreadDispatcher.getInstance().postMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResourcesLoaded(keyword, results, pendingCount.decrementAndGet());
                    }
                });
            }
        });
    }

    /**
     * Merges recent contacts. Unlike the staff merge, a contact whose uid is already present is
     * skipped entirely rather than used to update the existing item.
     */
    public void searchRecentContacts(@NonNull final String keyword,
                               @NonNull final ResourceCallback callback,
                               final List<SearchItem> results) {
        searchService.searchRecentContacts(keyword, new PageCallback<SearchContact>() {
            @Override
            public void onLoaded(final String key, final List<SearchContact> resourceList) {
                if (resourceList.isEmpty()) {
                    VoipFacade.logCallNotice(TAG, "voip searchMembers onSuccess searchRecentContact empty");
                    ThreadDispatcher.getInstance().postMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResourcesLoaded(key, results, pendingCount.decrementAndGet());
                        }
                    });
                    return;
                }

                synchronized (lock) {
                    for (final SearchContact contact : resourceList) {
                        final SearchItem member = MemberMatcher.findMemberByUid(results, contact.getUid());
                        if (member != null) {
                            continue;
                        }
                        final SearchItem memberItem = new SearchItem(contact);
                        results.add(memberItem);
                    }
                    Collections.sort(results);
                }
                VoipFacade.logCallNotice(TAG, "voip searchMembers onSuccess searchRecentContact");
                ThreadDispatcher.getInstance().postMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResourcesLoaded(key, results, pendingCount.decrementAndGet());
                    }
                });
            }

            @Override
            public void onFailed() {
                VoipFacade.logCallNotice(TAG, "voip searchMembers onFailed searchRecentContact");
                ThreadDispatcher.getInstance().postMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResourcesLoaded(keyword, results, pendingCount.decrementAndGet());
                    }
                });
            }
        });
    }

    /**
     * Adds the typed keyword as a raw dial entry. It reports pendingCount.get() without
     * decrementing because it is synchronous and is not one of the sources counted in
     * pendingCount. The callback runs on the calling thread, not the main thread.
     */
    public final void addDialResult(@NonNull final String keyword,
                               @NonNull final ResourceCallback callback,
                               final List<SearchItem> results) {
        final SearchItem searchItem = new SearchItem(keyword);
        results.add(searchItem);
        VoipFacade.logCallNotice(TAG, "voip searchMembers onSuccess addDialResult");
        callback.onResourcesLoaded(keyword, results, pendingCount.get());
    }

    /**
     * 判断用户是否可以通过网络电话发起通话，当前的条件有
     * 1、有桌机电话
     */
    public static boolean isDeskPhoneEnabled() {
        // When the toggle is enabled, the answer is true regardless of account type or employee
        // data.
        if (ToggleState.getInstance().isEnabled()) {
            return true;
        }

        final boolean isAvailable = false;

        // Returns false unless the account is both a personal account and a corp manager.
        if (!CorpLogic.getInstance().isPersonalAccount() || !CorpLogic.getInstance().isCorpManager()) {
            return false;
        }

        // With no current user or no employee info there are no attributes to inspect, so the
        // result is false.
        final User user = AccountManager2.getInstance().getNowUser();
        EmployeeEntity employeeEntity = user == null ? null : user.getEmployeeInfo();
        if (employeeEntity == null) {
            return false;
        }

        // Returns true only when an attribute has exactly the name compared below and a non-empty
        // first value. Every other case falls through to false.
        List<EmployeeAttrEntity> attrEntities = employeeEntity.parseAndGetEntities();
        for (EmployeeAttrEntity e : attrEntities) {
            if (TextUtils.equals(e.getName(), "座机") && !TextUtils.isEmpty(e.getFirstValue())) {
                return true;
            }
        }

        return isAvailable;
    }

    /**
     * Runs on a worker thread, posted by searchConferenceMembers. highlightMatch returning null
     * means the member's display name does not match the keyword, so that member is left out. Kept
     * members carry both the highlighted name and the key from buildSearchKey.
     */
    private void addConferenceMembers(List<ConferenceMember> values, String keyword, List<SearchItem> info, ResourceCallback callback) {
        List<SearchItem> items = new ArrayList<>();
        for (ConferenceMember cl : values) {
            if (cl == null) {
                continue;
            }
            final String memberName = cl.getDisplayName();
            CharSequence highlightName = searchService.highlightMatch(memberName, keyword);
            String displayName = searchService.buildSearchKey(memberName, keyword);
            if (highlightName != null) {
                SearchItem item = new SearchItem(cl, highlightName);
                item.displayName = displayName;
                items.add(item);
            }
        }

        // A member whose positive uid is already in the list is not added again. Members with uid
        // 0 or less are always added.
        synchronized (lock) {
            for (SearchItem item : items) {
                SearchItem match = MemberMatcher.findMemberByUid(info, item.getUid());
                if (match != null) {
                    continue;
                }
                info.add(item);
            }
            Collections.sort(info);
        }

        VoipFacade.logCallNotice(TAG, "voip searchMembers onSuccess searchConferenceMembers");
        ThreadDispatcher.getInstance().postMain(() ->
                finishConferenceSearch(callback, keyword, info));
    }

    /**
     * Shared by the posted runnable so the decrement happens on the main thread, after the merged
     * list has been sorted.
     */
    private void finishConferenceSearch(ResourceCallback callback, String keyword, List<SearchItem> info) {
        callback.onResourcesLoaded(keyword, info, pendingCount.decrementAndGet());
    }

    private void finishFriendSearch(ResourceCallback callback, String keyword, List<SearchItem> info) {
        callback.onResourcesLoaded(keyword, info, pendingCount.decrementAndGet());
    }

    /**
     * Resolves the given numbers through searchService. With no service, the callback gets an
     * empty list immediately on the calling thread.
     */
    public static void fetchUsers(@NonNull List<String> members, MeetingCallback callback) {
        if (searchService != null) {
            searchService.resolveNumbers(members, callback);
        } else {
            callback.onMeetingItems(new ArrayList<>());
        }
    }

    /**
     * 添加桌机结果
     */
    public final void addDialResult(@NonNull String keyword, @NonNull ResourceCallback callback, Call call, List<SearchItem> info) {
        // When the keyword matches a phone key of an anonymous member in the call, that member is
        // added instead of raw text. In that case no raw-text item exists for a later HiPhone
        // exact match to remove.
        ConferenceMember consItem = call.findMemberByNumber(keyword);
        if (consItem != null) {
            SearchItem searchItem = new SearchItem(consItem, null);
            info.add(searchItem);
        } else {
            SearchItem searchItem = new SearchItem(keyword);
            info.add(searchItem);
        }
        VoipFacade.logCallNotice(TAG, "voip searchMembers onSuccess addDialResult");
        // Like the other dial entry, this reports the current count without using up a pending
        // slot.
        callback.onResourcesLoaded(keyword, info, pendingCount.get());
    }


    /**
     * With no active call this reports synchronously on the caller's thread, still decrementing so
     * the overall count can reach 0.
     */
    public void searchConferenceMembers(@NonNull String keyword, @NonNull ResourceCallback callback, List<SearchItem> info) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            VoipFacade.logCallNotice(TAG, "voip searchMembers onSuccess searchConferenceMembers call == null");
            callback.onResourcesLoaded(keyword, info, pendingCount.decrementAndGet());
            return;
        }
        // Copies the member list before handing it to the worker thread, so later changes to the
        // call's membership do not affect the iteration.
        final List<ConferenceMember> values = new ArrayList<>(call.getMembers());

        ThreadDispatcher.getInstance().postWork(() -> addConferenceMembers(values, keyword, info, callback));
    }

    /**
     * With no active call, the slot is released through a main-thread post and no staff search is
     * made.
     */
    public void searchFriendAndEmployee(@NonNull String keyword, @NonNull ResourceCallback callback, List<SearchItem> info) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            VoipFacade.logCallNotice(TAG, "voip searchMembers onSuccess searchFriendAndEmployee");
            ThreadDispatcher.getInstance().postMain(() ->
                    finishFriendSearch(callback, keyword, info));
            return;
        }

        // The call captured above is used when the reply arrives. Even if the call has since
        // changed, new items are linked to members of this call.
        searchService.searchStaffs(keyword, new PageCallback<SearchStaffsResult>() {
            @Override
            public void onLoaded(String keyword2, List<SearchStaffsResult> values) {
                synchronized (lock) {
                    for (SearchStaffsResult it : values) {
                        SearchItem match = MemberMatcher.findMemberByUid(info, it.getUid());
                        if (match != null) {
                            // An existing item with the same positive uid gets the staff data
                            // attached, and no new item is created.
                            match.setStaff(it);
                            continue;
                        }
                        SearchItem item = new SearchItem(it);
                        // Links the new staff item to whatever the call returns for that uid,
                        // which lets it be treated as a member of the call.
                        item.setMember(call.getMemberById(it.getUid()));
                        info.add(item);
                    }
                    Collections.sort(info);
                }
                VoipFacade.logCallNotice(TAG, "voip searchMembers onSuccess searchFriendAndEmployee");
                // Success reports the key from the reply; failure reports the keyword that was
                // sent.
                ThreadDispatcher.getInstance().postMain(() -> deliverSuccessResult(callback, keyword2, info));
            }

            @Override
            public void onFailed() {
                VoipFacade.logCallNotice(TAG, "voip searchMembers onFailed searchFriendAndEmployee");
                ThreadDispatcher.getInstance().postMain(() -> deliverFailedResult(callback, keyword, info));
            }

            private void deliverFailedResult(ResourceCallback callback, String keyword2, List<SearchItem> info) {
                callback.onResourcesLoaded(keyword2, info, pendingCount.decrementAndGet());
            }

            private void deliverSuccessResult(ResourceCallback callback, String keyword2, List<SearchItem> info) {
                callback.onResourcesLoaded(keyword2, info, pendingCount.decrementAndGet());
            }
        });
    }

    /**
     * Entry point for a search. With no service or no call, the callback receives
     * Collections.emptyList(), which cannot be modified, and a count of 0.
     */
    public void searchMembers(@NonNull String keyword, @NonNull ResourceCallback callback) {

        Call call = InCallPresenter.getInstance().getCall();

        if (searchService == null || call == null) {
            callback.onResourcesLoaded(keyword, Collections.emptyList(), 0);
            return;
        }

        // A new list is created for each search. pendingCount, however, belongs to the instance,
        // and the set() calls below overwrite whatever value it held before.
        List<SearchItem> infoTemp = new ArrayList<>();

        // An authorized anonymous user only searches the current conference, so exactly one reply
        // is expected.
        if (AnonymousJoinConfLogic.getInstance().isAuthorized()) {
            pendingCount.set(1);
            searchConferenceMembers(keyword, callback, infoTemp);
        } else {
            // Five counted sources: HiPhone, conference members, recent contacts, meeting rooms
            // and staff. Each skipped source is decremented up front. For example, with desk phone
            // and meeting rooms both off, 5 becomes 3, and the third reply reports 0.
            pendingCount.set(5);

            // The dial entry is added before any asynchronous source starts, so no other thread is
            // writing to the list yet. It is added only for all-digit keywords.
            if (isDeskPhoneEnabled()) {
                if (Utils.isDigitsOnly(keyword)) { // 电话结果
                    addDialResult(keyword, callback, call, infoTemp);
                }

                searchHiPhoneContact(keyword, callback, infoTemp);
            } else {
                // Releases the HiPhone slot, since that source is not started.
                pendingCount.decrementAndGet();
            }

            // 专门处理"当前会议成员"的结果
            searchConferenceMembers(keyword, callback, infoTemp);

            // 专门处理"最近聊天"的结果
            searchRecentContact(keyword, callback, infoTemp);

            if (MeetingToggles.isVoipMeetingRoomsEnabled()) {
                // 专门处理"会议室"结果
                searchMeetingRoom(keyword, callback, infoTemp);
            } else {
                // Releases the meeting-room slot, since that source is not started.
                pendingCount.decrementAndGet();
            }

            // 专门处理"公司联系人"结果
            searchFriendAndEmployee(keyword, callback, infoTemp);
        }
    }

    public void searchRecentContact(@NonNull String keyword, @NonNull ResourceCallback callback, List<SearchItem> info) {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }
        searchService.searchRecentContacts(keyword, new PageCallback<SearchContact>() {
            @Override
            public void onLoaded(String keyword2, List<SearchContact> values) {
                // The reply list must be non-null. An empty reply still reports and decrements.
                if (values.isEmpty()) {
                    VoipFacade.logCallNotice(TAG, "voip searchMembers onSuccess searchRecentContact empty");
                    ThreadDispatcher.getInstance().postMain(() -> {
                        deliverEmptyResult(callback, keyword2, info);
                    });
                    return;
                }

                synchronized (lock) {
                    for (SearchContact it : values) {
                        SearchItem match = MemberMatcher.findMemberByUid(info, it.getUid());
                        if (match != null) {
                            continue;
                        }
                        SearchItem item = new SearchItem(it);
                        // Links the contact to the conference member with the same uid in the call
                        // captured above, as in the staff search.
                        item.setMember(call.getMemberById(it.getUid()));
                        info.add(item);
                    }
                    Collections.sort(info);
                }

                VoipFacade.logCallNotice(TAG, "voip searchMembers onSuccess searchRecentContact");
                ThreadDispatcher.getInstance().postMain(() ->
                        deliverSuccessResult(callback, keyword2, info));
            }

            private void deliverEmptyResult(ResourceCallback callback, String keyword2, List<SearchItem> info) {
                callback.onResourcesLoaded(keyword2, info, pendingCount.decrementAndGet());
            }

            private void deliverSuccessResult(ResourceCallback callback, String keyword2, List<SearchItem> info) {
                callback.onResourcesLoaded(keyword2, info, pendingCount.decrementAndGet());
            }

            @Override
            public void onFailed() {
                VoipFacade.logCallNotice(TAG, "voip searchMembers onFailed searchRecentContact");
                ThreadDispatcher.getInstance().postMain(() -> deliverFailedResult(callback, keyword, info));
            }

            private void deliverFailedResult(ResourceCallback callback, String keyword2, List<SearchItem> info) {
                callback.onResourcesLoaded(keyword2, info, pendingCount.decrementAndGet());
            }
        });
    }

    public void searchMeetingRoom(@NonNull String keyword, @NonNull ResourceCallback callback, List<SearchItem> info) {
        searchService.searchMeetingRooms(keyword, new PageCallback<MeetingItemsJsonEntity>() {
            @Override
            public void onLoaded(String keyword2, List<MeetingItemsJsonEntity> values) {
                // The call is read when the reply arrives, not when the search started. If the
                // call has ended by then, the result is reported as empty.
                Call call = InCallPresenter.getInstance().getCall();
                if (values == null || values.isEmpty() || call == null) {
                    VoipFacade.logCallNotice(TAG, "voip searchMembers onSuccess searchMeetingRoom");
                    ThreadDispatcher.getInstance().postMain(() -> deliverEmptyResult(callback, keyword2, info));
                    return;
                }

                final List<SearchItem> items = new ArrayList<>();
                // Snapshot of the call's members, used to match each room against participants who
                // are already in the conference.
                final List<ConferenceMember> members = new ArrayList<>(call.getMembers());
                for (MeetingItemsJsonEntity it : values) {
                    List<MeetingEntity.MeetingDeviceEntity> deviceInfo = it.getDeviceInfo();
                    if (deviceInfo == null || deviceInfo.isEmpty()) {
                        continue;
                    }

                    for (MeetingEntity.MeetingDeviceEntity d : deviceInfo) {
                        if (!TextUtils.isEmpty(d.getLyncNum())) {
                            d.setLyncNum(d.getLyncNum().replaceAll("<em>", "").replaceAll("</em>", ""));
                        }
                        if (!TextUtils.isEmpty(d.getTel())) {
                            d.setTel(d.getTel().replaceAll("<em>", "").replaceAll("</em>", ""));
                        }
                    }

                    // Matches by meeting id, by positive device uid, or by the device's phone or
                    // Lync number against a member's phone keys. A matched room becomes a member
                    // item, so it takes part in uid deduplication instead of being appended as a
                    // meeting.
                    ConferenceMember match = MemberMatcher.findMatchingMember(members, it);
                    if (match != null) {
                        SearchItem item = new SearchItem(match, null);
                        items.add(item);
                    } else {
                        SearchItem item = new SearchItem(it);
                        items.add(item);
                    }
                }

                synchronized (lock) {
                    for (SearchItem item : items) {
                        // Meeting items are appended unconditionally. Only member items are
                        // checked against uids already in the list.
                        if (item.isMeeting()) {
                            info.add(item);
                        } else if (item.isMember()) {
                            SearchItem match = MemberMatcher.findMemberByUid(info, item.getUid());
                            if (match == null) {
                                info.add(item); // 结果中尚不存在的成员才加入
                            }
                        }
                    }
                    Collections.sort(info);
                }

                VoipFacade.logCallNotice(TAG, "voip searchMembers onSuccess searchMeetingRoom");
                ThreadDispatcher.getInstance().postMain(() ->
                        deliverSuccessResult(callback, keyword2, info));
            }

            private void deliverEmptyResult(ResourceCallback callback, String keyword2, List<SearchItem> info) {
                callback.onResourcesLoaded(keyword2, info, pendingCount.decrementAndGet());
            }

            private void deliverSuccessResult(ResourceCallback callback, String keyword2, List<SearchItem> info) {
                callback.onResourcesLoaded(keyword2, info, pendingCount.decrementAndGet());
            }

            @Override
            public void onFailed() {
                VoipFacade.logCallNotice(TAG, "voip searchMembers onFailed searchMeetingRoom");
                ThreadDispatcher.getInstance().postMain(() -> deliverFailedResult(callback, keyword, info));
            }

            private void deliverFailedResult(ResourceCallback callback, String keyword2, List<SearchItem> info) {
                callback.onResourcesLoaded(keyword2, info, pendingCount.decrementAndGet());
            }
        });
    }

    /**
     * Merges HiPhone contacts and maps each one to an anonymous conference member when their
     * numbers match. The reply list must be non-null.
     */
    public void searchHiPhoneContact(@NonNull String keyword, @NonNull ResourceCallback callback, List<SearchItem> info) {
        searchService.searchHiPhoneContacts(keyword, new PageCallback<NameInfo>() {
            @Override
            public void onLoaded(String keyword2, List<NameInfo> values) {
                List<SearchItem> items = new ArrayList<>();
                boolean isSame = false;

                Call call = InCallPresenter.getInstance().getCall();
                if (values.isEmpty() || call == null) {
                    VoipFacade.logCallNotice(TAG, "voip searchMembers onSuccess searchHiPhoneContact");
                    ThreadDispatcher.getInstance().postMain(() ->
                            deliverEmptyResult(callback, keyword2, info));
                    return;
                }

                final List<ConferenceMember> members = new ArrayList<>(call.getMembers());
                for (NameInfo nameInfo : values) {
                    // An exact match between a contact's secondary value and the keyword means the
                    // raw dial entry is redundant, so the first raw-text item is removed below.
                    if (nameInfo.getSecondary().equals(keyword)) {
                        isSame = true;
                    }

                    SearchItem searchItem = new SearchItem(nameInfo);
                    items.add(searchItem);
                }

                synchronized (lock) {
                    if (isSame) {
                        for (int i = 0; i < info.size(); i++) {
                            SearchItem it = info.get(i);
                            if (it.isRawText()) {
                                info.remove(i);
                                break;
                            }
                        }
                    }

                    for (SearchItem item : items) {
                        // findMemberByNumber only considers anonymous members, comparing both
                        // phone keys with the contact's secondary number. If none matches, the
                        // contact itself is added.
                        ConferenceMember match = MemberMatcher.findMemberByNumber(members, item.getPhoneInfo().getSecondary());
                        if (match != null) {
                            // If the matched member's positive uid is already listed, the contact
                            // is skipped rather than shown twice. An imid of 0 or less never
                            // counts as listed.
                            if (MemberMatcher.findMemberByUid(info, match.imid) != null) {
                                continue;
                            }

                            info.add(new SearchItem(match, null));
                        } else {
                            info.add(item);
                        }
                    }
                    Collections.sort(info);
                }

                VoipFacade.logCallNotice(TAG, "voip searchMembers onSuccess searchHiPhoneContact");
                ThreadDispatcher.getInstance().postMain(() -> deliverSuccessResult(callback, keyword2, info));
            }

            @Override
            public void onFailed() {
                VoipFacade.logCallNotice(TAG, "voip searchMembers onFailed searchHiPhoneContact");
                ThreadDispatcher.getInstance().postMain(() -> deliverFailedResult(callback, keyword, info));
            }

            private void deliverEmptyResult(ResourceCallback callback, String keyword2, List<SearchItem> info) {
                callback.onResourcesLoaded(keyword2, info, pendingCount.decrementAndGet());
            }

            private void deliverSuccessResult(ResourceCallback callback, String keyword2, List<SearchItem> info) {
                callback.onResourcesLoaded(keyword2, info, pendingCount.decrementAndGet());
            }

            private void deliverFailedResult(ResourceCallback callback, String keyword2, List<SearchItem> info) {
                callback.onResourcesLoaded(keyword2, info, pendingCount.decrementAndGet());
            }
        });
    }
}
