/*
 * Robolectric tests of the FriendData profile card, each opened by an intent carrying info_type 1
 * and the person's id under IMID_TAG. Two tests store a friend through FriendsDao first, so the
 * nickname shown comes from storage. The third passes a "name" extra for an id that was never
 * stored. The tests also check that the card queues a contact query and that an avatar tap starts
 * AvatarPreview with the id. A signature tap opens a detail page whose forward button is hidden.
 */
package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.hi.BoundServices;
import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.User;
import com.baidu.hi.services.LogReporterService;
import com.baidu.hi.widget.HiActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;

import account2.AccountManager2;
import app.command.ProtocolRequest;
import app.db.FriendsDao;

/**
 * View a profile: a friend's card shows the stored name, asks the server for the rest of the
 * contact's fields, and its avatar opens the avatar preview.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void theCardShowsTheFriendAndAsksForTheRest() throws Exception {
        // The signed-in user (84001) differs from the friend viewed (84002), so the card shows
        // someone else's profile.
        AccountManager2.getInstance().setNowUser(new User(84001L));
        BoundServices.bind(LogReporterService.class);
        Friend ann = new Friend(84002L);
        ann.teamId = 1L;
        ann.validated = 1;
        ann.identity = 1;
        ann.nickName = "Ann";
        // The friend is written to storage before the card is built, so the card can read Ann's
        // nickname there.
        FriendsDao.getInstance().insertOrUpdateFriends(Collections.singletonList(ann), 1);

        // Only the id is passed, with no name extra, unlike the scanned-stranger test below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendData.class)
                .putExtra("info_type", 1).putExtra(FriendData.IMID_TAG, 84002L);
        FriendData card = Robolectric.buildActivity(FriendData.class, intent).setup().get();
        TextView name = card.findViewById(R.id.friend_data_nickname);
        // The name can be filled after setup returns, so the test polls; the lambda returns null
        // until the text matches.
        assertNotNull("the stored name is shown",
                waitFor(() -> "Ann".equals(name.getText().toString()) ? true : null));
        // pending("contact", "query") yields the outstanding request. Its serialized form must
        // contain the friend's id.
        ProtocolRequest query = waitFor(() -> pending("contact", "query"));
        assertNotNull("the contact's fields are asked for", query);
        assertTrue(query.serialize(), query.serialize().contains("84002"));

        card.findViewById(R.id.friend_data_head_img).performClick();
        // The shadow records started intents without launching them, so the avatar tap's target
        // can be inspected here.
        Intent avatar = Shadows.shadowOf(card).getNextStartedActivity();
        assertNotNull("the avatar opens its preview", avatar);
        assertEquals(AvatarPreview.class.getName(), avatar.getComponent().getClassName());
        // A default of 0 means a missing imid extra fails the comparison.
        assertEquals(84002L, avatar.getLongExtra("imid", 0));
    }

    /** A friend's signature opens its detail page, which offers no edit: only your own can be edited. */
    @Test
    public void aFriendsSignatureDetailOffersNoEdit() throws Exception {
        AccountManager2.getInstance().setNowUser(new User(84001L));
        BoundServices.bind(LogReporterService.class);
        // This friend uses its own id (84004) and carries a personalComment to show as the
        // signature.
        Friend ann = new Friend(84004L);
        ann.teamId = 1L;
        ann.validated = 1;
        ann.identity = 1;
        ann.nickName = "Ann";
        ann.personalComment = "Out today";
        FriendsDao.getInstance().insertOrUpdateFriends(Collections.singletonList(ann), 1);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendData.class)
                .putExtra("info_type", 1).putExtra(FriendData.IMID_TAG, 84004L);
        FriendData card = Robolectric.buildActivity(FriendData.class, intent).setup().get();
        TextView name = card.findViewById(R.id.friend_data_nickname);
        // The test waits for the stored name, so the card has loaded before the signature row is
        // tapped.
        assertNotNull(waitFor(() -> "Ann".equals(name.getText().toString()) ? true : null));
        card.findViewById(R.id.friend_data_sign_in).performClick();
        Intent detail = Shadows.shadowOf(card).getNextStartedActivity();
        assertNotNull("the signature opens its detail page", detail);
        // The detail page is built from the intent the card started, so it gets exactly the extras
        // the card sent.
        FriendDataDetail page = Robolectric.buildActivity(FriendDataDetail.class, detail).setup().get();
        HiActionBar bar = page.findViewById(R.id.navibar_layout);
        // The forward button, the action bar's edit action, must be GONE on a friend's page, not
        // just invisible.
        assertEquals("a friend's page has no edit action", View.GONE, bar.forwardBtn.getVisibility());
    }

    /** A scanned person's code opens the card with the scanned name; they are not a stored contact yet. */
    @Test
    public void aScannedStrangersCardShowsTheScannedName() throws Exception {
        AccountManager2.getInstance().setNowUser(new User(84001L));
        BoundServices.bind(LogReporterService.class);
        // Id 84003 was never stored; the only source of "Zed" is the intent's "name" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FriendData.class)
                .putExtra("info_type", 1).putExtra(FriendData.IMID_TAG, 84003L).putExtra("name", "Zed");
        FriendData card = Robolectric.buildActivity(FriendData.class, intent).setup().get();
        TextView name = card.findViewById(R.id.friend_data_nickname);
        assertNotNull("the scanned name is shown",
                waitFor(() -> "Zed".equals(name.getText().toString()) ? true : null));
    }
}
