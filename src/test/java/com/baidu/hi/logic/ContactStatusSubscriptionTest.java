/*
 * Drives the subscription logic against queued protocol requests. Subscribing a contact queues a
 * list append for list type 16, which the test answers with code 200 and an item for that contact.
 * Once the contact reads as subscribed, clearAll makes the logic send a list sync. The sync is
 * answered with timestamp 2 and a sequence naming item 5. After the stored list timestamp reads 2,
 * the contact must still be subscribed.
 */
package com.baidu.hi.logic;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.answer;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baidu.hi.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.command.ProtocolRequest;
import app.command3.ListAppendCommand;
import app.command3.ListCommand;
import app.command3.ListSyncCommand;
import cloud.mitavel.CloudListChannel;

/**
 * Status subscriptions: a contact whose subscription the server confirmed stays subscribed after
 * the list is synced again.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactStatusSubscriptionTest {

    @Test
    public void aResyncKeepsTheSubscribedContact() throws Exception {
        SignedIn.as(86001L, "me");
        ContactStatusSubscriptionLogic logic = ContactStatusSubscriptionLogic.getInstance();
        logic.subscribeIfNeeded(86002L, 1);
        ProtocolRequest append = waitFor(() -> subscriptionList(ListAppendCommand.class));
        assertNotNull("the subscription is handed to the network", append);
        // The item id 5 given here is what the later sync's sequence lists, so both answers name
        // the same entry.
        answer(append, "code:200", "<list list_type=\"16\" flag=\"f1\"><item id=\"5\" unique_id=\"86002\" code=\"200\"/></list>");
        assertNotNull("the contact is subscribed", waitFor(() -> logic.isSubscribed(86002L) ? true : null));

        logic.clearAll();
        ProtocolRequest sync = waitFor(() -> subscriptionList(ListSyncCommand.class));
        assertNotNull("the list is synced", sync);
        answer(sync, "code:200", "<list list_type=\"16\" timestamp=\"2\" flag=\"f2\"><sequence list=\"5\"/></list>");
        // The wait is on the stored timestamp, not on the subscription. The contact was already
        // subscribed before the sync, so checking it at once could pass before the sync answer is
        // applied.
        assertNotNull("the sync is taken", waitFor(() -> "2".equals(CloudListChannel.getInstance().readListTimestamp("16")) ? true : null));
        assertTrue("the contact stays subscribed", logic.isSubscribed(86002L));
    }

    /** The pending request of that kind on the subscription list (list type 16). */
    private static ProtocolRequest subscriptionList(Class<? extends ListCommand> kind) {
        // Matches a queued request that is of the given command class and targets list type "16".
        // Returning null while none is queued lets waitFor keep polling.
        return pending(c -> kind.isInstance(c) && "16".equals(((ListCommand) c).listType));
    }
}
