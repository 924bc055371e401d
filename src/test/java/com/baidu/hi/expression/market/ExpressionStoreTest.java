/*
 * Tests the expression store against a local API host that answers /emotions/list with a
 * one-package list and 404 to anything else. The first test opens the store with no packages known
 * and waits for the fetched package to be listed. The second seeds two packages in the database,
 * opens the "mine" page, taps the first row, leaves through the back button, and checks that both
 * packages are still stored. Both tests idle the main looper while polling, so that work posted to
 * it runs.
 */
package com.baidu.hi.expression.market;

import static com.baidu.hi.Await.waitForAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.entity.User;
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
import java.util.ArrayList;
import java.util.List;

import account2.AccountManager2;
import app.db.EmotionPackageDBUtil;
import app.dns.ServerUrls;

/**
 * The expression store: opened with no packages known, it fetches the package list from the API
 * host (a local server answering as the real one does), keeps it and lists it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionStoreTest {

    private HttpServer server;

    @Before
    public void apiHost() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // create has already bound the port, so base can be built before start; it serves as the
        // API host and as the base of the package URLs.
        String base = "http://localhost:" + server.getAddress().getPort() + "/";
        // The emotions field is a string that itself holds a JSON array, so its quotes are escaped
        // twice. The package's storepath and subimgpath point at this server, where they get 404
        // because only the list path is answered.
        String list = "{\"emotions\":\"[{\\\"emo_id\\\":7,\\\"name\\\":\\\"Cats\\\",\\\"desc\\\":\\\"cute cats\\\","
                + "\\\"storepath\\\":\\\"" + base + "cats.zip\\\",\\\"subimgpath\\\":\\\"" + base + "cats.png\\\","
                + "\\\"price\\\":\\\"0\\\",\\\"rank\\\":1}]\"}";
        server.createContext("/", exchange -> {
            // Only an exact path match gets the list; every other path gets an empty 404.
            byte[] reply = exchange.getRequestURI().getPath().equals("/emotions/list")
                    ? list.getBytes(StandardCharsets.UTF_8) : new byte[0];
            exchange.sendResponseHeaders(reply.length == 0 ? 404 : 200, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        ServerUrls.getInstance().apiHost = base;
        User user = new User();
        user.imid = 1001L;
        user.account = "collector";
        AccountManager2.getInstance().setNowUser(user);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void storeFetchesKeepsAndListsThePackages() throws Exception {
        ExpressionMarket store = Robolectric.buildActivity(ExpressionMarket.class).setup().get();
        // Runs the tasks that setup posted to the main looper.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView list = store.findViewById(R.id.express_list);
        // The adapter may be null, or empty, until the fetched list arrives.
        assertNotNull("the fetched package is listed", waitForAdvancing(() ->
                list.getAdapter() != null && list.getAdapter().getCount() > 0 ? true : null));
        assertEquals(1, list.getAdapter().getCount());
        // texts joins every text in the row view, so the name is found wherever it sits in the
        // row.
        assertTrue("named as the server listed it", texts(list.getAdapter().getView(0, null, list)).contains("Cats"));
    }

    @Test
    public void aTickedPackageIsKeptWhenMyPackagesAreLeftWithoutDeleting() throws Exception {
        List<EmotionPackage> mine = new ArrayList<>();
        // Two packages, ids 7 and 8, both with status 3; replaceAll then makes them the stored
        // list.
        for (int id = 7; id <= 8; id++) {
            EmotionPackage emotionPackage = new EmotionPackage();
            emotionPackage.emotionId = id;
            emotionPackage.name = "pack" + id;
            emotionPackage.status = 3;
            mine.add(emotionPackage);
        }
        EmotionPackageDBUtil.getInstance().replaceAll(mine);
        ExpressionMineUI page = Robolectric.buildActivity(ExpressionMineUI.class).setup().get();
        ListView list = page.findViewById(R.id.express_list);
        assertNotNull("my packages are listed", waitForAdvancing(() -> {
            // Each poll idles the main looper, so posted list updates run between checks.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            return list.getAdapter() != null && list.getAdapter().getCount() == 2 ? true : null;
        }));
        // Taps row 0 with no view and id 0.
        list.performItemClick(null, 0, 0);
        page.findViewById(R.id.back_btn).performClick();
        assertNotNull("the page closes", waitForAdvancing(() -> {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            return page.isFinishing() ? true : null;
        }));
        // Both packages are still stored after the page finishes.
        assertEquals("only a confirmed delete removes a package",
                2, EmotionPackageDBUtil.getInstance().getDownloadedList().size());
    }

    /**
     * Walks the view tree depth-first and appends each TextView's text followed by a pipe; for
     * example, a row with "Cats" and "cute cats" yields "Cats|cute cats|".
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
