/*
 * Exercises the global search screen and the contact search logic under Robolectric. Each test
 * signs in, then either seeds the database or installs an HTTP interceptor. The interceptor
 * answers chosen search endpoints by path and gives "{}" with status 200 to everything else.
 * Screen tests type into the search field and poll shownNames until the target list shows named
 * rows, then check the names, their order or their layout. Every interceptor is removed in a
 * finally block so later tests get the normal client back. The recent-colleague test calls the
 * search logic directly and captures each result floor the listener receives in floors.
 */
package com.baidu.hi.logic;

import static com.baidu.hi.Await.waitFor;
import static com.baidu.hi.Await.waitForAdvancing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.User;
import com.baidu.hi.nonparticipants.MultiSelectSortActivity;
import com.baidu.hi.search.SearchRefreshListView;
import com.baidu.hi.search.activity.GlobalSearchActivity;
import com.baidu.hi.search.activity.GlobalSearchContactsFragment;
import com.baidu.hi.search.entity.SearchStaffsResult;
import com.baidu.hi.ui.ContactsTabTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import account2.AccountManager2;
import ae.SearchListener;
import app.bos.http.HttpDispatcher;
import app.db.FriendsDao;
import app.db.GroupDao;
import app.norsanex.NorsaNexManager;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import search.FriendSearchLogic;

