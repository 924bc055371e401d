/*
 * Turns four named test actions into text packets for the like-lucky-money protocol and passes
 * each one to the inherited sendAsync. The constructor registers one MockAction per action string,
 * each pointing back at this object, and fetchCode exposes that list. When an action fires, handle
 * picks the matching builder and sends its result. The two message packets copy their ids from the
 * newest non-system message stored for the fixed chat, each plus one. The two notify packets take
 * their server id from a static counter that advances on every build. Every packet is a header
 * block, then a blank line, then the body.
 */
package app.luckymoney4;

import android.text.TextUtils;

import com.baidu.hi.entity.MessageChat;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.MockAction;
import com.baidu.hi.utils.MockProvider;
import com.baidu.hi.utils.NetSender;

import java.util.ArrayList;
import java.util.List;

import app.db.GroupMessageDbUtil;

/**
 * Mock actions that build like-lucky-money protocol packets and pass them to the sender.
 */
public class MockLuckyMoneyProvider extends NetSender implements MockProvider {
    public static final String TAG = "MockLikeLuckyMoney";

    /**
     * Fixed group chat the packets address: buildReceiveNotify writes it as chat_id, and both
     * message builders look up the latest stored message for it.
     */
    public static final long chatId = 1502679;
    /**
     * Written as the opener in the receive notify; the receive message puts the same number
     * literally in its from header.
     */
    public static final long senderUid = 2031596936;
    public static final String ACTION_SEND = "send_like_lucky_money";
    public static final String ACTION_RECEIVE = "receive_like_lucky_money";
    public static final String ACTION_RECEIVE_NOTIFY = "receive_like_lucky_money_notify";
    public static final String ACTION_FINISH_NOTIFY = "lucky_money_finish_notify";

    /**
     * Shared instance returned by getInstance, created when the class loads.
     */
    public static final MockLuckyMoneyProvider INSTANCE = new MockLuckyMoneyProvider();

    /**
     * Used as sender in the receive notify, and as both from and sender_uid in the send message.
     */
    public static final Long senderId = 162186097L;

    /**
     * Static and incremented after use by both notify builders, so they share one sequence: a
     * finish notify built first carries 2638894201824072474, and a receive notify built next
     * carries 2638894201824072475.
     */
    public static long baseMsgSeq = 2638894201824072474L;

    /**
     * Filled once by the constructor with the four actions; fetchCode returns this same list
     * object.
     */
    public final List<MockAction> actions = new ArrayList<>();

    public MockLuckyMoneyProvider() {
        // Each action gets this provider as its handler, so triggering any of them ends in handle
        // below.
        MockAction send = new MockAction();
        send.setHandler(this);
        send.setAction(ACTION_SEND);
        actions.add(send);

        MockAction receive = new MockAction();
        receive.setHandler(this);
        receive.setAction(ACTION_RECEIVE);
        actions.add(receive);

        MockAction receiveNotify = new MockAction();
        receiveNotify.setHandler(this);
        receiveNotify.setAction(ACTION_RECEIVE_NOTIFY);
        actions.add(receiveNotify);

        MockAction finishNotify = new MockAction();
        finishNotify.setHandler(this);
        finishNotify.setAction(ACTION_FINISH_NOTIFY);
        actions.add(finishNotify);
    }

    @Override
    public void handle(MockAction action) {
        // A null action is ignored without logging or sending.
        if (action == null) {
            return;
        }

        LogUtil.i(TAG, "doAction:: " + action.getAction());


        // Stays empty for an action string that matches no case, and the emptiness check below
        // then skips sending.
        String message = "";
        switch (action.getAction()) {
            case ACTION_SEND:
                message = buildSendLuckyMoney();
                break;
            case ACTION_RECEIVE:
                message = buildReceiveLuckyMoney();
                break;
            case ACTION_RECEIVE_NOTIFY:
                message = buildReceiveNotify();
                break;
            case ACTION_FINISH_NOTIFY:
                message = buildFinishNotify();
                break;
        }
        if (!TextUtils.isEmpty(message)) {
            sendAsync(message);
        }
    }

    public final String buildFinishNotify() {
        StringBuilder content = new StringBuilder();
        content.append("<luckymoney id=\"e4ea54875aa15aa80173a2ca615d8251\" total_count=\"3\" remain_count=\"0\" total_money=\"10000\" chat_type=\"2\" chat_id=\"1502679\" type=\"3\" />");
        content.append("\r\n");
        // content-length is taken after the trailing CRLF is appended to the body, so that
        // terminator is counted; the header then ends with an empty line before the body.
        String header = "luckymoney 1.0 N " + NetManager.allocateSeq() + "\r\ncontent-length:" + content.length()
                + "\r\ncontent-type:text\r\ns_basemsgid:" + baseMsgSeq++ + "\r\nmethod:finish_notify\r\n\r\n";
        return header + content;
    }

