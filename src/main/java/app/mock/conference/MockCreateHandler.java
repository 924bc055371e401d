/*
 * Builds canned protocol text in reply to a create command and sends it with the inherited
 * sendAsync. respondMock picks a builder from the state field, which setState sets beforehand: a
 * success answer followed by a create_pstn_notify, an error answer carrying a chosen code, or a
 * 467 answer with a member set. Each builder reads the current call from CallHandler, and some
 * read the current member from ConferenceDbProvider, so both must exist when a reply is built.
 */
package app.mock.conference;

import app.messaging.ConferenceDbProvider;
import app.multimedia.CreateCommand;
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

/**
 * mock create命令
 */
public class MockCreateHandler extends NetSender implements MockProvider{

    /**
     * Lazily created by getInstance with double-checked locking; volatile makes the fully built
     * object visible to other threads.
     */
    public static volatile MockCreateHandler instance;

    public static MockCreateHandler getInstance(){
        if (instance == null){
            synchronized (MockCreateHandler.class){
                if (instance == null){
                    instance = new MockCreateHandler();
                }
            }
        }
        return instance;
    }

    /**
     * The constructor is public, so separate instances can exist; state belongs to each instance,
     * so setState must target the same object that later receives respondMock.
     */
    public MockCreateHandler() {

    }
    //正常状态
    public static final int STATE_NORMAL = 1;
    //发起通话异常
    public static final int STATE_ERROR_400 = 21;
    /**
     * The numbers 21 to 27 act only as switch keys; the code written into the reply comes from the
     * matching branch in buildErrorResponse, e.g. state 27 gives code:888.
     */
    public static final int STATE_ERROR_466 = 22;
    public static final int STATE_ERROR_475 = 23;
    public static final int STATE_ERROR_506 = 24;
    public static final int STATE_ERROR_525 = 25;
    public static final int STATE_ERROR_500 = 26;
    public static final int STATE_ERROR_888 = 27;
    //set成员时的状态
    public static final int STATE_MEMBER_SET = 41;
    /**
     * Values 42 to 45 map to codes 471 to 474 in buildErrorResponse and share its error path in
     * respondMock.
     */
    public static final int STATE_ERROR_471 = 42;
    public static final int STATE_ERROR_472 = 43;
    public static final int STATE_ERROR_473 = 44;
    public static final int STATE_ERROR_474 = 45;


    /**
     * Starts at STATE_NORMAL, so a handler nobody configured answers with success plus the notify.
     */
    public int state = STATE_NORMAL;

    /**
     * Nothing in this class adds to the list, so fetchCode returns it empty unless outside code
     * fills it.
     */
    public final List<MockAction> actions = new ArrayList<>();

    public void respondMock(CreateCommand command){
        String answer = null;
        // Any state not listed below, such as 0 or 30, leaves answer null and ends in the
        // exception after the switch.
        switch (this.state) {
            case STATE_NORMAL:
                answer = buildCreateResponse(command);
                break;
            case STATE_ERROR_400:
            case STATE_ERROR_466:
            case STATE_ERROR_475:
            case STATE_ERROR_506:
            case STATE_ERROR_525:
            case STATE_ERROR_500:
            case STATE_ERROR_888:
                answer = buildErrorResponse(command);
                break;
            case STATE_MEMBER_SET:
                answer = buildMemberSetResponse(command);
                break;
            case STATE_ERROR_471:
            case STATE_ERROR_472:
            case STATE_ERROR_473:
            case STATE_ERROR_474:
                answer = buildErrorResponse(command);
                break;
        }

        if (answer == null){
            throw new RuntimeException("mock create answer xml is null");
        }
        // The answer is sent first; only in STATE_NORMAL does a create_pstn_notify follow, while
        // error and member-set states send just the answer.
        sendAsync(answer);
        if (this.state == STATE_NORMAL){
            String notify = buildInviterNotify(command);
            sendAsync(notify);
        }
    }
    /**
     * Echoes the command's sequence on the first line so the reply pairs with the request; the
     * other fields are fixed apart from type, taken from the current call, and uid, the current
     * member's imid. Throws NullPointerException if there is no current call or current member.
     */
    public final String buildCreateResponse(CreateCommand command){
        ConferenceMember self = ConferenceDbProvider.getInstance().getCurrentMember();

        Call call = CallHandler.getInstance().getCurrentCall();

        StringBuilder sb = new StringBuilder();
        sb.append("multimedia 1.0 A " + command.getSequence() + "\r\n")//protocol
                .append("method:create_pstn" + "\r\n")//method
                .append("cid:127622\r\n")
                .append("code:200\r\n")
                .append("from:+86 10 12345678\r\n")
                .append("from_type:0\r\n")
                .append("order_conf:0\r\n")
                .append("plat:android\r\n")
                .append("relay_id:72916\r\n")
                .append("to:+86 13000000000\r\n")
                .append("to_type:1\r\n")
                .append("type:" + call.getCallType().getValue() + "\r\n")
                .append("uid:" + self.imid + "\r\n");

        return sb.toString();
    }

