/*
 * Shows a wallet balance transaction history across three swipeable tabs, loading records page by
 * page through beans from BalanceBeanFactory and showing them in pull-to-refresh lists.
 * queryRecords sends a request for the tab in currentPage. Replies come back through
 * handleResponse or handleFailure, which switch on the bean id to pick the matching list, counter
 * and container. A non-empty reply appends rows and advances that tab's counter, and a pull-down
 * resets the counter to zero. Selecting a tab fetches only when its list is still empty. Failures
 * fall back to a shared empty view whose content depends on mLoadStatus, including a login prompt
 * that reruns the query once login succeeds.
 */
package com.baidu.wallet.balance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.balance.beans.BalanceBeanFactory;
import com.baidu.wallet.balance.datamodel.BalanceTransResponse;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.widget.WalletBaseEmptyView;
import com.baidu.wallet.base.widget.pulltorefresh.PullToRefreshBase;
import com.baidu.wallet.base.widget.pulltorefresh.PullToRefreshListView;
import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Transaction history screen with three tabs: page 0 lists all records, 1 income and 2 outgoing.
 * Each tab has its own pull-to-refresh list, backing list, adapter and page counter. currentPage
 * selects which set a request applies to, and the bean id which set its reply applies to.
 */
public class BalanceTransActivity extends BeanActivity implements
        View.OnClickListener {

    /**
     * Every bean this screen requests is registered under this tag, so onDestroy can remove them
     * all in one call.
     */
    private static final String BEAN_TAG = "BalanceTransActivity";

    /**
     * Pull-to-refresh wrappers, one per tab page. The refresh callbacks and the response handlers
     * complete their refresh animation and set their "last updated" label.
     */
    private PullToRefreshListView mContainerAll;

    private PullToRefreshListView mContainerIn;

    private PullToRefreshListView mContainerOut;

    /**
     * Screen-wide empty view from the activity layout. Unlike the per-tab empty views, showing it
     * through showEmptyView also hides the whole pager and the tab bar.
     */
    private WalletBaseEmptyView mEmptyView;

    private TextView mTransRecordAllTab;

    private TextView mTransRecordInTab;

    private TextView mTransRecordOutTab;

    /**
     * Indicator containers for the three tabs. showTabIndicatorLine toggles only child 0 of each,
     * so each layout must give them at least one child.
     */
    private ViewGroup mTransRecordAllTabIndicator;

    private ViewGroup mTransRecordInTabIndicator;

    private ViewGroup mTransRecordOutTabIndicator;

    private ViewPager mViewPager;

    /**
     * Zero-based page counters, one per tab. Zero means the next reply is a first page and
     * replaces the list. Each non-empty reply adds one, and a pull-down on that tab resets it to
     * zero.
     */
    private int mCurrPageAll = 0;

    private int mCurrPageOut = 0;

    private int mCurrPageIn = 0;

    /**
     * Per-tab empty views inside each inflated page. One is shown in place of its list when that
     * tab's first page comes back with no records.
     */
    private WalletBaseEmptyView mTransRecordsAllEmptyView;

    private WalletBaseEmptyView mTransRecordsOutEmptyView;

    private WalletBaseEmptyView mTransRecordsInEmptyView;

    private ListView mTransRecordsAllLv;
    private ListView mTransRecordsInLv;
    private ListView mTransRecordsOutLv;

    private AccountAdapter mAdapter;

    /**
     * Selects what showEmptyView draws: 0 is the plain empty-history tip, 1 the login prompt set
     * on status 5003, 2 the no-network view for a negative status code, and 3 a server message
     * with a reload button. Every successful reply resets it to 0.
     */
    private int mLoadStatus = 0;

    /**
     * Set by queryRecords and cleared by handleResponse or handleFailure. onCreate and the reload
     * buttons check it to avoid sending a second request. Pull gestures and tab switches do not
     * check it.
     */
    private boolean isLoading = false;

    private GuidePageChangeListener mGuidePageChangeListener;
    private BalanceRecordPageAdapter mBalanceRecordPageAdapter;

    /**
     * Formats the "last updated" time on each list as month-day hour:minute, so the label carries
     * no year.
     */
    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat(
            "MM-dd HH:mm");

    /**
     * The three page views in tab order (all, in, out). Their index equals the ViewPager position
     * and the value of currentPage.
     */
    private List<View> mPageViews = new ArrayList<View>();
    private View mTransRecordsAllView;
    private View mTransRecordsInView;
    private View mTransRecordsOutView;

    /**
     * Backing lists, shared by reference with their AccountAdapter. Appending here and then
     * calling notifyDataSetChanged is how fetched rows reach the screen.
     */
    private List<BalanceTransResponse.AccountInfo> mAccountsAll = new ArrayList<BalanceTransResponse.AccountInfo>();
    private List<BalanceTransResponse.AccountInfo> mAccountIn = new ArrayList<BalanceTransResponse.AccountInfo>();
    private List<BalanceTransResponse.AccountInfo> mAccountOut = new ArrayList<BalanceTransResponse.AccountInfo>();

    private AccountAdapter mTransAdapterAll;
    private AccountAdapter mTransAdapterIn;
    private AccountAdapter mTransAdapterOut;
    /**
     * Index of the selected tab: 0 all, 1 in, 2 out. queryRecords and the pull listeners read it
     * to decide which bean, counter and list a request targets.
     */
    private int currentPage = 0;
    /**
     * Row holding the tab labels. It is hidden together with the pager whenever showEmptyView
     * takes over the screen.
     */
    private TableLayout mTableLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. initViews creates the page adapter while mPageViews is still empty.
        // setUpView then fills mPageViews, and refreshUi's notifyDataSetChanged makes the pager
        // pick up the three pages.
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(mAct,
                "wallet_balance_trans"));
        initActionBar("wallet_balance_history");
        initViews();
        setUpView();
        refreshUi(currentPage);
        // The all tab starts selected, so it gets the first suffix and the other two get the
        // second. onPageSelected keeps the same pairing, giving the first suffix only to the
        // selected tab.
        mTransRecordAllTab.setContentDescription(mTransRecordAllTab.getText() + "\u5df2\u9009\u4e2d");
        mTransRecordInTab.setContentDescription(mTransRecordInTab.getText() + "\u672a\u9009\u4e2d");
        mTransRecordOutTab.setContentDescription(mTransRecordOutTab.getText() + "\u672a\u9009\u4e2d");
        // The first load, for tab 0, with the progress dialog shown.
        if (!(this.isLoading)) {
            queryRecords(true);
        }
    }

    /**
     * Builds the three pages from the same layout. Each page gets its own container, list, empty
     * view, adapter and row click handler, and the pages are added to mPageViews in tab order.
     * Because each page is a separate inflation, the same ids resolve to distinct views per page.
     */
    private void setUpView() {
        LayoutInflater lif = getLayoutInflater();
        mTransRecordsAllView = lif.inflate(
                ResUtils.layout(mAct, "wallet_base_records_content"), null);
        mContainerAll = (PullToRefreshListView) mTransRecordsAllView
                .findViewById(ResUtils.id(mAct,
                        "bd_wallet_pull_up_view"));
        mTransRecordsAllEmptyView = (WalletBaseEmptyView) mTransRecordsAllView
                .findViewById(ResUtils.id(mAct,
                        "wallet_personal_record_reload_view"));

        // getRefreshableView gives the ListView inside the container. setListView then wires the
        // refresh callbacks and the list styling for it.
        mTransRecordsAllLv = mContainerAll.getRefreshableView();
        setListView(mContainerAll, mTransRecordsAllLv);
        mTransRecordsAllEmptyView = (WalletBaseEmptyView) mTransRecordsAllView
                .findViewById(ResUtils.id(mAct,
                        "wallet_personal_record_reload_view"));

        mTransAdapterAll = new AccountAdapter(mAccountsAll);
        mTransRecordsAllLv.setAdapter(mTransAdapterAll);
        // Opens BalanceTransDetailActivity for the tapped row. Position indexes mAccountsAll
        // directly, and the record is cast to Serializable to go into the bundle under
        // "wallet_balance_trans_info".
        mTransRecordsAllLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.setClass(mAct, BalanceTransDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("wallet_balance_trans_info",
                        (Serializable) mAccountsAll.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        mTransRecordsInView = lif.inflate(
                ResUtils.layout(mAct, "wallet_base_records_content"), null);
        mContainerIn = (PullToRefreshListView) mTransRecordsInView
                .findViewById(ResUtils.id(mAct,
                        "bd_wallet_pull_up_view"));
        mTransRecordsInEmptyView = (WalletBaseEmptyView) mTransRecordsInView
                .findViewById(ResUtils.id(mAct,
                        "wallet_personal_record_reload_view"));

        mTransRecordsInLv = mContainerIn.getRefreshableView();
        setListView(mContainerIn, mTransRecordsInLv);
        mTransAdapterIn = new AccountAdapter(mAccountIn);
        mTransRecordsInLv.setAdapter(mTransAdapterIn);
        // Same detail hand-off as the all tab, but it reads the row from mAccountIn.
        mTransRecordsInLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.setClass(mAct, BalanceTransDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("wallet_balance_trans_info",
                        (Serializable) mAccountIn.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mTransRecordsOutView = lif.inflate(
                ResUtils.layout(mAct, "wallet_base_records_content"), null);
        mContainerOut = (PullToRefreshListView) mTransRecordsOutView
                .findViewById(ResUtils.id(mAct,
                        "bd_wallet_pull_up_view"));
        mTransRecordsOutEmptyView = (WalletBaseEmptyView) mTransRecordsOutView
                .findViewById(ResUtils.id(mAct,
                        "wallet_personal_record_reload_view"));

        mTransRecordsOutLv = mContainerOut.getRefreshableView();
        setListView(mContainerOut, mTransRecordsOutLv);
        mTransAdapterOut = new AccountAdapter(mAccountOut);
        mTransRecordsOutLv.setAdapter(mTransAdapterOut);
        // Same detail hand-off, reading the row from mAccountOut.
        mTransRecordsOutLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent();
                intent.setClass(mAct, BalanceTransDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("wallet_balance_trans_info",
                        (Serializable) mAccountOut.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // This order must match currentPage numbering, the tab handlers and the bean ids chosen in
        // queryRecords: 0 all, 1 in, 2 out.
        mPageViews.add(mTransRecordsAllView);
        mPageViews.add(mTransRecordsInView);
        mPageViews.add(mTransRecordsOutView);

    }

    /**
     * Shared setup for each tab's list. The refresh callbacks read currentPage instead of the
     * container they are attached to. They rely on the fact that only the visible tab can be
     * pulled.
     */
    private void setListView(PullToRefreshListView container, ListView listView) {
        // Manual pull-up is off, while pull-down refresh and loading on scroll are on.
        container.setPullLoadEnabled(false);
        container.setPullRefreshEnabled(true);
        container
                .setScrollLoadEnabled(true);
        container
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // A pull-down restarts the current tab from page zero. Its reply then
                        // clears the old rows before adding the fresh first page.
                        switch (currentPage) {
                            case 0:
                                mCurrPageAll = 0;
                                LogUtil.d("onActivityCreated. onRefresh. curr page = "
                                        + mCurrPageAll);
                                break;
                            case 1:
                                mCurrPageIn = 0;
                                LogUtil.d("onActivityCreated. onRefresh. curr page = "
                                        + mCurrPageIn);
                                break;
                            case 2:
                                mCurrPageOut = 0;
                                LogUtil.d("onActivityCreated. onRefresh. curr page = "
                                        + mCurrPageOut);
                                break;
                            default:
                                break;
                        }
                        // No progress dialog here, because the list's own refresh header already
                        // shows activity.
                        queryRecords(false);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        queryRecords(false);
                    }
                });

        // Visual settings only: white cache hint, transparent selector, and no dividers or fading
        // edges.
        listView.setAlwaysDrawnWithCacheEnabled(true);
        listView.setCacheColorHint(ResUtils.getColor(mAct,
                "bd_wallet_white"));
        listView.setSelector(new ColorDrawable(0));
        listView.setDivider(null);
        listView.setFadingEdgeLength(0);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        // setOverScrollMode exists only from API level 9, hence the version check.
        if (Build.VERSION.SDK_INT >= 9) {
            listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

    }

    /**
     * 初始化ui
     */
    @SuppressLint({"InlinedApi", "NewApi"})
    private void initViews() {
        // Looks up the activity-level views: the shared empty view, the three tab labels, their
        // indicators, the pager and the tab bar. It also installs the listener that reacts to page
        // selection.
        mEmptyView = (WalletBaseEmptyView) findViewById(ResUtils.id(mAct,
                "wallet_personal_record_reload_view"));

        mTransRecordAllTab = (TextView) this.findViewById(ResUtils.id(mAct,
                "wallet_balance_trans_all"));
        mTransRecordInTab = (TextView) this.findViewById(ResUtils.id(mAct,
                "wallet_balance_trans_income"));
        mTransRecordOutTab = (TextView) this.findViewById(ResUtils.id(mAct,
                "wallet_balance_trans_outcome"));
        mTransRecordAllTabIndicator = (ViewGroup) this.findViewById(ResUtils.id(
                mAct, "wallet_balance_trans_all_tab_indicator"));
        mTransRecordInTabIndicator = (ViewGroup) this.findViewById(ResUtils.id(
                mAct, "wallet_balance_trans_income_tab_indicator"));
        mTransRecordOutTabIndicator = (ViewGroup) this.findViewById(ResUtils.id(
                mAct, "wallet_balance_trans_outcome_tab_indicator"));
        mViewPager = (ViewPager) findViewById(ResUtils.id(mAct,
                "bd_wallet_viewPager"));
        // Runs when the pager lands on a tab. It updates the accessibility text, colors and
        // indicator, then fetches only if that tab's list is still empty. Swiping back to a loaded
        // tab keeps its rows and its counter.
        mViewPager
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int index, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }

                    @Override
                    public void onPageSelected(int index) {
                        // All three get the second suffix first, then the switch gives the
                        // selected tab the first one.
                        mTransRecordAllTab.setContentDescription(mTransRecordAllTab.getText() + "\u672a\u9009\u4e2d");
                        mTransRecordInTab.setContentDescription(mTransRecordInTab.getText() + "\u672a\u9009\u4e2d");
                        mTransRecordOutTab.setContentDescription(mTransRecordOutTab.getText() + "\u672a\u9009\u4e2d");
                        switch (index) {
                            case 0:
                                mTransRecordAllTab.setContentDescription(mTransRecordAllTab.getText() + "\u5df2\u9009\u4e2d");
                                break;
                            case 1:
                                mTransRecordInTab.setContentDescription(mTransRecordInTab.getText() + "\u5df2\u9009\u4e2d");
                                break;
                            case 2:
                                mTransRecordOutTab.setContentDescription(mTransRecordOutTab.getText() + "\u5df2\u9009\u4e2d");
                                break;
                            default:
                                break;
                        }
                        // currentPage must be updated before queryRecords below, because
                        // queryRecords chooses the bean from it.
                        currentPage = index;
                        refreshUi(index);
                        showTabIndicatorLine(index);
                        switch (index) {
                            case 0:
                                if (mAccountsAll.size() == 0) {
                                    queryRecords(true);
                                }
                                break;
                            case 1:
                                if (mAccountIn.size() == 0) {
                                    queryRecords(true);
                                }
                                break;
                            case 2:
                                if (mAccountOut.size() == 0) {
                                    queryRecords(true);
                                }
                                break;
                            default:
                                break;
                        }

                    }

                });

        // The page adapter serves mPageViews, which is still empty at this point. setUpView fills
        // it later and refreshUi notifies the adapter.
        mBalanceRecordPageAdapter = new BalanceRecordPageAdapter();
        mGuidePageChangeListener = new GuidePageChangeListener();
        mViewPager.setAdapter(mBalanceRecordPageAdapter);
        // Tab label taps go to onClick, which moves the pager to the matching page.
        mTransRecordAllTab.setOnClickListener(this);
        mTransRecordInTab.setOnClickListener(this);
        mTransRecordOutTab.setOnClickListener(this);
        mTableLayout = (TableLayout) findViewById(ResUtils.id(mAct,
                "table_layout"));

    }

    @SuppressLint("HandlerLeak")
    private void queryRecords(boolean showLoading) {
        if (getActivity() == null) {
            return;
        }
        if (showLoading) {
            // Dialog id -1 matches the one dismissed in handleResponse and handleFailure.
            WalletGlobalUtils.safeShowDialog(mAct, -1, "");
        }
        this.isLoading = true;
        com.baidu.wallet.balance.beans.b bean = null;
        // Each case casts the factory result to the same bean type. Only the factory id, the page
        // counter and the constant differ between tabs.
        switch (currentPage) {
            case 0:
                bean = (com.baidu.wallet.balance.beans.b) BalanceBeanFactory.getInstance()
                        .getBean(mAct,
                                4,
                                BEAN_TAG);
                bean.a(mCurrPageAll);
                bean.b(0);
                bean.setResponseCallback(this);
                bean.execBean();
                break;
            case 1:
                bean = (com.baidu.wallet.balance.beans.b) BalanceBeanFactory.getInstance()
                        .getBean(mAct,
                                9,
                                BEAN_TAG);
                bean.a(mCurrPageIn);
                bean.b(22);
                bean.setResponseCallback(this);
                bean.execBean();
                break;
            case 2:
                bean = (com.baidu.wallet.balance.beans.b) BalanceBeanFactory.getInstance()
                        .getBean(mAct,
                                16,
                                BEAN_TAG);
                bean.a(mCurrPageOut);
                bean.b(21);
                bean.setResponseCallback(this);
                bean.execBean();
                break;
            default:
                break;
        }
    }

    /**
     * Starts the wallet login flow. On success it repeats queryRecords for whatever tab is
     * current, with the dialog. On failure it only logs, and the screen keeps whatever empty view
     * is showing.
     */
    private void toLogin(boolean loadData) {
        if (getActivity() == null) {
            return;
        }

        WalletLoginHelper.getInstance().login(new ILoginBackListener() {
            @Override
            public void onSuccess(int loginType, String data) {
                queryRecords(true);
            }

            @Override
            public void onFail(int cancelType, String data) {
                LogUtil.d("onFail. 交易记录。 登陆失败了。。。");
            }
        });
    }

    @Override
    public void handleResponse(int method, Object response, String origin) {
        WalletGlobalUtils.safeDismissDialog(mAct, -1);
        Date now = Calendar.getInstance().getTime();
        this.isLoading = false;
        // Undoes showEmptyView: after any success, the tabs and pages must be visible again.
        mViewPager.setVisibility(View.VISIBLE);
        mTableLayout.setVisibility(View.VISIBLE);
        hideEmptyView();
        switch (method) {
            case 4:
                mContainerAll.onPullUpRefreshComplete();
                mContainerAll.onPullDownRefreshComplete();
                mContainerAll.setLastUpdatedLabel(String.format(ResUtils
                                .getString(mAct, "bd_wallet_refresh_time"),
                        mDateFormat.format(now)));
                handleResponseForAll(response);
                break;
            case 9:
                mContainerIn.onPullUpRefreshComplete();
                mContainerIn.onPullDownRefreshComplete();
                mContainerIn.setLastUpdatedLabel(String.format(ResUtils.getString(
                                mAct, "bd_wallet_refresh_time"),
                        mDateFormat.format(now)));
                handleResponseForIn(response);
                break;
            case 16:
                mContainerOut.onPullUpRefreshComplete();
                mContainerOut.onPullDownRefreshComplete();
                mContainerOut.setLastUpdatedLabel(String.format(ResUtils.getString(
                                mAct, "bd_wallet_refresh_time"),
                        mDateFormat.format(now)));
                handleResponseForOut(response);
                break;
            default:
                break;
        }

    }

    /**
     * Applies a reply to the all tab. A non-empty page is appended, or it replaces the list when
     * the counter is zero. An empty reply either shows the tab's empty view or stops further
     * loading.
     */
    private void handleResponseForAll(Object response) {
        Date now = Calendar.getInstance().getTime();
        mContainerAll.setLastUpdatedLabel(String.format(ResUtils.getString(mAct,
                        "bd_wallet_refresh_time"), mDateFormat.format(now)));
        mContainerAll.onPullUpRefreshComplete();
        mContainerAll.onPullDownRefreshComplete();
        BalanceTransResponse resp = (BalanceTransResponse) response;
        // A successful reply clears any earlier login or error state.
        mLoadStatus = 0;
        if (resp != null && resp.account_info != null
                && resp.account_info.length > 0) {

            // Only a first-page reply replaces the rows; later pages are appended.
            if (mCurrPageAll == 0) {
                mAccountsAll.clear();
            }
            // The counter advances only when rows arrived, so an empty later page leaves it
            // unchanged.
            mCurrPageAll++;
            mAccountsAll.addAll(Arrays.asList(resp.account_info));
            LogUtil.d("queryRecords. handleMessage. list size = "
                    + mAccountsAll.size());
            mTransAdapterAll.notifyDataSetChanged();
            // Loading continues while fewer rows are held than total_count. For example, with
            // total_count 45 and 20 rows per reply, sizes 20 and 40 keep it on, and 45 turns it
            // off.
            boolean hasMoreData = mAccountsAll.size() >= resp.total_count ? false
                    : true;
            mContainerAll.setHasMoreData(hasMoreData);
            // refreshUi recolors the tabs for currentPage. If the user switched tabs while this
            // request was out, currentPage can differ from the tab being filled.
            refreshUi(currentPage);
            mTransRecordsAllEmptyView.setVisibility(View.GONE);
            mContainerAll.setVisibility(View.VISIBLE);
        } else {
            LogUtil.d("queryRecords. handleMessage. 没有交易记录");
            // An empty first page means the tab has no records at all: show its empty tip and hide
            // the list. An empty later page only means the end was reached.
            if (mCurrPageAll == 0) {
                mTransRecordsAllEmptyView.setVisibility(View.VISIBLE);
                mTransRecordsAllEmptyView.showOnlyTip1(
                        ResUtils.drawable(mAct, "wallet_base_common_empty"),
                        ResUtils.getString(getActivity(),
                                "wallet_balance_history_empty"));
                mContainerAll.setVisibility(View.GONE);
            } else {
                mContainerAll.setHasMoreData(false);
            }

        }
    }

    /**
     * Applies a reply to the outgoing tab with the same rules as the all tab. It first shows the
     * list and hides its empty view, so an earlier empty state is cleared before the reply is
     * judged.
     */
    private void handleResponseForOut(Object response) {
        Date now = Calendar.getInstance().getTime();
        mTransRecordsOutEmptyView.setVisibility(View.GONE);
        mTransRecordsOutLv.setVisibility(View.VISIBLE);
        mContainerOut.setLastUpdatedLabel(String.format(
                ResUtils.getString(mAct, "bd_wallet_refresh_time"),
                mDateFormat.format(now)));
        mContainerOut.onPullUpRefreshComplete();
        mContainerOut.onPullDownRefreshComplete();
        BalanceTransResponse resp = (BalanceTransResponse) response;
        mLoadStatus = 0;
        if (resp != null && resp.account_info != null
                && resp.account_info.length > 0) {

            if (mCurrPageOut == 0) {
                mAccountOut.clear();
            }
            mCurrPageOut++;
            mAccountOut.addAll(Arrays.asList(resp.account_info));
            LogUtil.d("queryRecords. handleMessage. list size = "
                    + mAccountsAll.size());
            mTransAdapterOut.notifyDataSetChanged();
            // Same end-of-data rule as the all tab, measured against mAccountOut.
            boolean hasMoreData = mAccountOut.size() >= resp.total_count ? false
                    : true;
            mContainerOut.setHasMoreData(hasMoreData);
            refreshUi(currentPage);
            mTransRecordsOutEmptyView.setVisibility(View.GONE);
            mContainerOut.setVisibility(View.VISIBLE);
        } else {
            LogUtil.d("queryRecords. handleMessage. 没有交易记录");
            // The first empty page shows the tab's own empty tip and hides the list; a later one
            // just stops loading.
            if (mCurrPageOut == 0) {
                mTransRecordsOutEmptyView.setVisibility(View.VISIBLE);
                mTransRecordsOutEmptyView.showOnlyTip1(
                        ResUtils.drawable(mAct, "wallet_base_common_empty"),
                        ResUtils.getString(getActivity(),
                                "wallet_balance_trans_out_empty"));
                mContainerOut.setVisibility(View.GONE);
            } else {
                mContainerOut.setHasMoreData(false);
            }

        }
    }

    /**
     * Applies a reply to the income tab with the same rules, also clearing any earlier empty state
     * before the reply is judged.
     */
    private void handleResponseForIn(Object response) {
        Date now = Calendar.getInstance().getTime();
        mTransRecordsInEmptyView.setVisibility(View.GONE);
        mTransRecordsInLv.setVisibility(View.VISIBLE);
        mContainerIn.setLastUpdatedLabel(String.format(
                ResUtils.getString(mAct, "bd_wallet_refresh_time"),
                mDateFormat.format(now)));
        mContainerIn.onPullUpRefreshComplete();
        mContainerIn.onPullDownRefreshComplete();
        BalanceTransResponse resp = (BalanceTransResponse) response;
        mLoadStatus = 0;
        if (resp != null && resp.account_info != null
                && resp.account_info.length > 0) {

            if (mCurrPageIn == 0) {
                mAccountIn.clear();
            }
            mCurrPageIn++;
            mAccountIn.addAll(Arrays.asList(resp.account_info));
            LogUtil.d("queryRecords. handleMessage. list size = "
                    + mAccountsAll.size());
            mTransAdapterIn.notifyDataSetChanged();
            // Same end-of-data rule, measured against mAccountIn.
            boolean hasMoreData = mAccountIn.size() >= resp.total_count ? false
                    : true;
            mContainerIn.setHasMoreData(hasMoreData);
            mTransRecordsInEmptyView.setVisibility(View.GONE);
            mContainerIn.setVisibility(View.VISIBLE);
            refreshUi(currentPage);
        } else {
            LogUtil.d("queryRecords. handleMessage. 没有交易记录");
            // The first empty page shows the tab's own empty tip and hides the list; a later one
            // just stops loading.
            if (mCurrPageIn == 0) {
                mTransRecordsInEmptyView.setVisibility(View.VISIBLE);

                mTransRecordsInEmptyView.showOnlyTip1(
                        ResUtils.drawable(mAct, "wallet_base_common_empty"),
                        ResUtils.getString(getActivity(),
                                "wallet_balance_trans_in_empty"));
                mContainerIn.setVisibility(View.GONE);
            } else {
                mContainerIn.setHasMoreData(false);
            }

        }

    }

    @Override
    public void handleFailure(int method, int statusCode, String content) {
        super.handleFailure(method, statusCode, content);
        WalletGlobalUtils.safeDismissDialog(mAct, -1);
        isLoading = false;
        switch (method) {
            case 4:
                mContainerAll.onPullDownRefreshComplete();
                mContainerAll.onPullUpRefreshComplete();
                break;
            case 9:
                mContainerIn.onPullDownRefreshComplete();
                mContainerIn.onPullUpRefreshComplete();
                break;
            case 16:
                mContainerOut.onPullDownRefreshComplete();
                mContainerOut.onPullUpRefreshComplete();
                break;

            default:
                break;
        }
        // Status 5003 sets the login state. If the helper reports a logged-in user, the code goes
        // to handlerWalletError, the account is logged out, the server message is toasted and the
        // activity is finished. In every case the login prompt is shown and the login flow starts.
        // The return skips the generic handling below.
        if (statusCode == 5003) {
            mLoadStatus = 1;
            if (WalletLoginHelper.getInstance().isLogin()) {
                WalletLoginHelper.getInstance().handlerWalletError(statusCode);
                AccountManager.getInstance(
                        getActivity().getApplicationContext()).logout();
                if (!TextUtils.isEmpty(content)) {
                    GlobalUtils.toast(getActivity(), content);
                }
                finish();
            }
            showEmptyView(null);
            toLogin(true);
            return;
        }
        // A failure replaces the screen only while the tab has no rows yet. If rows are loaded,
        // they stay and the error is dropped. A negative status code shows the
        // no-network view, and any other code shows the server's message.
        switch (method) {
            case 4:
                if (mAccountsAll.size() == 0) {
                    if (statusCode < 0) {
                        mLoadStatus = 2;
                        showEmptyView(null);
                    } else {
                        mLoadStatus = 3;
                        showEmptyView(content);
                    }
                }
                break;
            case 9:
                if (mAccountIn.size() == 0) {
                    if (statusCode < 0) {
                        mLoadStatus = 2;
                        showEmptyView(null);
                    } else {
                        mLoadStatus = 3;
                        showEmptyView(content);
                    }
                }
                break;
            case 16:
                if (mAccountOut.size() == 0) {
                    if (statusCode < 0) {
                        mLoadStatus = 2;
                        showEmptyView(null);
                    } else {
                        mLoadStatus = 3;
                        showEmptyView(content);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the pager and tab bar with the shared empty view, laid out from mLoadStatus. It
     * does nothing without an empty view or an activity. errMsg is read only for status 3, where
     * null or empty falls back to the no-network text.
     */
    private void showEmptyView(String errMsg) {
        if (mEmptyView == null || getActivity() == null) {
            return;
        }
        mViewPager.setVisibility(View.GONE);
        mTableLayout.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
        if (mLoadStatus == 3) {
            mEmptyView.showTip1_NextBtn(
                    ResUtils.drawable(mAct, "wallet_base_no_net"),
                    TextUtils.isEmpty(errMsg) ? ResUtils.getString(
                            mAct, "wallet_base_no_network") : errMsg,
                    ResUtils.getString(getActivity(),
                            "bd_wallet_reload"), new WalletBaseEmptyView.EmptyBtnClickListener() {

                        // The reload button goes through queryRecords, so it reloads whichever tab
                        // is current. It does nothing while a request is still pending.
                        @Override
                        public void onBtnClick() {
                            if (!isLoading) {
                                queryRecords(true);

                            }
                        }
                    });

        } else if (mLoadStatus == 2) {
            mEmptyView.showTip1_Tip2_NextBtn(
                    ResUtils.drawable(mAct, "wallet_base_no_net"),
                    ResUtils.getString(mAct, "wallet_base_no_network"),
                    ResUtils.getString(mAct, "wallet_base_no_network_reason"),
                    ResUtils.getString(getActivity(),
                            "bd_wallet_reload"), new WalletBaseEmptyView.EmptyBtnClickListener() {

                        @Override
                        public void onBtnClick() {
                            // Same reload rule for the no-network layout, which adds a reason line
                            // under the title.
                            if (!isLoading) {
                                queryRecords(true);
                            }
                        }
                    });

        } else if (mLoadStatus == 1) {
            mEmptyView.showTip1_NextBtn(
                    ResUtils.drawable(mAct, "wallet_base_common_empty"),
                    ResUtils.getString(getActivity(),
                            "bd_wallet_not_login"),
                    ResUtils.getString(getActivity(),
                            "bd_wallet_login_now"), new WalletBaseEmptyView.EmptyBtnClickListener() {

                        @Override
                        public void onBtnClick() {
                            // Login button: this repeats the login flow, and a successful login
                            // reloads the current tab.
                            toLogin(true);
                        }
                    });

        } else {

            // Status 0 shows the plain empty-history tip with no button.
            mEmptyView.showOnlyTip1(
                    ResUtils.drawable(mAct, "wallet_base_common_empty"),
                    ResUtils.getString(getActivity(),
                            "wallet_balance_history_empty"));
        }

    }

    /**
     * Only hides the shared view. Callers must restore the pager and tab bar themselves, as
     * handleResponse does.
     */
    private void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // setCurrentItem moves without animation. When the page actually changes, the pager calls
        // onPageSelected, which may fetch data. The extra refreshUi keeps the colors right even
        // when the tapped tab was already selected.
        if (view == mTransRecordOutTab) {
            currentPage = 2;
            mViewPager.setCurrentItem(currentPage, false);

            refreshUi(currentPage);
        } else if (view == mTransRecordAllTab) {
            currentPage = 0;
            mViewPager.setCurrentItem(currentPage, false);

            refreshUi(currentPage);

        } else if (view == mTransRecordInTab) {
            currentPage = 1;
            mViewPager.setCurrentItem(currentPage, false);
            refreshUi(currentPage);
        }
    }

    @Override
    public void onDestroy() {
        // Beans are removed by this screen's tag before the base class tears down.
        BeanManager.getInstance().removeAllBeans(BEAN_TAG);
        super.onDestroy();

    }

    /**
     * Page listener that updates currentPage, tab colors and the indicator on selection. Unlike
     * the listener set in initViews, it neither loads data nor changes content descriptions.
     */
    public class GuidePageChangeListener implements ViewPager.OnPageChangeListener,
            NoProguard {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int index) {
            currentPage = index;
            refreshUi(index);
            showTabIndicatorLine(index);
        }

    }

    /**
     * Colors the selected tab with the main color and the others with the text color, shows its
     * indicator, and notifies the page adapter. For an index outside 0 to 2, the colors and
     * indicator stay unchanged.
     */
    private void refreshUi(int index) {
        showTabIndicatorLine(index);
        switch (index) {
            case 0:

                mTransRecordAllTab.setTextColor(getResources().getColor(
                        ResUtils.color(mAct,
                                "wallet_base_mainColor")));
                mTransRecordInTab.setTextColor(getResources().getColor(
                        ResUtils.color(mAct,
                                "wallet_base_font_text1Color")));
                mTransRecordOutTab.setTextColor(getResources().getColor(
                        ResUtils.color(mAct,
                                "wallet_base_font_text1Color")));
                break;
            case 1:

                mTransRecordAllTab.setTextColor(getResources().getColor(
                        ResUtils.color(mAct,
                                "wallet_base_font_text1Color")));
                mTransRecordInTab.setTextColor(getResources().getColor(
                        ResUtils.color(mAct,
                                "wallet_base_mainColor")));
                mTransRecordOutTab.setTextColor(getResources().getColor(
                        ResUtils.color(mAct,
                                "wallet_base_font_text1Color")));
                break;
            case 2:

                mTransRecordAllTab.setTextColor(getResources().getColor(
                        ResUtils.color(mAct,
                                "wallet_base_font_text1Color")));
                mTransRecordInTab.setTextColor(getResources().getColor(
                        ResUtils.color(mAct,
                                "wallet_base_font_text1Color")));
                mTransRecordOutTab.setTextColor(getResources().getColor(
                        ResUtils.color(mAct,
                                "wallet_base_mainColor")));
                break;

            default:
                break;
        }
        // The default getItemPosition keeps existing pages in place. This call updates the page
        // count without rebuilding the three page views.
        mBalanceRecordPageAdapter.notifyDataSetChanged();

    }

    /**
     * Shows child 0 of the selected tab's indicator. The other two are set to INVISIBLE rather
     * than GONE, so they keep their space and the tab bar does not shift.
     */
    private void showTabIndicatorLine(int index) {
        switch (index) {
            case 0:

                mTransRecordAllTabIndicator.getChildAt(0).setVisibility(
                        View.VISIBLE);
                mTransRecordInTabIndicator.getChildAt(0).setVisibility(
                        View.INVISIBLE);
                mTransRecordOutTabIndicator.getChildAt(0).setVisibility(
                        View.INVISIBLE);
                break;
            case 1:

                mTransRecordAllTabIndicator.getChildAt(0).setVisibility(
                        View.INVISIBLE);
                mTransRecordInTabIndicator.getChildAt(0).setVisibility(
                        View.VISIBLE);
                mTransRecordOutTabIndicator.getChildAt(0).setVisibility(
                        View.INVISIBLE);

                break;
            case 2:

                mTransRecordAllTabIndicator.getChildAt(0).setVisibility(
                        View.INVISIBLE);
                mTransRecordInTabIndicator.getChildAt(0).setVisibility(
                        View.INVISIBLE);
                mTransRecordOutTabIndicator.getChildAt(0).setVisibility(
                        View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Pager adapter over the fixed views in mPageViews. The page view itself serves as the key
     * object, so nothing is inflated here.
     */
    public class BalanceRecordPageAdapter extends PagerAdapter implements
            NoProguard {

        @Override
        public void finishUpdate(View arg0) {
        }

        /**
         * Detaches the view at this position but leaves it in mPageViews, so instantiateItem can
         * attach the same view again later.
         */
        @Override
        public void destroyItem(View viewPager, int position, Object view) {
            ((ViewPager) viewPager).removeView(mPageViews.get(position));

        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Attaches the stored page view, which keeps its list, adapter and scroll state across
            // detach and reattach.
            view.addView(mPageViews.get(position));

            return mPageViews.get(position);
        }

        @Override
        public int getCount() {
            return mPageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void startUpdate(View arg0) {
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    /**
     * Adapter over one tab's record list, held by reference so the activity's appends show after
     * notifyDataSetChanged. A null list counts as zero rows.
     */
    private final class AccountAdapter extends BaseAdapter {
        private final LayoutInflater inflater;

        private List<BalanceTransResponse.AccountInfo> accounts;

        private AccountAdapter(List<BalanceTransResponse.AccountInfo> list) {

            this.accounts = list;
            inflater = LayoutInflater.from(mAct);
        }

        @Override
        public int getCount() {
            return (null != accounts) ? accounts.size() : 0;
        }

        public BalanceTransResponse.AccountInfo getAccountInfo(int position) {
            return accounts.get(position);
        }

        @Override
        public Object getItem(int i) {

            return getAccountInfo(i);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View localView = convertView;
            ViewHolder holder = null;

            if (localView == null) {
                holder = new ViewHolder();
                localView = inflater.inflate(ResUtils.layout(mAct,
                        "wallet_balance_trans_item"), null);
                holder.goodsName = (TextView) localView.findViewById(ResUtils
                        .id(mAct, "bd_wallet_goods_name"));
                holder.transTime = (TextView) localView.findViewById(ResUtils
                        .id(mAct, "bd_wallet_trans_time"));
                holder.descImage = (NetImageView) localView.findViewById(ResUtils
                        .id(mAct, "bd_wallet_desc_img"));
                holder.amount = (TextView) localView.findViewById(ResUtils.id(
                        mAct, "bd_wallet_trans_amount"));
                localView.setTag(holder);
            } else {
                holder = (ViewHolder) localView.getTag();
            }
            BalanceTransResponse.AccountInfo info = getAccountInfo(position);
            // The amount is inserted into the bd_wallet_yuan format string.
            holder.amount.setText(String.format(
                    ResUtils.getString(mAct, "bd_wallet_yuan"),
                    info.amount));
            holder.transTime.setText(info.mCreateTime);
            holder.goodsName.setText(info.remark);

            // Visibility is set on every bind, so a recycled row that showed an image hides it for
            // a record without annotation_url. The URL is loaded only when present.
            holder.descImage
                    .setVisibility(TextUtils.isEmpty(info.annotation_url) ? View.GONE
                            : View.VISIBLE);
            if (!TextUtils.isEmpty(info.annotation_url)) {
                holder.descImage.setImageUrl(info.annotation_url);
            }

            return localView;
        }
    }

    /**
     * Caches the four child views of a row, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView goodsName;

        private TextView transTime;

        private TextView amount;

        private NetImageView descImage;
    }

}
