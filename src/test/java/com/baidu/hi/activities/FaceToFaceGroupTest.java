/*
 * Checks that one tap on the create screen's get-code button makes two calls to a local HTTP
 * server, a code fetch and then a temporary-group creation carrying that code, and opens the
 * waiting screen with the code and the group id. The @Before method starts the server on a free
 * port and points the face-to-face URL at it, so the app's calls reach it; this must happen before
 * the activity is built. The server's handler records every request in a shared list, which the
 * test reads after the waiting screen opens, and @After stops the server.
 */
package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitForAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.hi.BoundServices;
import com.baidu.hi.R;
import com.baidu.hi.entity.User;
import com.baidu.hi.services.LogReporterService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import account2.AccountManager2;
import app.dns.ServerUrls;

/**
 * Face-to-face group: the create screen fetches a shared code from the face-to-face service,
 * creates the temporary group under it and opens the waiting screen for that group.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceToFaceGroupTest {

    private HttpServer server;
    /**
     * The server's handler adds to this list on the server's own threads while the test thread
     * reads it, so it is a CopyOnWriteArrayList.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();

    /** The face-to-face service on this machine: a code, then the temporary group made under it. */
    @Before
    public void startService() throws Exception {
        // Port 0 lets the system pick any free port, which is read back below to build the URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            requests.add(exchange.getRequestMethod() + " " + path + " " + body);
            // Only a path ending in /f2f-group/code gets the code answer. Every other path,
            // including the tmp-group POST, gets group id 15.
            String answer = path.endsWith("/f2f-group/code")
                    ? "{\"status\":200,\"result\":{\"code\":7}}"
                    : "{\"status\":200,\"result\":{\"tmpGroupId\":15}}";
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            // The declared length is the exact byte count of the reply, so the client reads a
            // fixed-length body.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        ServerUrls.getInstance().faceToFaceUrl = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopService() {
        // A delay of 0 stops the server at once, so servers do not pile up across tests.
        server.stop(0);
    }

    @Test
    public void aFetchedCodeMakesTheTemporaryGroup() throws Exception {
        AccountManager2.getInstance().setNowUser(new User(90001L));
        BoundServices.bind(LogReporterService.class);
        FaceToFaceCreateActivity screen = Robolectric.buildActivity(FaceToFaceCreateActivity.class).setup().get();
        screen.findViewById(R.id.get_code_button).performClick();

        // The two calls run off the main thread, so the test polls until a started activity shows
        // up.
        Intent wait = waitForAdvancing(() -> Shadows.shadowOf(screen).getNextStartedActivity());
        assertNotNull("the waiting screen opens", wait);
        assertEquals(FaceToFaceWaitActivity.class.getName(), wait.getComponent().getClassName());
        // The server sent code 7, and the screen hands it on zero-padded to four digits as "0007".
        assertEquals("0007", wait.getStringExtra("code"));
        assertEquals(15, wait.getIntExtra("tmpGroupId", 0));
        // Exactly two requests are expected: one fetch and one creation, with nothing repeated.
        assertEquals(2, requests.size());
        assertTrue(requests.get(0), requests.get(0).startsWith("GET /f2f-group/code"));
        assertTrue(requests.get(1), requests.get(1).startsWith("POST /f2f-group/tmp-group") && requests.get(1).contains("\"code\":7"));
    }
}
