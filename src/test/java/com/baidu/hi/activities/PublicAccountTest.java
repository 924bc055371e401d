/*
 * Robolectric tests of service accounts, run against a stubbed HTTP layer. @Before signs in and
 * installs a client interceptor on HttpDispatcher that records each request path and answers fixed
 * JSON chosen by path suffix; @After removes it. The tests cover a search listing and opening an
 * account, a search answer without searchInfo, following from the detail page, a refresh that must
 * reach the adapter on the main thread, and a chat whose account menu is empty. The last two seed
 * PublicAccountLogic through upsertAccount and make no HTTP calls.
 */
package com.baidu.hi.activities;

import static com.baidu.hi.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.hi.R;
import com.baidu.hi.SignedIn;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.logic.PublicAccountLogic;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.bos.http.HttpDispatcher;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Service accounts: a search lists the accounts the search server finds and opens one's page; an
 * account's page, opened by its id, shows what the account server answers about it with the follow
 * button; following sends add_public_account, and the account the server returns is kept as
 * followed and listed among the user's service accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicAccountTest {

    /**
     * Holds the path of each request the default stub answers, in order. It is a copy-on-write
     * list, so a request thread can add to it while the test reads it.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();

    @Before
    public void signedIn() {
        SignedIn.as(1001L, "me");
        // The JSON here is deliberately left open. Each use below appends a followed field and the
        // closing brace, so one account is served as unfollowed or followed.
        String account = "{\"puid\":555,\"name\":\"IT Helpdesk\",\"description\":\"Answers IT questions\",\"message_scheme\":1,";
        // The callback returns a rebuilt client with an added interceptor. That interceptor never
        // calls chain.proceed, so every request is answered locally.
        HttpDispatcher.getInstance().setClientInterceptor((client, request) -> client.newBuilder().addInterceptor(chain -> {
            String url = chain.request().url().encodedPath();
            asked.add(url);
            // The search path returns one item, accountId "555", with searchInfo as a string of
            // JSON. get_my_public_account returns the account unfollowed, add_public_account
            // returns it followed, and any other path gets "{}".
            String body = url.endsWith("/search/serviceNum") ? "{\"code\":0,\"data\":{\"searchInfo\":\"{\\\"queryId\\\":\\\"q1\\\"}\","
                    + "\"pageNo\":1,\"totalPage\":1,\"total\":1,\"items\":[{\"accountId\":\"555\",\"title\":\"IT Helpdesk\"}]}}"
                    : url.endsWith("get_my_public_account") ? "{\"contacts\":[" + account + "\"followed\":false}]}"
                    : url.endsWith("add_public_account") ? "{\"contact\":" + account + "\"followed\":true}}" : "{}";
            // Each stubbed reply is HTTP/1.1 200 "OK" with an application/json body.
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        }).build());
    }

    @After
    public void noServer() {
        // Clearing the interceptor keeps this class's stub from answering HTTP in later tests.
        HttpDispatcher.getInstance().setClientInterceptor(null);
    }

    @Test
    public void searchingFindsAnAccountAndOpensItsPage() throws Exception {
        AddPublicAccount search = Robolectric.buildActivity(AddPublicAccount.class,
                new Intent(RuntimeEnvironment.getApplication(), AddPublicAccount.class)).setup().get();
        search.edtSearchContent.setText("IT");
        // The search is started by clicking btnCancel once the query is typed.
        search.btnCancel.performClick();
        // The result arrives asynchronously, so the test polls until the adapter holds the one
        // item.
        assertNotNull("the account found is listed", waitFor(() -> search.adapter.getCount() == 1 ? true : null));
        assertEquals("IT Helpdesk", search.lstData.get(0).getName());

        // The item click uses a null view, position 0 and id 0; only the position picks the
        // account.
        search.listview.performItemClick(null, 0, 0);
        Intent page = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(PublicAccountDetail.class.getName(), page.getComponent().getClassName());
        // The account travels as a Serializable extra, and its id 555 is parsed from the string
        // accountId "555".
        assertEquals(555L, ((PublicAccount) page.getSerializableExtra("account")).getAccountId());
    }

    @Test
    public void anAccountFoundWithoutSearchInfoIsListed() throws Exception {
        // The search server finds the account, and its answer carries no search info.
        HttpDispatcher.getInstance().setClientInterceptor((client, request) -> client.newBuilder().addInterceptor(chain -> {
            // This interceptor replaces the one from @Before, so asked records nothing here. Only
            // the search path answers with data, and its data object has no searchInfo key.
            String body = chain.request().url().encodedPath().endsWith("/search/serviceNum") ? "{\"code\":0,\"data\":{"
                    + "\"pageNo\":1,\"totalPage\":1,\"total\":1,\"items\":[{\"accountId\":\"555\",\"title\":\"IT Helpdesk\"}]}}" : "{}";
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        }).build());
        AddPublicAccount search = Robolectric.buildActivity(AddPublicAccount.class,
                new Intent(RuntimeEnvironment.getApplication(), AddPublicAccount.class)).setup().get();
        search.edtSearchContent.setText("IT");
        search.btnCancel.performClick();
        assertNotNull("the account found is listed", waitFor(() -> search.adapter.getCount() == 1 ? true : null));
        assertEquals("IT Helpdesk", search.lstData.get(0).getName());
    }

    @Test
    public void followingAnAccountKeepsItAmongTheUsersAccounts() throws Exception {
        // A bare Activity acts as the caller, so the intent jumpAccountDetailActivity starts can
        // be read from its shadow and used to build the page.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PublicAccountDetail.jumpAccountDetailActivity(from, 555L);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        PublicAccountDetail page = Robolectric.buildActivity(PublicAccountDetail.class, intent).setup().get();
        TextView name = page.findViewById(R.id.public_account_name);
        // contentEquals compares against the TextView's CharSequence without converting it to a
        // String.
        assertNotNull("the account's page shows it", waitFor(() -> "IT Helpdesk".contentEquals(name.getText()) ? true : null));
        View follow = page.findViewById(R.id.public_account_to_add);
        // The stub serves the account with followed false, and the follow button starts out
        // visible.
        assertEquals(View.VISIBLE, follow.getVisibility());

        follow.performClick();
        // The test polls until exactly one account is followed; a null list counts as "not yet".
        assertNotNull("the follow is saved", waitFor(() -> {
            List<PublicAccount> followed = com.baidu.hi.logic.PublicAccountLogic.getInstance().getFollowedAccounts();
            return followed != null && followed.size() == 1 ? true : null;
        }));
        // Exactly one add_public_account request goes out for the single tap.
        assertEquals(1, asked.stream().filter(u -> u.endsWith("add_public_account")).count());
        // After following, the follow button is hidden.
        assertNotNull("the page shows the account followed", waitFor(() -> follow.getVisibility() == View.GONE ? true : null));

        PublicAccountActivity list = Robolectric.buildActivity(PublicAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublicAccountActivity.class)).setup().get();
        ListView rows = list.findViewById(R.id.public_list);
        // A freshly built list may not have its adapter yet, so a null adapter keeps the poll
        // going.
        assertNotNull("the user's service accounts list it", waitFor(() ->
                rows.getAdapter() != null && rows.getAdapter().getCount() == 1 ? true : null));
        assertEquals(555L, ((PublicAccount) rows.getAdapter().getItem(0)).getAccountId());
    }

    /**
     * A refresh loads the accounts on a pool thread; the list on screen changes only when the
     * main thread hands the new accounts to its adapter.
     */
    @Test
    public void aRefreshChangesTheShownAccountsOnlyOnTheMainThread() throws Exception {
        // The account is stored directly from parsed JSON, with no HTTP, before the list screen is
        // built.
        PublicAccountLogic.getInstance().upsertAccount(PublicAccountLogic.getInstance().parsePublicAccount(new JSONObject(
                "{\"puid\":555,\"name\":\"IT Helpdesk\",\"message_scheme\":1,\"followed\":true}")), false);
        PublicAccountActivity list = Robolectric.buildActivity(PublicAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublicAccountActivity.class)).setup().get();
        ListView rows = list.findViewById(R.id.public_list);
        assertNotNull("the account is listed", waitFor(() -> rows.getAdapter().getCount() == 1 ? true : null));
        // A second account is stored after the list shows one, and it has not been handed to the
        // adapter yet.
        PublicAccountLogic.getInstance().upsertAccount(PublicAccountLogic.getInstance().parsePublicAccount(new JSONObject(
                "{\"puid\":556,\"name\":\"HR Desk\",\"message_scheme\":1,\"followed\":true}")), false);

        // refreshPublicListDatabg runs on a separate thread, and join makes the test wait until
        // that load has finished.
        Thread pool = new Thread(list::refreshPublicListDatabg);
        pool.start();
        pool.join();
        // The count is still 1 after the background load, which shows the load alone does not
        // touch the adapter.
        assertEquals("the list still shows what its adapter was last given", 1, rows.getAdapter().getCount());
        // Under Robolectric the test thread is the main thread, so calling the completion here
        // hands both accounts to the adapter.
        list.onRefreshPublicListDataComplete(2);
        assertEquals(2, rows.getAdapter().getCount());
    }

    /**
     * A followed account whose menu has no buttons: its chat keeps the input panel for typing
     * instead of showing the empty menu.
     */
    @Test
    public void aChatWithAnAccountWhoseMenuHasNoButtonsKeepsTheInputPanel() throws Exception {
        // The account's menu has an empty button array.
        PublicAccountLogic.getInstance().upsertAccount(PublicAccountLogic.getInstance().parsePublicAccount(new JSONObject(
                "{\"puid\":555,\"name\":\"IT Helpdesk\",\"message_scheme\":1,\"followed\":true,\"menu\":{\"button\":[]}}")), false);

        Chat chat = ChatOperations.open(555L, 7);
        // The input panel, chat_region_interactive, must be VISIBLE for this account.
        assertEquals("the input panel is shown", View.VISIBLE, chat.findViewById(R.id.chat_region_interactive).getVisibility());
    }
}
