/*
 * Preloads the HTTP dispatcher's cache with a JSON answer for the bind status URL, so the query is
 * served that answer. The logic is handed a main-looper handler, and the test keeps a copy of the
 * message it handles. It waits until that message arrives, checks its what code, and reads the map
 * stored under RESPONSE_KEY. That map must hold the id and name of the first entry in the answer's
 * result array.
 */
package com.baidu.hi.logic;

import static com.baidu.hi.Await.waitForAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import app.bos.http.HttpDispatcher;
import app.dns.ServerUrls;

/**
 * The security screen's bind status query: an answer with code 1 hands the bound device's details
 * (read from the same answer) to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceBindStatusTest {

    @Test
    public void aBoundDeviceAnswerHandsItsDetailsToTheScreen() throws Exception {
        String answer = "{\"code\":1,\"result\":[{\"device_id\":\"d-7\",\"device_name\":\"Pad\",\"uid\":\"1001\","
                + "\"uuap\":\"me\",\"due_time\":\"1700000000\",\"bind_md5\":\"ab\",\"bind_status\":\"1\"}]}";
        HttpDispatcher.getInstance().cacheResponse(ServerUrls.getInstance().eappBindStatusUrl, 200, "OK",
                "application/json", answer, null);
        AtomicReference<Message> got = new AtomicReference<>();
        SecurityAndPrivacyLogic.getInstance().queryBindStatus(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles the original after
                // handleMessage returns, which would clear its what and data before the test reads
                // them.
                got.set(Message.obtain(msg));
            }
        });
        Message msg = waitForAdvancing(got::get);
        assertNotNull("the screen hears the status", msg);
        assertEquals(SecurityAndPrivacyLogic.MSG_BIND_STATUS, msg.what);
        Map<?, ?> device = (Map<?, ?>) msg.getData().getSerializable(SecurityAndPrivacyLogic.RESPONSE_KEY);
        assertEquals("d-7", device.get("device_id"));
        assertEquals("Pad", device.get("device_name"));
    }
}
