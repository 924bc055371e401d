/*
 * Shows the user's groups sorted into teams in a pinned-header expandable list, and either opens a
 * chat or starts member selection when a group is tapped. The view model's team list feeds
 * onTeamListChanged, which builds or refills the adapter. Group details are fetched page by page:
 * the first page when a team is expanded, and later pages as a downward scroll reaches the end of
 * the loaded children. pageCounts records how far each team has loaded, and expandReportPending
 * marks when the last page has been requested. handleMessage2 receives UIEvent messages, reloads
 * the teams, and sends the expand report once that data arrives.
 */
package com.baidu.hi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.cache2.ContactSync;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.ShareGroupListAdapter;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.GroupSelectParameters;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.entity.TeamGroup;
import com.baidu.hi.group.otto.GroupListFragmentInitFinishEvent;
import com.baidu.hi.group.viewmodel.GroupTeamViewModel;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.cache.GroupCache;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ClickStatTracker;
import com.baidu.hi.utils.report.ContactSelectReport;
import com.baidu.hi.widget.EmptyViewWithArrow;
import com.baidu.hi.widget.PinnedExpandableListView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 群列表
 *
 */
public class GroupListFragment extends Fragment {

    /**
     * Used as the log tag for this class's debug output.
     */
    public static final String TAG = "GroupListFragment";

    /**
     * Pages hold at most 50 children, and fewer if GroupCache.MAX_SIZE is smaller. Both
     * the first fetch on expand and each later scroll fetch use this size.
     */
    public static final int PAGE_SIZE = Math.min(GroupCache.MAX_SIZE, 50);

    /**
     * Created in onCreateView, so every listener and adapter call below runs only after the view
     * exists.
     */
    public PinnedExpandableListView listView;
    /**
     * Stays null until the first non-empty team list arrives; later lists are copied into this
     * same instance.
     */
    public ShareGroupListAdapter adapter;
    /**
     * Registered with UIEvent in initParam and unregistered in onDestroy, so UI events reach
     * handleMessage2 only between those two calls.
     */
    public final Handler handler = new GroupListHandler(this);

    // 记录每个分组已拉取的页数, 用于分页
    public final SparseIntArray pageCounts = new SparseIntArray();

    public EmptyViewWithArrow emptyView;
    /**
     * Defaults to Integer.MAX_VALUE, meaning no limit, when the arguments give no max_num.
     */
    public int maxNum = Integer.MAX_VALUE;
    public List<SelectParameters.ExcludeEntity> excludeList;
    public int selectType; //选择类型
    public boolean onlyCorp = false; //只显示非互联网群
    public boolean selfCanDisabled = false;
    public GroupTeamViewModel teamViewModel;
    public long[] cannotSelectIds;
    /**
     * 可以选群成员
     */
    public boolean canMemberListSelectGroup = false;
    public int btnEnableNum; //按钮可点击最小人数
    /**
     * Read from the arguments and passed through unchanged when member selection is started.
     */
    public int selectMemberNum = 0;
    public SelectActivity selectActivity;
    /**
     * Last visible row from the previous scroll callback; comparing against it tells a downward
     * scroll (a positive difference) from an upward one.
     */
    public int lastScrollPosition;
    /**
     * Chooses the click behaviour: "start_from_contact_choose_from_group" opens member selection,
     * and any other value opens a chat.
     */
    public String startFrom = "";
    // 默认不开启群展开上报
    public boolean expandReportPending = false;

    public final ContactSelectReport contactSelectReport = ContactSelectReport.getInstance();

    /**
     * Handler 和Fragment的生命周期不保持一致, 存在内存泄漏的风险.
     * 做兼容处理
     */
    public static class GroupListHandler extends Handler {

        /**
         * A weak reference, so a message still waiting in the queue does not keep a destroyed
         * fragment alive.
         */
        public final WeakReference<GroupListFragment> fragmentRef;

        public GroupListHandler(final GroupListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Once the fragment has been collected, the message is dropped rather than handled.
            GroupListFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.handleMessage2(msg);
        }
    }

