/*
 * Builds a canned add_member answer from a request and sends it through the inherited sendAsync,
 * in place of the server's reply. Callers fetch the one lazily built handler from getInstance and
 * then call respondMock once per request, and the handler adds no fields beyond that shared
 * instance.
 */
package app.mock.conference;

import app.multimedia.AddMemberRequest;
import com.baidu.hi.utils.NetSender;

/**
 * Mocks the answer to an add_member request.
 */
public class MockAddMemberHandler extends NetSender {

    /**
     * Volatile, so a thread that sees a non-null value in the unlocked check also sees a fully
     * built handler.
     */
    public static volatile MockAddMemberHandler instance;

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check inside it stops two racing threads from each building a handler.
     */
    public static MockAddMemberHandler getInstance(){
        if (instance == null){
            synchronized (MockAddMemberHandler.class){
                if (instance == null){
                    instance = new MockAddMemberHandler();
                }
            }
        }
        return instance;
    }

    /**
     * The answer echoes the request's fields with code 200.
     */
    public void respondMock(AddMemberRequest request){
        StringBuilder sb = new StringBuilder();
        // The first line carries the request's sequence number, and every line ends in CRLF;
        // keepalive is always written as 0.
        sb.append("multimedia 1.0 A " + request.getSequence() + "\r\n")//protocol
                .append("method:" + AddMemberRequest.getCommandName() + "\r\n")//method
                .append("code:200\r\n")
                .append("type:" + request.type + "\r\n")
                .append("id:" + request.id + "\r\n")
                .append("cid:" + request.cid + "\r\n")
                .append("keepalive:0\r\n");
        sendAsync(sb.toString());
    }
}
