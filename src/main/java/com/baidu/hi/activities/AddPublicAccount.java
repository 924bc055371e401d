/*
 * Searches public accounts by keyword and lists them page by page, opening an account's detail
 * screen on tap. A search started from the button, the Enter or Search key, or the hint row resets
 * paging and bumps searchSeq, then requestData asks PublicSearchLogic for the page in pageCnt.
 * Responses that still match the current searchSeq reach callback, which accumulates accounts in
 * lstDataTemp, advances pageCnt and posts messages to handler. handleMessage then copies
 * lstDataTemp into lstData, the list the adapter was built on in initParam. While the search box
 * is empty, suggestion events from the Otto bus fill the list instead.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.AddPublicAccountSearchListAdapter;
import com.baidu.hi.eapp.event.GetPublicAccountSuggestEvent;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.search.entity.json.PublicItemJsonEntity;
import com.baidu.hi.search.recommendation.RECDataJsonEntity;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.LoadMoreListView;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import search.PublicSearchLogic;
import search.SearchCallback;
import search.SearchResultDispatcher;
import search.SearchResultUtils;

public class AddPublicAccount extends BaseActivity {
    private static final String TAG = "AddPublicAccount";

    private final static int UPDATE_UI = 1;
    private final static int SEARCH_NO_RESULT = 2;
    private final static int LOAD_MORE_COMPLETE = 3;
    private final static int LOAD_FAIL = 4;

    private final static boolean IS_NEED_HIDE_SEARCH_STYLE = true;

    public Button btnCancel;
    public EditText edtSearchContent;
    public TextView tvNoUser;
    public LoadMoreListView listview;
    /**
     * The adapter is created over this list in initParam, so results reach the screen by mutating
     * it and calling notifyDataSetChanged.
     */
    public List<PublicAccount> lstData = new ArrayList<>();
    /**
     * Collects every page received for the current search; handleMessage copies all of it into
     * lstData, so after two pages of 15 the list shows 30 accounts.
     */
    public final List<PublicAccount> lstDataTemp = new ArrayList<>();
    public ImageView ivDelete;
    public int searchResult = 200;
    /**
     * Next page to request, starting at 1; callback advances it while more pages exist and resets
     * it to 1 after the last one.
     */
    public int pageCnt = 1;

    public LinearLayout layHint;
    public ProgressBar progressbar;
    public ImageView ivSearch;
    public TextView tvSearchHint;

    /**
     * Latest text of the search box, stored by the text watcher and read whenever a search or
     * load-more request is made.
     */
    public String strSearch;
    public AddPublicAccountSearchListAdapter adapter;

    /**
     * Incremented for every new search; responses of requests made for an older search are dropped.
     */
    private volatile int searchSeq = 0;

    /**
     * The search callback posts straight to this field, not to anything from initHandler, which
     * returns null.
     */
    public final Handler handler = new PublicAccountHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.add_public;
    }

    @Override
    public void initView(Context context) {
        edtSearchContent = findViewById(R.id.search_edit);
        listview = findViewById(R.id.result_list);
        btnCancel = findViewById(R.id.search_bt);
        btnCancel.setEnabled(false);
        ivDelete = findViewById(R.id.search_delete);
        tvNoUser = findViewById(R.id.no_user);
        initHintView();
    }


    /**
     * 初始化搜索提示
     */
    private void initHintView() {
        layHint = findViewById(R.id.lay_hint);
        layHint.setVisibility(View.GONE);
        tvSearchHint = findViewById(R.id.tv_hint);
        ivSearch = findViewById(R.id.iv_enter);
        progressbar = findViewById(R.id.processBar);

        // Tapping the hint row searches with the current page counter, without the reset done by
        // searchPublicAccount.
        layHint.setOnClickListener(view -> startSearch());
    }

    /**
     * 从提示点击和按钮 开始搜索
     */
    private void startSearch() {
        // Allows load-more again after a previous last page turned it off, and clears the shown
        // results even when the query is empty.
        listview.setContinueStatus(true);
        if (lstData != null) {
            lstData.clear();
            adapter.notifyDataSetChanged();
        }
        if (TextUtils.isEmpty(strSearch)) {
            return;
        }
        // Reached only with a non-empty query; the search icon is swapped for a progress bar while
        // the request runs, and LOAD_FAIL swaps them back.
        requestData(strSearch, pageCnt);
        ivSearch.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregistering in onDestroy, so suggestion events are
        // received only while the activity exists.
        HiApplication.getInstance().ottoEventRegister(this);
        String key = getIntent().getStringExtra("extra_account");
        if (!TextUtils.isEmpty(key)) {
            // Setting the text runs the watcher, which enables the search button; the delayed
            // click then starts a search for the account passed in extra_account.
            edtSearchContent.setText(key);
            btnCancel.postDelayed(() -> btnCancel.performClick(), 500);
        }
    }

    @Override
    public void onDestroy() {
        HiApplication.getInstance().ottoEventUnregister(this);
        super.onDestroy();
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 显示搜索结果
            case UPDATE_UI:
                // The whole of lstDataTemp replaces the list, so each page redraws every result
                // received so far.
                if (lstData != null) {
                    lstData.clear();
                } else {
                    lstData = new ArrayList<>();
                }
                lstData.addAll(lstDataTemp);
                btnCancel.setEnabled(true);
                adapter.notifyDataSetChanged();
                layHint.setVisibility(View.GONE);
                break;
            // 搜索没结果
            case SEARCH_NO_RESULT:
                // The no-result text is hidden again by the text watcher on the next edit.
                tvNoUser.setVisibility(View.VISIBLE);
                layHint.setVisibility(View.GONE);
                btnCancel.setEnabled(true);
                break;
            case LOAD_MORE_COMPLETE:
                // Ends the list's loading state; whether more pages may load is set separately in
                // callback through setContinueStatus.
                listview.onLoadMoreComplete();
                btnCancel.setEnabled(true);
                break;
            case LOAD_FAIL:
                ivSearch.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.GONE);
                btnCancel.setEnabled(true);
                Toast.makeText(this, getText(R.string.fail_hint), Toast.LENGTH_SHORT).show();
                break;
        }

    }

    @Override
    public void initListener(Context context) {
        edtSearchContent.addTextChangedListener(new TextWatcher() {

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty query enables the search button and delete icon; an empty one
                // disables them and hides the hint row. Every edit stores the text in strSearch
                // and hides the no-result message.
                LogUtil.d(TAG, "=============>" + s.toString());
                if (s.toString().length() > 0) {
                    btnCancel.setEnabled(true);
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    layHint.setVisibility(View.GONE);
                    btnCancel.setEnabled(false);
                    ivDelete.setVisibility(View.GONE);
                }
                strSearch = s.toString();
                tvNoUser.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Any edit clears the shown results at once so they never sit beside a different
                // query; lstDataTemp is kept until the next search resets it.
                if (lstData != null) {
                    lstData.clear();
                    adapter.notifyDataSetChanged();
                }

            }
        });

        edtSearchContent.setOnKeyListener((arg0, arg1, arg2) -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm == null) {
                return false;
            }
            // Searches only on key up of Enter or Search while the input method is active for this
            // field, so one press triggers one search; returning false lets the key event go on to
            // its default handling.
            if (imm.isActive(arg0)
                            // 动作键ID
                            && ((arg1 == KeyEvent.KEYCODE_SEARCH) || (arg1 == KeyEvent.KEYCODE_ENTER))
                            // keyup事件
                            && (arg2.getAction() == KeyEvent.ACTION_UP)) {
                searchPublicAccount();
            }
            return false;
        });

        // 公众号列表点击
        final AdapterView.OnItemClickListener listener = (parent, view, position, id) -> {
            // Guards against taps at positions past the data and against null entries.
            if (position >= lstData.size()) {
                return;
            }
            PublicAccount account = lstData.get(position);
            if (null == account) {
                return;
            }

            Bundle bundle = new Bundle();
            // The detail screen receives the account serialized under the key account.
            bundle.putSerializable("account", account);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(AddPublicAccount.this, PublicAccountDetail.class);
            startActivity(intent);
        };

        listview.setOnItemClickListener(listener);

        listview.setOnLoadMoreListener(() -> {
            // Load-more reuses the current searchSeq, so its response is accepted, and asks for
            // pageCnt as advanced by the previous response.
            if (!TextUtils.isEmpty(strSearch)) {
                requestData(strSearch, pageCnt);
            }
        });

        btnCancel.setOnClickListener(v -> searchPublicAccount());

        ivDelete.setOnClickListener(v -> {
            // Clearing the text runs the watcher, which disables the search button and hides this
            // icon.
            edtSearchContent.setText("");
            if (lstData != null) {
                lstData.clear();
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initParam(Context context) {
        // Needs listview already bound by initView; the adapter is given the lstData list that
        // later updates mutate.
        adapter = new AddPublicAccountSearchListAdapter(this, lstData);
        listview.setAdapter(adapter);
    }

    @Override
    public void checkFling(int direction) {
        // A rightward fling closes the screen.
        if (direction == GESTURE_FLING_RIGHT) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return this.dispatchTouchProcess(event);
    }

    /**
     * 刷新搜索
     */
    public void searchPublicAccount() {
        // Disables the button until a response message enables it again, clears both lists,
        // restarts at page 1 and bumps searchSeq so replies to any earlier request are dropped.
        btnCancel.setEnabled(false);
        if (lstData != null) {
            lstData.clear();
            adapter.notifyDataSetChanged();
        }
        lstDataTemp.clear();
        pageCnt = 1;
        searchSeq++;

        startSearch();
    }

    /**
     * 后台数据请求
     *
     * @param queryType queryType
     */
    public void requestData(String queryType, int pageIndex) {
        // The sequence is captured when the request is made, and each wrapper forwards to callback
        // only if no new search started since. Example: a request made at searchSeq 1, followed by
        // a new search that raises it to 2, gets a late reply tagged 1 that is ignored. The page
        // size is fixed at 15.
        final int seq = searchSeq;
        PublicSearchLogic.getInstance().searchPublicAccounts(queryType, pageIndex, 15,
                new SearchCallback<PublicItemJsonEntity>() {
                    @Override
                    public void onSuccess(String requestID, String status, List<PublicItemJsonEntity> results,
                                          int pageCount, int totalPageCount) {
                        if (seq == searchSeq) {
                            callback.onSuccess(requestID, status, results, pageCount, totalPageCount);
                        }
                    }

                    @Override
                    public void onSuccessWithRecommend(String requestId, String status, List results, int pageCount,
                                                       int totalPageCount, RECDataJsonEntity recData) {
                        if (seq == searchSeq) {
                            callback.onSuccessWithRecommend(requestId, status, results, pageCount,
                                    totalPageCount, recData);
                        }
                    }

                    @Override
                    public void onFail(String requestId, int errno, int pageCount, int totalPageCount,
                                       int retryCount) {
                        if (seq == searchSeq) {
                            callback.onFail(requestId, errno, pageCount, totalPageCount, retryCount);
                        }
                    }
                });
    }

    /**
     * 搜索回调
     */
    private final SearchCallback<PublicItemJsonEntity> callback = new SearchCallback<PublicItemJsonEntity>() {

        @Override
        public void onSuccess(String requestID, String status, List<PublicItemJsonEntity> results,
                              int pageCount, int totalPageCount) {

            // An empty page shows the no-result message without touching lstDataTemp or pageCnt.
            if (results == null || results.isEmpty()) {
                Message msgSearchResult = new Message();
                msgSearchResult.what = SEARCH_NO_RESULT;
                handler.sendMessage(msgSearchResult);
                return;
            }
            // The first page of a search starts a fresh accumulation.
            if (pageCnt == 1) {
                lstDataTemp.clear();
            }
            // With totalPageCount 3, replies for pages 1 and 2 raise pageCnt to 2 and then 3; the
            // reply for page 3 equals the total, so pageCnt returns to 1 and load-more is turned
            // off. A pageCount above the total resets pageCnt and discards the results.
            if (pageCount == totalPageCount) {
                pageCnt = 1;
                listview.setContinueStatus(false);
                Message msgSearchResult = new Message();
                msgSearchResult.what = LOAD_MORE_COMPLETE;
                handler.sendMessage(msgSearchResult);
            } else if (pageCount < totalPageCount) {
                Message msgSearchResult = new Message();
                msgSearchResult.what = LOAD_MORE_COMPLETE;
                handler.sendMessage(msgSearchResult);
                pageCnt++;
            } else {
                pageCnt = 1;
                return;
            }


            for (PublicItemJsonEntity item : results) {
                PublicAccount account = new PublicAccount();
                // Account ids are parsed from their string form into a long; the title's highlight
                // markup becomes a spannable and is then flattened to plain text for the name.
                account.setAccountId(Long.parseLong(item.getAccountId()));
                account.setCorpId(item.getCorpId());
                String name = SearchResultUtils.toHighlightedSpannable(item.getTitle()).toString();
                account.setName(name);
                account.setPicURL(item.getLogo());
                lstDataTemp.add(account);
            }

            // Sent after LOAD_MORE_COMPLETE on the same handler, so the list is refreshed after
            // its loading state ends.
            Message msgSearchResult = new Message();
            msgSearchResult.what = UPDATE_UI;
            handler.sendMessage(msgSearchResult);

        }

        @Override
        public void onSuccessWithRecommend(String requestId, String status, List results, int pageCount,
                                           int totalPageCount, RECDataJsonEntity recData) {
            // Responses carrying recommendation data are handed to SearchResultDispatcher together
            // with this callback.
            SearchResultDispatcher.dispatchSuccess(this, requestId, status, results, pageCount,
                    totalPageCount, recData);
        }

        @Override
        public void onFail(String requestId, int errno, int pageCount, int totalPageCount, int retryCount) {
            // A failure brings back the search icon, enables the button again and shows a toast;
            // lstDataTemp and pageCnt are left as they were, so a later load-more asks for the
            // same page again.
            Message msgSearchResult = new Message();
            msgSearchResult.what = LOAD_FAIL;
            handler.sendMessage(msgSearchResult);
        }

    };

    /**
     * 搜索Event监听
     *
     * @param event 获取到查找到的公众号
     */
    @Subscribe
    public void onGetPublicAccountSuggestEvent(final GetPublicAccountSuggestEvent event) {
        // Suggestions are applied only when they are non-empty and the search box is empty, so
        // they never replace results for a typed query; the null checks cover events arriving
        // before views or the adapter exist. lstDataTemp is left alone, so the next search result
        // replaces the suggestions.
        if (event == null) {
            return;
        }

        /*
         * 输入框为空时用推荐的公众号替换列表数据
         */
        if (event.getPublicAccounts() != null && event.getPublicAccounts().size() > 0) {
            if (edtSearchContent != null && lstData != null && adapter != null) {
                if (edtSearchContent.getText() == null || TextUtils.isEmpty(edtSearchContent.getText().toString())) {
                    lstData.clear();
                    lstData.addAll(event.getPublicAccounts());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 防止 Handler 内存泄露还内部维护内部类代码
     */
    public static class PublicAccountHandler extends Handler {
        /**
         * Held weakly so queued messages don't keep a destroyed screen alive; messages received
         * after it is collected are dropped.
         */
        public final WeakReference<AddPublicAccount> accountRef;

        public PublicAccountHandler(AddPublicAccount account) {
            accountRef = new WeakReference<>(account);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            final AddPublicAccount account = accountRef.get();
            if (account == null) {
                return;
            }
            account.handleMessage(msg);
        }
    }
}