    /**
     * Replies with code 467 and a member_set body listing the command's member with state 1; the
     * body is built first so content-length can be its character count, e.g. imid 123 gives 14 +
     * 11 + 11 + 10 + 5 + 13 = 64.
     */
    public final String buildMemberSetResponse(CreateCommand command){
        Call call = CallHandler.getInstance().getCurrentCall();

        StringBuilder xmlBuilder = new StringBuilder();
        xmlBuilder.append("<member_set>\r\n");
        xmlBuilder.append("    <member")
                .append(" imid=\""+command.member.imid+"\"")
                .append(" state=\"1\"")
                .append(" />\r\n");

        xmlBuilder.append("</member_set>");
        String xml = xmlBuilder.toString();

        StringBuilder sb = new StringBuilder();
        sb.append("multimedia 1.0 A " + command.getSequence() + "\r\n")//protocol
                .append("method:create" + "\r\n")//method
                .append("code:467" + "\r\n")
                .append("type:" + call.getCallType().getValue() + "\r\n")
                .append("id:" + call.getConferenceIdValue() + "\r\n")
                .append("content-type:text\r\n")
                .append("content-length:" + xml.length() + "\r\n")
                .append("\r\n");
        // The empty line appended just before separates the headers from this body.
        sb.append(xml);

        return sb.toString();
    }

    /**
     * Takes the wider MultimediaRequest type and reads the code from the state field, not from the
     * argument; a state with no branch, such as STATE_NORMAL or STATE_MEMBER_SET, produces no code
     * line at all.
     */
    public final String buildErrorResponse(MultimediaRequest command){
        Call call = CallHandler.getInstance().getCurrentCall();

        StringBuilder sb = new StringBuilder();
        sb.append("multimedia 1.0 A " + command.getSequence() + "\r\n")//protocol
                .append("method:create" + "\r\n");//method

        if (state == STATE_ERROR_400){
            sb.append("code:" + 400 + "\r\n");
        }else if (state == STATE_ERROR_466){
            sb.append("code:" + 466 + "\r\n");
        }else if (state == STATE_ERROR_475){
            sb.append("code:" + 475 + "\r\n");
        }else if (state == STATE_ERROR_506){
            sb.append("code:" + 506 + "\r\n");
        }else if (state == STATE_ERROR_525){
            sb.append("code:" + 525 + "\r\n");
        }else if (state == STATE_ERROR_500){
            sb.append("code:" + 500 + "\r\n");
        }else if (state == STATE_ERROR_471){
            sb.append("code:" + 471 + "\r\n");
        }else if (state == STATE_ERROR_472){
            sb.append("code:" + 472 + "\r\n");
        }else if (state == STATE_ERROR_473){
            sb.append("code:" + 473 + "\r\n");
        }else if (state == STATE_ERROR_474){
            sb.append("code:" + 474 + "\r\n");
        }else if (state == STATE_ERROR_888){
            sb.append("code:" + 888 + "\r\n");
        }

        sb.append("type:" + call.getCallType().getValue() + "\r\n")
                .append("id:" + call.getConferenceIdValue());

        return sb.toString();
    }

    /**
     * Builds the notify sent after a successful create: the current member appears as inviter and
     * command.member as the sole member with state 0, inside a conference body whose character
     * count becomes content-length.
     */
    public final String buildInviterNotify(CreateCommand command){
        StringBuilder xmlBuilder = new StringBuilder();
        //xml
        ConferenceMember inviter = ConferenceDbProvider.getInstance().getCurrentMember();
        Call call = CallHandler.getInstance().getCurrentCall();

        xmlBuilder.append("<conference>\r\n");
        xmlBuilder.append("    <inviter")
                .append(" imid=\""+inviter.imid+"\"")
                .append(" lid=\""+inviter.linkId+"\"")
                .append(" name=\""+inviter.nickname+"\" />\r\n");
        xmlBuilder.append("    <member_set>\r\n");

        ConferenceMember callee = command.member;
        xmlBuilder.append("        <member")
                .append(" imid=\""+callee.imid+"\"")
                .append(" lid=\""+callee.linkId+"\"")
                .append(" name=\""+callee.nickname+"\"")
                .append(" state=\"0\"")
                .append(" />\r\n");

        xmlBuilder.append("    </member_set>\r\n");
        xmlBuilder.append("</conference>");
        String xml = xmlBuilder.toString();

        StringBuilder sb = new StringBuilder();
        // Unlike the answers, this line's sequence comes from NetManager.allocateSeq rather than
        // the command, and s_basemsgid comes from MockServerManager.nextSequence.
        sb.append("multimedia 1.0 N "+NetManager.allocateSeq()+"\r\n")//protocol
                .append("method:create_pstn_notify\r\n")//method
                .append("uid:" + inviter.imid + "\r\n")
                .append("type:" + call.getCallType().getValue() + "\r\n")
                .append("id:" + call.getConferenceIdValue() + "\r\n")
                .append("cid:" + 127622 + "\r\n")
                .append("from:" + "+86 10 12345678" + "\r\n")
                .append("from_type:" + 0 + "\r\n")
                .append("to:" + "+86 13000000000" + "\r\n")
                .append("to_type:" + 1 + "\r\n")
                .append("ring:1\r\n")
                .append("plat:android\r\n")
                .append("s_basemsgid:" + MockServerManager.nextSequence() + "\r\n")
                .append("content-type:text\r\n")
                .append("content-length:" + xml.length() + "\r\n").append("\r\n");

        sb.append(xml);

        return sb.toString();
    }

    /**
     * Returns the list itself, not a copy.
     */
    @Override
    public List<MockAction> fetchCode() {
        return actions;
    }

    /**
     * Ignores the action it is given; replies from this handler are produced by respondMock.
     */
    @Override
    public void handle(MockAction action) {

    }

    /**
     * Takes any int without checking; a value outside the constants above makes the next
     * respondMock throw.
     */
    public void setState(int state){
        this.state = state;
    }
}
