package com.baidu.hi.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.core.view.GravityCompat;

import com.baidu.hi.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * The personal ("me") page: the home screen's own avatar opens its drawer, which holds the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageTest {

    @Test
    public void avatarOpensTheMePage() {
        SignedIn.as(1001L, "me");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.actionBar.getSelfAvatar().performClick());
        for (int frame = 0; frame < 20; frame++) {
            // the drawer slides in as frames are drawn
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            main.drawerLayout.computeScroll();
        }

        assertTrue("the drawer is open", main.drawerLayout.isDrawerOpen(GravityCompat.START));
        assertNotNull("it holds the me page", main.getSupportFragmentManager().findFragmentByTag("personal"));
    }
}
