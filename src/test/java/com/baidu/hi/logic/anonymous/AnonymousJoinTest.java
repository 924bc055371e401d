/*
 * Runs the anonymous meeting-join flow through the Login activity against a local JDK HttpServer
 * that serves the account API paths. The server records each request body by path, so the tests
 * can check the form parameters sent after each UI step. A latch lets one test hold the
 * checkMobile reply back while the page is closed. The main looper is idled by hand after each
 * click so that fragment changes are done before views are looked up.
 */
package com.baidu.hi.logic.anonymous;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.baidu.hi.BoundServices;
import com.baidu.hi.R;
import com.baidu.hi.activities.Login;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.LoginLogic;
import com.baidu.hi.services.LogReporterService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ConcurrentHashMap;

import account2.AccountManager2;
import app.dns.ServerUrls;

/**
 * Joining a meeting without an account, from the sign-in screen: meeting id and name, then the
 * phone number is checked and its SMS code verified by the account server, and the app signs in
 * as an anonymous user with the token the server gave.
 */
@RunWith(RobolectricTestRunner.class)
public class AnonymousJoinTest {

    /**
     * Created on a free port before each test and stopped after it.
     */
    private HttpServer server;
    /**
     * Holds the last request body seen for each path. It is a concurrent map because the handler
     * writes from server threads while the test thread reads.
     */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    /**
     * With a count of zero, await returns at once, so replies go out unheld. A test swaps in a
     * latch of count 1 to hold every reply until countDown. The field is volatile so the handler
     * thread sees the swap.
     */
    private volatile CountDownLatch checkMobileReply = new CountDownLatch(0);

    @Before
    public void accountServer() throws Exception {
        // Port 0 asks the system for a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/api/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The body is recorded before the latch wait, so it is visible to the test even while
            // the reply is held.
            bodies.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            try {
                checkMobileReply.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and goes on to answer.
                Thread.currentThread().interrupt();
            }
            // checkMobile yields token tk-1. smsLoginAuth yields uid 7007, account anon-7007 and
            // loginToken lt-1. Any other /api/ path gets code 404 inside an HTTP 200 reply.
            String answer = path.endsWith("/common/checkMobile") ? "{\"code\":200,\"data\":{\"token\":\"tk-1\"}}"
                    : path.endsWith("/user/smsLoginAuth") ? "{\"code\":200,\"data\":{\"uid\":7007,\"account\":\"anon-7007\","
                    + "\"loginToken\":\"lt-1\",\"accountOrigin\":2}}" : "{\"code\":404}";
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // Points the API host at the port the server actually bound.
        ServerUrls.getInstance().apiHost = "http://localhost:" + server.getAddress().getPort();
        // Clears any earlier sign-in, so that getNowUser later can only be the guest this test
        // creates.
        LoginLogic.getInstance().clearLoginState();
        BoundServices.bind(LogReporterService.class);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void phoneVerifiedGuestSignsInAnonymouslyForTheMeeting() throws Exception {
        Login login = Robolectric.buildActivity(Login.class,
                new Intent(RuntimeEnvironment.getApplication(), Login.class)).setup().get();
        // Runs the queued main-looper tasks, such as the fragment transaction a click starts.
        idle();
        assertTrue(login.findViewById(R.id.join_conf).performClick());
        idle();
        LoginJoinConfFragment join = (LoginJoinConfFragment) login.getSupportFragmentManager()
                .findFragmentByTag(LoginJoinConfFragment.TAG);
        assertNotNull("the join-meeting page opens", join);
        join.confIdInput.setText("123456789");
        join.usernameInput.setText("Guest");
        assertTrue(join.confirmButton.performClick());
        idle();
        assertEquals("123456789", AnonymousJoinConfLogic.getInstance().getConfId());

        LoginJoinConfVerifyFragment verify = (LoginJoinConfVerifyFragment) login.getSupportFragmentManager()
                .findFragmentByTag("LoginJoinConfVerifyFragment");
        assertNotNull("a guest is asked to verify a phone number", verify);
        verify.phoneInput.setText("13800001111");
        verify.policyCheck.setChecked(true);
        assertTrue(verify.sendCodeButton.performClick());
        // Polled because the token is set only once the checkMobile reply is handled.
        assertNotNull("the number is checked and a code sent",
                waitFor(() -> "tk-1".equals(AnonymousJoinConfLogic.getInstance().token) ? true : null));
        assertTrue(bodies.get("/api/common/checkMobile").contains("phone=13800001111"));

        verify.codeInput.setText("246810");
        assertTrue(verify.confirmButton.performClick());
        // Returns the user only once one exists and is anonymous; until then null keeps waitFor
        // polling.
        User guest = waitFor(() -> {
            User now = AccountManager2.getInstance().getNowUser();
            return now != null && now.anonymous ? now : null;
        });
        assertNotNull("the guest is signed in anonymously", guest);
        String sms = bodies.get("/api/user/smsLoginAuth");
        assertTrue(sms.contains("code=246810"));
        // The code login must reuse tk-1, the token from the checkMobile reply.
        assertTrue("with the token the code was sent under", sms.contains("token=tk-1"));
        assertEquals("anon-7007", guest.account);
        // The server reply carries no nickname, so "Guest" can only come from the name typed on
        // the join page.
        assertEquals("Guest", guest.nickname);
        assertEquals("lt-1", guest.getHiToken());
        assertTrue(AnonymousJoinConfLogic.getInstance().isAuthorized());
    }

    @Test
    public void closingThePageBeforeTheCodeIsSentStartsNoCountdown() throws Exception {
        Login login = Robolectric.buildActivity(Login.class,
                new Intent(RuntimeEnvironment.getApplication(), Login.class)).setup().get();
        idle();
        assertTrue(login.findViewById(R.id.join_conf).performClick());
        idle();
        LoginJoinConfFragment join = (LoginJoinConfFragment) login.getSupportFragmentManager()
                .findFragmentByTag(LoginJoinConfFragment.TAG);
        join.confIdInput.setText("123456789");
        join.usernameInput.setText("Guest");
        assertTrue(join.confirmButton.performClick());
        idle();
        LoginJoinConfVerifyFragment verify = (LoginJoinConfVerifyFragment) login.getSupportFragmentManager()
                .findFragmentByTag("LoginJoinConfVerifyFragment");
        // Swapped in before the click, so the checkMobile handler blocks until countDown.
        checkMobileReply = new CountDownLatch(1);
        verify.phoneInput.setText("13800001111");
        verify.policyCheck.setChecked(true);
        assertTrue(verify.sendCodeButton.performClick());
        // the user cancels the loading dialog and closes the page while the server still answers
        verify.progressDialog.cancel();
        assertTrue(verify.getView().findViewById(R.ViewIds.close).performClick());
        idle();
        // Released only after the page is closed, so the reply reaches a closed page.
        checkMobileReply.countDown();
        assertNotNull("the server answers",
                waitFor(() -> "tk-1".equals(AnonymousJoinConfLogic.getInstance().token) ? true : null));
        // Advances the main looper clock 61 seconds, running any delayed tasks posted in that
        // span. If a countdown had started, the send button would be disabled.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue("no countdown runs on the closed page", verify.sendCodeButton.isEnabled());
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
