/*
 * Presenter that links a chat list view to the MeetingChatManager singleton. attachView registers
 * the presenter as a chat listener and onDetachView removes it, so manager callbacks reach it only
 * while a view is attached. Chat events and reloadMessages ask the view to redraw. History loading
 * reports an integer that is passed on to the view's load-more callback. Pop-switch, message and
 * red-dot notifications are handed to ChatNotifier along with this presenter.
 */
package presenter;

import androidx.annotation.NonNull;

import app.chat.ChatMessage;
import app.meeting.MeetingChatManager;
import app.messaging.VoipFacade;

import chat.event.ChatListener;
import chat.event.ChatNotifier;
import chat.event.ResultCallback;

import com.baidu.hi.voice.persenter.BasePresenter;
import com.baidu.hi.voice.utils.VoiceConstant;
import com.baidu.hi.voice.view.VoiceUi;
import com.baidu.hi.voice.widget.SwipeRefreshHeaderLayout;

public class ChatListPresenter extends BasePresenter<ChatListPresenter.ChatListView2> implements ChatListener {

    public static final String TAG = "b";

    /**
     * getView can be null after a detach, so the redraw is skipped in that case.
     */
    @Override
    public void onChatEvent() {
        if (getView() != null) {
            getView().updateData();
        }
    }

    /** Shows the current message list again, as when the chat panel is expanded. */
    public void reloadMessages() {
        if (getView() != null) {
            getView().updateData();
        }
    }

    /**
     * Logs under TAG, then calls the manager's recallLastMessage and turns the new-message red dot
     * off.
     */
    public void clearUnread() {
        VoipFacade.logCallInfo(TAG, "clearUnReadCount");
        MeetingChatManager.getInstance().recallLastMessage();
        MeetingChatManager.getInstance().setNewMsgRedDotTips(false);
    }

    /**
     * Only the values 1, 2 and 3 reach the view, each passed on unchanged. Any other value, such
     * as 0, is ignored, and so is the case where no view is attached.
     */
    public void onLoadMoreResult(@VoiceConstant.LoadMoreResult int result) {
        if (getView() == null) {
            return;
        }
        switch (result) {
            case 1:
                getView().loadMoreFinished(1);
                break;
            case 2:
                getView().loadMoreFinished(2);
                break;
            case 3:
                getView().loadMoreFinished(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void attachView(ChatListView2 view) {
        super.attachView(view);
        MeetingChatManager.getInstance().addListener(this);
    }

    @Override
    public void onDetachView(ChatListView2 view) {
        super.onDetachView(view);
        MeetingChatManager.getInstance().removeListener(this);
    }

    /**
     * Both callbacks send their integer, the error code or the success size, through
     * onLoadMoreResult, which forwards only 1 to 3.
     */
    public void registerLoadMoreCallback() {
        MeetingChatManager.getInstance().loadHistory(new ResultCallback<Integer>() {
            @Override
            public void onError(int resultCode) {
                onLoadMoreResult(resultCode);
            }

            @Override
            public void onSuccess(Integer size) {
                onLoadMoreResult(size);
            }
        });
    }

    /**
     * Passes the session id to sendExpress with a fixed second argument of 1.
     */
    public void readSession(@NonNull String sessionId) {
        MeetingChatManager.getInstance().sendExpress(sessionId, 1);
    }

    @Override
    public void onChatPopSwitchStatusChanged(boolean pop) {
        ChatNotifier.setChatPopSwitch(this, pop);
    }

    @Override
    public void onMessageNotify(ChatMessage pojo) {
        ChatNotifier.notifyMessage(this, pojo);
    }

    @Override
    public void onNewMsgRedDotTipsShow(boolean show) {
        ChatNotifier.notifyNewMsgRedDot(this, show);
    }

    /**
     * loadMoreFinished receives only 1, 2 or 3 from this presenter. updateData is called for every
     * chat event and for every reload.
     */
    public interface ChatListView2 extends VoiceUi {

        void loadMoreFinished(@SwipeRefreshHeaderLayout.LoadResult int result);

        void updateData();
    }

}
