/*
 * Shows a company department tree, one level at a time, and lets the user either open a chat with
 * a staff member or, in employee-forward mode, pick members as chips in a bottom bar. onCreate
 * reads launch extras, then getDepartmentsInfo loads departments from the local DB on a background
 * executor, picks the root (id 1) or a start department, and asks the server for the tree; Otto
 * events GetTreeDeptEvent and GetTreeDeptEmployeeEvent then refresh departments and staff.
 * fillGroupChildDeptData fills the list with child departments, and getDeptEmployeeInfo or the
 * staff event inserts a direct-staff group at index 0 of both the group and child lists. Selection
 * lives in the chip container and is mirrored into mAllFriendSelectList and the type-keyed
 * selectedIds by onChildAdded and onChildRemoved. Background work posts every view change through
 * HiApplication.runOnUIThread.
 */
package com.baidu.hi.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.collection.LongSparseArray;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.GroupedContactAdapter;
import com.baidu.hi.eapp.entity.DepartmentEntity;
import com.baidu.hi.eapp.event.GetTreeDeptEmployeeEvent;
import com.baidu.hi.eapp.event.GetTreeDeptEvent;
import com.baidu.hi.eapp.logic.DepartmentLogic;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.FriendItem;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.entity.ShareContactsSelectSort;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.share.SelectCallbacks;
import com.baidu.hi.utils.ShareMultiActionReportUtil;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.SerializableSparseArray;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ClickStatTracker;
import com.baidu.hi.widget.ColumnHorizontalScrollView;
import com.baidu.hi.widget.ContactSelectBottomLayout;
import com.baidu.hi.widget.ContactsSelectHeaderContainer;
import com.baidu.hi.widget.ContactsSelectHeaderWapper;
import com.baidu.hi.widget.EmptyView;
import com.baidu.hi.widget.PinnedExpandableListView;
import com.squareup.otto.Subscribe;

import eapp.db.DepartmentDao;
import eapp.db.PublicAccountDBUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.feature.AddressBookToggles;
import account2.AccountManager2;
import ae.ChildClickLogger;
import watermark.WaterMarkManager;

/**
 * 联系人tree选择
 *
 */
public class ShareMultiContactTreeActivity extends BaseActivity implements ContactsSelectHeaderContainer.ChildChangeListener {
    private static final String TAG = "ShareMultiContactTreeActivity";

    public TextView contactTreeTitle;
    /**
     * Up-one-level control; showBackBtnStatus shows it for any non-root department, and
     * onBackPressed triggers it with performClick while it is shown.
     */
    private TextView contactTreeLastStage;
    private ImageButton contactTreeBackBtn;
    private TextView contactTreeClose;
    public ContactsSelectHeaderContainer contactsSelectHeaderContainer;
    private RelativeLayout rlColumn;
    public LinearLayout mRadioGroupContent;
    public ColumnHorizontalScrollView mColumnHorizontalScrollView;
    public PinnedExpandableListView mContactListView;
    public GroupedContactAdapter mContactTreeAdapter;
    public EmptyView mNoDataView;
    // 进度条, 用于刷新Tree Item数据
    public ProgressBar loadingView;

    public ContactSelectBottomLayout bottomLayout;
    /**
     * Picker that receives the final selection; taken from BaseActivity.getSecondActivity() in
     * initParam and again when the select button is pressed.
     */
    public SelectActivity selectActivity;

    /**
     * Department currently shown. It starts as a bare id-and-name entity from the intent and is
     * swapped for the DB entity by dealWithFromDeptRedirect, or set to root by getDepartmentsInfo;
     * staff events for any other department id are dropped.
     */
    public DepartmentEntity mDepartmentEntity;
    /**
     * First entry with id 1 in the loaded list, or null when the list has none.
     */
    public DepartmentEntity rootDepartmentEntity;
    /**
     * Flat list of every department from DepartmentDao ordered by _ID; replaced on background
     * threads by getDepartmentsInfo and the tree event, and read by the click handlers on the UI
     * thread.
     */
    public List<DepartmentEntity> mAllDepartmentEntities = new ArrayList<>();
    /**
     * Department id to name, rebuilt by fillGroupChildDeptData and dealWithFromDeptRedirect;
     * fillTabColumnData reads it for tab labels, so an id not yet put here gives a null label.
     */
    private final LongSparseArray<String> mAllDeptIdNameMap = new LongSparseArray<>();
    /**
     * Groups the adapter shows: the child departments of the shown department, plus the
     * direct-staff group at index 0 once staff has loaded.
     */
    public final List<DepartmentEntity> mGroupDepartmentEntities = new ArrayList<>();
    /**
     * Child rows per group; only the direct-staff list is ever added, always at index 0, so it
     * pairs with group 0 and department groups have no entry.
     */
    public final List<List<FriendItem>> mChildDepartmentEntities = new ArrayList<>();
    /**
     * Department ids along the breadcrumb, parsed from the dotted path; entry k matches tab k and
     * userChannelList entry k.
     */
    public final List<Long> mDeptIdNameList = new ArrayList<>();
    /**
     * Index of the highlighted tab; set by selectTab and applied when initTabColumn rebuilds the
     * tabs.
     */
    private int columnSelectIndex = 0;
    /**
     * Screen width in pixels, read in initTabColumn and used by selectTab to center a tab.
     */
    private int mScreenWidth = 0;
    private ImageView shadeLeft;
    private ImageView shadeRight;
    /**
     * Tab labels, index-aligned with mDeptIdNameList.
     */
    public final ArrayList<String> userChannelList = new ArrayList<>();
    /**
     * Page size passed to every fetchDeptTree and fetchDeptEmployees call.
     */
    private static final int PAGE_SIZE = 500;
    /**
     * Flat list of chosen ids with no duplicates, kept in step with the chips by onChildAdded and
     * onChildRemoved and given to the adapter as its selected set.
     */
    private final List<Long> mAllFriendSelectList = new ArrayList<>();

    public static final String CURRENT_DEPT_ID = "dept_id";
    public static final String CURRENT_DEPT_NAME = "dept_name";
    /**
     * True when launched at a given department; loads then redirect there and the up control
     * shows. Tab, up and group clicks all clear it.
     */
    public boolean isFromDeptFlag = false;

    /**
     * Intent extra; true turns on select mode, where a child click toggles a chip instead of
     * opening a chat.
     */
    public static final String EMPLOYEE_FORWARD = "employee_forward";
    public boolean isEmployeeForward = false;

    /**
     * Whether the shown department has no child departments; decides if the staff group gets view
     * type 2 and is expanded at once.
     */
    public boolean isLeafNode = false;

    /**
     * Department id to employee count shown by the adapter; the counts are copied in on the UI
     * thread.
     */
    public final LongSparseArray<Integer> mDeptEmployeeNumberMap = new LongSparseArray<>();
    /**
     * Holds the activity weakly so pending messages do not keep a finished screen alive.
     */
    private final Handler handler = new ActivityHandler(this);

    /**
     * Scratch list of child departments built off the UI thread in fillGroupChildDeptData and
     * copied into mGroupDepartmentEntities on the UI thread.
     */
    public final List<DepartmentEntity> groupDepartmentEntities = new ArrayList<>();

    /**
     * Chosen ids keyed by contact type; select and removeSelect keep each list free of duplicates
     * and drop a key when its list empties.
     */
    public SparseArray<List<Long>> selectedIds = new SparseArray<>();
    /**
     * Select limits, excludes and preselected ids from the parameters extra; null when the extra
     * is absent.
     */
    public SelectParameters mSelectParameters;

