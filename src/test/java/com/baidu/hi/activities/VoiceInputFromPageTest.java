/*
 * Checks the round trip of voice input between a Flutter page and the voice board. The recogniser
 * is primed to hear a fixed phrase. An engine is attached under the key "page", and a messenger
 * that decodes and records every FlutterMessage sent to that page is registered under the same
 * key. The test then feeds an open_voice_input call in on the Api2Host channel, as if it came from
 * Dart. It opens the board that call starts, presses and releases the microphone, and expects the
 * recognised text to come back to the page under the same title as the board closes.
 */
package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.flutter.base.Flutter2HostApi;
import com.baidu.hi.flutter.base.FlutterBaseActivity;
import com.baidu.hi.flutter.base.HostToFlutterRouter;
import com.baidu.hi.flutter.base.Pigeon;
import com.baidu.hi.flutter.base.PigeonHostSetup;
import com.baidu.speech.asr.EventManagerAsr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;

/**
 * Voice input for a Flutter page: the page's open_voice_input call opens the voice board; held and
 * released, the microphone's recognised text goes back to the page under the same title and the
 * board closes.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceInputFromPageTest {

    @After
    public void hearNothing() {
        // Clears the primed phrase, so a later test does not hear it.
        EventManagerAsr.hear(null);
    }

    @Test
    public void recognisedTextGoesBackToThePage() throws Exception {
        SignedIn.as(1001L, "talker");
        // The microphone is only used when RECORD_AUDIO has been granted.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // From here on, the recogniser returns this phrase as its recognised text.
        EventManagerAsr.hear("打开日历");
        FlutterBaseActivity page = Robolectric.buildActivity(FlutterBaseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FlutterBaseActivity.class).putExtra("router", "/search"))
                .setup().get();
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        // The engine and the messenger below share the key "page"; host replies reach the page
        // through the messenger registered under that key.
        Flutter2HostApi.getInstance().attachEngine("page", engine);
        List<Pigeon.FlutterMessage> toPage = new CopyOnWriteArrayList<>();
        HostToFlutterRouter.getInstance().engineApis.put("page", new Pigeon.Api2Flutter(new BinaryMessenger() {
            @Override
            public void send(String channel, ByteBuffer message) {
                // Forwards to the three-argument form, so both paths record messages the same way.
                send(channel, message, null);
            }

            @Override
            public void send(String channel, ByteBuffer message, BinaryReply callback) {
                // The buffer is rewound so the codec decodes it from its first byte.
                message.rewind();
                Object args = Pigeon.Api2Flutter.getCodec().decodeMessage(message);
                // Pigeon sends arguments as a list; only FlutterMessage entries are kept.
                for (Object arg : (List<?>) args) {
                    if (arg instanceof Pigeon.FlutterMessage) {
                        toPage.add((Pigeon.FlutterMessage) arg);
                    }
                }
            }

            // Nothing is sent to the host through this messenger, so no handler is stored.
            @Override
            public void setMessageHandler(String channel, BinaryMessageHandler handler) {
            }
        }));

        // Host carries the message type, token names the call, and region carries its empty JSON
        // arguments.
        Pigeon.ConnectionInfo call = new Pigeon.ConnectionInfo();
        call.setHost("flutter_msg_type_normal");
        call.setToken("open_voice_input");
        call.setRegion("{}");
        // The call is encoded with the host codec as a one-element argument list, and its reply is
        // ignored.
        assertTrue(engine.getDartExecutor().dispatchMessageFromDart("dev.flutter.pigeon.Api2Host.toHostMessage",
                PigeonHostSetup.getMessageCodec().encodeMessage(new ArrayList<>(Collections.singletonList(call))), answer -> { }));
        // Polls until the Flutter page has started the voice board.
        Intent opened = waitFor(() -> Shadows.shadowOf(page).getNextStartedActivity());
        assertNotNull("the call opens the voice board", opened);
        assertEquals(VoiceInputActivity.class.getName(), opened.getComponent().getClassName());
        VoiceInputActivity board = Robolectric.buildActivity(VoiceInputActivity.class, opened).setup().get();

        View mic = board.findViewById(R.id.voice_input_image);
        long now = SystemClock.uptimeMillis();
        // Press and release share one down time, so the release comes 1500 ms into the same
        // gesture; the looper is idled between them so the board can begin listening.
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now + 1500, MotionEvent.ACTION_UP, 1, 1, 0));

        // Returns the first message recorded for the page, or null so that the wait keeps polling.
        Pigeon.FlutterMessage result = waitFor(() -> toPage.isEmpty() ? null : toPage.get(0));
        assertNotNull("the page is told the result", result);
        assertEquals("open_voice_input", result.getTitle());
        // The body is JSON, and its result field must carry exactly the primed phrase.
        assertEquals("打开日历", JSON.parseObject(result.getBody()).getString("result"));
        assertTrue("the board closes", board.isFinishing());
    }
}
