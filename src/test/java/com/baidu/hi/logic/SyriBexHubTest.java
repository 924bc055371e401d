package com.baidu.hi.logic;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import com.baidu.hi.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.concurrent.atomic.AtomicBoolean;

import app.card.DraftCard;
import app.syribex.db.SyriBexContentDBUtil;

/**
 * Card drafts: what a user types into a card is kept in memory, and leaving the chat (its onStop)
 * writes every draft to the user's draft store, so a later start finds it again. A task the cards
 * hand to the hub and then cancel does not run.
 */
@RunWith(RobolectricTestRunner.class)
public class SyriBexHubTest {

    @Test
    public void leavingTheChatSavesTheCardDrafts() throws Exception {
        SignedIn.as(1001L, "drafter");
        SyriBexManager.getInstance();
        SyriBexHub hub = SyriBexHub.getInstance();
        hub.putTextItem("card-7", "field-1", null, "half an answer");

        // what Chat.onStop does
        hub.refreshCardsAsync();

        DraftCard saved = waitFor(() -> SyriBexContentDBUtil.getInstance().getByStringId("card-7"));
        assertNotNull("the draft is in the store", saved);
        assertEquals("half an answer", saved.getTextItems().get("field-1").getContent());
    }

    @Test
    public void aCancelledCardTaskDoesNotRun() {
        SyriBexManager.getInstance();
        ae.TaskExecutor executor = SyriBexHub.getInstance().mainThreadExecutor;
        AtomicBoolean ran = new AtomicBoolean();
        Runnable task = () -> ran.set(true);
        executor.postOnMain(task);

        executor.cancel(task);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertFalse("a cancelled task is dropped", ran.get());
    }
}
