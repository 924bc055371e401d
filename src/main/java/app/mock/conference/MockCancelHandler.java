/*
 * Builds a canned cancel answer from a request and sends it through the inherited sendAsync, in
 * place of the server's reply. getInstance hands out one lazily built handler, and respondMock
 * copies the request's type, call id, cid and reason into the answer text.
 */
package app.mock.conference;

import app.multimedia.CancelRequest;
import com.baidu.hi.utils.NetSender;

/**
 * Mocks the answer to a cancel request.
 */
public class MockCancelHandler extends NetSender {

    public static volatile MockCancelHandler instance;

    public static MockCancelHandler getInstance(){
        // Same double-checked locking as the add-member mock: the lock is taken only while
        // instance is still null, then checked again inside.
        if (instance == null){
            synchronized (MockCancelHandler.class){
                if (instance == null){
                    instance = new MockCancelHandler();
                }
            }
        }
        return instance;
    }

    /**
     * The answer echoes the request's fields with code 200.
     */
    public void respondMock(CancelRequest request){
        StringBuilder sb = new StringBuilder();
        // callId goes out under the key id and requestType under type; reason is concatenated as
        // is, so a null reason is written as the text null.
        sb.append("multimedia 1.0 A " + request.getSequence() + "\r\n")//protocol
                .append("method:" + CancelRequest.getAction() + "\r\n")//method
                .append("code:200\r\n")
                .append("type:" + request.requestType + "\r\n")
                .append("id:" + request.callId + "\r\n")
                .append("cid:" + request.cid + "\r\n")
                .append("reason:" + request.reason + "\r\n")
                .append("keepalive:0\r\n");
        sendAsync(sb.toString());
    }
}
