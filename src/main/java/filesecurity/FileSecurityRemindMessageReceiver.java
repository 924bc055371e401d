/*
 * Routes Flutter messages by their token. Each of the two event keys gets a fresh handler, which
 * EventHandlerDefaults.dispatch runs with the message and its result. Any other token returns
 * early, before anything is dispatched.
 */
package filesecurity;

import androidx.annotation.NonNull;

import com.baidu.hi.flutter.base.FlutterReceiver;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.event.ContactEmailHandler;
import com.baidu.hi.flutter.event.EventHandlerDefaults;
import com.baidu.hi.flutter.event.FlutterEventHandler;
import com.baidu.hi.flutter.event.GroupDetailHandler;

import java.util.Arrays;
import java.util.List;

/**
 * The file security dialog's two ways to reach the security team: mail them, or open their group.
 */
public class FileSecurityRemindMessageReceiver implements FlutterReceiver {

    public static final String EVENT_CONTACT_EMAIL = "contact_email";
    public static final String EVENT_GROUP_DETAIL = "group_detail";

    @Override
    public void onReceivedMessage(@NonNull Pigeon.ConnectionInfo msg, @NonNull Pigeon.ApiResult<Object> result) {
        FlutterEventHandler handler;
        if (EVENT_CONTACT_EMAIL.equals(msg.getToken())) {
            handler = new ContactEmailHandler();
        } else if (EVENT_GROUP_DETAIL.equals(msg.getToken())) {
            handler = new GroupDetailHandler();
        } else {
            // An unknown token reaches no handler, so this receiver does nothing with result.
            return;
        }
        EventHandlerDefaults.dispatch(handler, msg, result);
    }

    @Override
    public List<String> getExpectedEventKeys() {
        // Lists the same two keys the token checks compare against, so a new event must be added
        // here and in onReceivedMessage.
        return Arrays.asList(EVENT_CONTACT_EMAIL, EVENT_GROUP_DETAIL);
    }
}
