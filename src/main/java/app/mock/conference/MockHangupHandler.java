/*
 * Produces leave traffic for a call: respondMock answers a client's leave request and then sends a
 * leave_notify, while handle turns one of three registered named actions into a peer-hangup or
 * call-over leave_notify. The multi-party actions read the peer from the member field, so
 * setMember must run before they fire. Header values come from the request, the current call from
 * CallHandler, or the conference list, and each text is sent with sendAsync.
 */
package app.mock.conference;

import app.multimedia.LeaveRequest;
import app.messaging.ConferenceDbProvider;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.MockAction;
import com.baidu.hi.utils.MockProvider;
import com.baidu.hi.utils.MockServerManager;
import com.baidu.hi.utils.NetSender;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.entities.Conference;
import com.baidu.hi.voice.entities.ConferenceMember;
import com.baidu.hi.voice.interactor.CallHandler;

import java.util.ArrayList;
import java.util.List;

public class MockHangupHandler extends NetSender implements MockProvider{

    /**
     * These names are the action keys: the constructor registers one MockAction per name and
     * handle switches on them, so a new name needs both a registration and a case in handle.
     */
    public static final String DOUBLE_HANGUP_BY_PEER = "double_hangup_by_peer";
    public static final String MULTI_HANGUP_BY_PEER = "multi_hangup_by_peer";
    public static final String MULTI_CALL_OVER = "multi_call_over";

    public final List<MockAction> actions = new ArrayList<>();

    public static volatile MockHangupHandler instance;

