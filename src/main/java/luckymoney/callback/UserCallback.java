/*
 * Adds onUser, which delivers a single Friend, to BaseUserCallback.
 */
package luckymoney.callback;

import com.baidu.hi.entity.Friend;

public interface UserCallback extends BaseUserCallback {
    void onUser(Friend friend);
}
