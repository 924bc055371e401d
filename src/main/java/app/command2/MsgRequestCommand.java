/*
 * Wraps a LightReadAckRequest as the msg_request command. The body is the request's own text, and
 * the headers describe the sender (taken from the current user) and the target room, time and base
 * message id, followed by the request's extra headers. The request, notify and sync keys share the
 * "caltanex:" prefix.
 */
package app.command2;

import android.util.Pair;

import androidx.annotation.NonNull;

import account2.AccountManager2;

import com.baidu.hi.entity.User;
import com.baidu.hi.utils.LogUtil;

import msgrequest.LightReadAckRequest;

public class MsgRequestCommand extends BaseCommand {
    public static final String TAG = "LightMsgRequestCommand";

    public static final String REQUEST_COMMAND_NAME = "msg_request";

    public static final String VERSION = "1.0";

    public static String getRequestKey() {
        return BaseCommand.getAppName() + ":msg_request";
    }

    public static String getNotifyKey() {
        return BaseCommand.getAppName() + ":msg_notify";
    }

    public static String getSyncKey() {
        return BaseCommand.getAppName() + ":msg_sync";
    }

    public final LightReadAckRequest request;

    public MsgRequestCommand(@NonNull LightReadAckRequest request) {
        super(REQUEST_COMMAND_NAME, VERSION, request.appInfo);
        this.request = request;
        addHeaders();
    }


    @Override
    public String buildBody() {
        return request.getBody();
    }

    /**
     * With no current user the method logs and returns before adding any header, so neither the
     * sender fields nor the room, time, base id or extra headers are set. Extra headers are added
     * last, in list order.
     */
    public final void addHeaders() {
        User user = AccountManager2.getInstance().getNowUser();
        if (user == null) {
            LogUtil.e(TAG, "setCommandHead user is null");
            return;
        }
        addHeader("from_platform", String.valueOf(8));
        addHeader("refer_from", "user");
        addHeader("corp_id", String.valueOf(user.getCorpId()));
        addHeader("from_name", user.getNickOrDisplay());
        addHeader("from_lid", user.getDisplayAccount());
        addHeader("from", String.valueOf(user.imid));
        addHeader("room_id", request.roomId);
        addHeader("time", String.valueOf(request.time));
        addHeader("basemsgid", String.valueOf(request.baseMsgId));

        for (Pair<String, String> pair : request.extraHeaders) {
            addHeader(pair.first, pair.second);
        }
    }
}
