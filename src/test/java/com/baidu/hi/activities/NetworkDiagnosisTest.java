/*
 * For each of the two kinds, no network and bad network, opens the details screen with the kind as
 * its TYPE extra and checks that the title bar reads that kind's string. It reads the URL the web
 * view last loaded, requires an asset URL that mentions the kind, opens that asset and checks that
 * its HTML title is the same string. Back on the title bar must then finish the screen.
 */
package com.baidu.hi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.baidu.hi.R;
import com.baidu.hi.widget.HiActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The network warning bar opens NetworkDetails with the kind of trouble ("no_" or "bad_"): the
 * screen titles itself and shows the advice page for that kind from the app's assets; its
 * title bar's Back closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnosisTest {

    /**
     * Asset URL prefix, stripped later to get the path that getAssets().open expects.
     */
    private static final String ASSET_URL = "file:///android_asset/";

    @Test
    public void eachKindOfTroubleShowsItsAdvicePage() throws Exception {
        // Each pair is the extra value to send and the title expected for it.
        String[][] kinds = {
                {NetworkDetails.NO_NETWORK, RuntimeEnvironment.getApplication().getString(R.string.network_not_available)},
                {NetworkDetails.BAD_NETWORK, RuntimeEnvironment.getApplication().getString(R.string.network_not_good)}};
        for (String[] kind : kinds) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetworkDetails.class)
                    .putExtra(NetworkDetails.TYPE, kind[0]);
            NetworkDetails screen = Robolectric.buildActivity(NetworkDetails.class, intent).setup().get();

            HiActionBar bar = screen.findViewById(R.ViewIds.navibar_layout);
            assertEquals(kind[1], bar.getTextView().getText().toString());
            WebView page = screen.findViewById(R.ViewIds.network_details_webview);
            // The shadow records the URL the web view was asked to load.
            String url = Shadows.shadowOf(page).getLastLoadedUrl();
            assertTrue(url, url.startsWith(ASSET_URL) && url.contains(kind[0]));
            String html;
            try (InputStream in = screen.getAssets().open(url.substring(ASSET_URL.length()))) {
                html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // The page's own title must match the title bar text for the same kind.
            assertTrue(url, html.contains("<title>" + kind[1] + "</title>"));
            bar.backBtn.performClick();
            assertTrue(screen.isFinishing());
        }
    }
}
