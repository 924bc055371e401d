package chatpage;

import android.app.Activity;

import com.baidu.hi.entity.ChatInformation;

/**
 * What a chat page (its fragment and message adapter) asks of the screen that hosts it.
 */
public interface ChatContract {

    Activity getActivity();

    int getChatType();

    boolean isCurrentChat(long chatId, int chatType);

    void insertItemIntoEnd(ChatInformation information);

    void updateMessageStatus(ChatInformation info);

    boolean isStrangeFriend();

    void loadData(int msgTag);
}
