package com.baidu.hi.webapp.core.webview.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.hi.SignedIn;
import com.baidu.hi.logic.ConfigLogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dns.ServerUrls;
import xml.XmlParser;

/**
 * The risk check of links opened in the web-app container, switched on by the server's config
 * (risk_url_whitelist, the company's own domain passed): a link on the company's domain opens as it
 * is; any other link opens through the risk check page.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkRiskCheckTest {

    /** The address the web-app screen opens for a tapped link. */
    private static String opened(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HiAppActivity.class)
                .putExtra(HiAppActivity.HI_APP_URL_EXTRA, link);
        return Robolectric.buildActivity(HiAppActivity.class, intent).setup().get().getUrl();
    }

    @Test
    public void aLinkOffTheCompanysDomainGoesThroughTheRiskCheck() throws Exception {
        SignedIn.as(1001L, "reader");
        ConfigLogic.getInstance().processRiskUrlWhitelist(new XmlParser().parse(
                "<config><risk_url_whitelist enable=\"1\" baidu_domain_pass=\"1\"/></config>"));

        assertEquals("https://wiki.corp.example/page", opened("https://wiki.corp.example/page"));
        String shop = opened("https://shop.corp.example.net/sale");
        assertTrue(shop, shop.startsWith(ServerUrls.getInstance().riskCheckUrl));
    }
}
