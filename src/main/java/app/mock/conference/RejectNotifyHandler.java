/*
 * Builds text-protocol multimedia frames that report a call reject and sends them with the
 * inherited sendAsync, acting as a mock provider. The constructor registers one MockAction bound
 * to REJECT_TYPE, which fetchCode hands out; when the mock layer calls handle with that action, a
 * reject_notify frame marked with the mac platform is sent. notifyRejected instead answers a given
 * RejectCommand and then sends a reject_notify frame marked android. Both notify paths read the
 * current call and current conference member from their singletons when the frame is built, so
 * both must exist before either path runs.
 */
package app.mock.conference;

import app.messaging.ConferenceDbProvider;
import app.multimedia.RejectCommand;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.MockAction;
import com.baidu.hi.utils.MockProvider;
import com.baidu.hi.utils.MockServerManager;
import com.baidu.hi.utils.NetSender;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.interactor.CallHandler;

import java.util.ArrayList;
import java.util.List;

public class RejectNotifyHandler extends NetSender implements MockProvider {

    /**
     * Used both to register the action in the constructor and to match it in handle.
     */
    public final static String REJECT_TYPE = "reject_by_self_other_client";

    /**
     * Created lazily by getInstance with double-checked locking; volatile keeps that check sound
     * across threads.
     */
    public static volatile RejectNotifyHandler instance = null;

    public final List<MockAction> handlers = new ArrayList<>();

    public RejectNotifyHandler() {
        MockAction rejectAction = new MockAction();
        rejectAction.setHandler(this);
        rejectAction.setAction(REJECT_TYPE);
        handlers.add(rejectAction);
    }

    public static RejectNotifyHandler getInstance() {
        if (instance == null) {
            synchronized (RejectNotifyHandler.class) {
                if (instance == null) {
                    instance = new RejectNotifyHandler();
                }
            }
        }
        return instance;
    }

    @Override
    public void handle(MockAction mockAction) {
        // Stays empty for any action other than REJECT_TYPE, and the isEmpty check below then
        // sends nothing.
        String body = "";
        if (mockAction.getAction().equals(REJECT_TYPE)) {
            body = buildRejectNotify(false);
        }

        if (!body.isEmpty()) {
            sendAsync(body);
        }
    }

    /**
     * Queues the reply to the command before the notify frame.
     */
    public void notifyRejected(RejectCommand reject) {
        String msg1 = buildRejectMessage(reject);
        sendAsync(msg1);
        String msg2 = buildRejectNotify(true);
        sendAsync(msg2);
    }

    /**
     * Reply frame: header line "multimedia 1.0 A <sequence>" followed by CRLF-separated fields,
     * with no blank line and no body.
     */
    public final String buildRejectMessage(RejectCommand rejectCommand) {
        return "multimedia 1.0 A " + rejectCommand.getSequence() + "\r\n" +
                "method:reject\r\n" +
                "type:" + rejectCommand.type + "\r\n" +
                "cid:" + rejectCommand.cid + "\r\n" +
                "code:200";
    }

    /**
     * isMobile only chooses the plat header: true gives android, false gives mac.
     */
    public final String buildRejectNotify(boolean isMobile) {
        Call call = CallHandler.getInstance().getCurrentCall();
        ConferenceMember member = ConferenceDbProvider.getInstance().getCurrentMember();

        // The body is built first because content-length below is its String.length(), a char
        // count; e.g. imid 12345 gives 17 + 29 + 16 = 62.
        String body = "<reject_notify>\r\n" +
                "    <member imid=\"" + member.imid + "\" />\r\n" +
                "</reject_notify>";

        // Each call takes a fresh sequence from NetManager and a fresh s_basemsgid from
        // MockServerManager; the final empty CRLF line separates headers from body.
        String headers = "multimedia 1.0 N " + NetManager.allocateSeq() + "\r\n" +
                "method:reject_notify\r\n" +
                "uid:" + member.imid + "\r\n" +
                "s_basemsgid:" + MockServerManager.nextSequence() + "\r\n" +
                "type:" + call.getCallType().getValue() + "\r\n" +
                "cid:" + call.getCallId() + "\r\n" +
                "id:" + call.getConferenceIdValue() + "\r\n" +
                (isMobile ? ("plat:" + "android" + "\r\n") : ("plat:" + "mac" + "\r\n")) +
                "reason:1\r\n" +
                "content-type:text" + "\r\n" +
                "content-length:" + body.length() + "\r\n" +
                "\r\n";

        return headers + body;
    }

    @Override
    public List<MockAction> fetchCode() {
        return handlers;
    }
}
