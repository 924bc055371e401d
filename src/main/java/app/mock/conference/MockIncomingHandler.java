/*
 * Pushes create_notify messages that present an incoming call: handle logs the action name, then
 * builds a two-person or multi-person invitation and sends it. Before an action fires, setUid must
 * name an inviter stored in ConferenceDbProvider, and for the multi-person case setConferenceId
 * must name the conference whose members are listed. buildIncomingNotify does the work for both
 * kinds, switching the body members and the type and id headers on one flag.
 */
package app.mock.conference;

import app.messaging.ConferenceDbProvider;
import app.messaging.VoipFacade;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.MockAction;
import com.baidu.hi.utils.MockProvider;
import com.baidu.hi.utils.MockServerManager;
import com.baidu.hi.utils.NetSender;
import com.baidu.hi.voice.entities.ConferenceMember;

import java.util.ArrayList;
import java.util.List;

public class MockIncomingHandler extends NetSender implements MockProvider{

    public static final String TAG = "MockIncoming";

    /**
     * Keys registered by the constructor and matched in handle; ADD_MEMBER_INCOMING_CALL maps to
     * buildAddMemberResponse.
     */
    public static final String DOUBLE_INCOMING_CALL = "double_incoming_call";
    public static final String MULTI_INCOMING_CALL = "multi_incoming_call";
    public static final String ADD_MEMBER_INCOMING_CALL = "add_member_incoming_call";

    public final List<MockAction> actions = new ArrayList<>();

    public static volatile MockIncomingHandler instance;

    public static MockIncomingHandler getInstance(){
        if (instance == null){
            synchronized (MockIncomingHandler.class){
                if (instance == null){
                    instance = new MockIncomingHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Registers the three named actions, each pointing back at this handler, in the order listed.
     */
    public MockIncomingHandler(){
        MockAction action = new MockAction();
        action.setHandler(this);
        action.setAction(DOUBLE_INCOMING_CALL);
        actions.add(action);

        action = new MockAction();
        action.setHandler(this);
        action.setAction(MULTI_INCOMING_CALL);
        actions.add(action);

        action = new MockAction();
        action.setHandler(this);
        action.setAction(ADD_MEMBER_INCOMING_CALL);
        actions.add(action);
    }

    @Override
    public void handle(MockAction action) {
        VoipFacade.logCallDebug(TAG, "action: " + action.getAction());
        // An empty response means an unmatched name, and then nothing is sent.
        String response = "";
        switch (action.getAction()){
            case DOUBLE_INCOMING_CALL:
                response = buildDoubleIncomingNotify();
                break;
            case MULTI_INCOMING_CALL:
                response = buildMultiIncomingNotify();
                break;
            case ADD_MEMBER_INCOMING_CALL:
                response = buildAddMemberResponse();
                break;
            default:
                break;
        }
        if (!response.isEmpty()){
            sendAsync(response);
        }
    }

    /**
     * Read by buildIncomingNotify to find the inviter; it must be set before an incoming action
     * fires.
     */
    public long uid;
    public void setUid(long inviterUid){
        this.uid = inviterUid;
    }

    /**
     * Used only for the multi-person notify, both to fetch the listed members and as the id
     * header.
     */
    public long conferenceId;
    public void setConferenceId(long conferenceId){
        this.conferenceId = conferenceId;
    }

    public final String buildDoubleIncomingNotify(){
        return buildIncomingNotify(true);
    }

    public final String buildMultiIncomingNotify(){
        return buildIncomingNotify(false);
    }

    /**
     * Returns a single space, which is not empty, so handle passes it to sendAsync.
     */
    public final String buildAddMemberResponse(){
        return " ";
    }

    /**
     * Throws when no member is stored for uid. With isDouble the member set holds just the current
     * member, type is 1 and id is that member's imid; otherwise every member stored for
     * conferenceId is listed, type is 0 and id is conferenceId, and an empty store yields an empty
     * member_set.
     */
    public final String buildIncomingNotify(boolean isDouble){
        ConferenceMember inviter = ConferenceDbProvider.getInstance().getMember(uid);
        if (inviter == null){
            throw new RuntimeException("get conference member error by uid: " + uid);
        }
        ConferenceMember self = ConferenceDbProvider.getInstance().getCurrentMember();
        //xml
        StringBuilder xmlBuilder = new StringBuilder();
        xmlBuilder.append("<conference>\r\n");
        xmlBuilder.append("    <inviter")
                .append(" imid=\""+inviter.imid+"\"")
                .append(" lid=\""+inviter.linkId+"\"")
                .append(" name=\""+inviter.nickname+"\" />\r\n");
        xmlBuilder.append("    <member_set>\r\n");

        if (isDouble){
            ConferenceMember callee = self;
            xmlBuilder.append("        <member")
                    .append(" imid=\""+callee.imid+"\"")
                    .append(" lid=\""+callee.linkId+"\"")
                    .append(" name=\""+callee.nickname+"\"")
                    .append(" state=\"0\"")
                    .append(" />\r\n");
        }else{
            Iterable<ConferenceMember> members = ConferenceDbProvider.getInstance().getMembers(conferenceId);
            for (ConferenceMember m : members){
                xmlBuilder.append("        <member")
                        .append(" imid=\""+m.imid+"\"")
                        .append(" lid=\""+m.linkId+"\"")
                        .append(" name=\""+m.nickname+"\"")
                        .append(" state=\"0\"")
                        .append(" />\r\n");
            }
        }

        xmlBuilder.append("    </member_set>\r\n");
        xmlBuilder.append("</conference>");
        String xml = xmlBuilder.toString();

        // No request is being answered here, so the sequence comes from NetManager.allocateSeq;
        // cid is a fixed literal and content-length is the XML's character count.
        StringBuilder sb = new StringBuilder();
        sb.append("multimedia 1.0 N "+NetManager.allocateSeq()+"\r\n")//protocol
                .append("method:create_notify\r\n")//method
                .append("uid:" + inviter.imid + "\r\n")
                .append("s_basemsgid:" + MockServerManager.nextSequence() + "\r\n");
        if (isDouble){
            sb.append("type:" + 1 + "\r\n");
            sb.append("id:" + self.imid + "\r\n");
        }else{
            sb.append("type:" + 0 + "\r\n");
            sb.append("id:" + conferenceId + "\r\n");
        }
        sb.append("cid:" + 12345 + "\r\n")
            .append("ring:1\r\n")
            .append("plat:mac\r\n")
            .append("content-type:text\r\n")
            .append("content-length:" + xml.length() + "\r\n").append("\r\n");

        sb.append(xml);

        return sb.toString();
    }

    @Override
    public List<MockAction> fetchCode() {
        return actions;
    }
}
