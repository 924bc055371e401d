/*
 * Tests reading a notified mail against a local server that answers mail-server SOAP requests on
 * /EWS/. The handler reads each request body, records it in requests, and picks an answer by the
 * operation named in the body. FindItem gets FOUND only when the body quotes the current
 * mailFolder, and NONE otherwise. GetAttachment gets ATTACHMENT for the one known attachment id,
 * GetItem gets the current item, and anything else gets a 500 with no body; every answer is
 * wrapped in ENVELOPE. Tests change the volatile fields mailFolder and item before the code under
 * test runs, which steers what the handler thread answers.
 */
package com.baidu.hi.email.ui;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.baidu.hi.email.models.EmailMsgNotify;
import com.baidu.hi.email.store.Message2;
import com.baidu.hi.entity.User;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import account2.AccountManager2;
import app.dns.ServerUrls;
import app.email.logic.EmailLogic;
import app.email.task.EmailTask;
import app.email.task.FetchMessageTask;
import app.email.task.TaskResult;
import app.email.task.TaskScheduler;

/**
 * Read an email: the Exchange server (a local one answering EWS SOAP as Exchange does) finds the
 * notified message in its folder and sends it whole; the fetched mail is kept in the mail store, and
 * the mail screen that the chat's mail notice opens shows it: sender, subject and HTML body.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadEmailScreenTest {

    /**
     * The %s is filled with one response fragment by String.format; Body declares the m and t
     * prefixes, so the fragments below can use them without declaring them.
     */
    private static final String ENVELOPE = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Header>"
            + "<h:ServerVersionInfo MajorVersion=\"14\" MinorVersion=\"2\" MajorBuildNumber=\"390\" MinorBuildNumber=\"3\""
            + " Version=\"Exchange2010_SP2\" xmlns:h=\"http://schemas.microsoft.com/exchange/services/2006/types\"/>"
            + "</s:Header><s:Body xmlns:m=\"http://schemas.microsoft.com/exchange/services/2006/messages\""
            + " xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\">%s</s:Body></s:Envelope>";

    /**
     * A successful FindItem with one message id; the handler answers any later GetItem with item,
     * whatever id it asks for.
     */
    private static final String FOUND = "<m:FindItemResponse><m:ResponseMessages>"
            + "<m:FindItemResponseMessage ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode>"
            + "<m:RootFolder TotalItemsInView=\"1\" IncludesLastItemInRange=\"true\"><t:Items>"
            + "<t:Message><t:ItemId Id=\"AAMkItem1\" ChangeKey=\"CQAAAA\"/></t:Message>"
            + "</t:Items></m:RootFolder></m:FindItemResponseMessage></m:ResponseMessages></m:FindItemResponse>";

    /**
     * Built from FOUND by two replaces: the item count goes from 1 to 0 and the Message element is
     * removed, leaving a successful search with empty Items, which is a miss and not an error.
     */
    private static final String NONE = FOUND.replace("TotalItemsInView=\"1\"", "TotalItemsInView=\"0\"")
            .replace("<t:Message><t:ItemId Id=\"AAMkItem1\" ChangeKey=\"CQAAAA\"/></t:Message>", "");

    /**
     * Used as both Sender and From in LOADED.
     */
    private static final String MAILBOX = "<t:Mailbox><t:Name>Alice</t:Name><t:EmailAddress>alice@corp.example</t:EmailAddress></t:Mailbox>";

    /**
     * The whole message, as GetItem returns it. Its HTML body is XML-escaped, so once parsed it
     * reads as the paragraph that the first test looks for. It lists one non-inline attachment,
     * AAMkAtt1 named plan.zip, with a Size of 12.
     */
    private static final String LOADED = "<m:GetItemResponse><m:ResponseMessages>"
            + "<m:GetItemResponseMessage ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode><m:Items>"
            + "<t:Message><t:ItemId Id=\"AAMkItem1\" ChangeKey=\"CQAAAA\"/><t:ItemClass>IPM.Note</t:ItemClass>"
            + "<t:Subject>Budget</t:Subject><t:Body BodyType=\"HTML\">&lt;p&gt;The budget is approved.&lt;/p&gt;</t:Body>"
            + "<t:Attachments><t:FileAttachment><t:AttachmentId Id=\"AAMkAtt1\"/><t:Name>plan.zip</t:Name>"
            + "<t:ContentType>application/zip</t:ContentType><t:Size>12</t:Size><t:IsInline>false</t:IsInline>"
            + "</t:FileAttachment></t:Attachments>"
            + "<t:DateTimeReceived>2026-12-15T01:30:00Z</t:DateTimeReceived><t:HasAttachments>true</t:HasAttachments>"
            + "<t:ToRecipients><t:Mailbox><t:Name>Reader</t:Name><t:EmailAddress>reader@corp.example</t:EmailAddress></t:Mailbox></t:ToRecipients>"
            + "<t:CcRecipients/><t:ReplyTo/><t:BccRecipients/>"
            + "<t:Sender>" + MAILBOX + "</t:Sender><t:From>" + MAILBOX + "</t:From>"
            + "<t:InternetMessageId>&lt;m1@corp.example&gt;</t:InternetMessageId>"
            + "</t:Message></m:Items></m:GetItemResponseMessage></m:ResponseMessages></m:GetItemResponse>";

    /**
     * Twelve ASCII bytes, matching the attachment's Size of 12 in LOADED.
     */
    private static final byte[] PLAN = "PK plan 2027".getBytes(StandardCharsets.US_ASCII);

    private static final String ATTACHMENT = "<m:GetAttachmentResponse><m:ResponseMessages>"
            + "<m:GetAttachmentResponseMessage ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode><m:Attachments>"
            + "<t:FileAttachment><t:AttachmentId Id=\"AAMkAtt1\"/><t:Name>plan.zip</t:Name><t:ContentType>application/zip</t:ContentType>"
            + "<t:Content>" + Base64.getEncoder().encodeToString(PLAN) + "</t:Content></t:FileAttachment>"
            + "</m:Attachments></m:GetAttachmentResponseMessage></m:ResponseMessages></m:GetAttachmentResponse>";

    /** The chat's notice of the new mail. */
    private static final String NOTICE = "{\"messageId\":\"<m1@corp.example>\",\"dateTimeSent\":\"2026-12-15 09:30\","
            + "\"from\":\"alice@corp.example\",\"fromUserName\":\"Alice\",\"subject\":\"Budget\",\"folderId\":\"AAMkInbox\"}";

    private HttpServer server;
    /**
     * Raw request bodies in arrival order; a CopyOnWriteArrayList because the handler thread
     * writes while the test thread reads.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /** The folder the server keeps the mail in. */
    private volatile String mailFolder = "AAMkInbox";
    /** The message the server sends whole. */
    private volatile String item = LOADED;

    @Before
    public void exchangeServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/EWS/", exchange -> {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(request);
            // The folder id is matched with its quotes, so it must appear as a whole value. For
            // example, with mailFolder set to AAMkArchive, a search of AAMkInbox gets NONE and a
            // search of AAMkArchive gets FOUND.
            String answer = request.contains("FindItem") ? (request.contains("\"" + mailFolder + "\"") ? FOUND : NONE)
                    : request.contains("GetAttachment") ? (request.contains("\"AAMkAtt1\"") ? ATTACHMENT : null)
                    : request.contains("GetItem") ? item : null;
            byte[] reply = answer == null ? new byte[0] : String.format(ENVELOPE, answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/xml; charset=utf-8");
            // A length of -1 means no body; any non-empty reply sends its exact byte count.
            exchange.sendResponseHeaders(answer == null ? 500 : 200, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // The /EWS/ context registered above covers this endpoint path.
        ServerUrls.getInstance().emailUrl = "http://localhost:" + server.getAddress().getPort() + "/EWS/exchange.asmx";
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Sets a current user with both auth flags on, a corp email and a mobile number; fetch() below
     * passes the same two values as its credentials.
     */
    private static void signIn() {
        User user = new User();
        user.imid = 1001L;
        user.corpAuthed = true;
        user.beepAuthed = true;
        user.corpEmail = "reader@corp.example";
        user.corpMobile = "13800000000";
        AccountManager2.getInstance().setNowUser(user);
    }

    @Test
    public void notifiedMailIsFetchedAndShown() throws Exception {
        signIn();
        // A plain Activity stands in for the chat, so the intent it starts can be read back from
        // its shadow.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        EmailLogic.getInstance().openEmailDetailFromNotify(chat, EmailMsgNotify.fromJson(new JSONObject(NOTICE)));
        Intent open = Shadows.shadowOf(chat).getNextStartedActivity();
        assertNotNull("the mail screen opens", open);

        // The mail is fetched from the user's Exchange folder and kept in the mail store.
        AtomicReference<Object> fetched = new AtomicReference<>();
        // The listener stores either an error string or the result, so waitFor ends on the first
        // callback, and a failure shows its code and message in the assertion text instead of
        // timing out.
        FetchMessageTask fetch = new FetchMessageTask("AAMkInbox", "<m1@corp.example>", new EmailTask.TaskListener() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                fetched.set("error " + errorCode + " " + errorMessage);
            }

            @Override
            public void onResult(TaskResult result) {
                fetched.set(result);
            }

            @Override
            public void onProgress(int percent) {
            }
        });
        // Credentials come from the intent's extras under the keys User and Passwrod, as the mail
        // screen receives them.
        fetch.setCredentials(open.getStringExtra("User"), open.getStringExtra("Passwrod"));
        TaskScheduler.getInstance().submit(fetch);
        // fetched::get stays null until one of the callbacks has run.
        Object result = waitFor(fetched::get);
        assertTrue("the server's message arrives, got " + result + " after " + requests.size() + " requests",
                result instanceof Message2);
        // The first request is the folder search by message id; the id's angle brackets arrive
        // XML-escaped.
        assertTrue(requests.get(0).contains("&lt;m1@corp.example&gt;"));

        // The screen shows it.
        EmailViewActivity screen = Robolectric.buildActivity(EmailViewActivity.class, open).setup().get();
        // Polls the web view's shadow until a loadDataWithBaseURL call has been recorded, then
        // takes the data that was loaded.
        String shown = waitFor(() -> Shadows.shadowOf(screen.mWebView).getLastLoadDataWithBaseURL() == null ? null
                : Shadows.shadowOf(screen.mWebView).getLastLoadDataWithBaseURL().data);
        assertNotNull("the body is shown", shown);
        // The loaded HTML is passed as the failure message, so a mismatch prints what was actually
        // shown.
        assertTrue(shown, shown.contains("<p>The budget is approved.</p>"));
        assertEquals(View.VISIBLE, screen.mMailContentContainer.getVisibility());
        assertEquals("Alice", ((android.widget.TextView) screen.findViewById(com.baidu.hi.email.R.id.tvSenderName)).getText().toString());
        assertEquals("Budget", ((android.widget.TextView) screen.findViewById(com.baidu.hi.email.R.id.tvSubject)).getText().toString());
    }

    /**
     * Runs one FetchMessageTask for a comma-separated list of folder ids. It returns the
     * TaskResult on success, or the error code boxed as an Integer on failure, which lets callers
     * compare it directly with a number.
     */
    private Object fetch(String folderIds, String messageId) throws InterruptedException {
        AtomicReference<Object> fetched = new AtomicReference<>();
        FetchMessageTask fetch = new FetchMessageTask(folderIds, messageId, new EmailTask.TaskListener() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                fetched.set(errorCode);
            }

            @Override
            public void onResult(TaskResult result) {
                fetched.set(result);
            }

            @Override
            public void onProgress(int percent) {
            }
        });
        // The same two values that signIn gives the user as corp email and mobile.
        fetch.setCredentials("reader@corp.example", "13800000000");
        TaskScheduler.getInstance().submit(fetch);
        return waitFor(fetched::get);
    }

    @Test
    public void attachmentIsDownloadedToAFile() throws Exception {
        signIn();
        // The mail screens reach the Exchange server through the mail proxy: here the test's server.
        ServerUrls.getInstance().emailProxyHost = "localhost";
        // Host and port both point at the test's server, so connections that the mail screens make
        // through the proxy reach this same handler.
        ServerUrls.getInstance().emailProxyPort = server.getAddress().getPort();
        // (in a folder of its own: the mail store keeps what it fetched across the tests)
        mailFolder = "AAMkFiles";
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // Rewrites the notice's folderId to mailFolder, so the screen's search finds the mail in
        // this test's folder.
        EmailLogic.getInstance().openEmailDetailFromNotify(chat, EmailMsgNotify.fromJson(new JSONObject(NOTICE.replace("AAMkInbox", mailFolder))));
        EmailViewActivity mail = Robolectric.buildActivity(EmailViewActivity.class,
                Shadows.shadowOf(chat).getNextStartedActivity()).setup().get();
        // Polls until the attachment container holds a view with the attachment_name id.
        View row = waitFor(() -> mail.mAttachmentContainer.findViewById(com.baidu.hi.email.R.id.attachment_name));
        assertNotNull("the mail lists its attachment", row);
        // Climbs from the name view to the EmailAttachmentView that encloses it, which is the row
        // that takes the click.
        while (!(row instanceof EmailAttachmentView)) {
            row = (View) row.getParent();
        }
        row.performClick();

        EmailAttachmentActivity screen = Robolectric.buildActivity(EmailAttachmentActivity.class,
                Shadows.shadowOf(mail).getNextStartedActivity()).setup().get();
        assertEquals("plan.zip", ((android.widget.TextView) screen.findViewById(com.baidu.hi.email.R.id.file_name)).getText().toString());
        assertEquals(screen.getString(com.baidu.hi.email.R.string.fshare_button_default), screen.fileButton.getText().toString());
        screen.fileButton.performClick();
        String open = screen.getString(com.baidu.hi.email.R.string.fshare_button_open);
        // contentEquals is used because getText returns a CharSequence, which need not be a
        // String.
        assertNotNull("the download ends", waitFor(() -> open.contentEquals(screen.fileButton.getText()) ? open : null));
        File saved = new File(screen.attachment.getStoragePath());
        // The saved file must hold PLAN byte for byte, which is the Base64 Content decoded.
        assertArrayEquals(PLAN, Files.readAllBytes(saved.toPath()));
        assertTrue(requests.stream().anyMatch(r -> r.contains("GetAttachment") && r.contains("AAMkAtt1")));
    }

    @Test
    public void inlinePictureIsShownFromItsFileWhateverItsName() throws Exception {
        // The body shows a picture sent with the mail; its file name holds a "$".
        mailFolder = "AAMkCharts";
        // The body becomes a paragraph plus an img pointing at cid:chart1. The attachment is
        // renamed US$ chart.png, becomes a PNG, and gets ContentId chart1, so the cid reference
        // resolves to it.
        item = LOADED.replace("&lt;p&gt;The budget is approved.&lt;/p&gt;", "&lt;p&gt;Costs:&lt;/p&gt;&lt;img src=&quot;cid:chart1&quot;&gt;")
                .replace("<t:Name>plan.zip</t:Name><t:ContentType>application/zip</t:ContentType>",
                        "<t:Name>US$ chart.png</t:Name><t:ContentType>image/png</t:ContentType><t:ContentId>chart1</t:ContentId>");
        // The handler matches FindItem only on the folder, so this message id also finds the item
        // in AAMkCharts.
        Object mail = fetch(mailFolder, "<m4@corp.example>");
        assertTrue("the mail arrives, got " + mail, mail instanceof Message2);
        String html = ((Message2) mail).getBody().getHtmlContent();
        // The cid reference is expected to become a relative path to the attachment's file, with
        // the dollar sign and the space kept as they are.
        assertTrue(html, html.contains("<img src=\"./US$ chart.png\">"));
    }

    @Test
    public void notifiedFoldersAreSearchedInTurnAndAMissIsReported() throws Exception {
        // The notice names several folders: a miss in the first is no error, the mail is found in the next.
        mailFolder = "AAMkArchive";
        // AAMkInbox gets NONE and AAMkArchive gets FOUND, so the fetch succeeds from the second
        // folder.
        assertTrue(fetch("AAMkInbox,AAMkArchive", "<m2@corp.example>") instanceof Message2);
        // In none of them: the miss of the last folder is reported as "not found" (4).
        requests.clear();
        mailFolder = "AAMkElsewhere";
        assertEquals(4, fetch("AAMkInbox,AAMkArchive", "<m3@corp.example>"));
        // Two requests means one FindItem per folder and no GetItem, because neither search found
        // the mail.
        assertEquals("each folder is asked once", 2, requests.size());
    }
}
