/*
 * Answers a get_member request with a fixed reply: the request's sequence, type and id are echoed,
 * uid is the logged-in user from AccountManager2, and the body always lists one fixed member.
 * respondMock builds the text and sends it asynchronously; handle ignores actions and this class
 * never fills the action list.
 */
package app.mock.conference;

import account2.AccountManager2;
import app.multimedia.GetMemberRequest;
import com.baidu.hi.utils.MockAction;
import com.baidu.hi.utils.MockProvider;
import com.baidu.hi.utils.NetSender;

import java.util.ArrayList;
import java.util.List;

public class MockGetMemberHandler extends NetSender implements MockProvider{

    public static volatile MockGetMemberHandler instance;

    public static MockGetMemberHandler getInstance(){
        if (instance == null){
            synchronized (MockJoinHandler.class){
                if (instance == null){
                    instance = new MockGetMemberHandler();
                }
            }
        }
        return instance;
    }

    public MockGetMemberHandler() {

    }

    public final List<MockAction> actions = new ArrayList<>();

    @Override
    public void handle(MockAction action) {

    }

    @Override
    public List<MockAction> fetchCode() {
        return actions;
    }

    public final String buildGetMemberResponse(GetMemberRequest request){
        StringBuilder sb = new StringBuilder();
        // content-length is a literal 69, which equals the character count of the three body lines
        // below (14 + 42 + 13); changing the body means changing that number too.
        sb.append("multimedia 1.0 A " + request.getSequence() + "\r\n")//protocol
                .append("method:get_member\r\n")//method
                .append("uid:"+AccountManager2.getInstance().getUserIdValue() + "\r\n")
                .append("cid:"+0 + "\r\n")
                .append("code:200\r\n")
                .append("type:" + request.type + "\r\n")
                .append("id:" + request.id + "\r\n")
                .append("status:0\r\n")
                .append("timestamp:" + 123456789 + "\r\n")
                .append("plat:android\r\n")
                .append("content-type:text\r\n")
                .append("content-length:" + 69 + "\r\n").append("\r\n");

        sb.append("<member_set>\r\n");
        sb.append("<member imid=\"123\" lid=\"MM\" name=\"MM\" />\r\n");
        sb.append("</member_set>");

        return sb.toString();
    }

    /**
     * Sends only the answer; no notify follows.
     */
    public void respondMock(GetMemberRequest request){
        String answer = buildGetMemberResponse(request);
        sendAsync(answer);
    }
}