/**
 * Global search, its local part: a name typed into the search screen lists the friends it matches
 * (through the IM core's name matcher: letters in either case, a Chinese name by its pinyin,
 * whole syllables or initials) and no other; a colleague picked from the results of a keyword is
 * kept in the database, and searching that keyword again lists the colleague first (the recent
 * floor) and marks the id as shown so later floors skip it; another keyword does not list it.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalSearchTest {

    /**
     * Keyed as type plus ":" plus keyword, for example "type_recent_divide:zhang"; each value is
     * the latest floor reported for that key.
     */
    private final Map<String, SparseArray<HashMap<String, String>>> floors = new ConcurrentHashMap<>();

    private final SearchListener listener = new SearchListener() {
        @Override
        public void setKeywords(String keywords) {
        }

        @Override
        public void onGlobalSearchFinish(String type, String keywords, SparseArray<HashMap<String, String>> results) {
            // A repeated search with the same type and keyword replaces the earlier floor, so only
            // the newest results stay readable.
            floors.put(type + ":" + keywords, results);
        }
    };

    /** The names (the views of nameId) in the rows that a search list shows, once it shows named rows; else null. */
    public static List<String> shownNames(SearchRefreshListView list, int nameId) {
        // Only the rows currently attached as children are read, so names scrolled out of view are
        // not included.
        RecyclerView rows = list.recyclerView;
        // Returns null while there is no adapter, no item, or adapter changes not yet laid out, so
        // a waiting caller keeps polling until the rows match the data.
        if (rows.getAdapter() == null || rows.getAdapter().getItemCount() == 0 || rows.hasPendingAdapterUpdates()) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Rows without a view of nameId, such as headers or dividers, are skipped.
            TextView name = rows.getChildAt(i).findViewById(nameId);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        // An all-unnamed list also gives null, so it does not count as shown.
        return names.isEmpty() ? null : names;
    }

    /** The view's left and top in its window, its width and height. */
    private static int[] place(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The result is ordered left, top, width, height; the layout assertions index it that way.
        return new int[]{at[0], at[1], view.getWidth(), view.getHeight()};
    }

    @Test
    public void aNameTypedIntoTheSearchScreenListsTheFriendsItMatches() throws Exception {
        SignedIn.as(1001L, "me");
        // Two Latin names and one Chinese name give cases for case-insensitive matching and for
        // matching by pinyin.
        Friend dana = ContactsTabTest.friend(4004L, "Dana Lee"), bob = ContactsTabTest.friend(4005L, "Bob Stone");
        dana.monikerName = "Dee";
        bob.personalComment = "Out until Friday";
        FriendsDao.getInstance().insertOrUpdateFriends(Arrays.asList(dana, bob, ContactsTabTest.friend(4006L, "王小明")), 1);
        GlobalSearchActivity screen = Robolectric.buildActivity(GlobalSearchActivity.class).setup().visible().get();

        // A friend is found by the note the user gave it too, and shown under that name.
        for (String[] typed : new String[][]{{"wangxiaoming", "[王小明]"}, {"wxm", "[王小明]"}, {"dee", "[Dee]"}, {"STONE", "[Bob Stone]"}}) {
            screen.search.setText(typed[0]);
            // The typed text is the assertion message, so a failure names the input that failed.
            assertEquals(typed[0], typed[1], String.valueOf(waitForAdvancing(
                    () -> shownNames(screen.allFragment.searchList, R.id.friend_display_name))));
        }
        // Its row is a list row: a square avatar, and the name beside it, not under it.
        View row = screen.allFragment.searchList.recyclerView.getChildAt(0);
        int[] head = place(row.findViewById(R.id.friend_head)), name = place(row.findViewById(R.id.friend_display_name));
        // The width must be above 1 so that an unsized avatar, 0 by 0, cannot pass as square.
        assertTrue(head[2] > 1 && head[2] == head[3]);
        // The name starts at or right of the avatar's right edge (left plus width), and its top
        // lies above the avatar's bottom, which places it beside the avatar, not below.
        assertTrue(name[0] >= head[0] + head[2] && name[1] < head[1] + head[3]);
        // Under the name, the friend's signature.
        assertEquals("Out until Friday", ((TextView) row.findViewById(R.id.friend_signature)).getText().toString());
    }

    @Test
    public void pickedColleagueIsListedFirstWhenTheKeywordIsSearchedAgain() throws Exception {
        User user = new User();
        user.imid = 1001L;
        user.account = "me";
        // The current user is set directly with only the id and account filled in, which is what
        // the recent floor is saved against.
        AccountManager2.getInstance().setNowUser(user);

        SearchStaffsResult staff = new SearchStaffsResult();
        staff.setUid(4004L);
        staff.setName("Zhang San");
        staff.setDept("Platform");
        // The picked colleague is stored together with the keyword "zhang" on a background thread,
        // so the first searches below may run before the save lands.
        GlobalSearchLogic.getInstance().saveRecentInBackground(FriendSearchLogic.getInstance().toStaffMap(staff, "zhang"));

        HashMap<String, List<String>> shown = new HashMap<>();
        // Each poll clears floors and shown and runs a new search, so a result from a search made
        // before the save finished cannot satisfy the wait. The recent floor is returned only once
        // it holds an entry.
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
        // The colleague's uid, as the string "4004", is recorded in shown under type_staffs; later
        // floors use that mark to leave the colleague out.
        assertEquals("4004", shown.get("type_staffs").get(0));

        // The floor is read right after this call with no wait, so the recent floor for "li" has
        // to be reported before searchAllAndReport returns; otherwise get would return null and
        // size would throw.
        ContactLogic.getInstance().searchAllAndReport(new HashMap<>(), "li", listener, null);
        assertEquals(0, floors.get("type_recent_divide:li").size());
        // The key of the zhang result does not appear in the li floor either.
        assertNull(floors.get("type_recent_divide:li").get(recent.keyAt(0)));
    }

    @Test
    public void pullingUpTheColleagueListLoadsTheNextPage() throws Exception {
        SignedIn.as(1001L, "me");
        // The search server has 25 colleagues named Zhang, 20 to a page.
        List<String> pagesAsked = new CopyOnWriteArrayList<>();
        // The interceptor wraps the dispatcher's client and answers /search/corp from the posted
        // form, acting as a two-page server.
        HttpDispatcher.getInstance().setClientInterceptor((client, request) -> client.newBuilder().addInterceptor(chain -> {
            String body = "{}";
            if (chain.request().url().encodedPath().endsWith("/search/corp")) {
                Buffer form = new Buffer();
                chain.request().body().writeTo(form);
                // The regex reduces the whole form body to the page value, for example
                // "q=zhang&page=2" to "2". A body with no page field would not match and would be
                // kept whole.
                String page = form.readUtf8().replaceAll(".*(^|&)page=(\\d+).*", "$2");
                pagesAsked.add(page);
                // Page "2" yields items 21 to 25, and any other page yields 1 to 20. With a total
                // of 25, this leaves exactly one page after the first. Each imuid is 5000 plus the
                // index, for example 5021 for Zhang 21.
                int first = "2".equals(page) ? 21 : 1;
                int last = "2".equals(page) ? 25 : 20;
                StringBuilder items = new StringBuilder();
                for (int i = first; i <= last; i++) {
                    items.append(i == first ? "" : ",").append("{\"imuid\":").append(5000 + i)
                            .append(",\"name\":\"Zhang ").append(i).append("\"}");
                }
                body = "{\"code\":0,\"qid\":\"q1\",\"data\":{\"total\":25,\"page\":" + page + ",\"items\":[" + items + "]}}";
            }
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        }).build());
        try {
            GlobalSearchActivity screen = Robolectric.buildActivity(GlobalSearchActivity.class).setup().visible().get();
            // This switches to the contacts fragment with the staff type, so the list checked is
            // the colleague list.
            screen.changeFragment(GlobalSearchActivity.FRAGMENT_INDEX_CONTACTS, "type_staffs");
            screen.search.setText("zhang");
            GlobalSearchContactsFragment contacts = screen.contactsFragment;
            List<String> firstPage = waitForAdvancing(() -> shownNames(contacts.searchList, R.id.staff_username));
            assertNotNull("the first page is listed", firstPage);
            assertEquals("Zhang 1", firstPage.get(0));

            // Pulling the list up asks for the second page, and its colleagues are listed.
            contacts.pullRefreshListener.onMore();
            assertNotNull("the second page is listed", waitForAdvancing(() -> {
                List<String> names = shownNames(contacts.searchList, R.id.staff_username);
                return names != null && names.contains("Zhang 21") ? names : null;
            }));
            // Exactly "1" then "2" shows the first load did not fetch page 2 early, and the
            // pull-up did not ask for page 1 again.
            assertEquals(Arrays.asList("1", "2"), pagesAsked);
        } finally {
            HttpDispatcher.getInstance().setClientInterceptor(null);
        }
    }

    @Test
    public void aColleagueSearchedByAMailAddressOfMoreThanFiftyCharactersIsListed() throws Exception {
        SignedIn.as(1001L, "me");
        // The user pastes a colleague's mail address of 53 characters; the search server finds the colleague.
        String mail = "alexander.konstantinopoulos.platform.team@example.com";
        String answer = "{\"code\":0,\"qid\":\"q1\",\"data\":{\"total\":1,\"page\":1,\"items\":[{\"imuid\":5001,"
                + "\"name\":\"Alexander K\",\"realname\":\"Alexander K\",\"email\":\"" + mail + "\"}]}}";
        HttpDispatcher.getInstance().setClientInterceptor((client, request) -> client.newBuilder().addInterceptor(chain -> {
            // Only the colleague search path returns the one-colleague answer.
            String body = chain.request().url().encodedPath().endsWith("/search/corp") ? answer : "{}";
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        }).build());
        try {
            GlobalSearchActivity screen = Robolectric.buildActivity(GlobalSearchActivity.class).setup().visible().get();
            screen.changeFragment(GlobalSearchActivity.FRAGMENT_INDEX_CONTACTS, "type_staffs");
            screen.search.setText(mail);
            GlobalSearchContactsFragment contacts = screen.contactsFragment;
            // A singleton list asserts exactly one row, named by the answer's name field.
            assertEquals(Collections.singletonList("Alexander K"),
                    waitForAdvancing(() -> shownNames(contacts.searchList, R.id.staff_username)));
        } finally {
            HttpDispatcher.getInstance().setClientInterceptor(null);
        }
    }

    @Test
    public void aGroupFoundOnTheDeviceAndOnTheServerIsListedOnce() throws Exception {
        SignedIn.as(1001L, "me").setCorpId(7L);
        Group team = new Group();
        team.id = 3001L;
        team.name = "Design Team";
        team.type = 2;
        // The group is stored on the device with id 3001, the same gid as the server's first item,
        // so the two sources overlap on one group.
        GroupDao.getInstance().insertEntity(team);
        // The search server finds the user's own group and another one.
        String groups = "{\"total\":2,\"page\":1,\"items\":[{\"gid\":3001,\"name\":\"Design Team\",\"type\":2},"
                + "{\"gid\":3002,\"name\":\"Design Review\",\"type\":2}]}";
        // The answer's data field is a JSON string whose group field is another JSON string,
        // groups, so the group list is encoded twice as built.
        String answer = new JSONObject().fluentPut("code", 0).fluentPut("qid", "q1").fluentPut("query", "design")
                .fluentPut("data", new JSONObject().fluentPut("group", groups).toJSONString()).toJSONString();
        HttpDispatcher.getInstance().setClientInterceptor((client, request) -> client.newBuilder().addInterceptor(chain -> {
            String body = chain.request().url().encodedPath().endsWith("/search/query") ? answer : "{}";
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        }).build());
        try {
            GlobalSearchActivity screen = Robolectric.buildActivity(GlobalSearchActivity.class).setup().visible().get();
            screen.changeFragment(GlobalSearchActivity.FRAGMENT_INDEX_GROUPS, null);
            screen.search.setText("design");
            // The wait lasts until the server-only "Design Review" is shown, so server results are
            // merged before duplicates are counted.
            List<String> names = waitForAdvancing(() -> {
                List<String> shown = shownNames(screen.groupFragment.searchList, R.ViewIds.group_display_name);
                return shown != null && shown.contains("Design Review") ? shown : null;
            });
            assertNotNull("the server's group is listed", names);
            // A count of 1 means the device and server copies of gid 3001 are shown as one row;
            // the name list is the failure message.
            assertEquals(String.valueOf(names), 1, Collections.frequency(names, "Design Team"));
        } finally {
            HttpDispatcher.getInstance().setClientInterceptor(null);
        }
    }

    @Test
    public void anAnswerCardWithoutContentIsListedWithItsTitle() throws Exception {
        SignedIn.as(1001L, "me");
        // The answer server has one question card for the keyword, with a title and a source but no
        // answer text.
        String card = new JSONObject().fluentPut("type", "FAQ").fluentPut("id", "faq-1").fluentPut("title", "Leave policy")
                .fluentPut("links", new ArrayList<>()).fluentPut("buttons", new ArrayList<>())
                .fluentPut("source", new JSONObject().fluentPut("name", "HR")).toJSONString();
        // The result field holds the card array as a JSON string inside the data string, and the
        // card has no answer text field.
        String answer = new JSONObject().fluentPut("code", 0)
                .fluentPut("data", new JSONObject().fluentPut("result", "[" + card + "]").toJSONString()).toJSONString();
        HttpDispatcher.getInstance().setClientInterceptor((client, request) -> client.newBuilder().addInterceptor(chain -> {
            String body = chain.request().url().encodedPath().endsWith("/api/topOne") ? answer : "{}";
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        }).build());
        try {
            GlobalSearchActivity screen = Robolectric.buildActivity(GlobalSearchActivity.class).setup().visible().get();
            screen.search.setText("leave");
            // The card's title is expected as the only named row in the all-results list.
            assertEquals(Collections.singletonList("Leave policy"), waitForAdvancing(
                    () -> shownNames(screen.allFragment.searchList, R.id.intelligent_card_name)));
        } finally {
            HttpDispatcher.getInstance().setClientInterceptor(null);
        }
    }

    @Test
    public void tappingTheCreateGroupSuggestionOpensThePickerOnce() throws Exception {
        SignedIn.as(1001L, "me").setCorpId(7L);
        // The search server finds no group for two names, and suggests a group chat with the two people.
        String groups = "{\"total\":0,\"page\":1,\"items\":[]}";
        // The answer echoes the typed "Ann,Bob" as its query and reports no groups.
        String answer = new JSONObject().fluentPut("code", 0).fluentPut("qid", "q1").fluentPut("query", "Ann,Bob")
                .fluentPut("data", new JSONObject().fluentPut("group", groups).toJSONString()).toJSONString();
        String people = "[{\"imuid\":72001,\"name\":\"Ann\"},{\"imuid\":72002,\"name\":\"Bob\"}]";
        // createGroup is the string "true", and items is a JSON string listing the two people.
        String suggestion = new JSONObject().fluentPut("code", 0).fluentPut("data", new JSONObject()
                .fluentPut("createGroup", "true").fluentPut("termList", Arrays.asList("Ann", "Bob"))
                .fluentPut("items", people).toJSONString()).toJSONString();
        HttpDispatcher.getInstance().setClientInterceptor((client, request) -> client.newBuilder().addInterceptor(chain -> {
            String path = chain.request().url().encodedPath();
            // Group search gets the empty answer, the recommendation path gets the suggestion, and
            // everything else gets "{}".
            String body = path.endsWith("/search/query") ? answer : path.endsWith("/recommend/data") ? suggestion : "{}";
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        }).build());
        try {
            GlobalSearchActivity screen = Robolectric.buildActivity(GlobalSearchActivity.class).setup().visible().get();
            screen.changeFragment(GlobalSearchActivity.FRAGMENT_INDEX_GROUPS, null);
            screen.search.setText("Ann,Bob");
            String createGroup = screen.getString(R.string.add_contacts_create_group);
            // Looks for the row whose rec_title equals the localized create-group text.
            View row = waitForAdvancing(() -> {
                RecyclerView rows = screen.groupFragment.searchList.recyclerView;
                for (int i = 0; i < rows.getChildCount(); i++) {
                    TextView title = rows.getChildAt(i).findViewById(R.id.rec_title);
                    if (title != null && createGroup.equals(title.getText().toString())) {
                        return rows.getChildAt(i);
                    }
                }
                return null;
            });
            assertNotNull("the group chat is suggested", row);

            // Tapping it opens the member picker with the two people, and only once.
            row.performClick();
            List<Intent> pickers = new ArrayList<>();
            // Over 40 rounds, the looper is advanced 100 ms each time, about 4 s in all, and the
            // thread sleeps 50 ms so background work can post back. Every started activity is
            // drained each round, so a second picker start, even a delayed one, is counted.
            for (int i = 0; i < 40; i++) {
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                for (Intent next; (next = Shadows.shadowOf(screen).getNextStartedActivity()) != null; ) {
                    if (MultiSelectSortActivity.class.getName().equals(next.getComponent().getClassName())) {
                        pickers.add(next);
                    }
                }
            }
            // Exactly one picker start is allowed.
            assertEquals(1, pickers.size());
        } finally {
            HttpDispatcher.getInstance().setClientInterceptor(null);
        }
    }

    @Test
    public void aMeetingFoundByTheSearchIsListedUnderItsDate() throws Exception {
        SignedIn.as(1001L, "me");
        // The meeting server has one meeting for the keyword, two days ago from ten to eleven.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, -2);
        start.set(Calendar.HOUR_OF_DAY, 10);
        start.set(Calendar.MINUTE, 0);
        // The answer gives times in seconds, so milliseconds are divided by 1000. The start is two
        // days back at 10:00 plus whatever seconds the clock holds, and the end is 3600 seconds
        // later.
        long startSeconds = start.getTimeInMillis() / 1000;
        String meeting = new JSONObject().fluentPut("title", "Design review").fluentPut("meetingType", 1)
                .fluentPut("startTime", startSeconds).fluentPut("endTime", startSeconds + 3600)
                .fluentPut("organizerName", "Ann").fluentPut("participants", "[\"Ann\",\"Bob\"]").toJSONString();
        // data is a JSON string whose list field is itself a JSON string holding the one meeting.
        String answer = new JSONObject().fluentPut("code", 0).fluentPut("query", "design").fluentPut("data", new JSONObject()
                .fluentPut("pageNo", 1).fluentPut("totalPage", 1).fluentPut("total", 1).fluentPut("list", "[" + meeting + "]")
                .toJSONString()).toJSONString();
        HttpDispatcher.getInstance().setClientInterceptor((client, request) -> client.newBuilder().addInterceptor(chain -> {
            String body = chain.request().url().encodedPath().endsWith("/meeting/search") ? answer : "{}";
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        }).build());
        try {
            GlobalSearchActivity screen = Robolectric.buildActivity(GlobalSearchActivity.class).setup().visible().get();
            screen.search.setText("design");
            // The user taps the meetings tab.
            String meetings = screen.getString(R.string.search_conference_title);
            // The meetings tab is found by its localized title and clicked through its view, as a
            // tap would.
            for (int i = 0; i < screen.searchChooseTab.getTabCount(); i++) {
                if (meetings.contentEquals(screen.searchChooseTab.getTabAt(i).getText())) {
                    screen.searchChooseTab.getTabAt(i).view.performClick();
                }
            }
            SearchRefreshListView list = screen.meetingFragment.searchList;
            assertEquals(Collections.singletonList("Design review"), waitForAdvancing(() -> shownNames(list, R.id.meeting_title)));
            // Above it, the head of its date.
            TextView head = list.recyclerView.getChildAt(0).findViewById(R.id.conference_month_head);
            assertTrue(head.isShown());
            // The expected head is the meeting's start date in the app's month-day pattern and the
            // default locale, so the check holds in any language.
            assertEquals(new SimpleDateFormat(screen.getString(R.string.picture_wall_month_day), Locale.getDefault())
                    .format(start.getTime()), head.getText().toString());
        } finally {
            HttpDispatcher.getInstance().setClientInterceptor(null);
        }
    }

    @Test
    public void aKeywordWithAnAmpersandFindsTheColleaguesRelatedToAllOfIt() throws Exception {
        SignedIn.as(1001L, "me");
        // related colleagues on, as the feature switch list sets it
        NorsaNexManager switches = NorsaNexManager.getInstance(RuntimeEnvironment.getApplication());
        // The switch list is parsed with the switch turned on. Its cached content and enabled
        // state are then removed so the new value is read.
        switches.parseContents(RuntimeEnvironment.getApplication(),
                "{\"items\":[{\"name\":\"search_related_colleague\",\"hi_default_content\":\"{\\\"enable\\\": 1}\"}]}");
        switches.contentCache.remove("search_related_colleague");
        switches.enabledCache.remove("search_related_colleague");
        // The related-people server knows a colleague for the department "R&D", and none for "R".
        String people = new JSONObject().fluentPut("relatedPeople", "[{\"imuid\":6001,\"chineseName\":\"Ann Park\"}]").toJSONString();
        HttpDispatcher.getInstance().setClientInterceptor((client, request) -> client.newBuilder().addInterceptor(chain -> {
            String body = "{}";
            if (chain.request().url().encodedPath().endsWith("/kgcenter/search/query")) {
                // queryParameter decodes q, so "R&D" arrives whole; if it were split at the
                // ampersand, q would read "R" and get empty data.
                String q = chain.request().url().queryParameter("q");
                body = new JSONObject().fluentPut("code", 0).fluentPut("query", q).fluentPut("relatedTitle", "Related")
                        .fluentPut("data", "R&D".equals(q) ? people : "").toJSONString();
            }
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        }).build());
        try {
            GlobalSearchActivity screen = Robolectric.buildActivity(GlobalSearchActivity.class).setup().visible().get();
            screen.search.setText("R&D");
            // Ann Park is listed only when the keyword "R&D" reached the server whole.
            assertEquals(Collections.singletonList("Ann Park"), waitForAdvancing(
                    () -> shownNames(screen.allFragment.searchList, R.id.staff_username)));
        } finally {
            HttpDispatcher.getInstance().setClientInterceptor(null);
            // The switch's cached state is set to off so later tests in the same run do not see it
            // on.
            switches.enabledCache.put("search_related_colleague", false);
        }
    }
}
