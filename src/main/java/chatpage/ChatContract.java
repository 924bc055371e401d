/*
 * Declares what a chat page can call on its host screen. The first group reads and changes the
 * shown chat and its message list. The second group drives the screen's input, draft, navigation
 * bar, menu and message actions. How each call is carried out is left to the implementing screen.
 */
package chatpage;

import android.app.Activity;

import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.PublicEnums;

/**
 * What a chat page (its fragment and message adapter) asks of the screen that hosts it.
 */
public interface ChatContract {

    Activity getActivity();

    int getChatType();

    /**
     * A chat is identified by an id together with a chat type, so this check and the draft calls
     * below take both.
     */
    boolean isCurrentChat(long chatId, int chatType);

    void insertItemIntoEnd(ChatInformation information);

    void updateMessageStatus(ChatInformation info);

    boolean isStrangeFriend();

    void loadData(int msgTag);

    // The screen's own input, menu and selection actions.

    void showInputPanel();

    void hideInputPanel();

    boolean isChatEditEmpty();

    void setChatEditText(String content, int selected);

    void dismissVoiceInput();

    void hideExpressionLayout();

    void showReplyMessage(ChatInformation chatInformation, String copiedText);

    void sendFailMessage(ChatInformation chatInformation);

    void findDraftFromDB(long targetId, int chatType);

    void displayDraftContent(long targetId, int chatType);

    void showWorkState();

    void configNaviBar(boolean isSelect);

    void initChatOperation();

    void initOfficialMenu(PublicEnums publicEnums);

    void toSaveNotes();

    void createTaskFlow();

    void deleteMsgForSure();

    void forwardMsgForSure();

    void aiMsgForSure(int msgType, int token);
}