    public final String buildReceiveLuckyMoney() {
        // The ids below come from the newest non-system message stored for the chat with type 2.
        // Each id is that message's value plus one, so a stored basemsgid of 100 yields 101 in
        // both basemsgid and s_basemsgid.
        MessageChat header2 = GroupMessageDbUtil.getInstance().findLatestNonSystem(chatId, 2);
        StringBuilder text = new StringBuilder();
        text.append("<msg>");
        text.append("\r\n");
        text.append("<font n=\"\" s=\"10\" b=\"0\" i=\"0\" ul=\"0\" c=\"0\" cs=\"134\"/>");
        text.append("\r\n");
        text.append("<text c=\"\" cfn=\"7\" apns=\"[点赞红包]XXXX\">");
        text.append("</text>");
        text.append("\r\n");
        text.append("<luckymoney id=\"e4ea54875aa15aa80173a2ca615d8251\" message=\"为公司点赞\" type=\"3\" source=\"点赞红包\"" +
                "sender_uid=\"2031596936\" sender_header=\"16B6D3A3BA506DB8D41D453EAA4DD245.jpg\" sender_name=\"张三\"/>");
        text.append("\r\n");
        text.append("<text c=\"【点赞红包】请下载新版本查看\" cfn=\"999\" />");
        text.append("\r\n");
        text.append("<url ref=\"http://im.example/upgrade?t=luckymoney\" c=\"http://im.example/upgrade?t=luckymoney\" cfn=\"999\" t=\"2\" />");
        text.append("\r\n");
        text.append("</msg>");
        text.append("\r\n");

        // Unlike buildSendLuckyMoney, this header writes the sender number literally, and it
        // matches senderUid; the send variant uses senderId instead.
        String header = "msg 1.3 N " + NetManager.allocateSeq() + "\r\naddon:status=1\r\nbasemsgid:" + (header2.getBaseMessageId() + 1L)
                + "\r\nmsgid:1\r\ncontent-length:" + text.length()
                + "\r\ncontent-type:text\r\nfrom:2031596936\r\nfrom_sub:0\r\nwaitack:120\r\nmethod:msg_notify\r\nmsgid:50\r\nnextsubid:0\r\ns_basemsgid:"
                + (header2.getBaseMessageId() + 1L) + "\r\ns_msgid:" + (header2.getMessageId() + 1L) + "\r\ns_msgid2:" + (header2.getSMsgId2() + 1L)
                + "\r\nsubid:0\r\ntime:" + System.currentTimeMillis() + "\r\nto:1502679\r\ntype:2\r\n\r\n";
        return header + text;
    }

    public final String buildReceiveNotify() {
        StringBuilder content = new StringBuilder();
        // Builds the open notice: senderUid goes in opener and senderId in sender, and chat_id
        // comes from chatId.
        content.append("<luckymoney id=\"e4ea54875aa15aa80173a2ca615d8251\" opener=\"")
                .append(senderUid).append("\" ").append("opener_name=\"tester\" type=\"3\"\n")
                .append("    sender=\"").append(senderId).append("\" sender_name=\"张三\" chat_id=\"")
                .append(chatId).append("\" ").append("chat_type=\"2\" total_count=\"3\" remain_count=\"0\" />");
        content.append("\r\n");

        // Same header shape as buildFinishNotify but with method open_notify_new, and it also
        // consumes the next value of baseMsgSeq.
        String header = "luckymoney 1.0 N " + NetManager.allocateSeq() + "\r\ncontent-length:" + content.length()
                + "\r\ncontent-type:text\r\ns_basemsgid:" + baseMsgSeq++ + "\r\nmethod:open_notify_new\r\n\r\n";
        return header + content;
    }

    public final String buildSendLuckyMoney() {
        // Reads the same latest message as buildReceiveLuckyMoney, so two builds with no newly
        // stored message in between produce equal id fields.
        MessageChat header2 = GroupMessageDbUtil.getInstance().findLatestNonSystem(chatId, 2);
        StringBuilder text = new StringBuilder();
        text.append("<msg>");
        text.append("\r\n");
        text.append("<font n=\"\" s=\"10\" b=\"0\" i=\"0\" ul=\"0\" c=\"0\" cs=\"134\"/>");
        text.append("\r\n");
        text.append("<text c=\"\" cfn=\"7\" apns=\"[点赞红包]XXXX\">");
        text.append("</text>");
        text.append("\r\n");
        text.append("<luckymoney id=\"e4ea54875aa15aa80173a2ca615d8251\" message=\"为公司点赞\" type=\"3\" ")
                .append("source=\"点赞红包\"").append("sender_uid=\"").append(senderId).append("\" ")
                .append("sender_header=\"16B6D3A3BA506DB8D41D453EAA4DD245.jpg\" ")
                .append("sender_name=\"张三\"/>");
        text.append("\r\n");
        text.append("<text c=\"【点赞红包】请下载新版本查看\" cfn=\"999\" />");
        text.append("\r\n");
        text.append("<url ref=\"http://im.example/upgrade?t=luckymoney\" c=\"http://im.example/upgrade?t=luckymoney\" cfn=\"999\" t=\"2\" />");
        text.append("\r\n");
        text.append("</msg>");
        text.append("\r\n");

        // Header fields keep a fixed order, with basemsgid repeated as s_basemsgid. time is the
        // current wall clock in milliseconds, and NetManager.allocateSeq supplies the start-line
        // sequence number.
        String header = "msg 1.3 N " + NetManager.allocateSeq() + "\r\naddon:status=1\r\nbasemsgid:" + (header2.getBaseMessageId() + 1L)
                + "\r\nmsgid:1\r\ncontent-length:" + text.length() + "\r\ncontent-type:text\r\nfrom:" + senderId
                + "\r\nfrom_sub:0\r\nwaitack:120\r\nmethod:msg_notify\r\nmsgid:50\r\nnextsubid:0\r\ns_basemsgid:"
                + (header2.getBaseMessageId() + 1L) + "\r\ns_msgid:" + (header2.getMessageId() + 1L) + "\r\ns_msgid2:" + (header2.getSMsgId2() + 1L)
                + "\r\nsubid:0\r\ntime:" + System.currentTimeMillis() + "\r\nto:1502679\r\ntype:2\r\n\r\n";
        return header + text;
    }

    /**
     * Returns the shared INSTANCE rather than building a new provider.
     */
    public static MockLuckyMoneyProvider getInstance() {
        return INSTANCE;
    }

    @Override
    public List<MockAction> fetchCode() {
        return actions;
    }
}
