/*
 * Shows departments as the groups of an expandable, pinned-header list and each department's
 * members as its children. The two backing lists, departments and employees, are kept
 * index-aligned: updateData rebuilds departments from the department of each DepartmentSelection
 * it receives, and child lookups read the selection at the same group index. Loading goes through
 * a DepartmentListDataManager built around the lazily created UpdateListDataListener, whose hooks
 * load nodes from EmployeeLogic, swap the lists in and notify both the optional AdapterNotifier
 * and the list; the public task-list methods forward to that manager. Child rows bind name,
 * signature and avatar, and a status icon refreshed asynchronously from ContactLogic.
 */
package com.baidu.hi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.FriendData;
import com.baidu.hi.eapp.entity.DepartmentEntity;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.DepartmentSelection;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.IndexedName;
import com.baidu.hi.listener.UpdateListDataListener;
import com.baidu.hi.logic.ContactLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.ui.AdapterNotifier;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.ListUpdateHelper;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.widget.PinnedExpandableListView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class DepartmentEmployeeListAdapter extends BaseExpandableListAdapter implements PinnedExpandableListView.PinnedHeaderAdapter{
    public static final String TAG = "DepartmentAndEmployeeListAdapter";
    /**
     * Group data; index i here must describe the same department as index i in employees, which
     * holds that department's members.
     */
    public List<DepartmentEntity> departments = new ArrayList<>();
    public List<DepartmentSelection> employees = new ArrayList<>();
    /**
     * Built in the constructor around this adapter's own listener; every task-list method below
     * forwards to it.
     */
    public final DepartmentListDataManager dataManager;
    public final Context context;
    public final LayoutInflater inflater;
    public Drawable normalIndicator;
    public Drawable expandedIndicator;
    public UpdateListDataListener<DepartmentSelection> listDataListener;

    /**
     * Adds nothing to ListUpdateHelper; it only names the helper for DepartmentSelection data.
     */
    public static class DepartmentListDataManager extends ListUpdateHelper<DepartmentSelection> {

        public DepartmentListDataManager(UpdateListDataListener<DepartmentSelection> listDataListener) {
            super(listDataListener);
        }

    }

    public final static class GroupViewHolder{
        public TextView teamName;
        public TextView onlineAndTotalCount;
        public ImageView indicator;
    }

    public final static class ChildViewHolder{
        public SimpleDraweeView headImage;
        public TextView displayName;
        public SimpleDraweeView statusIcon;
        public TextView signature;
    }

    /**
     * 不处理头像刷回的情况
     */
    private void postHeadUpdate(final ChildViewHolder childViewHolder, final Friend friend, final Friend _friend) {
        // The view work is posted to the UI thread through HiApplication rather than run on the
        // caller's thread.
        HiApplication.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                applyHeadIfTagMatches(childViewHolder, _friend, friend);
            }
        });
    }

    /**
     * friend is the child bound to the row and _friend the fresh query result. The status icon's
     * tag holds the imId the row currently shows; if the row has since been rebound to someone
     * else the result is dropped, otherwise its status is copied onto the bound child and the icon
     * redrawn.
     */
    private void applyHeadIfTagMatches(ChildViewHolder childViewHolder, Friend _friend, Friend friend) {
        if ((long)childViewHolder.statusIcon.getTag(R.ViewIds.tag_imageview_header) != _friend.imId) {
            return;
        }
        friend.status = _friend.status;
        bindStatusIcon(friend, childViewHolder);
    }

    /**
     * Dims the avatar to alpha 65 of 255 for statuses 4, 5 and 6, or for any status while the app
     * is offline, and makes it fully opaque otherwise; setting it on every bind keeps a recycled
     * view from carrying the previous row's dimming. A click opens the friend details for id.
     */
    public final void bindHeadImage(SimpleDraweeView headImageView, final long id, String headImageMD5, int status) {
        if(status == 5 || status == 6 ||
                status == 4 || HiApplication.getAppStatus() == HiApplication.AppStatus.OFFLINE) {
            headImageView.setImageAlpha(65);
        } else {
            headImageView.setImageAlpha(0xFF);
        }
        FrescoImageLoader.getInstance().loadDefaultAvatar(headImageMD5, id, headImageView);
        headImageView.setOnClickListener(v -> openFriendDetail(id, v));
    }

    /**
     * The icon resource comes from FriendLogic.resolveStatusIcon, given the ContactLogic.isBlocked
     * flag, the friend's status and its terminal type.
     */
    public void bindStatusIcon(Friend friend, ChildViewHolder viewHolder) {
        boolean isOpened = ContactLogic.isBlocked(friend.imId);
        int terminalType = friend.terminalType;
        int iconDrawableId = FriendLogic.resolveStatusIcon(isOpened, friend.status, terminalType);
        FrescoImageLoader.getInstance().loadSmallIcon(iconDrawableId, viewHolder.statusIcon);
    }

    /**
     * Starts FriendData with info_type 1 and the friend's im_id as extras; fromView is not read.
     */
    private void openFriendDetail(long id, View fromView) {
        Intent intent = new Intent();
        intent.setClass(context, FriendData.class);
        intent.putExtra("info_type", 1);
        intent.putExtra("im_id", id);
        context.startActivity(intent);
    }

    /**
     * The listener must exist before the manager is built, so it is created through
     * getListDataListener, which is final and therefore cannot be overridden during construction.
     */
    public DepartmentEmployeeListAdapter(Context ctx) {
        this.context = ctx;
        inflater = LayoutInflater.from(context);
        dataManager = new DepartmentListDataManager(getListDataListener());
        loadIndicatorDrawables(ctx);
    }

    public final void loadIndicatorDrawables(Context context) {
        expandedIndicator = DrawableUtils.getDrawable(context, R.drawable.list_indicator_expanded);
        normalIndicator = DrawableUtils.getDrawable(context, R.drawable.list_indicator_normal);
    }

    /**
     * Returns 2 when childPosition equals the group's child count, 0 for the group row itself
     * (childPosition -1) while collapsed, and 1 otherwise. For a group of 3 children: 3 gives 2,
     * -1 while collapsed gives 0, and 0 to 2 give 1.
     */
    @Override
    public int getPinnedHeaderState(boolean isGroupExpanded, int groupPosition,
                                    int childPosition) {
        int childrenCount = getChildrenCount(groupPosition);
        if (childPosition == childrenCount){
            return 2;
        } else if (childPosition == -1 && !isGroupExpanded){
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void configurePinnedHeader(boolean isGroupExpanded, View pinnedHeader, int groupPosition, int childPosition, int alpha) {
        getGroupView(groupPosition, isGroupExpanded, pinnedHeader, null);
    }

    @Override
    public DepartmentEntity getGroup(int groupPosition) {
        // A negative position yields null rather than an index error, and getGroupView then leaves
        // the row unbound.
        if (groupPosition >= 0){
            return departments.get(groupPosition);
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        return departments.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads the selection at the group's index; 0 for a negative position, a null selection or
        // null members.
        if (groupPosition >= 0){
            DepartmentSelection se = employees.get(groupPosition);
            if (se != null && se.members != null){
                return se.members.size();
            }
        }
        return 0;
    }

    @Override
    public Friend getChild(int groupPosition, int childPosition) {
        if (groupPosition >= 0){
            DepartmentSelection se = employees.get(groupPosition);
            if (se != null && se.members != null){
                return se.members.get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder = null;
        // A view passed in from outside, such as the pinned header, may carry another tag or none,
        // so a missing GroupViewHolder is rebuilt from the view's children below.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.team_item, parent, false);
            viewHolder = new GroupViewHolder();
            viewHolder.indicator = convertView.findViewById(R.ViewIds.indicator);
            viewHolder.teamName = convertView.findViewById(R.ViewIds.team_name);
            viewHolder.onlineAndTotalCount = convertView.findViewById(R.ViewIds.team_online_and_total_number);
            convertView.setTag(viewHolder);
        } else {
            Object tag = convertView.getTag();
            if (tag instanceof GroupViewHolder){
                viewHolder = (GroupViewHolder) tag;
            }
        }

        if (viewHolder == null){
            viewHolder = new GroupViewHolder();
            viewHolder.indicator = convertView.findViewById(R.ViewIds.indicator);
            viewHolder.teamName = convertView.findViewById(R.ViewIds.team_name);
            viewHolder.onlineAndTotalCount = convertView.findViewById(R.ViewIds.team_online_and_total_number);
            convertView.setTag(viewHolder);
        }

        DepartmentEntity department = getGroup(groupPosition);
        if (department != null){
            viewHolder.indicator.setImageDrawable(isExpanded ? expandedIndicator : normalIndicator);
            // A missing or empty department name falls back to a fixed label.
            String title = (department.getDepartmentName()==null || department.getDepartmentName().length() == 0)?"我的同事":department.getDepartmentName();
            viewHolder.teamName.setText(title);
            // Counts come from EmployeeLogic.departmentStats by department id; without an entry
            // the online figure is 0 and the total is getAllCount. While the app is offline the
            // online figure shows 0 regardless, so stats of 3 online and 10 total format as 3 and
            // 10 online but 0 and 10 offline.
            IndexedName indexedName = EmployeeLogic.getInstance().departmentStats.get(department.getDepartmentId());
            if(indexedName==null){
                indexedName =  new IndexedName();
                indexedName.setIndex(0);
                indexedName.setCount(department.getAllCount());
            }
            String numbers = String.format(context.getString(R.string.friend_online_and_total),
                    HiApplication.getAppStatus()== HiApplication.AppStatus.OFFLINE ? 0 :indexedName.getIndex(),
                    indexedName.getCount());
            viewHolder.onlineAndTotalCount.setText(numbers);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Unlike group rows, child rows assume any convertView was made here and carries a
        // ChildViewHolder.
        ChildViewHolder viewHolder = null;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.friend_list_item, parent, false);
            viewHolder = new ChildViewHolder();
            viewHolder.headImage = convertView.findViewById(R.ViewIds.friend_head);
            viewHolder.displayName = convertView.findViewById(R.ViewIds.friend_display_name);
            viewHolder.statusIcon = convertView.findViewById(R.ViewIds.friend_status);
            viewHolder.signature = convertView.findViewById(R.ViewIds.friend_signature);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        Friend child = getChild(groupPosition, childPosition);
        if (child != null && viewHolder != null){
            String displayName = child.getShowName();
            final long id = child.imId;
            // A missing show name is looked up in FriendLogic; if that misses too,
            // ContactLogic.querySingleFriend is asked for the friend and this bind shows a null
            // name.
            if (displayName == null){
                Friend friend = FriendLogic.getInstance().getFriendById(id);
                if (friend != null){
                    displayName = friend.getShowName();
                } else {
                    ContactLogic.getInstance().querySingleFriend(id);
                }
            }

            viewHolder.displayName.setText(displayName);
            viewHolder.signature.setText(child.personalComment);
            bindHeadImage(viewHolder.headImage, child.imId, child.headMd5, child.status);

            // 如果是未知的，则再次去拉一次数据
            if (child.getSequenceId() == 0) {
                ContactLogic.getInstance().fetchSecondFriendsById(id);
            }

            viewHolder.statusIcon.setVisibility(View.VISIBLE);
            final ChildViewHolder holder = viewHolder;
            // Requests the friend's current record; the result is applied through postHeadUpdate
            // only while the tag set next still holds this imId. Until then the icon reflects the
            // status already on child.
            ContactLogic.getInstance().queryFriend(
                    friend1 -> postHeadUpdate(holder, child, friend1), child.imId);
            viewHolder.statusIcon.setTag(R.ViewIds.tag_imageview_header, child.imId);
            bindStatusIcon(child, viewHolder);

        }
        return convertView;
    }

    /**
     * UI监听
     */
    public final UpdateListDataListener<DepartmentSelection> getListDataListener() {
        // Created once and reused, so the manager and every later caller share one listener
        // instance.
        if (listDataListener == null) {
            listDataListener = new UpdateListDataListener<DepartmentSelection>() {
                @Override
                public List<DepartmentSelection> loadData(int loadType) {
                    LogUtil.i(TAG, "ContactOpt::getListDataFromDB");
                    return EmployeeLogic.getInstance().buildDepartmentNodes();
                }

                @Override
                public boolean hasMore() {
                    // True whenever either list is null or empty, false once both hold data.
                    if (departments == null || departments.size() == 0 || employees == null || employees.size() == 0) {
                        LogUtil.i(TAG, "ContactOpt::isListDataEmpty true");
                        return true;
                    }
                    LogUtil.i(TAG, "ContactOpt::isListDataEmpty false");
                    return false;
                }

                @Override
                public void refresh() {
                    // The optional AdapterNotifier is told first, with 2 and the group count, then
                    // the list's own observers are notified.
                    if (dataSetListener != null) {
                        dataSetListener.notifyAdapterDataSetChanged(2, departments.size());
                    }
                    notifyDataSetChanged();
                    LogUtil.i(TAG, "ContactOpt::notifyAdapterDataSetChanged");
                }

                @Override
                public synchronized void updateData(List<DepartmentSelection> list) {
                    List<DepartmentEntity> departmentEntities = new ArrayList();
                    for (DepartmentSelection data : list) {
                        departmentEntities.add(data.department);
                    }
                    departments = departmentEntities;
                    employees = list;
                    LogUtil.i(TAG, "ContactOpt::setListDataToAdapter: " + departments.size());
                }
            };
        }
        return listDataListener;
    }

    /**
     * Forwards the busy flag to the manager's setScrolling with a second argument of false.
     */
    public void setIsBusy(boolean isBusy) {
        LogUtil.d(TAG, "ContactOpt::setIsBusy: " + isBusy);
        if (dataManager != null) {
            dataManager.setScrolling(isBusy, false);
        }
    }

    public void releaseTaskList() {
        if (dataManager != null) {
            dataManager.cancelTimer();
        }
    }

    /**
     * This and the next three methods each log and make one manager call: refresh,
     * scheduleRefresh(false), scheduleUpdate(false) and forceRefresh.
     */
    public void initTaskListData() {
        LogUtil.d(TAG, "ContactOpt::initTaskListData");
        if (dataManager != null) {
            dataManager.refresh();
        }
    }

    public void refreshTaskListView() {
        LogUtil.d(TAG, "ContactOpt::refreshTaskListView");
        if (dataManager != null) {
            dataManager.scheduleRefresh(false);
        }
    }

    public void updateTaskListData() {
        LogUtil.d(TAG, "ContactOpt::updateTaskListData");
        if (dataManager != null) {
            dataManager.scheduleUpdate(false);
        }
    }

    public void initTaskListImmediate() {
        LogUtil.d(TAG, "ContactOpt::initTaskListImmediate");
        if (dataManager != null) {
            dataManager.forceRefresh();
        }
    }

    /**
     * Optional; while null, refresh only notifies the list's own observers.
     */
    public AdapterNotifier dataSetListener;

    public void setCallback(AdapterNotifier callback) {
        this.dataSetListener = callback;
    }

    public AdapterNotifier getCallback() {
        return dataSetListener;
    }
}
