package com.baidu.hi.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.baidu.hi.Await;
import com.baidu.hi.R;
import com.baidu.hi.SharedPage;
import com.baidu.hi.SignedIn;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;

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

    @Test
    public void pageIsSharedToAWeChatContact() throws Exception {
        SharedPage page = SharedPage.open(PAGE);
        page.share(page.page.getString(R.string.share_to_wx_contact), 6, "<html><head><title>A spring walk</title>"
                + "<meta property=\"og:description\" content=\"Blossoms along the river\"></head>"
                + "<body><p>Text</p></body></html>");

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
