/*
 * Lets a chat item look up its views, rewire clicks, and bind one message.
 */
package chat.item.holder;

import android.view.View;

import com.baidu.hi.entity.ChatInformation;

public interface ChatItemBinder {
    void initViews(View view);
    void refreshView();
    void bind(ChatInformation info, boolean interactable);
}
