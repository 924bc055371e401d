/*
 * Simulates the join side of a call. respondMock answers a client's join request according to the
 * state field: on STATE_NORMAL a 200 answer followed by a join_notify for the current member with
 * plat android, on an error state an answer carrying the chosen code. handle fires one of three
 * registered actions, each a join_notify with plat mac for the current member, the call's other
 * member, or the member given to setMember. Call data comes from CallHandler's current call, which
 * must exist.
 */
package app.mock.conference;

import app.messaging.ConferenceDbProvider;
import app.multimedia.MultimediaRequest;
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

public class MockJoinHandler extends NetSender implements MockProvider{

    //自己在其他端接听
    public static final String ACCEPT_BY_SELF_OTHER_CLIENT = "accept_by_self_other_client";

    //双人对端接听通话
    public static final String DOUBLE_ACCEPT_BY_PEER = "double_accept_by_peer";

    //多人对端接听通话
    public static final String MULTI_ACCEPT_BY_PEER = "multi_accept_by_peer";

    //正常状态
    public static final int STATE_NORMAL = 1;
    //接听通话异常
    public static final int STATE_ERROR_400 = 21;
    /**
     * As with the other state constants, the number is only a switch key: here 23 means code 465,
     * whereas in MockCreateHandler 23 means 475, so pass this class's own constants to setState.
     */
    public static final int STATE_ERROR_466 = 22;
    public static final int STATE_ERROR_465 = 23;
    public static final int STATE_ERROR_476 = 24;
    public static final int STATE_ERROR_506 = 25;
    public static final int STATE_ERROR_525 = 26;
    public static final int STATE_ERROR_500 = 27;
    public static final int STATE_ERROR_888 = 28;

    /**
     * Defaults to STATE_NORMAL, so without setState respondMock answers success and sends the
     * notify.
     */
    public int state = STATE_NORMAL;

    public final List<MockAction> actions = new ArrayList<>();

    public static volatile MockJoinHandler instance;

