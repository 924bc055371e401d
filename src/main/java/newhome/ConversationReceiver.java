package newhome;

import androidx.annotation.NonNull;

import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.event.ConversationExpandHandler;
import com.baidu.hi.flutter.event.EventHandlerDefaults;

import java.util.Collections;
import java.util.List;

import flutter.bridge.FlutterEventNames;

/**
 * The home page's pinned conversations: Flutter reports their view height and whether they are
 * expanded; ConversationExpandHandler resizes the native list and keeps the choice.
 */
public class ConversationReceiver implements FlutterReceiver {

    public final ConversationExpandHandler expandHandler = new ConversationExpandHandler();

    @Override
    public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo msg, @NonNull Pigeon.ApiResult<Object> result) {
        if (FlutterEventNames.TOP_CONVERSATION_HEIGHT_CHANGE.equals(msg.getToken())) {
            EventHandlerDefaults.dispatch(expandHandler, msg, result);
        }
    }

    @Override
    public List<String> getExpectedEventKeys() {
        return Collections.singletonList(FlutterEventNames.TOP_CONVERSATION_HEIGHT_CHANGE);
    }
}
