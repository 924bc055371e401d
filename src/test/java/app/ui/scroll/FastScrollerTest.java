/*
 * Checks that a FastScroller built over a two-item ListView with no section index takes a press on
 * its shown bar.
 */
package app.ui.scroll;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The index bar beside a list: a press on the shown bar is taken. */
@RunWith(RobolectricTestRunner.class)
public class FastScrollerTest {

    @Test
    public void pressOnTheBarOfAListWithoutSectionsIsTaken() {
        Context ctx = RuntimeEnvironment.getApplication();
        ListView list = new ListView(ctx);
        list.setAdapter(new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, new String[]{"Ann", "Bob"}));
        FastScroller bar = new FastScroller(ctx, list);
        bar.onSizeChanged(400, 800, 0, 0);
        bar.show();
        // With the size set to 400 by 800, the down event lands at x 390, near the right edge, and
        // at y 400, halfway down.
        assertTrue(bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 390, 400, 0)));
    }
}
