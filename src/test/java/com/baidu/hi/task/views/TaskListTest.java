/*
 * Runs the to-do list screen against a JDK HttpServer on a free localhost port, set as the to-do
 * base URL. The handler records each request body by path. For the to-do list path it replies with
 * the page keyed by the last_update number found in the body, or with a one-item default page.
 * Every other path gets a 404 with no body. One test checks the default to-do is listed, that the
 * request names the account, and that tapping the row opens its details. The other chains two
 * pages to check that paging continues from where the previous page ended.
 */
package com.baidu.hi.task.views;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.hi.entity.User;
import com.baidu.hi.task.models.OATask;
import com.baidu.hi.task.views.v2.TaskDetailActivity;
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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import account2.AccountManager2;
import app.dns.ServerUrls;

/**
 * To-dos: the to-do list screen asks the to-do server (a local one answering as the real one does)
 * for the user's open to-dos, keeps them and lists them; a tapped to-do opens its details.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

    private HttpServer server;
    /**
     * The latest request body per path; written on the server's threads and read on the test
     * thread, hence the concurrent map.
     */
    private final Map<String, String> bodies = new ConcurrentHashMap<>();
    /** The server's to-do pages by the sync point asked from ("last_update"); the one page by default. */
    private final Map<String, String> pages = new ConcurrentHashMap<>();

    /**
     * Builds a list reply holding one to-do; lastest 1 marks the last page and 0 means more
     * follow, while last_update is the point the next request asks from.
     */
    private static String page(String lastUpdate, int lastest, long tdid, String title) {
        return "{\"ec\":0,\"last_update\":\"" + lastUpdate + "\",\"lastest\":" + lastest + ",\"todolist\":[{\"tdid\":" + tdid
                + ",\"title\":\"" + title + "\",\"content\":\"to finance\",\"creator\":\"planner\","
                + "\"src\":1,\"target\":1,\"create_time\":\"1765790000\"}]}";
    }

    @Before
    public void todoServer() throws Exception {
        // Port 0 lets the system pick a free port, read back below to build the base URL; a
        // backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            bodies.put(path, body);
            // Extracts the digits after "last_update": in the body, so a body with
            // "last_update":1765790100 gives the key 1765790100. A body without that pattern is
            // left whole, matches no page key and falls back to the default page.
            String from = body.replaceAll(".*\"last_update\":(\\d+).*", "$1");
            byte[] reply = path.endsWith("/appcenter/get/todolist")
                    ? pages.getOrDefault(from, page("1765790000", 1, 501, "Send the quarterly report")).getBytes(StandardCharsets.UTF_8)
                    : new byte[0];
            // A length of -1 tells HttpServer no body follows and goes with the 404; otherwise the
            // exact reply length is declared.
            exchange.sendResponseHeaders(reply.length == 0 ? 404 : 200, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        ServerUrls.getInstance().todoAppUrl = "http://localhost:" + server.getAddress().getPort() + "/v1/";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Depth-first search for the first TextView whose text equals the string exactly; null when
     * none matches, which keeps the caller's wait going.
     */
    private static TextView withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TaskListActivity openList() {
        User user = new User();
        user.imid = 1001L;
        user.account = "planner";
        // This account is what the list request must send as bdid, checked as "planner" in the
        // first test.
        AccountManager2.getInstance().setNowUser(user);
        return Robolectric.buildActivity(TaskListActivity.class).setup().get();
    }

    private static TextView listed(TaskListActivity screen, String title) throws InterruptedException {
        View list = screen.findViewById(com.baidu.hi.R.id.recycler_view);
        return waitFor(() -> {
            // Measured and laid out at 1080 by 1920 on every poll, because without a layout pass
            // the list holds no row views for withText to find.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return withText(list, title);
        });
    }

    @Test
    public void openToDosFromTheServerAreListed() throws Exception {
        TaskListActivity screen = openList();
        TextView row = listed(screen, "Send the quarterly report");
        assertNotNull("the to-do is listed", row);
        assertTrue("the user's to-dos are asked for", bodies.get("/v1/appcenter/get/todolist").contains("\"bdid\":\"planner\""));

        // Tapping it opens its details.
        ((View) row.getParent().getParent()).performClick();
        // Read straight after the click with no wait, so the details screen must be started
        // synchronously by the click.
        Intent detail = Shadows.shadowOf(screen).getNextStartedActivity();
        assertNotNull("the to-do's details open", detail);
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(501L, ((OATask) detail.getParcelableExtra("task")).taskId);
    }

    @Test
    public void theNextPageIsAskedFromWhereTheLastEnded() throws Exception {
        // lastest 0: more changes follow the page
        pages.put("0", page("1765790100", 0, 501, "Send the quarterly report"));
        pages.put("1765790100", page("1765790200", 1, 502, "Book the meeting room"));
        TaskListActivity screen = openList();
        assertNotNull("the next page's to-do is listed", listed(screen, "Book the meeting room"));
        assertNotNull(listed(screen, "Send the quarterly report"));
    }
}
