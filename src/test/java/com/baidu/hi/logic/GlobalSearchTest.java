package com.baidu.hi.logic;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Looper;
import android.util.SparseArray;

import com.baidu.hi.entity.User;
import com.baidu.hi.search.entity.SearchStaffsResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import account2.AccountManager2;
import ae.SearchListener;
import search.FriendSearchLogic;

/**
 * Global search, its local part: a colleague picked from the results of a keyword is kept in the
 * database, and searching that keyword again lists the colleague first (the recent floor) and
 * marks the id as shown so later floors skip it; another keyword does not list it. (Matching
 * contacts and groups by name runs in the IM core's pinyin matcher, which the stand-in lacks.)
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {

    private final Map<String, SparseArray<HashMap<String, String>>> floors = new ConcurrentHashMap<>();

    private final SearchListener listener = new SearchListener() {
        @Override
        public void setKeywords(String keywords) {
        }

        @Override
        public void onGlobalSearchFinish(String type, String keywords, SparseArray<HashMap<String, String>> results) {
            floors.put(type + ":" + keywords, results);
        }
    };

    @Test
    public void pickedColleagueIsListedFirstWhenTheKeywordIsSearchedAgain() throws Exception {
        User user = new User();
        user.imid = 1001L;
        user.account = "me";
        AccountManager2.getInstance().setNowUser(user);

        SearchStaffsResult staff = new SearchStaffsResult();
        staff.setUid(4004L);
        staff.setName("Zhang San");
        staff.setDept("Platform");
        GlobalSearchLogic.getInstance().saveRecentInBackground(FriendSearchLogic.getInstance().toStaffMap(staff, "zhang"));

        HashMap<String, List<String>> shown = new HashMap<>();
        SparseArray<HashMap<String, String>> recent = waitFor(() -> {
            floors.clear();
            shown.clear();
            ContactLogic.getInstance().searchAllAndReport(shown, "zhang", listener, null);
            SparseArray<HashMap<String, String>> floor = floors.get("type_recent_divide:zhang");
            return floor != null && floor.size() > 0 ? floor : null;
        });
        assertNotNull("the picked colleague is found again", recent);
        assertEquals(1, recent.size());
        assertEquals("Zhang San", recent.valueAt(0).get("name"));
        assertEquals("4004", shown.get("type_staffs").get(0));

        ContactLogic.getInstance().searchAllAndReport(new HashMap<>(), "li", listener, null);
        assertEquals(0, floors.get("type_recent_divide:li").size());
        assertNull(floors.get("type_recent_divide:li").get(recent.keyAt(0)));
    }
}
