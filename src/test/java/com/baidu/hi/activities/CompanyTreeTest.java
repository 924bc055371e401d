package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitForAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baidu.hi.BoundServices;
import com.baidu.hi.eapp.entity.DepartmentEntity;
import com.baidu.hi.entity.User;
import com.baidu.hi.services.LogReporterService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import account2.AccountManager2;
import app.dns.ServerUrls;
import eapp.db.DepartmentDao;

/**
 * The company directory tree: the tree screen of a company member asks the directory service for
 * the departments the user may see, page by page, and keeps the whole tree once the last page is in.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanyTreeTest {

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    /** The directory service on this machine: the tree in two pages (210: more follow, 200: the last), then 304 for the kept version. */
    @Before
    public void startService() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestURI().getPath() + " " + body);
            String answer = body.contains("\"version\":\"v1\"")
                    ? "{\"code\":304}"
                    : body.contains("\"current_page\":1")
                    ? "{\"code\":210,\"version\":\"v1\",\"departments\":[{\"deptId\":1,\"name\":\"Acme\",\"corpId\":5,\"pid\":0,\"path\":\"1.\",\"countEmp\":1}]}"
                    : "{\"code\":200,\"version\":\"v1\",\"departments\":[{\"deptId\":2,\"name\":\"Research\",\"corpId\":5,\"pid\":1,\"path\":\"1.2\",\"countEmp\":3}]}";
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        ServerUrls.getInstance().eappUrl = "http://localhost:" + server.getAddress().getPort() + "/gecs/";
    }

    @After
    public void stopService() {
        server.stop(0);
    }

    @Test
    public void theWholeTreeIsFetchedAndKept() throws Exception {
        User me = new User(91001L);
        me.corpId = 5L;
        me.corpAuthed = true;
        me.beepAuthed = true;
        AccountManager2.getInstance().setNowUser(me);
        BoundServices.bind(LogReporterService.class);
        Robolectric.buildActivity(ContactTreeActivity.class).setup();

        List<DepartmentEntity> kept = waitForAdvancing(() -> {
            List<DepartmentEntity> all = DepartmentDao.getInstance().listOrderBy("_id");
            return all.size() == 2 ? all : null;
        });
        assertNotNull("both pages of the tree are kept: " + requests, kept);
        assertEquals("Acme", kept.get(0).getDepartmentName());
        assertEquals("Research", kept.get(1).getDepartmentName());
        assertTrue(requests.get(0), requests.get(0).startsWith("/gecs/org/getDepartments"));
        assertTrue(requests.get(1), requests.get(1).contains("\"current_page\":2"));
    }
}
