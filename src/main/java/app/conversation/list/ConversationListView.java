/*
 * Contract for the UI that hosts the list: it supplies a Context and an adapter data type for
 * fetching, and accepts the loaded list with a count and requests for data updates.
 */
package app.conversation.list;

import android.content.Context;

import androidx.annotation.Nullable;

import com.baidu.hi.entity.Conversation;

import java.util.List;

public interface ConversationListView {
    Context getContext();
    int getAdapterDataType();

    void submitList(@Nullable List<Conversation> entries, int i);
    void updateConversationListData(boolean isNeedFilterMsg);
}
