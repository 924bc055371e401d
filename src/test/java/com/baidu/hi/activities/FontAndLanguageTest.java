/*
 * Drives the font and language settings screen through two paths. Picking English from the
 * language dialog should store index 2, switch the app locale to English, restart the main screen
 * and finish. Dragging the font bar to its right end should save the largest scale index, 5, and
 * size the preview bubble to match. The settings page, rebuilt afterwards, should name that size.
 * The idle helper runs queued main-looper work between steps, because the dialog, item clicks and
 * layout are posted rather than done at once.
 */
package com.baidu.hi.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.utils.EappLogic;
import com.baidu.hi.widget.RangeSeekBar;
import com.baidu.hi.widget.SelectableTextViewWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/**
 * Settings > font and language: picking a language from the language row's list, and dragging the
 * font size bar on the screen the font row opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FontAndLanguageTest {

    /**
     * Runs every task queued on the main looper, so posted dialogs, clicks and layout finish
     * before the next check.
     */
    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first and returns the first AdapterView in the tree, or null if there is
     * none. This finds the dialog's list without knowing its id.
     */
    private static AdapterView<?> findList(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pickingEnglishStoresItAppliesTheLocaleAndRestartsMain() {
        ActivityController<FontAndLanguageSettings> controller =
                Robolectric.buildActivity(FontAndLanguageSettings.class).setup();
        FontAndLanguageSettings settings = controller.get();
        idle();

        assertTrue(settings.findViewById(R.id.setting_menu_multilanguage_value).performClick());
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("the language list opens", dialog);
        AdapterView<?> list = findList(dialog.getWindow().getDecorView());
        assertNotNull(list);
        // The list holds three languages, and index 2 is English, the row clicked below.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("English", list.getAdapter().getItem(2));

        // The click uses no view, with position 2 and id 2, as a tap on the English row would.
        list.performItemClick(null, 2, 2);
        idle();
        assertEquals(2L, PreferenceUtil.getLanguageIndex());
        // The new locale must reach the application's resources, not just this activity's.
        assertEquals(Locale.ENGLISH, settings.getApplicationContext().getResources().getConfiguration().locale);
        Intent next = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The screen finishes itself after starting the main screen, so only the restarted main
        // screen is left.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void draggingTheFontBarToTheEndSavesTheLargestSize() {
        FontAndLanguageSettings settings = Robolectric.buildActivity(FontAndLanguageSettings.class).setup().get();
        assertTrue(settings.findViewById(R.id.chat_font_size_title_value).performClick());
        Intent open = Shadows.shadowOf(settings).getNextStartedActivity();
        assertEquals(FontSizeActivity.class.getName(), open.getComponent().getClassName());

        FontSizeActivity fontSize = Robolectric.buildActivity(FontSizeActivity.class, open).setup().get();
        idle();
        RangeSeekBar bar = fontSize.findViewById(R.id.range_seekbar);
        // A positive width shows the bar has been laid out; without it the touch coordinates below
        // would fall outside the bar.
        assertTrue(bar.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        // The drag starts at the bar's middle, moves to width - 1 (the last pixel inside the bar)
        // 50 ms later, and lifts there at 100 ms. Y is 1 and metaState is 0.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, bar.getWidth() - 1, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, bar.getWidth() - 1, 1, 0));

        // Index 5 is the bar's right end, so the largest size is saved.
        assertEquals(5, EappLogic.getCurrentScaleIndex(fontSize));
        ViewGroup previews = fontSize.findViewById(R.id.content);
        SelectableTextViewWrapper rightBubble = previews.getChildAt(0).findViewById(R.id.chat_item_text_content);
        // Expected text size: (16 + SCALE_VALUES[5]) dp, converted to pixels with the screen's
        // density. A 0.5 px tolerance allows for rounding.
        float expected = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16 + EappLogic.SCALE_VALUES[5],
                fontSize.getResources().getDisplayMetrics());
        assertEquals(expected, rightBubble.textView.getTextSize(), 0.5f);

        // Back on the settings page, the font row names the new size.
        FontAndLanguageSettings again = Robolectric.buildActivity(FontAndLanguageSettings.class).setup().get();
        assertEquals(again.getResources().getStringArray(R.array.font_size_array3)[5],
                ((TextView) again.findViewById(R.id.chat_font_size_title_value)).getText().toString());
    }
}
