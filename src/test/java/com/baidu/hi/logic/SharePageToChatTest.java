package com.baidu.hi.logic;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.Await.waitForAdvancing;
import static com.baidu.hi.ServerPackets.deliver;
import static com.baidu.hi.ServerPackets.msgNotify;
import static com.baidu.hi.ServerPackets.pending;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hi.BoundServices;
import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.activities.CommonWebView;
import com.baidu.hi.activities.ShareTargetSelect;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.push.elveren.CoreService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;

import app.command.ProtocolRequest;

/**
 * Share a web page to a chat: the page's share menu asks the page for its html, the page answers
 * through the prompt bridge, the chat picker opens; the chat picked there and the share confirmed,
 * the page's card is sent to that chat.
 */
@RunWith(RobolectricTestRunner.class)
public class SharePageToChatTest {

    private static final String PAGE = "https://example.com/news/spring-walk.html";

    @Before
    public void signedIn() {
        SignedIn.as(1001L, "me");
        BoundServices.bind(CoreService.class);
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.contentEquals(((TextView) view).getText()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pageCardIsSentToThePickedChat() throws Exception {
        deliver(msgNotify(2403L, 1001L, 950L, "lunch at noon"));
        assertNotNull("a recent chat to share to", waitForAdvancing(
                () -> app.db.MessageDBUtil.getInstance().getLatestMessageList(2403L, 1).isEmpty() ? null : 1));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebView.class)
                .putExtra(CommonWebView.COMMON_WEBVIEW_INTENT_URL, PAGE);
        CommonWebView page = Robolectric.buildActivity(CommonWebView.class, intent).setup().get();
        WebView engine = waitFor(() -> find(page.getWindow().getDecorView(), WebView.class, null));
        ShadowWebView shadow = Shadows.shadowOf(engine);
        shadow.getWebViewClient().onPageFinished(engine, PAGE);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        page.findViewById(R.id.forward_btn).performClick();
        View menu = PopupMenuLogic.getInstance().contentLayout;
        assertNotNull("the share menu opens", menu);
        menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 480, menu.getMeasuredHeight());
        View item = find(menu, TextView.class, page.getResources().getStringArray(R.array.share_menu_strs)[0]);
        assertNotNull("the menu offers sharing to a chat", item);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        assertEquals("javascript:BaiduHiJsBridge.getHtml(0);void(0)", shadow.getLastLoadedUrl());

        // the page's answer: its html, prompted through the bridge
        String html = "<html><head><title>A spring walk</title></head><body><p>Text</p></body></html>";
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        JsPromptResult result = (JsPromptResult) JsPromptResult.class.getConstructor(receiver).newInstance(
                Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[]{receiver}, (p, m, a) -> null));
        assertTrue(shadow.getWebChromeClient().onJsPrompt(engine, PAGE, "baiduhi,getHtml,0", html, result));

        Intent pick = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the chat picker opens", pick);
        assertEquals(ShareTargetSelect.class.getName(), pick.getComponent().getClassName());
        ShareTargetSelect picker = Robolectric.buildActivity(ShareTargetSelect.class, pick).setup().get();
        ListView rows = picker.findViewById(R.id.lv_conversation);
        Integer row = waitFor(() -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                Object it = rows.getAdapter().getItem(i);
                if (it instanceof Conversation && ((Conversation) it).getOppositeUid() == 2403L) {
                    return i;
                }
            }
            return null;
        });
        assertNotNull("the recent chat is offered", row);
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);

        Dialog confirm = waitFor(ShadowDialog::getLatestDialog);
        assertNotNull("the share is to be confirmed", confirm);
        View yes = find(confirm.getWindow().getDecorView(), TextView.class, page.getString(R.string.share_dialog_submit));
        assertNotNull(yes);
        yes.performClick();

        ProtocolRequest sent = waitForAdvancing(() -> pending(c -> "msg_request".equals(c.method) && "2403".equals(c.getHeaders().get("to"))));
        assertNotNull("the page's card goes to the picked chat", sent);
        assertTrue(sent.serialize().contains(PAGE));
        assertTrue(sent.serialize().contains("A spring walk"));
    }
}
