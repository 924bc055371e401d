/*
 * Serves a fixed body from a local HTTP server and downloads it through a BosDownloadLoader
 * wrapped in a BOSDownloadPartProcessor. It then checks the response code, the saved file's bytes
 * and the loader's cancel flag. The processor runs on the test thread, so all three can be checked
 * as soon as process() returns.
 */
package app.bos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.baidu.hi.SignedIn;
import com.baidu.hi.file.bos.BosRespCode;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.bos.loader.BosDownloadLoader;
import app.bos.response.DownloadPartResponse;

/**
 * A file downloaded from the object store (a local one) by its download processor: the file is
 * saved and the download is not taken for a cancelled one.
 */
@RunWith(RobolectricTestRunner.class)
public class BOSDownloadPartProcessorTest {

    private HttpServer server;

    @Before
    public void fileServer() throws Exception {
        SignedIn.as(1001L, "reader");
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The root context matches every path, so the loader's /bucket/plan.txt URL gets the same
        // nine-byte body.
        server.createContext("/", exchange -> {
            byte[] body = "file body".getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent, so the response has a fixed Content-Length instead of
            // chunked encoding.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void aDownloadSavesTheFileAndIsNotMarkedCancelled() throws Exception {
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "plan.txt");
        BosDownloadLoader loader = new BosDownloadLoader(saved.getAbsolutePath(),
                "http://localhost:" + server.getAddress().getPort() + "/bucket/plan.txt", -1, 0, "auth");
        BOSDownloadPartProcessor processor = new BOSDownloadPartProcessor(loader);
        // A listener is set before process() is called; this one ignores every progress report.
        processor.setProgressListener((url, written, duration) -> { });
        DownloadPartResponse response = processor.process();

        assertEquals(BosRespCode.SUCCESS, response.respCode);
        assertArrayEquals("file body".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(saved.toPath()));
        // The cancel flag is read straight after a normal finish, so it must still be false once
        // the download completes.
        assertFalse("the finished download is not taken for a cancelled one", loader.isRequestCancel);
    }
}