    /**
     * Called when the pinned header is tapped; it finds the team that owns the first visible row
     * and expands or collapses that team.
     */
    private void toggleGroupExpansion(View view) {
        ExpandableListView listView = this.listView;
        int groupPosition = listView.getFirstVisiblePosition();
        long packedPosition = listView.getExpandableListPosition(groupPosition);
        // This is -1 when the first visible row cannot be mapped, so the expand and collapse calls
        // below check for groupIndex >= 0.
        int groupIndex = ExpandableListView.getPackedPositionGroup(packedPosition);
        if (listView.isGroupExpanded(groupIndex)) {
            adapter.notifyDataSetChanged();
            if (groupIndex >= 0) {
                listView.collapseGroup(groupIndex);
            }
        } else {
            adapter.notifyDataSetChanged();
            if (groupIndex >= 0) {
                listView.expandGroup(groupIndex);
            }
        }
    }

    /**
     * Always returns true, so the tap is consumed. A null child is ignored.
     */
    private boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
        final Group group = adapter.getChild(groupPosition, childPosition);
        if (group == null) {
            return true;
        }
        String startFrom = this.startFrom;
        // In contact-choose mode, the selection settings from the arguments are packed into
        // GroupSelectParameters and member selection is started for the tapped group. In every
        // other mode the tapped group's chat opens.
        switch (startFrom) {
            case "start_from_contact_choose_from_group":
                GroupSelectParameters groupSelectParameters = new GroupSelectParameters();
                ClickStatTracker.getInstance().setSourceId(2);
                groupSelectParameters.setChatId(group.id);
                groupSelectParameters.setType(1);
                groupSelectParameters.setLimit(maxNum);
                groupSelectParameters.setSortType(btnEnableNum);
                groupSelectParameters.setStatus(selectMemberNum);
                groupSelectParameters.setShowAll(onlyCorp);
                groupSelectParameters.setMultiSelect(selfCanDisabled);
                groupSelectParameters.setExcludeEntities(excludeList);
                groupSelectParameters.setMemberIds(cannotSelectIds);
                groupSelectParameters.setShowSelf(canMemberListSelectGroup);
                groupSelectParameters.setMaxCount(selectType);
                Intent intent = new Intent(getActivity(), GroupMemberSelectActivity.class);
                intent.putExtra("group_member_select_start_from", "start_from_contact_choose_from_group");
                intent.putExtra("parameters", groupSelectParameters);
                // Passes the caller's multi-select ids on, so selections made earlier carry over
                // into the member screen.
                Bundle args = getArguments();
                if (null != args) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("multi_select_id_key", args.getSerializable("multi_select_id_key"));
                    intent.putExtras(bundle);
                }
                if (getActivity() != null) {
                    // Started on the host activity with request code 1002, so the result is
                    // delivered to the activity rather than to this fragment.
                    getActivity().startActivityForResult(intent, 1002);
                }
                break;
            default:
                FragmentActivity activity = getActivity();
                ChatLauncher.startChatAtLocation(activity, group.id, group.type, IntentUtil.buildMsgLocationInfo(null, group.id, group.type), false);
                break;
        }
        return true;
    }

    /**
     * 群展开时触发
     *
     * @param childPosition 展开的分组位置, 从0开始
     */
    private void onGroupExpand(int childPosition) {
        // Any earlier report still pending is dropped; each expand starts a new timing.
        expandReportPending = false;
        // 上报事件
        contactSelectReport.setGroupSize(adapter.getChildrenCount(childPosition));
        contactSelectReport.setStartTime(System.currentTimeMillis());
        final TeamGroup item = adapter.getGroup(childPosition);
        // A non-zero page count means this team has been expanded before and its first page is
        // already loaded, so re-expanding sends no request.
        if (pageCounts.get(item.getTeamId()) != 0) {
            return;
        }
        pageCounts.put(item.getTeamId(), 1);
        // Example: with 30 children and a PAGE_SIZE of 50, 30 are sent. With 120 children, only
        // the first 50 are sent and onScroll requests the rest.
        int onceSendSize = PAGE_SIZE;
        if (PAGE_SIZE >= item.getChildren().size()) {
            onceSendSize = item.getChildren().size();
        }

        // The same slice goes to both GroupLogic calls.
        GroupLogic.getInstance().batchGetGroupsByList(item.getChildren().subList(0, onceSendSize));
        GroupLogic.getInstance().sendBatchGetGroups(item.getChildren().subList(0, onceSendSize));
        // 首页已包含全部数据时, 等数据刷新后上报
        if (onceSendSize == item.getChildren().size()) {
            expandReportPending = true;
        }
    }

    /**
     * 长按群组
     */
    private boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        //在选联系人的时候长按屏蔽
        if ("start_from_contact_choose_from_group".equalsIgnoreCase(startFrom)) {
            // Returning false leaves the long press unconsumed, so no block or accept dialog
            // appears in contact-choose mode.
            return false;
        }
        long packedPos = listView.getExpandableListPosition(position);

        //得到当前点击的组
        int groupPosition = ExpandableListView.getPackedPositionGroup(packedPos);
        //得到当前点击的children
        int childPosition = ExpandableListView.getPackedPositionChild(packedPos);
        // A negative child index means the pressed row is a team header. The press is still
        // consumed, but no dialog is shown.
        if (childPosition < 0) {
            return true;
        }

        Group group = adapter.getChild(groupPosition, childPosition);
        if (group != null) {
            final long gid = group.id;
            final int groupType = group.type;
            final String name = group.getDisplayName();
            int scheme = group.scheme;
            // scheme 1 offers the block dialog and any other value offers the accept dialog. The
            // confirm button calls blockGroup or acceptGroup with the same gid, type and scheme.
            if (scheme == 1) {
                String msg = getString(R.string.block_group_msg);
                DialogLogic.getInstance().showCallbackDialog(getContext(), name, msg, () -> blockGroup(gid, groupType, scheme));
            } else {
                String msg = getString(R.string.accept_group_msg);
                DialogLogic.getInstance().showCallbackDialog(getContext(), name, msg, () -> acceptGroup(gid, groupType, scheme));
            }
        }
        return true;
    }

    /**
     * Must run after listView is assigned; onCreateView calls it straight after inflating.
     */
    public final void initListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 在滑动时, 重新定位头部View的位置, 点击的时候可以折叠/展开
                long packedPos = listView.getExpandableListPosition(firstVisibleItem);
                int groupPosition = ExpandableListView.getPackedPositionGroup(packedPos);
                int childPosition = ExpandableListView.getPackedPositionChild(packedPos);
                listView.configureHeaderView(groupPosition, childPosition);

                // 分页
                int lastPosition = listView.getLastVisiblePosition();
                long lastPackedPos = listView.getExpandableListPosition(lastPosition);
                int lastGroupPos = ExpandableListView.getPackedPositionGroup(lastPackedPos);
                int lastChildPos = ExpandableListView.getPackedPositionChild(lastPackedPos);
                // 保留一份上次刷新数据的位置.仅在向下滑动的时候再判断.
                int diffPos = lastPosition - lastScrollPosition;
                // Updated before the early return, so an upward scroll also resets the baseline
                // for the next comparison.
                lastScrollPosition = lastPosition;
                //向上滑动的时候不进行分页

                if (diffPos <= 0) {
                    return;
                }

                // 拿到最底部可见条目的节点, 以及页数, 孩子数, 计算下一页的数据.
                final TeamGroup item = adapter.getGroup(lastGroupPos);
                // A team that was never expanded reads 0 here, so its first trigger is child 0.
                int teamPageCount = pageCounts.get(item.getTeamId());
                // Fetch when the bottom row reaches or passes the first child past the loaded pages.
                // For example, with page count 1 and PAGE_SIZE 50 the trigger is child 50 or later, which
                // requests children 50..99. Because lastChildPos is a real child index, start is
                // always below the child count, so subList stays in range.
                if (lastChildPos < teamPageCount * PAGE_SIZE) {
                    return;
                }

                // The count is saved before sending, so later scroll callbacks over the same rows
                // do not ask for this page again.
                int teamNextCount = teamPageCount + 1;
                pageCounts.put(item.getTeamId(), teamNextCount);
                LogUtil.d(TAG, "分页拉取" + item.getTeamName() + "的数据: page->" + teamNextCount + " childsize->" + item.getChildren().size());
                // 下一页的start, end.
                int start = Math.max((teamNextCount - 1) * PAGE_SIZE, 0);
                int end = Math.min(teamNextCount * PAGE_SIZE, item.getChildren().size());

                GroupLogic.getInstance().batchGetGroupsByList(item.getChildren().subList(start, end));
                GroupLogic.getInstance().sendBatchGetGroups(item.getChildren().subList(start, end));
                // Reaching the last child arms the expand report, which handleMessage2 sends after
                // the next data refresh.
                if (end == item.getChildren().size()) {
                    expandReportPending = true;
                }
            }
        });
        // The tap's view is passed on, but the team to toggle is found from the first visible row.
        listView.setOnPinnedHeaderClickLisenter((View view) -> toggleGroupExpansion(view));

        // Set ChildClickEvent
        listView.setOnChildClickListener(
                (ExpandableListView parent, View view, int groupPosition, int childPosition, long l)
                        -> onChildClick(parent, view, groupPosition, childPosition, l)
        );

        listView.setOnGroupExpandListener((int groupPosition) -> onGroupExpand(groupPosition));

        listView.setOnItemLongClickListener(
                (AdapterView<?> parent, View view, int position, long id)
                        -> onItemLongClick(parent, view, position, id)
        );
    }

    /**
     * Runs from onActivityCreated, after onCreateView has created the views. initShow observes
     * with getViewLifecycleOwner, which needs the view to exist.
     */
    public final void initParam() {
        //接收回调
        UIEvent.getInstance().register(handler);
        // A missing network only shows a toast; loading still goes ahead with cached or synced
        // data.
        if (!NetworkUtil2.isNetworkConnected()) {
            Utils.showErrorToastRes(R.string.chat_net_fail);
        }
        Bundle arguments = getArguments();
        if (null != arguments) {
            onlyCorp = arguments.getBoolean("key_only_corp", false);
            selfCanDisabled = arguments.getBoolean("key_self_can_disabled", false);
            selectType = arguments.getInt("key_select_type", 0);
            excludeList = arguments.getParcelableArrayList("key_exclude_list");
            startFrom = arguments.getString("start_from", "");
            maxNum = arguments.getInt("max_num", Integer.MAX_VALUE);
            selectMemberNum = arguments.getInt("key_select_member_num", 0);
            btnEnableNum = arguments.getInt("key_btn_enable_num", 0);
            cannotSelectIds = arguments.getLongArray("key_cannot_select_friends");
            // This key has no explicit default, so an absent value reads as false.
            canMemberListSelectGroup = arguments.getBoolean("key_can_member_list_select_group");
        }
        ContactSync.getInstance().refresh();
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        // Scoped to this fragment, so the same view model is returned while the fragment lives.
        teamViewModel = viewModelProvider.get(GroupTeamViewModel.class);
        this.initShow();

        // selectActivity is set only when the second activity is a SelectActivity; otherwise it
        // stays null.
        final BaseActivity baseActivity = BaseActivity.getSecondActivity();
        if (baseActivity instanceof SelectActivity) {
            selectActivity = (SelectActivity) baseActivity;
        }
    }

    /**
     * In contact-choose mode the corporate-only filter is ignored and all groups load. updateData
     * makes the same choice on every refresh.
     */
    public void initShow() {
        if ("start_from_contact_choose_from_group".equalsIgnoreCase(startFrom)) {
            teamViewModel.initData(false);
        } else {
            teamViewModel.initData(onlyCorp);
        }
        Observer<List> observer = (List groups) -> onTeamListChanged(groups);
        // Tied to the view's lifecycle, so updates stop when the view is destroyed even if the
        // fragment lives on.
        teamViewModel.getTeamList().observe(getViewLifecycleOwner(), observer);
    }

    private void onTeamListChanged(List groups) {
        // A null or empty list shows the empty view in place of the list.
        if (groups == null || groups.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // The adapter is created once, with the checkable and head-click flags from the
            // arguments. Later lists refill it through replaceGroups, and pageCounts is kept.
            if (null == adapter) {
                adapter = new ShareGroupListAdapter(getActivity(), groups);
                final Bundle arguments = getArguments();
                if (null != arguments) {
                    adapter.setCheckable(arguments.getBoolean("is_select", false));
                    adapter.setHeadClickEnabled(arguments.getBoolean("is_head_click", true));
                }
                listView.setAdapter(adapter);
            } else {
                adapter.replaceGroups(groups);
                // Rebinds only when the list no longer holds this adapter.
                if (listView.getExpandableListAdapter() != adapter) {
                    listView.setAdapter(adapter);
                }
            }
            adapter.notifyDataSetChanged();
            // 只有1个分组的时候, 需要展开
            if (adapter.getGroupCount() == 1) {
                listView.expandGroup(0);
            }
            // Posted on each non-empty update, not only the first.
            HiApplication.getInstance().ottoEventPost(new GroupListFragmentInitFinishEvent());
        }
    }

    /**
     * initParam is called here and not in onCreate, so the arguments, view model and observer are
     * set up after the view hierarchy is ready.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initParam();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_list_fragment, container, false);
        emptyView = view.findViewById(R.id.no_group);
        listView = view.findViewById(R.id.group_list);
        // Inflated with listView as the parent for layout params but not attached, then given to
        // the list as the pinned header.
        final View pinedView = getLayoutInflater().inflate(R.layout.team_item, listView, false);
        listView.setPinnerHeaderView(pinedView);
        initListener();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops UIEvent from delivering to the handler after the fragment is destroyed.
        UIEvent.getInstance().unregister(handler);
    }

    /**
     * Message 0 reloads contacts. The listed codes reload the teams and, if armed, send the expand
     * report with the current time as its end. 66047 shows a toast.
     */
    public void handleMessage2(Message msg) {
        switch (msg.what) {
            case 0:
                LogUtil.d(TAG, "login success");
                ContactSync.getInstance().refresh();
                break;
            case 4105:
            case 4113:
            case 16409:
            case 16430:
            case 16431:
            case 16432:
            case 16433:
            case 16434:
            case 16435:
            case 16437:
                updateData();
                // Cleared before reporting, so one expand is reported at most once, however many
                // update messages follow.
                if (expandReportPending) {
                    // 上报事件
                    expandReportPending = false;
                    contactSelectReport.setEndTime(System.currentTimeMillis());
                    contactSelectReport.reportEvent("group_expand");
                }
                break;
            case 66047:
                Utils.showErrorToastRes(R.string.group_scheme_setting_success);
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the child-click listener set in initListener. It does nothing if the view has not
     * been created yet.
     */
    public void setChildClickListener(ExpandableListView.OnChildClickListener listener) {
        if (listView != null) {
            listView.setOnChildClickListener(listener);
        }
    }

    /**
     * UI触发都会拿到最新数据, 刷新整个分组数据.
     */
    public void updateData() {
        if ("start_from_contact_choose_from_group".equalsIgnoreCase(startFrom)) {
            teamViewModel.initData(false);
        } else {
            teamViewModel.initData(onlyCorp);
        }
    }

    /**
     * Sends a scheme change with false; acceptGroup sends the same change with true.
     */
    public static void blockGroup(long gid, int groupType, int scheme) {
        GroupLogic.getInstance().sendGroupSchemeChange(gid, groupType, false, scheme);
    }

    public static void acceptGroup(long gid, int groupType, int scheme) {
        GroupLogic.getInstance().sendGroupSchemeChange(gid, groupType, true, scheme);
    }

    public ShareGroupListAdapter getGroupAdapter() {
        return adapter;
    }

}
