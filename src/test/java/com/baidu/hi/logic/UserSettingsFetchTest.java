package com.baidu.hi.logic;

import static com.baidu.hi.Await.waitForAdvancing;
import static com.baidu.hi.ServerPackets.answer;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baidu.hi.SignedIn;
import com.baidu.hi.entity.Settings2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.command.ProtocolRequest;
import app.db.SettingDao;

/**
 * After sign-in the app asks for the user's settings (get_data); each switch of the reply is kept
 * in its own place: the group assistant switch and the notes summary switch don't overwrite each
 * other.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsFetchTest {

    @Test
    public void groupAssistantAndNotesSummaryAreKeptApart() throws Exception {
        SignedIn.as(1001L, "me");
        LoginLogic.settingsReceived = false;

        LoginLogic.getInstance().sendInitCommands();
        ProtocolRequest query = waitForAdvancing(() -> pending("get_data"));
        assertNotNull("the settings are asked for", query);

        answer(query, "code:200\r\ncontent-type:text", "<data>"
                + "<field name=\"group.assistant.switcher\" value=\"1\" result=\"0\"/>"
                + "<field name=\"notes.summary.switcher\" value=\"0\" result=\"0\"/></data>");
        assertNotNull("the reply is taken", waitForAdvancing(() -> LoginLogic.settingsReceived ? true : null));

        Settings2 stored = SettingDao.getInstance().getSetting();
        assertTrue("the group assistant switch stays on", stored.previewEnabled);
        assertFalse("the notes summary switch is off", stored.collectSummaryMessage);
    }
}
