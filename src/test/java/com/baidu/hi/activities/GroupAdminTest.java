package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.answer;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.baidu.hi.BoundServices;
import com.baidu.hi.R;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.GroupActionManager;
import com.baidu.hi.services.LogReporterService;
import com.baidu.hi.widget.HiActionBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import account2.AccountManager2;
import app.command.ProtocolRequest;
import app.db.GroupDao;

/**
 * Group info and admin: the group's name and notice are edited on the edit screen the group info
 * page opens; the change goes to the server as the group setting it is, and the server's answer
 * closes the screen and fetches the group again. Quitting the group drops it and closes its screens.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupAdminTest {

    @Before
    public void aStoredGroup() {
        AccountManager2.getInstance().setNowUser(new User(87001L));
        BoundServices.bind(LogReporterService.class);
        Group group = new Group();
        group.id = 7001L;
        group.name = "Team";
        GroupDao.getInstance().insertEntity(group);
    }

    /** The edit screen as the group info page (rename) or notice page opens it, the text typed and saved. */
    private static PersonalDataEdit edit(Intent intent, String text) {
        PersonalDataEdit screen = Robolectric.buildActivity(PersonalDataEdit.class, intent.putExtra("group_id", 7001L)).setup().get();
        ((EditText) screen.findViewById(R.id.personal_data_edit_body_edit)).setText(text);
        ((HiActionBar) screen.findViewById(R.id.navibar_layout)).forwardBtn.performClick();
        return screen;
    }

    @Test
    public void aNewNameIsSetAndTheAnswerClosesTheEdit() throws Exception {
        Intent rename = new Intent(RuntimeEnvironment.getApplication(), PersonalDataEdit.class).putExtra("type", 16)
                .putExtra("group_name", "Team").putExtra("group_remark", "").putExtra("edit_group_name_enalbe", true);
        PersonalDataEdit screen = edit(rename, "Core team");
        ProtocolRequest set = waitFor(() -> pending("hchat", "set_info"));
        assertNotNull("the new name is handed to the network", set);
        assertEquals("7001", set.getHeaders().get("gid"));
        assertTrue(set.serialize(), set.serialize().contains("name=\"Core team\""));

        answer(set, "code:200", "");
        assertNotNull("the answer closes the edit", waitFor(() -> screen.isFinishing() ? true : null));
        assertEquals(screen.getString(R.string.waiting_success), ShadowToast.getTextOfLatestToast());
        assertNotNull("the group is fetched again", waitFor(() -> pending("hchat", "batch_get")));
    }

    @Test
    public void aNoticeIsSentAsTheGroupsBulletinNotItsName() throws Exception {
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), PersonalDataEdit.class).putExtra("type", 17)
                .putExtra("group_announce", "");
        edit(notice, "Meeting at ten");
        ProtocolRequest set = waitFor(() -> pending("hchat", "set_info"));
        assertNotNull(set);
        String sent = set.serialize();
        assertTrue(sent, sent.contains("bulletin=\"Meeting at ten\""));
        assertFalse(sent, sent.contains("name="));
    }

    @Test
    public void quittingDropsTheGroupAndClosesItsScreens() throws Exception {
        Intent rename = new Intent(RuntimeEnvironment.getApplication(), PersonalDataEdit.class).putExtra("type", 16)
                .putExtra("group_name", "Team").putExtra("group_remark", "").putExtra("group_id", 7001L);
        PersonalDataEdit open = Robolectric.buildActivity(PersonalDataEdit.class, rename).setup().get();
        GroupActionManager.getInstance().quitGroup(7001L); // the group info page's quit
        ProtocolRequest verify = waitFor(() -> pending("security", "verify"));
        assertNotNull("the quit asks whether a verify code is needed", verify);
        answer(verify, "code:200", "<verify v_url=\"u1\" v_time=\"t1\" v_period=\"p1\" v_code=\"c1\"/>");
        ProtocolRequest quit = waitFor(() -> pending("hchat", "quit"));
        assertNotNull("the quit is handed to the network", quit);
        assertEquals("7001", quit.getHeaders().get("gid"));

        answer(quit, "code:200", "");
        assertNotNull("the group leaves the stored list", waitFor(() -> GroupDao.getInstance().getById(7001L) == null ? true : null));
        assertNotNull("its open screens close", waitFor(() -> open.isFinishing() ? true : null));
    }
}
