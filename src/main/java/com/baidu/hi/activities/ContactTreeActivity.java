/*
 * Shows an enterprise department tree one level at a time: a horizontal breadcrumb of the path to
 * the current department, and an expandable list whose first group can hold the department's
 * direct staff and whose other groups are its child departments. Department rows are read from a
 * local table on a TaskExecutor worker and shown at once. They are then refreshed by Otto events
 * for the tree and for the staff, which follow the EmployeeLogic fetch requests made here. Group
 * clicks, breadcrumb tabs and the up-one-level button all lead into fillGroupChildDeptData, which
 * rebuilds the groups and then loads the chosen department's direct staff. Clicking a staff member
 * either opens a chat or, in forward mode, hands that single pick back to the selecting activity.
 */
package com.baidu.hi.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.collection.LongSparseArray;

import account2.AccountManager2;
import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.GroupedContactAdapter;
import com.baidu.hi.eapp.entity.DepartmentEntity;
import com.baidu.hi.eapp.event.GetTreeDeptEmployeeEvent;
import com.baidu.hi.eapp.event.GetTreeDeptEvent;
import com.baidu.hi.eapp.logic.DepartmentLogic;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.FriendItem;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.report.ClickStatTracker;
import com.baidu.hi.widget.ColumnHorizontalScrollView;
import com.baidu.hi.widget.EmptyView;
import com.baidu.hi.widget.PinnedExpandableListView;
import com.squareup.otto.Subscribe;

import eapp.db.DepartmentDao;
import app.feature.AddressBookToggles;
import watermark.WaterMarkManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @brief 企业通讯录组织结构展示activity
 * @desc
 * 基本数据说明
 * List<DepartmentEntity> mAllDepartmentEntities 所有部门基础数据
 * List<DepartmentEntity> groupDepartmentEntities 当前选中部门的所有子部门， 遍历 mAllDepartmentEntities， 如果pid为当前选中部门 则填充
 * List<List<FriendItem>> mChildDepartmentEntities 当前选中部门各分组下的成员
 * List<Long> mDeptIdNameList 选中部门的层级关系 格式为（1,14,35） 作用：1 在显示顶部主层级关系的时候遍历用 2 跳转到父层级部门的时候快速定位部门
 * DepartmentEntity mDepartmentEntity 当前选中部门
 * ArrayList<String> userChannelList 选中部门的层级关系 格式为（部门名称1,部门名称2,部门名称3）作用：显示顶部主层级关系的时候遍历用
 * LongSparseArray mAllDeptIdNameMap dept_id/dept_name 的map映射 作用：根据dept_id获取 dept_name
 */
public class ContactTreeActivity extends BaseActivity {

    private static final String TAG = "ContactTreeActivity";

    /**
     * Passed as the third argument of every fetchDeptTree and fetchDeptEmployees request made
     * here.
     */
    private static final int PAGE_SIZE = 500; //每页大小

    /**
     * Intent extra keys read by getFromParameter; a department is preselected only when both the
     * id and a non-empty name are supplied.
     */
    public static final String CURRENT_DEPT_ID = "dept_id";  //当前选中部门id参数接收key
    public static final String CURRENT_DEPT_NAME = "dept_name";  //当前选中部门名称参数接收key
    public static final String EMPLOYEE_FORWARD = "employee_forward";  //标记员工转发的key
    public static final String CHOOSE_SELF = "choose_self";  //标记选人是否选自己

    /**
     * Set by selectTab; initTabColumn marks the tab at this index as selected whenever it rebuilds
     * the row.
     */
    private int columnSelectIndex = 0;  //导航选中索引位置， 用来对比判断当前选中的元素
    /**
     * Filled in by initTabColumn; until then selectTab centres tabs against a width of 0.
     */
    private int mScreenWidth = 0;       //当前屏幕显示的宽度

    public TextView contactTreeTitle;        // 顶部标题的文字
    private TextView contactTreeLastStage;   // 顶部的返回上一级按钮
    private ImageButton contactTreeBackBtn;  // 顶部的原始返回按钮
    private TextView contactTreeClose;       // 顶部的关闭按钮

    public PinnedExpandableListView mContactListView;     // 分组列表 支持分组吸顶
    public GroupedContactAdapter mContactTreeAdapter;     // 分组列表的适配器
    public LinearLayout mRadioGroupContent;               // 顶部主导航的容器
    public ColumnHorizontalScrollView mColumnHorizontalScrollView;  // 顶部主导航的横向滚动容器

    public EmptyView mNoDataView;                         // 空数据时候的显示界面控件
    public ProgressBar loadingView;                       // 加载进度条
    private ImageView shadeLeft;                          // 顶部主导航的左侧遮罩
    private ImageView shadeRight;                         // 顶部主导航的右侧遮罩
    private RelativeLayout rlColumn;                      // 顶部主导航的外层布局

    /**
     * Starts as a bare id/name placeholder when launched for a given department, and
     * dealWithFromDeptRedirect replaces it with the matching full row; group clicks, tabs and back
     * navigation reassign it.
     */
    public DepartmentEntity mDepartmentEntity;            // 当前选中部门
    /**
     * Row with id 1 found by getRootDepartmentEntity; showBackBtnStatus compares the current
     * department against it to decide whether a parent level exists.
     */
    public DepartmentEntity rootDepartmentEntity;         // 根部门实体

    /**
     * Replaced wholesale, not cleared, each time the department table is reread, either on the
     * worker thread or in the tree event handler.
     */
    public List<DepartmentEntity> mAllDepartmentEntities = new ArrayList<>();  // 所有部门数据
    // 所有部门的map映射 key为部门id，value为部门name
    private final LongSparseArray<String> mAllDeptIdNameMap = new LongSparseArray<>();

