package voip.search;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.callback2.PageCallback;
import app.callback2.ResourceCallback;
import app.feature.MeetingToggles;
import app.messaging.ThreadDispatcher;
import app.messaging.VoipFacade;
import app.voip.search.NameInfo;
import app.voip.search.SearchContact;
import app.voip.search.SearchItem;

import com.baidu.hi.entity.MeetingEntity;
import com.baidu.hi.logic.anonymous.AnonymousJoinConfLogic;
import com.baidu.hi.search.entity.SearchStaffsResult;
import com.baidu.hi.search.entity.json.MeetingItemsJsonEntity;
import com.baidu.hi.utils.Utils;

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
 */
public class VoipSearchLogic {

    public static final String TAG = "FVoIPSearchLogic";

    /** Lock guarding the shared result list. */
    public final Object lock = new Object();

    /** Number of searches still pending. */
    public final AtomicInteger pendingCount = new AtomicInteger(0);

    /**
     * Searches all enabled sources for the keyword.
     *
     * @param keyword  the raw keyword entered by the user
     * @param callback callback invoked with the merged results and the number of searches still pending
     */
    public void searchMembers(@NonNull final String keyword,
                                 @NonNull final ResourceCallback callback) {
        // With no search service no source can run, so the caller gets an empty list with zero
        // pending.
        if (VoipSearchManager.searchService == null) {
            callback.onResourcesLoaded(keyword, Collections.emptyList(), 0);
            return;
        }

        final List<SearchItem> results = new ArrayList<>();

        // When the anonymous join logic reports authorized, nothing is searched and an empty list
        // with zero pending is returned.
        if (!AnonymousJoinConfLogic.getInstance().isAuthorized()) {
            // Four counted sources: HiPhone, recent contacts, meeting rooms and staff. Each
            // disabled source is subtracted, so the answer that reports 0 is the last one.
            // Example: desk phone and meeting rooms both off leaves 2, and the second answer
            // reports 0.
            pendingCount.set(4);

            if (VoipSearchManager.isDeskPhoneEnabled()) {
                // An all-digit keyword also gets a raw dial entry. It is not one of the four
                // counted sources and does not change the count.
                if (Utils.isDigitsOnly(keyword)) {
                    addDialResult(keyword, callback, results);
                }
                searchHiPhoneContacts(keyword, callback, results);
            } else {
                pendingCount.decrementAndGet();
            }

            searchRecentContacts(keyword, callback, results);
            if (MeetingToggles.isVoipMeetingRoomsEnabled()) {
                searchMeetingRooms(keyword, callback, results);
            } else {
                pendingCount.decrementAndGet();
            }
            searchStaffs(keyword, callback, results);
        } else {
            callback.onResourcesLoaded(keyword, new ArrayList<>(), 0);
        }
    }

    /**
     * Staff results that share a uid with an existing item are merged into it through setStaff
     * instead of being added. Recent contacts and meeting members with a known uid are skipped
     * instead.
     */
    public void searchStaffs(@NonNull final String keyword,
                                @NonNull final ResourceCallback callback,
                                final List<SearchItem> results) {
        VoipSearchManager.searchService.searchStaffs(keyword, new PageCallback<SearchStaffsResult>() {
            @Override
            public void onLoaded(final String key, final List<SearchStaffsResult> resourceList) {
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
                    // Each source re-sorts the whole shared list under the lock, so the list
                    // handed on is in SearchItem order after every answer.
                    Collections.sort(results);
                }
                VoipFacade.logCallNotice(TAG, "voip searchMembers onSuccess searchFriendAndEmployee");
                // The callback runs on the main thread. The count drops by one there, once per
                // answer, whether it succeeds or fails.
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
                        // On failure the original keyword is reported, while success reports the
                        // key returned by the service.
                        callback.onResourcesLoaded(keyword, results, pendingCount.decrementAndGet());
                    }
                });
            }
        });
    }

    public void searchMeetingRooms(@NonNull final String keyword,
                                     @NonNull final ResourceCallback callback,
                                     final List<SearchItem> results) {
        VoipSearchManager.searchService.searchMeetingRooms(keyword, new PageCallback<MeetingItemsJsonEntity>() {
            @Override
            public void onLoaded(final String key, final List<MeetingItemsJsonEntity> resourceList) {
                // A null or empty list still counts as an answer, so the search can reach zero
                // pending.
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

                final List<SearchItem> meetingItems = new ArrayList<>();
                for (final MeetingItemsJsonEntity meeting : resourceList) {
                    final List<MeetingEntity.MeetingDeviceEntity> deviceInfo = meeting.getDeviceInfo();
                    // Meetings without device info are left out of the results entirely.
                    if (deviceInfo == null || deviceInfo.isEmpty()) {
                        continue;
                    }
                    // Strip the highlight markup from device numbers.
                    for (final MeetingEntity.MeetingDeviceEntity device : deviceInfo) {
                        // Matched parts of device numbers carry <em> markup, which is stripped in
                        // place on the service's entities. Example: "12<em>34</em>" becomes
                        // "1234", so later number matching sees plain digits.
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
                        // Meeting items are always added. Member items are added only when no item
                        // has their uid. Items that are neither are dropped.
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

    public void searchHiPhoneContacts(@NonNull final String keyword,
                                    @NonNull final ResourceCallback callback,
                                    final List<SearchItem> results) {
        VoipSearchManager.searchService.searchHiPhoneContacts(keyword, new PageCallback<NameInfo>() {
            @Override
            public void onLoaded(final String key, final List<NameInfo> srcNameItemList) {
                final List<SearchItem> searchItemList = new ArrayList<>();
                // The list must not be null; an empty one still counts as an answer.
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
                        // A contact whose secondary value equals the keyword exactly removes the
                        // need for the raw dial entry.
                        if (nameInfo.getSecondary().equals(keyword)) {
                            hasSelfHiPhone = true;
                        }
                        searchItemList.add(new SearchItem(nameInfo));
                    }
                    synchronized (lock) {
                        // An exact contact match replaces the raw dial entry.
                        if (hasSelfHiPhone) {
                            // Only the first raw-text item is removed; the break stops the loop
                            // right after, so the shifted indexes are never read.
                            for (int i = 0; i < results.size(); i++) {
                                if (results.get(i).isRawText()) {
                                    results.remove(i);
                                    break;
                                }
                            }
                        }
                        // HiPhone items are added without any uid check.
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

    public void searchRecentContacts(@NonNull final String keyword,
                               @NonNull final ResourceCallback callback,
                               final List<SearchItem> results) {
        VoipSearchManager.searchService.searchRecentContacts(keyword, new PageCallback<SearchContact>() {
            @Override
            public void onLoaded(final String key, final List<SearchContact> resourceList) {
                // The list must not be null; an empty one still counts as an answer.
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
     * Adds a raw-text entry for the keyword and reports at once on the calling thread, not posted
     * to the main thread. It passes the current count without decrementing, since this entry is
     * not a counted source.
     */
    public final void addDialResult(@NonNull final String keyword,
                               @NonNull final ResourceCallback callback,
                               final List<SearchItem> results) {
        final SearchItem searchItem = new SearchItem(keyword);
        results.add(searchItem);
        VoipFacade.logCallNotice(TAG, "voip searchMembers onSuccess addDialResult");
        callback.onResourcesLoaded(keyword, results, pendingCount.get());
    }
}
