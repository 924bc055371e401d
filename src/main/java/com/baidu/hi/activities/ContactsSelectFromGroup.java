/*
 * Lets the user pick contacts from a group list and hands the picks back, keeping one selection
 * map in step with a strip of selected-avatar chips. The map selectedIds files ids under an
 * integer type key. It is seeded from the launching intent or a later activity result, and
 * updateBottomContainer turns it into chips on a background task. From then on the chip
 * container's add and remove callbacks change it through select and removeSelect. The same map is
 * copied into the GroupListFragment arguments, handed to MultiSelectPresenter before each search
 * click, and either returned as the activity result on back or passed to a SelectActivity when the
 * select button is tapped. initParam relies on initView having already created the bottom layout
 * and its chip container.
 */
package com.baidu.hi.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.presenter.MultiSelectPresenter;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.share.SelectCallbacks;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.SerializableSparseArray;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.report.ClickStatTracker;
import com.baidu.hi.utils.report.SelectorReport;
import com.baidu.hi.widget.ContactSelectBottomLayout;
import com.baidu.hi.widget.ContactsSelectHeaderContainer;
import com.baidu.hi.widget.ContactsSelectHeaderWapper;
import com.baidu.hi.widget.HiActionBar;

import app.search2.SearchListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactsSelectFromGroup extends BaseActivity implements ContactsSelectHeaderContainer.ChildChangeListener {
    public static final String TAG = "ContactsSelectFromGroup";

    public HiActionBar actionBar;
    public FrameLayout frameLayout;
    public ContactSelectBottomLayout bottomLayout;
    public RelativeLayout searchBar;
    public RelativeLayout mainFrame;
    public LinearLayout contentLayout;
    public SearchListView searchListView;
    public ContactsSelectHeaderContainer contactsSelectHeaderContainer;

    public SelectActivity selectActivity;

    public String startFrom;
    public long imid;
    public boolean onlyCorp = false;
    public boolean isSelfCanDisabled = false;
    public boolean canMembersListSelectGroup = false;
    public int selectType;
    /**
     * Upper bound handed to the presenter and the fragment; it stays Integer.MAX_VALUE when the
     * intent carries no limit.
     */
    public int maxNum = Integer.MAX_VALUE;
    public int btnEnableNum;
    /**
     * Selected ids per type key. removeSelect drops a key once its list empties, so size() counts
     * only types with at least one id. Lists created by select are CopyOnWriteArrayList.
     */
    public SparseArray<List<Long>> selectedIds = new SparseArray<>();
    public MultiSelectPresenter selectPresenter;
    public long[] notSelectFriendIds;

    /**
     * Built with the no-argument Handler constructor during activity construction, so it runs on
     * that thread's looper; messages posted from the background task in updateBottomContainer
     * therefore reach openDialog and closeDialog there.
     */
    private final Handler handler = new SelectHandler(this);

    public static class SelectHandler extends Handler {

        /**
         * Weak reference so a pending delayed message does not keep a finished activity reachable;
         * once the activity is collected, handleMessage just drops the message.
         */
        public final WeakReference<ContactsSelectFromGroup> activityRef;

        public SelectHandler(ContactsSelectFromGroup activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            ContactsSelectFromGroup activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.handleMessage(msg);
        }
    }

    /**
     * Only two codes act: 131076 opens the loading dialog and 131077 closes it; any other code is
     * ignored.
     */
    public void handleMessage(Message  message) {
        switch (message.what) {
            case 131076:
                openDialog();
                break;
            case 131077:
                closeDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Created on the first open and reused for every later open.
     */
    private ProgressDialog dialog;

    public void closeDialog() {
        // The guard makes a close harmless when the dialog was never created or is not showing,
        // which is the case when chip building finishes before the delayed open fires.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @UiThread
    private void openDialog() {
        // Built only once. setCancelable(true) lets the user dismiss it with back while the
        // loading continues.
        if (dialog == null) {
            String dialogMessage = getResources().getString(R.string.in_loading);
            dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
            dialog.setMessage(dialogMessage);
            dialog.setIndeterminate(true);
            dialog.setCancelable(true);
        }
        dialog.show();
    }

    public GroupListFragment groupListFragment;
    public int memberNum = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_select_from_group;
    }

    @Override
    public void initView(Context context) {

        actionBar = (HiActionBar) findViewById(R.id.navibar_layout);
        frameLayout = (FrameLayout) findViewById(R.id.group_list_framelayout);
        // bottomLayout is built in code and supplies the chip container. It is registered here and
        // unregistered in onDestroy, so the two calls must stay paired.
        bottomLayout = new ContactSelectBottomLayout(this);
        contactsSelectHeaderContainer = bottomLayout.getHeaderContainer();
        HiApplication.getInstance().ottoEventRegister(bottomLayout);
        searchBar = (RelativeLayout) findViewById(R.id.search_box2);
        // The search box shows a fixed text label instead of an editable field; tapping the bar
        // opens the search overlay through startSearch, wired in initListener.
        View searchEdit = searchBar.findViewById(R.id.search_edit);
        searchEdit.setVisibility(View.GONE);
        TextView searchTv = (TextView) searchBar.findViewById(R.id.search_tv);
        searchTv.setVisibility(View.VISIBLE);
        searchTv.setText(R.string.choose_from_group_search_text);
        View searchHint = searchBar.findViewById(R.id.divide);
        searchHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void initParam(Context context) {
        // A selection may arrive with the intent; chips are built for it right away, before the
        // remaining parameters are read.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Object object = bundle.get("multi_select_id_key");
            if (null != object) {
                selectedIds = (SparseArray<List<Long>>)object;
                updateBottomContainer(selectedIds);
            }
        }

        // These fields must be read before initFragment, because setArgumentsToFragment copies
        // them into the fragment's arguments at that point.
        startFrom = getIntent().getStringExtra("start_from_key");
        imid = getIntent().getLongExtra("key_imid", 0);
        onlyCorp = getIntent().getBooleanExtra("key_only_corp", false);
        selectType = getIntent().getIntExtra("key_select_type", 0);
        isSelfCanDisabled = getIntent().getBooleanExtra("key_self_can_disabled", false);
        canMembersListSelectGroup = getIntent().getBooleanExtra("key_can_member_list_select_group", false);
        excludeEntities = getIntent().getParcelableArrayListExtra("key_exclude_list");
        maxNum = getIntent().getIntExtra("key_select_member_max_num", Integer.MAX_VALUE);
        memberNum = getIntent().getIntExtra("key_select_member_num", 0);
        btnEnableNum = getIntent().getIntExtra("key_btn_enable_num", 0);
        notSelectFriendIds = getIntent().getLongArrayExtra("key_cannot_select_friends");

        initFragment();

        // Callback for selections finished further down the flow; the org-id and sort variants are
        // forwarded to SelectCallbacks unchanged.
        setSelectCallback(new SelectCallback<Long>() {
            @Override
            public void onSelectFinish(Activity[] activities, SparseArray<List<Long>> ids, SparseArray<List<String>> orgIds) {
                SelectCallbacks.notifySelectFinish(this, activities, ids, orgIds);
            }

            @Override
            public void onSelectFinish(Activity[] activities, SparseArray<List<Long>> ids, List<ContactsSelectSort> selectSorts) {
                SelectCallbacks.notifySelectFinishWithSort(this, activities, ids, selectSorts);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {

            }

            @Override
            public void onSelectFinish(Activity[] activities, SparseArray<List<Long>> ids) {
                LogUtil.d(TAG, "onSelectFinish ids->" + ids);
                // A null array is treated as empty. The array passed on is one longer, with this
                // activity last: two incoming activities give three, with this one at index 2.
                if (activities == null) {
                    activities = new Activity[0];
                }
                int length = activities.length;
                Activity[] finalActivitys = new Activity[length + 1];
                System.arraycopy(activities, 0, finalActivitys, 0, length);
                finalActivitys[length] = ContactsSelectFromGroup.this;
                if (selectActivity != null) {
                    SelectCallback selectCallback = selectActivity.getSelectCallback();
                    // When the SelectActivity has no callback of its own,
                    // ShareLogic.selectVCardTarget is called on it before it receives the result.
                    if (null == selectCallback) {
                        ShareLogic.getInstance().selectVCardTarget(selectActivity);
                    }
                    selectActivity.onSelectFinish(finalActivitys, ids);
                }
            }
        });

        // selectActivity stays null unless getSecondActivity returns a SelectActivity; the select
        // button repeats this lookup later.
        Activity topActivity = getSecondActivity();
        if (topActivity instanceof SelectActivity) {
            selectActivity = (SelectActivity)topActivity;
        }
        // The presenter shares the chip container, gets notSelectFriendIds through setSelectedIds,
        // and starts from the restored selection.
        selectPresenter = new MultiSelectPresenter(this, startFrom, imid, onlyCorp, memberNum, maxNum, canMembersListSelectGroup, contactsSelectHeaderContainer);
        selectPresenter.setSelectedIds(notSelectFriendIds);
        selectPresenter.restoreSelected(selectedIds);
    }

    public void updateBottomContainer(SparseArray<List<Long>> ids) {
        // Chips are built off the UI thread and then attached in one batch on it. The loading
        // dialog is scheduled 300 ms out, so it appears only when the lookups run longer than
        // that.
        TaskExecutor.getInstance().execute(() -> {
            handler.sendEmptyMessageDelayed(131076, 300L);
            List<ContactsSelectHeaderWapper> tempWapperList = new ArrayList<>();
            // SparseArray.clone copies the key and value arrays but not the lists. Keys put into
            // or removed from selectedIds while this runs therefore do not disturb the loop,
            // though the lists themselves are shared.
            SparseArray<List<Long>> selectedbaseArray = ids.clone();
            LogUtil.w("ContactsSelectFromGroup", "ContactsSelectFromGroup::select updateBottomContainer->" + selectedbaseArray);
            for (int i = 0; i < selectedbaseArray.size(); ++i) {
                List<Long> mList = selectedbaseArray.valueAt(i);
                for (Long id : mList) {
                    // Null ids are skipped and produce no chip.
                    if (id == null) {
                        continue;
                    }
                    String headMd5 = null;
                    String teamName = null;
                    String displayName = null;
                    int key = selectedbaseArray.keyAt(i);
                    // Lookups by type key: 1 goes through FriendLogic, 7 through the
                    // PublicAccountLogic cache, and 2 and 6 through GroupLogic, where the group's
                    // display name doubles as the team name. Any other key produces no chip.
                    switch (key) {
                        case 1:
                            Friend contactInfo = FriendLogic.getInstance().getFriendById(id);
                            if (contactInfo != null) {
                                headMd5 = contactInfo.getHeadMd5();
                                displayName = contactInfo.getShowName();
                            } else {
                                headMd5 = "";
                                displayName = null;
                            }
                            break;
                        case 7:
                            PublicAccount pa = PublicAccountLogic.getInstance().getCachedAccountByPuid(id);
                            // A missing public account leaves head and name null, but its chip is
                            // still built.
                            if (pa != null) {
                                headMd5 = pa.getPicURL();
                                displayName = pa.getShowName();
                            }
                            break;
                        case 2:
                        case 6:
                            Group group = GroupLogic.getInstance().getGroup(id);
                            if (group != null) {
                                headMd5 = Group.formatHeadFileName(group.head);
                                displayName = group.getDisplayName();
                                teamName =  group.getDisplayName();
                            }
                            break;
                        default:
                            // other list types are not shown in the bottom container
                            continue;
                    }
                    ContactsSelectSort sort = new ContactsSelectSort();
                    sort.setUid(id);
                    sort.setType(key);
                    sort.setHeadMd5(headMd5);
                    sort.setSelected(true);
                    sort.setDisplayName(displayName);
                    sort.setTeamName(teamName);
                    // Off the UI thread addSelectedCharacter only builds the wrapper. A null
                    // result means a chip with the same uid and type already exists, so
                    // duplicates, whether within the ids or against existing chips, are dropped.
                    ContactsSelectHeaderWapper wapper = addSelectedCharacter(sort);
                    if (null != wapper) {
                        tempWapperList.add(wapper);
                    }
                }
            }
            // On the UI thread the pending open is cancelled and a close is sent. For example, if
            // the lookups took 120 ms, the 300 ms open never fires and the close finds no dialog
            // showing.
            runOnUiThread(() -> {
                handler.removeMessages(131076);
                handler.sendEmptyMessage(131077);
                for (ContactsSelectHeaderWapper wapper : tempWapperList) {
                    // Images are set before each chip is attached, using the head value and type
                    // stored in its sort.
                    setImageByContactsSelectSort(wapper);
                    contactsSelectHeaderContainer.addView(wapper);
                }
            });
        });
    }

    @Override
    public void initListener(Context context) {
        // Routes the action-bar back through onBackPressed, so search dismissal and result return
        // behave as with the system back key.
        actionBar.setBackListener((View v) -> onBackPressed());
        searchBar.setOnClickListener(v -> startSearch());
        contactsSelectHeaderContainer.setOnChildChangedNotify(this);
        bottomLayout.setSelectButtonClickListener(v -> {
            // Without network the button does not finish the selection; onChildNumChanged re-syncs
            // the button with the current chip count and the click ends there.
            if (!NetworkUtil2.checkNetworkAvailable()) {
                onChildNumChanged();
                return;
            }
            // Repeats the lookup from initParam in case no SelectActivity was found then.
            if (null == selectActivity) {
                Activity topActivity = getSecondActivity();
                if (topActivity instanceof SelectActivity) {
                    selectActivity = (SelectActivity)topActivity;
                }
            }
            if (null != selectActivity) {
                SelectCallback selectCallback = selectActivity.getSelectCallback();
                if (null == selectCallback) {
                    ShareLogic.getInstance().selectVCardTarget(selectActivity);
                }
                // Only this activity is passed here, unlike the callback path, which extends an
                // incoming array.
                selectActivity.onSelectFinish(new Activity[] { this }, selectedIds);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
    }

    private void initFragment() {
        // Arguments are attached before the replace transaction is committed, so the fragment can
        // read them when it is created.
        groupListFragment = new GroupListFragment();
        setArgumentsToFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.group_list_framelayout, groupListFragment);
        transaction.commit();
    }

    private void select(long id, int type) {
        LogUtil.w(TAG, "ContactsSelectFromGroup::select imid->" + id + " type->" + type);
        // Creates the list for a new type, and put stores it back; that put is what makes a new
        // list visible in the map.
        List<Long> selectIds = selectedIds.get(type);
        if (null == selectIds) {
            selectIds = new CopyOnWriteArrayList<>();
        }

        // 去重
        if (!selectIds.contains(id)) {
            selectIds.add(id);
        }

        // The click-tracking flags are recorded on every call, including calls for duplicates.
        ClickStatTracker.getInstance().addOperationFlag(2);
        ClickStatTracker.getInstance().addLocalFlag(8);
        selectedIds.put(type, selectIds);
    }

    private void removeSelect(long id, int type) {
        LogUtil.w(TAG, "ContactsSelectFromGroup::removeSelect->" + id + " type->" + type);
        List<Long> selectIds = selectedIds.get(type);
        // For an absent type a throwaway empty list is used, and the later remove(type) on an
        // absent key changes nothing.
        if (null == selectIds) {
            selectIds = new CopyOnWriteArrayList<>();
        }
        // The long id is boxed to Long, so this calls remove(Object) and removes by value, not by
        // index.
        selectIds.remove(id);
        // The SelectorReport entry is removed even when the id was not in the list.
        SelectorReport.removeEntry(id);

        // Removing the key once its list is empty keeps selectedIds.size() at the number of
        // non-empty types, which the size() > 0 checks elsewhere rely on.
        if (selectIds.size() != 0)
            selectedIds.put(type, selectIds);
        else
            selectedIds.remove(type);
    }

    /**
     *  Passes the current selection state to the group list fragment.
     */
    private void setArgumentsToFragment() {
        // The selection is written only when non-empty, under the same "multi_select_id_key" used
        // by the intent and the activity results. The two flags are always false and start_from is
        // fixed.
        Bundle argumentsBundle = new Bundle();
        argumentsBundle.putBoolean("is_select", false);
        argumentsBundle.putBoolean("is_head_click", false);
        argumentsBundle.putString("start_from", "start_from_contact_choose_from_group");
        if (selectedIds.size() > 0) {
            SerializableSparseArray ssArray = new SerializableSparseArray(selectedIds.size());
            ssArray.add(selectedIds);
            argumentsBundle.putSerializable("multi_select_id_key", ssArray);
        }

        argumentsBundle.putInt("max_num", maxNum);
        argumentsBundle.putInt("key_btn_enable_num", btnEnableNum);
        argumentsBundle.putBoolean("key_only_corp", onlyCorp);
        argumentsBundle.putBoolean("key_self_can_disabled", isSelfCanDisabled);
        argumentsBundle.putInt("key_select_type", selectType);
        argumentsBundle.putBoolean("key_can_member_list_select_group", canMembersListSelectGroup);
        // excludeEntities came from getParcelableArrayListExtra, which gives an ArrayList or null,
        // so the cast holds and a null passes through unchanged.
        argumentsBundle.putParcelableArrayList("key_exclude_list", (ArrayList<? extends Parcelable>) excludeEntities);
        argumentsBundle.putInt("key_select_member_num",memberNum);
        argumentsBundle.putLongArray("key_cannot_select_friends",notSelectFriendIds);
        groupListFragment.setArguments(argumentsBundle);
    }

    public void startSearch() {
        // Both layouts are looked up on every search start. They stay null until the first search,
        // which onBackPressed relies on when it checks mainFrame.
        mainFrame = (RelativeLayout) findViewById(R.id.root_layout);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        SelectParameters parameters = new SelectParameters();
        ClickStatTracker.getInstance().addOperationFlag(1);
        // Source id 14 is set on the parameters, and onlyCorp decides whether the search shows its
        // header.
        parameters.setSourceId(14);
        parameters.setShowHeader(onlyCorp);
        // The search list is built once, offset by the search box's top at that moment; later
        // calls reuse it and only show it again.
        if (searchListView == null) {
            searchListView = newSearchListView(parameters, findViewById(R.id.search_box2).getTop());
        }

        searchListView.showSearch(getString(R.string.choose_from_group_search_text));
        searchListView.setFullSizeLayout(true);
        searchListView.setStaffSearchEnabled(true);
        searchListView.setShowCancelButton(true);
    }

    public List<SelectParameters.ExcludeEntity> excludeEntities = null;

    @NonNull
    private SearchListView newSearchListView(@NonNull final SelectParameters parameters, float actionBarHeightPixel) {
        return new SearchListView(this, mainFrame, contentLayout, actionBarHeightPixel, bottomLayout.getLeftBlankLayoutHeight(),
                new SearchListView.SearchListener() {
                    @Override
                    public void onSearchTextChanged(String text) {
                        // Each text change starts an asynchronous contact search whose results go
                        // to the search list's own callback.
                        ContactLogic.getInstance().searchAsync(parameters, text, searchListView.getSearchCallback(),
                                false, false);
                    }

                    @Override
                    public void onItemClick3(AdapterView<?> parent, View view, int position, long value) {
                        // The presenter is re-synced from selectedIds before every click, so chips
                        // added or removed since the last click are taken into account.
                        selectPresenter.restoreSelected(selectedIds);
                        selectPresenter.onItemClick(searchListView.getSearchText(), view, position);
                    }

                    @Override
                    public void onItemLongClick3(AdapterView<?> parent, View view, int position, long value) {
                    }

                    @Override
                    public void onHideFinished() {
                        // Hiding and showing the search resize the content layout through the two
                        // processors below.
                        hideAmEndProcessor();
                    }

                    @Override
                    public void onShowFinished() {
                        showAmEndProcessor();
                    }
                });
    }

    public void showAmEndProcessor() {
        // While the search is shown, the content runs from the parent's top down to just above
        // bottom_layout, which keeps the chip strip visible below the results.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ABOVE, R.id.bottom_layout);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        contentLayout.setLayoutParams(params);
    }

    public void hideAmEndProcessor() {
        // Restores the full-size content once the search is hidden.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(params);
    }

    public ContactsSelectHeaderWapper addSelectedCharacter(ContactsSelectSort sort) {
        // Linear scan over the chips. A match needs both the same uid and the same type, so one id
        // under two types gives two chips.
        for (int i = 0; i < contactsSelectHeaderContainer.getChildCount(); i++) {
            ContactsSelectHeaderWapper wapper = (ContactsSelectHeaderWapper) contactsSelectHeaderContainer.getChildAt(i);
            ContactsSelectSort temp = wapper.getContactsSelectSort();
            if (temp.getUid() == sort.getUid() && temp.getType() == sort.getType()) {
                LogUtil.d("ContactsSelectFromGroup", "contactsSelectHeaderContainer has contain");
                return null;
            }
        }
        ContactsSelectHeaderWapper wapper = new ContactsSelectHeaderWapper(this,
                contactsSelectHeaderContainer, true);
        // The chip's view is tagged with the uid.
        wapper.setTag(R.id.tag_imageview_id, sort.getUid());
        wapper.setContainer(contactsSelectHeaderContainer);
        wapper.setContactsSelectSort(sort);
        sort.setSelected(true);
        // On the main thread the chip is attached here and must not be added again by the caller.
        // From any other thread it is only returned, and the caller must attach it later on the UI
        // thread, as updateBottomContainer does.
        if (Looper.myLooper() == Looper.getMainLooper()) { //onChildAdded事件，需要在ui线程处理
            setImageByContactsSelectSort(wapper);
            contactsSelectHeaderContainer.addView(wapper);
        }
        return wapper;
    }

    private void setImageByContactsSelectSort(ContactsSelectHeaderWapper wapper) {
        ContactsSelectSort sort = wapper.getContactsSelectSort();
        long imId = sort.getUid();
        int fromType = sort.getType();
        String headMd5 = sort.getHeadMd5();
        // Type 2 loads with the team name and type 6 as a group avatar. Other types use getType2:
        // 4 selects the online default head, and anything else the default avatar keyed by id.
        // Public accounts (key 7) reach these last branches with their picture URL as the head
        // value.
        if (fromType == 2) {
            FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(headMd5, sort.getTeamName(), imId, wapper.getHead());
        } else if (fromType == 6) {
            FrescoImageLoader.getInstance().loadGroupAvatar(headMd5, imId, wapper.getHead());
        } else {
            if (sort.getType2() == 4) {
                FrescoImageLoader.getInstance().loadOnlineHeadDefault(headMd5, wapper.getHead());
            } else{
                FrescoImageLoader.getInstance().loadDefaultAvatar(headMd5, imId, wapper.getHead());
            }
        }
    }

    @Override
    public void onChildAdded(View v) {
        // A reported chip is recorded in selectedIds. Views that are not wrappers, and wrappers
        // without a sort, are ignored.
        if (v instanceof ContactsSelectHeaderWapper) {
            ContactsSelectHeaderWapper wapper = (ContactsSelectHeaderWapper) v;
            ContactsSelectSort sort = wapper.getContactsSelectSort();
            if (sort != null) {
                select(sort.getUid(), sort.getType());
            }
        }
    }

    @Override
    public void onChildRemoved(View v) {
        // Mirror of onChildAdded: a removed chip drops its id from selectedIds.
        if (v instanceof ContactsSelectHeaderWapper) {
            ContactsSelectHeaderWapper wapper = (ContactsSelectHeaderWapper) v;
            ContactsSelectSort sort = wapper.getContactsSelectSort();
            if (sort != null) {
                removeSelect(sort.getUid(), sort.getType());
            }
        }
    }

    @Override
    public void onChildAdded() {
        // This no-argument variant only forwards to the bottom layout.
        bottomLayout.onChildAdded();
    }

    @Override
    public void onChildNumChanged() {
        // The chip count and whether it is non-zero go to the bottom layout: 3 chips give (3,
        // true), and 0 chips give (0, false).
        int count = contactsSelectHeaderContainer.getChildCount();
        bottomLayout.onChildNumChanged(count, count > 0);
    }

    @Override
    public void onBackPressed() {
        // While the search overlay is present (layout_root inside mainFrame), back only dismisses
        // the search. mainFrame is null until startSearch has run, so this check fails if the user
        // never searched.
        if (mainFrame != null && mainFrame.findViewById(R.id.layout_root) != null && searchListView != null) {
            searchListView.dismissSearch();
            return;
        }

        Bundle bundle = new Bundle();
        LogUtil.d(TAG, "onBackPressed ids->" + selectedIds);
        // An empty selection returns RESULT_OK with no "multi_select_id_key" extra at all, rather
        // than an empty map.
        if (selectedIds.size() > 0) {
            SerializableSparseArray ssArray = new SerializableSparseArray(selectedIds.size());
            ssArray.add(selectedIds);
            bundle.putSerializable("multi_select_id_key", ssArray);
        }

        LogUtil.d(TAG, "onBackPressed->" + bundle);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        // On this path the result code is RESULT_OK, whatever was selected.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        HiApplication.getInstance().ottoEventUnregister(bottomLayout);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // The status bar color is set before super.onPostCreate runs.
        setStatusBarColor();
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public Handler initHandler() {
        // Returns null; this activity's own messages go through the SelectHandler field instead.
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes 1001 and 1002 with RESULT_OK are handled; other results only reach
        // super.
        if (requestCode == 1002 || requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                if (data == null)
                    return;
                LogUtil.d(TAG, "onActivityResult->" + data.getExtras());
                // Chips are cleared as soon as OK data arrives, before the extras are checked, so
                // a null bundle returns with the strip already empty.
                contactsSelectHeaderContainer.removeAllViews();

                Bundle bundle = data.getExtras();
                if (bundle == null)
                    return;

                Object object = bundle.get("multi_select_id_key");
                if (null != object) {
                    // The returned selection replaces the map as a whole; chips are then rebuilt
                    // in the background and the fragment arguments rewritten from it.
                    selectedIds = (SparseArray<List<Long>>)object;
                    updateBottomContainer(selectedIds);
                    setArgumentsToFragment();
                }
            }
        }
    }
}
