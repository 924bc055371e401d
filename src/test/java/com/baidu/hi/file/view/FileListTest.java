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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import account2.AccountManager2;
import app.dns.ServerUrls;

/**
 * A conversation's file list: the file screen of a group asks the file-share server (a local one
 * answering as the real one does) for the group's files and lists them by name.
 */
@RunWith(RobolectricTestRunner.class)
public class FileListTest {

    private static final String FILES = "{\"code\":0,\"fn\":2,\"flist\":["
            + "{\"fid\":\"f-1\",\"fn\":\"plan.docx\",\"fs\":2048,\"upuid\":1001,\"realname\":\"me\",\"ut\":1765790000},"
            + "{\"fid\":\"f-2\",\"fn\":\"budget.xlsx\",\"fs\":4096,\"upuid\":3003,\"realname\":\"li\",\"ut\":1765780000}]}";

    private HttpServer server;
    private final Map<String, String> queries = new ConcurrentHashMap<>();

    @Before
    public void fileServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            queries.put(path, String.valueOf(exchange.getRequestURI().getQuery()));
            byte[] reply = path.equals("/v5/chat-session/get/filelist") ? FILES.getBytes(StandardCharsets.UTF_8) : new byte[0];
            exchange.sendResponseHeaders(reply.length == 0 ? 404 : 200, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        ServerUrls.getInstance().fshareHost = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void groupFilesAreListed() throws Exception {
        User user = new User();
        user.imid = 1001L;
        user.account = "reader";
        AccountManager2.getInstance().setNowUser(user);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class)
                .putExtra("target_type", 2).putExtra("gid", 3003L);
        FileListActivity screen = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();

        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.file_list)).getRefreshableView();
        ListAdapter shown = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        assertNotNull("the group's files are listed", waitFor(() -> shown.getCount() == 2 ? true : null));
        assertTrue("the group is the container asked for", queries.get("/v5/chat-session/get/filelist").contains("container=3003"));
        assertEquals("plan.docx", ((FileListItem) shown.getItem(0)).getFn());
        TextView name = shown.getView(1, null, list).findViewById(R.id.item_name);
        assertEquals("budget.xlsx", name.getText().toString());
    }
}
