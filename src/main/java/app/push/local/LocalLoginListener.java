/*
 * Callback that LocalLoginDispatcher calls with the new login state, chat id and result.
 */
package app.push.local;

import androidx.annotation.NonNull;

import com.baidu.hi.push.elveren.local.LocalLoginResult;
import com.baidu.hi.push.elveren.local.LocalLoginState;

public interface LocalLoginListener {
    void onLoginStateChanged(@NonNull LocalLoginState state, long chatId, LocalLoginResult localLoginResult);
}