    /**
     * Adapter-facing group list, changed only inside runOnUIThread blocks; index 0 may hold the
     * synthetic direct-staff group (view type 0 or 2), and the group click handler treats view
     * type 1 as a child department to drill into.
     */
    public final List<DepartmentEntity> mGroupDepartmentEntities = new ArrayList<>();  // 当前选中的部门的分组：直属员工 + 子部门
    /**
     * Child lists indexed by group; fillGroupChildDeptData empties it and only the direct-staff
     * group at index 0 gets a list back, so it lines up with the group list only at index 0.
     */
    public final List<List<FriendItem>> mChildDepartmentEntities = new ArrayList<>();  // 当前选中的部门的成员
    /**
     * Ids parsed from the current department's dot-separated path, kept parallel to
     * userChannelList; back navigation and tab clicks look up the target department here by
     * position.
     */
    public final List<Long> mDeptIdNameList = new ArrayList<>();                       // 选中部门的主级层级关系 格式为（1,14,35)
    public final ArrayList<String> userChannelList = new ArrayList<>();                    // 选中部门主级层级关系 格式为（部门1,部门2，部门3）

    /**
     * True from a launch with a preselected department until the user navigates; while it is set,
     * showBackBtnStatus shows the up-one-level button even when the root row is not yet known.
     */
    public boolean isFromDeptFlag = false;         // 通过参数指定部门进入的标记
    public boolean isEmployeeForward = false;      // 员工转发：点击成员时是选中转发还是打开聊天
    public boolean canChooseSelf = true;           // 是否可以选自己
    /**
     * Result of the last fillGroupChildDeptData call: true when no loaded department has the
     * current one as parent. It selects view type 2 and auto-expansion for the direct-staff group.
     */
    public boolean isLeafNode = false;             // 当前部门是否是叶子结点

    /**
     * Department id to displayed headcount, built from tranvelCalculateDeptEmployeeNum and
     * adjusted by staff events; handed to the adapter through setDepartmentCounts.
     */
    public final LongSparseArray<Integer> mDeptEmployeeNumberMap = new LongSparseArray<>();  // 部门id -> 部门人数
    private final Handler handler = new ContactTreeHandler(this);  // 以弱引用持有页面的Handler


    /**
     * 选人页面，用于回传选择结果
     */
    private SelectActivity selectActivity;
    /**
     * Read from the "parameters" extra; only assigned when that extra is present. select uses its
     * limit to decide whether a single pick finishes the selection.
     */
    private SelectParameters mSelectParameters;

    /**
     * Scratch list of the current department's children, built on whatever thread calls
     * fillGroupChildDeptData and then copied into mGroupDepartmentEntities on the UI thread; the
     * staff event also checks its size before showing an empty view.
     */
    public final List<DepartmentEntity> groupDepartmentEntities = new ArrayList<>(); // 中间变量，当前部门的子部门
    /**
     * Picks keyed by the type argument of select; it is cleared before each pick, so it holds at
     * most one id.
     */
    private final SparseArray<List<Long>> selectedIds = new SparseArray<>(); // 选中的id，按类型分组


    /**
     * Holds the activity weakly so queued messages do not keep it alive; once it has been
     * collected, messages are dropped without reaching handleMessage.
     */
    public static class ContactTreeHandler extends Handler{
        public final WeakReference<ContactTreeActivity> activityRef;
        public ContactTreeHandler(ContactTreeActivity contactTreeActivity){
            activityRef = new WeakReference<>(contactTreeActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            ContactTreeActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            super.handleMessage(msg);
            activity.handleMessage(msg);
        }
    }

    // 收到10496消息时刷新列表
    public void handleMessage(Message msg) {
        // Any other what value falls through the switch with no effect.
        switch (msg.what) {
            case 10496:
                if (mContactTreeAdapter != null) {
                    mContactTreeAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_tree;
    }

    @Override
    public Handler initHandler() {
        return handler;
    }

    @Override
    public void initParam(Context context) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getParcelable("parameters") != null) {
            mSelectParameters = bundle.getParcelable("parameters");
        }
        // Whatever getSecondActivity returns is cast to SelectActivity and kept, so that select
        // can report the pick back to it.
        BaseActivity baseActivity = BaseActivity.getSecondActivity();
        if (baseActivity != null) {
            selectActivity = (SelectActivity) baseActivity;
        }
    }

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
        mContactListView = findViewById(R.id.contact_tree_listview); // 初始化组件必须要在初始化适配器前面
        mContactListView.setPinnerHeaderView(inflater.inflate(R.layout.direct_staff_item, mContactListView, false)); // 设置吸顶的分组头
        mContactTreeAdapter = new GroupedContactAdapter(this, mContactListView);
        mContactListView.setAdapter(mContactTreeAdapter);
        mNoDataView = findViewById(R.id.no_contact_tree_data);
        loadingView = findViewById(R.id.loading);
        WaterMarkManager.getInstance().showWatermark(this, true);  // 添加水印
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before any fetch is requested, so tree and staff events set off by
        // getDepartmentsInfo can reach the @Subscribe handlers; onDestroy unregisters.
        HiApplication.getInstance().ottoEventRegister(this);
        getFromParameter();
        // showBackBtnStatus touches the title-bar buttons, so it relies on them being bound by the
        // time super.onCreate returns; getFromParameter runs first so that isFromDeptFlag is
        // already set.
        showBackBtnStatus();
        getDepartmentsInfo();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        setStatusBarColor();
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HiApplication.getInstance().ottoEventUnregister(this);
    }

