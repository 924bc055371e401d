/*
 * Adds onSuccess, which delivers a possibly null list of Friend users, to BaseUserCallback.
 */
package luckymoney.callback;

import androidx.annotation.Nullable;

import com.baidu.hi.entity.Friend;

import java.util.List;

public interface UserListCallback extends BaseUserCallback {
    void onSuccess(@Nullable List<Friend> users);
}
