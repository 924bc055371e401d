/*
 * Starts a local HTTP server before each test, points the file-share host at it, and lets
 * FileListActivity fetch a group's file list from it. The server records each request's path,
 * query and page offset. It answers FILES for offset 0, NEXT_FILES for offset 2 and an empty page
 * otherwise, so the tests can check both the rows the adapter shows and the offsets the screen
 * asks for as the list is pulled up. Each test sets the current user on AccountManager2 before
 * building the activity.
 */
package com.baidu.hi.file.view;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.entity.User;
import com.baidu.hi.file.data.bean.FileListItem;
import com.baidu.hi.file.widget.PullToRefreshBase;
import com.baidu.hi.file.widget.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import account2.AccountManager2;
import app.dns.ServerUrls;

/**
 * A conversation's file list: the file screen of a group asks the file-share server (a local one
 * answering as the real one does) for the group's files and lists them by name; pulling the list up
 * loads the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class FileListTest {

    /**
     * First page: code 0 and two rows, plan.docx then budget.xlsx; served for s=0.
     */
    private static final String FILES = "{\"code\":0,\"fn\":2,\"flist\":["
            + "{\"fid\":\"f-1\",\"fn\":\"plan.docx\",\"fs\":2048,\"upuid\":1001,\"realname\":\"me\",\"ut\":1765790000},"
            + "{\"fid\":\"f-2\",\"fn\":\"budget.xlsx\",\"fs\":4096,\"upuid\":3003,\"realname\":\"li\",\"ut\":1765780000}]}";

    /**
     * Second page of two more rows, served for s=2; after it the adapter holds four rows.
     */
    private static final String NEXT_FILES = "{\"code\":0,\"fn\":2,\"flist\":["
            + "{\"fid\":\"f-3\",\"fn\":\"minutes.txt\",\"fs\":512,\"upuid\":3003,\"realname\":\"li\",\"ut\":1765770000},"
            + "{\"fid\":\"f-4\",\"fn\":\"logo.png\",\"fs\":8192,\"upuid\":3003,\"realname\":\"li\",\"ut\":1765760000}]}";

    /**
     * Bound in fileServer to a port the OS picks, and stopped after each test.
     */
    private HttpServer server;
    /**
     * Last query string seen per request path; written on the server's handler thread and read by
     * the test thread, hence a concurrent map.
     */
    private final Map<String, String> queries = new ConcurrentHashMap<>();
    /** The start offsets ("s") of the pages asked for, in order. */
    private final List<String> starts = new CopyOnWriteArrayList<>();

    @Before
    public void fileServer() throws Exception {
        // Port 0 lets the OS pick any free port; a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // One handler for every path: it records the request, picks a page by its s offset and
        // answers.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // String.valueOf turns a missing query into the text "null", so the regex below always
            // gets a string.
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            queries.put(path, query);
            // Keeps only the digits of the s parameter, so "container=3003&s=2" becomes "2"; (^|&)
            // stops a name such as "ts=" from matching. With no s= the pattern does not match and
            // the whole query is kept, which selects the empty page below.
            String start = query.replaceAll(".*(^|&)s=([0-9]+).*", "$2");
            // Appended for every request, whatever its path, so starts counts all requests the
            // screen makes.
            starts.add(start);
            // Offset "0" gives FILES, "2" gives NEXT_FILES, anything else a page with fn 0 and no
            // flist.
            String page = "0".equals(start) ? FILES : "2".equals(start) ? NEXT_FILES : "{\"code\":0,\"fn\":0}";
            // Only the file-list path gets a body; any other path gets an empty reply.
            byte[] reply = path.equals("/v5/chat-session/get/filelist") ? page.getBytes(StandardCharsets.UTF_8) : new byte[0];
            // An empty reply goes out as 404 with length -1, which tells HttpServer there is no
            // body; otherwise 200 with the exact byte count.
            exchange.sendResponseHeaders(reply.length == 0 ? 404 : 200, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // Must follow start() so getAddress reports the bound port; the app's file-share requests
        // then come here.
        ServerUrls.getInstance().fshareHost = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // A delay of 0 stops at once, so the next test can bind a fresh server.
        server.stop(0);
    }

    @Test
    public void groupFilesAreListed() throws Exception {
        User user = new User();
        user.imid = 1001L;
        user.account = "reader";
        AccountManager2.getInstance().setNowUser(user);

        // target_type 2 with gid 3003 opens the screen for group 3003; the request's container is
        // checked against this id below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class)
                .putExtra("target_type", 2).putExtra("gid", 3003L);
        // setup() takes the activity through create, start and resume and makes it visible.
        FileListActivity screen = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();

        // getRefreshableView is the inner ListView that holds the rows.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.file_list)).getRefreshableView();
        // A ListView with header or footer views wraps its adapter in HeaderViewListAdapter, whose
        // count includes them; unwrapping keeps the count to file rows only.
        ListAdapter shown = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        // The condition gives null until the two rows of FILES are in the adapter; a null from
        // waitFor fails the assertion.
        assertNotNull("the group's files are listed", waitFor(() -> shown.getCount() == 2 ? true : null));
        // Reads the query last stored for the file-list path; the group id 3003 from the intent
        // must appear as container.
        assertTrue("the group is the container asked for", queries.get("/v5/chat-session/get/filelist").contains("container=3003"));
        // Row order follows the order of the server's flist.
        assertEquals("plan.docx", ((FileListItem) shown.getItem(0)).getFn());
        // getView with no recycled view inflates a fresh row, so the name read is what the adapter
        // binds for position 1.
        TextView name = shown.getView(1, null, list).findViewById(R.id.item_name);
        assertEquals("budget.xlsx", name.getText().toString());
    }

    /**
     * Acts as a pull from the end of the list: the mode is set first so that notifyRefresh reports
     * an end pull, which the screen answers by asking for the next page.
     */
    private static void pullUp(PullToRefreshListView view) {
        view.currentMode = PullToRefreshBase.Mode.PULL_FROM_END;
        view.notifyRefresh();
    }

    @Test
    public void pullingUpLoadsThePageAfterTheRowsReceived() throws Exception {
        User user = new User();
        user.imid = 1001L;
        AccountManager2.getInstance().setNowUser(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class)
                .putExtra("target_type", 2).putExtra("gid", 3003L);
        FileListActivity screen = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
        PullToRefreshListView view = screen.findViewById(R.id.file_list);
        ListAdapter shown = view.getRefreshableView().getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) view.getRefreshableView().getAdapter()).getWrappedAdapter() : view.getRefreshableView().getAdapter();
        // Waits for the first page before pulling, so the next request's offset counts its two
        // rows.
        assertNotNull(waitFor(() -> shown.getCount() == 2 ? true : null));

        // Trace: s=0 brought 2 rows, so this pull asks s=2 and NEXT_FILES raises the count to 4.
        pullUp(view);
        assertNotNull("the next page is added", waitFor(() -> shown.getCount() == 4 ? true : null));
        // Asks s=4; the server's empty page adds no rows.
        pullUp(view);
        // starts is appended on the server thread, so wait for the third request before reading
        // it.
        assertNotNull(waitFor(() -> starts.size() == 3 ? true : null));
        // Each offset equals the rows received before it: 0, then 2, then 2+2=4.
        assertEquals("each page starts after the rows the server has sent", Arrays.asList("0", "2", "4"), starts);
    }
}
