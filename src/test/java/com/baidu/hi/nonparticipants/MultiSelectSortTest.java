package com.baidu.hi.nonparticipants;

import static com.baidu.hi.Await.waitForAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;

import com.baidu.hi.R;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.logic.GlobalSearchTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The multi-select list's search: it slides the list up and lays the search view over the screen,
 * where a name typed lists the people it matches (a Chinese name by its pinyin too); Back closes
 * that search first, and leaves the list once no search is open.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiSelectSortTest {

    /** The list of Ann (72001) and 王小明 (72002), named as the group recommendation names them, its search open. */
    private static MultiSelectSortActivity searching() {
        ArrayList<ContactsSelectSort> people = new ArrayList<>();
        String[] names = {"Ann", "王小明"};
        for (int i = 0; i < names.length; i++) {
            ContactsSelectSort person = new ContactsSelectSort();
            person.setFriendId(72001L + i);
            person.setDisplayName(names[i]);
            people.add(person);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiSelectSortActivity.class)
                .putParcelableArrayListExtra(MultiSelectSortUtils.EXTRA_DATA_SOURCE, people);
        MultiSelectSortActivity list = Robolectric.buildActivity(MultiSelectSortActivity.class, intent).setup().visible().get();

        list.onSearchClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return list;
    }

    @Test
    public void aNameTypedIntoTheSearchListsThePeopleItMatches() throws Exception {
        MultiSelectSortActivity list = searching();
        list.searchListView.searchEdit.setText("xm");
        assertEquals("[王小明]", String.valueOf(waitForAdvancing(
                () -> GlobalSearchTest.shownNames(list.searchListView.resultList, R.id.member_display_name))));
    }

    @Test
    public void backClosesTheSearchThenLeavesTheList() {
        MultiSelectSortActivity list = searching();
        assertNotNull("the search view is open", list.findViewById(R.id.layout_root));
        list.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull("back closes the search", list.findViewById(R.id.layout_root));
        assertFalse(list.isFinishing());
        list.onBackPressed();
        assertTrue("back leaves the list", list.isFinishing());
    }

    @Test
    public void aSearchThatAnswersAfterBackClosedItLeavesTheListStanding() throws Exception {
        MultiSelectSortActivity list = searching();
        list.searchListView.searchEdit.setText("xm");
        list.onBackPressed();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull("back closes the search", list.findViewById(R.id.layout_root));
        // the search typed just before Back runs on its own thread after a short delay
        Thread.sleep(1000);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(list.isFinishing());
        list.onBackPressed();
        assertTrue("back leaves the list", list.isFinishing());
    }
}