    @Override
    public void onBackPressed() {
        // Back walks up one department while the up control is shown; in forward mode it hands the
        // selection to ShareMultiTargetNewConversationForEmployee and closes; otherwise normal
        // back.
        if (contactTreeLastStage.isShown()) {
            contactTreeLastStage.performClick();
        } else if (isEmployeeForward) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The selection extra is only added when something is chosen, so the next screen gets
            // no key for an empty selection.
            if (selectedIds.size() > 0) {
                SerializableSparseArray serializableSparseArray = new SerializableSparseArray<Long>(selectedIds.size());
                serializableSparseArray.add(selectedIds);
                bundle.putSerializable("multi_select_id_key", serializableSparseArray);
            }
            intent.putExtras(bundle);
            intent.setClass(ShareMultiContactTreeActivity.this, ShareMultiTargetNewConversationForEmployee.class);
            intent.putExtra("parameters", mSelectParameters);
            // Callback run when the next screen finishes: it appends this activity to the given
            // activities so the picker can close it as well, then forwards the result to
            // selectActivity.
            setSelectCallback(new SelectCallback<Long>() {
                @Override
                public void onSelectFinish(Activity[] activities, SparseArray<List<Long>> selectsObjs) {
                    if (activities == null) {
                        activities = new Activity[0];
                    }
                    // Example: two activities passed in give a three-slot array; arraycopy fills
                    // slots 0 and 1 and this activity goes in slot 2. A null array gives a
                    // one-slot array holding only this activity.
                    Activity[] result = new Activity[activities.length + 1];
                    System.arraycopy(activities, 0, result, 0, result.length - 1);
                    result[result.length - 1] = ShareMultiContactTreeActivity.this;
                    if (selectActivity != null) {
                        SelectCallback<Long> callback = selectActivity.getSelectCallback();
                        // When the picker has no callback, ShareLogic.selectVCardTarget is called
                        // on it before onSelectFinish.
                        if (null == callback) {
                            ShareLogic.getInstance().selectVCardTarget(selectActivity);
                        }
                        selectActivity.onSelectFinish(result, selectsObjs);
                    }
                }

                @Override
                public void onSelectFinish(Activity[] activities, SparseArray<List<Long>> selectsObjs, SparseArray<List<String>> selectsExtras) {
                    // The two other overloads only delegate to the SelectCallbacks helpers with
                    // this callback.
                    SelectCallbacks.notifySelectFinish(this, activities, selectsObjs, selectsExtras);
                }

                @Override
                public void onSelectFinish(Activity[] activities, SparseArray<List<Long>> selectsObjs, List<ContactsSelectSort> payloads) {
                    SelectCallbacks.notifySelectFinishWithSort(this, activities, selectsObjs, payloads);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                }
            });
            // finish right after startActivity drops this screen from the back stack, so back on
            // the next screen does not return here.
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads launch extras. A non-empty department name with an id above -1 sets the start
     * department and isFromDeptFlag. Without the forward flag it stops there; otherwise it
     * restores earlier choices as chips, turns on select mode, excludes preselected ids and shows
     * the bottom bar. It dereferences mContactTreeAdapter, bottomLayout and, in forward mode,
     * mSelectParameters, so they must be set first.
     */
    private void getFromParameter() {
        if (getIntent() == null) {
            return;
        }
        // A missing id extra reads as 0, which passes the > -1 test, so in practice the name
        // decides whether a start department is set.
        long fromDeptId = getIntent().getLongExtra(CURRENT_DEPT_ID, 0);
        String fromDeptName = getIntent().getStringExtra(CURRENT_DEPT_NAME);
        if (fromDeptId > -1 && !TextUtils.isEmpty(fromDeptName)) {
            mDepartmentEntity = new DepartmentEntity();
            mDepartmentEntity.setDepartmentId(fromDeptId);
            mDepartmentEntity.setDepartmentName(fromDeptName);
            isFromDeptFlag = true;
        }
        isEmployeeForward = getIntent().getBooleanExtra(EMPLOYEE_FORWARD, false);
        if(!isEmployeeForward) {
            return;
        }
        if(getIntent().getExtras() != null && getIntent().getExtras().get("multi_select_id_key") != null) {
            // The extra is cast unchecked to type-keyed id lists; restored ids become chips
            // through mergeSelectedContacts.
            selectedIds = (SparseArray<List<Long>>) getIntent().getExtras().get("multi_select_id_key");
            if(selectedIds!=null) {
                mergeSelectedContacts(changeSelectedIdMapToSelectedIdList(selectedIds));
            }
        }
        mContactTreeAdapter.setSelectMode(true);
        // The adapter gets one flat list of ids of every type, built by
        // changeSelectedIdToSelectedIds.
        mContactTreeAdapter.setSelectedIds(changeSelectedIdToSelectedIds(selectedIds));
        // The exclusion array has one slot more than the preselected count, leaving the last slot
        // 0; e.g. three preselected ids a, b, c give {a, b, c, 0}, and none give {0}.
        long []ids = new long[1];
        if(mSelectParameters.getPreselectedIds()!=null) {
            ids = new long[mSelectParameters.getPreselectedIds().size() + 1];
            for(int index = 0;index<mSelectParameters.getPreselectedIds().size();index++) {
                ids[index] = mSelectParameters.getPreselectedIds().get(index);
            }
        }
        mContactTreeAdapter.addExcludedIds(ids);
        bottomLayout.setBottomVisibility(View.VISIBLE);
    }

    /**
     * Flattens the per-type lists in key order into one list; an id present under two types
     * appears twice.
     */
    public List<Long> changeSelectedIdToSelectedIds(SparseArray<List<Long>> selectIds) {
        List<Long> result = new ArrayList<>();
        for(int index = 0;index<selectIds.size();index++) {
            result.addAll(selectIds.valueAt(index));
        }
        return result;
    }

    /**
     * Builds a chip for a restored selection and loads its avatar by type: 7 by the public
     * account's picture URL, 2 by md5 and group display name, 6 as a group avatar, any other as a
     * default avatar. headUrl and headName stay null when the lookup finds nothing.
     */
    private void addSelectedFriend(ShareContactsSelectSort sort) {
        ContactsSelectHeaderWapper wapper = new ContactsSelectHeaderWapper(
                this, contactsSelectHeaderContainer, true);
        int type = sort.getType();
        long groupId = sort.getSelectedId();
        String headMD5 = sort.getHeadMd5();
        if (type == 7) {
            PublicAccount account = PublicAccountDBUtil.getInstance().findById(groupId);
            String headUrl = null;
            if(account!=null) {
                headUrl = account.getPicURL();
            }
            FrescoImageLoader.getInstance().loadOnlineHeadDefault(headUrl, wapper.getHead());
        } else if (type == 2) {
            Group group = GroupLogic.getInstance().getGroup(groupId);
            String headName = null;
            if(group!=null) {
                headName = group.getDisplayName();
            }
            FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(headMD5, headName, groupId, wapper.getHead());
        } else if (type == 6) {
            FrescoImageLoader.getInstance().loadGroupAvatar(headMD5, groupId, wapper.getHead());
        } else {
            FrescoImageLoader.getInstance().loadDefaultAvatar(headMD5, groupId, wapper.getHead());
        }
        // Container and sort are set on the chip before addView, so a listener reading
        // getShareContactsSelectSort on add sees them.
        wapper.setContainer(contactsSelectHeaderContainer);
        wapper.setShareContactsSelectSort(sort);
        contactsSelectHeaderContainer.addView(wapper);
        sort.setSelected(true);
    }

    /**
     * SparseArray keys are types: 1 friend, 2 and 6 group, 7 public account. Other types get an
     * empty image and a null name, and so does an id the lookup does not find.
     */
    private List<ShareContactsSelectSort> changeSelectedIdMapToSelectedIdList(SparseArray<List<Long>> contactsSelectHeaderSort) {
        List<ShareContactsSelectSort> result = new ArrayList<>();
        for(int index = 0;index<contactsSelectHeaderSort.size();index++) {
            Iterator<Long> iterator = contactsSelectHeaderSort.valueAt(index).iterator();
            while (iterator.hasNext()) {
                long id = iterator.next();
                String imageUrl = "";
                int position = contactsSelectHeaderSort.keyAt(index);
                String name = null;
                switch (position) {
                    case 1:
                        Friend friend = FriendLogic.getInstance().getFriendById(id);
                        if (friend != null) {
                            imageUrl = friend.getHeadMd5();
                            name = friend.getShowName();
                        }
                        break;
                    case 2:
                    case 6:
                        Group group = GroupLogic.getInstance().getGroup(id);
                        if (group != null) {
                            imageUrl = Group.formatHeadFileName(group.head);
                            name = group.getDisplayName();
                        }
                        break;
                    case 7:
                        PublicAccount publicAccount = PublicAccountDBUtil.getInstance().findById(id);
                        if (publicAccount != null) {
                            imageUrl = publicAccount.getPicURL();
                            name = publicAccount.getShowName();
                        }
                        break;
                    default:
                        break;
                }
                // The sort keeps the SparseArray key as its type, so chips and later select and
                // removeSelect calls use the same type.
                ShareContactsSelectSort sort = new ShareContactsSelectSort(id, contactsSelectHeaderSort.keyAt(index), imageUrl, name);
                result.add(sort);
            }
        }
        return result;
    }

    /**
     * Adds one chip per restored sort and marks a sort fixed when its id is among the preselected
     * ids, then matches each chip to a sort by id to mark it selected and store that index as the
     * chip's position.
     */
    private void mergeSelectedContacts (List<ShareContactsSelectSort> shareContactsSelectSort) {
        for(int index = 0;index<shareContactsSelectSort.size();index++) {
            addSelectedFriend(shareContactsSelectSort.get(index));
            if(FriendLogic.getInstance().containsUser(mSelectParameters.getPreselectedIds(), shareContactsSelectSort.get(index).getSelectedId())) {
                shareContactsSelectSort.get(index).setFixed(true);
            }
        }
        int children = contactsSelectHeaderContainer.getChildCount();
        for(int index = 0;index<children;index++) {
            ContactsSelectHeaderWapper wapper = (ContactsSelectHeaderWapper) contactsSelectHeaderContainer.getChildAt(index);
            for (int i = 1, len = shareContactsSelectSort.size(); i < len; ++i) {
                // getSelectedId is compared with equals, i.e. by Long value; the first match from
                // index 1 up wins.
                if (shareContactsSelectSort.get(i).getSelectedId().equals(wapper.getShareContactsSelectSort().getSelectedId())) {
                    shareContactsSelectSort.get(i).setSelected(true);
                    wapper.setPosition(i);
                    break;
                }
            }
        }
    }

    @Override
    public void initListener(Context context) {
        // In forward mode the top back button goes through onBackPressed so the selection is
        // handed on; otherwise it just closes.
        contactTreeBackBtn.setOnClickListener(v -> {
            if (isEmployeeForward) {
                onBackPressed();
            } else {
                ShareMultiContactTreeActivity.this.finish();
            }
        });
        // 返回上一级操作
        contactTreeLastStage.setOnClickListener(v -> {
                // Finds the shown department on the breadcrumb and steps to the previous tab. If
                // it is first or not found, currentIndex stays 0, the breadcrumb's first entry.
                // Example: breadcrumb [1, 5, 12] showing 12 gives index 1, department 5.
                isFromDeptFlag = false;
                ClickStatTracker.getInstance().addOperationFlag(4);
                int allDeptIdNameListSize = mDeptIdNameList.size();
                int currentIndex = 0;
                for (int k = 0; k < allDeptIdNameListSize; k++) {
                    if (mDepartmentEntity != null && mDeptIdNameList.get(k) == mDepartmentEntity.getDepartmentId() && k > 0) {
                        currentIndex = k - 1;
                        selectTab(currentIndex);
                        break;
                    }
                }
                // Guards against an empty breadcrumb, where index 0 has no label.
                if (currentIndex < userChannelList.size()) {
                    contactTreeTitle.setText(userChannelList.get(currentIndex));
                }
                collapseAllGroups();
                // Resolves the tab id back to the full entity; if no department matches,
                // mDepartmentEntity stays as it was.
                int allDepartmentEntitiesSize = mAllDepartmentEntities.size();
                for (int k = 0; k < allDepartmentEntitiesSize; k++) {
                    DepartmentEntity de = mAllDepartmentEntities.get(k);
                    if (de != null && currentIndex < mDeptIdNameList.size()
                            && de.getDepartmentId() == mDeptIdNameList.get(currentIndex)) {
                        mDepartmentEntity = mAllDepartmentEntities.get(k);
                        break;
                    }
                }
                showBackBtnStatus();
                if (mDepartmentEntity != null) {
                    // 填充子视图
                    isLeafNode = fillGroupChildDeptData(mDepartmentEntity, true);
                }
        });

        contactTreeClose.setOnClickListener(v -> ShareMultiContactTreeActivity.this.finish());

        // A department group (view type 1) drills in: retitle, rebuild the breadcrumb from its
        // path, load its children; returning true stops the list from expanding that row. The
        // staff group (type 0) expands normally and, when about to open, also asks the server for
        // fresh staff.
        mContactListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            // 标示重置
            isFromDeptFlag = false;
            DepartmentEntity dept = mGroupDepartmentEntities.get(groupPosition);
            // Resyncs the adapter's selection from selectedIds before the list may redraw.
            mContactTreeAdapter.setSelectedIds(changeSelectedIdToSelectedIds(selectedIds));
            if (dept.getViewType() == 1) {
                mDepartmentEntity = dept;
                // With no departments loaded, a type 1 click falls through and returns false.
                if (mAllDepartmentEntities.size() > 0) {
                    collapseAllGroups();
                    contactTreeTitle.setText(dept.getDepartmentName());
                    fillTabColumnData(dept);
                    isLeafNode = fillGroupChildDeptData(dept, false);
                    showBackBtnStatus();
                    return true;
                }
            } else if (dept.getViewType() == 0) {
                // isGroupExpanded is read before the list toggles the row, so the fetch runs only
                // when the group is about to open, not on collapse.
                if (!mContactListView.isGroupExpanded(groupPosition)) {
                    // The fetch uses the current department's version, id and corp id, not those of
                    // the clicked group.
                    DepartmentEntity current = mDepartmentEntity != null ? mDepartmentEntity : rootDepartmentEntity;
                    EmployeeLogic.getInstance().fetchDeptEmployees(1, 1, PAGE_SIZE,
                            current.getVersion(), current.getDepartmentId(), current.getCorpId());
                }
            }
            return false;
        });

