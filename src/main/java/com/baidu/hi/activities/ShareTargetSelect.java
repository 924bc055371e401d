/*
 * Lets the user pick a single share or forward target, either from a conversation list or from a
 * search overlay, and reports the choice to the SelectActivity taken from getSecondActivity in
 * initParam. Some list rows select a target at once through select(...). Other rows open a further
 * picker after a SelectCallback is installed; that callback adds this activity to the chain of
 * activities and passes the result on to selectActivity. Search hits reach the same select methods
 * through onSearchClick. Messages posted to the weak-referenced handler either refresh or reload
 * the adapter. The activity registers for otto events in onCreate and unregisters in onDestroy.
 * initListView and the title setup in onCreate read mSelectParameters and navibarLayout, so they
 * rely on initParam and initView having already run.
 */
package com.baidu.hi.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.ShareTargetConversationAdapter;
import com.baidu.hi.eapp.event.AuthedChangeEvent;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.search.activity.ShareMoreMultiSearchResultActivity;
import com.baidu.hi.search.viewholder.ViewHolder;
import com.baidu.hi.search.viewholder.ViewHolderLoadMore;
import com.baidu.hi.search.viewholder.ViewHolderPhoneContact;
import com.baidu.hi.search.viewholder.ViewHolderStaff;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.share.SelectCallbacks;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.report.ClickStatTracker;
import com.baidu.hi.widget.HiActionBar;
import com.squareup.otto.Subscribe;

