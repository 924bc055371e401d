/*
 * Robolectric tests of the phone contact book. The first test signs a user in and types a name and
 * number on the add screen. It waits for the list_append command that submitting queues, then
 * answers it and checks that the screen closes, a toast shows and PhoneContactManager holds the
 * contact. The second builds the list adapter directly and checks where its fast-scroll index
 * lands for the letter A.
 */
package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.answer;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.baidu.hi.BoundServices;
import com.baidu.hi.R;
import com.baidu.hi.adapter.PhoneContactAdapter2;
import com.baidu.hi.entity.PhoneContact;
import com.baidu.hi.entity.User;
import com.baidu.hi.logic.PhoneContactManager;
import com.baidu.hi.services.LogReporterService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import account2.AccountManager2;
import app.command3.ListAppendCommand;

/**
 * The phone address book: a contact typed on the add screen is appended to the user's phone
 * contact list on the server; its answer adds the contact to the address book and closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneContactTest {

    @Test
    public void anAddedContactJoinsTheAddressBook() throws Exception {
        AccountManager2.getInstance().setNowUser(new User(89001L));
        BoundServices.bind(LogReporterService.class);
        // setup() runs the activity through its start-up callbacks, so its fields and views exist
        // before the text is typed.
        AddPhoneContactActivity screen = Robolectric.buildActivity(AddPhoneContactActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.name_edit)).setText("Ann");
        ((EditText) screen.findViewById(R.id.cellphone_edit)).setText("13800000001");
        // Tapping the navigation bar's forward button submits the typed name and number.
        screen.naviBar.forwardBtn.performClick();

        // waitFor polls until pending finds an outstanding request for service "user", method
        // "list_append". The cast assumes that request is a ListAppendCommand.
        ListAppendCommand append = (ListAppendCommand) waitFor(() -> pending("user", "list_append"));
        assertNotNull("the contact is handed to the network", append);
        // The item's id is sent back as unique_id in the answer below, so the reply names the item
        // just appended.
        String uuid = append.getItems().get(0).getId();
        // The item's data doubles as the failure message, so a failing run prints what was sent.
        assertTrue(append.getItems().get(0).getData(), append.getItems().get(0).getData().contains("13800000001"));
        answer(append, "code:200", "<list list_type=\"9\" flag=\"f1\"><item id=\"3\" unique_id=\"" + uuid + "\" code=\"200\"/></list>");

        // waitFor reads null as "not yet", so the lambda turns false into null and polling goes on
        // until the activity finishes.
        assertNotNull("the screen closes", waitFor(() -> screen.isFinishing() ? true : null));
        assertEquals(screen.getString(R.string.voip_add_phone_contact_finish), ShadowToast.getTextOfLatestToast());
        List<PhoneContact> book = PhoneContactManager.getInstance().getContacts();
        assertEquals(1, book.size());
        assertEquals("13800000001", book.get(0).getCellphone()[0]);
    }

    /** The fast-scroll index passes over a contact with no name and no number to the letter asked for. */
    @Test
    public void theIndexSkipsAContactWithoutNameOrNumber() {
        // This contact has an empty name and an empty only cellphone, and it sits at position 0,
        // ahead of Ann.
        PhoneContact blank = new PhoneContact();
        blank.setName("");
        blank.setCellphone(new String[]{""});
        PhoneContact ann = new PhoneContact();
        ann.setName("Ann");
        ann.setCellphone(new String[]{"13800000001"});
        PhoneContactAdapter2 book = new PhoneContactAdapter2(RuntimeEnvironment.getApplication(), Arrays.asList(blank, ann));

        // The expected position 1 is Ann's place in the list, so the blank contact at 0 is passed
        // over for 'A'.
        assertEquals(1, book.getPositionForSection(PhoneContactAdapter2.SECTIONS.indexOf('A')));
    }
}
