/*
 * Runs a multi-target picker screen: a list of conversations, or paged OKR search results when
 * SelectParameters.getOffset() is 1, where tapping a row toggles it into a header strip in the
 * bottom layout. Row taps add or remove ContactsSelectHeaderWapper views in the header container.
 * The container reports changes back through onChildAdded and onChildRemoved, which maintain
 * selectedIds and selectedStrings keyed by conversation type. A selection handed in by the
 * launching intent or returned from the group chooser is rebuilt into headers by
 * updateBottomContainer on a worker thread, with a delayed progress dialog driven through the
 * weak-referenced handler. The screen finishes through the select button, cancel or back, each
 * handing selectedIds (or null) to selectActivity; the installed SelectCallback appends this
 * activity to the activity chain when a later screen reports its result.
 */
package com.baidu.hi.activities;

import ae.ItemClickLogger;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.baidu.hi.ActivityStackManager;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.ShareMultiTargetConversationAdapter;
import com.baidu.hi.cache.RecentContactCache;
import com.baidu.hi.eapp.event.AuthedChangeEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.entity.ShareContactsSelectSort;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.presenter.ShareMultiTargetPresenter;
import com.baidu.hi.search.entity.json.OkrItemsJsonEntity;
import com.baidu.hi.search.recommendation.RECDataJsonEntity;
import com.baidu.hi.share.EmptyShareContentEvent;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.share.SelectCallbacks;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.SerializableSparseArray;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.DelayedTask;
import com.baidu.hi.utils.ShareMultiActionReportUtil;
import com.baidu.hi.utils.ShareDispatcher;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UnifiedSearchReport;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ClickStatTracker;
import com.baidu.hi.webapp.core.flutterwebview.SelectResultListener;
import com.baidu.hi.widget.ContactSelectBottomLayout;
import com.baidu.hi.widget.ContactsSelectHeaderContainer;
import com.baidu.hi.widget.ContactsSelectHeaderWapper;
import com.baidu.hi.widget.HiActionBar;
import com.squareup.otto.Subscribe;

import app.db.ConversationDBUtil;

import app.search2.SearchListView;

import search.OkrSearchLogic;
import search.SearchCallback;
import search.SearchResultDispatcher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 会话列表
 */
