/*
 * Runs the schedule widget against a local HttpServer on a free port that plays the calendar API.
 * @Before starts it, points ServerUrls.apiBaseUrl at it and stores a signed-in user; @After stops
 * it. The handler records every request's path and query in asked and answers the events path for
 * this user's calendar with one event whose subject is read at request time. Changing that subject
 * between requests changes the schedule the widget sees after an IM push.
 */
package com.baidu.hi.widget.desktop;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.deliver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.User;
import com.baidu.hi.widget.desktop.provider.ScheduleWidgetSmall;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import account2.AccountManager2;
import account2.UsersDBUtil;
import app.dns.ServerUrls;

/**
 * The schedule home-screen widget: placed on the home screen, it asks the calendar server (a local
 * one answering as the real one does) for today's events of the signed-in user and shows the
 * earliest; the calendar push the IM server sends when the schedule changes makes it ask again.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleWidgetTest {

    private static final long UID = 6100L;
    /**
     * The calendar id is the uid as decimal text, URL-safe Base64 encoded; the handler serves
     * events only under this id.
     */
    private static final String CALENDAR = Base64.getUrlEncoder().encodeToString(String.valueOf(UID).getBytes(StandardCharsets.UTF_8));

    private HttpServer server;
    /**
     * Written on the server's handler threads and read by the test thread, hence a concurrent
     * list.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    /**
     * Volatile so the handler thread sees the subject the test changes.
     */
    private volatile String subject = "Standup";

    @Before
    public void calendarServer() throws Exception {
        // Port 0 lets the system pick a free port, read back when the base URL is built.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path + "?" + exchange.getRequestURI().getQuery());
            // The event starts 3600 seconds after the request, in epoch seconds, and lasts 1800
            // seconds.
            long start = System.currentTimeMillis() / 1000 + 3600;
            String answer = path.equals("/workflow/api/calendar/v1/calendars/" + CALENDAR + "/events")
                    ? "{\"code\":200,\"data\":{\"items\":[{\"calendarId\":\"" + CALENDAR + "\",\"eventId\":\"ev-1\",\"subject\":\""
                    + subject + "\",\"start\":" + start + ",\"end\":" + (start + 1800) + ",\"location\":\"Room A\"}]}}" : null;
            byte[] reply = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
            // Other paths get 404; a length of -1 tells HttpServer there is no body, while a
            // positive one sets Content-Length.
            exchange.sendResponseHeaders(answer == null ? 404 : 200, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        ServerUrls.getInstance().apiBaseUrl = "http://localhost:" + server.getAddress().getPort();

        User user = new User();
        user.imid = UID;
        user.account = "planner";
        user.isLogin = 1;
        UsersDBUtil.getInstance().insertEntity(user);
        // Makes this user current so the widget asks for uid 6100's calendar.
        AccountManager2.getInstance().setNowUser(user);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Null until the widget has a view holding the title.
     */
    private static String shownTitle(ShadowAppWidgetManager widgets, int widgetId) {
        View view = widgets.getViewFor(widgetId);
        TextView title = view == null ? null : view.findViewById(R.id.tv_desktop_widget_title);
        return title == null ? null : title.getText().toString();
    }

    @Test
    public void placedWidgetShowsTodaysFirstEventAndFollowsThePush() throws Exception {
        ShadowAppWidgetManager widgets = Shadows.shadowOf(AppWidgetManager.getInstance(HiApplication.context));
        // Places the widget, which makes its provider fetch and render today's event.
        int widgetId = widgets.createWidget(ScheduleWidgetSmall.class, R.layout.schedule_widget_small);

        assertNotNull("today's first event is shown", waitFor(() -> "Standup".equals(shownTitle(widgets, widgetId)) ? true : null));
        // The first request must carry the day's range as beginTime.
        assertTrue("today's range is asked for", asked.get(0).contains("beginTime="));

        // The schedule changes; the IM server's app push for the calendar (type 11) makes the widget ask again.
        subject = "Design review";
        String xml = "<app_msg msg_id=\"1\" type=\"11\" app_id=\"0\"/>";
        // A raw IM packet: header line, method and content-type headers, a content-length equal to
        // the ASCII XML's length, a blank line, then the body.
        deliver("app 1.0 N 0\r\nmethod:msg_push_notify\r\ncontent-type:text\r\n"
                + "content-length:" + xml.length() + "\r\n\r\n" + xml);
        assertNotNull("the widget follows the change", waitFor(() -> "Design review".equals(shownTitle(widgets, widgetId)) ? true : null));
        // Exactly two requests: one when placed and one after the push.
        assertEquals(2, asked.size());
    }
}
