package com.baidu.hi.res;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.baidu.hi.R;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Every layout of the app inflates under the app's theme, with the view classes it names.
 */
@RunWith(RobolectricTestRunner.class)

public class LayoutInflationTest {

    @Test
    public void everyLayoutInflates() {
        // the app's screens are FragmentActivities: their layouts' <fragment> tags need one
        Activity context = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        context.setTheme(R.style.androidAppThemes);
        Fresco.initialize(context);
        String[] names = new File("../../src/main/res/layout").list();
        List<String> failed = new ArrayList<>();
        for (String name : names) {
            String layout = name.substring(0, name.indexOf('.'));
            int id = context.getResources().getIdentifier(layout, "layout", context.getPackageName());
            try {
                inflate(context, id);
            } catch (RuntimeException | LinkageError e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(layout + ": " + cause);
            }
        }
        assertTrue(failed.size() + " of " + names.length + " layouts fail:\n" + String.join("\n", failed), failed.isEmpty());
    }

    /** A layout whose views need their host screen (a ClassCastException naming it) inflates in that screen. */
    @SuppressWarnings("unchecked")
    private static void inflate(Activity context, int id) {
        try {
            LayoutInflater.from(context).inflate(id, new FrameLayout(context), true);
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            Matcher host = Pattern.compile("cannot be cast to class (\\S+)").matcher(String.valueOf(cause.getMessage()));
            if (!host.find()) {
                throw e;
            }
            ActivityController<? extends Activity> screenController;
            try {
                screenController = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(host.group(1)));
            } catch (ClassNotFoundException notFound) {
                throw e;
            }
            try {
                // Attached before its onCreate runs; the layout needs only the screen as context.
                screenController.create();
            } catch (RuntimeException createFailed) {
                // a screen opened without its extras may stop in onCreate
            }
            Activity screen = screenController.get();
            screen.setTheme(R.style.androidAppThemes);
            LayoutInflater.from(screen).inflate(id, new FrameLayout(screen), true);
        }
    }
}