    /**
     * Double-checked locking on the class; the volatile instance field makes the built object
     * visible to other threads. The public constructor still allows extra instances with their own
     * state and member.
     */
    public static MockJoinHandler getInstance(){
        if (instance == null){
            synchronized (MockJoinHandler.class){
                if (instance == null){
                    instance = new MockJoinHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Registers one MockAction per action name with this object as handler; handle's switch must
     * have a case for each.
     */
    public MockJoinHandler() {
        MockAction action = new MockAction();
        action.setHandler(this);
        action.setAction(ACCEPT_BY_SELF_OTHER_CLIENT);
        actions.add(action);

        action = new MockAction();
        action.setAction(DOUBLE_ACCEPT_BY_PEER);
        action.setHandler(this);
        actions.add(action);

        action = new MockAction();
        action.setAction(MULTI_ACCEPT_BY_PEER);
        action.setHandler(this);
        actions.add(action);
    }

    @Override
    public void handle(MockAction action) {
        // An unmatched name leaves this empty and nothing is sent.
        String response = "";
        switch (action.getAction()){
            case ACCEPT_BY_SELF_OTHER_CLIENT:
                // false selects plat mac, describing the current member joining from a different
                // client.
                response = buildJoinNotify(false);
                break;
            case DOUBLE_ACCEPT_BY_PEER:
                response = buildDoubleAcceptNotify();
                break;
            case MULTI_ACCEPT_BY_PEER:
                // Relies on setMember having been called; a null member makes
                // buildMultiAcceptNotify throw.
                response = buildMultiAcceptNotify(member);
                break;
            default:
                break;
        }
        if (!response.isEmpty()){
            sendAsync(response);
        }
    }

    public void respondMock(MultimediaRequest command){
        String answer = null;
        // Only the listed states yield an answer; any other value, including MockCreateHandler's
        // 41, leaves it null and triggers the exception below.
        switch (this.state) {
            case STATE_NORMAL:
                answer = buildJoinAnswer(command);
                break;
            case STATE_ERROR_400:
            case STATE_ERROR_466:
            case STATE_ERROR_465:
            case STATE_ERROR_476:
            case STATE_ERROR_506:
            case STATE_ERROR_525:
            case STATE_ERROR_500:
            case STATE_ERROR_888:
                answer = buildJoinErrorAnswer(command);
                break;
        }

        if (answer == null){
            throw new RuntimeException("mock join answer xml is null");
        }
        sendAsync(answer);
        // Only a successful join is followed by the current member's join_notify, tagged android;
        // error answers stand alone.
        if (this.state == STATE_NORMAL){
            String notify = buildJoinNotify(true);
            sendAsync(notify);
        }
    }

    /**
     * Read only by the MULTI_ACCEPT_BY_PEER action; it persists between actions until replaced.
     */
    public ConferenceMember member;
    public void setMember(ConferenceMember member) {
        this.member = member;
    }

    /**
     * isAndroid changes only the plat header. The body and uid name the current member from
     * ConferenceDbProvider, while type, cid and id come from the current call; content-length is
     * the body's character count.
     */
    public final String buildJoinNotify(boolean isAndroid){
        Call call = CallHandler.getInstance().getCurrentCall();

        ConferenceMember self = ConferenceDbProvider.getInstance().getCurrentMember();

        //xml
        StringBuilder xmlBuilder = new StringBuilder();
        xmlBuilder.append("<join_notify>\r\n");
        xmlBuilder.append("    <member")
                .append(" imid=\""+self.imid+"\"")
                .append(" lid=\""+self.linkId+"\"")
                .append(" name=\""+self.nickname+"\" />\r\n");
        xmlBuilder.append("</join_notify>");

        String xml = xmlBuilder.toString();

        StringBuilder sb = new StringBuilder();
        sb.append("multimedia 1.0 N " + NetManager.allocateSeq() + "\r\n")//protocol
                .append("method:join_notify" + "\r\n")//method
                .append("uid:" + self.imid + "\r\n")
                .append("s_basemsgid:" + MockServerManager.nextSequence() + "\r\n")
                .append("type:" + call.getCallType().getValue() + "\r\n")
                .append("cid:" + call.getCallId() + "\r\n")
                .append("id:" + call.getConferenceIdValue() + "\r\n");

        if (isAndroid){
            sb.append("plat:" + "android" + "\r\n");
        }else{
            sb.append("plat:mac\r\n");
        }

        sb.append("keepalive:0\r\n")
                .append("content-type:text\r\n")
                .append("content-length:" + xml.length() + "\r\n").append("\r\n");

        sb.append(xml);

        return sb.toString();
    }

    /**
     * Reports the call's other member as having joined, with plat mac; throws when getOtherMember
     * returns null.
     */
    public final String buildDoubleAcceptNotify(){
        Call call = CallHandler.getInstance().getCurrentCall();

        ConferenceMember callee = call.getOtherMember();
        if (callee == null){
            throw new RuntimeException("callee is null");
        }
        //xml
        StringBuilder xmlBuilder = new StringBuilder();
        xmlBuilder.append("<join_notify>\r\n");
        xmlBuilder.append("    <member")
                .append(" imid=\""+callee.imid+"\"")
                .append(" lid=\""+callee.linkId+"\"")
                .append(" name=\""+callee.nickname+"\" />\r\n");
        xmlBuilder.append("</join_notify>");

        String xml = xmlBuilder.toString();

        StringBuilder sb = new StringBuilder();
        sb.append("multimedia 1.0 N " + NetManager.allocateSeq() + "\r\n")//protocol
                .append("method:join_notify" + "\r\n")//method
                .append("uid:" + callee.imid + "\r\n")
                .append("s_basemsgid:" + MockServerManager.nextSequence() + "\r\n")
                .append("type:" + call.getCallType().getValue() + "\r\n")
                .append("cid:" + call.getCallId() + "\r\n")
                .append("id:" + call.getConferenceIdValue() + "\r\n")
                .append("plat:mac\r\n")
                .append("keepalive:0\r\n")
                .append("content-type:text\r\n")
                .append("content-length:" + xml.length() + "\r\n").append("\r\n");

        sb.append(xml);

        return sb.toString();
    }

    /**
     * Same message as buildDoubleAcceptNotify but for a caller-chosen member, checked for null
     * before any text is built.
     */
    public final String buildMultiAcceptNotify(ConferenceMember callee){
        Call call = CallHandler.getInstance().getCurrentCall();

        if (callee == null){
            throw new RuntimeException("callee is null");
        }
        //xml
        StringBuilder xmlBuilder = new StringBuilder();
        xmlBuilder.append("<join_notify>\r\n");
        xmlBuilder.append("    <member")
                .append(" imid=\""+callee.imid+"\"")
                .append(" lid=\""+callee.linkId+"\"")
                .append(" name=\""+callee.nickname+"\" />\r\n");
        xmlBuilder.append("</join_notify>");

        String xml = xmlBuilder.toString();

        StringBuilder sb = new StringBuilder();
        sb.append("multimedia 1.0 N " + NetManager.allocateSeq() + "\r\n")//protocol
                .append("method:join_notify" + "\r\n")//method
                .append("uid:" + callee.imid + "\r\n")
                .append("s_basemsgid:" + MockServerManager.nextSequence() + "\r\n")
                .append("type:" + call.getCallType().getValue() + "\r\n")
                .append("cid:" + call.getCallId() + "\r\n")
                .append("id:" + call.getConferenceIdValue() + "\r\n")
                .append("plat:mac\r\n")
                .append("keepalive:0\r\n")
                .append("content-type:text\r\n")
                .append("content-length:" + xml.length() + "\r\n").append("\r\n");

        sb.append(xml);

        return sb.toString();
    }

    @Override
    public List<MockAction> fetchCode() {
        return actions;
    }

    /**
     * Accepts any int; only this class's STATE_ constants give respondMock an answer.
     */
    public void setState(int state){
        this.state = state;
    }

    /**
     * Echoes the request's sequence with code 200, the call's type and call id, and a fixed
     * relay_id; unlike the notifies it has no id header.
     */
    public final String buildJoinAnswer(MultimediaRequest command){
        Call call = CallHandler.getInstance().getCurrentCall();

        StringBuilder sb = new StringBuilder();
        sb.append("multimedia 1.0 A " + command.getSequence() + "\r\n")//protocol
                .append("method:join" + "\r\n")//method
                .append("code:200\r\n")
                .append("type:" + call.getCallType().getValue() + "\r\n")
                .append("cid:" + call.getCallId() + "\r\n")
                .append("relay_id:" + 123 + "\r\n")
                .append("keepalive:0\r\n");

        return sb.toString();
    }

    /**
     * Picks the code from the state field; a state with no branch, like STATE_NORMAL, produces no
     * code line. Only the type header follows.
     */
    public final String buildJoinErrorAnswer(MultimediaRequest command){
        Call call = CallHandler.getInstance().getCurrentCall();

        StringBuilder sb = new StringBuilder();
        sb.append("multimedia 1.0 A " + command.getSequence() + "\r\n")//protocol
                .append("method:join" + "\r\n");//method

        if (state == STATE_ERROR_400){
            sb.append("code:" + 400 + "\r\n");
        }else if (state == STATE_ERROR_466){
            sb.append("code:" + 466 + "\r\n");
        }else if (state == STATE_ERROR_465){
            sb.append("code:" + 465 + "\r\n");
        }else if (state == STATE_ERROR_476){
            sb.append("code:" + 476 + "\r\n");
        }else if (state == STATE_ERROR_506){
            sb.append("code:" + 506 + "\r\n");
        }else if (state == STATE_ERROR_525){
            sb.append("code:" + 525 + "\r\n");
        }else if (state == STATE_ERROR_500){
            sb.append("code:" + 500 + "\r\n");
        }else if (state == STATE_ERROR_888){
            sb.append("code:" + 888 + "\r\n");
        }

        sb.append("type:" + call.getCallType().getValue());

        return sb.toString();
    }

}
