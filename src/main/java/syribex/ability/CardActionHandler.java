/*
 * Card action contract that adds URL opening to TransformAbility parsing. CardUrlHelper builds
 * openUrl on fillChatInfo and parseLong, and builds its default open on openUrlInternal.
 */
package syribex.ability;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hi.syribex.engine.ChatInfo;
import com.baidu.hi.listener.OpenCloseListener;

public interface CardActionHandler extends TransformAbility {
    String fillChatInfo(String url, ChatInfo chatInfo);
    void openUrlInternal(@NonNull Context context, String url, String target, @Nullable String appKey, boolean fillChatInfo, @Nullable ChatInfo chatInfo, @Nullable OpenCloseListener listener);
    void openPage(@NonNull Context context, String content, String url, @Nullable String appKey);
}