import account2.AccountManager2;
import app.db.FriendsDao;
import app.search2.SearchListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ShareTargetSelect extends BaseActivity {

    /**
     * Tag used by the log lines in the list click handler and in both select methods.
     */
    private static final String TAG = "ShareTargetSelect";
    /**
     * Created the first time startSearch runs and reused afterwards. It stays null until then,
     * which is why onBackPressed and onAuthedChangeEvent check it.
     */
    public SearchListView searchListView;
    /**
     * Built in initListView. handleMessage checks it for null before using it.
     */
    public ShareTargetConversationAdapter conversationListAdapter;
    /**
     * Read from the "parameters" extra. If that extra is missing it stays null, yet most methods
     * call it without a check.
     */
    public SelectParameters mSelectParameters;
    /**
     * Receiver of the final selection. While it is null, the select methods and callbacks return
     * without reporting anything.
     */
    public SelectActivity selectActivity;
    private TextView tvContactSearch;
    private RelativeLayout searchBox;
    private LinearLayout linearLayout;
    /**
     * Both relativeLayout and linearLayout are assigned only in startSearch. onBackPressed treats
     * a non-null relativeLayout that holds a layout_root child as an open search.
     */
    private RelativeLayout relativeLayout;
    private HiActionBar navibarLayout;

    /**
     * 取消键监听器
     */
    private final View.OnClickListener cancelListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Reports a finish with a null result and this activity as the only entry. The
            // activity then finishes itself whether or not a receiver exists.
            if (selectActivity != null) {
                selectActivity.onSelectFinish(
                        new SelectActivity[]{ShareTargetSelect.this}, null);
            }
            ShareTargetSelect.this.finish();
        }
    };

    /**
     * Maps a target type to a list of ids. select(long, int) clears it on every call, so it never
     * holds more than one id.
     */
    private final SparseArray<List<Long>> selectedIds = new SparseArray<>();

    /**
     * Passed to BaseActivity through initHandler. It forwards each message to handleMessage only
     * while this activity is still reachable.
     */
    private final Handler handler = new ActivityHandler(this);

    /**
     * This screen has no fling handling.
     */
    @Override
    public void checkFling(int direction) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.share_target_select;
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    @Override
    public void initListener(Context context) {
        // A tap on the search text opens the search overlay rather than editing in place.
        tvContactSearch.setOnClickListener(View -> startSearch());

        // The back arrow goes through onBackPressed, so it first dismisses an open search or
        // reports a finish.
        navibarLayout.setBackListener(view -> {
            onBackPressed();
        });
    }

    @Override
    public void initParam(Context context) {
        Bundle bundle = getIntent().getExtras();
        // If the bundle or the extra is missing, mSelectParameters is left null.
        if (null != bundle && null != bundle.getParcelable("parameters")) {
            mSelectParameters = bundle.getParcelable("parameters");
        }

        // The activity this one reports to. A null value leaves the field unchanged.
        SelectActivity selectActivity = (SelectActivity) getSecondActivity();
        if (selectActivity != null) {
            this.selectActivity = selectActivity;
        }
    }

    @Override
    public void initView(Context context) {
        navibarLayout = (HiActionBar) findViewById(R.id.navibar_layout);
        // The real edit box is hidden and a plain text view is shown in its place, so a tap opens
        // the overlay managed by startSearch.
        findViewById(R.id.search_edit).setVisibility(View.GONE);
        tvContactSearch = (TextView) findViewById(R.id.search_tv);
        tvContactSearch.setVisibility(View.VISIBLE);
        searchBox = (RelativeLayout) findViewById(R.id.search_box);

        navibarLayout.setForwardTitle(getResources().getString(R.string.forward_cancel));
        navibarLayout.setForwardVisibility(View.VISIBLE);
        // The forward slot acts as a cancel button wired to cancelListener.
        navibarLayout.setForwardListener(cancelListener);

        // The bottom bar and its shadow are not shown on this screen.
        findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        findViewById(R.id.bottom_layout_shadow).setVisibility(View.GONE);
    }

    /**
     * Builds the adapter and sends each click by row view type. Type 1 rows are ignored. Type 8
     * opens the contact picker to create a group of 1 to 100 members. Type 0 opens the employee
     * new-conversation screen. Types 3 and 6 open ShareTargetNewSelectActivity. Type 7 opens phone
     * contacts with a String callback. Any other type selects the row's own target.
     */
    private void initListView() {
        final ListView listView = (ListView) findViewById(R.id.lv_conversation);

        conversationListAdapter = new ShareTargetConversationAdapter(this, listView, mSelectParameters);
        listView.setAdapter(conversationListAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            LogUtil.i(TAG, "ShareTargetSelect::initListView::onItemClick position->" + position);
            if (conversationListAdapter.getItemViewType(position) == 1) {
                return;
            } else if (conversationListAdapter.getItemViewType(position) == 8) {
                // The callback builds a new array from the incoming activities with this activity
                // appended last. For example, [picker] becomes [picker, this], so the receiver
                // gets the whole chain.
                setSelectCallback(new SelectCallback<Long>() {
                    @Override
                    public void onSelectFinish(Activity[] activities, SparseArray<List<Long>> result) {
                        // A null array is treated as empty, so the chain becomes just [this].
                        activities = activities == null ? new Activity[0] : activities;
                        Activity[] newActivities = new Activity[activities.length + 1];
                        System.arraycopy(activities, 0, newActivities, 0, newActivities.length - 1);
                        newActivities[newActivities.length - 1] = ShareTargetSelect.this;

                        if (selectActivity != null) {
                            // When the receiver has no callback yet, ShareLogic.selectVCardTarget
                            // is applied to it before the result is handed over.
                            if (selectActivity.getSelectCallback() == null) {
                                ShareLogic.getInstance().selectVCardTarget(selectActivity);
                            }
                            ClickStatTracker.getInstance().reportClick(1);
                            selectActivity.onSelectFinish(newActivities, result);
                        }

                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {}

                    @Override
                    public void onSelectFinish(Activity[] activitys, SparseArray<List<Long>> result, List<ContactsSelectSort> singleResult) {
                        SelectCallbacks.notifySelectFinishWithSort(this, activitys, result, singleResult);
                    }

                    @Override
                    public void onSelectFinish(Activity[] activitys, SparseArray<List<Long>> result, SparseArray<List<String>> singleResult) {
                        SelectCallbacks.notifySelectFinish(this, activitys, result, singleResult);
                    }
                });
                // The local and operation statistic flags are recorded before the picker starts.
                ClickStatTracker.getInstance().addLocalFlag(16);
                ClickStatTracker.getInstance().addOperationFlag(2);
                // The picker is limited to corporate contacts exactly when isShowHeader is true.
                new IntentUtil.ContactsSelectBuilder(ShareTargetSelect.this)
                        .startFrom("start_from_forward_create_group")
                        .memberNum(1).maxMemberNum(100)
                        .onlyCorp(mSelectParameters.isShowHeader()).start();
            } else if (conversationListAdapter.getItemViewType(position) == 0) {
                Bundle bundle = new Bundle();

                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(ShareTargetSelect.this, ShareTargetNewConversationForEmployee.class);
                intent.putExtra("parameters", mSelectParameters);

                // Passing false installs the Long-id callback, which reports through
                // onSelectFinish.
                setSelectCallBackBeforeStartOtherActivity(intent, false);
                ClickStatTracker.getInstance().addLocalFlag(16);
                ClickStatTracker.getInstance().addOperationFlag(2);
            } else if (conversationListAdapter.getItemViewType(position) == 3
                    || conversationListAdapter.getItemViewType(position) == 6) {
                Intent intent = new Intent(ShareTargetSelect.this, ShareTargetNewSelectActivity.class);
                intent.putExtra("parameters", mSelectParameters);
                // Only type 3 sets forward_to_app_from: 2 when confirmOnExit is true, otherwise 3.
                // Type 6 rows launch without it.
                if (conversationListAdapter.getItemViewType(position) == 3) {
                    intent.putExtra("forward_to_app_from", mSelectParameters.isConfirmOnExit() ? 2 : 3);
                }
                ClickStatTracker.getInstance().addLocalFlag(64);
                ClickStatTracker.getInstance().addOperationFlag(2);
                setSelectCallBackBeforeStartOtherActivity(intent, false);
            } else if (conversationListAdapter.getItemViewType(position) == 7) {
                Intent intent = new Intent(ShareTargetSelect.this, PhoneContactActivity.class);
                intent.putExtra("parameters", mSelectParameters);
                ClickStatTracker.getInstance().addLocalFlag(16);
                ClickStatTracker.getInstance().addOperationFlag(2);
                // Passing true installs the String callback, so phone numbers come back through
                // onSelectPhoneNumFinish.
                setSelectCallBackBeforeStartOtherActivity(intent, true);
            } else {
                // Direct rows carry a ConversationTag. Types 2 and 6 select tag.groupId and set
                // flag 32. Type 7 selects tag.id and sets flag 64. Every other type selects tag.id
                // and sets flag 16.
                ShareTargetConversationAdapter.ConversationTag tag =
                        (ShareTargetConversationAdapter.ConversationTag) view.getTag();
                int type = tag.type;

                long targetId;
                if (type == 7) {
                    targetId = tag.id;
                    ClickStatTracker.getInstance().addLocalFlag(64);
                } else if (type == 2) {
                    targetId = tag.groupId;
                    ClickStatTracker.getInstance().addLocalFlag(32);
                } else if (type == 6) {
                    targetId = tag.groupId;
                    ClickStatTracker.getInstance().addLocalFlag(32);
                } else {
                    targetId = tag.id;
                    ClickStatTracker.getInstance().addLocalFlag(16);
                }
                ClickStatTracker.getInstance().addOperationFlag(2);
                // conversation rows stored with type 0 hold their chat type in msg_type (extra)
                select(targetId, type == 0 ? tag.extra : type);
            }
        });
    }

    @Override
    public void onBackPressed() {
        //搜索界面打开时，按返回键先取消搜索
        if (relativeLayout != null && relativeLayout.findViewById(R.id.layout_root) != null) {
            if (searchListView != null) {
                searchListView.dismissSearch();
            }
        } else if (mSelectParameters.getLimit() == 1) {
            if (selectActivity != null) {
                if (selectActivity.getSelectCallback() == null) {
                    ShareLogic.getInstance().selectVCardTarget(selectActivity);
                }
                selectActivity.onSelectFinish(new SelectActivity[]{ShareTargetSelect.this}, null);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-to-go-back is turned off for this screen.
        setSwipeBackEnable(false);
        // The activity registers for otto events so onAuthedChangeEvent is delivered. The matching
        // unregister is in onDestroy.
        HiApplication.getInstance().ottoEventRegister(this);

        // The list needs mSelectParameters to be set already, since the adapter is built from it.
        initListView();

        if (mSelectParameters.getTitle() != null) {
            navibarLayout.setTitle(mSelectParameters.getTitle());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the search results held by ContactLogic so they do not carry over to the next
        // screen.
        ContactLogic.getInstance().clearSearchResults();
        HiApplication.getInstance().ottoEventUnregister(this);
    }


    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The status bar color is set before the superclass's onPostCreate runs.
        setStatusBarColor();
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back goes through onBackPressed and is consumed. Repeat events
        // from a held key fall through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps a search hit to an id and a selection type. Phone contacts go straight to the String
     * select with type 11. Friends and staff use type 1. Groups use their own "type" value from
     * dataMap. Searched groups use 2 when that value is 1 and 6 otherwise. Public accounts use 7.
     */
    public void onSearchClick(ViewHolder holder) {
        if (holder != null && holder.type != null) {
            String type = holder.type;
            int switchType = -1;
            long searchId = -1;
            switch (type) {
                case "type_hi_phone_contact":
                    select(((ViewHolderPhoneContact) holder).phoneNum, 11);
                    return;
                case "type_friends":
                case "type_staffs":
                    searchId = holder.id;
                    switchType = 1;
                    break;
                case "type_groups":
                    searchId = holder.id;
                    String stringValue = GlobalSearchLogic.getStringValue(holder.dataMap, "type");
                    // Integer.parseInt throws NumberFormatException unless the "type" value is a
                    // plain integer.
                    switchType = Integer.parseInt(stringValue);
                    break;
                case "type_search_groups":
                    searchId = holder.id;
                    String stringValue1 = GlobalSearchLogic.getStringValue(holder.dataMap, "type");
                    int parseInt = Integer.parseInt(stringValue1);
                    if (parseInt == 1) {
                        switchType = 2;
                    } else {
                        switchType = 6;
                    }
                    break;
                case "type_public":
                    searchId = holder.id;
                    switchType = 7;
                    break;
                default:
                    //未匹配到对应的分组时,不做任何响应
                    break;
            }

            // The checks run in a fixed order. Choosing yourself shows a toast. An id of 0 means
            // the staff member is not bound and also shows a toast. An id of -1 means no case
            // matched, and the tap is ignored silently.
            if (searchId == AccountManager2.getInstance().getUserIdValue()) {
                Toast.makeText(ShareTargetSelect.this, R.string.self_selected, Toast.LENGTH_LONG)
                        .show();
                return;
            }

            if (searchId == 0) {
                Toast.makeText(ShareTargetSelect.this, R.string.bdstaff_search_nobind, Toast.LENGTH_LONG)
                        .show();
                return;
            }

            if (searchId == -1) {
                return;
            }

            String baiduId = null;
            String showName = null;
            // Only staff holders supply a baiduId and showName. For other hits both stay null.
            if (holder instanceof ViewHolderStaff) {
                ViewHolderStaff staffHolder = (ViewHolderStaff) holder;
                baiduId = staffHolder.baiduId;
                showName = staffHolder.showName;
            }

            // A friend record is fetched or created for the id before the selection is reported.
            FriendLogic.getInstance().getOrCreateFriend(searchId, baiduId, null, showName);
            select(searchId, switchType);
        }
    }

    /**
     * Records a single numeric target and reports it only when the limit is 1 and a receiver
     * exists. For example, select(42, 2) leaves selectedIds as {2: [42]}, calls reportClick(1),
     * and delivers the map with [this] as the chain.
     */
    public void select(long id, int type) {
        LogUtil.i(TAG, "ShareTargetSelect::select imid->" + id + "type->" + type);
        selectedIds.clear();
        // After the clear this lookup always returns null, so a new list is created every time.
        List<Long> ids = selectedIds.get(type);
        if (ids == null) {
            ids = new ArrayList<Long>();
        }
        ids.add(id);
        selectedIds.put(type, ids);

        // With any other limit the id is stored in selectedIds but never reported from here.
        if (mSelectParameters.getLimit() != 1) {
            return;
        }
        if (selectActivity == null) {
            return;
        }
        if (selectActivity.getSelectCallback() == null) {
            ShareLogic.getInstance().selectVCardTarget(selectActivity);
        }
        ClickStatTracker.getInstance().reportClick(1);
        selectActivity.onSelectFinish(new SelectActivity[]{ShareTargetSelect.this}, selectedIds);
    }

    /**
     * The phone-number version. It builds a fresh map instead of using selectedIds, skips
     * reportClick, and delivers through onSelectPhoneNumFinish.
     */
    public void select(String id, int type) {
        LogUtil.i(TAG, "ShareTargetSelect::select phoneNum->" + id + "type->" + type);
        SparseArray<List<String>> selectPhoneNumIds = new SparseArray<>();
        List<String> ids = new ArrayList<String>();
        ids.add(id);
        selectPhoneNumIds.put(type, ids);

        if (mSelectParameters.getLimit() != 1) {
            return;
        }
        if (selectActivity == null) {
            return;
        }
        if (selectActivity.getSelectCallback() == null) {
            ShareLogic.getInstance().selectVCardTarget(selectActivity);
        }

        selectActivity.onSelectPhoneNumFinish(new SelectActivity[]{ShareTargetSelect.this}, selectPhoneNumIds);
    }

    public SelectActivity getSelectActivity() {
        return selectActivity;
    }

    /**
     * 设置CallBack
     *
     * @param intent intent
     */
    public void setSelectCallBackBeforeStartOtherActivity(Intent intent, boolean phone) {
        if (phone) {
            setSelectCallback(new SelectCallback<String>() {

                @Override
                public void onSelectFinish(Activity[] activities, SparseArray<List<String>> result) {
                    // The chain is built the same way as in the list callback. A null array gives
                    // just [this].
                    activities = activities == null ? new Activity[0] : activities;
                    Activity[] newActivities = new Activity[activities.length + 1];
                    System.arraycopy(activities, 0, newActivities, 0, newActivities.length - 1);
                    newActivities[newActivities.length - 1] = ShareTargetSelect.this;
                    // The chain is built even when there is no receiver, and is then dropped.
                    if (selectActivity == null) {
                        return;
                    }
                    if (selectActivity.getSelectCallback() == null) {
                        ShareLogic.getInstance().selectVCardTarget(selectActivity);
                    }
                    selectActivity.onSelectPhoneNumFinish(newActivities, result);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {}

                @Override
                public void onSelectFinish(Activity[] activitys, SparseArray<List<String>> result, List<ContactsSelectSort> singleResult) {
                    SelectCallbacks.notifySelectFinishWithSort(this, activitys, result, singleResult);
                }

                @Override
                public void onSelectFinish(Activity[] activitys, SparseArray<List<String>> result, SparseArray<List<String>> singleResult) {
                    SelectCallbacks.notifySelectFinish(this, activitys, result, singleResult);
                }
            });
        } else {
            setSelectCallback(new SelectCallback<Long>() {

                @Override
                public void onSelectFinish(Activity[] activities, SparseArray<List<Long>> result) {
                    // Same chain building as the phone branch. This branch also calls
                    // reportClick(1) before delivering the numeric result.
                    activities = activities == null ? new Activity[0] : activities;
                    Activity[] newActivities = new Activity[activities.length + 1];
                    System.arraycopy(activities, 0, newActivities, 0, newActivities.length - 1);
                    newActivities[newActivities.length - 1] = ShareTargetSelect.this;
                    if (selectActivity == null) {
                        return;
                    }
                    if (selectActivity.getSelectCallback() == null) {
                        ShareLogic.getInstance().selectVCardTarget(selectActivity);
                    }
                    ClickStatTracker.getInstance().reportClick(1);
                    selectActivity.onSelectFinish(newActivities, result);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {}

                @Override
                public void onSelectFinish(Activity[] activitys, SparseArray<List<Long>> result, List<ContactsSelectSort> singleResult) {
                    SelectCallbacks.notifySelectFinishWithSort(this, activitys, result, singleResult);
                }

                @Override
                public void onSelectFinish(Activity[] activitys, SparseArray<List<Long>> result, SparseArray<List<String>> singleResult) {
                    SelectCallbacks.notifySelectFinish(this, activitys, result, singleResult);
                }
            });
        }
        // The intent is started only after the matching callback is in place.
        startActivity(intent);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void hideAmEndProcessor() {
        // Restores the content to fill its parent with no alignment rules. The search listener
        // calls this once the search has hidden.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(params);
    }

    public void showAmEndProcessor() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // While search is shown, the content is pinned to the parent's top and the FriendsDao
        // cache is invalidated.
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        linearLayout.setLayoutParams(params);
        FriendsDao.getInstance().invalidateCache();
    }

    //点击搜索框
    public void startSearch() {
        // The layouts are looked up on each call. newSearchListView and onBackPressed's
        // open-search check both need them.
        relativeLayout = (RelativeLayout) findViewById(R.id.root_layout);
        linearLayout = (LinearLayout) findViewById(R.id.content_layout);
        if (searchListView == null) {
            // The search view is anchored at the search box's top, which is read only when the
            // view is first created.
            searchListView = newSearchListView(searchBox.getTop());
        }
        searchListView.showSearch(getString(R.string.hint_search_btn));
        searchListView.setShowCancelButton(true);
        searchListView.setStaffSearchEnabled(true);
        // mSelectParameters.isEnabled decides whether hidden users appear in results.
        searchListView.setShowHiddenUser(mSelectParameters.isEnabled());
    }

    @Subscribe
    public void onAuthedChangeEvent(AuthedChangeEvent event) {
        // When the authorization state changes, the open search is run again.
        if (event == null) {
            return;
        }
        if (searchListView != null) {
            searchListView.onSearchClick();
        }
    }

    /**
     * Code 4123 refreshes the current list. Codes 4373, 36886, 4376 and 4377 reload the
     * conversations. Any other code is ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4123:
                if (conversationListAdapter != null) {
                    conversationListAdapter.refreshList();
                }
                break;
            case 4373:
            case 36886:
            case 4376:
            case 4377:
                if (conversationListAdapter != null) {
                    conversationListAdapter.loadConversations();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Static and weak-referenced, so pending messages do not keep the activity alive. Messages
     * that arrive after it is collected are dropped.
     */
    public static class ActivityHandler extends Handler {
        public final WeakReference<ShareTargetSelect> activityRef;

        public ActivityHandler(ShareTargetSelect activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            ShareTargetSelect mainFrameActivity = activityRef.get();
            if (mainFrameActivity == null) {
                return;
            }
            mainFrameActivity.handleMessage(msg);
        }
    }

    /**
     * paramOnLayoutChange is the search box's top, passed on to SearchListView. The listener
     * connects show and hide to the layout changes.
     */
    private SearchListView newSearchListView(float paramOnLayoutChange) {
        return new SearchListView(this, relativeLayout, linearLayout, paramOnLayoutChange,
                new SearchListView.SearchListener() {

                    @Override
                    public void onShowFinished() {
                        showAmEndProcessor();
                    }

                    @Override
                    public void onHideFinished() {
                        hideAmEndProcessor();
                    }

                    @Override
                    public void onSearchTextChanged(String searchText) {
                        // Each text change starts an async contact search that reports to the
                        // search list's own callback.
                        ContactLogic.getInstance().searchAsync(mSelectParameters, searchText,
                                searchListView.getSearchCallback(), true, false);
                    }

                    @Override
                    public void onItemClick3(AdapterView<?> parent, View view, int position, long id) {
                        ViewHolder holderItem = (ViewHolder) view.getTag();

                        // A load-more row opens the full result screen with the current query and
                        // data type, using the Long-id callback.
                        if (holderItem instanceof ViewHolderLoadMore) {
                            ViewHolderLoadMore viewHolderLoadMore = (ViewHolderLoadMore) holderItem;
                            Intent intent = new Intent(ShareTargetSelect.this,
                                    ShareMoreMultiSearchResultActivity.class);
                            intent.putExtra("key_data_type", viewHolderLoadMore.loadMoreType);
                            intent.putExtra("query", searchListView.getSearchText());
                            intent.putExtra("parameters", mSelectParameters);
                            intent.putExtra("start_from", "start_from_contact_choose_from_group");
                            setSelectCallBackBeforeStartOtherActivity(intent, false);
                            return;
                        }
                        // Any other row is handled like a direct search selection.
                        onSearchClick(holderItem);
                    }

                    @Override
                    public void onItemLongClick3(AdapterView<?> parent, View view, int position, long id) {
                    }
                });
    }
}
