/*
 * Runs one member search across several sources and reports after each source finishes.
 * searchMembers installs a fresh countdown in pendingCount and creates one shared result list. The
 * per-type methods start asynchronous lookups through StaffSearcher, and those lookups append to
 * that list under lock. Every completion, success or failure, goes through report, which
 * decrements the countdown and calls back with the list gathered so far. A callback whose left
 * value is 0 carries the final result for that search.
 */
package membersearch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.flutter.membersearch.SearchMemberEntity;
import com.baidu.hi.flutter.membersearch.SearchMemberType;
import com.baidu.hi.search.entity.SearchStaffsResult;
import com.baidu.hi.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.callback2.PageCallback;
import app.voip.search.SearchContact;

public class SearchMemberLogic {

    public static final String logTag = "SearchMemberLogic";

    /**
     * Each searchMembers call swaps in its own counter. The per-type methods copy it before their
     * lookup starts, so a late result decrements the counter of the search that started it.
     */
    public volatile AtomicInteger pendingCount = new AtomicInteger(0);

    /**
     * Guards both the appends to a members list and the delivery of callbacks. A callback
     * therefore never sees a list mid-append, and callbacks run one at a time.
     */
    public final Object lock = new Object();

    /**
     * pendingCount is replaced by a new counter set to the number of types before any search
     * starts, so every branch must decrement exactly once. An empty array sets it to 0 and never
     * calls back.
     */
    public void searchMembers(@NonNull final String key, SearchMemberType[] memberTypes, final MemberSearchCallback callback) {
        // With types SMART_RECOMMEND and RECENT_CONTACT the counter starts at 2: the first source
        // to finish reports left 1, and the second reports left 0.
        final AtomicInteger counter = new AtomicInteger(memberTypes.length);
        pendingCount = counter;
        final List<SearchMemberEntity> members = new ArrayList<>();
        for (SearchMemberType type : memberTypes) {
            if (type == SearchMemberType.SMART_RECOMMEND) {
                searchStaffAndEmployee(key, callback, members);
            } else if (type == SearchMemberType.RECENT_CONTACT) {
                searchRecentContactMembers(key, callback, members);
            } else {
                // An unsupported type still reports at once, on the calling thread, so the
                // countdown can reach 0. Its callback carries whatever the list holds at that
                // moment.
                LogUtil.w(logTag, "Unimplemented search type " + type.toString());
                report(key, members, callback, counter);
            }
        }
    }

    public void searchStaffAndEmployee(@NonNull final String key, @NonNull final MemberSearchCallback callback,
                                       final List<SearchMemberEntity> members) {
        // Copied before the async call, so the completion uses this search's counter even if
        // searchMembers runs again in the meantime.
        final AtomicInteger counter = pendingCount;
        StaffSearcher.getInstance().searchStaffsRemote(key, new PageCallback<SearchStaffsResult>() {
            @Override
            public void onLoaded(String key, List<SearchStaffsResult> list) {
                synchronized (lock) {
                    // Null results are skipped, and each remaining one is wrapped as a
                    // SearchMemberEntity in the shared list.
                    for (SearchStaffsResult result : list) {
                        if (result != null) {
                            members.add(new SearchMemberEntity(result));
                        }
                    }
                }
                LogUtil.w(logTag, "searchMembers onSuccess searchFriendAndEmployee");
                report(key, members, callback, counter);
            }

            @Override
            public void onFailed() {
                LogUtil.w(logTag, "searchMembers onFailed searchFriendAndEmployee");
                // A failure still reports, with the list unchanged, so the countdown is not left
                // waiting for this source.
                report(key, members, callback, counter);
            }
        });
    }

    public void searchRecentContactMembers(@NonNull final String key, @NonNull final MemberSearchCallback callback,
                                           final List<SearchMemberEntity> members) {
        final AtomicInteger counter = pendingCount;
        StaffSearcher.getInstance().searchRecentContacts(key, new PageCallback<SearchContact>() {
            @Override
            public void onLoaded(String key, List<SearchContact> list) {
                // An empty list reports without taking the lock to append. This includes the
                // immediate empty result that StaffSearcher.searchRecentContacts gives when
                // CorpLogic.isCorpManager() is false.
                if (list.isEmpty()) {
                    LogUtil.w(logTag, "searchMembers onSuccess searchRecentContact empty");
                    report(key, members, callback, counter);
                } else {
                    synchronized (lock) {
                        for (SearchContact contact : list) {
                            if (contact != null) {
                                members.add(new SearchMemberEntity(contact));
                            }
                        }
                    }
                    LogUtil.w(logTag, "searchMembers onSuccess searchRecentContact");
                    report(key, members, callback, counter);
                }
            }

            @Override
            public void onFailed() {
                LogUtil.w(logTag, "searchMembers onFailed searchRecentContact");
                report(key, members, callback, counter);
            }
        });
    }

    /**
     * The decrement and the callback run together inside the lock, so left values arrive in
     * decreasing order: with two types, 1 and then 0. The callback receives the live shared list,
     * and later reports keep appending to that same list.
     */
    private void report(String key, List<SearchMemberEntity> members, MemberSearchCallback callback, AtomicInteger counter) {
        synchronized (lock) {
            callback.onMembersSearched(key, members, counter.decrementAndGet());
        }
    }

    @Nullable
    public static SearchMemberEntity findMemberByImid(List<SearchMemberEntity> members, long imid) {
        for (SearchMemberEntity member : members) {
            if (member.getImid() == imid && imid > 0) {
                return member;
            }
        }
        return null;
    }
}
