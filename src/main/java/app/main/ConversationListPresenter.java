/*
 * Removes a conversation on a background thread and refreshes the bound view when bus events
 * arrive. markConversationRead starts a MarkReadTask, which calls
 * ConversationLogic.removeConversation and then sends a fixed UI event code. The two @Subscribe
 * handlers reach the view through getModel, which may be null, so each handler checks it first.
 */
package app.main;

import android.os.AsyncTask;

import com.baidu.hi.EmptyTag;
import com.baidu.hi.OttoBoundPresenter;
import com.baidu.hi.conversation.list.ConversationListAdapter;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.group.otto.AppContactsEvent;
import com.baidu.hi.group.otto.AppUnreadChangeEvent;
import com.baidu.hi.logic.ConversationLogic;
import com.baidu.hi.utils.UIEvent;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

public class ConversationListPresenter extends OttoBoundPresenter<ConversationListPresenter.ConversationListView> {

    /**
     * Holds the presenter only weakly, so a pending task does not keep it alive; if the presenter
     * has been collected, the background step returns false without removing anything.
     */
    public static class MarkReadTask extends AsyncTask<Conversation, Conversation, Boolean> {
        public final WeakReference<ConversationListPresenter> presenterRef;

        public MarkReadTask(ConversationListPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public Boolean doInBackground(Conversation... conv) {
            // Exactly one non-null conversation is accepted; zero, several or a null argument
            // yields false.
            if (conv.length != 1 || conv[0] == null) {
                return false;
            }
            ConversationListPresenter presenter = presenterRef.get();
            if (presenter == null) {
                return false;
            }
            return ConversationLogic.getInstance().removeConversation(conv[0]);
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            // Runs whatever the result was, including the false cases above.
            UIEvent.getInstance().sendEmpty(12394);
        }
    }

    public ConversationListPresenter() {
    }


    public void markConversationRead(Conversation conv) {
        AsyncTask<Conversation, Conversation, Boolean> markReadTask = new MarkReadTask(this);
        if (markReadTask.getStatus() != AsyncTask.Status.RUNNING) {
            // Uses the shared thread pool, so several removals may run at the same time rather
            // than one after another.
            markReadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, conv);
        }
    }

    @Subscribe
    public void onAppContactsEvent(AppContactsEvent event) {
        if (getModel() != null && getModel().getAdapter() != null) {
            getModel().getAdapter().updateConversationListData(false);
        }
    }

    @Subscribe
    public void onAppUnreadChangeEvent(AppUnreadChangeEvent event) {
        if (getModel() != null) {
            getModel().clearInboxLocateIndex();
        }
    }

    public interface ConversationListView extends EmptyTag {
        ConversationListAdapter getAdapter();

        void clearInboxLocateIndex();
    }

}
