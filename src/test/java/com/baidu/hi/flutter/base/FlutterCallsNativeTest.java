/*
 * Sends pigeon messages to native code as a Flutter page would and checks the replies. Every test
 * builds a Pigeon.ConnectionInfo whose host names the message type, token the event and region its
 * argument, encodes it as a one-element list with PigeonHostSetup's codec and dispatches it on the
 * Api2Host.toHostMessage channel of an engine. That engine is either one attached to
 * Flutter2HostApi under "page" or the meeting engine. The reply callback decodes the answer into
 * an AtomicReference, which Await.waitFor reads until it is set. Some tests first set shared
 * state, such as the signed-in user or DNS endpoints, that the handler reads.
 */
package com.baidu.hi.flutter.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.Await;
import com.baidu.hi.SignedIn;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.entity.ServerAddress;
import com.baidu.hi.entity.User;
import com.baidu.speech.spil.sdk.comm.SpilVoiceModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicReference;

import app.dns.DnsEndpointManager;
import flutter.meeting2.FlutterMeetingEngineManager;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * A Flutter page calls native code: the message its pigeon API sends on the host channel of an
 * engine the app attached reaches the event's handler, and the handler's answer is the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterCallsNativeTest {

    @Test
    public void pageEventIsAnsweredByItsHandler() throws Exception {
        // A new engine attached under "page"; its host channel carries the call.
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        Flutter2HostApi.getInstance().attachEngine("page", engine);

        Pigeon.ConnectionInfo call = new Pigeon.ConnectionInfo();
        // host selects the normal message type; token names the event to handle.
        call.setHost("flutter_msg_type_normal");
        call.setToken("event_get_server_url");
        call.setRegion("{\"domain\":\"https://im.example.com\",\"path\":\"/api/v1\","
                + "\"configKey\":\"no_such_config\",\"needGetServerUrl\":false}");
        // Filled by the reply callback; stays null until an answer arrives.
        AtomicReference<Object> reply = new AtomicReference<>();
        // The call is wrapped in a one-element list before encoding, and the dispatch must report
        // true.
        assertTrue(engine.getDartExecutor().dispatchMessageFromDart("dev.flutter.pigeon.Api2Host.toHostMessage",
                PigeonHostSetup.getMessageCodec().encodeMessage(new ArrayList<>(Collections.singletonList(call))),
                answer -> reply.set(PigeonHostSetup.getMessageCodec().decodeMessage(answer))));

        // reply::get gives null until the callback has run.
        List<?> answer = (List<?>) Await.waitFor(reply::get);
        assertNotNull("the page gets an answer", answer);
        // The reply is a one-element list holding the joined URL.
        assertEquals(Collections.singletonList("https://im.example.com/api/v1"), answer);
    }

    @Test
    public void meetingPageEventIsAnsweredByTheMeetingApi() throws Exception {
        // Sets up the meeting engine; the call then goes over that engine rather than one attached
        // under "page".
        FlutterMeetingEngineManager.getInstance().initMeetingEngine();
        FlutterEngine engine = FlutterMeetingEngineManager.getInstance().flutterEngine;

        Pigeon.ConnectionInfo call = new Pigeon.ConnectionInfo();
        // Custom message type, sent without a region.
        call.setHost("flutter_msg_type_custom");
        call.setToken("event_feedback_record_file_path");
        AtomicReference<Object> reply = new AtomicReference<>();
        assertTrue(engine.getDartExecutor().dispatchMessageFromDart("dev.flutter.pigeon.Api2Host.toHostMessage",
                PigeonHostSetup.getMessageCodec().encodeMessage(new ArrayList<>(Collections.singletonList(call))),
                answer -> reply.set(PigeonHostSetup.getMessageCodec().decodeMessage(answer))));

        List<?> answer = (List<?>) Await.waitFor(reply::get);
        assertNotNull("the page gets an answer", answer);
        // The only element of the answer must be SpilVoiceModule.sdkRecordPathF.
        assertEquals(Collections.singletonList(SpilVoiceModule.sdkRecordPathF), answer);
    }

    @Test
    public void ownUserInfoIsAnsweredWhenTheLandlineHasNoValue() throws Exception {
        // Signed in as 7401, the same id asked for in the region below.
        User me = SignedIn.as(7401L, "me");
        EmployeeEntity employee = new EmployeeEntity();
        // One attribute named for the landline, with tp 2 and an empty values array.
        employee.setAttr("[{\"name\":\"座机\",\"tp\":2,\"values\":[]}]");
        me.setEmployeeInfo(employee);
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        Flutter2HostApi.getInstance().attachEngine("page", engine);

        Pigeon.ConnectionInfo call = new Pigeon.ConnectionInfo();
        call.setHost("flutter_msg_type_normal");
        call.setToken("event_get_user_infos");
        // The region is a JSON array of user ids given as strings.
        call.setRegion("[\"7401\"]");
        AtomicReference<Object> reply = new AtomicReference<>();
        assertTrue(engine.getDartExecutor().dispatchMessageFromDart("dev.flutter.pigeon.Api2Host.toHostMessage",
                PigeonHostSetup.getMessageCodec().encodeMessage(new ArrayList<>(Collections.singletonList(call))),
                answer -> reply.set(PigeonHostSetup.getMessageCodec().decodeMessage(answer))));

        List<?> answer = (List<?>) Await.waitFor(reply::get);
        assertNotNull("the page gets an answer", answer);
        // A one-element answer is the user list; anything else fails, and the message shows the
        // answer's text.
        assertEquals("the answer is the user list, not an error: " + answer, 1, answer.size());
        List<?> users = (List<?>) answer.get(0);
        assertEquals(1, users.size());
        // An empty values array must read as no landline rather than an error.
        assertEquals(Boolean.FALSE, ((Pigeon.User) users.get(0)).getHasLandline());
    }

    @Test
    public void ownUserInfoOfAnEnabledAccountIsNotAnonymous() throws Exception {
        User me = SignedIn.as(7402L, "me");
        // enabled is set on the user returned by SignedIn.as, before the engine is attached.
        me.enabled = true;
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        Flutter2HostApi.getInstance().attachEngine("page", engine);

        Pigeon.ConnectionInfo call = new Pigeon.ConnectionInfo();
        call.setHost("flutter_msg_type_normal");
        call.setToken("event_get_user_infos");
        call.setRegion("[\"7402\"]");
        AtomicReference<Object> reply = new AtomicReference<>();
        assertTrue(engine.getDartExecutor().dispatchMessageFromDart("dev.flutter.pigeon.Api2Host.toHostMessage",
                PigeonHostSetup.getMessageCodec().encodeMessage(new ArrayList<>(Collections.singletonList(call))),
                answer -> reply.set(PigeonHostSetup.getMessageCodec().decodeMessage(answer))));

        List<?> answer = (List<?>) Await.waitFor(reply::get);
        assertNotNull("the page gets an answer", answer);
        List<?> users = (List<?>) answer.get(0);
        // For an enabled account isAnonymous must be FALSE.
        assertEquals(Boolean.FALSE, ((Pigeon.User) users.get(0)).getIsAnonymous());
    }

    @Test
    public void voiceHostsAreTheVoiceEndpointNotTheVoipOne() throws Exception {
        // The voice and VoIP v3 sets each hold one distinct address, so the answer shows which set
        // was read.
        DnsEndpointManager.getInstance().voiceEndpoints =
                new CopyOnWriteArraySet<>(Collections.singletonList(new ServerAddress("10.0.0.3", 8003, 0)));
        DnsEndpointManager.getInstance().voipV3Endpoints =
                new CopyOnWriteArraySet<>(Collections.singletonList(new ServerAddress("10.0.0.8", 8008, 0)));
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication());
        Flutter2HostApi.getInstance().attachEngine("page", engine);

        Pigeon.ConnectionInfo call = new Pigeon.ConnectionInfo();
        call.setHost("flutter_msg_type_normal");
        call.setToken("fetch_dns_service_hosts");
        // For bizType 3 the hosts must come from voiceEndpoints.
        call.setRegion("{\"bizType\":3}");
        AtomicReference<Object> reply = new AtomicReference<>();
        assertTrue(engine.getDartExecutor().dispatchMessageFromDart("dev.flutter.pigeon.Api2Host.toHostMessage",
                PigeonHostSetup.getMessageCodec().encodeMessage(new ArrayList<>(Collections.singletonList(call))),
                answer -> reply.set(PigeonHostSetup.getMessageCodec().decodeMessage(answer))));

        List<?> answer = (List<?>) Await.waitFor(reply::get);
        assertNotNull("the page gets an answer", answer);
        assertEquals("[\"10.0.0.3\"]", JSON.parseObject((String) answer.get(0)).getJSONArray("hosts").toJSONString());
    }
}
