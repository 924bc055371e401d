/*
 * Receives each partial member search result together with the count of searches still pending.
 */
package membersearch;

import com.baidu.hi.flutter.membersearch.SearchMemberEntity;

import java.util.List;

public interface MemberSearchCallback {

    void onMembersSearched(String key, List<SearchMemberEntity> members, int left);
}
