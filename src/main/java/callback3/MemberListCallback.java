/*
 * Receives a result code, a list of Friend entries and a count.
 */
package callback3;

import com.baidu.hi.entity.Friend;

import java.util.List;

public interface MemberListCallback {
    void onResult(int result, List<Friend> userList, int number);
}
