/*
 * Feeds a pinned-header expandable contact list in which each group is a team and each child is a
 * friend, with an optional check mode for picking contacts. The adapter hands its
 * UpdateListDataListener to a ContactTaskManager, which calls loadData to build the bundles,
 * updateData to swap in the new groups, bundles and selection items, and refresh to redraw.
 * groups, groupData and groupChildren are replaced together and share positions, so group index i
 * addresses the same team in all three. Child rows are recorded on their selection items so that
 * updateSelection can repaint visible check boxes. Avatar status is refreshed by an asynchronous
 * friend load whose result is posted back to the UI thread.
 */
package com.baidu.hi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.ActivityFinisher;
import com.baidu.hi.activities.FriendData;
import com.baidu.hi.entity.ContactBundle;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.entity.ShareContactsSelectSort;
import com.baidu.hi.entity.TeamInfo;
import com.baidu.hi.listener.UpdateListDataListener;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.FollowLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.ui.AdapterNotifier;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.ListUpdateHelper;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.PinnedExpandableListView;
import com.facebook.drawee.view.SimpleDraweeView;

import app.feature.AddressBookToggles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * 加载联系人的适配器
 *
 */
public class TeamFriendListAdapter extends BaseExpandableListAdapter
        implements PinnedExpandableListView.PinnedHeaderAdapter {
    public static final String LOG_TAG = "TeamAndFriendListAdapter";

    public final Context context;
    public final LayoutInflater inflater;

    /**
     * Team header for each group, rebuilt from the bundles in updateData so that index i matches
     * groupData index i.
     */
    public List<TeamInfo> groups = new ArrayList<>();
    /**
     * Loaded bundles in display order; getChild and getChildrenCount read the friends from here.
     */
    public List<ContactBundle> groupData = new ArrayList<>();
    /**
     * Selection items keyed by group position, built by buildSelectionMap with one item per friend
     * in the same order as that bundle's friends. getSelectItem, isItemSelected and isItemFixed
     * rely on that order. Null until the first updateData.
     */
    public SparseArray<List<ShareContactsSelectSort>> groupChildren;
    /**
     * Every selection item, keyed by friend and team. It is replaced whole on each
     * buildSelectionMap call and read by getSelectionsForTeam.
     */
    public Map<ContactKey, ShareContactsSelectSort> selectionMap;

    public Drawable expandedIndicator;
    public Drawable collapsedIndicator;
    /**
     * When true, child rows show a check box and tapping an avatar does not open friend details.
     */
    public boolean checkMode = false;
    /**
     * Only while this is true does bindAvatar attach the open-details click listener.
     */
    public boolean clickable = true;
    public AdapterNotifier notifier;
    /**
     * Its finish is called after every data swap in updateData.
     */
    public ActivityFinisher activity;

    public UpdateListDataListener<ContactBundle> listener;
    public final ContactTaskManager taskManager;
    /**
     * Null when the one-argument constructor is used. When set, it filters teams, trims the follow
     * group when headers show, and supplies the preselected ids that are marked fixed.
     */
    public final SelectParameters selectParams;

    public TeamFriendListAdapter(Context context) {
        this(context, null);
    }

    public TeamFriendListAdapter(Context context, SelectParameters selectParams) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectParams = selectParams;
        // context and selectParams are assigned before this line because the listener's loadData
        // reads them. getListener only creates the listener object here, so the manager can be
        // built during construction.
        this.taskManager = new ContactTaskManager(getListener());
        loadIndicators(context);
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
    }

    public AdapterNotifier getNotifier() {
        return notifier;
    }

    public void setNotifier(AdapterNotifier notifier) {
        this.notifier = notifier;
    }

    /**
     * Asks the task manager for a normal refresh; initTaskListImmediately calls forceRefresh
     * instead.
     */
    public void initTaskList() {
        LogUtil.d(LOG_TAG, "ContactOpt::initTaskListData");
        if (taskManager != null) {
            taskManager.refresh();
        }
    }

    public void initTaskListImmediately() {
        LogUtil.d(LOG_TAG, "ContactOpt::initTaskListImmediate");
        if (taskManager != null) {
            taskManager.forceRefresh();
        }
    }

    /**
     * Stops the task manager's timer through cancelTimer.
     */
    public void pauseTaskList() {
        if (taskManager != null) {
            taskManager.cancelTimer();
        }
    }

    /**
     * 刷新列表中的ui数据
     *
     */
    public void refreshTaskListView() {
        LogUtil.d(LOG_TAG, "ContactOpt::refreshTaskListView");
        if (taskManager != null) {
            taskManager.scheduleRefresh(false);
        }
    }

    /**
     * 刷新列表中的基础数据
     *
     */
    public void refreshTaskListData() {
        LogUtil.d(LOG_TAG, "ContactOpt::updateTaskListData");
        if (taskManager != null) {
            taskManager.scheduleUpdate(false);
        }
    }

    /**
     * 设置需要通知事件触发的类
     */
    public void setActivity(ActivityFinisher activity) {
        this.activity = activity;
    }

    /**
     * Forwards the list's busy state to the task manager, passing false as the second argument.
     */
    public void setBusy(boolean isBusy) {
        LogUtil.d(LOG_TAG, "ContactOpt::setIsBusy: " + isBusy);
        if (taskManager != null) {
            taskManager.setScrolling(isBusy, false);
        }
    }

    /**
     * Creates the listener once and caches it in listener. The constructor calls this method, so
     * the same instance drives taskManager.
     */
    public final UpdateListDataListener<ContactBundle> getListener() {
        if (listener == null) {
            listener = new UpdateListDataListener<ContactBundle>() {

                @Override
                public List<ContactBundle> loadData(int lastPageIndex) {
                    LogUtil.i(LOG_TAG, "ContactOpt::getListDataFromDB");
                    List<ContactBundle> myFriendLists = new ArrayList<>();

                    if (!FollowLogic.getInstance().getFollowPersonIds().isEmpty()) {
                        ContactBundle followBundle = new ContactBundle();
                        List<Friend> followArray = FollowLogic.getInstance().getFollowList();
                        // With a selection that shows headers, only friends visible in corp stay
                        // in the follow group. For example, 5 follows with 2 hidden give a group
                        // of 3. Otherwise the follow list is used as returned.
                        if (selectParams != null && selectParams.isShowHeader()) {
                            List<Friend> followViewList = new ArrayList<>();
                            for (int i = 0; i < followArray.size(); i++) {
                                Friend friend = followArray.get(i);
                                if (friend.isVisibleInCorp()) {
                                    followViewList.add(friend);
                                }
                            }
                            followBundle.friends = followViewList;
                        } else {
                            followBundle.friends = followArray;
                        }

                        // Counts online friends for the group title, skipping null entries.
                        int onlineCount = 0;
                        for (Friend friend : followBundle.friends) {
                            if (friend != null) {
                                if (friend.isOnlineStatus()) {
                                    onlineCount++;
                                }
                            }
                        }
                        TeamInfo followTeam = new TeamInfo();
                        // -1010 marks the follow group; getGroupView checks the same id to decide
                        // whether to draw the star.
                        followTeam.teamId = -1010L;
                        followTeam.teamName = context.getString(R.string.follow_title);
                        followTeam.displayName = followTeam.teamName;
                        // maxMembers carries the online count here, while totalCount carries the
                        // number of members.
                        followTeam.maxMembers = onlineCount;
                        followTeam.totalCount = followBundle.friends.size();
                        followBundle.team = followTeam;

                        // Both counts go into ContactLogic's shared maps because getGroupView
                        // reads counts from there by team id, not from TeamInfo.
                        ContactLogic.getInstance().onlineFriendCountByTeam.put(followTeam.teamId, followTeam.maxMembers);
                        ContactLogic.getInstance().totalFriendCountByTeam.put(followTeam.teamId, followTeam.totalCount);
                        myFriendLists.add(followBundle);
                    }
                    myFriendLists.addAll(ContactLogic.getInstance()
                            .getFriendsWithTeamFiltered(selectParams));
                    return myFriendLists;
                }

                @Override
                public boolean hasMore() {
                    if (groups == null || groups.size() == 0 || groupData == null || groupData.size() == 0) {
                        LogUtil.i(LOG_TAG, "ContactOpt::isListDataEmpty true");
                        return true;
                    }
                    LogUtil.i(LOG_TAG, "ContactOpt::isListDataEmpty false");
                    return false;
                }

                @Override
                public void refresh() {
                    if (notifier != null) {
                        notifier.notifyAdapterDataSetChanged(1, groups.size());
                    }
                    notifyDataSetChanged();
                    LogUtil.i(LOG_TAG, "ContactOpt::notifyAdapterDataSetChanged");
                }

                @Override
                public synchronized void updateData(List<ContactBundle> newList) {
                    List<TeamInfo> teamList = new ArrayList<>();
                    for (ContactBundle bundle : newList) {
                        teamList.add(bundle.team);
                    }
                    groups = teamList;
                    groupData = newList;

                    // groupChildren is rebuilt from the same list right after groups and groupData
                    // so that positions line up in all three.
                    groupChildren = buildSelectionMap(newList);
                    if (activity != null) {
                        activity.finish();
                    }
                    LogUtil.i(LOG_TAG, "ContactOpt::setListDataToAdapter");
                }
            };
        }
        return listener;
    }

    /**
     * For each group position i, makes one ShareContactsSelectSort per friend, passing 1 and the
     * friend's head md5, and stores the list under key i. It also replaces selectionMap as a side
     * effect. A friend listed in two groups gets two separate items, which updateSelection keeps
     * in step by selected id.
     */
    public SparseArray<List<ShareContactsSelectSort>> buildSelectionMap(final List<ContactBundle> group) {
        SparseArray<List<ShareContactsSelectSort>> result = new SparseArray<>();
        selectionMap = new HashMap<>();
        for (int i = 0; i < group.size(); i++) {
            List<ShareContactsSelectSort> child = new ArrayList<>();
            ContactBundle bundle = group.get(i);
            List<Friend> friends = bundle.friends;
            for (Friend friend : friends) {
                long imid = friend.getImid();
                String headMd5 = friend.headMd5;
                ShareContactsSelectSort shareContactsSelectSort = new ShareContactsSelectSort(imid,
                        1, headMd5);
                child.add(shareContactsSelectSort);
                // Items whose imid is among the preselected ids become fixed, and getChildView and
                // updateSelection draw them with the disabled check box.
                if (selectParams != null
                        && FriendLogic.getInstance().containsUser(selectParams.getPreselectedIds(), imid)) {
                    shareContactsSelectSort.setFixed(true);
                }

                /* build map for recording select status */
                ContactKey key = new ContactKey(imid, bundle.team.teamId);
                selectionMap.put(key, shareContactsSelectSort);
            }
            result.put(i, child);
        }
        return result;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<Friend> friends;
        if (groupPosition >= 0) {
            ContactBundle bundle = groupData.get(groupPosition);
            if (bundle != null) {
                friends = bundle.friends;
                if (friends != null) {
                    return friends.size();
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public TeamInfo getGroup(int groupPosition) {
        if (groupPosition >= 0) {
            return groups.get(groupPosition);
        }
        return null;
    }

    /**
     * Requires updateData to have run, so that groupChildren exists, and both positions to be in
     * range.
     */
    public ShareContactsSelectSort getSelectItem(int groupPosition, int childPosition) {
        return groupChildren.get(groupPosition).get(childPosition);
    }

    /**
     * Scans every key in selectionMap and keeps the items whose imid FriendLogic reports as a
     * member of teamId. The key's own teamId is not consulted, so items from other groups holding
     * the same friend are included too.
     */
    public List<ShareContactsSelectSort> getSelectionsForTeam(long teamId) {
        List<ShareContactsSelectSort> result = new ArrayList<>();
        Set<ContactKey> keys = selectionMap.keySet();
        for (ContactKey key : keys) {
            if (FriendLogic.getInstance().isFriendInTeam(key.getImid(), teamId)) {
                result.add(selectionMap.get(key));
            }
        }
        return result;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TeamItemHolder groupHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.team_item, parent, false);
            groupHolder = new TeamItemHolder();
            groupHolder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
            groupHolder.teamNameView = (TextView) convertView.findViewById(R.id.team_name);
            groupHolder.onlineCountView = (TextView) convertView.findViewById(R.id.team_online_and_total_number);
            convertView.setTag(groupHolder);
        } else {
            Object holder = convertView.getTag();
            groupHolder = (holder instanceof TeamItemHolder) ? (TeamItemHolder) holder : null;
        }

        // 复用的View没有TeamItemHolder时重新创建
        if (groupHolder == null) {
            groupHolder = new TeamItemHolder();
            groupHolder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
            groupHolder.teamNameView = (TextView) convertView.findViewById(R.id.team_name);
            groupHolder.onlineCountView = (TextView) convertView.findViewById(R.id.team_online_and_total_number);
            convertView.setTag(groupHolder);
        }

        TeamInfo team = getGroup(groupPosition);
        if (team == null) {
            return convertView;
        }
        groupHolder.indicator.setImageDrawable(isExpanded ? expandedIndicator : collapsedIndicator);

        long teamId = team.teamId;
        // teamId 0 shows the localized default team name instead of teamName.
        if (teamId == 0L) { // 默认分组
            String defaultName = context.getResources().getString(R.string.default_team_name);
            groupHolder.teamNameView.setText(defaultName);
        } else {
            String teamName = team.teamName;
            groupHolder.teamNameView.setText(teamName);
        }
        // 关注分组显示小星星
        if (AddressBookToggles.isFollowedStarEnabled()) {
            if (teamId == -1010L) {
                Drawable drawableStar = FollowLogic.getInstance().getSmallStarDrawable(convertView.getContext());
                groupHolder.teamNameView.setCompoundDrawables(null, null, drawableStar, null);
            } else {
                groupHolder.teamNameView.setCompoundDrawables(null, null, null, null);
            }
        }

        // Counts default to 0 for teams with no map entry. For example, 3 online out of 10 are
        // formatted through the friend_online_and_total string.
        Integer numInt = ContactLogic.getInstance().onlineFriendCountByTeam.get(teamId);
        int onlineCount = numInt == null ? 0 : numInt;

        numInt = ContactLogic.getInstance().totalFriendCountByTeam.get(teamId);
        int total = numInt == null ? 0 : numInt;

        // While offline, the online count is forced to 0 but the total is still shown.
        if (HiApplication.getAppStatus() == HiApplication.AppStatus.OFFLINE) {
            onlineCount = 0;
        }

        String onlineAndTotal = context.getString(R.string.friend_online_and_total);
        String buf = String.format(onlineAndTotal, onlineCount, total);
        groupHolder.onlineCountView.setText(buf);
        return convertView;
    }

    /**
     * Records the row view on its selection item so that updateSelection can later repaint that
     * row's check box.
     */
    public final void attachChildView(final int groupPosition, final int childPosition, final View convertView) {
        ShareContactsSelectSort item = getSelectItem(groupPosition, childPosition);
        item.setView(convertView);
    }

    @Override
    public Friend getChild(int groupPosition, int childPosition) {
        if (groupPosition >= 0) {
            ContactBundle bundle = groupData.get(groupPosition);
            if (bundle != null) {
                List<Friend> friends;
                friends = bundle.friends;
                if (friends != null) {
                    return friends.get(childPosition);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Reads the item built for this position, so groupChildren and both positions must exist.
     */
    public final boolean isItemSelected(final int groupPosition, final int childPosition) {
        List<ShareContactsSelectSort> itemList = groupChildren.get(groupPosition);
        ShareContactsSelectSort item = itemList.get(childPosition);
        return item.isSelected();
    }

    public final boolean isItemFixed(final int groupPosition, final int childPosition) {
        List<ShareContactsSelectSort> itemList = groupChildren.get(groupPosition);
        ShareContactsSelectSort item = itemList.get(childPosition);
        return item.isFixed();
    }

    /**
     * Walks every group's items and copies the selected state to each item with the same selected
     * id, so a friend shown in several teams stays in step. When the changed item has an attached
     * view, its check box is repainted.
     */
    public void updateSelection(final ShareContactsSelectSort changed) {
        for (int groupPosition = 0; groupPosition < groupChildren.size(); groupPosition++) {
            List<ShareContactsSelectSort> itemList = groupChildren.get(groupPosition);
            for (ShareContactsSelectSort item : itemList) {
                if (Objects.equals(changed.getSelectedId(), item.getSelectedId())) {
                    item.setSelected(changed.isSelected());
                    View convertView = changed.getView();
                    /* the child view is visible */
                    if (convertView != null) {
                        FriendItemHolder holder = (FriendItemHolder) convertView.getTag();
                        // Fixed takes precedence over selected, so a preselected item always shows
                        // the disabled box.
                        if (changed.isFixed()) {
                            holder.checkBox.setBackground(DrawableUtils.getDrawable(context, R.drawable.chk_contacts_select_disabled));
                        } else {
                            if (changed.isSelected()) {
                                holder.checkBox.setBackground(DrawableUtils
                                        .getDrawable(context, R.drawable.chk_contacts_select_checked));
                            } else {
                                holder.checkBox
                                        .setBackground(DrawableUtils
                                                .getDrawable(context, R.drawable.chk_contacts_select_unchecked));
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        FriendItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.friend_list_item, parent, false);
            holder = new FriendItemHolder();
            holder.checkBox = (TextView) convertView.findViewById(R.id.friend_check_box);
            if (checkMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            holder.headView = (SimpleDraweeView) convertView.findViewById(R.id.friend_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.friend_display_name);
            holder.statusView = (SimpleDraweeView) convertView.findViewById(R.id.friend_status);
            holder.signatureView = (TextView) convertView.findViewById(R.id.friend_signature);
            convertView.setTag(holder);
        } else {
            holder = (FriendItemHolder) convertView.getTag();
        }

        Friend child = getChild(groupPosition, childPosition);
        if (child != null && holder != null) {
            // The load can finish after this row has been recycled. The callback posts to the UI
            // thread, where refreshChildAvatar compares the tag set further down against the
            // loaded friend.
            ContactLogic.getInstance().loadFriendAsync(bean -> refreshChildOnUiThread(holder, child, bean), child.imId);
            if (checkMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
                // Resets the box to unchecked first so that a recycled row does not keep another
                // friend's checked or disabled background.
                holder.checkBox.setBackground(DrawableUtils.getDrawable(context, R.drawable.chk_contacts_select_unchecked));
                if (isItemFixed(groupPosition, childPosition)) {
                    holder.checkBox.setBackground(DrawableUtils.getDrawable(context, R.drawable.chk_contacts_select_disabled));
                } else {
                    if (isItemSelected(groupPosition, childPosition)) {
                        holder.checkBox
                                .setBackground(DrawableUtils.getDrawable(context, R.drawable.chk_contacts_select_checked));
                    }
                }
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

            // This imId tag is what refreshChildAvatar compares to discard stale results.
            holder.statusView.setTag(R.id.tag_imageview_header, child.imId);
            bindFriendItem(holder, child);

            holder.nameView.setText(child.getShowName());
            holder.signatureView.setText(child.personalComment);
        }
        attachChildView(groupPosition, childPosition, convertView);
        return convertView;
    }

    private void refreshChildOnUiThread(final FriendItemHolder holder, final Friend child, final Friend bean) {
        HiApplication.getInstance().runOnUIThread(() -> refreshChildAvatar(holder, bean, child));
    }

    /**
     * Drops the result when the status view's tag no longer holds this friend's imId. Otherwise it
     * copies the fresh status onto the shown Friend and rebinds the avatar and status icon.
     */
    private void refreshChildAvatar(FriendItemHolder holder, Friend bean, Friend child) {
        // the view may have been reused for another friend meanwhile
        if ((Long) holder.statusView.getTag(R.id.tag_imageview_header) != bean.imId) {
            return;
        }
        child.status = bean.status;
        bindFriendItem(holder, child);
    }

    /**
     * Resolves the status icon from blocked state, status and terminal type, and loads it into
     * statusView, which is made visible on every bind.
     */
    public void bindFriendItem(FriendItemHolder holder, Friend child) {
        bindAvatar(holder.headView, child.imId, child.headMd5, child.status);
        boolean isBlocked = ContactLogic.isBlocked(child.imId);
        holder.statusView.setVisibility(View.VISIBLE);
        int statusDrawableId = FriendLogic.resolveStatusIcon(isBlocked, child.status, child.terminalType);
        FrescoImageLoader.getInstance().loadSmallIcon(statusDrawableId, holder.statusView);
    }

    public final void bindAvatar(SimpleDraweeView avatarView, long imid, String avatarMd5, int status) {
        // Status and imid are stored as view tags alongside the image.
        avatarView.setTag(R.id.tag_second, status);
        avatarView.setTag(R.id.tag_imageview_id, imid);

        // dim the avatar for statuses 4, 5, 6 or when the app is offline
        if (status == 5 || status == 6
                || status == 4 || HiApplication
                .getAppStatus() == HiApplication.AppStatus.OFFLINE) {
            // 65 out of 255 is roughly a quarter opacity, against full 255 otherwise.
            avatarView.setImageAlpha(65);
        } else {
            avatarView.setImageAlpha(255);
        }

        FrescoImageLoader.getInstance().loadDefaultAvatar(avatarMd5, imid, avatarView);
        // The tap handler is added only while clickable. openFriendDetail still checks checkMode
        // when the tap happens, so turning check mode on later suppresses it.
        if (clickable) {
            avatarView.setOnClickListener(view -> openFriendDetail(imid, view));
        }
    }

    private void openFriendDetail(long imid, View view) {
        if (checkMode) {
            return;
        }
        // FriendData is started with info_type 1 and the friend's im_id as extras.
        Intent intent = new Intent();
        intent.setClass(context, FriendData.class);
        intent.putExtra("info_type", 1);
        intent.putExtra("im_id", imid);
        context.startActivity(intent);
    }

    public List<ContactBundle> getGroupData() {
        return groupData;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 加载分组展开和收起的indicator
     *
     */
    public final void loadIndicators(Context context) {
        expandedIndicator = DrawableUtils.getDrawable(context, R.drawable.list_indicator_expanded);
        collapsedIndicator = DrawableUtils.getDrawable(context, R.drawable.list_indicator_normal);
    }

    @Override
    public int getPinnedHeaderState(boolean isChildViewListExpanded, int groupPosition, int childPosition) {
        if (childPosition == getChildrenCount(groupPosition)) {
            return 2;
        } else if (childPosition == -1 && !isChildViewListExpanded) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void configurePinnedHeader(boolean expanded, View headerView, int groupPosition, int childPosition,
                                      int alpha) {
        // headerView is passed as the convert view, so a non-null header is only rebound and never
        // inflated with the null parent. alpha is not used.
        getGroupView(groupPosition, expanded, headerView, null);
    }

    public boolean isCheckMode() {
        return checkMode;
    }

    /**
     * Pairs an imid with a team id for selectionMap. It declares no equals or hashCode, so HashMap
     * compares keys by identity, and a newly created key never matches an existing entry.
     */
    public static class ContactKey {
        public long imid;
        public long teamId;

        public ContactKey(long imid, long teamId) {
            this.imid = imid;
            this.teamId = teamId;
        }

        public long getImid() {
            return imid;
        }

        public long getTeamId() {
            return teamId;
        }

        public void setImid(long imid) {
            this.imid = imid;
        }

        public void setTeamId(long teamId) {
            this.teamId = teamId;
        }
    }

    /**
     * Adds no behaviour to ListUpdateHelper beyond binding its type to ContactBundle.
     */
    public static class ContactTaskManager extends ListUpdateHelper<ContactBundle> {

        public ContactTaskManager(UpdateListDataListener<ContactBundle> listener) {
            super(listener);
        }
    }

    /**
     * View references for a team row, kept in the row's tag so that getGroupView can reuse them.
     */
    public static final class TeamItemHolder {
        public ImageView indicator;
        public TextView teamNameView;
        public TextView onlineCountView;
    }

    /**
     * View references for a friend row, kept in the row's tag. updateSelection also reads it back
     * to repaint checkBox.
     */
    public static final class FriendItemHolder {
        public TextView checkBox;
        public TextView nameView;
        public TextView signatureView;
        public SimpleDraweeView headView;
        public SimpleDraweeView statusView;
    }
}
