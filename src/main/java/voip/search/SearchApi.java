package voip.search;

import androidx.annotation.NonNull;

import app.callback2.MeetingCallback;
import app.callback2.PageCallback;
import app.voip.search.NameInfo;
import app.voip.search.SearchContact;

import com.baidu.hi.search.entity.SearchStaffsResult;
import com.baidu.hi.search.entity.json.MeetingItemsJsonEntity;

import java.util.List;

/**
 * Search service used by the VoIP member search:
 * <ul>
 *   <li>{@link #searchStaffs}        -- staff directory search</li>
 *   <li>{@link #searchRecentContacts}       -- recent contacts search</li>
 *   <li>{@link #searchMeetingRooms}         -- meeting room search</li>
 *   <li>{@link #searchHiPhoneContacts} -- HiPhone contact search</li>
 * </ul>
 */
public interface SearchApi {

    /**
     * Each search answers through the callback's onLoaded or onFailed, and VoipSearchLogic counts
     * either one as a finished source, so every call should end in exactly one of them.
     */
    void searchStaffs(@NonNull String term,
                            @NonNull PageCallback<SearchStaffsResult> callback);

    void searchRecentContacts(@NonNull String term,
                                    @NonNull PageCallback<SearchContact> callback);

    void searchMeetingRooms(@NonNull String term,
                                    @NonNull PageCallback<MeetingItemsJsonEntity> callback);

    void searchHiPhoneContacts(@NonNull String term,
                                  @NonNull PageCallback<NameInfo> callback);

    String buildSearchKey(String name, String type);

    CharSequence highlightMatch(String target, String pattern);

    /**
     * Takes a list of numbers in one call; the callback is allowed to be null here, unlike the
     * searches.
     */
    void resolveNumbers(@NonNull List<String> numbers,
                              MeetingCallback callback);
}