    public static MockHangupHandler getInstance(){
        if (instance == null){
            synchronized (MockHangupHandler.class){
                if (instance == null){
                    instance = new MockHangupHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Each MockAction is created, pointed back at this handler and named before being added,
     * giving three entries in the order double hangup, multi hangup, call over; fetchCode returns
     * this same list.
     */
    public MockHangupHandler(){
        MockAction action = new MockAction();
        action.setHandler(this);
        action.setAction(DOUBLE_HANGUP_BY_PEER);
        actions.add(action);

        action = new MockAction();
        action.setHandler(this);
        action.setAction(MULTI_HANGUP_BY_PEER);
        actions.add(action);

        action = new MockAction();
        action.setHandler(this);
        action.setAction(MULTI_CALL_OVER);
        actions.add(action);
    }

    @Override
    public void handle(MockAction action) {
        // Starts empty so an unknown action name falls through the default case and nothing is
        // sent.
        String response = "";
        switch (action.getAction()){
            case DOUBLE_HANGUP_BY_PEER:
                response = buildDoubleHangupNotify();
                break;
            case MULTI_HANGUP_BY_PEER:
                // Uses the member field; if setMember was never called, peer is null and building
                // the notify throws NullPointerException.
                response = buildMultiHangupNotify(member);
                break;
            case MULTI_CALL_OVER:
                response = buildMultiCallOverNotify(member);
                break;
            default:
                break;
        }
        if (!response.isEmpty()){
            sendAsync(response);
        }
    }

    public ConferenceMember member;
    public void setMember(ConferenceMember member) {
        this.member = member;
    }

    /**
     * The answer is queued before the notify, both through sendAsync.
     */
    public void respondMock(LeaveRequest request){
        String answer = buildLeaveResponse(request);
        sendAsync(answer);

        String notify = buildPeerLeaveNotify(request);
        sendAsync(notify);
    }

    /**
     * Echoes the request's sequence, type, call id, conference id and reason; the code is always
     * 200, so this path never produces a failed leave.
     */
    public final String buildLeaveResponse(LeaveRequest request){
        StringBuilder sb = new StringBuilder();
        sb.append("multimedia 1.0 A " + request.getSequence() + "\r\n")//protocol
                .append("method:leave" + "\r\n")//method
                .append("code:200\r\n")
                .append("type:" + request.requestType + "\r\n")
                .append("id:" + request.callId)
                .append("\r\ncid:" + request.conferenceId)
                .append("\r\nreason:" + request.reason)
                .append("\r\nplat:android")
                .append("\r\nkeepalive:0\r\n");

        return sb.toString();
    }

    /**
     * Reports the current member from ConferenceDbProvider as the one who left, with the request's
     * type, ids and reason and alive_num 1.
     */
    public final String buildPeerLeaveNotify(LeaveRequest request){
        ConferenceMember self = ConferenceDbProvider.getInstance().getCurrentMember();

        StringBuilder sb = new StringBuilder();
        sb.append("multimedia 1.0 N " + NetManager.allocateSeq() + "\r\n")//protocol
                .append("method:leave_notify" + "\r\n")//method
                .append("uid:" + self.imid + "\r\n")
                .append("s_basemsgid:" + MockServerManager.nextSequence() + "\r\n")
                .append("type:" + request.requestType + "\r\n")
                .append("id:" + request.callId + "\r\n")
                .append("cid:" + request.conferenceId + "\r\n")
                .append("alive_num:1\r\n")
                .append("reason:" + request.reason + "\r\n")
                .append("plat:android\r\n")
                .append("keepalive:0\r\n");

        return sb.toString();
    }

    /**
     * Takes uid from the current call's own member rather than the database, fills id with the
     * conference id value and cid with the call id, and fixes reason 1 and plat mac.
     */
    public final String buildDoubleHangupNotify(){
        Call call = CallHandler.getInstance().getCurrentCall();
        ConferenceMember self = call.getCurrentMember();

        StringBuilder sb = new StringBuilder();
        //protocol
        sb.append("multimedia 1.0 N " + NetManager.allocateSeq() + "\r\n")
                .append("method:leave_notify" + "\r\n")
                .append("uid:" + self.imid + "\r\n")
                .append("s_basemsgid:" + MockServerManager.nextSequence() + "\r\n")
                .append("type:" + call.getCallType().getValue() + "\r\n")
                .append("id:" + call.getConferenceIdValue() + "\r\n")
                .append("cid:" + call.getCallId() + "\r\n")
                .append("alive_num:1\r\n")
                .append("reason:1\r\n")
                .append("plat:mac\r\n")
                .append("keepalive:0\r\n");

        return sb.toString();
    }

    /**
     * Same layout as buildDoubleHangupNotify, except uid is the given peer's imid.
     */
    public final String buildMultiHangupNotify(ConferenceMember peer){
        Call call = CallHandler.getInstance().getCurrentCall();

        StringBuilder sb = new StringBuilder();
        //protocol
        sb.append("multimedia 1.0 N " + NetManager.allocateSeq() + "\r\n")
                .append("method:leave_notify" + "\r\n")
                .append("uid:" + peer.imid + "\r\n")
                .append("s_basemsgid:" + MockServerManager.nextSequence() + "\r\n")
                .append("type:" + call.getCallType().getValue() + "\r\n")
                .append("id:" + call.getConferenceIdValue() + "\r\n")
                .append("cid:" + call.getCallId() + "\r\n")
                .append("alive_num:1\r\n")
                .append("reason:1\r\n")
                .append("plat:mac\r\n")
                .append("keepalive:0\r\n");

        return sb.toString();
    }

    /**
     * Walks the whole iterable keeping the last element, e.g. conferences A, B, C give C; an empty
     * iterable throws. Unlike the other notifies, type is fixed at 0 and alive_num at 0, and id
     * and cid come from the conference's ownerId and conferenceId.
     */
    public final String buildMultiCallOverNotify(ConferenceMember peer){
        // the last conference in the list is the one being ended
        Conference conference = null;
        Iterable<Conference> conferences = CallHandler.getInstance().getCallInteractor().getConferences();
        for (Conference c : conferences){
            conference = c;
        }
        if (conference == null){
            throw new RuntimeException("conf is null");
        }

        StringBuilder sb = new StringBuilder();
        //protocol
        sb.append("multimedia 1.0 N " + NetManager.allocateSeq() + "\r\n")
                .append("method:leave_notify" + "\r\n")
                .append("uid:" + peer.imid + "\r\n")
                .append("s_basemsgid:" + MockServerManager.nextSequence() + "\r\n")
                .append("type:0\r\n")
                .append("id:" + conference.ownerId + "\r\n")
                .append("cid:" + conference.conferenceId + "\r\n")
                .append("alive_num:0\r\n")
                .append("reason:1\r\n")
                .append("plat:mac\r\n")
                .append("keepalive:0\r\n");

        return sb.toString();
    }

    @Override
    public List<MockAction> fetchCode() {
        return actions;
    }
}
