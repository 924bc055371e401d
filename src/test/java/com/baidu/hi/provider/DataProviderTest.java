/*
 * Inserts one group through the group data-access object while a user is signed in, then reads the
 * group path back through the application's content resolver. It checks the first row's `_id` and
 * `group_name` columns, so it passes only if the provider answers from the same store the DAO
 * wrote to.
 */
package com.baidu.hi.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account2.AccountManager2;
import app.db.GroupDao;

/**
 * The contact and group provider, asked through the content resolver at its authority: the signed-in
 * user's groups come back as rows.
 */
@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

    @Test
    public void groupsOfTheSignedInUserAreListed() {
        User user = new User();
        user.imid = 1001L;
        user.account = "me";
        AccountManager2.getInstance().setNowUser(user);
        Group group = new Group();
        group.id = 3001L;
        group.name = "Ops";
        // A positive result from insertEntity is taken as a successful insert; id 3001 and name
        // "Ops" are the values the row must carry below.
        assertTrue(GroupDao.getInstance().insertEntity(group) > 0);

        Cursor rows = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse("content://com.baidu.hi/group"), null, null, null, null);
        assertNotNull(rows);
        try {
            // moveToFirst is false on an empty cursor, so the test fails here if no group comes
            // back; only the first row is checked.
            assertTrue(rows.moveToFirst());
            assertEquals(3001L, rows.getLong(rows.getColumnIndexOrThrow("_id")));
            assertEquals("Ops", rows.getString(rows.getColumnIndexOrThrow("group_name")));
        } finally {
            // Closed in finally so the cursor is released even when an assertion above throws.
            rows.close();
        }
    }
}
