package com.baidu.hi.notes.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.User;
import com.baidu.hi.notes.bean.NoteDetailsEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import account2.AccountManager2;
import jsbridge.JssdkBridge;
import jscallback.JssdkCallback;

/**
 * Notes as the editor page saves them: the page calls BdHiJs.service.note.saveNote through the JS
 * bridge, and the note lands in the signed-in user's note table (unsynced, as no note server
 * answers here).
 */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    private final List<String> results = new ArrayList<>();

    private static long nextUser = 4242L;

    @Before
    public void signedInUser() {
        // Each test signs in its own user, so each has its own note table.
        User user = new User(nextUser++);
        user.account = "notes-user";
        AccountManager2.getInstance().setNowUser(user);
    }

    private void save(String noteJson) {
        JssdkBridge bridge = new JssdkBridge(HiApplication.context, 1);
        assertTrue(bridge.invoke("BdHiJs.service.note.saveNote", "{\"note\":" + noteJson + "}", new JssdkCallback() {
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
        save("{\"title\":\"Plan\",\"abstract\":\"week\",\"content\":\"<p>ship it</p>\",\"files\":\"[]\"}");
        assertEquals("success", results.get(0));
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
        stored.setId((int) NoteDbLogic.getInstance().insertNote(stored));

        // The list screen makes the opened note current; the editor saves it with localNoteId.
        NotesLogic.getInstance().setCurrentNote(NoteDbLogic.getInstance().getNoteById(stored.getId()));
        save("{\"localNoteId\":" + stored.getId() + ",\"title\":\"Plan v2\",\"abstract\":\"week\","
                + "\"content\":\"<p>shipped</p>\",\"files\":\"[]\"}");
        assertEquals("success", results.get(0));
        NoteDetailsEntity edited = null;
        for (int i = 0; i < 100; i++) {
            edited = NoteDbLogic.getInstance().getNoteById(stored.getId());
            if ("Plan v2".equals(edited.getTitle())) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals("Plan v2", edited.getTitle());
        assertEquals("<p>shipped</p>", edited.getContent());
        assertEquals(77L, edited.getNoteId());
        assertFalse("the edit waits for the server", edited.isSynced());
        assertEquals(1, notes(1).size());
    }

    @Test
    public void aNoteWithNoContentOrFilesIsNotStored() throws Exception {
        save("{\"title\":\"only a title\",\"abstract\":\"\",\"content\":\"\",\"files\":\"\"}");
        assertEquals("success", results.get(0));
        Thread.sleep(300);
        assertTrue(notes(1).isEmpty());
    }
}
