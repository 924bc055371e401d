/*
 * Checks AddContactsActivity for a signed-in user. In the first test, tap is given a row's string
 * resource and its result is compared with the class name of the screen each of five rows should
 * start. The second signs in a user with no corp settings and finds the phone contact row present
 * but not shown.
 */
package com.baidu.hi.activities;

import static com.baidu.hi.activities.SettingsRowsTest.find;
import static com.baidu.hi.activities.SettingsRowsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Add contacts (the plus menu's "Add contact"): each row named by its word is tapped and opens its
 * screen; the phone contact row shows only to the verified owner of a personal corp.
 */
@RunWith(RobolectricTestRunner.class)
public class AddContactsTest {

    @Test
    public void rowsOpenTheirScreens() {
        User me = SignedIn.as(1001L, "me");
        // Corp id 1 with both authentication flags on is the case in which the phone contact row
        // shows, so all five rows can be tapped.
        me.setCorpId(1L);
        me.setCorpAuthed(true);
        me.setBeepAuthed(true);
        AddContactsActivity screen = Robolectric.buildActivity(AddContactsActivity.class).setup().get();
        assertEquals(AddFriend.class.getName(), tap(screen, R.string.add_friend));
        assertEquals(AddGroupAdvanced.class.getName(), tap(screen, R.string.add_group));
        assertEquals(AddPublicAccount.class.getName(), tap(screen, R.string.sweep_add_public_account));
        assertEquals(ContactsSelect.class.getName(), tap(screen, R.string.forward_menu_item_create_group));
        assertEquals(AddPhoneContactActivity.class.getName(), tap(screen, R.string.s14_add_phone_contact));
    }

    @Test
    public void phoneContactRowIsHiddenOutsideAPersonalCorp() {
        // This user keeps the defaults of a fresh User: no corp id and no authentication flags
        // set.
        SignedIn.as(1002L, "you");
        AddContactsActivity screen = Robolectric.buildActivity(AddContactsActivity.class).setup().get();
        // isShown is false when the view or any ancestor is not visible, so the row exists in the
        // layout and is hidden rather than removed.
        assertFalse(find(screen.getWindow().getDecorView(), screen.getString(R.string.s14_add_phone_contact)).isShown());
    }
}
