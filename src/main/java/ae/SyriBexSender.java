/*
 * Declares sending to a ChatInfo with title, abs and target strings, a readonly flag, an optional
 * UserInputItem list and an optional ChatMemberCallback.
 */
package ae;

import androidx.annotation.Nullable;

import callback.ChatMemberCallback;
import input.UserInputItem;
import com.baidu.hi.syribex.engine.ChatInfo;

import java.util.List;

public interface SyriBexSender {

    void sendSyriBex(final ChatInfo chatInfo, final String title, final String abs,
                         final String target, final boolean readonly, @Nullable final List<UserInputItem> items,
                         @Nullable final ChatMemberCallback chatMemberCallback);
}
