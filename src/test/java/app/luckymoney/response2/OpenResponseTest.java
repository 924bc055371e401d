/*
 * Checks how OpenResponse reads a wallet server reply from its raw text, including a status held
 * as a JSON string and a claim list under detail. It also checks what the parser keeps when the
 * text is empty or partly malformed. The plain Application config runs the parsing without the
 * app's own application class.
 */
package app.luckymoney.response2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.baidu.hi.luckymoney.channel.LmChannelCode;
import com.baidu.hi.luckymoney.channel.model.LmMoneyStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Opening a red packet: the wallet server's reply, with its status held as JSON inside a string
 * and the claims listed under "detail".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OpenResponseTest {

    @Test
    public void openedPacketReadsStatusAmountAndClaims() {
        // The status value is itself a JSON string, so its code 200 and msg "ok" are read in a
        // second parse. money_status 3 should read as FINISHED, and the second claim has neither a
        // name nor best.
        OpenResponse reply = new OpenResponse("{\"status\":\"{\\\"code\\\":200,\\\"msg\\\":\\\"ok\\\"}\","
                + "\"money\":88,\"in_process\":true,\"sp_no\":\"sp1\",\"detail\":{\"money_status\":3,"
                + "\"exist_more_items\":true,\"open_items\":[{\"uid\":7,\"name\":\"li\",\"money\":50,"
                + "\"best\":true},{\"uid\":9,\"money\":38}]}}");
        assertEquals(LmChannelCode.RESULT_SUCCESS, reply.code);
        assertEquals("ok", reply.errorMsg);
        assertEquals(88, reply.getMoney());
        assertTrue(reply.isInProcess());
        assertEquals("sp1", reply.getSpNo());
        assertEquals(LmMoneyStatus.FINISHED, reply.getMoneyStatus());
        assertTrue(reply.isExistMoreItems());
        assertEquals(2, reply.getOpenItems().size());
        assertEquals(7, reply.getOpenItems().get(0).uid);
        assertTrue(reply.getOpenItems().get(0).best);
        assertEquals(38, reply.getOpenItems().get(1).money);
    }

    @Test
    public void badRepliesKeepWhatWasReadAndReportUnknownError() {
        // Empty text gives the unknown-error code and no money status.
        OpenResponse empty = new OpenResponse("");
        assertEquals(LmChannelCode.SERVER_UNKNOWN_ERROR, empty.code);
        assertNull(empty.getMoneyStatus());

        // Money "x" reads as 0, and code 12002 and money_status 99 map to the expired values. The
        // non-object 5 in open_items leaves only the first claim kept.
        OpenResponse broken = new OpenResponse("{\"status\":\"{\\\"code\\\":12002}\",\"money\":\"x\","
                + "\"detail\":{\"money_status\":99,\"open_items\":[{\"uid\":1},5,{\"uid\":2}]}}");
        assertEquals(LmChannelCode.RESULT_TRY_OPEN_EXPIRED, broken.code);
        assertEquals(0, broken.getMoney());
        assertEquals(LmMoneyStatus.EXPIRED, broken.getMoneyStatus());
        assertFalse(broken.isExistMoreItems());
        assertEquals(1, broken.getOpenItems().size());
    }
}
