package com.baidu.hi.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.hi.Await;
import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.activities.CommonWebView;
import com.baidu.hi.logic.PopupMenuLogic;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import app.norsanex.NorsaNexManager;

/**
 * Share a web page out to a WeChat contact: the page's share menu asks the page for its html, the
 * page answers through the prompt bridge, and the page card goes to the WeChat app (installed on
 * this device, signed as the SDK checks) as the SDK's request.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToWeChatTest {

    private static final String PAGE = "https://mp.weixin.qq.com/s/spring-walk";

    @Before
    public void signedInWithWeChatInstalled() throws Exception {
        SignedIn.as(1001L, "walker");
        NorsaNexManager switches = NorsaNexManager.getInstance(RuntimeEnvironment.getApplication());
        switches.parseContents(RuntimeEnvironment.getApplication(),
                "{\"items\":[{\"name\":\"share_wx\",\"hi_default_content\":\"{\\\"enable\\\": 1}\"}]}");
        switches.enabledCache.remove("share_wx");
        // the WeChat app as a device has it: its package signed with the certificate the SDK checks
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) cert.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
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

    private static View rowOf(View label) {
        View row = label;
        while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void pageIsSharedToAWeChatContact() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonWebView.class)
                .putExtra(CommonWebView.COMMON_WEBVIEW_INTENT_URL, PAGE);
        CommonWebView activity = Robolectric.buildActivity(CommonWebView.class, intent).setup().get();
        WebView engine = Await.waitFor(() -> find(activity.getWindow().getDecorView(), WebView.class, null));
        ShadowWebView shadow = Shadows.shadowOf(engine);
        shadow.getWebViewClient().onPageFinished(engine, PAGE);
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.forward_btn).performClick();
        View menu = PopupMenuLogic.getInstance().contentLayout;
        assertNotNull("the share menu opens", menu);
        menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        menu.layout(0, 0, 480, menu.getMeasuredHeight());
        TextView item = find(menu, TextView.class, activity.getString(R.string.share_to_wx_contact));
        assertNotNull("the menu offers WeChat contacts for this page", item);
        rowOf(item).performClick();
        assertEquals("javascript:BaiduHiJsBridge.getHtml(6);void(0)", shadow.getLastLoadedUrl());

        // the page's answer: its html, prompted through the bridge
        String html = "<html><head><title>A spring walk</title>"
                + "<meta property=\"og:description\" content=\"Blossoms along the river\"></head>"
                + "<body><p>Text</p></body></html>";
        Class<?> receiver = Class.forName("android.webkit.JsResult$ResultReceiver");
        JsPromptResult result = (JsPromptResult) JsPromptResult.class.getConstructor(receiver).newInstance(
                Proxy.newProxyInstance(receiver.getClassLoader(), new Class<?>[]{receiver}, (p, m, a) -> null));
        assertTrue(shadow.getWebChromeClient().onJsPrompt(engine, PAGE, "baiduhi,getHtml,6", html, result));

        Intent sent = Await.waitFor(() -> Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNotNull("nothing was handed to WeChat", sent);
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("A spring walk", req.message.title);
        assertEquals("Blossoms along the river", req.message.description);
        assertEquals(PAGE, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }
}
