/*
 * Opens a chat through ChatLauncher, then RichTextEditorActivity for the same chat, finds the
 * editor's WebView and calls its WebChromeClient's onJsPrompt as the page's JS bridge does for
 * service.richText.sendMessage. Each test then waits with Await.waitForAdvancing for a pending
 * msg_request addressed to the chat and checks that its serialized form holds the typed text.
 * findWebView locates the page by walking the window's view tree.
 */
package com.baidu.hi.flutter.chat;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.ServerPackets.answer;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.baidu.hi.Await;
import com.baidu.hi.SignedIn;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.utils.ChatLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Proxy;

import app.command.ProtocolRequest;

/**
 * The rich-text editor a page route opens over its chat: the editor page's send call through the JS
 * bridge (service.richText.sendMessage) reaches its handler, and the chat hands the rich message to
 * the network.
 */
@RunWith(RobolectricTestRunner.class)
public class RichTextEditorPageTest {

    /**
     * Depth-first search in child order; returns the first WebView found, or null when the tree
     * has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Recurses into each child; the first hit ends the scan.
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theEditorPagesSendCallSendsTheRichMessage() throws Exception {
        SignedIn.as(1001L, "writer");
        Await.framesOnClock();
        // startChatBasic starts the chat activity for chat 2802, type 1; its intent is taken back
        // and built, so the chat is running when the editor sends.
        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 2802L, 1, false);
        Robolectric.buildActivity(Chat.class, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                .setup();
        // Chat id and type match the chat opened above; the draft text seeds the editor.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RichTextEditorActivity.class)
                .putExtra("bundle_chat_id", 2802L).putExtra("bundle_chat_type", 1).putExtra("bundle_chat_text", "draft");
        RichTextEditorActivity editor = Robolectric.buildActivity(RichTextEditorActivity.class, intent).setup().get();
        // Null until a WebView appears under the editor's decor view.
        WebView page = waitFor(() -> findWebView(editor.getWindow().getDecorView()));
        assertNotNull("the editor page is loaded", page);

        // JsPromptResult's constructor takes the hidden JsResult.ResultReceiver interface, so it
        // is loaded by name and given a proxy whose every method returns null.
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        JsPromptResult result = (JsPromptResult) JsPromptResult.class.getConstructor(receiver).newInstance(
                Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[]{receiver}, (p, m, a) -> null));
        // The Java escapes leave c=\"weekly report\" in the string; inside the JSON below that
        // decodes to <msg><text c="weekly report"/></msg>.
        String body = "<msg><text c=\\\"weekly report\\\"/></msg>";
        // The prompt message names the bridge call; the default value carries its JSON arguments,
        // with chat id and type as strings. A true return means the client took the prompt.
        assertTrue(Shadows.shadowOf(page).getWebChromeClient().onJsPrompt(page, page.getUrl(),
                "BdHiJs.service.richText.sendMessage,5", "{\"msgBody\":\"" + body
                        + "\",\"chatId\":\"2802\",\"chatType\":\"1\",\"msgType\":0,\"chatNumber\":\"1\"}", result));
        // Looks for a pending request whose method is msg_request and whose "to" header is the
        // chat id.
        ProtocolRequest sent = Await.waitForAdvancing(() -> pending(c -> "msg_request".equals(c.method)
                && "2802".equals(c.getHeaders().get("to"))));
        assertNotNull("the rich message is handed to the network", sent);
        // The serialized request must carry the text from msgBody.
        assertTrue(sent.serialize().contains("weekly report"));
    }

    @Test
    public void textInDoubleBracketsIsSentAsTyped() throws Exception {
        SignedIn.as(1001L, "writer");
        Await.framesOnClock();
        ChatLauncher.startChatBasic(RuntimeEnvironment.getApplication(), 2803L, 1, false);
        Robolectric.buildActivity(Chat.class, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())
                .setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RichTextEditorActivity.class)
                .putExtra("bundle_chat_id", 2803L).putExtra("bundle_chat_type", 1).putExtra("bundle_chat_text", "draft");
        RichTextEditorActivity editor = Robolectric.buildActivity(RichTextEditorActivity.class, intent).setup().get();
        WebView page = waitFor(() -> findWebView(editor.getWindow().getDecorView()));
        assertNotNull("the editor page is loaded", page);

        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        JsPromptResult result = (JsPromptResult) JsPromptResult.class.getConstructor(receiver).newInstance(
                Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[]{receiver}, (p, m, a) -> null));
        // The double brackets must reach the request exactly as typed.
        String body = "<msg><text c=\\\"see [[C++ notes]]\\\"/></msg>";
        assertTrue(Shadows.shadowOf(page).getWebChromeClient().onJsPrompt(page, page.getUrl(),
                "BdHiJs.service.richText.sendMessage,5", "{\"msgBody\":\"" + body
                        + "\",\"chatId\":\"2803\",\"chatType\":\"1\",\"msgType\":0,\"chatNumber\":\"1\"}", result));
        ProtocolRequest sent = Await.waitForAdvancing(() -> pending(c -> "msg_request".equals(c.method)
                && "2803".equals(c.getHeaders().get("to"))));
        assertNotNull("the rich message is handed to the network", sent);
        // On failure the assertion message is the serialized request.
        assertTrue(sent.serialize(), sent.serialize().contains("see [[C++ notes]]"));
        // Answers the sent request with a code:200 header block and an empty body.
        answer(sent, "code:200\r\ns_basemsgid:778\r\ns_msgid2:6\r\nunread_count:0", "");
    }
}
