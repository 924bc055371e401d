/*
 * Drives the notes feature end to end under Robolectric. It covers notes saved through the JS
 * bridge, a shared note sent after a confirm dialog, a picture's SHA-256 in an editor event, a
 * list row's kind after an edit, and a folder rename against a local HTTP server. Each test starts
 * from the @Before sign-in, then calls a bridge API through call, posts Otto events, or clicks
 * through real activities. Database writes and network replies land off the calling thread, so
 * tests poll (notes, the retry loops, Await.waitFor) or idle the main looper before asserting.
 */
package com.baidu.hi.notes.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.baidu.hi.Await;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.event.CallJsFunctionEvent;
import com.baidu.hi.entity.User;
import com.baidu.hi.notes.bean.NoteDetailsEntity;
import com.baidu.hi.notes.bean.NoteFilesEntity;
import com.baidu.hi.notes.otto.NotesUpdateOtto;
import com.baidu.hi.notes.ui.NotesDirActivity;
import com.baidu.hi.notes.ui.NotesListActivity;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;
import com.squareup.otto.Subscribe;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import account2.AccountManager2;
import app.dns.ServerUrls;
import app.db.MessageDBUtil;
import jsbridge.JssdkBridge;
import jscallback.JssdkCallback;

/**
 * Notes as the editor page saves them: the page calls BdHiJs.service.note.saveNote through the JS
 * bridge, and the note lands in the signed-in user's note table (unsynced, as no note server
 * answers here). The note page's share to a chat asks the user before the note is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * Bridge callback outcomes in arrival order. Being an instance field, it starts empty in every
     * test. Tests read index 0 right after call returns, so they rely on the first callback having
     * been recorded by then.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Static so the counter keeps rising across the fresh instance JUnit makes for each test:
     * 4242, then 4243, and so on.
     */
    private static long nextUser = 4242L;

    @Before
    public void signedInUser() {
        // Each test signs in its own user, so each has its own note table.
        User user = new User(nextUser++);
        user.account = "notes-user";
        AccountManager2.getInstance().setNowUser(user);
    }

    /**
     * Wraps the given JSON as the value of a note key; the argument is spliced in verbatim, so it
     * must itself be valid JSON.
     */
    private void save(String noteJson) {
        call("BdHiJs.service.note.saveNote", "{\"note\":" + noteJson + "}");
    }

    /**
     * Invokes one bridge API and asserts that invoke returned true; whether the API itself
     * succeeded only shows up as an entry in results.
     */
    private void call(String api, String data) {
        JssdkBridge bridge = new JssdkBridge(HiApplication.context, 1);
        assertTrue(bridge.invoke(api, data, new JssdkCallback() {
            @Override
            public void onSuccess(Object... args) {
                results.add("success");
            }

            @Override
            public void onFail(Object... args) {
                results.add("fail");
            }
        }));
    }

    /**
     * Reads the current user's first page of 20 local notes up to 100 times, 50 ms apart (about 5
     * s), and stops once at least atLeast rows exist. The last read is returned either way, so a
     * caller asserting size sees the real count after a timeout. The result is null only if every
     * read was null.
     */
    private static List<NoteDetailsEntity> notes(int atLeast) throws InterruptedException {
        List<NoteDetailsEntity> list = null;
        for (int i = 0; i < 100; i++) {
            list = NoteDbLogic.getInstance().getLocalItemsByPage(0, 20);
            if (list != null && list.size() >= atLeast) {
                break;
            }
            Thread.sleep(50);
        }
        return list;
    }

    @Test
    public void editorCreatesANote() throws Exception {
        // Here files is a JSON string holding an empty array, not an array.
        save("{\"title\":\"Plan\",\"abstract\":\"week\",\"content\":\"<p>ship it</p>\",\"files\":\"[]\"}");
        assertEquals("success", results.get(0));
        // notes(1) waits for the asynchronous insert; exactly one row shows the save stored no
        // duplicate.
        List<NoteDetailsEntity> list = notes(1);
        assertEquals(1, list.size());
        NoteDetailsEntity created = list.get(0);
        assertEquals("Plan", created.getTitle());
        assertEquals("<p>ship it</p>", created.getContent());
        assertEquals("not on the server yet", 0, created.getNoteId());
        assertFalse(created.isSynced());
    }

    @Test
    public void editorSavesAnEditOfTheOpenNote() throws Exception {
        NoteDetailsEntity stored = new NoteDetailsEntity();
        stored.setNoteId(77L);
        stored.setTitle("Plan");
        stored.setContent("<p>ship it</p>");
        stored.setSynced(true);
        // insertNote returns the new row's local id as a long; it is narrowed to int to fit setId
        // and the later getNoteById lookups.
        stored.setId((int) NoteDbLogic.getInstance().insertNote(stored));

        // The list screen makes the opened note current; the editor saves it with localNoteId.
        NotesLogic.getInstance().setCurrentNote(NoteDbLogic.getInstance().getNoteById(stored.getId()));
        save("{\"localNoteId\":" + stored.getId() + ",\"title\":\"Plan v2\",\"abstract\":\"week\","
                + "\"content\":\"<p>shipped</p>\",\"files\":\"[]\"}");
        assertEquals("success", results.get(0));
        NoteDetailsEntity edited = null;
        // Polls by local id until the title changes, up to 100 times 50 ms, since the save writes
        // asynchronously; the last read is kept for the asserts.
        for (int i = 0; i < 100; i++) {
            edited = NoteDbLogic.getInstance().getNoteById(stored.getId());
            if ("Plan v2".equals(edited.getTitle())) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals("Plan v2", edited.getTitle());
        assertEquals("<p>shipped</p>", edited.getContent());
        // The server id 77 set before the edit must survive it.
        assertEquals(77L, edited.getNoteId());
        assertFalse("the edit waits for the server", edited.isSynced());
        // Still one row: the edit updated the stored note in place rather than inserting a second.
        assertEquals(1, notes(1).size());
    }

    @Test
    public void aNoteSharedToAChatIsSentOnceTheUserConfirms() throws Exception {
        // The note page is built and set up before the share call; its isFinishing is checked at
        // the end.
        HiAppActivity notePage = Robolectric.buildActivity(HiAppActivity.class, new Intent(HiApplication.context,
                HiAppActivity.class).putExtra(HiAppActivity.HI_APP_URL_EXTRA, "https://notes.corp.example/view")).setup().get();
        call("BdHiJs.service.note.shareNew", "{\"shareId\":\"s-9\",\"note\":{\"title\":\"Plan\",\"content\":\"<p>ship it</p>\",\"files\":[]},"
                + "\"target\":{\"chatType\":\"1\",\"chatId\":\"2602\"}}");
        assertEquals("success", results.get(0));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotNull("the user is asked first", ask);
        assertTrue(ask.isShowing());
        // 2602 is the chatId in the share request's target; that chat must hold no message while
        // the dialog is open.
        assertTrue("nothing is sent yet", MessageDBUtil.getInstance().getLatestMessageList(2602L, 1).isEmpty());

        ((EditText) ask.findViewById(R.id.leave_msg)).setText("for Friday");
        // The right-hand button confirms. The lambda yields null while the chat has no message, so
        // the wait ends only once the note is stored.
        ask.findViewById(R.id.dialog_right_bt).performClick();
        assertNotNull("the note goes to the chat", Await.waitFor(() ->
                MessageDBUtil.getInstance().getLatestMessageList(2602L, 1).isEmpty() ? null : true));
        assertTrue("the note page closes", notePage.isFinishing());
    }

    @Test
    public void aNoteWithNoContentOrFilesIsNotStored() throws Exception {
        // A title-only note: empty abstract, empty content and an empty files string.
        save("{\"title\":\"only a title\",\"abstract\":\"\",\"content\":\"\",\"files\":\"\"}");
        assertEquals("success", results.get(0));
        // Gives the asynchronous save time to write anything it would; notes(1) then polls its
        // full 5 s and returns what it last read.
        Thread.sleep(300);
        assertTrue(notes(1).isEmpty());
    }

    /**
     * Otto subscriber that keeps the data of every noteShowEditorPanel call event as a string and
     * ignores events for other JS functions.
     */
    public static class EditorPanel {
        public final List<String> calls = new ArrayList<>();

        @Subscribe
        public void onCall(CallJsFunctionEvent event) {
            if ("noteShowEditorPanel".equals(event.getFunctionName())) {
                calls.add(String.valueOf(event.getData()));
            }
        }
    }

    @Test
    public void aPicturePutInTheEditorCarriesItsSha256() throws Exception {
        byte[] content = "a picture of the whiteboard".getBytes(StandardCharsets.UTF_8);
        File picture = new File(HiApplication.context.getFilesDir(), "board.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(content);
        }
        EditorPanel panel = new EditorPanel();
        // Registered only around the insert and unregistered in finally, so it never stays on the
        // app bus after this test.
        HiApplication.ottoRegister(panel);

        try {
            // As the note page does with a picture the user picked.
            NotesNewLogic.getInstance().insertImageIntoEditor(picture.getPath(), "md5-of-board", "");
            // Idling the main looper delivers the posted event before the asserts read
            // panel.calls.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        } finally {
            HiApplication.ottoUnregister(panel);
        }

        assertEquals(1, panel.calls.size());
        // The picture's entry is the first object of the first array under parameter in the event
        // data.
        String sha256 = JSON.parseObject(panel.calls.get(0)).getJSONArray("parameter").getJSONArray(0)
                .getJSONObject(0).getString("sha256");
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(content);
        // BigInteger(1, digest) reads the bytes as a positive number, and %064x pads it to 64 hex
        // digits so leading zero bytes are not lost.
        assertEquals(String.format("%064x", new BigInteger(1, digest)), sha256);
    }

    @Test
    public void aNoteWhosePictureIsSwappedForAnotherKindOfFileIsListedAsText() throws Exception {
        // The list screen is open before any note exists; NotesUpdateOtto events posted to the app
        // bus are what put the note into it.
        NotesListActivity screen = Robolectric.buildActivity(NotesListActivity.class).setup().get();
        NoteDetailsEntity note = new NoteDetailsEntity();
        note.setId(31);
        note.setTitle("Board");
        note.setUpdateTime(System.currentTimeMillis());
        note.setFiles(Collections.singletonList(attachment(NoteFilesEntity.FILE_TYPE_IMAGE)));
        HiApplication.getInstance().ottoEventPost(new NotesUpdateOtto(note));
        assertNotNull("the picture note is listed with its picture slots",
                firstRow(screen.notesList).findViewById(R.id.notes_item_img1_container));

        // The note is edited: its picture is replaced by a file of a kind the list has no row for.
        NoteDetailsEntity edited = new NoteDetailsEntity();
        edited.setId(31);
        edited.setTitle("Board");
        // Same local id 31 so the edit replaces the listed row, with an update time 1000 ms later
        // than the first copy.
        edited.setUpdateTime(note.getUpdateTime() + 1000L);
        edited.setFiles(Collections.singletonList(attachment(5)));
        HiApplication.getInstance().ottoEventPost(new NotesUpdateOtto(edited));
        assertNull("the note is now a text row, without picture slots",
                firstRow(screen.notesList).findViewById(R.id.notes_item_img1_container));
    }

    @Test
    public void aFolderRenamedFromItsLongPressMenuIsRenamedNotCreated() throws Exception {
        // A concurrent map because the server's handler thread writes bodies while the test thread
        // reads them.
        Map<String, String> bodies = new ConcurrentHashMap<>();
        // Port 0 takes any free port. The handler keeps each request body by path, answers
        // /note/dir/get with one folder (dirId 7, named Work), and answers any other path with
        // dirId 8.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            bodies.put(path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = (path.endsWith("/note/dir/get") ? "{\"code\":200,\"dir\":[{\"dirId\":7,\"dirName\":\"Work\"}]}"
                    : "{\"code\":200,\"dirId\":8}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            // Points the app's API calls at the local server before the folder screen is built and
            // loads its list.
            ServerUrls.getInstance().apiBaseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
            NotesDirActivity screen = Robolectric.buildActivity(NotesDirActivity.class).setup().get();
            ListView folders = screen.findViewById(R.id.notes_folders);
            assertNotNull("the folder is listed", Await.waitFor(() -> folders.getAdapter().isEmpty() ? null : true));

            // Long-presses row 0, then picks item 0 of the menu dialog; the asserts below show
            // that item renames the folder.
            folders.getOnItemLongClickListener().onItemLongClick(folders, firstRow(folders), 0, 0);
            ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
            menu.performItemClick(null, 0, 0);
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.dialog_edit)).setText("Projects");
            input.findViewById(R.id.dialog_right_bt).performClick();

            // Waits for the rename request's body; a create body must never have been recorded.
            String update = Await.waitFor(() -> bodies.get("/note/dir/update"));
            assertNotNull("the folder is renamed", update);
            assertEquals(7L, (long) JSON.parseObject(update).getLong("dirId"));
            assertEquals("Projects", JSON.parseObject(update).getString("dirName"));
            assertNull("no folder is created", bodies.get("/note/dir/create"));
        } finally {
            // Stops at once in finally, so a failing assert still shuts the server down.
            server.stop(0);
        }
    }

    /**
     * An attachment with only its file type set.
     */
    private static NoteFilesEntity attachment(int type) {
        NoteFilesEntity file = new NoteFilesEntity();
        file.setFileType(type);
        return file;
    }

    /**
     * Runs pending main-looper work, then measures and lays out the list at a fixed 1080 by 1920
     * so the ListView creates its child rows. It asserts at least one row exists and returns the
     * first.
     */
    private static View firstRow(ListView list) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue("the note is listed", list.getChildCount() > 0);
        return list.getChildAt(0);
    }
}