    @Override
    public void initListener(Context context) {
        contactTreeBackBtn.setOnClickListener(v -> finish()); // 退出页面
        // Finds the current department in the path and steps to the entry before it. For path [1,
        // 14, 35] with 35 current, i is 2, position becomes 1, tab 1 is selected and department 14
        // is loaded. When the current department is first or not on the path, position stays 0 and
        // the first path entry is loaded.
        contactTreeLastStage.setOnClickListener(v -> { // 返回上一级部门
            isFromDeptFlag = false;
            ClickStatTracker.getInstance().addOperationFlag(4);
            int position = 0;  // 上一级部门在层级路径中的位置
            for (int i = 0; i < mDeptIdNameList.size(); i++) {
                if (mDepartmentEntity != null &&
                        mDeptIdNameList.get(i) == mDepartmentEntity.getDepartmentId()) {
                    if (i > 0) {
                        position = i - 1;
                        selectTab(position);
                        break;
                    }
                }
            }
            // Guards against an empty path, where position 0 has no name to show.
            if (position < userChannelList.size()) {
                contactTreeTitle.setText(userChannelList.get(position)); // 改变标题栏
            }
            // 收起展开的分组 然后定位到上一级部门
            collapseAllGroups();
            // Looks up the full row for the target id; when the path is empty nothing matches and
            // mDepartmentEntity stays as it was.
            int sz = mAllDepartmentEntities.size();
            for (int i = 0; i < sz; i++) {
                DepartmentEntity departmentEntity = mAllDepartmentEntities.get(i);
                if (departmentEntity == null || (position >= mDeptIdNameList.size())) {
                    continue;
                }
                if (departmentEntity.getDepartmentId() == mDeptIdNameList.get(position)) {
                    mDepartmentEntity = mAllDepartmentEntities.get(i);
                    break;
                }
            }
            showBackBtnStatus();
            if (mDepartmentEntity != null) {
                // Passing true keeps the existing breadcrumb row, because moving up along the same
                // path needs no new tabs.
                isLeafNode = fillGroupChildDeptData(mDepartmentEntity, true);
            }
        });
        contactTreeClose.setOnClickListener(v -> finish());  // 关闭此页面
        // Returning true consumes the click so the list does not expand the group; only a
        // successful drill-down into a child department returns true.
        mContactListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            isFromDeptFlag = false;
            DepartmentEntity departmentEntity = mGroupDepartmentEntities.get(groupPosition);
            ClickStatTracker.getInstance().addOperationFlag(4);
            if (departmentEntity.getViewType() == 1) {  // 子部门：进入该部门
                mDepartmentEntity = departmentEntity; // 获取点击选中的部门
                // With no departments loaded the click falls through to return false, and the list
                // treats it as a normal group click.
                if (mAllDepartmentEntities.size() > 0) {
                    collapseAllGroups();
                    contactTreeTitle.setText(departmentEntity.getDepartmentName());
                    // Order matters: fillTabColumnData rebuilds the path lists before
                    // fillGroupChildDeptData schedules initTabColumn and selectTab, which read
                    // them.
                    fillTabColumnData(departmentEntity);
                    isLeafNode = fillGroupChildDeptData(departmentEntity, false);
                    showBackBtnStatus();
                    return true;
                }
            } else if (departmentEntity.getViewType() == 0) {
                // The request is made only when the group is about to expand, not when it
                // collapses, and it uses the current department's version, id and corp id.
                if (!mContactListView.isGroupExpanded(groupPosition)) {
                    // 分组未展开时，异步请求联系人信息
                    DepartmentEntity current = mDepartmentEntity != null ? mDepartmentEntity : rootDepartmentEntity;
                    EmployeeLogic.getInstance().fetchDeptEmployees(1, 1, PAGE_SIZE,
                            current.getVersion(), current.getDepartmentId(), current.getCorpId());
                }
            }
            return false;
        });

        mContactListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            Friend entity = mChildDepartmentEntities.get(groupPosition).get(childPosition).getFriend();
            if (entity == null) {
                return false;
            }
            // 如果设置不能选择该成员,toast并且return true
            // The tree lists the signed-in user under 3940000000L (see queryContactTreeFriends).
            if (!canChooseSelf && entity.getImid() == 3940000000L) {
                Toast.makeText(ContactTreeActivity.this, R.string.self_selected, Toast.LENGTH_LONG).show();
                // Returning true consumes the click, so neither forwarding nor a chat happens.
                return true;
            }
            ClickStatTracker.getInstance().addOperationFlag(4);
            //员工转发单独处理
            long imid = entity.getImid();
            if (isEmployeeForward) {
                select(imid, 1);
            } else { // 打开聊天
                ChatLauncher.startChatAtLocation(ContactTreeActivity.this, imid,
                        1, IntentUtil.buildMsgLocationInfo(null, imid,
                                1), false);
            }
            // Returning false leaves the list view free to apply its default child-click handling
            // after the action.
            return false;
        });
    }

    // Friend 转换为 FriendItem
    public List<FriendItem> convertFriendToFriendSelect(List<Friend> list) {
        // Returns null rather than an empty list for null or empty input, so callers use the
        // result only when the source list had items.
        List<FriendItem> friendItemList = null;
        if (list != null && list.size() > 0) {
            friendItemList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                friendItemList.add(new FriendItem(list.get(i)));
            }
        }
        return friendItemList;
    }

    // 设置顶部返回按钮和返回上一级按钮的显示状态
    public void showBackBtnStatus() {
        // The root is matched on both id and name, which are the only fields the placeholder built
        // from launch extras carries. At the root only the plain back button shows. A launch for a
        // given department shows up-one-level even before rows load, and any other department with
        // a known root does too. Otherwise the plain back button shows.
        if ((mDepartmentEntity != null) && (rootDepartmentEntity != null)
                && (rootDepartmentEntity.getDepartmentId() == mDepartmentEntity.getDepartmentId())
                && rootDepartmentEntity.getDepartmentName().equals(mDepartmentEntity.getDepartmentName())) {
            contactTreeLastStage.setVisibility(View.GONE);
            contactTreeBackBtn.setVisibility(View.VISIBLE);
        } else if (isFromDeptFlag){
            contactTreeLastStage.setVisibility(View.VISIBLE);
            contactTreeBackBtn.setVisibility(View.GONE);
        }  else if ((mDepartmentEntity != null) && (rootDepartmentEntity != null)
                && (rootDepartmentEntity.getDepartmentId() != mDepartmentEntity.getDepartmentId())) {
            contactTreeLastStage.setVisibility(View.VISIBLE);
            contactTreeBackBtn.setVisibility(View.GONE);
        } else {
            contactTreeLastStage.setVisibility(View.GONE);
            contactTreeBackBtn.setVisibility(View.VISIBLE);
        }
    }

    // 读取启动参数：指定部门、员工转发、是否可选自己
    private void getFromParameter() {
        if (getIntent() == null) {
            return;
        }
        // The default id 0 passes the deptId > -1 check, so the name alone decides whether a
        // department was supplied.
        long deptId = getIntent().getLongExtra(ContactTreeActivity.CURRENT_DEPT_ID, 0);
        String deptName = getIntent().getStringExtra(ContactTreeActivity.CURRENT_DEPT_NAME);
        if (deptId > -1 && !TextUtils.isEmpty(deptName)) {
            mDepartmentEntity = new DepartmentEntity();
            mDepartmentEntity.setDepartmentId(deptId);
            mDepartmentEntity.setDepartmentName(deptName);
            isFromDeptFlag = true;
        }
        isEmployeeForward = getIntent().getBooleanExtra(ContactTreeActivity.EMPLOYEE_FORWARD, false);
        canChooseSelf = getIntent().getBooleanExtra(ContactTreeActivity.CHOOSE_SELF, true);
    }

    // 收起所有展开的分组
    public void collapseAllGroups() {
        for (int i = 0; i < mContactTreeAdapter.getGroupCount(); i++) {
            if (mContactListView.isGroupExpanded(i)) {
                mContactListView.collapseGroup(i);
            }
        }
    }

    /**
     * 根据部门路径填充顶部TAB的部门id序列和部门名称序列
     */
    public void fillTabColumnData(DepartmentEntity departmentEntity){
        // 填充部门树路径 部门id序列集 & 部门名称序列集
        mDeptIdNameList.clear();
        userChannelList.clear();
        // Both lists are cleared first, so a null department or an empty path leaves an empty
        // breadcrumb.
        if (departmentEntity == null || TextUtils.isEmpty(departmentEntity.getPath())){
            return;
        }
        String path = departmentEntity.getPath();
        // Path "1.14.35" splits into 1, 14 and 35; String.split drops trailing empty pieces, so
        // the root default "1." yields just 1. Names come from mAllDeptIdNameMap and are null for
        // ids not yet put there.
        String[] deptIdStr = path.split("\\."); //. 小数点
        for (String idStr : deptIdStr ) {
            long deptId = Long.parseLong(idStr);
            mDeptIdNameList.add(deptId);
            userChannelList.add(mAllDeptIdNameMap.get(deptId));
        }
    }

    /**
     * 填充分组和子项数据 以及更新顶部TAB及选中项的内容
     */
    public boolean fillGroupChildDeptData(final DepartmentEntity departmentEntity, final boolean isReset) {
        // Runs on whichever thread calls it. The scan, the id-to-name map and
        // groupDepartmentEntities are built right away, while every adapter change is posted to
        // the UI thread, so the returned leaf flag is known before the list updates.
        long pid = departmentEntity.getDepartmentId();

        mAllDeptIdNameMap.clear();
        groupDepartmentEntities.clear();  // 这里是添加当前部门对应的子部门
        for (DepartmentEntity dept : mAllDepartmentEntities) {
            mAllDeptIdNameMap.put(dept.getDepartmentId(), dept.getDepartmentName());
            if (dept.getPid() == pid) {
                groupDepartmentEntities.add(dept);
                // 如果是根部门 顺便填充顶部导航
                if (pid == 0) {
                    fillTabColumnData(dept);
                }
            }
        }
        // Leaf means no loaded department has this one as its parent; with no rows loaded at all,
        // every department counts as a leaf.
        boolean isLeafNode = groupDepartmentEntities.size() == 0;

        HiApplication.getInstance().runOnUIThread(() -> {
            if (!isReset) { // isReset为true时不重建顶部TAB
                initTabColumn();
            }
            // indexOf boxes pid and compares by value; if the id is not on the path it returns -1
            // and selectTab then selects no tab.
            selectTab(mDeptIdNameList.indexOf(pid));
            // Child lists are emptied together with the groups; the direct-staff group and its
            // members are added back by getDeptEmployeeInfo, started at the end of this block.
            mGroupDepartmentEntities.clear();
            mChildDepartmentEntities.clear();
            mGroupDepartmentEntities.addAll(groupDepartmentEntities);
            mContactTreeAdapter.setDepartmentCounts(mDeptEmployeeNumberMap);
            mContactTreeAdapter.setGroups(mGroupDepartmentEntities);
            mContactTreeAdapter.setChildren(mChildDepartmentEntities);
            mContactTreeAdapter.notifyDataSetChanged();
            // Started only after the new groups are in place, because its own UI step inserts the
            // direct-staff group at index 0 of this list.
            getDeptEmployeeInfo(departmentEntity, isLeafNode);
        });
        return isLeafNode;
    }

    /**
     * 滚动到指定TAB并设置选中状态
     */
    public void selectTab(final int tabPosition) {
        columnSelectIndex = tabPosition;
        for (int i = 0; i < mRadioGroupContent.getChildCount(); i++) {
            // The scroll target centres the chosen tab: a tab at left 600 with width 200 on a
            // 1080-pixel screen gives 600 + 100 - 540 = 160. A position outside the row makes
            // getChildAt return null, so nothing scrolls.
            final View checkView = mRadioGroupContent.getChildAt(tabPosition);
            if (checkView != null) {
                int viewWidth = checkView.getMeasuredWidth();
                int leftLowerLeft = checkView.getLeft() + viewWidth / 2 - mScreenWidth / 2;
                // 平滑滚动到指定位置
                mColumnHorizontalScrollView.smoothScrollTo(leftLowerLeft, 0);
            }
        }
        // 判断是否选中
        for (int j = 0; j < mRadioGroupContent.getChildCount(); j++) {
            // Only the child at tabPosition ends up selected; with -1 every tab is cleared.
            final View checkView = mRadioGroupContent.getChildAt(j);
            if (checkView != null) {
                boolean ischeck = j == tabPosition;
                checkView.setSelected(ischeck);
            }
        }
    }

    /**
     * 副线程获取部门数据
     */
    private void getDepartmentsInfo() {
        // Runs on a TaskExecutor worker. View changes go through the runOnUIThread helpers, while
        // the department list and the flags are written from this thread.
        TaskExecutor.getInstance().execute(() -> {
            // 本地加载部门信息
            showListView();
            //从db取出部门列表
            mAllDepartmentEntities = DepartmentDao.getInstance().listOrderBy("_id");
            LogUtil.d(TAG, "CTreeDebug::local db dept size : " + mAllDepartmentEntities.size());
            if (mAllDepartmentEntities.size() > 0) {
                rootDepartmentEntity = getRootDepartmentEntity(mAllDepartmentEntities); // 寻找根部门
                if (isFromDeptFlag) {
                    // A department preselected from the intent takes priority; otherwise the root
                    // is shown with its name as the title.
                    dealWithFromDeptRedirect();
                } else if (rootDepartmentEntity != null) {
                    mDepartmentEntity = rootDepartmentEntity;
                    fillTabColumnData(rootDepartmentEntity);
                    isLeafNode = fillGroupChildDeptData(rootDepartmentEntity, false);
                    showTitleText(rootDepartmentEntity.getDepartmentName());
                }
                // Headcounts are computed here on the worker and copied into
                // mDeptEmployeeNumberMap only on the UI thread, so the map the adapter reads is
                // changed only on that thread.
                LongSparseArray<Integer> deptEmployeeNumberMap = tranvelCalculateDeptEmployeeNum();
                HiApplication.getInstance().runOnUIThread(() -> {
                    mDeptEmployeeNumberMap.clear();
                    for (int i = 0; i < deptEmployeeNumberMap.size(); i++) {
                        mDeptEmployeeNumberMap.put(deptEmployeeNumberMap.keyAt(i), deptEmployeeNumberMap.valueAt(i));
                    }
                    mContactTreeAdapter.setDepartmentCounts(mDeptEmployeeNumberMap);
                    mContactTreeAdapter.notifyDataSetChanged();
                    LogUtil.d(TAG, "CTreeDebug::show size : " + mDeptEmployeeNumberMap.size());
                });
            }
            // Offline with nothing usable stops here with the no-data text. Offline with a root,
            // or any online case, still requests the tree so that the event handler can refresh
            // the view.
            if (!NetworkUtil2.isNetworkConnected() && (mAllDepartmentEntities.size() == 0 || rootDepartmentEntity == null)) {
                showEmptyView(true);
                return;
            }
            // The spinner appears only when there is no local data; onProcessGetTreeDeptEvent
            // hides it.
            if (mAllDepartmentEntities.size() == 0) {
                showLoadingCirle();
            }
            // 请求网络信息
            EmployeeLogic.getInstance().fetchDeptTree(1, 1, PAGE_SIZE);
        });
    }

    /**
     * 获取部门直属员工
     */
    public void getDeptEmployeeInfo(final DepartmentEntity departmentEntity, final boolean isLeafNode) {
        // Called from the UI block of fillGroupChildDeptData; the staff query runs on a worker and
        // the list change is posted back.
        TaskExecutor.getInstance().execute(() -> {
            // 本地加载直属员工信息
            showListView();
            long deptId = departmentEntity.getDepartmentId();
            final List<Friend> localStaffs = EmployeeLogic.getInstance().
                    getDeptEmployeeItemsOrEmpty(deptId, departmentEntity.getCorpId());
            LogUtil.d(TAG, "CTreeDebug::local staff in dept size : " + localStaffs.size());
            List<FriendItem> localStaffItems = convertFriendToFriendSelect(localStaffs);
            // Local staff, if any, becomes a synthetic group with id 0 and the staff count. A leaf
            // department gets view type 2 and is auto-expanded; any other gets view type 0.
            if (localStaffs.size() > 0) {
                final DepartmentEntity directPojo  = new DepartmentEntity(); // 直属员工分组
                if (isLeafNode) {
                    directPojo.setViewType(2);
                } else {
                    directPojo.setViewType(0);
                }
                directPojo.setDepartmentName(getString(R.string.corp_directly_staff));
                directPojo.setDepartmentId(0);
                directPojo.setCountEmp(localStaffs.size()); // 数量

                HiApplication.getInstance().runOnUIThread(() -> {
                    // 替换已有的直属员工分组
                    if (mGroupDepartmentEntities.size() > 0
                            && mGroupDepartmentEntities.get(0).getViewType() == 0) {
                        mGroupDepartmentEntities.remove(0);
                        mChildDepartmentEntities.remove(0);
                    }
                    mGroupDepartmentEntities.add(0, directPojo);
                    mChildDepartmentEntities.add(0, localStaffItems);
                    mContactTreeAdapter.setDepartmentCounts(mDeptEmployeeNumberMap);
                    mContactTreeAdapter.setGroups(mGroupDepartmentEntities);
                    mContactTreeAdapter.setChildren(mChildDepartmentEntities);
                    mContactTreeAdapter.notifyDataSetChanged();
                    LogUtil.d(TAG, "CTreeDebug::show local staff size : " + localStaffItems.size());
                    if (isLeafNode && mChildDepartmentEntities.size() > 0) {
                        mContactListView.expandGroup(0);
                    }
                });
            }
            // Offline with nothing to show ends with the no-data text and no request: a leaf
            // checks its local staff, a non-leaf checks the group list.
            if (!NetworkUtil2.isNetworkConnected() && ((localStaffs.size() == 0 && isLeafNode)
                    || (mGroupDepartmentEntities.size() == 0 && !isLeafNode))) {
                showEmptyView(true);
                return;
            }
            // The same conditions when online show the spinner instead, which the staff event
            // hides.
            if ((localStaffs.size() == 0 && isLeafNode) || (mGroupDepartmentEntities.size() == 0 && !isLeafNode)) {
                showLoadingCirle(); // 本地无数据时显示加载状态
            }
            // 请求网络信息
            EmployeeLogic.getInstance().fetchDeptEmployees(1, 1, PAGE_SIZE,
                    departmentEntity.getVersion(), deptId, departmentEntity.getCorpId());
        });
    }

    // 计算各部门的人数
    public LongSparseArray<Integer> tranvelCalculateDeptEmployeeNum() {
        // Example: root 1 has children 14 (countEmp 3) and 20 (countEmp 2), and 14 has child 35
        // (countEmp 5). Root's count is (3 + 5) + (2 + 0) = 10, 14's is 5, and leaves get 0. With
        // the toggle on, each department also adds its own countEmp.
        LongSparseArray<Integer> deptEmployeeMap = new LongSparseArray<>();

        for (int i = 0; i < mAllDepartmentEntities.size(); i++) {
            long departmentId = mAllDepartmentEntities.get(i).getDepartmentId(); // 该部门的部门id
            //计算该部门下子部门的人数
            int count = tranvelCalculateDeptEmployeeNum(mAllDepartmentEntities.get(i));
            //开关打开时，部门人数包含其直属员工的人数
            if (AddressBookToggles.isDirectStaffNumOnRecursionEnabled()) {
                count = count + mAllDepartmentEntities.get(i).getCountEmp();
            }
            deptEmployeeMap.put(departmentId, count); // 存储 部门id -> 部门人数
        }
        return deptEmployeeMap;
    }

    /**
     * Sums countEmp over all descendants, rescanning the whole list at each level for rows whose
     * pid equals this department's id; the department's own countEmp is not included.
     */
    private int tranvelCalculateDeptEmployeeNum(DepartmentEntity departmentEntity) {
        int nums = 0;
        int sz = mAllDepartmentEntities.size();

        for (int i = 0; i < sz; i++) {
            if (departmentEntity.getDepartmentId() == mAllDepartmentEntities.get(i).getPid()) {
                // 子部门连同其下级部门的人数
                nums = nums + mAllDepartmentEntities.get(i).getCountEmp() + tranvelCalculateDeptEmployeeNum(mAllDepartmentEntities.get(i));
            }
        }
        return nums;
    }

    /**
     * 从所有部门中找到根部门（部门id为1），没有路径时补上默认路径
     */
    public DepartmentEntity getRootDepartmentEntity(List<DepartmentEntity> departmentEntities) {
        // Returns the first row with id 1, or null when there is none. An empty path on that row
        // is set to "1." in place, so fillTabColumnData yields a one-tab breadcrumb.
        int sz = departmentEntities.size();
        if (sz == 0) {
            return null;
        }
        for (int i = 0; i < sz; i++) {
            DepartmentEntity departmentEntity = departmentEntities.get(i);
            if (departmentEntity != null && departmentEntity.getDepartmentId() == 1) {
                if (TextUtils.isEmpty(departmentEntity.getPath())) {
                    departmentEntity.setPath("1.");
                }
                return departmentEntity;
            }
        }
        return null;
    }

    /**
     * 通过参数指定部门进入时，定位到该部门
     */
    public void dealWithFromDeptRedirect() {
        // The map is filled only up to the matching row, since the loop breaks there;
        // fillGroupChildDeptData below rebuilds it from every row. If no row matches, the
        // placeholder from the intent stays current.
        int sz;
        mAllDeptIdNameMap.clear();
        sz = mAllDepartmentEntities.size();
        for (int i = 0; i < sz; i++) {
            DepartmentEntity dept = mAllDepartmentEntities.get(i);
            mAllDeptIdNameMap.put(dept.getDepartmentId(), dept.getDepartmentName());
            if ((mDepartmentEntity.getDepartmentId()) == (mAllDepartmentEntities.get(i).getDepartmentId())) {
                mDepartmentEntity = mAllDepartmentEntities.get(i);
                break;
            }
        }
        fillTabColumnData(mDepartmentEntity); // 更新顶部Tab导航
        isLeafNode = fillGroupChildDeptData(mDepartmentEntity, false);

        if (userChannelList.size() > 0) {  // 标题显示为最后一级部门
            showTitleText(userChannelList.get(userChannelList.size() - 1));
        }
    }

    /**
     * 员工转发：返回选择的好友
     */
    public void select(long imid, int type) {
        LogUtil.i(TAG, "select imid ->" + imid + " type ->" + type);
        selectedIds.clear(); // 先清空后存入，只转发给单个成员
        List<Long> list = selectedIds.get(type);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(imid);
        selectedIds.put(type, list);

        // Only a single-pick selection (limit 1) finishes here; otherwise the pick stays in
        // selectedIds and nothing is reported.
        if (mSelectParameters.getLimit() != 1) {
            return;
        }

        if (selectActivity == null) {
            return;
        }
        // When the selecting activity has no callback yet, ShareLogic.selectVCardTarget is asked
        // to set one up before the result is delivered.
        if (selectActivity != null && selectActivity.getSelectCallback() == null) {
            ShareLogic.getInstance().selectVCardTarget(selectActivity); //初始化回调接口
        }

        if (selectActivity != null) {
            // This activity goes with the picks, inside the Activity array given to
            // onSelectFinish.
            selectActivity.onSelectFinish(new Activity[]{ContactTreeActivity.this}, selectedIds);
        }
    }

    //初始化顶部导航
    public void initTabColumn() {
        // Rebuilds the breadcrumb from userChannelList, one TextView per path level with its view
        // id set to its index; mScreenWidth is refreshed here for selectTab.
        mRadioGroupContent.removeAllViews();
        int count = userChannelList.size();
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroupContent,
                shadeLeft, shadeRight, null, rlColumn);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            TextView localTextView = new TextView(this);
            localTextView.setTextSize(16.0f);
            localTextView.setGravity(Gravity.CENTER);
            localTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Every level after the first gets a 36x36 arrow drawn on its left, with 18 pixels of
            // padding.
            if (i > 0) {
                // 非第一级前面加箭头
                final int imgMargin = 36;
                final int imgPadding = 18;
                Drawable imgDraw = getDrawableCompat(R.drawable.right_arrow);
                imgDraw.setBounds(0, 0, imgMargin, imgMargin);
                localTextView.setCompoundDrawables(imgDraw,null,null,null);
                localTextView.setCompoundDrawablePadding(imgPadding);
            }
            localTextView.setGravity(Gravity.CENTER);
            localTextView.setPadding(5, 5, 5, 5);
            localTextView.setId(i);
            localTextView.setText(userChannelList.get(i));
            localTextView.setTextColor(AppCompatResources.getColorStateList(this, R.color.top_category_scroll_text_color_day));
            // Preselects the tab remembered in columnSelectIndex.
            if (columnSelectIndex == i) {
                localTextView.setSelected(true);
            }
            // Finds this tab's index by identity, selects it and loads the department at that
            // index of mDeptIdNameList. It passes true to keep the breadcrumb, since the path
            // itself is unchanged.
            localTextView.setOnClickListener(v -> {
                isFromDeptFlag = false;
                int position = 0;
                for (int j = 0; j < mRadioGroupContent.getChildCount(); j++) {
                    View checkView = mRadioGroupContent.getChildAt(j);
                    if (checkView != v) {
                        checkView.setSelected(false);
                        continue;
                    }
                    checkView.setSelected(true);
                    selectTab(j);
                    position = j;
                }
                // 重置title显示及当前部门
                contactTreeTitle.setText(userChannelList.get(position));
                collapseAllGroups();
                int sz = mAllDepartmentEntities.size();
                for (int i1 = 0; i1 < sz; i1++) {
                    DepartmentEntity departmentEntity = mAllDepartmentEntities.get(i1);
                    if (departmentEntity == null || (position >= mDeptIdNameList.size())) {
                        continue;
                    }
                    if (departmentEntity.getDepartmentId() == mDeptIdNameList.get(position)) {
                        mDepartmentEntity = mAllDepartmentEntities.get(i1);
                        break;
                    }
                }
                showBackBtnStatus();
                if (mDepartmentEntity != null) {
                    isLeafNode = fillGroupChildDeptData(mDepartmentEntity, true);
                }
            });
            // Added with the params that carry 5-pixel side margins, which replace the layout
            // params set on the view above.
            mRadioGroupContent.addView(localTextView, i, params);
        }
        // After a 50 ms delay, scrolls toward the end of the row, where the deepest level sits.
        mColumnHorizontalScrollView.postDelayed(() -> mColumnHorizontalScrollView.customSmoothScrollTo(
                mRadioGroupContent.getWidth(), 0), 50);
    }

    // 设置主标题
    public void showTitleText(final String text) {
        // Posts to the UI thread, so worker code such as getDepartmentsInfo can call it.
        HiApplication.getInstance().runOnUIThread(() -> {
            if (contactTreeTitle != null) {
                contactTreeTitle.setText(text);
            }
        });
    }

    /**
     * Shows the no-data view and hides the list; the flag chooses between the no-data string and
     * empty text.
     */
    public void showEmptyView(final boolean isNeedShowText) {
        HiApplication.getInstance().runOnUIThread(() -> {
            if (mNoDataView != null) {
                mNoDataView.setVisibility(View.VISIBLE);
                if (isNeedShowText) {
                    mNoDataView.setText(getString(R.string.contact_tree_no_data));
                } else {
                    mNoDataView.setText("");
                }
            }
            // 同时隐藏列表
            if (mContactListView != null) {
                mContactListView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reverse of showEmptyView; called at the start of each background load and when server data
     * arrives.
     */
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

    /**
     * Both spinner toggles post to the UI thread, so worker and event code can call them.
     */
    public void hideLoadingCirle() {
        HiApplication.getInstance().runOnUIThread(() -> {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    public void showLoadingCirle() {
        HiApplication.getInstance().runOnUIThread(() -> {
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the up-one-level button is visible, back moves one level up instead of leaving the
        // page.
        if (contactTreeLastStage.isShown()) {
            contactTreeLastStage.performClick();
        } else {
            super.onBackPressed();
        }
    }

    // 部门树请求回调
    @Subscribe
    public void onProcessGetTreeDeptEvent(GetTreeDeptEvent event) {
        LogUtil.d(TAG, "CTreeDebug::otto_event::request server dept callback. " + event.getCode());
        // Applied only while no department is current or the root (id 1) is current, so a tree
        // refresh does not pull the user away from a department they moved to.
        if (mDepartmentEntity != null && mDepartmentEntity.getDepartmentId() != 1) {
            return;
        }
        hideLoadingCirle();
        // Code 0 is treated as failure: the no-data text is shown and the current lists are left
        // as they are.
        if (event.getCode() == 0) {
            showEmptyView(true);
            return;
        }
        // Rereads all rows and rebuilds the view the same way getDepartmentsInfo does.
        mAllDepartmentEntities = DepartmentDao.getInstance().listOrderBy(BaseColumns._ID);
        LogUtil.d(TAG, "CTreeDebug::update server dept size: " + mAllDepartmentEntities.size());
        if (mAllDepartmentEntities.size() > 0) {
            rootDepartmentEntity = getRootDepartmentEntity(mAllDepartmentEntities);
            if (isFromDeptFlag) {
                dealWithFromDeptRedirect();
            } else {
                if (rootDepartmentEntity != null) {
                    mDepartmentEntity = rootDepartmentEntity;
                    fillTabColumnData(rootDepartmentEntity);
                    isLeafNode = fillGroupChildDeptData(rootDepartmentEntity, false);
                    showTitleText(rootDepartmentEntity.getDepartmentName());
                }
            }
        }
        LongSparseArray<Integer> deptEmployeeNumberMap = tranvelCalculateDeptEmployeeNum();
        HiApplication.getInstance().runOnUIThread(() -> {
            int sz = mAllDepartmentEntities.size();
            // An empty table after a successful reply shows the no-data view without text.
            if (sz == 0) {
                showEmptyView(false);
            } else {
                showListView();
                mDeptEmployeeNumberMap.clear();
                for (int i = 0; i < deptEmployeeNumberMap.size(); i++) {
                    mDeptEmployeeNumberMap.put(deptEmployeeNumberMap.keyAt(i), deptEmployeeNumberMap.valueAt(i));
                }
                mContactTreeAdapter.setDepartmentCounts(mDeptEmployeeNumberMap);
                mContactTreeAdapter.notifyDataSetChanged();
            }
            LogUtil.d(TAG, "CTreeDebug::update server show dept size: " + mDeptEmployeeNumberMap.size());
        });
    }

    // 部门员工请求回调
    @Subscribe
    public void onProcessGetTreeDeptEmployeeEvent(GetTreeDeptEmployeeEvent event) {
        TaskExecutor.getInstance().execute(() -> {
            LogUtil.d(TAG, "CTreeDebug::otto_event::request server dept staff callback. " + event.getCode());
            // Runs on a worker; replies for any department other than the current one are ignored.
            if (mDepartmentEntity == null || mDepartmentEntity.getDepartmentId() != event.getDeptId()) {
                return;
            }
            hideLoadingCirle();
            if (event.getCode() == 0) {
                showEmptyView(true);
                return;
            }
            showListView();
            long deptId = event.getDeptId();
            // getUserId gives the account's corp id, which is used for the cached staff lookup.
            long corpId = AccountManager2.getInstance().getUserId();
            final List<Friend> directStaffs = EmployeeLogic.getInstance().
                    getDeptEmployeeItemsOrEmpty(deptId, corpId);
            LogUtil.d(TAG, "CTreeDebug::update server dept staff size: " + directStaffs.size());
            // With no staff, the textless empty view is shown only when the department also has no
            // children and the event is not waiting on a contact query; in either case the groups
            // stay as they are.
            if (directStaffs.isEmpty()) {
                if ((groupDepartmentEntities.size() == 0) && !event.isWaitingContactQuery()) {
                    showEmptyView(false);
                }
                return;
            }
            final List<FriendItem> directStaffItems = convertFriendToFriendSelect(directStaffs);
            // For a non-leaf department the group carries the department's own id, lm and staff
            // count; for a leaf only the name and view type 2 are set.
            final DepartmentEntity directPojoServer = new DepartmentEntity();
            if (isLeafNode) {
                directPojoServer.setViewType(2);
            } else {
                directPojoServer.setViewType(0);
                directPojoServer.setLm(mDepartmentEntity.getLm());
                directPojoServer.setDepartmentId(mDepartmentEntity.getDepartmentId());
                directPojoServer.setCountEmp(directStaffItems.size());
            }
            directPojoServer.setDepartmentName(getString(R.string.corp_directly_staff));
            int directCount = event.getRealCountEmp();
            // A count of -1 or less means no count. Otherwise it is compared with the stored
            // headcount, and Integer against int compares by value. Without the toggle any
            // difference counts, for example 12 stored and 10 returned. With the toggle only a
            // rise counts: 10 stored and 12 returned is a change, while 12 and 10 is not.
            if (directCount > -1) {
                Integer oldDeptEmployeeNumberMap = mDeptEmployeeNumberMap.get(directPojoServer.getDepartmentId());
                boolean isDeptStaffNumChanged = oldDeptEmployeeNumberMap != null
                        && oldDeptEmployeeNumberMap != directCount;
                if (AddressBookToggles.isDirectStaffNumOnRecursionEnabled()) {
                    isDeptStaffNumChanged = oldDeptEmployeeNumberMap != null
                            && oldDeptEmployeeNumberMap < directCount;
                }
                if (isDeptStaffNumChanged) {
                    // 人数有变化时存入db
                    DepartmentLogic.getInstance().setDepartmentFlag(directCount,
                            directPojoServer.getDepartmentId(), directPojoServer.getCorpId());
                }
            }
            // The same comparison is repeated on the UI thread, where the in-memory headcount is
            // updated; the worker step above writes the count through DepartmentLogic.
            HiApplication.getInstance().runOnUIThread(() -> {
                // A direct-staff group of either view type at index 0 is replaced here rather than
                // duplicated.
                if (mGroupDepartmentEntities.size() > 0
                        && (mGroupDepartmentEntities.get(0).getViewType() == 0
                        || mGroupDepartmentEntities.get(0).getViewType() == 2)) {
                    mGroupDepartmentEntities.remove(0);
                    mChildDepartmentEntities.remove(0);
                }
                mGroupDepartmentEntities.add(0, directPojoServer);
                mChildDepartmentEntities.add(0, directStaffItems);
                if (directCount > -1) {
                    Integer oldDeptEmployeeNumberMap = mDeptEmployeeNumberMap.get(directPojoServer.getDepartmentId());
                    boolean isDeptStaffNumChanged = oldDeptEmployeeNumberMap != null
                            && oldDeptEmployeeNumberMap != directCount;
                    if (AddressBookToggles.isDirectStaffNumOnRecursionEnabled()) {
                        isDeptStaffNumChanged = oldDeptEmployeeNumberMap != null
                                && oldDeptEmployeeNumberMap < directCount;
                    }
                    if (isDeptStaffNumChanged) {
                        // 更新服务端返回的部门人数
                        mDeptEmployeeNumberMap.put(directPojoServer.getDepartmentId(), directCount);
                    }
                }
                mContactTreeAdapter.setDepartmentCounts(mDeptEmployeeNumberMap);
                mContactTreeAdapter.setGroups(mGroupDepartmentEntities);
                mContactTreeAdapter.setChildren(mChildDepartmentEntities);
                mContactTreeAdapter.notifyDataSetChanged();
                LogUtil.d(TAG, "CTreeDebug::update server show dept staff size: " + directStaffItems.size());
                // Leaf departments show their staff expanded straight away.
                if (isLeafNode && mChildDepartmentEntities.size() > 0) {
                    mContactListView.expandGroup(0);
                }
            });
        });
    }
}
