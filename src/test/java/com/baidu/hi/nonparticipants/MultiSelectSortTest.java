package com.baidu.hi.nonparticipants;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.baidu.hi.R;
import com.baidu.hi.entity.ContactsSelectSort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The multi-select list's search: it slides the list up and lays the search view over the screen;
 * Back closes that search first, and leaves the list once no search is open.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiSelectSortTest {

    @Test
    public void backClosesTheSearchThenLeavesTheList() {
        ArrayList<ContactsSelectSort> people = new ArrayList<>();
        ContactsSelectSort ann = new ContactsSelectSort();
        ann.setFriendId(72001L);
        ann.setNickname("Ann");
        people.add(ann);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiSelectSortActivity.class)
                .putParcelableArrayListExtra(MultiSelectSortUtils.EXTRA_DATA_SOURCE, people);
        MultiSelectSortActivity list = Robolectric.buildActivity(MultiSelectSortActivity.class, intent).setup().visible().get();

        list.onSearchClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull("the search view is open", list.findViewById(R.id.layout_root));
        list.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull("back closes the search", list.findViewById(R.id.layout_root));
        assertFalse(list.isFinishing());
        list.onBackPressed();
        assertTrue("back leaves the list", list.isFinishing());
    }
}
