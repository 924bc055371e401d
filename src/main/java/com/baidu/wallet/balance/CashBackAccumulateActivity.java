/*
 * Shows a paged, pull-to-refresh list of cash-back records with a running total in the header.
 * Each page is fetched by a bean with id 6, whose callbacks land in handleResponse or
 * handleFailure. mCurrPage, mBalanceRecords and mHasExpandedSet are shared between the request,
 * the response handler and the adapter: page 0 means the next successful response replaces the
 * list, and any later page is appended. An empty list swaps the list for an empty or retry view
 * chosen by mLoadStatus. The records, page counter and last response are saved across recreation
 * so the screen can be rebuilt without a new request.
 */
package com.baidu.wallet.balance;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.balance.beans.BalanceBeanFactory;
import com.baidu.wallet.balance.beans.CashBackAccumulateInfoBean;
import com.baidu.wallet.balance.datamodel.CashBackAccumulateInfoResponse;
import com.baidu.wallet.balance.datamodel.CashBackAccumulateInfoResponse.CashBackItem;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.widget.WalletBaseEmptyView;
import com.baidu.wallet.base.widget.pulltorefresh.PullToRefreshBase;
import com.baidu.wallet.base.widget.pulltorefresh.PullToRefreshListView;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.PassUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.rnauth.RNAuthCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CashBackAccumulateActivity extends BeanActivity {

    private static final String BEAN_TAG = CashBackAccumulateActivity.class.getSimpleName();

    /**
     * Header text showing the response's total_amount, or "0" when that is empty.
     */
    private TextView mBzfCount;

    private PullToRefreshListView mContainer;

    private ListView mListView;

    /**
     * Backing list for RecordAdapter; its size is also the start index sent when requesting a page
     * after the first.
     */
    private ArrayList<CashBackItem> mBalanceRecords;

    private View mEmptyView;

    /**
     * Number of pages loaded so far; 0 means the next successful response clears and replaces the
     * list instead of appending to it.
     */
    private int mCurrPage = 0;

    private RecordAdapter mAdapter;

    /**
     * Picks which empty view showEmptyView shows; handleResponse resets it to normal and the
     * failure branches set it to fail.
     */
    private int mLoadStatus = LOAD_STATUS_NORMAL;

    private static final int LOAD_STATUS_NORMAL = 0;

    private static final int LOAD_STATUS_FAIL = 2;

    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

    /**
     * Set when a request starts and cleared in both callbacks; only initData checks it, so pull
     * gestures and the retry button can still issue overlapping requests.
     */
    private boolean isLoading = false;

    /**
     * Last successful response; restoring it from saved state is what lets onCreate skip the
     * initial request.
     */
    private CashBackAccumulateInfoResponse mResponse;

    private WalletBaseEmptyView walletBaseEmptyView;

    /**
     * Adapter positions whose remark is shown on several lines; positions shift when the list is
     * replaced, so it is cleared together with a first-page reload.
     */
    private Set<Integer> mHasExpandedSet;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(mAct, "wallet_balance_cashbackaccumulate"));
        initActionBar("wallet_cashback");
        mHasExpandedSet = new HashSet<Integer>();
        initView();
        // Restored state is read before the null check below, so a saved response suppresses the
        // fresh initData request.
        if (savedInstanceState != null) {
            mBalanceRecords = (ArrayList<CashBackItem>) savedInstanceState
                    .getSerializable("mBalanceRecords");
            mCurrPage = (Integer) savedInstanceState.getSerializable("mCurrPage");
            mResponse = (CashBackAccumulateInfoResponse) savedInstanceState
                    .getSerializable("mResponse");
            // Restores the header and list from the saved state; a new request is issued only when
            // no response was saved.
            initDataFromSavedInstanceState();
        }
        if (mResponse == null) {
            initData();
        }
    }

    @SuppressLint("NewApi")
    private void initView() {
        mBzfCount = (TextView) findViewById(ResUtils.id(mAct, "bd_wallet_balance"));
        mEmptyView = findViewById(ResUtils.id(mAct, "bd_wallet_empty_list"));
        mContainer = (PullToRefreshListView) findViewById(ResUtils.id(mAct,
                "bd_wallet_pull_up_view"));
        // Loading more happens by scrolling to the end instead of an explicit pull-up gesture,
        // while pull-down still refreshes.
        mContainer.setPullLoadEnabled(false);
        mContainer.setPullRefreshEnabled(true);
        mContainer.setScrollLoadEnabled(true);
        mListView = mContainer.getRefreshableView();
        mListView.setBackgroundColor(ResUtils.getColor(mAct, "ebpay_white"));
        // The list background, cache hint and divider colours are set together so scrolling does
        // not flash a different colour under the rows.
        mListView.setAlwaysDrawnWithCacheEnabled(true);
        mListView.setCacheColorHint(ResUtils.getColor(mAct, "ebpay_white"));
        mListView.setDivider(new ColorDrawable(ResUtils.getColor(mAct, "bd_wallet_text_e4e4e4")));
        mListView.setDividerHeight(DisplayUtils.dip2px(mAct, 0.5f));
        mListView.setFadingEdgeLength(0);
        walletBaseEmptyView = (WalletBaseEmptyView) findViewById(ResUtils.id(mAct,
                "wallet_transfer_empty_view"));
        mListView.setFooterDividersEnabled(false);
        mListView.setHeaderDividersEnabled(false);
        mAdapter = new RecordAdapter(mListView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Toggles the tapped row between one line and full remark, recording the choice by
                // position so getView can reapply it when rows are recycled.
                ItemHolder holder = (ItemHolder) view.getTag();
                if (mHasExpandedSet.contains(position)) {
                    holder.remarkView.setSingleLine();
                    mHasExpandedSet.remove(position);
                } else {
                    holder.remarkView.setSingleLine(false);
                    mHasExpandedSet.add(position);
                }

            }

        });
        mContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 0 makes queryRecords start at index 0 and makes handleResponse
                // replace the list rather than append.
                mCurrPage = 0;
                LogUtil.d("onActivityCreated. onRefresh. curr page = " + mCurrPage);
                queryRecords(false);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // mCurrPage is left as is, so the start index is the number of records already
                // loaded; for example, with 20 records the request starts at 20.
                LogUtil.d("onActivityCreated. onRefresh. curr page = " + mCurrPage);
                queryRecords(false);

            }

        });
    }

    private void initData() {
        // Skipped while a request is in flight; otherwise starts over with a fresh empty list and
        // shows the blocking progress dialog.
        if (!isLoading) {
            mBalanceRecords = new ArrayList<CashBackItem>();
            queryRecords(true);
        }
    }

    /**
     * Rebuilds the header total and the has-more flag from restored data without a network call;
     * the list rows come from the restored mBalanceRecords via the adapter.
     */
    private void initDataFromSavedInstanceState() {
        if (mResponse != null) {
            String bzf = mResponse.total_amount;
            SpannableString ss = new SpannableString(String.format(TextUtils.isEmpty(bzf) ? '0'
                    + "" : bzf));
            ss.setSpan(new AbsoluteSizeSpan(15, true), ss.length(), ss.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mBzfCount.setText(ss);
            if (mBalanceRecords != null) {
                mAdapter.notifyDataSetChanged();
                // A positive total_count enables scroll loading while fewer records are held than
                // it reports, e.g. 20 of 45 gives true and 45 of 45 gives false; a zero or
                // negative count turns it off.
                if (mResponse.total_count > 0) {
                    boolean hasMore = false;
                    try {
                        hasMore = mBalanceRecords.size() < mResponse.total_count;

                    } catch (Exception e) {
                        hasMore = false;
                    }
                    mContainer.setHasMoreData(hasMore);

                } else {
                    mContainer.setHasMoreData(false);

                }
                hideEmptyView();
            }
        }
    }

    /**
     * showLoading controls only the modal dialog; pull gestures pass false because the pull view
     * shows its own progress.
     */
    private void queryRecords(boolean showLoading) {
        if (showLoading)
            WalletGlobalUtils.safeShowDialog(mAct, -1, "");
        isLoading = true;
        // The bean is registered under BEAN_TAG so onDestroy can remove it, and its result comes
        // back to this activity's handleResponse or handleFailure.
        CashBackAccumulateInfoBean bean = (CashBackAccumulateInfoBean) BalanceBeanFactory
                .getInstance().getBean(mAct, 6, BEAN_TAG);
        if (mCurrPage == 0) {
            bean.setStartIndex(0);
        } else {
            bean.setStartIndex(mBalanceRecords != null ? mBalanceRecords.size() : 0);
        }
        bean.setResponseCallback(this);
        bean.execBean();
    }

    /**
     * Hides the list and shows either a no-network tip with a reload button or a plain no-records
     * tip, depending on mLoadStatus, then empties the records so the adapter shows no rows.
     */
    private void showEmptyView() {
        if ((mEmptyView == null))
            return;
        if (mLoadStatus == LOAD_STATUS_FAIL) {
            walletBaseEmptyView.setVisibility(View.VISIBLE);
            walletBaseEmptyView.showTip1_Tip2_NextBtn(
                    ResUtils.drawable(mAct, "wallet_base_no_net"),
                    ResUtils.getString(mAct, "wallet_base_no_network"),
                    ResUtils.getString(mAct, "wallet_base_no_network_reason"), ResUtils.getString(
                            getActivity(), "bd_wallet_reload"), new WalletBaseEmptyView.EmptyBtnClickListener() {

                        @Override
                        public void onBtnClick() {
                            // The reload keeps the current mCurrPage, so after a first-page
                            // failure it requests index 0 again.
                            queryRecords(true);
                        }

                    });
        } else if (mLoadStatus == LOAD_STATUS_NORMAL) {
            walletBaseEmptyView.setVisibility(View.VISIBLE);
            walletBaseEmptyView.showOnlyTip1(
                    ResUtils.drawable(mAct, "wallet_base_common_empty"),
                    ResUtils.getString(mAct, "wallet_cashback_no_tip"));
        }
        mEmptyView.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.GONE);
        mBalanceRecords.clear();
        mAdapter.notifyDataSetChanged();
    }

    private void hideEmptyView() {
        mEmptyView.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);
        walletBaseEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the page count, records and last response together so
        // initDataFromSavedInstanceState can restore a consistent header, list and has-more state.
        outState.putInt("mCurrPage", mCurrPage);
        outState.putSerializable("mBalanceRecords", mBalanceRecords);
        outState.putSerializable("mResponse", mResponse);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void handleResponse(int bid, Object response, String orgJson) {
        LogUtil.d("walletbalance. handleResponse");
        isLoading = false;
        if (bid == 6) {
            WalletGlobalUtils.safeDismissDialog(mAct, -1);
            Date date = Calendar.getInstance().getTime();
            mContainer
                    .setLastUpdatedLabel(String.format(
                            ResUtils.getString(mAct, "bd_wallet_refresh_time"),
                            mDateFormat.format(date)));
            mContainer.onPullUpRefreshComplete();
            mContainer.onPullDownRefreshComplete();
            mResponse = (CashBackAccumulateInfoResponse) response;
            mLoadStatus = LOAD_STATUS_NORMAL;
            if (mResponse != null) {
                String bzf = mResponse.total_amount;
                // '0' + "" yields the string "0", which stands in the header when total_amount is
                // empty.
                SpannableString ss = new SpannableString(String.format(TextUtils.isEmpty(bzf) ? '0'
                        + "" : bzf));
                ss.setSpan(new AbsoluteSizeSpan(15, true), ss.length(), ss.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mBzfCount.setText(ss);
                if (mResponse.detail != null && mResponse.detail.length > 0) {
                    // A first-page response discards old rows and expansion flags; mCurrPage is
                    // then incremented so later responses append, e.g. page 0 with 20 items leaves
                    // mCurrPage at 1 and 20 records.
                    if (mCurrPage == 0) {
                        mBalanceRecords.clear();
                        mHasExpandedSet.clear();
                    }
                    mCurrPage++;
                    mBalanceRecords.addAll(Arrays.asList(mResponse.detail));
                    mAdapter.notifyDataSetChanged();
                    if (mResponse.total_count > 0) {
                        boolean hasMore = false;
                        try {
                            hasMore = mBalanceRecords.size() < mResponse.total_count;
                        } catch (Exception e) {
                            hasMore = false;
                        }
                        mContainer.setHasMoreData(hasMore);
                    } else {
                        mContainer.setHasMoreData(false);

                    }
                    hideEmptyView();
                } else {
                    // An empty page after records are already shown leaves the list as it is; the
                    // empty view appears only when there is nothing to show.
                    if (mBalanceRecords == null || mBalanceRecords.size() == 0) {
                        showEmptyView();
                    }
                }
            } else {
                if (mBalanceRecords == null || mBalanceRecords.size() == 0) {
                    showEmptyView();
                }
            }
        }
    }

    @Override
    public void handleFailure(int bid, int errorType, final String msg) {
        isLoading = false;
        if (bid == 6) {
            mContainer.onPullDownRefreshComplete();
            mContainer.onPullUpRefreshComplete();
            // A 5003 error toasts a login prompt, passes the code to the login helper, logs the
            // account out and closes the screen.
            if (errorType == 5003) {
                WalletGlobalUtils.safeDismissDialog(mAct, -1);
                GlobalUtils.toast(mAct,
                        ResUtils.getString(getActivity(), "wallet_base_please_login"));
                WalletLoginHelper.getInstance().handlerWalletError(5003);
                AccountManager.getInstance(mAct.getApplicationContext()).logout();
                finish();
            } else if (errorType == 100035
                    || errorType == 100036) {
                WalletGlobalUtils.safeDismissDialog(mAct, -1);
                // 100035 maps to normalize type 1 and 100036 to type 2; the callback reloads from
                // scratch when the base onNormalize succeeds and closes the screen otherwise,
                // always returning false.
                PassUtil.passNormalized(getActivity(), msg,
                        errorType == 100035 ? 1 : 2,
                                new PassUtil.PassNormalize() {
                            @Override
                            public boolean onNormalize(Context context, int type, Map<String, String> extraData) {
                                if (super.onNormalize(context, type, extraData)) {
                                    initData();
                                } else {
                                    finish();
                                }
                                return false;
                            }
                        });

            } else if (errorType == 5140
                    || errorType == 5139) {
                WalletGlobalUtils.safeDismissDialog(mAct, -1);
                // 5140 requests service_type "9" and 5139 requests "0", both with sdk_from "32";
                // an authCode of 0 reloads the list and any other code closes the screen.
                Map<String, String> extras = new HashMap<String, String>();
                extras.put("sdk_from", "32");
                extras.put("service_type",
                        errorType == 5140 ? "9" : "0");
                BaiduWalletDelegate.getInstance().doRNAuth(mAct, extras, new RNAuthCallBack() {

                    @Override
                    public void onRNAuthResult(int authCode, String authDesc) {
                        if (authCode == 0) {
                            initData();
                        } else {
                            finish();
                        }
                    }
                });
            } else if (errorType == -8) {
                WalletGlobalUtils.safeDismissDialog(mAct, -1);
                GlobalUtils.toast(mAct, ResUtils.getString(getActivity(), "ebpay_no_network"));
                if (mBalanceRecords == null || mBalanceRecords.size() == 0) {
                    mLoadStatus = LOAD_STATUS_FAIL;
                    showEmptyView();
                }
            } else if (!isSuperFailure(errorType)) {
                WalletGlobalUtils.safeDismissDialog(mAct, -1);
                GlobalUtils.toast(getActivity(), TextUtils.isEmpty(msg) ? ResUtils.getString(
                        getActivity(), "fp_get_data_fail") : msg);
                if (mBalanceRecords == null || mBalanceRecords.size() == 0) {
                    mLoadStatus = LOAD_STATUS_FAIL;
                    showEmptyView();
                }
            } else {
                // Only -2, -3 and -4 reach this branch, because 5003 and -8 are also super
                // failures but are handled above; the base class handles them before the retry
                // view is considered.
                WalletGlobalUtils.safeDismissDialog(mAct, -1);
                super.handleFailure(bid, errorType, msg);
                if (mBalanceRecords == null || mBalanceRecords.size() == 0) {
                    mLoadStatus = LOAD_STATUS_FAIL;
                    showEmptyView();
                }
            }
        }
    }

    /**
     * Returns true for the codes the base class handles itself: 5003, -2, -3, -4 and -8.
     */
    private boolean isSuperFailure(int error_code) {
        if (error_code == 5003
                || (error_code == -2 || error_code == -3 || error_code == -4 || error_code == -8)) {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Removes every bean registered under BEAN_TAG before the activity is torn down.
        BeanManager.getInstance().removeAllBeans(BEAN_TAG);
        super.onDestroy();
    }

    /**
     * Reads mBalanceRecords directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private final class RecordAdapter extends BaseAdapter {

        private final LayoutInflater mInflater;

        private RecordAdapter(@SuppressWarnings("unused") ListView listView) {
            mInflater = LayoutInflater.from(mAct);
        }

        @Override
        public int getCount() {
            return mBalanceRecords != null ? mBalanceRecords.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getRecord(position);
        }

        public CashBackItem getRecord(int position) {
            // Returns null instead of throwing when the list is null or the position is past its
            // end; ItemHolder.bind ignores a null item.
            return mBalanceRecords != null && mBalanceRecords.size() > position ? mBalanceRecords
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // Standard view-holder reuse: new rows are inflated and their child views looked up
            // once, then cached in the row's tag, which the item click listener also relies on.
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = mInflater.inflate(ResUtils.layout(mAct,
                        "wallet_balance_cashback_item"), null);
                holder.iconView = (NetImageView) convertView.findViewById(ResUtils
                        .id(mAct, "cashback_icon"));
                holder.remarkView = (TextView) convertView.findViewById(ResUtils
                        .id(mAct, "banzhuanfen_action_desc"));
                holder.dateView = (TextView) convertView.findViewById(ResUtils.id(mAct, "banzhuanfen_log_time"));
                holder.amountView = (TextView) convertView.findViewById(ResUtils.id(mAct, "baizhuanfen_score"));
                holder.typeView = (TextView) convertView.findViewById(ResUtils.id(mAct, "baizhuanfen_deduction"));
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            CashBackItem item = getRecord(position);
            // Reapplied on every bind because a recycled row may carry the expanded state of a
            // different position.
            holder.remarkView.setSingleLine(!mHasExpandedSet.contains(position));
            holder.bind(item);
            return convertView;
        }
    }

    private class ItemHolder {

        private NetImageView iconView;

        private TextView remarkView;

        private TextView dateView;

        private TextView amountView;

        private TextView typeView;

        /**
         * Fills each present child view from the item and writes empty text for missing strings,
         * so a recycled row never keeps a previous record's values.
         */
        public void bind(CashBackItem item) {
            if (item != null) {
                if (remarkView != null)
                    remarkView.setText(!TextUtils.isEmpty(item.remark) ? item.remark : "");
                if (dateView != null)
                    dateView.setText(!TextUtils.isEmpty(item.date) ? item.date : "");
                if (amountView != null) {
                    StringBuffer sb = new StringBuffer();
                    if (!TextUtils.isEmpty(item.amount)) {
                        // behav 1 prefixes "-" and behav 2 prefixes "+" to the amount formatted by
                        // the ebpay_yuan string; for example, amount "3.50" with behav 2 gives "+"
                        // followed by that formatted text, and any other behav gives no sign.
                        switch (item.behav) {
                            case 1:
                                // MOVE OUT
                                sb.append("-").append(
                                        String.format(
                                                ResUtils.getString(mAct, "ebpay_yuan"),
                                                item.amount));
                                break;
                            case 2:
                                // MOVE IN
                                sb.append("+").append(
                                        String.format(
                                                ResUtils.getString(mAct, "ebpay_yuan"),
                                                item.amount));
                                break;
                            default:
                                sb.append(String.format(ResUtils
                                        .getString(mAct, "ebpay_yuan"), item.amount));
                                break;
                        }
                    }
                    // When amount is empty the buffer stays empty, so the amount text is cleared.
                    amountView.setText(sb.toString());
                }
                if (typeView != null)
                    typeView.setText(!TextUtils.isEmpty(item.type_name) ? item.type_name : "");
                if (iconView != null) {
                    if (!TextUtils.isEmpty(item.banner_url)) {
                        iconView.setImageUrl(item.banner_url);
                    }
                    // INVISIBLE rather than GONE keeps the icon's space so rows stay aligned
                    // whether or not a banner URL is present.
                    iconView.setVisibility(!TextUtils.isEmpty(item.banner_url) ? View.VISIBLE
                            : View.INVISIBLE);
                }
            }
        }

    }

}
