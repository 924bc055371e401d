/*
 * Shelves a loaded web page by clicking its title-bar button and polls the task manager's stored
 * items until the task appears. It then dispatches opening that task and checks the started
 * intent. The intent must carry the same URL and the task's creation-time id. A logged-in user and
 * overlay permission are set first.
 */
package com.baidu.hi.multitask;

import static com.baidu.hi.Await.waitForAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import com.baidu.hi.R;
import com.baidu.hi.entity.User;
import com.baidu.hi.multitask.entity.TaskItem;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import account2.AccountManager2;

/**
 * The task shelf: a web page shelved from its title bar is kept as a task (stored for the next
 * start) and opening the task opens the page again.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskShelfTest {

    private static final String PAGE = "https://example.com/report.html";

    @Test
    public void shelvedPageIsKeptAndOpensAgain() throws Exception {
        User user = new User();
        user.imid = 1001L;
        user.account = "me";
        user.isLogin = 1;
        AccountManager2.getInstance().setNowUser(user);
        // Overlay drawing is allowed before the page is built.
        ShadowSettings.setCanDrawOverlays(true);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HiAppActivity.class)
                .putExtra(HiAppActivity.HI_APP_URL_EXTRA, PAGE);
        HiAppActivity page = Robolectric.buildActivity(HiAppActivity.class, intent).setup().get();
        page.getWebAbility().getController().loadUrl(PAGE);
        page.findViewById(R.id.shelve_as_task_btn).performClick();

        // Storing is asynchronous, so waitForAdvancing polls restoreTaskItems and treats an empty
        // list as not yet.
        List<TaskItem> kept = waitForAdvancing(() -> {
            List<TaskItem> items = MultiTaskManager.getInstance().restoreTaskItems();
            return items.isEmpty() ? null : items;
        });
        assertNotNull("the page is kept as a task", kept);
        assertEquals(PAGE, kept.get(0).getUrl());

        // The started intent is recorded on the application, where the next line reads it.
        MultiTaskManager.getInstance().dispatchTaskOpen(kept.get(0));
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the task opens its page", opened);
        assertEquals(PAGE, opened.getStringExtra(HiAppActivity.HI_APP_URL_EXTRA));
        // The reopened page must carry the stored task's creation-time id under the task key; 0 is
        // the default when the extra is absent.
        assertEquals(kept.get(0).getCreateTimeId(), opened.getLongExtra(Constant.KEY_TASK_TIME_ID, 0L));
    }
}