        // In forward mode a staff click toggles that member's chip; otherwise it opens a chat at
        // the member's imid.
        mContactListView.setOnChildClickListener(new ChildClickLogger() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                super.onChildClick(parent,v,groupPosition,childPosition,id);
                FriendItem friendItem = mChildDepartmentEntities.get(groupPosition).get(childPosition);
                Friend one = friendItem.getFriend();
                // imid falls back to 0 when the item has no Friend.
                long imid = one != null ? one.getImid() : 0;
                if(isEmployeeForward) {
                    int cout = contactsSelectHeaderContainer.getChildCount();
                    // Limit check: a chip count at or above getMaxCount blocks adding, but an item
                    // already chosen (hidden) still passes so it can be removed. A group type
                    // above 0 is used as the string resource for the toast; source id 3 swaps in
                    // the calendar tip.
                    if (cout >= mSelectParameters.getMaxCount() && !friendItem.isHidden()) {
                        if(mSelectParameters.getGroupType()>0) {
                            Utils.postToastText(getString(mSelectParameters.getGroupType(), mSelectParameters.getMaxCount()));
                        } else {
                            String msg = getString(R.string.share_multi_conf_max_members_tips, mSelectParameters.getMaxCount());
                            if(mSelectParameters.getSourceId() == 3) {
                                msg = getString(R.string.cal_choose_members_max_tip, mSelectParameters.getMaxCount());
                            }
                            DialogLogic.getInstance().showTopDialogFlag(null,
                                    msg,
                                    getString(R.string.button_iknow), null, false);
                        }
                        // Counts each time the limit was hit; the click is consumed.
                        ShareMultiActionReportUtil.numAlarmCount++;
                        return true;
                    }
                    // Disabled and selected items ignore clicks but still consume them.
                    if(!friendItem.isEnabled()) {
                        return true;
                    }
                    if(friendItem.isSelected()) {
                        return true;
                    }
                    // isHidden marks an item already shown as a chip: tapping again removes that
                    // chip and clears the flag; otherwise addContactTreeSelectFriend adds a chip
                    // and sets it.
                    if (friendItem.isHidden()) {
                        LogUtil.w(TAG, "ShareMultiContactTreeActivity::select 企业通讯录选了" + imid + "已经被选中，去掉勾选");
                        View wappView = getHeaderWapperByFriendId(imid);
                        if (wappView != null) {
                            LogUtil.i("ContactsSelect", "contact is selected->" + friendItem.isHidden());
                            contactsSelectHeaderContainer.removeView(wappView);
                            mChildDepartmentEntities.get(groupPosition).get(childPosition).setHidden(false);
                        }
                    } else {
                        LogUtil.w(TAG, "ShareMultiContactTreeActivity::select 企业通讯录选了" + imid + "没被选中，加入");
                        addContactTreeSelectFriend(friendItem, childPosition);
                    }
                    // Redraws only the tapped row's check state instead of the whole list.
                    mContactTreeAdapter.refreshCheckState(childPosition);
                } else {
                    ChatLauncher.startChatAtLocation(ShareMultiContactTreeActivity.this, imid, 1,
                            IntentUtil.buildMsgLocationInfo(null, imid, 1), false);
                }
                return false;
            }
        });

        // 选中联系人条
        contactsSelectHeaderContainer.setOnChildChangedNotify(this);

        // The select button acts only with a limit of 1: it refreshes selectActivity from the
        // second activity and hands it selectedIds along with this activity to close.
        bottomLayout.setSelectButtonClickListener(view -> {
            if (mSelectParameters.getLimit() == 1) {
                SelectActivity activity = (SelectActivity) BaseActivity.getSecondActivity();
                if (null != activity) {
                    selectActivity = activity;
                }
                if (null != selectActivity) {
                    SelectCallback<Long> callback = selectActivity.getSelectCallback();
                    if (null == callback) {
                        ShareLogic.getInstance().selectVCardTarget(selectActivity);
                    }
                    selectActivity.onSelectFinish(new Activity[]{ShareMultiContactTreeActivity.this}, selectedIds);
                }
            }
        });
    }

    /**
     * Rebuilds breadcrumb ids and labels from the dotted path; e.g. path "1.5.12" gives ids [1, 5,
     * 12] with labels from mAllDeptIdNameMap, and the root's "1." gives [1] because split drops
     * the trailing empty piece. Both lists are cleared first, so a null entity or empty path
     * leaves them empty.
     */
    public void fillTabColumnData(DepartmentEntity deptEntity) {
        mDeptIdNameList.clear();
        userChannelList.clear();
        if (deptEntity != null && !TextUtils.isEmpty(deptEntity.getPath())) {
            String []columnNames = deptEntity.getPath().split("\\.");
            for(String columnName : columnNames) {
                // Long.valueOf throws NumberFormatException if a path segment is not a number.
                Long columnId = Long.valueOf(columnName);
                mDeptIdNameList.add(columnId);
                userChannelList.add(mAllDeptIdNameMap.get(columnId));
            }
        }
    }

    /**
     * Recreates one TextView per breadcrumb label; each tab after the first gets a right-arrow
     * drawable, the one at columnSelectIndex starts selected, and 50 ms later the strip scrolls to
     * its end so the deepest level shows.
     */
    public void initTabColumn() {
        mRadioGroupContent.removeAllViews();
        int count = userChannelList.size();
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroupContent, shadeLeft, shadeRight, null,
                rlColumn);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
             final TextView columnTextView = new TextView(this);
            columnTextView.setTextSize(16);
            columnTextView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            columnTextView.setLayoutParams(textViewParams);
            if (i > 0) {
                // The arrow is bounded to 36 by 36 pixels with 18 pixels of padding before the
                // text.
                Drawable drawable = getDrawableCompat(R.drawable.right_arrow );
                drawable.setBounds( 0, 0, 36, 36 );
                columnTextView.setCompoundDrawables(drawable, null, null, null );
                columnTextView.setCompoundDrawablePadding(18);
            }
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(5, 5, 5, 5);
            // The view id equals the tab index.
            columnTextView.setId(i);
            columnTextView.setText(userChannelList.get(i));
            int colorId = R.color.top_category_scroll_text_color_day;
            columnTextView.setTextColor(AppCompatResources.getColorStateList(this, colorId));
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
            }
            // A tab click selects only that tab, then shows that level as the up control does:
            // retitle, collapse, resolve the entity and reload children with isBackToParent true,
            // so the tabs are kept.
            columnTextView.setOnClickListener(view -> {
                isFromDeptFlag = false;
                int selectedIndex = 0;
                for (int i2 = 0; i2 < mRadioGroupContent.getChildCount(); i2++) {
                    View localView = mRadioGroupContent.getChildAt(i2);
                    if (localView != view) {
                        localView.setSelected(false);
                    } else {
                        localView.setSelected(true);
                        selectTab(i2);
                        selectedIndex = i2;
                    }
                }
                ClickStatTracker.getInstance().addOperationFlag(4);
                contactTreeTitle.setText(userChannelList.get(selectedIndex));
                collapseAllGroups();
                int allDepartmentSize = mAllDepartmentEntities.size();
                for (int i2 = 0; i2 < allDepartmentSize; i2++) {
                    DepartmentEntity dept = mAllDepartmentEntities.get(i2);
                    if (dept != null && selectedIndex < mDeptIdNameList.size()
                            && dept.getDepartmentId() == mDeptIdNameList.get(selectedIndex)) {
                        mDepartmentEntity = mAllDepartmentEntities.get(i2);
                        break;
                    }
                }
                showBackBtnStatus();
                if (mDepartmentEntity != null) {
                    // 填充子视图
                    isLeafNode = fillGroupChildDeptData(mDepartmentEntity, true);
                }
            });
            mRadioGroupContent.addView(columnTextView, i, params);
        }
        mColumnHorizontalScrollView.postDelayed(() -> mColumnHorizontalScrollView.customSmoothScrollTo(mRadioGroupContent.getWidth(), 0), 50);
    }

    /**
     * Binds views and creates the adapter and the bottom bar; the bottom bar is registered with
     * Otto here and unregistered in onDestroy. The chip container comes from the bottom bar, so it
     * exists only after this runs.
     */
    @Override
    public void initView(Context context) {
        contactTreeBackBtn = findViewById(R.id.chat_title_back);
        contactTreeLastStage = findViewById(R.id.back_to_last_stage);
        contactTreeTitle = findViewById(R.id.contact_tree_title);
        contactTreeClose = findViewById(R.id.contact_tree_close);
        rlColumn = findViewById(R.id.rl_column);
        mColumnHorizontalScrollView = findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroupContent = findViewById(R.id.mRadioGroup_content);
        shadeLeft = findViewById(R.id.shade_left);
        shadeRight = findViewById(R.id.shade_right);
        LayoutInflater inflater = getLayoutInflater();
        mContactListView = findViewById(R.id.contact_tree_listview);
        mContactListView.setPinnerHeaderView(inflater.inflate(R.layout.direct_staff_item, mContactListView, false));
        mContactTreeAdapter = new GroupedContactAdapter(this, mContactListView);
        mContactListView.setAdapter(mContactTreeAdapter);
        mNoDataView = findViewById(R.id.no_contact_tree_data);
        loadingView = findViewById(R.id.loading);
        bottomLayout = new ContactSelectBottomLayout(this);
        HiApplication.getInstance().ottoEventRegister(bottomLayout);
        // The bottom bar stays hidden unless getFromParameter turns on forward mode.
        bottomLayout.setBottomVisibility(View.GONE);

        contactsSelectHeaderContainer = bottomLayout.getHeaderContainer();
        WaterMarkManager.getInstance().showWatermark(this, true);
    }

    // 设置部门title
    public void showTitleText(final String name) {
        // Posted to the UI thread because the background loaders call it.
        HiApplication.getInstance().runOnUIThread(() -> {
            if (contactTreeTitle != null) {
                contactTreeTitle.setText(name);
            }
        });
    }

    // 显示进度条, 用于明显拉取Tree Item数据的过程
    public void showLoadingCirle() {
        HiApplication.getInstance().runOnUIThread(() -> {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    // 隐藏进度条, 用于明显生成Tree Item数据
    public void hideLoadingCirle() {
        HiApplication.getInstance().runOnUIThread(() -> {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.multi_contact_tree;
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    /**
     * 收起所有已展开的分组
     */
    public void collapseAllGroups() {
        int groupCounts = mContactTreeAdapter.getGroupCount();
        for (int i = 0; i < groupCounts; i++) {
            if(mContactListView.isGroupExpanded(i)) {
                mContactListView.collapseGroup(i);
            }
        }
    }

    /**
     * 获取部门root Entity
     *
     * @param deptList 部门列表
     * @return 获取到的root中各属性
     */
    public DepartmentEntity getRootDepartmentEntity(List<DepartmentEntity> deptList) {
        int size = deptList.size();
        if (size == 0) {
            return null;
        }
        for(int index = 0;index<size;index++) {
            DepartmentEntity entity = deptList.get(index);
            if (entity == null) {
                continue;
            }
            // The root is the first entry with id 1; an empty path becomes "1." so
            // fillTabColumnData yields a one-tab breadcrumb [1].
            if (entity.getDepartmentId() == 1L) {
                if (TextUtils.isEmpty(entity.getPath())) {
                    entity.setPath("1.");
                }
                return entity;
            }
        }
        return null;
    }

    /**
     * 以弱引用持有Activity, 将消息转交给Activity处理
     *
     */
    public static class ActivityHandler extends Handler {
        public final WeakReference<ShareMultiContactTreeActivity> activityRef;

        public ActivityHandler(ShareMultiContactTreeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // A message arriving after the activity has been collected is dropped.
            ShareMultiContactTreeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            super.handleMessage(msg);
            activity.handleMessage(msg);
        }
    }

    public void selectTab(int position) {
        // Records the index, scrolls so that tab's center sits at the screen's center, and marks
        // only that tab selected. Example: left 400, width 120, screen 1080 gives x = 400 + 60 -
        // 540 = -80. An index of -1 finds no tab, so nothing scrolls and every tab is deselected.
        columnSelectIndex = position;
        for (int i = 0; i < mRadioGroupContent.getChildCount(); i++) {
            View checkView = mRadioGroupContent.getChildAt(position);
            if(checkView != null) {
                int width = checkView.getMeasuredWidth();
                int l = checkView.getLeft();
                int x = l + width / 2 - mScreenWidth / 2;
                mColumnHorizontalScrollView.smoothScrollTo(x, 0);
            }
        }
        for (int j = 0; j < mRadioGroupContent.getChildCount(); j++) {
            View checkView = mRadioGroupContent.getChildAt(j);
            if(checkView != null) {
                checkView.setSelected(j == position);
            }
        }
    }

    @Override
    public void initParam(Context context) {
        // SelectParameters stays null when the parameters extra is absent; the cast assumes the
        // second activity is a SelectActivity and throws ClassCastException otherwise.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getParcelable("parameters") != null) {
            mSelectParameters = bundle.getParcelable("parameters");
        }
        SelectActivity activity = (SelectActivity) BaseActivity.getSecondActivity();
        if (activity != null) {
            selectActivity = activity;
        }
    }

    @Subscribe
    public void onProcessGetTreeDeptEvent(GetTreeDeptEvent event) {
        // Server tree reply. It is ignored unless no department is shown yet or root (id 1) is
        // shown. Code 0 shows the no-data text; otherwise departments are reloaded from the DB,
        // root is picked again, and the start department or root is shown.
        LogUtil.d(TAG, "CTreeDebug::otto_event::request server dept callback. " + event.getCode());
        if (mDepartmentEntity != null && mDepartmentEntity.getDepartmentId() != 1) {
            return;
        }
        hideLoadingCirle();
        if (event.getCode() == 0) {
            showEmptyView(true);
            return;
        }
        mAllDepartmentEntities = DepartmentDao.getInstance().listOrderBy(BaseColumns._ID);
        LogUtil.d(TAG, "CTreeDebug::update server dept size: " + mAllDepartmentEntities.size());
        if (mAllDepartmentEntities.size() > 0) {
            rootDepartmentEntity = getRootDepartmentEntity(mAllDepartmentEntities);
            if (isFromDeptFlag) {
                dealWithFromDeptRedirect();
            } else if (rootDepartmentEntity != null) {
                fillTabColumnData(rootDepartmentEntity);
                isLeafNode = fillGroupChildDeptData(rootDepartmentEntity, false);
                showTitleText(rootDepartmentEntity.getDepartmentName());
            }
        }
        // Counts are computed on the calling thread and copied into the shared map only on the UI
        // thread.
        LongSparseArray<Integer> array = tranvelCalculateDeptEmployeeNum();
        HiApplication.getInstance().runOnUIThread(() -> {
            // An empty department list shows the empty view with blank text.
            if(mAllDepartmentEntities.size() == 0) {
                showEmptyView(false);
            } else {
                showListView();
                mDeptEmployeeNumberMap.clear();
                for(int i = 0;i<array.size();i++) {
                    mDeptEmployeeNumberMap.put(array.keyAt(i), array.valueAt(i));
                }
                mContactTreeAdapter.setDepartmentCounts(mDeptEmployeeNumberMap);
                mContactTreeAdapter.notifyDataSetChanged();
            }
            LogUtil.d(TAG, "CTreeDebug::update server show dept size: " + mDeptEmployeeNumberMap.size());
        });
    }

    /**
     * Sums countEmp over every descendant of entity, found through pid, leaving out entity's own
     * count. Example: A has children B (3) and C (2), and C has child D (4): A gives 3 + 2 + 4 =
     * 9. Each level rescans the whole list and relies on pid links forming a tree.
     */
    private int tranvelCalculateDeptEmployeeNum(DepartmentEntity entity) {
        int amount = 0;
        int size = mAllDepartmentEntities.size();
        for(int index = 0;index<size;index++) {
            if(entity.getDepartmentId() == mAllDepartmentEntities.get(index).getPid()) {
                amount += mAllDepartmentEntities.get(index).getCountEmp();
                amount += tranvelCalculateDeptEmployeeNum(mAllDepartmentEntities.get(index));
            }
        }
        return amount;
    }

    /**
     * Per-department totals: descendants' counts, plus the department's own countEmp when the
     * recursion toggle is on; with it on, A above gives 9 plus A's own count.
     */
    public LongSparseArray<Integer> tranvelCalculateDeptEmployeeNum() {
        LongSparseArray<Integer> deptEmploysNum = new LongSparseArray<>();
        int size = mAllDepartmentEntities.size();
        for(int index = 0;index<size;index++) {
            long departId = mAllDepartmentEntities.get(index).getDepartmentId();
            int counts = tranvelCalculateDeptEmployeeNum(mAllDepartmentEntities.get(index));
            if (AddressBookToggles.isDirectStaffNumOnRecursionEnabled()) {
                counts += mAllDepartmentEntities.get(index).getCountEmp();
            }
            deptEmploysNum.put(departId, counts);
        }
        return deptEmploysNum;
    }

    private void getDepartmentsInfo() {
        // Background load from the local DB: show root or redirect, push counts to the UI thread,
        // then ask the server for the tree unless offline with nothing local. The spinner shows
        // only when the DB had no departments; the reply arrives as GetTreeDeptEvent.
        TaskExecutor.getInstance().execute(() -> {
            showListView();
            mAllDepartmentEntities = DepartmentDao.getInstance().listOrderBy(BaseColumns._ID); //从本地DB获取
            LogUtil.d(TAG, "CTreeDebug::local db dept size : " + mAllDepartmentEntities.size());
            if (mAllDepartmentEntities.size() > 0) {
                rootDepartmentEntity = getRootDepartmentEntity(mAllDepartmentEntities);
                if (isFromDeptFlag) {
                    dealWithFromDeptRedirect();
                } else if (rootDepartmentEntity != null) {
                    // This sets mDepartmentEntity to root, so later tree events, which need root
                    // or nothing shown, are still handled.
                    mDepartmentEntity = rootDepartmentEntity;
                    fillTabColumnData(rootDepartmentEntity);
                    isLeafNode = fillGroupChildDeptData(rootDepartmentEntity, false);
                    showTitleText(rootDepartmentEntity.getDepartmentName());
                }
                LongSparseArray<Integer> array = tranvelCalculateDeptEmployeeNum();
                HiApplication.getInstance().runOnUIThread(() -> {
                    mDeptEmployeeNumberMap.clear();
                    for(int i = 0;i<array.size();i++) {
                        mDeptEmployeeNumberMap.put(array.keyAt(i), array.valueAt(i));
                    }
                    mContactTreeAdapter.setDepartmentCounts(mDeptEmployeeNumberMap);
                    mContactTreeAdapter.notifyDataSetChanged();
                    LogUtil.d(TAG, "CTreeDebug::show size : " + mDeptEmployeeNumberMap.size());
                });
            }
            // Offline with no departments or no root leaves only the no-data view; no request is
            // made.
            if (!NetworkUtil2.isNetworkConnected() && (mAllDepartmentEntities.size() == 0 || rootDepartmentEntity == null)) {
                //无网络且无本地部门数据时, 显示空页面
                showEmptyView(true);
            } else {
                boolean loadingEnabled = (mAllDepartmentEntities.size() == 0);
                if (loadingEnabled) {
                    showLoadingCirle();
                }
                EmployeeLogic.getInstance().fetchDeptTree(1, 1, PAGE_SIZE);
            }
        });
    }

    public void getDeptEmployeeInfo(DepartmentEntity deptEntity, boolean isLeafNode) {
        // Shows the department's locally stored direct staff as group 0, then fetches from the
        // server unless offline with nothing to show. The staff group is type 2 for a leaf,
        // expanded at once, and type 0 otherwise, with department id 0 and the local staff count.
        TaskExecutor.getInstance().execute(() -> {
            showListView();
            List<Friend> friends = EmployeeLogic.getInstance().getDeptEmployeeItemsOrEmpty(
                    deptEntity.getDepartmentId(), deptEntity.getCorpId());
            LogUtil.d(TAG, "CTreeDebug::local staff in dept size : " + friends.size());
            // convertFriendToFriendSelect returns null for no friends; removeExcludeFriends
            // accepts null, and the group is built only when friends is non-empty.
            List<FriendItem> selectFriends = convertFriendToFriendSelect(friends);
            removeExcludeFriends(selectFriends);

            if (friends.size() > 0) {
                DepartmentEntity staffEntity = new DepartmentEntity();
                if (isLeafNode) {
                    staffEntity.setViewType(2);
                } else {
                    staffEntity.setViewType(0);
                }
                staffEntity.setDepartmentName(getString(R.string.corp_directly_staff));
                staffEntity.setDepartmentId(0);
                staffEntity.setCountEmp(friends.size());
                HiApplication.getInstance().runOnUIThread(() -> {
                    // 替换已有的直属员工分组
                    if (mGroupDepartmentEntities.size() > 0 && mGroupDepartmentEntities.get(0).getViewType() == 0) {
                        mGroupDepartmentEntities.remove(0);
                        mChildDepartmentEntities.remove(0);
                    }
                    mGroupDepartmentEntities.add(0, staffEntity);
                    mChildDepartmentEntities.add(0, selectFriends);
                    mContactTreeAdapter.setDepartmentCounts(mDeptEmployeeNumberMap);
                    mContactTreeAdapter.setGroups(mGroupDepartmentEntities);
                    mContactTreeAdapter.setChildren(mChildDepartmentEntities);
                    mContactTreeAdapter.notifyDataSetChanged();
                    LogUtil.d(TAG, "CTreeDebug::show local staff size : " + selectFriends.size());
                    if (isLeafNode && mChildDepartmentEntities.size() > 0) {
                        mContactListView.expandGroup(0);
                    }
                });
            }
            // Offline, the empty view shows when a leaf has no local staff or a non-leaf has no
            // groups; otherwise the server is asked, with the spinner only in those same empty
            // cases.
            if (!NetworkUtil2.isNetworkConnected() &&
                    ((friends.size() == 0 && isLeafNode)
                            || (mGroupDepartmentEntities.size() == 0 && !isLeafNode))) {
                    //无网络情况, 显示空页面
                    showEmptyView(true);
            } else {
                boolean loadingEnabled = (friends.size() == 0 && isLeafNode)
                        || (mGroupDepartmentEntities.size() == 0 && !isLeafNode);
                if (loadingEnabled) {
                    showLoadingCirle();
                }
                EmployeeLogic.getInstance().fetchDeptEmployees(1, 1, PAGE_SIZE,
                        deptEntity.getVersion(), deptEntity.getDepartmentId(), deptEntity.getCorpId());
            }
        });
    }

    /**
     * Drops items whose imid matches any type 1 exclude through isSameOrProxyUser; other exclude
     * types are ignored. It walks backwards so removing at index does not skip the next item.
     */
    private void removeExcludeFriends(List<FriendItem> friendItems) {
        if(friendItems==null) {
            return;
        }
        if(mSelectParameters.getExcludes()==null) {
            return;
        }
        for(int index = friendItems.size()-1;index>=0;index--) {
            FriendItem item = friendItems.get(index);
            for(SelectParameters.ExcludeEntity entity : mSelectParameters.getExcludes()) {
                int entityType = entity.entityType;
                long id = entity.entityId;
                if(entityType == 1) {
                    if(FriendLogic.getInstance().isSameOrProxyUser(id, item.getFriend().imId)) {
                        friendItems.remove(index);
                        break;
                    }
                }
            }
        }
    }

    // 从外部跳转到指定部门时, 打开对应的部门及其父部门
    public void dealWithFromDeptRedirect() {
        // Swaps the bare start entity for the DB entity so its path is available; the loop fills
        // the id-to-name map up to the match, and fillGroupChildDeptData later rebuilds the whole
        // map.
        mAllDeptIdNameMap.clear();
        for (int i = 0, size = mAllDepartmentEntities.size(); i < size; i ++) {
            DepartmentEntity entity = mAllDepartmentEntities.get(i);
            mAllDeptIdNameMap.put(entity.getDepartmentId(), entity.getDepartmentName());
            if (mDepartmentEntity.getDepartmentId() == mAllDepartmentEntities.get(i).getDepartmentId()) {
                mDepartmentEntity = mAllDepartmentEntities.get(i);
                break;
            }
        }
        // 填充tab栏数据
        fillTabColumnData(mDepartmentEntity);
        // 填充子视图
        isLeafNode = fillGroupChildDeptData(mDepartmentEntity, false);
        // 标题展示更新
        if (userChannelList.size() > 0) {
            // The title uses the last breadcrumb label, which belongs to the start department
            // itself.
            showTitleText(userChannelList.get(userChannelList.size() - 1));
        }
    }

    public View getHeaderWapperByFriendId(long friendId) {
        // Linear scan of the chips by selected id; null when none matches. Every child is cast to
        // ContactsSelectHeaderWapper.
        int count = contactsSelectHeaderContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            final View wapper = contactsSelectHeaderContainer.getChildAt(i);
            if (((ContactsSelectHeaderWapper)wapper).getShareContactsSelectSort().getSelectedId() == friendId) {
                return wapper;
            }
        }
        return null;
    }

    @Override
    public void onChildAdded(View child) {
        // Container callback for a new chip: records its id once in mAllFriendSelectList and in
        // selectedIds under its type, updates the adapter, then redraws the matching staff row in
        // group 0.
        if (!(child instanceof ContactsSelectHeaderWapper)) {
            return;
        }
        long friendId = ((ContactsSelectHeaderWapper) child).getShareContactsSelectSort().getSelectedId();
        // Ids below 0 and ids already recorded skip the bookkeeping, but the row redraw below
        // still runs.
        if (friendId > -1 && !mAllFriendSelectList.contains(friendId)) {
            mAllFriendSelectList.add(friendId);
            long groupId = ((ContactsSelectHeaderWapper) child).getShareContactsSelectSort().getSelectedId();
            int type = ((ContactsSelectHeaderWapper) child).getShareContactsSelectSort().getType();
            select(groupId, type);
            mContactTreeAdapter.setSelectedIds(mAllFriendSelectList);
        }
        if(mChildDepartmentEntities.size() != 0 && mChildDepartmentEntities.get(0)!=null) {
            int childSise = mChildDepartmentEntities.get(0).size();
            FriendItem friendItem;
            for (int i = 0; i < childSise; i++) {
                friendItem = mChildDepartmentEntities.get(0).get(i);
                // Only rows already hidden match, so setHidden(true) keeps the flag and the real
                // work is the row redraw.
                if(friendItem!=null && friendItem.isHidden() && friendId == friendItem.getFriend().getImid()) {
                    mChildDepartmentEntities.get(0).get(i).setHidden(true);
                    mContactTreeAdapter.refreshCheckState(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onChildRemoved(View child) {
        // Reverse of onChildAdded: drops the chip's id from both selection stores, updates the
        // adapter and clears hidden on the matching row in group 0.
        if (!(child instanceof ContactsSelectHeaderWapper)) {
            return;
        }
        long friendId = ((ContactsSelectHeaderWapper) child).getShareContactsSelectSort().getSelectedId();
        if (friendId > -1 && mAllFriendSelectList.contains(friendId)) {
            int indexOf = mAllFriendSelectList.indexOf(friendId);
            if (indexOf > -1) {
                long groupId = ((ContactsSelectHeaderWapper) child).getShareContactsSelectSort().getSelectedId();
                int type = ((ContactsSelectHeaderWapper) child).getShareContactsSelectSort().getType();
                removeSelect(groupId, type);
                mAllFriendSelectList.remove(indexOf);
                mContactTreeAdapter.setSelectedIds(mAllFriendSelectList);
            }
        }
        if(mChildDepartmentEntities.size()!=0 && mChildDepartmentEntities.get(0)!=null) {
            int childSise = mChildDepartmentEntities.get(0).size();
            FriendItem friendItem;
            for (int i = 0; i < childSise; i++) {
                friendItem = mChildDepartmentEntities.get(0).get(i);
                if(friendItem!=null && friendItem.isHidden() && friendId == friendItem.getFriend().getImid()) {
                    mChildDepartmentEntities.get(0).get(i).setHidden(false);
                    //只刷新可见的item, 解决部分机型在notifydatasetchanged的时候无法计算实际的绘制总数的问题
                    //(expandablelistview的position会包含不可见的item的数量为总数进行计算)
                    mContactTreeAdapter.refreshCheckState(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onChildAdded() {
        bottomLayout.onChildAdded();
    }

    @Override
    public void onChildNumChanged() {
        // Passes the chip count and whether any chip exists to the bottom bar.
        int count = contactsSelectHeaderContainer.getChildCount();
        bottomLayout.onChildNumChanged(count, count > 0);
    }

    private void select(long id, int type) {
        // Adds id under type; a missing list starts as a CopyOnWriteArrayList, and an id already
        // there is not added again.
        LogUtil.i(TAG, "select imid ->" + id + " type ->" + type);
        List<Long> ids = selectedIds.get(type);
        if(ids == null) {
            ids = new CopyOnWriteArrayList<>();
        }
        if(!ids.contains(id)) {
            ids.add(id);
        }
        selectedIds.put(type, ids);
    }

    private void removeSelect(long id, int type) {
        // ids.remove(id) boxes the long to Long, so it removes by value, not by index; an emptied
        // list drops its type key.
        LogUtil.i(TAG, "ShareMultiContactTreeActivity::select removeSelect->" + id + "type->" + type);
        List<Long> ids = selectedIds.get(type);
        if(ids == null) {
            ids = new CopyOnWriteArrayList<>();
        }
        ids.remove(id);
        if(ids.size()!=0) {
            selectedIds.put(type, ids);
        } else {
            selectedIds.remove(type);
        }
    }

    /**
     * Wraps each Friend in a new FriendItem; null or empty input returns null, not an empty list.
     */
    public List<FriendItem> convertFriendToFriendSelect(List<Friend> originFriends) {
        if (originFriends == null || originFriends.size() == 0) {
            return null;
        }
        List<FriendItem> result = new ArrayList<>();
        for(int i = 0;i<originFriends.size();i++) {
            FriendItem select = new FriendItem(originFriends.get(i));
            result.add(select);
        }
        return result;
    }

    public void handleMessage(Message msg) {
        // Only message code 10496 is handled, by redrawing the list; every other code is ignored.
        switch (msg.what) {
            case 10496:
                if (this.mContactTreeAdapter != null) {
                    mContactTreeAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Otto registration comes first so the reply to the fetch started by getDepartmentsInfo
        // reaches this activity; getFromParameter sets the start department before
        // showBackBtnStatus and the load read it.
        HiApplication.getInstance().ottoEventRegister(this);
        getFromParameter();
        showBackBtnStatus();
        getDepartmentsInfo();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Unregisters both subscribers registered in onCreate and initView.
        HiApplication.getInstance().ottoEventUnregister(this);
        HiApplication.getInstance().ottoEventUnregister(bottomLayout);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        setStatusBarColor();
        super.onPostCreate(savedInstanceState);
    }

    @Subscribe
    public void onProcessGetTreeDeptEmployeeEvent(final GetTreeDeptEmployeeEvent event) {
        TaskExecutor.getInstance().execute(() -> {
            LogUtil.d(TAG, "CTreeDebug::otto_event::request server dept staff callback. " + event.getCode());
            if (mDepartmentEntity == null || mDepartmentEntity.getDepartmentId() != event.getDeptId()) {
                return;
            }
            long deptId = event.getDeptId();
            // getUserId gives the account's corp id (not the imid), which the staff query uses.
            long companyId = AccountManager2.getInstance().getUserId();
            hideLoadingCirle();
            switch (event.getCode()) {
                case 0:
                    showEmptyView(true);
                    break;
                default:
                    showListView();
                    List<Friend> friends = EmployeeLogic.getInstance().getDeptEmployeeItemsOrEmpty(deptId, companyId);
                    LogUtil.d(TAG, "CTreeDebug::update server dept staff size: " + friends.size());
                    if (friends.isEmpty()) {
                        if (groupDepartmentEntities.size() == 0 && !event.isWaitingContactQuery()) {
                            showEmptyView(false);
                        }
                        return;
                    }
                    List<FriendItem> selectFriends = convertFriendToFriendSelect(friends);
                    removeExcludeFriends(selectFriends);
                    DepartmentEntity staffEntity = new DepartmentEntity();
                    if (isLeafNode) {
                        staffEntity.setViewType(2);
                    } else {
                        staffEntity.setViewType(0);
                        // For a non-leaf, the staff group takes the department's own id and lm, so
                        // the count lookup below uses that department; a leaf's staff group gets
                        // no id here.
                        staffEntity.setLm(mDepartmentEntity.getLm());
                        staffEntity.setDepartmentId(mDepartmentEntity.getDepartmentId());
                        staffEntity.setCountEmp(selectFriends.size());
                    }
                    staffEntity.setDepartmentName(getString(R.string.corp_directly_staff));
                    // Count test: without the toggle any difference counts; with it, only a server
                    // count above the stored total counts, since that total then includes
                    // descendants. A missing entry never counts. Example: stored 9, real 12 counts
                    // either way; stored 9, real 7 counts only without the toggle.
                    int countEmp = event.getRealCountEmp();
                    if (countEmp > -1) {
                        Integer temp = mDeptEmployeeNumberMap.get(staffEntity.getDepartmentId());
                        boolean isDifferent = temp != null && temp != countEmp;
                        if (AddressBookToggles.isDirectStaffNumOnRecursionEnabled()) {
                            isDifferent = temp != null && temp < countEmp;
                        }
                        if (isDifferent) {
                            // A changed count is passed to DepartmentLogic.setDepartmentFlag with
                            // the staff group's department and corp ids.
                            DepartmentLogic.getInstance().setDepartmentFlag(countEmp, staffEntity.getDepartmentId(), staffEntity.getCorpId());
                        }
                    }
                    HiApplication.getInstance().runOnUIThread(() -> {
                        // The direct-staff group is always kept at index 0 of both group and child
                        // lists. An existing view type 0 or 2 group is replaced in both lists together,
                        // so group and child indexes stay paired.
                        if (mGroupDepartmentEntities.size() > 0 && (mGroupDepartmentEntities.get(0).getViewType() == 0
                                || mGroupDepartmentEntities.get(0).getViewType() == 2)) {
                            mGroupDepartmentEntities.remove(0);
                            mChildDepartmentEntities.remove(0);
                        }
                        mGroupDepartmentEntities.add(0, staffEntity);
                        mChildDepartmentEntities.add(0, selectFriends);
                        // The same test is run again on the UI thread against the map as it is
                        // there, and the entry is then overwritten.
                        if (countEmp > -1) {
                            Integer temp = mDeptEmployeeNumberMap.get(staffEntity.getDepartmentId());
                            boolean isDifferent = temp != null && temp != countEmp;
                            if (AddressBookToggles.isDirectStaffNumOnRecursionEnabled()) {
                                isDifferent = temp != null && temp < countEmp;
                            }
                            if (isDifferent) {
                                mDeptEmployeeNumberMap.put(staffEntity.getDepartmentId(), countEmp);
                            }
                        }
                        mContactTreeAdapter.setDepartmentCounts(mDeptEmployeeNumberMap);
                        mContactTreeAdapter.setGroups(mGroupDepartmentEntities);
                        mContactTreeAdapter.setChildren(mChildDepartmentEntities);
                        mContactTreeAdapter.notifyDataSetChanged();
                        LogUtil.d(TAG, "CTreeDebug::update server show dept staff size: " + selectFriends.size());
                        if (isLeafNode && mChildDepartmentEntities.size() > 0) {
                            mContactListView.expandGroup(0);
                        }
                    });
                    break;
            }
        });
    }

    /**
     * Collects the direct children of changeDeptEntity by pid and rebuilds the id-to-name map on
     * the calling thread, then on the UI thread rebuilds tabs unless going back, highlights the
     * department's tab, shows only department groups and starts the staff load. Returns true when
     * it has no child departments. Example: department 5 with children 8 and 9 gives groups [8,
     * 9], and staff is later put in front.
     */
    public boolean fillGroupChildDeptData(DepartmentEntity changeDeptEntity, boolean isBackToParent) {
        long parentId = changeDeptEntity.getDepartmentId();
        mAllDeptIdNameMap.clear();
        groupDepartmentEntities.clear();
        for (DepartmentEntity entity : mAllDepartmentEntities) {
            mAllDeptIdNameMap.put(entity.getDepartmentId(), entity.getDepartmentName());
            if (entity.getPid() == parentId) {
                groupDepartmentEntities.add(entity);
                // For id 0, each child's path rewrites the breadcrumb, so the last child found
                // wins.
                if (parentId == 0) {
                    fillTabColumnData(entity);
                }
            }
        }
        final boolean isLeaf = groupDepartmentEntities.size() == 0;
        HiApplication.getInstance().runOnUIThread(() -> {
            if (!isBackToParent) {
                initTabColumn();
            }
            // indexOf returns -1 when the id is not on the breadcrumb, and selectTab then
            // deselects every tab.
            selectTab(mDeptIdNameList.indexOf(parentId));
            mGroupDepartmentEntities.clear(); // 仅添加部门. (去掉直属员工)
            mChildDepartmentEntities.clear(); // 仅添加部门. (去掉直属员工)

            mGroupDepartmentEntities.addAll(groupDepartmentEntities);
            mContactTreeAdapter.setDepartmentCounts(mDeptEmployeeNumberMap);
            mContactTreeAdapter.setGroups(mGroupDepartmentEntities);
            mContactTreeAdapter.setChildren(mChildDepartmentEntities);
            mContactTreeAdapter.notifyDataSetChanged();
            // The staff load starts only after the department groups are in place, so its group
            // goes in front of them at index 0.
            getDeptEmployeeInfo(changeDeptEntity, isLeaf);
        });
        return isLeaf;
    }

    /**
     * 设置返回上一级按钮状态
     */
    public void showBackBtnStatus() {
        // Root, matched by id and name, shows only the back button; a start-department launch or
        // any non-root department shows the up control; when either entity is missing, the back
        // button shows.
        if (mDepartmentEntity != null && rootDepartmentEntity != null
                && rootDepartmentEntity.getDepartmentId() == mDepartmentEntity.getDepartmentId()
                && rootDepartmentEntity.getDepartmentName().equals(mDepartmentEntity.getDepartmentName())) {
            contactTreeLastStage.setVisibility(View.GONE);
            contactTreeBackBtn.setVisibility(View.VISIBLE);
            return;
        }
        if (isFromDeptFlag) {
            contactTreeLastStage.setVisibility(View.VISIBLE);
            contactTreeBackBtn.setVisibility(View.GONE);
            return;
        }
        if (mDepartmentEntity != null && rootDepartmentEntity != null
                && rootDepartmentEntity.getDepartmentId() != mDepartmentEntity.getDepartmentId()) {
            contactTreeLastStage.setVisibility(View.VISIBLE);
            contactTreeBackBtn.setVisibility(View.GONE);
        } else {
            contactTreeLastStage.setVisibility(View.GONE);
            contactTreeBackBtn.setVisibility(View.VISIBLE);
        }
    }

    // 显示没有部门数据view, 兼顾网络问题及无权限情况
    public void showEmptyView(final boolean visible) {
        HiApplication.getInstance().runOnUIThread(() -> {
            if (mNoDataView != null) {
                // The empty view becomes visible either way; visible only chooses between the
                // no-data text and blank text.
                mNoDataView.setVisibility(View.VISIBLE);
                if (visible) {
                    mNoDataView.setText(getString(R.string.contact_tree_no_data));
                } else {
                    mNoDataView.setText("");
                }
            }
            if (mContactListView != null) {
                mContactListView.setVisibility(View.GONE);
            }
        });
    }

    // 显示部门树. 存在数据, 存在部门, 存在权限时显示
    public void showListView() {
        HiApplication.getInstance().runOnUIThread(() -> {
            if (mNoDataView != null) {
                mNoDataView.setVisibility(View.GONE);
            }
            if (mContactListView != null) {
                mContactListView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void addContactTreeSelectFriend(FriendItem friendItem, int childPosition) {
        // Adds a chip for the item's Friend with the child position (-1 also sets group id -1),
        // loads its avatar, marks the item hidden, i.e. chosen, and redraws the row. A null Friend
        // adds nothing.
        Friend friend = friendItem.getFriend();
        if (friend == null) {
            return;
        }
        ContactsSelectHeaderWapper contactWrapper = new ContactsSelectHeaderWapper(this,
                contactsSelectHeaderContainer, true);
        if (childPosition == -1) {
            contactWrapper.setGroupId(-1L);
        }
        contactWrapper.setPosition(childPosition);
        contactWrapper.setContainer(contactsSelectHeaderContainer);
        contactWrapper.addShareFriends(friend);
        FrescoImageLoader.getInstance().loadDefaultAvatar(friend.getHeadMd5(), friend.getImid(), contactWrapper.getHead());
        contactsSelectHeaderContainer.addView(contactWrapper);
        // Hidden is set after addView, and onChildAdded redraws only rows already hidden, so the
        // redraw below is what updates this row.
        friendItem.setHidden(true);
        if (mContactTreeAdapter != null) {
            mContactTreeAdapter.refreshCheckState(childPosition);
        }
    }
}
