/*
 * Checks BaseResponse2.parse2 on raw frames, SendMsgResponse read on top of the parsed result, and
 * the static helpers that turn header text into numbers and flags with fallbacks.
 */
package app.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The IM protocol's reply framing that receiving and sending messages rest on: the first line,
 * the headers, the body after CRLF CRLF, and the send reply read from them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseResponse2Test {

    private static byte[] raw(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void sendReplyIsReadFromHeadersAndBody() {
        String body = "<msg><text c=\"hi\"/></msg>";
        // "method: msg_ack" is expected trimmed to msg_ack, and "error_msg:a:b" split only at its
        // first colon. Everything after the blank line is kept as the body bytes.
        BaseResponse2 base = BaseResponse2.parse2(raw("msg 1.0 A 7\r\nmethod: msg_ack\r\ncode:200\r\n"
                + "content-type:text\r\ns_basemsgid:123\r\nunread_count:4\r\ndyn_card_flag:1\r\n"
                + "error_msg:a:b\r\n\r\n" + body));
        assertEquals("msg", base.superCommand);
        assertEquals("A", base.type);
        assertEquals(Integer.valueOf(7), base.seq);
        assertEquals("msg_ack", base.command);
        assertEquals(200, base.code);
        assertEquals(body, new String(base.getBody(), StandardCharsets.UTF_8));

        // s_basemsgid, unread_count and dyn_card_flag feed the unread info; with no knowledge-link
        // header, the flag reads -1.
        SendMsgResponse reply = new SendMsgResponse(base);
        assertEquals(123, reply.getUnreadInfo().baseMsgId);
        assertEquals(4, reply.getUnreadInfo().getUnreadCount());
        assertTrue(reply.getUnreadInfo().dynCardFlag);
        assertEquals("a:b", reply.errorMsg);
        assertEquals(-1, reply.knowledgeLinkFlag);
        assertEquals(body, reply.getXmlText());
    }

    @Test
    public void malformedFramesAreRejectedOrKeptHeaderOnly() {
        // A first line with no type field rejects the whole frame.
        assertNull(BaseResponse2.parse2(raw("msg 1.0 7\r\ncode:200\r\n\r\n")));

        // Seq "x" reads as 0 and the colon-less line is skipped. With no blank line there is no
        // body or XML, while code still reads 404 from the last, unterminated line.
        BaseResponse2 noBody = BaseResponse2.parse2(raw("msg 1.0 A x\r\nnot a header\r\ncode:404"));
        assertEquals(Integer.valueOf(0), noBody.seq);
        assertEquals(404, noBody.code);
        assertNull(noBody.getBody());
        assertNull(noBody.getXml());
        assertTrue(noBody.responseHead.isEmpty());
    }

    @Test
    public void headerValuesFallBackOnBadText() {
        assertEquals(42, BaseResponse2.parseInt(" 42 ", -1));
        // 3000000000 overflows int, so parseInt returns the fallback while parseLong reads the
        // value.
        assertEquals(-1, BaseResponse2.parseInt("3000000000", -1));
        assertEquals(3000000000L, BaseResponse2.parseLong("3000000000", 0));
        // Unrecognised text gives false rather than the fallback; only empty text uses the
        // fallback.
        assertFalse(BaseResponse2.parseBooleanOr("yes", true));
        assertTrue(BaseResponse2.parseBooleanOr("", true));
        // isCanceled needs cancel_type as well as is_cancel.
        assertTrue(BaseResponse2.isCanceled("cancel_type:1;is_cancel:1"));
        assertFalse(BaseResponse2.isCanceled("is_cancel:1"));
    }
}
