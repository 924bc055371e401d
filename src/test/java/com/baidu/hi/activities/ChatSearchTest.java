/*
 * Tests the in-chat search screen without a network. Before each test, an OkHttp interceptor is
 * installed on HttpDispatcher's client. It records every URL in asked and answers with canned
 * JSON, never passing the request on. The picture-viewer URL is answered with the links page or
 * the pictures page depending on the file_type in the request body; every other URL gets the
 * single search hit. The @After method removes the interceptor. All three canned answers carry the
 * same baseMsgId, so the ids the screens end up with can be compared against it.
 */
package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.Await.waitForAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.entity.PictureWallEntity;
import com.baidu.hi.msgsearch.MsgSearchLinksActivity;
import com.baidu.hi.search.adapter.MoreRoamMsgSearchAdapter;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.widget.HiCheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bos.http.HttpDispatcher;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * In-chat search: the search screen, opened from a contact's profile for the chat with them, sends
 * the typed words to the message search server for that chat and lists the hits it answers;
 * tapping a hit opens the chat at that message. Its shortcuts open the chat's picture wall and
 * link list, filled from the file server; a markdown message there is rendered with its link.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSearchTest {

    /** URLs asked of the servers, which answer with one hit, picture or link. */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    /**
     * The current millis shifted left by 20 bits, so the value differs between runs. It is shared
     * by the hit, the picture and the link, and checked in the chat extras and the wall entity.
     */
    private final long baseMsgId = System.currentTimeMillis() << 20;

    @Before
    public void signedIn() {
        SignedIn.as(1001L, "me");
        // One hit in chat 2002 from user 2002 to the signed-in user 1001, with s_msgid2 4. These
        // values reappear in the extras of the chat that the hit opens.
        String found = "{\"code\":0,\"data\":{\"msg\":{\"code\":0,\"page\":1,\"pageSize\":20,\"total\":1,\"totalPage\":1,"
                + "\"items\":[{\"chatid\":2002,\"to\":1001,\"fm\":2002,\"s_msgid2\":4,\"s_basemsgid\":" + baseMsgId
                + ",\"body\":\"the budget is due friday\"}]}}}";
        // One picture entry with file_type "2", returned when the viewer request does not ask for
        // type 6.
        String pictures = "{\"code\":200,\"picture\":[{\"pic_id\":\"p1\",\"file_type\":\"2\",\"from_user\":\"2002\","
                + "\"to_chat_id\":\"2002\",\"to_chat_type\":\"1\",\"s_basemsgid\":\"" + baseMsgId + "\",\"s_msgid2\":\"4\","
                + "\"f_id\":\"f00d\",\"file_exten\":\"jpg\",\"from_type\":\"1\"}]}";
        // a markdown message with a link, as the chat's link list carries it
        String links = "{\"code\":200,\"picture\":[{\"pic_id\":\"l1\",\"file_type\":\"6\",\"from_user\":\"2002\","
                + "\"to_chat_id\":\"2002\",\"to_chat_type\":\"1\",\"s_basemsgid\":\"" + baseMsgId + "\",\"s_msgid2\":\"6\","
                + "\"f_id\":\"\",\"file_exten\":\"md\",\"from_type\":\"1\",\"other_info\":"
                + "\"<msg><md><json_md>[{\\\"type\\\":\\\"P\\\",\\\"content\\\":\\\"see the plan at http://plan\\\","
                + "\\\"child\\\":[{\\\"type\\\":\\\"LINK\\\",\\\"pos\\\":[16,27]}]}]</json_md></md></msg>\"}]}";
        // The interceptor builds the whole Response itself and never calls chain.proceed, so no
        // request leaves the test.
        HttpDispatcher.getInstance().setClientInterceptor((client, request) -> client.newBuilder().addInterceptor(chain -> {
            String url = chain.request().url().toString();
            asked.add(url);
            // For example, a viewer URL whose body contains "file_type":"6" gets links, a viewer
            // URL without it gets pictures, and any other URL, such as the search, gets found.
            // bodyOf is only evaluated for viewer URLs.
            String hits = !url.endsWith("/picture/get/pictureviewer") ? found
                    : bodyOf(chain.request()).contains("\"file_type\":\"6\"") ? links : pictures;
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), hits)).build();
        }).build());
    }

    @After
    public void noServer() {
        // Undoes the interceptor that signedIn installed.
        HttpDispatcher.getInstance().setClientInterceptor(null);
    }

    @Test
    public void thePicturesShortcutShowsTheChatsPictureWall() throws Exception {
        ChatSearchActivity screen = openFromProfile();
        screen.findViewById(R.id.empty_msg_pics).performClick();
        Intent wall = waitFor(() -> Shadows.shadowOf(screen).getNextStartedActivity());
        assertNotNull("the picture wall opens", wall);
        PictureWallActivity pictures = Robolectric.buildActivity(PictureWallActivity.class, wall).setup().get();
        assertNotNull("the chat's pictures are shown", waitFor(() -> pictures.pictureWallAdapter.getFirst()));
        assertEquals(baseMsgId, pictures.pictureWallAdapter.getFirst().getsBaseMsgId());
        // The first URL asked is the viewer request that fills the wall.
        assertTrue(asked.get(0).endsWith("/picture/get/pictureviewer"));
    }

    @Test
    public void aPictureTappedWhileOfflineCanBeChosenOnceOnlineAgain() throws Exception {
        ChatSearchActivity screen = openFromProfile();
        screen.findViewById(R.id.empty_msg_pics).performClick();
        Intent wall = waitFor(() -> Shadows.shadowOf(screen).getNextStartedActivity());
        PictureWallActivity pictures = Robolectric.buildActivity(PictureWallActivity.class, wall).setup().get();
        assertNotNull("the chat's pictures are shown", waitFor(() -> pictures.pictureWallAdapter.getFirst()));
        // Clicking forward_btn is what makes the selection checkbox appear, which the next wait
        // looks for.
        pictures.findViewById(R.id.forward_btn).performClick();
        HiCheckBox box = waitForAdvancing(() -> {
            HiCheckBox shown = pictures.recyclerView.findViewById(R.id.image_selected_checkbox);
            return shown != null && shown.isShown() ? shown : null;
        });
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that going online again can restore exactly it.
        NetworkInfo online = connectivity.getActiveNetworkInfo();

        // A null active network is how the shadow reports being offline.
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(box);
        assertFalse("offline, the picture is not chosen", box.isChecked());

        Shadows.shadowOf(connectivity).setActiveNetworkInfo(online);
        tap(box);
        assertTrue("online again, the tap chooses the picture", box.isChecked());
        assertEquals(1, pictures.pictureWallAdapter.getSelectedList().size());
    }

    @Test
    public void theLinksShortcutListsAMarkdownMessageWithItsLink() throws Exception {
        ChatSearchActivity screen = openFromProfile();
        screen.findViewById(R.id.empty_msg_links).performClick();
        Intent intent = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(MsgSearchLinksActivity.class.getName(), intent.getComponent().getClassName());
        MsgSearchLinksActivity page = Robolectric.buildActivity(MsgSearchLinksActivity.class, intent).setup().get();
        assertNotNull("the chat's links are listed", waitFor(() -> page.linksAdapter));
        PictureWallEntity link = page.linksAdapter.getDataList().get(0);
        SpannableStringBuilder text = link.getTextUrlMsg(page);
        assertEquals("see the plan at http://plan", text.toString());
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, spans.length);
        assertEquals("http://plan", spans[0].getURL());
        assertEquals(16, text.getSpanStart(spans[0]));
    }

    @Test
    public void typedWordsAreSearchedInTheChatAndAHitOpensTheChatThere() throws Exception {
        ChatSearchActivity screen = openFromProfile();

        screen.search.setText("budget");
        assertNotNull("the hit is listed", waitForAdvancing(() ->
                screen.adapter != null && screen.adapter.getItemCount() == 1 ? true : null));
        // A single URL asked shows that the typed word produced exactly one search request.
        assertEquals(1, asked.size());
        assertTrue(asked.get(0), asked.get(0).contains("budget"));

        // The row is created and bound straight from the adapter so that its itemView can be
        // clicked.
        MoreRoamMsgSearchAdapter.ViewHolder row = screen.adapter.createViewHolder(new FrameLayout(screen), screen.adapter.getItemViewType(0));
        screen.adapter.bindViewHolder(row, 0);
        row.itemView.performClick();
        Intent chat = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Chat.class.getName(), chat.getComponent().getClassName());
        // chatid 2002, chat type 1, and the hit's s_basemsgid and s_msgid2 4 from the found answer
        // travel as extras, so the chat can open at that message.
        assertEquals(2002L, chat.getLongExtra("chatUserImid", 0));
        assertEquals(1, chat.getIntExtra("chat_intent_type", 0));
        assertEquals(baseMsgId, chat.getLongExtra("cloud_s_base_msg_id", 0));
        assertEquals(4L, chat.getLongExtra("cloud_s_msg_id2", 0));
    }

    /**
     * Copies the request body into an okio buffer and reads it as UTF-8 text. The choice of answer
     * in the interceptor depends on this text.
     */
    private static String bodyOf(okhttp3.Request request) throws java.io.IOException {
        okio.Buffer buffer = new okio.Buffer();
        request.body().writeTo(buffer);
        return buffer.readUtf8();
    }

    /** A finger's tap on the view: down and up at its top left. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The up event comes 50 ms after the down, both at (1,1).
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Running the main looper until idle lets any work posted by the touch finish before the
        // checkbox state is asserted.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The search screen for the chat with 2002, opened as that contact's profile opens it. */
    private static ChatSearchActivity openFromProfile() {
        // The extras are strings, as startActivityWithExtraMap takes them. The chat id and type
        // arrive as "2002" and "1".
        Map<String, String> extras = new HashMap<>();
        extras.put("chat_intent_chatId", "2002");
        extras.put("chat_intent_type", "1");
        // A plain Activity starts the search screen, so the Intent is the one
        // startActivityWithExtraMap builds.
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.startActivityWithExtraMap(profile, ChatSearchActivity.class, extras);
        Intent intent = Shadows.shadowOf(profile).getNextStartedActivity();
        return Robolectric.buildActivity(ChatSearchActivity.class, intent).setup().get();
    }
}
