/*
 * On login, loads all friends into the friend cache on the task executor, off the calling thread.
 */
package contact;

import com.baidu.hi.cache.FriendCache;
import com.baidu.hi.utils.TaskExecutor;

/**
 * 登录后的联系人信息：好友缓存在后台预先装载
 */
public final class ContactInfo {

    public static void onLoginSuccess() {
        TaskExecutor.getInstance().execute(() -> FriendCache.getInstance().loadAllFriends());
    }
}
