package app.command;

import com.baidu.hi.entity.ChatInformation;

import app.response.VerifyResponse;

/**
 * 消息发送请求命令
 *
 */
public class TmsgRequest extends MessageRequestCommand {

    /**
     * This is the same as the two-argument form plus four verification headers, so verifyResponse
     * must be non-null.
     */
    public TmsgRequest(String userId, ChatInformation chatInformation, VerifyResponse verifyResponse) {
        super("tmsg_request", "1.5");
        this.chatInformation = chatInformation;
        this.userId = userId;
        setCommandHead();
        addHeader("v_url", verifyResponse.verifyUrl);
        addHeader("v_time", verifyResponse.verifyTime);
        addHeader("v_period", verifyResponse.verifyPeriod);
        addHeader("v_code", verifyResponse.verifyCode);
    }

    public TmsgRequest(String userId, ChatInformation chatInformation) {
        super("tmsg_request", "1.5");
        this.chatInformation = chatInformation;
        this.userId = userId;
        setCommandHead();
    }

    public static String getTmsgKey() {
        // Built with a literal ":" rather than SEPARATOR.
        return MsgCommandBase.getCommandKey() + ":tmsg_request";
    }
}