@SuppressLint("InflateParams")
public class ShareMultiTargetSelect extends BaseActivity implements ContactsSelectHeaderContainer.ChildChangeListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "ShareMultiTargetSelect";

    /**
     * Pending OKR page request. queryPersonData cancels it before creating the next one, so a new
     * request replaces an unfinished one.
     */
    public DelayedTask timer;

    public ListView cListView;

    private LinearLayout linearLayout;

    public RelativeLayout selectNoResult;

    private RelativeLayout relativeLayout;

    private RelativeLayout searchBox;

    public ContactSelectBottomLayout bottomLayout;

    public ContactsSelectHeaderContainer contactsSelectHeaderContainer;

    /**
     * Next OKR page to request, counted from 1. It is reset to 1 on the first load in initListView
     * and advanced by updateOkrPage only while it is below the page count the search reports.
     */
    public int currentPage = 1;

    /**
     * Pages are appended here in arrival order; only the first load in initListView clears it.
     */
    public List<OkrItemsJsonEntity> okrItems = new ArrayList<>(); // 所有okr数据

    /**
     * Last visible list position, refreshed on every scroll. The idle-scroll check compares it
     * plus one with the adapter count to detect the bottom of the list.
     */
    public int lastVisibleItem;

    /**
     * Search key of the latest OKR query; callback results for any other query are dropped.
     */
    public String queryStr;

    /**
     * Set from the count of the last entity in the most recent page and passed to the adapter as
     * the owner count.
     */
    public int total = 0;

    private int year;

    private String quarter;

    private TextView tvContactSearch;

    /**
     * When page size is 0, the listener is first told the selection finished with a null map; the
     * screen closes in every case.
     */
    private final View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(@NonNull View v) {
            if (mSelectParameters.getPageSize() == 0) {
                if (selectActivity != null) {
                    selectActivity.onSelectFinish(new SelectActivity[]{ShareMultiTargetSelect.this}, null);
                }
            }
            finish();
        }
    };

    private HiActionBar navibarLayout;

    public SelectParameters mSelectParameters;

    private ProgressDialog dialog;

    public SearchListView searchListView;

    /**
     * Selected ids keyed by conversation type (updateBottomContainer treats 1 as friends, 2 and 6
     * as groups, 7 as public accounts). select and removeSelect write it, and it is sent out when
     * the screen finishes.
     */
    public final SparseArray<List<Long>> selectedIds = new SparseArray<>();

    /**
     * Display names keyed by type; select stores a name only when the picked id is 0.
     */
    public final SparseArray<List<String>> selectedStrings = new SparseArray<>();

    /**
     * Selection passed in by the launching intent or returned from the group chooser. It seeds the
     * adapter's check marks and is rebuilt into the header strip.
     */
    public SparseArray<List<Long>> bottomSelectedIds = new SparseArray<>();

    public ShareMultiTargetPresenter selectPresenter;

    /**
     * OKR user ids toggled in offset-1 mode. They are handed to the adapter as preselected after
     * each page, so later pages show them checked. onDestroy sets this to null.
     */
    public List<Long> okrSelectedIds;

    public ShareMultiTargetConversationAdapter conversationListAdapter;

    /**
     * Receives the final selection; set from ActivityStackManager.getPreviousWebViewPage()
     * whenever that returns non-null.
     */
    public SelectResultListener selectActivity;

    /**
     * Holds this activity only through a weak reference, so delayed messages such as the 300 ms
     * dialog trigger do not keep a destroyed activity alive.
     */
    private final Handler handler = new ActivityHandler(this);

    /**
     * Receives OKR search pages. onSuccess appends items on the calling thread, then moves to the
     * UI thread for list and paging updates.
     */
    private final SearchCallback<OkrItemsJsonEntity> callback = new SearchCallback<OkrItemsJsonEntity>() {

        @Override
        public void onSuccess(String query, String source, List<OkrItemsJsonEntity> items, int offset, int countHint) {
            // Results for a query other than the current queryStr are discarded, so pages from two
            // queries never mix.
            boolean isSearchOfSameKeyWord = queryStr.equals(query);
            if (!isSearchOfSameKeyWord) {
                return;
            }
            if (items != null) {
                for (OkrItemsJsonEntity entity : items) {
                    // Overwritten for each entity, so total ends up as the last item's count.
                    total = entity.getCount();
                    okrItems.add(entity);
                }
            }

            HiApplication.getInstance().runOnUIThread(() -> updateOkrPage(countHint));
        }

        @Override
        public void onSuccessWithRecommend(String query, String source, List<OkrItemsJsonEntity> items, int offset, int countHint, RECDataJsonEntity recDataJsonEntity) {
            // Results that carry recommendation data are passed to SearchResultDispatcher together
            // with this callback.
            SearchResultDispatcher.dispatchSuccess(this, query, source, items, offset, countHint, recDataJsonEntity);
        }

        // Failures change nothing: currentPage stays the same, so the next bottom-of-list scroll
        // requests the same page again.
        @Override
        public void onFail(String query, int code, int subType, int offset, int errNo) {

        }

        // countHint is treated as the total page count. For example, with totalPage 3 and
        // currentPage 1 the page advances to 2; once currentPage reaches 3 the scroll listener is
        // removed and loading stops. With no items at all, the no-result layout is shown.
        private void updateOkrPage(int totalPage) {
            if (okrItems != null && okrItems.size() > 0) {
                LogUtil.d(TAG, "加载OKR数据 --- currentPage:" + currentPage + ",totalPage:" +totalPage);
                selectNoResult.setVisibility(View.GONE);
                if (currentPage < totalPage) {
                    currentPage++;
                } else {
                    cListView.setOnScrollListener(null);
                }
                if (conversationListAdapter != null) {
                    conversationListAdapter.setOwnerCount(total);
                    // Earlier picks are reapplied before the items are set, so newly loaded rows
                    // come up checked.
                    conversationListAdapter.setPreselectedIds(okrSelectedIds);
                    conversationListAdapter.setOkrItems(okrItems);
                }
            } else {
                if (conversationListAdapter != null) {
                    conversationListAdapter.setOwnerCount(total);
                    conversationListAdapter.setOkrItems(okrItems);
                }
                selectNoResult.setVisibility(View.VISIBLE);
            }
        }

    };

    /**
     * Builds the adapter and the click and scroll handling. It needs mSelectParameters already
     * set, otherwise the activity finishes. In offset-1 mode it first resets paging, clears every
     * selection map when sort type is 1, and schedules the first OKR query before the adapter
     * exists.
     */
    private void initListView() {
        cListView = findViewById(R.id.lv_conversation);
        selectNoResult = findViewById(R.id.select_no_result_layout);

        if(mSelectParameters == null){
            // finish() does not end this method, hence the explicit return.
            finish();
            LogUtil.e(TAG, "mSelectParameters is null");
            return;
        }

        if (mSelectParameters.getOffset() == 1) {
            currentPage = 1;
            if (okrItems != null) {
                okrItems.clear();
            }
            if (conversationListAdapter != null) {
                conversationListAdapter.setOkrItems(okrItems);
            }
            if(mSelectParameters.getSortType() == 1){
                bottomSelectedIds.clear();
                selectedIds.clear();
                selectedStrings.clear();
            }
            LogUtil.d(TAG, "加载OKR数据 --首次-- currentPage:" + currentPage);
            queryPersonData();
        }

        // With no list view there is nothing to bind, though the OKR query above has already been
        // scheduled.
        if (cListView == null) {
            return;
        }

        conversationListAdapter = new ShareMultiTargetConversationAdapter(this,
                cListView, mSelectParameters);
        conversationListAdapter.setCheckable(true);

        // A selection handed in through the intent is shown as checks. The adapter also gets a
        // callback that rebuilds the header strip from that selection.
        if (bottomSelectedIds.size() > 0) {
            conversationListAdapter.setSelectedIds(bottomSelectedIds);
            conversationListAdapter.setActivity(() -> updateBottomContainer(bottomSelectedIds));
        }

        cListView.setAdapter(conversationListAdapter);
        cListView.setOnItemClickListener(new ItemClickLogger() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                super.onItemClick(parent, view, position, id);
                LogUtil.i(TAG, "ShareMultiTargetSelect::initListView::onItemClick position->" + position);
                // The item view type decides the action: 1 and 4 do nothing, 8 opens the group
                // chooser, 7 starts group creation, 0 opens the employee contacts screen, 3 and 6
                // open the app or recommendation picker, and any other type toggles a single
                // conversation.
                if (conversationListAdapter.getItemViewType(position) == 1 || conversationListAdapter.getItemViewType(position) == 4) {
                    return;
                }
                //点击从群聊中选择
                if (conversationListAdapter.getItemViewType(position) == 8) {
                    LogUtil.w(TAG, "ShareMultiTargetSelect::select 点击从群聊中选择");
                    //群聊埋点
                    ClickStatTracker.getInstance().addOperationFlag(2);
                    ClickStatTracker.getInstance().addLocalFlag(32);
                    startChooseGroup();
                    return;
                }
                if (conversationListAdapter.getItemViewType(position) == 7) {
                    LogUtil.w(TAG,"ShareMultiTargetSelect::select 点击创建新群聊");
                    //创建新群聊
                    ClickStatTracker.getInstance().addOperationFlag(2);
                    ClickStatTracker.getInstance().addLocalFlag(32);
                    // Group creation opens a contact selector that needs at least 1 and at most
                    // 100 members, limited to the corporation when isShowHeader() is true.
                    new IntentUtil.ContactsSelectBuilder(ShareMultiTargetSelect.this)
                            .startFrom("start_from_forward_create_group")
                            .memberNum(1).maxMemberNum(100)
                            .onlyCorp(mSelectParameters.isShowHeader())
                            .start();
                    return;
                }
                //点击通讯录
                if (conversationListAdapter.getItemViewType(position) == 0) {
                    LogUtil.w(TAG,"ShareMultiTargetSelect::select 点击通讯录");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Current picks are sent only when there are any, under the same key that
                    // initParam reads back.
                    if(selectedIds.size() > 0){
                        SerializableSparseArray<List<Long>> serializable = new SerializableSparseArray<>(selectedIds.size());
                        serializable.add(selectedIds);
                        bundle.putSerializable("multi_select_id_key", serializable);
                    }
                    intent.putExtras(bundle);
                    intent.setClass(ShareMultiTargetSelect.this, ShareMultiTargetNewConversationForEmployee.class);
                    intent.putExtra("parameters",mSelectParameters);
                    //通讯录埋点
                    ClickStatTracker.getInstance().addOperationFlag(2);
                    ClickStatTracker.getInstance().addLocalFlag(32);
                    startActivity(intent);
                    // This screen closes here, so the selection continues only through the extras
                    // in the intent.
                    finish();
                    return;
                }
                //点击应用
                if (conversationListAdapter.getItemViewType(position) == 3
                            || conversationListAdapter.getItemViewType(position) == 6) {

                    LogUtil.w(TAG,"ShareMultiTargetSelect::select 点击应用/推荐人查看更多");
                    Intent intent = new Intent(ShareMultiTargetSelect.this, ShareMultiTargetNewSelectActivity.class);
                    intent.putExtra("parameters", mSelectParameters);
                    Bundle bundle = new Bundle();
                    if(selectedIds.size() > 0){
                        SerializableSparseArray<List<Long>> serializable = new SerializableSparseArray<>(selectedIds.size());
                        serializable.add(selectedIds);
                        bundle.putSerializable("multi_select_id_key", serializable);
                    }
                    intent.putExtras(bundle);

                    // Only type 3 sets the origin flag: 2 when confirm-on-exit is set, otherwise
                    // 3. Only type 6 closes this screen afterwards, so back from a type 3 target
                    // returns here.
                    if (conversationListAdapter.getItemViewType(position) == 3) {
                        intent.putExtra("forward_to_app_from", mSelectParameters.isConfirmOnExit() ? 2 : 3);
                    }
                    //应用埋点
                    ClickStatTracker.getInstance().addOperationFlag(2);
                    ClickStatTracker.getInstance().addLocalFlag(64);
                    startActivity(intent);
                    if (conversationListAdapter.getItemViewType(position) == 6) {
                        finish();
                    }
                } else {
                    // The row's tag carries the ids; rows without a tag are ignored.
                    ShareMultiTargetConversationAdapter.ShareTargetTag shareTargetTag =
                            (ShareMultiTargetConversationAdapter.ShareTargetTag) view.getTag();

                    if (shareTargetTag == null) {
                        return;
                    }

                    long oppId = shareTargetTag.conversationId;
                    int type = shareTargetTag.type;
                    // Group types 2 and 6 are identified by group id, all other types by
                    // conversation id. findMatchingHeaderView matches header views against this
                    // id.
                    if (shareTargetTag.type == 7) {
                        oppId = shareTargetTag.conversationId;
                    } else if (shareTargetTag.type == 2 || shareTargetTag.type == 6) {
                        oppId = shareTargetTag.groupId;
                    } else {
                        oppId = shareTargetTag.conversationId;
                    }

                    LogUtil.w(TAG,"ShareMultiTargetSelect::select 点击了某个具体项 id:" + oppId + "，type:" + type);

                    Conversation conversation = (Conversation) conversationListAdapter.getItem(position);

                    // Pending-notice rows are preselected entries (handleBottomInfoByConversation
                    // marks them) and cannot be toggled.
                    if (conversation.isPendingNotice()) {
                        LogUtil.w(TAG,"ShareMultiTargetSelect::select 这个人是默认选中的，不可改变");
                        return;
                    }

                    ClickStatTracker.getInstance().addOperationFlag(2);
                    ClickStatTracker.getInstance().addLocalFlag(16);

                    // The limit check only blocks adding: when the strip is full, an already
                    // selected row (isNeedRefresh true) can still be removed. For example, with a
                    // maximum of 9 and 9 headers, tapping a new row shows the limit tip and
                    // increments the alarm count.
                    if (contactsSelectHeaderContainer.getChildCount() >= mSelectParameters
                            .getMaxCount()) {
                        if (!conversation.isNeedRefresh()) {
                            // A positive group type is used as a string resource id, formatted
                            // with the maximum count. Otherwise a dialog is shown, with the
                            // calendar tip when the source id is 3.
                            if (mSelectParameters.getGroupType() > 0) {
                                Utils.postToastText(getString(mSelectParameters.getGroupType(),
                                        mSelectParameters.getMaxCount()));
                                ShareMultiActionReportUtil.numAlarmCount++;
                                return;
                            }

                            String tips = getString(R.string.share_multi_conf_max_members_tips, mSelectParameters.getMaxCount());

                            if(mSelectParameters.getSourceId() == 3){
                                tips= getString(R.string.cal_choose_members_max_tip, mSelectParameters.getMaxCount());
                            }
                            DialogLogic.getInstance().showTopDialogFlag(null,
                                    tips,
                                    getString(R.string.button_iknow),
                                    null,
                                    false);
                            ShareMultiActionReportUtil.numAlarmCount++;

                            return;
                        }
                    }

                    // Only header views change here. selectedIds is updated in onChildAdded and
                    // onChildRemoved, which this activity receives as the container's child-change
                    // listener.
                    if (conversation.isNeedRefresh()) {
                        LogUtil.w(TAG,"ShareMultiTargetSelect::select 这个人已经选中，去掉");
                        View removeView = ShareMultiTargetPresenter.findMatchingHeaderView(contactsSelectHeaderContainer, oppId, type);
                        if (removeView != null) {
                            contactsSelectHeaderContainer.removeView(removeView);
                            // If no header matches, the row keeps its selected mark.
                            conversation.setNeedRefresh(false);
                        }
                    } else {
                        LogUtil.w(TAG,"ShareMultiTargetSelect::select 这个人没有选中，加入列表");
                        conversation.setNeedRefresh(true);
                        selectPresenter.addConversationHeader(conversation, position);
                    }
                    conversationListAdapter.refreshCheckbox(position);
                    // In offset-1 mode the uid is also tracked in okrSelectedIds so reloaded pages
                    // keep the check. Long.valueOf selects remove(Object) rather than remove(int
                    // index).
                    if (mSelectParameters.getOffset() == 1) {
                        if (okrSelectedIds == null) {
                            okrSelectedIds = new ArrayList<>();
                        }
                        if (conversation.isNeedRefresh()) {
                            okrSelectedIds.add(conversation.getOppositeUid());
                        } else {
                            okrSelectedIds.remove(Long.valueOf(conversation.getOppositeUid()));
                        }
                    }
                }
            }
        });
        // updateOkrPage removes this listener once the last page is reached.
        cListView.setOnScrollListener(getScrollToBottomListener());
    }

    private SearchListView newSearchListView(float top) {
        // Search overlay placed at the given top offset and the bottom layout's blank height. Its
        // show and hide callbacks resize the content layout.
        return new SearchListView(this, relativeLayout, linearLayout, top, bottomLayout.getLeftBlankLayoutHeight(), new SearchListView.SearchListener() {
            @Override
            public void onShowFinished() {
                showAmEndProcessor();
            }

            @Override
            public void onHideFinished() {
                hideAmEndProcessor();
            }

            @Override
            public void onItemClick3(AdapterView<?> adapterView, View view, int i, long l) {
                LogUtil.w(TAG,"ShareMultiTargetSelect::select 通过搜索点击了一项");
                // The presenter gets the current selectedIds before it handles the tap, together
                // with the current search text.
                selectPresenter.setMultiSelectIds(selectedIds);
                selectPresenter.onItemClicked(searchListView.getSearchText(), view, i);
            }

            @Override
            public void onItemLongClick3(AdapterView<?> adapterView, View view, int i, long l) {

            }

            @Override
            public void onSearchTextChanged(String searchText) {
                // Every text change, including clearing the text, starts an async contact search;
                // the reporting below runs only for non-empty text.
                ContactLogic.getInstance().searchAsync(mSelectParameters, searchText, searchListView.getSearchCallback(), true, false);

                if (TextUtils.isEmpty(searchText)) {
                    return;
                }
                UnifiedSearchReport.QueryProcess process = UnifiedSearchReport.getInstance().getCurrentProcess();
                if (process == null) {
                    return;
                }
                // Appends the new text to the last chosen-member event, separated by a comma. For
                // example, a query list "zh" and new text "zha" become "zh,zha".
                if (!process.getChooseMembers().isEmpty()) {
                    UnifiedSearchReport.ChooseMemberEvent event = process.getLastChooseMember();
                    event.setQueryList(event.getQueryList() + "," + searchText);

                }
            }
        });
    }

    public void startSearch() {
        // linearLayout is looked up here because the overlay's show and hide callbacks resize it.
        // The overlay is created once, at the search box's top, and reused on later taps.
        linearLayout = findViewById(R.id.content_layout);
        if (searchListView == null) {
            searchListView = newSearchListView(searchBox.getTop());
        }

        searchListView.showSearch(getString(R.string.hint_search_btn));
        searchListView.setShowCancelButton(true);
        searchListView.setFullSizeLayout(true);
        searchListView.setStaffSearchEnabled(true);
        searchListView.setShowHiddenUser(mSelectParameters.isEnabled());
        if (mSelectParameters != null) {
            searchListView.setExcludeList(mSelectParameters.getExcludes());
        }
    }

    public void showAmEndProcessor() {
        // While search is shown, the content is pinned to the parent top and placed above
        // bottom_layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.bottom_layout);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        linearLayout.setLayoutParams(layoutParams);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void hideAmEndProcessor() {
        // Restores plain match-parent/wrap-content params without the ABOVE and ALIGN_PARENT_TOP
        // rules.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
    }

    @UiThread
    private void openDialog() {
        // One cancelable, indeterminate dialog is created on first use and reused after that.
        if (dialog == null) {
            String message = getResources().getString(R.string.in_loading);
            dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            dialog.setMessage(message);
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
        }
        dialog.show();
    }

    public void closeDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Forwards messages to the activity while it is still reachable.
     */
    public static class ActivityHandler extends Handler {

        public final WeakReference<ShareMultiTargetSelect> activityRef;

        public ActivityHandler(ShareMultiTargetSelect activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            ShareMultiTargetSelect activity = activityRef.get();
            // Messages that arrive after the activity was collected are dropped.
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    public void handleMessage(Message msg) {
        // 4123 refreshes the adapter. 131076 and 131077 open and close the progress dialog, as
        // sent by updateBottomContainer. 2097272 carries a Base64 summary in its data bundle under
        // summaryData.
        switch (msg.what) {
            case 4123:
                if (conversationListAdapter != null) {
                    conversationListAdapter.refreshList();
                }
                break;
            case 131076:
                openDialog();
                break;
            case 131077:
                closeDialog();
                break;
            case 2097272:
                Bundle bundle = msg.getData();
                if(bundle == null){
                    return;
                }
                String summaryData = bundle.getString("summaryData");
                LogUtil.i(TAG, "summaryData:" + summaryData);
                // An empty or missing summary is skipped.
                if(!TextUtils.isEmpty(summaryData)) {
                    // the summary arrives Base64-encoded
                    String data = new String(Base64.decode(summaryData, Base64.DEFAULT));
                    ShareDispatcher.getInstance().handleSummaryPush(data);
                }
            default:
                break;
        }
    }

    /**
     * Adds the id to its type's list if it is not already there, creating a CopyOnWriteArrayList
     * on first use; the list is then put back into the map. When the id is 0, the name is kept in
     * selectedStrings as well. For example, select(0, 1, "x") called twice leaves [0] in
     * selectedIds and ["x"] in selectedStrings for type 1.
     */
    private void select(long id, int type, String name) {
        LogUtil.w(TAG,"ShareMultiTargetSelect::select imid->" + id + " type->" + type);
        List<Long> list = selectedIds.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
        }
        if (!list.contains(id)) {
            list.add(id);
        }

        if (id == 0) {
            List<String> nameList = selectedStrings.get(type);
            if (nameList == null) {
                nameList = new CopyOnWriteArrayList<>();
            }
            if (!nameList.contains(name)) {
                nameList.add(name);
            }
            selectedStrings.put(type, nameList);
        }

        selectedIds.put(type, list);
    }

    /**
     * Removes the id and the name for the type. A list left empty removes its key entirely, so
     * selectedIds.size() counts only types that still have picks. Boxing makes list.remove(id)
     * remove the value rather than an index.
     */
    private void removeSelect(long id, int type, String name) {
        LogUtil.w(TAG,"ShareMultiTargetSelect::select removeSelect->" + id + " type->" + type);
        List<Long> list = selectedIds.get(type);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
        }

        list.remove(id);
        if (list.size() != 0) {
            selectedIds.put(type, list);
        } else {
            selectedIds.remove(type);
        }

        List<String> nameList = selectedStrings.get(type);
        if (nameList == null) {
            nameList = new CopyOnWriteArrayList<>();
        }

        nameList.remove(name);
        if (nameList.size() != 0) {
            selectedStrings.put(type, nameList);
        } else {
            selectedStrings.remove(type);
        }
    }

    @Override
    public void initView(Context context) {
        // Uses the search text view in place of the edit box, puts cancel in the forward slot of
        // the bar, and creates the bottom layout, registering it on the otto bus.
        // contactsSelectHeaderContainer comes from that layout and is later used by the presenter
        // and initListener.
        relativeLayout = findViewById(R.id.root_layout);
        navibarLayout = findViewById(R.id.navibar_layout);
        findViewById(R.id.search_edit).setVisibility(View.GONE);
        tvContactSearch = findViewById(R.id.search_tv);
        tvContactSearch.setVisibility(View.VISIBLE);
        searchBox = findViewById(R.id.search_box);
        navibarLayout.setForwardTitle(getResources().getString(R.string.forward_cancel));
        navibarLayout.setForwardVisibility(View.VISIBLE);
        navibarLayout.setForwardListener(cancelListener);

        bottomLayout = new ContactSelectBottomLayout(this);
        HiApplication.getInstance().ottoEventRegister(bottomLayout);

        contactsSelectHeaderContainer = bottomLayout.getHeaderContainer();

    }

    @Override
    public void initListener(Context context) {
        // The search text view opens the overlay, back goes through onBackPressed, and header
        // changes report to this activity.
        tvContactSearch.setOnClickListener(v -> startSearch());

        navibarLayout.setBackListener(v -> onBackPressed());

        contactsSelectHeaderContainer.setOnChildChangedNotify(this);

        bottomLayout.setSelectButtonClickListener(v -> {
            // The select button acts only when the limit is 1; with any other limit it does
            // nothing.
            if (mSelectParameters.getLimit() == 1) {
                if (selectActivity == null) {
                    SelectResultListener forwardActivity;
                    forwardActivity = ActivityStackManager.getPreviousWebViewPage();

                    if (forwardActivity != null) {
                        selectActivity = forwardActivity;
                    }
                }

                if (selectActivity != null) {
                    // When the listener has no select callback, ShareLogic.selectVCardTarget is
                    // called with it before the result is reported.
                    if (selectActivity.getSelectCallback() == null) {
                        ShareLogic.getInstance().selectVCardTarget(selectActivity);
                    }

                    ClickStatTracker.getInstance().reportClick(contactsSelectHeaderContainer.getChildCount());
                    // Offset-1 mode also sends selectedStrings, the names stored for picks with id
                    // 0.
                    if (mSelectParameters.getOffset() == 1) {
                        selectActivity.onSelectFinish(new SelectActivity[]{ShareMultiTargetSelect.this}, selectedIds,
                                selectedStrings);
                    } else {
                        LogUtil.w(TAG,"ShareMultiTargetSelect::select selectFinish->" + selectedIds);
                        selectActivity.onSelectFinish(new SelectActivity[]{ShareMultiTargetSelect.this}, selectedIds);
                    }
                }
            }
        });
    }

    @Override
    public void initParam(Context context) {
        // Reads SelectParameters and any incoming selection from the extras, looks up the result
        // listener, installs the select callback, and builds the presenter on the header
        // container.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getParcelable("parameters") != null) {
            mSelectParameters = bundle.getParcelable("parameters");
            Object obj = bundle.get("multi_select_id_key");
            if (obj != null) {
                // Any non-null value under multi_select_id_key is cast to the selection map.
                bottomSelectedIds = (SparseArray<List<Long>>) obj;
            }
        }
        SelectResultListener forwardActivity;

        forwardActivity = ActivityStackManager.getPreviousWebViewPage();

        if (forwardActivity != null) {
            selectActivity = forwardActivity;
        }
        // addSelectCallback runs whether or not a listener was found.
        addSelectCallback();
        selectPresenter = new ShareMultiTargetPresenter(this, mSelectParameters, contactsSelectHeaderContainer);
        // Preselected ids are copied into a long array and given to the presenter as excluded ids.
        if (mSelectParameters != null && mSelectParameters.getPreselectedIds() != null && !mSelectParameters.getPreselectedIds().isEmpty()) {
            long preIds[] = new long[mSelectParameters.getPreselectedIds().size()];
            for (int i = 0; i < mSelectParameters.getPreselectedIds().size(); i++) {
                preIds[i] = mSelectParameters.getPreselectedIds().get(i);
            }
            selectPresenter.setExcludedIds(preIds);
        }

        // Presenter callback: finds the row for an id and type, marks it selected and adds its
        // header, then returns the position or -1. Position 0 is never treated as a match.
        selectPresenter.setUpdateCallback((id, type) -> {
            int updatePosition = getPositionByFriendId(id, type);
            if (updatePosition > 0) {
                Conversation conversation = (Conversation) conversationListAdapter.getItem(updatePosition);
                conversation.setNeedRefresh(true);
                selectPresenter.addConversationHeader(conversation, updatePosition);

            }
            return updatePosition;
        });
    }

    @Override
    public void onChildAdded(View view) {
        // Only header wrapper views take part in selection.
        if (!(view instanceof ContactsSelectHeaderWapper)) {
            return;
        }

        ContactsSelectHeaderWapper childView = (ContactsSelectHeaderWapper) view;
        Conversation conversation = childView.getConversation();

        // A wrapper built from a sort has no conversation yet: the sort is marked selected and a
        // stored conversation is looked up and attached.
        if (conversation == null) {
            ShareContactsSelectSort sort = childView.getShareContactsSelectSort();
            if (sort != null) {
                sort.setSelected(true);
                conversation = ConversationDBUtil.getInstance().getConversation(sort.getSelectedId(), sort.getType());
                if (conversation != null) {
                    childView.setConversation(conversation);
                }
                // For corp managers, a friend-type pick (type 1) with a positive id that
                // isShareContactInCorp rejects triggers an employee refresh.
                if (CorpLogic.getInstance().isCorpManager() && sort.getType() == 1 && sort.getSelectedId() > 0) {
                    if (!CorpLogic.getInstance().isShareContactInCorp(sort)) {
                        EmployeeLogic.getInstance().refreshEmployee(sort.getSelectedId());
                    }
                }

            }
        }
        if (conversation != null) {
            long oppId;
            // The id chosen per type matches getPositionByFriendId: group types 2 and 6 use
            // getLastMsgTime, and every other type uses the opposite uid.
            if (conversation.getType() == 7) {
                oppId = conversation.getOppositeUid();
            } else if (conversation.getType() == 2) {
                oppId = conversation.getLastMsgTime();
            } else if (conversation.getType() == 6) {
                oppId = conversation.getLastMsgTime();
            } else {
                oppId = conversation.getOppositeUid();
            }
            String name = conversation.getExtraText();
            select(oppId, conversation.getType(), name);
            conversation.setNeedRefresh(true);
            // Marks the matching adapter row as selected before the redraw.
            conversationListAdapter.findConversation(oppId, true);
            conversationListAdapter.notifyDataSetChanged();
        } else {
            // No conversation was found, so the sort's own id is recorded with an empty name.
            ShareContactsSelectSort sort = childView.getShareContactsSelectSort();
            if (sort != null) {
                conversation = ConversationDBUtil.getInstance().getConversation(sort.getSelectedId(), sort.getType());
                if (conversation != null) {
                    childView.setConversation(conversation);
                }
                select(sort.getSelectedId(), sort.getType(), "");
            }

        }

    }

    @Override
    public void onChildRemoved(View view) {
        // Only header wrapper views take part in selection.
        if (!(view instanceof ContactsSelectHeaderWapper)) {
            return;
        }

        ContactsSelectHeaderWapper childView = (ContactsSelectHeaderWapper) view;

        Conversation conversation = childView.getConversation();

        if (conversation == null) {
            ShareContactsSelectSort sort = childView.getShareContactsSelectSort();
            if (sort != null) {
                removeSelect(sort.getSelectedId(), sort.getType(), "");
                sort.setSelected(false);
                // Looks up the row by the sort's id and its now-false selected flag, and attaches
                // the conversation it finds so the branch below clears that row.
                conversation = conversationListAdapter.findConversation(sort.getSelectedId(), sort.isSelected());
                if (conversation != null) {
                    childView.setConversation(conversation);
                }
            }
        }

        // Preselected or unresolved entries are removed by sort id only; the adapter rows are left
        // untouched.
        if (conversation == null || conversation.isPendingNotice()) {
            ShareContactsSelectSort sort = childView.getShareContactsSelectSort();
            if (sort != null) {
                removeSelect(sort.getSelectedId(), sort.getType(), "");
            }
        } else {
            long oppId = 0;
            if (conversation.getType() == 7) {
                oppId = conversation.getOppositeUid();
            } else if (conversation.getType() == 2) {
                oppId = conversation.getLastMsgTime();
            } else if (conversation.getType() == 6) {
                oppId = conversation.getLastMsgTime();
            } else {
                oppId = conversation.getOppositeUid();
            }
            String name = conversation.getExtraText();
            removeSelect(oppId, conversation.getType(), name);
            conversation.setNeedRefresh(false);
            conversationListAdapter.findConversation(oppId, false);
            // The adapter's seeded ids are reset to null before the redraw.
            conversationListAdapter.setSelectedIds(null);
            conversationListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChildAdded() {
        bottomLayout.onChildAdded();
    }

    @Override
    public void onChildNumChanged() {
        // The button is enabled once the count reaches getSelectType(). For example, with select
        // type 1 it is disabled at 0 headers and enabled at 1.
        int count = contactsSelectHeaderContainer.getChildCount();
        boolean buttonEnabled = count >= mSelectParameters.getSelectType();

        bottomLayout.onChildNumChanged(count, buttonEnabled);
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_target_select;
    }

    @Override
    public void onBackPressed() {
        // An open search overlay (layout_root found under the root) is dismissed first. Otherwise,
        // with page size 0 and limit 1, the action is reported and the listener gets a null
        // selection instead of the default back handling.
        if (relativeLayout != null && relativeLayout.findViewById(R.id.layout_root) != null) {
            if (searchListView != null) {
                searchListView.dismissSearch();
            }
        } else if (mSelectParameters.getPageSize() == 0 && mSelectParameters.getLimit() == 1) {
            if (selectActivity != null) {
                ShareMultiActionReportUtil.reportShareMultiWithFlag(selectedIds, true);
                if (selectActivity.getSelectCallback() == null) {
                    ShareLogic.getInstance().selectVCardTarget(selectActivity);
                }
                selectActivity.onSelectFinish(new SelectActivity[]{ShareMultiTargetSelect.this}, null);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initListView relies on mSelectParameters already being set, and the title is applied
        // only when one is provided.
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        HiApplication.getInstance().ottoEventRegister(ShareMultiTargetSelect.this);
        initListView();
        //设置标题
        if (mSelectParameters != null && mSelectParameters.getTitle() != null) {
            navibarLayout.setTitle(mSelectParameters.getTitle());
        }

        // Recent contacts are refreshed off the UI thread.
        TaskExecutor.getInstance().runTask(() -> RecentContactCache.getInstance().refreshMessages());

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is routed to onBackPressed; repeats go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The status bar color is set before super.onPostCreate.
        setStatusBarColor();
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(TAG, "ShareMultiTargetSelect :: onDestroy" + selectedIds.size());
        // Undoes the otto registrations made for this activity and the bottom layout, and clears
        // the contact search results.
        ContactLogic.getInstance().clearSearchResults();
        selectPresenter.detach();
        // Header rebuilding checks selectPresenter for null, so worker work that finishes after
        // destroy skips adding headers.
        selectPresenter = null;
        okrSelectedIds = null;
        HiApplication.getInstance().ottoEventUnregister(this);
        HiApplication.getInstance().ottoEventUnregister(bottomLayout);

    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle outState) {
        super.onRestoreInstanceState(outState);
        LogUtil.d(TAG, "ShareMultiTargetSelect :: onRestoreInstanceState" + selectedIds.size());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.d(TAG, "ShareMultiTargetSelect :: onSaveInstanceState" + selectedIds.size());
    }

    @Override
    public void checkFling(int direction) {

    }

    @Override
    public void onRefresh() {

    }

    // 获取上拉刷新事件
    private AbsListView.OnScrollListener getScrollToBottomListener() {
        // Loads the next OKR page when scrolling stops on the last row in offset-1 mode. For
        // example, with adapter count 20, a last visible position of 19 triggers queryPersonData;
        // position 18 does not.
        AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // With no adapter there is nothing to page.
                if (cListView.getAdapter() == null) {
                    return;
                }

                if (mSelectParameters != null && mSelectParameters.getOffset() == 1
                        && scrollState == SCROLL_STATE_IDLE && (lastVisibleItem + 1) == cListView.getAdapter().getCount()) {
                    if (okrItems != null) {
                        LogUtil.d(TAG, "加载OKR数据 --上拉加载-- currentPage:" + currentPage);
                    }
                    queryPersonData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleItem = view.getLastVisiblePosition();
            }
        };
        return onScrollListener;
    }


    public void queryPersonData() {
        // Takes the search key, year (from page index) and quarter (from hint) from
        // SelectParameters and queues searchOkrItems for currentPage, cancelling the previous task
        // first. Results arrive in callback.
        if (timer != null) {
            timer.cancel();
        }

        if (okrItems == null) {
            okrItems = new ArrayList<>();
        }

        queryStr = mSelectParameters.getSearchKey();
        year = mSelectParameters.getPageIndex();
        quarter = mSelectParameters.getHint();

        timer = new DelayedTask(queryStr, () -> OkrSearchLogic.getInstance().searchOkrItems(queryStr, 1 , currentPage, "", "", year, quarter, callback));
    }

    public void startChooseGroup() {
        // Copies the limits and flags from SelectParameters into the group chooser's extras, along
        // with preselected ids as friends that cannot be selected and the current picks when there
        // are any.
        ClickStatTracker.getInstance().setSourceId(2);
        Intent intent = new Intent(this, ContactsSelectFromGroup.class);
        intent.putExtra("key_select_member_max_num", mSelectParameters.getMaxCount());
        intent.putExtra("key_btn_enable_num", mSelectParameters.getSelectType());
        intent.putExtra("key_only_corp", mSelectParameters.isShowHeader());
        intent.putExtra("key_self_can_disabled", mSelectParameters.isShowDisabled());
        intent.putExtra("key_select_type", mSelectParameters.getSourceId());
        intent.putExtra("key_can_member_list_select_group", mSelectParameters.isAllowEmpty());
        intent.putParcelableArrayListExtra("key_exclude_list", (ArrayList) mSelectParameters.getExcludes());

        if (mSelectParameters.getPreselectedIds() != null && !mSelectParameters.getPreselectedIds().isEmpty()) {
            long preIds[] = new long[mSelectParameters.getPreselectedIds().size()];
            for (int i = 0; i < mSelectParameters.getPreselectedIds().size(); i++) {
                preIds[i] = mSelectParameters.getPreselectedIds().get(i);
            }
            intent.putExtra("key_cannot_select_friends", preIds);
        }

        Bundle bundle = new Bundle();
        if (selectedIds.size() > 0) {
            SerializableSparseArray<List<Long>> serializableSparseArray = new SerializableSparseArray<>(selectedIds.size());
            serializableSparseArray.add(selectedIds);
            bundle.putSerializable("multi_select_id_key", serializableSparseArray);
            intent.putExtras(bundle);
        }
        // The chooser's result comes back in onActivityResult with request code 1001.
        startActivityForResult(intent, 1001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On an OK result for request 1001 or 1002, the returned map replaces bottomSelectedIds
        // and is rebuilt into the header strip.
        if (1001 == requestCode
                || 1002 == requestCode) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                // The strip is cleared before the extras are checked, so a result without a
                // selection map leaves it empty.
                contactsSelectHeaderContainer.removeAllViews();
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                LogUtil.d(TAG, "bundule->" + bundle);
                Object obj = bundle.get("multi_select_id_key");
                if (obj == null) {
                    return;
                }

                bottomSelectedIds = (SparseArray<List<Long>>) obj;
                if (bottomSelectedIds.size() > 0) {
                    conversationListAdapter.setSelectedIds(bottomSelectedIds);
                    conversationListAdapter.notifyDataSetChanged();
                    updateBottomContainer(bottomSelectedIds);
                }
            }
        }
    }

    public void updateBottomContainer(SparseArray<List<Long>> selectedIds) {
        // Resolves each selected id on a worker thread into a header view built from a stored
        // conversation or from a new sort, then adds the views and merges the ids into selectedIds
        // on the UI thread.
        TaskExecutor.getInstance().runOnWorker(() -> {
            LogUtil.w(TAG,"ShareMultiTargetSelect::select updateBottomContainer" + selectedIds);
            // The dialog opens only if the rebuild takes longer than 300 ms, because the UI step
            // removes this pending message first. For example, a 100 ms rebuild never shows it.
            handler.sendEmptyMessageDelayed(131076, 300L);
            List<ContactsSelectHeaderWapper> childViews = new ArrayList<>();
            // The loop and the UI step work on a clone, so the incoming map is not the one cleared
            // at the end.
            SparseArray<List<Long>> newSelectedIds = selectedIds.clone();
            for (int i = 0; i < newSelectedIds.size(); i++) {
                Iterator<Long> it = newSelectedIds.valueAt(i).iterator();
                while (it.hasNext()) {
                    Long imId = it.next();
                    if (imId == null) {
                        LogUtil.w(TAG,"updateBottomContainer : imid is null");
                        continue;
                    }

                    String headMd5 = "";
                    Friend friend = null;
                    Group group = null;
                    PublicAccount publicAccount = null;
                    // The head value depends on the type: a friend's head md5, a group head file
                    // name, or a public account picture URL; other types keep an empty value.
                    switch (newSelectedIds.keyAt(i)) {
                        case 1:
                            friend = FriendLogic.getInstance().getCachedFriendSync(imId);
                            if (null != friend) {
                                headMd5 = friend.getHeadMd5();
                            }
                            break;
                        case 2:
                        case 6:
                            group = GroupLogic.getInstance().loadGroupFromDb(imId);
                            if (null != group) {
                                headMd5 = Group.formatHeadFileName(group.head);
                            }
                            break;
                        case 7:
                            publicAccount = PublicAccountLogic.getInstance().getCachedAccountByPuid(imId);
                            if (null != publicAccount) {
                                headMd5 = publicAccount.getPicURL();
                            }
                            break;
                        default:
                            break;
                    }

                    // Ids listed as preselected get no header view.
                    boolean isPreselect = FriendLogic.getInstance().containsUser(mSelectParameters.getPreselectedIds(), imId);

                    Conversation conversation = ConversationDBUtil.getInstance().getConversation(imId, newSelectedIds.keyAt(i));
                    String startString = "";
                    if (null != friend) {
                        startString = friend.getShowName();
                    }

                    // A stored conversation produces a conversation header; otherwise a selected
                    // sort built from the id, type and head value is used.
                    if (conversation != null) {
                        handleBottomInfoByConversation(childViews, friend, group, publicAccount, isPreselect, conversation);
                    } else {
                        ShareContactsSelectSort sort = new ShareContactsSelectSort(imId, newSelectedIds.keyAt(i), headMd5);
                        sort.setSelected(true);
                        handleBottomInfoBySort(childViews, friend, group, publicAccount, isPreselect, sort);
                    }
                }
            }

            runOnUiThread(() -> {
                conversationListAdapter.notifyDataSetChanged();
                handler.removeMessages(131076);
                handler.sendEmptyMessage(131077);
                for (int i = 0; i < newSelectedIds.size(); i++) {
                    // The rebuilt selection is merged into selectedIds type by type, replacing
                    // each type's list.
                    ShareMultiTargetSelect.this.selectedIds.put(newSelectedIds.keyAt(i), newSelectedIds.valueAt(i));
                }
                for (ContactsSelectHeaderWapper childView : childViews) {
                    // Header images are set through the presenter before each view is added
                    // without scrolling.
                    if (childView.getConversation() != null && selectPresenter != null) {
                        selectPresenter.setImageHeaderByConversation(childView);
                    }
                    if (childView.getShareContactsSelectSort() != null && selectPresenter != null) {
                        selectPresenter.setImageHeaderBySort(childView);
                    }
                    contactsSelectHeaderContainer.addViewNotScroll(childView);
                }
                bottomLayout.onChildAdded();
                newSelectedIds.clear();
            });
        });
    }

    /**
     * Marks the conversation selected and flags preselected ones as pending notice, which blocks
     * toggling them in the list. Non-preselected entries get a header at position -1, except in
     * offset-1 mode while no OKR items are loaded.
     */
    private void handleBottomInfoByConversation(List<ContactsSelectHeaderWapper> list, Friend friend, Group group, PublicAccount publicAccount, boolean preSelect, Conversation conversation) {
        conversation.setNeedRefresh(true);
        conversation.setPendingNotice(preSelect);
        if (!preSelect && selectPresenter != null) {
            if (mSelectParameters.getOffset() == 1) {
                if (okrItems != null && okrItems.size() > 0) {
                    ContactsSelectHeaderWapper childView = selectPresenter.addConversationHeader(conversation, -1);
                    childView.setFriend(friend);
                    childView.setGroup(group);
                    childView.setPublicAccount(publicAccount);
                    list.add(childView);
                }
            } else {
                ContactsSelectHeaderWapper childView = selectPresenter.addConversationHeader(conversation, -1);
                childView.setFriend(friend);
                childView.setGroup(group);
                childView.setPublicAccount(publicAccount);
                list.add(childView);
            }
        }
    }

    /**
     * Same rules as the conversation variant, for entries that have only a sort.
     */
    private void handleBottomInfoBySort(List<ContactsSelectHeaderWapper> list, Friend friend, Group group, PublicAccount publicAccount, boolean preSelect, ShareContactsSelectSort sort) {
        if (!preSelect && selectPresenter != null) {
            if (mSelectParameters.getOffset() == 1) {
                if (okrItems != null && okrItems.size() > 0) {
                    ContactsSelectHeaderWapper childView = selectPresenter.addSortHeader(sort, -1);
                    childView.setFriend(friend);
                    childView.setGroup(group);
                    childView.setPublicAccount(publicAccount);
                    list.add(childView);
                }
            } else {
                ContactsSelectHeaderWapper childView = selectPresenter.addSortHeader(sort, -1);
                childView.setFriend(friend);
                childView.setGroup(group);
                childView.setPublicAccount(publicAccount);
                list.add(childView);
            }
        }
    }

    /**
     * Linear scan from position 1 (position 0 is never returned) for the row matching the id;
     * returns -1 when nothing matches.
     */
    public int getPositionByFriendId(long uid, int type) {
        int count = conversationListAdapter.getCount();
        Conversation conversation;
        for (int i = 1; i < count; i++) {
            if (type != 6 && type != 2) {
                conversation = (Conversation) conversationListAdapter.getItem(i);
                // Non-group types must match both the uid and the type.
                if ((conversation = (Conversation) conversationListAdapter.getItem(i)).getOppositeUid() == uid && (conversation).getType() == type) {
                    return i;
                }
            } else {
                // Group types 2 and 6 match on getLastMsgTime only, the same value onChildAdded
                // uses as their id.
                if (((Conversation) conversationListAdapter.getItem(i)).getLastMsgTime() == uid) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Subscribe
    public void onAuthedChangeEvent(AuthedChangeEvent event) {
        // Re-runs the search when authorisation changes while the search overlay exists.
        if (event != null && searchListView != null) {
            searchListView.onSearchClick();
        }
    }

    @Subscribe
    public void onEmptyShareContent(EmptyShareContentEvent event) {
        // Shows the error text when present, then closes through orignalFinish.
        if (!TextUtils.isEmpty(event.getErrorMsg())) {
            Toast.makeText(this, event.getErrorMsg(), Toast.LENGTH_SHORT).show();
        }
        super.orignalFinish();
    }

    private void addSelectCallback() {
        // Passes results from later screens to selectActivity, with this activity appended to the
        // activity array.
        setSelectCallback(new SelectCallback<Long>() {
            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }

            @Override
            public void onSelectFinish(Activity[] activitys, SparseArray<List<Long>> paramSet) {
                // A null array counts as empty. For example, two incoming activities give a result
                // of length 3 whose last entry is this activity.
                Activity[] tmp = activitys != null ? activitys : new Activity[0];
                Activity[] result = new Activity[tmp.length + 1];
                System.arraycopy(tmp, 0, result, 0, result.length - 1);
                result[result.length - 1] = ShareMultiTargetSelect.this;
                if (selectActivity != null) {
                    if (selectActivity.getSelectCallback() == null) {
                        ShareLogic.getInstance().selectVCardTarget(selectActivity);
                    }
                    selectActivity.onSelectFinish(result, paramSet);
                }
            }

            @Override
            public void onSelectFinish(Activity[] activitys, SparseArray<List<Long>> paramSet, List<ContactsSelectSort> hisSort) {
                // Sorted and name-carrying results are passed on through the SelectCallbacks
                // helpers with this callback.
                SelectCallbacks.notifySelectFinishWithSort(this, activitys, paramSet, hisSort);
            }

            @Override
            public void onSelectFinish(Activity[] activitys, SparseArray<List<Long>> paramSet, SparseArray<List<String>> stringSet) {
                SelectCallbacks.notifySelectFinish(this, activitys, paramSet, stringSet);
            }

        });

    }

    public SelectParameters getmSelectParameters() {
        return mSelectParameters;
    }

    public SelectResultListener getSelectActivity() {
        return selectActivity;
    }

    @Override
    public Handler initHandler() {
        // Gives the base activity the weak-referenced handler, so messages sent to it reach
        // handleMessage.
        return handler;
    }
}
