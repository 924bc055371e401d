/*
 * Drives EACFaceActivity under Robolectric for the face check of enterprise sign-in. Each test
 * constructs EacLoginDelegate, grants camera and microphone, and sets the static
 * EACManagerSDK.faceUrl (and, where a result is awaited, faceResult) before the activity is built.
 * It then finds the page's WebView by walking the content view and reads what the shadow WebView
 * recorded. Results go in as JSON through the "FaceAuthenticationResult" JavaScript interface and
 * must reach faceResult as a map, on the main thread, with the page finishing. A third test plays
 * permission requests from two origins through the page's WebChromeClient.
 */
package com.baidu.eacsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.baidu.hi.activities.EacLoginDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The face check of enterprise sign-in: the account-check SDK points the face page at its URL and
 * opens it; the page's result reaches the SDK as a map and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceCheckTest {

    @Test
    @SuppressWarnings("unchecked")
    public void thePagesResultReachesTheSdk() {
        new EacLoginDelegate();
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Map<String, Object> got = new HashMap<>();
        // Both statics are set before the activity is built; the loaded-URL assertion below shows
        // the page took faceUrl as it was at set-up.
        EACManagerSDK.faceUrl = "https://face.example/register?uid=42";
        EACManagerSDK.faceResult = result -> got.putAll((Map<String, Object>) result);

        // setup() takes the activity through create, start and resume, so its WebView is in the
        // content view when searched.
        EACFaceActivity page = Robolectric.buildActivity(EACFaceActivity.class).setup().get();
        WebView web = find((ViewGroup) page.findViewById(android.R.id.content));
        assertEquals(EACManagerSDK.faceUrl, shadowOf(web).getLastLoadedUrl());

        ((EACFaceActivity.FaceAuthenticationResult) shadowOf(web).getJavascriptInterface("FaceAuthenticationResult"))
                .postMessage("{\"status\":0,\"faceId\":\"f-7\"}");
        // The map must hold the JSON number as an Integer: assertEquals here compares boxed
        // Integer 0 by equals, so a Long or Double 0 would fail.
        assertEquals(0, got.get("status"));
        assertEquals("f-7", got.get("faceId"));
        // Called from the test thread, which Robolectric runs as the main thread, the result is in
        // the map and the page is finishing with no looper idling.
        assertTrue(page.isFinishing());
    }

    @Test
    public void aResultFromTheBridgeThreadIsAnsweredOnTheMainThread() throws Exception {
        new EacLoginDelegate();
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        List<Thread> answeredOn = new ArrayList<>();
        EACManagerSDK.faceUrl = "https://face.example/register?uid=42";
        EACManagerSDK.faceResult = result -> answeredOn.add(Thread.currentThread());

        EACFaceActivity page = Robolectric.buildActivity(EACFaceActivity.class).setup().get();
        WebView web = find((ViewGroup) page.findViewById(android.R.id.content));
        EACFaceActivity.FaceAuthenticationResult bridge =
                (EACFaceActivity.FaceAuthenticationResult) shadowOf(web).getJavascriptInterface("FaceAuthenticationResult");
        // The page's JavaScript calls the bridge on a thread of its own.
        Thread bridgeThread = new Thread(() -> bridge.postMessage("{\"status\":0}"));
        bridgeThread.start();
        // join makes sure the bridge call has returned before the main looper is idled.
        bridgeThread.join();
        // Whatever the bridge thread posted to the main looper runs only here.
        shadowOf(Looper.getMainLooper()).idle();
        // A singleton list proves the callback ran exactly once, and on the main looper's thread
        // rather than on bridgeThread.
        assertEquals(Collections.singletonList(Looper.getMainLooper().getThread()), answeredOn);
        assertTrue(page.isFinishing());
    }

    @Test
    public void onlyTheFacePageGetsTheCamera() {
        new EacLoginDelegate();
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        EACManagerSDK.faceUrl = "https://face.example/register?uid=42";
        EACFaceActivity page = Robolectric.buildActivity(EACFaceActivity.class).setup().get();
        WebChromeClient chrome = shadowOf(find((ViewGroup) page.findViewById(android.R.id.content))).getWebChromeClient();

        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // The foreign origin comes first, so a grant given to any request would show up as a wrong
        // entry in granted.
        for (String origin : new String[]{"https://news.example/", "https://face.example/"}) {
            chrome.onPermissionRequest(new PermissionRequest() {
                @Override
                public Uri getOrigin() {
                    return Uri.parse(origin);
                }

                @Override
                public String[] getResources() {
                    // RESOURCE_VIDEO_CAPTURE is inherited from PermissionRequest, so the anonymous
                    // subclass names it unqualified.
                    return new String[]{RESOURCE_VIDEO_CAPTURE};
                }

                @Override
                public void grant(String[] resources) {
                    granted.add(origin + " " + String.join(",", resources));
                }

                @Override
                public void deny() {
                    denied.add(origin);
                }
            });
        }
        assertEquals(Collections.singletonList("https://news.example/"), denied);
        // The face origin gets exactly the resources it asked for, recorded as origin, a space,
        // then the comma-joined resources.
        assertEquals(Collections.singletonList("https://face.example/ " + PermissionRequest.RESOURCE_VIDEO_CAPTURE), granted);
    }

    /**
     * Depth-first search in child order: the first WebView found wins, and null comes back when
     * the tree holds none.
     */
    private static WebView find(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof WebView) {
                return (WebView) child;
            }
            WebView inner = child instanceof ViewGroup ? find((ViewGroup) child) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
