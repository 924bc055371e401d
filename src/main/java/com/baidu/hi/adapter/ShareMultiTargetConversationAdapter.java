/*
 * Backs a ListView that lets the user pick share targets from recent conversations, related people
 * and OKR owners. A background AsyncTask fills the list: buildConversationList filters and sorts
 * cached conversations and prepares related-owner rows, then updateConversations adds synthetic
 * link and header rows and notifies the list. A separate OKR path runs buildOkrList and
 * setOkrConversations, which replaces the rows the same way. getView dispatches on each
 * Conversation's primary type to one of four view builders. Selection state lives on the
 * Conversation objects and is seeded from selectedIds, which getConversationView consumes as rows
 * are first drawn.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.ActivityFinisher;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.conversation.list.ConversationListAdapter;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.logic.TopConversationLogic;
import com.baidu.hi.search.entity.json.OkrItemsJsonEntity;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import app.db.ConversationDBUtil;

import app.entity.RangeEntity;

import app.zensalio.AppResourceManager;

import account2.AccountManager2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享目标会话列表Adapter
 */
@SuppressWarnings("ConstantConditions")
public class ShareMultiTargetConversationAdapter extends BaseAdapter {
    public static final String TAG = "ConversationListAdapter";
    public final Context context;
    public final LayoutInflater inflater;

    /**
     * Each Conversation row's primary type is one of these values, and getItemViewType returns it
     * directly. Values must stay in 0..VIEW_TYPE_COUNT-1, because ListView keeps one recycle bin
     * per type.
     */
    public static final int VIEW_TYPE_NEW_CONVERSATION = 0;// 新建会话
    public static final int VIEW_TYPE_NAV_CONVERSATION = 1;// 最近会话
    public static final int VIEW_TYPE_GROUP_CONVERSATION = 2;// 会话
    public static final int VIEW_TYPE_SEND_TO_APP = 3;// 发送给第三方应用
    public static final int VIEW_TYPE_NAV_OWNERS = 4;// 相关人员标题
    public static final int VIEW_TYPE_FRIEND = 5;// 相关人员
    public static final int VIEW_TYPE_MORE = 6;// 更多
    public static final int VIEW_TYPE_NEW_GROUP = 7;// 创建群聊
    public static final int VIEW_TYPE_CHOOSE_GROUP = 8;// 选择群聊
    public static final int VIEW_TYPE_COUNT = 9;// view type count

    /**
     * Rows currently shown, synthetic rows included. It is replaced wholesale, never edited in
     * place, by updateConversations and setOkrConversations, and it stays null until the first
     * load finishes, so getCount is 0 until then.
     */
    public List<Conversation> conversations;
    /**
     * Receives finish() after each load result is applied, in both updateConversations and
     * setOkrConversations.
     */
    public ActivityFinisher activity;

    /**
     * Both drawables are bounded in the constructors, because setCompoundDrawables draws a
     * drawable with its existing bounds and does not measure it.
     */
    public final Drawable flagIcon;
    public final Drawable departmentIcon;
    /**
     * While true, both update methods ignore incoming load results and leave the current rows
     * unchanged.
     */
    public boolean frozen = false;
    /**
     * Written on the background thread in buildConversationList and read in updateConversations,
     * which AsyncTask runs after doInBackground returns.
     */
    public boolean corpEnabled = false;

    /**
     * Candidate related-owner ids. buildConversationList drops duplicates and the current user,
     * then turns the rest into VIEW_TYPE_FRIEND rows named through nameMap.
     */
    public List<Long> extraIds;
    /**
     * Built in the background, then shown by updateConversations, which keeps at most five of
     * them.
     */
    public List<Conversation> relatedOwners;
    public Map<Long, String> nameMap;
    /**
     * Ids whose OKR rows start out checked in buildOkrList.
     */
    public List<Long> preselectedIds;
    /**
     * Flattened from a SparseArray by setSelectedIds. getConversationView removes each id once it
     * has marked the matching row as checked, so the list shrinks as rows are drawn.
     */
    public List<Long> selectedIds;
    /**
     * Only used by the header text in mode 1: 0 picks the plain title, and any other value is
     * formatted into the plural title.
     */
    public int ownerCount = 0;
    public boolean checkable = true;
    public SelectParameters selectParameters;
    public List<OkrItemsJsonEntity> okrItems;

    /**
     * The next fields are copied from SelectParameters by the second constructor. flags is tested
     * bitwise in updateConversations (0x40 and 0x80) and also passed to the conversation cache
     * filter.
     */
    public int flags;
    public boolean showSelf;
    public boolean includeHidden;
    public boolean filterInvalid;
    /**
     * When 1, the second constructor skips the conversation load, rows show the remark and source
     * lines, and the recent header shows the related-owner count.
     */
    public int mode;
    public long targetId;
    /**
     * Text of the VIEW_TYPE_NAV_OWNERS header row.
     */
    public String ownerTitle;
    public final ListView listView;

    /**
     * 构造器，加载会话列表
     */
    public ShareMultiTargetConversationAdapter(final Context context, final ListView listView) {
        // This constructor always starts the background load. The result arrives later through
        // updateConversations on the main thread.
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
        loadConversations();
        flagIcon = DrawableUtils.getDrawable(context, R.drawable.e_flag_icon);
        flagIcon.setBounds(0, 0, flagIcon.getIntrinsicWidth(), flagIcon.getIntrinsicHeight());
        departmentIcon = AppResourceManager.getDrawableDefault(context,
                "hchat_icon/department_group_icon_%s@%dx.png", R.drawable.department_group_icon);
        departmentIcon.setBounds(0, 0, departmentIcon.getIntrinsicWidth(), departmentIcon.getIntrinsicHeight());
    }

    /**
     * 构造器
     *
     * @param context  上下文
     * @param listView 列表
     * @param sp       选择参数
     */
    public ShareMultiTargetConversationAdapter(@NonNull final Context context,
                                               @NonNull final ListView listView, @NonNull SelectParameters sp) {
        // selectParameters is set before any load starts, because buildConversationList and
        // filterConversations read it for excludes and sorting.
        selectParameters = sp;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listView = listView;
        this.flags = sp.getSourceId();
        this.showSelf = sp.isEnabled();
        this.includeHidden = sp.isMultiSelect();
        this.filterInvalid = sp.isShowHeader();
        this.targetId = sp.getTimestamp();
        this.ownerTitle = sp.getKeyword();
        this.extraIds = sp.getSelectedIds();
        this.nameMap = sp.getNameMap();
        this.mode = sp.getOffset();
        // In mode 1 no conversation load runs here; rows are expected from setOkrItems, which goes
        // through the OKR task instead.
        if (mode != 1) {
            loadConversations();
        }
        flagIcon = DrawableUtils.getDrawable(context, R.drawable.e_flag_icon);
        flagIcon.setBounds(0, 0, flagIcon.getIntrinsicWidth(), flagIcon.getIntrinsicHeight());
        departmentIcon = AppResourceManager.getDrawableDefault(context,
                "hchat_icon/department_group_icon_%s@%dx.png", R.drawable.department_group_icon);
        departmentIcon.setBounds(0, 0, departmentIcon.getIntrinsicWidth(), departmentIcon.getIntrinsicHeight());
    }

    public void setPreselectedIds(List<Long> preselectedIds) {
        this.preselectedIds = preselectedIds;
    }

    public List<Long> getPreselectedIds() {
        return preselectedIds;
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public void setOwnerCount(int count) {
        ownerCount = count;
    }

    public int getOwnerCount() {
        return ownerCount;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each row, and that is how header rows
        // become non-clickable.
        return false;
    }

    /**
     * 异步任务。
     */
    public static class ConversationLoadTask extends AsyncTask<String, Integer, List<Conversation>> {
        /**
         * The weak reference keeps a pending task from holding the adapter alive. If the adapter
         * has been collected, doInBackground returns null and onPostExecute does nothing.
         */
        public final WeakReference<ShareMultiTargetConversationAdapter> activityRef;

        public ConversationLoadTask(final ShareMultiTargetConversationAdapter activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public List<Conversation> doInBackground(final String... params) {
            // Runs on a pool thread, so buildConversationList does its database and cache reads
            // off the main thread.
            ShareMultiTargetConversationAdapter activity = activityRef.get();
            if (activity != null) {
                return activity.buildConversationList();
            }
            return null;
        }

        @Override
        public void onPostExecute(final List<Conversation> result) {
            ShareMultiTargetConversationAdapter activity = activityRef.get();
            if (activity != null) {
                activity.updateConversations(result);
            }
        }
    }

    public static class OkrItemsLoadTask extends AsyncTask<String, Integer, List<Conversation>> {
        /**
         * Same weak-reference pattern as ConversationLoadTask, but it builds OKR owner rows from
         * the items captured at construction time.
         */
        public final WeakReference<ShareMultiTargetConversationAdapter> activityRef;
        public final List<OkrItemsJsonEntity> items;

        public OkrItemsLoadTask(final ShareMultiTargetConversationAdapter activity, List<OkrItemsJsonEntity> items) {
            this.activityRef = new WeakReference<>(activity);
            this.items = items;
        }

        @Override
        public List<Conversation> doInBackground(final String... params) {
            ShareMultiTargetConversationAdapter activity = activityRef.get();
            if (activity != null) {
                return activity.buildOkrList(items);
            }
            return null;
        }

        @Override
        public void onPostExecute(final List<Conversation> result) {
            ShareMultiTargetConversationAdapter activity = activityRef.get();
            if (activity != null) {
                // A null result, either from a collected adapter or from an empty build, is
                // ignored by setOkrConversations.
                activity.setOkrConversations(result);
            }
        }
    }

    /**
     * ViewHolder。
     */
    public static class ItemViewHolder {
        /**
         * Holder cached on each row view under the tag_viewholder key. Each view builder fills
         * only the fields its own layout has, so a holder must only be reused by views of the same
         * view type.
         */
        public TextView actionView;
        public TextView letterView;
        public RelativeLayout topLayout;
        public SimpleDraweeView avatarView;
        public TextView nameView, deptView, emailView;
        public TextView checkBox;
    }

    /**
     * tag。
     */
    public static class ShareTargetTag {
        /**
         * Attached to topLayout of conversation rows so that click handlers can read the target.
         * For group and app conversations groupId holds the value of getLastMsgTime, and
         * memberCount holds the value of getMsgType.
         */
        public long conversationId;
        public int type;
        public long groupId;
        public int memberCount;
    }

    /**
     * THREAD_POOL_EXECUTOR lets the conversation and OKR tasks run in parallel rather than
     * queueing on AsyncTask's default serial executor.
     */
    public final void executeTask(AsyncTask<String, Integer, List<Conversation>> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * 异步加载Conversation列表。
     */
    public void loadConversations() {
        // A new task is created for each call, so several calls start several loads. Each result
        // replaces the rows when it arrives unless frozen is set.
        final AsyncTask<String, Integer, List<Conversation>> loadTask = new ConversationLoadTask(this);
        //启动加载数据任务
        if (loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            executeTask(loadTask);
        }
    }

    /**
     * 加载会话列表。
     *
     * @return 会话列表
     */
    public List<Conversation> buildConversationList() {
        // Filters, sorts and decorates the conversation list on the background thread, and also
        // fills relatedOwners and corpEnabled as side effects that updateConversations reads
        // afterwards. It may return null when no database instance exists.
        List<Conversation> list = null;
        // Without a database instance the list stays null. filterConversations returns early on
        // null, and updateConversations then shows only the synthetic rows.
        if (ConversationDBUtil.getInstance() != null) {
            list = ConversationCache.getInstance().getFilteredConversations(flags,
                    showSelf, includeHidden, !TopConversationLogic.getInstance().isVipTopType());
        }
        // Filtering runs before the group helpers, so rows removed here are never prepared.
        filterConversations(list);
        ConversationListAdapter.prepareGroupInfo(list);
        ConversationListAdapter.removeInvalidatedGroup(list);

        corpEnabled = EappLogic.getInstance().hasContactHandlerApp();
        // Example: extraIds [10, 10, me, 11] becomes tempList [10, 11]. The current user is
        // skipped by comparing against AccountManager2's user id.
        if (extraIds != null && !extraIds.isEmpty()) {
            List<Long> tempList = new ArrayList<>();
            for (final Long id : extraIds) {
                if (tempList.contains(id) || id == AccountManager2.getInstance().getUserIdValue()) {
                    continue;
                }
                tempList.add(id);
            }
            if (!tempList.isEmpty()) {
                relatedOwners = new ArrayList<>();
                List<RangeEntity> requests = new ArrayList<>();
                for (final Long id : tempList) {
                    // Related owners are typed VIEW_TYPE_FRIEND so getConversationView draws them
                    // with the friend branch. Conversation type 1 marks them as person
                    // conversations.
                    Conversation conversation = new Conversation(VIEW_TYPE_FRIEND);
                    conversation.setType(1);
                    conversation.setOppositeUid(id);
                    // Names come only from nameMap, so an id without an entry gets a null display
                    // name.
                    conversation.setOppositeDisplayName(nameMap.get(id));
                    // 使用联系人的头像
                    Friend contactInfo = FriendLogic.getInstance().getFriendById(id);
                    if (contactInfo != null) {
                        conversation.setHeadMd5(contactInfo.headMd5);
                    }

                    relatedOwners.add(conversation);

                    // Ids missing from the employee database are queued and fetched in a single
                    // batch call after the loop, so the rows are returned without employee data.
                    final EmployeeEntity employee = EmployeeLogic.getInstance().getEmployeeFromDb(id);
                    if (employee == null) {
                        RangeEntity rangeEntity = new RangeEntity();
                        rangeEntity.setOffset(id);
                        // The request length is 2 * 3600 * 1000, which is 7,200,000.
                        rangeEntity.setLength(2 * 3600 * 1000);
                        requests.add(rangeEntity);
                    }
                }
                if (!requests.isEmpty()) {
                    //获取Employee信息
                    EmployeeLogic.getInstance().fetchEmployeesByRequests(requests, false);
                }
            }
        }
        // Sorting happens only when extra flags equal 1 and selected ids are known.
        // Collections.sort is stable, so conversations within the selected group and within the
        // unselected group keep their cache order.
        if (selectParameters != null && selectParameters.getExtraFlags() == 1
                && list != null && selectedIds != null) {
            Collections.sort(list, (o1, o2) -> compareSelectedConversations(o1, o2));
        }

        return list;
    }

    /**
     * Puts conversations whose peer id is in selectedIds first. Example: with selectedIds [5],
     * peer 5 sorts before peer 3, and two unselected peers compare as 0.
     */
    private int compareSelectedConversations(Conversation o1, Conversation o2) {
        if (selectedIds.contains(o1.getPeerId()) && !selectedIds.contains(o2.getPeerId())) {
            return -1;
        } else if (!selectedIds.contains(o1.getPeerId()) && selectedIds.contains(o2.getPeerId())) {
            return 1;
        }
        return 0;
    }

    /**
     * Removes rows in place from the list it is given. Each removal loop walks from the end, so
     * removing index i does not shift indexes that are still to be visited.
     */
    public void filterConversations(List<Conversation> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // 移除指定的会话
        if (!showSelf) {
            // When showSelf is false, only the last row with this fixed peer id is removed,
            // because the loop breaks after the first match from the end.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getPeerId() == 2248282820L) {
                    list.remove(i);
                    break;
                }
            }
        }
        if (filterInvalid) {
            // With filterInvalid on, person rows need a friend that is visible in the corp, group
            // rows (types 2 and 6) need a group with joinType > 0, and app rows (type 7) need an
            // account with corpId >= 0.
            for (int i = list.size() - 1; i >= 0; i--) {
                final Conversation con = list.get(i);
                // The continue after a removal stops the removed row from being checked again by
                // the later type tests.
                if (con.getType() == 1) {
                    //联系人是否失效
                    final Friend friend = FriendLogic.getInstance().getCachedFriendSync(con.getOppositeUid());
                    if (friend == null || !friend.isVisibleInCorp()) {
                        list.remove(i);
                        continue;
                    }
                }
                if (con.getType() == 6 || con.getType() == 2) {
                    //群是否失效
                    final Group group = GroupLogic.getInstance().getGroup(con.getLastMsgTime());
                    if (group == null || group.joinType <= 0) {
                        list.remove(i);
                        continue;
                    }
                }
                if (con.getType() == 7) {
                    //应用号是否失效
                    final PublicAccount account = PublicAccountLogic.getInstance().getAccountFromDb(con.getPeerId());
                    if (account == null || account.getCorpId() < 0) {
                        list.remove(i);
                    }
                }
            }
        }
        // Without excludes the method ends here. Only the null and showSelf checks and the
        // validity pass have run.
        if (selectParameters == null || selectParameters.getExcludes() == null
                || selectParameters.getExcludes().size() == 0) {
            return;
        }
        for (SelectParameters.ExcludeEntity e : selectParameters.getExcludes()) {
            if (e == null) {
                continue;
            }
            for (int i = list.size() - 1; i >= 0; i--) {
                final Conversation con = list.get(i);
                // 2、6为群会话
                if (e.entityType == 2 || e.entityType == 6) {
                    // Group excludes match on type plus the group id held in getLastMsgTime. The
                    // continue keeps them out of the person match below.
                    if (con.getType() == e.entityType && con.getLastMsgTime() == e.entityId) {
                        list.remove(con);
                    }
                    continue;
                }
                // Person excludes match on type and on either the same user or a proxy of that
                // user, as decided by isSameOrProxyUser.
                if (con.getType() == e.entityType &&
                        FriendLogic.getInstance().isSameOrProxyUser(con.getOppositeUid(), e.entityId)) {
                    list.remove(con);
                }
            }
        }
    }

    /**
     * 设置匹配会话的选中状态，返回第一个不是相关人员条目的会话
     */
    public Conversation findConversation(long peerId, boolean selected) {
        // Sets the selected flag on every row whose peer matches, related-owner rows included, but
        // returns only the first match that is not a related-owner row. Example: a friend row and
        // a recent chat row for the same peer are both marked, and the chat row is returned.
        if (conversations == null) {
            return null;
        }
        for (int i = 0; i < conversations.size(); i++) {
            Conversation conv = conversations.get(i);
            if (conv != null && (conv.getPeerId() == peerId
                    || FriendLogic.getInstance().isSameOrProxyUser(conv.getPeerId(), peerId))) {
                conv.setNeedRefresh(selected);
                if (conv.getPrimaryType() != VIEW_TYPE_FRIEND) {
                    return conv;
                }
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        // 0 before the first load lets the ListView render empty safely.
        return conversations == null ? 0 : conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return (conversations == null ? 0 : conversations.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The row's primary type is its view type, so rows built with new
        // Conversation(VIEW_TYPE_...) choose their own layout.
        return conversations.get(position).getPrimaryType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Dispatches to one builder per row family. convertView is of the same view type because
        // getViewTypeCount covers every primary type, so each builder can trust its holder.
        int viewType = getItemViewType(position);
        View view = convertView;
        switch (viewType) {
            case VIEW_TYPE_NEW_CONVERSATION:
            case VIEW_TYPE_SEND_TO_APP:
            case VIEW_TYPE_NEW_GROUP:
            case VIEW_TYPE_CHOOSE_GROUP:
                view = getLinkView(viewType, position, convertView, parent);
                break;
            case VIEW_TYPE_NAV_CONVERSATION:
            case VIEW_TYPE_NAV_OWNERS:
                view = getHeaderView(viewType, position, convertView, parent);
                break;
            case VIEW_TYPE_FRIEND:
            case VIEW_TYPE_GROUP_CONVERSATION:
                view = getConversationView(viewType, position, convertView, parent);
                break;
            case VIEW_TYPE_MORE:
                view = getMoreView(viewType, position, convertView, parent);
                break;
            // An unknown type returns convertView unchanged, which is null on first draw.
            default:
                break;
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Repaints only one visible row's checkbox instead of notifying the whole list. Example: pos
     * 12 with first visible 10 uses child index 2, and rows off screen are skipped because getView
     * redraws them later.
     */
    public void refreshCheckbox(int pos) {
        int firstItemPosition = listView.getFirstVisiblePosition();
        int lastItemPosition = listView.getLastVisiblePosition();
        if ((pos < firstItemPosition) || (pos > lastItemPosition)) {
            return;
        }
        View convertView = listView.getChildAt(pos - firstItemPosition);
        ItemViewHolder holder = (ItemViewHolder) convertView.getTag(R.ViewIds.tag_viewholder);
        if (holder == null) {
            return;
        }
        // Disabled takes priority over checked, which takes priority over unchecked. This is the
        // same precedence getConversationView uses.
        if (conversations.get(pos).isPendingNotice()) {
            holder.checkBox.setBackground(
                    DrawableUtils.getDrawable(context, R.drawable.chk_contacts_select_disabled));
        } else if (conversations.get(pos).isNeedRefresh()) {
            holder.checkBox.setBackground(
                    DrawableUtils.getDrawable(context, R.drawable.chk_contacts_select_checked));
        } else {
            holder.checkBox.setBackground(
                    DrawableUtils.getDrawable(context, R.drawable.chk_contacts_select_unchecked));
        }
    }

    /**
     * Draws both related-owner rows (VIEW_TYPE_FRIEND) and conversation rows. Every visual
     * attribute is reset on each call because recycled views carry the previous row's text colour,
     * drawables, visibility and background.
     */
    public final View getConversationView(int type, int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ItemViewHolder holder;
        // The holder is created only on inflation; reused views return the holder stored under
        // tag_viewholder.
        if (convertView == null) {
            holder = new ItemViewHolder();
            view = inflater.inflate(R.layout.share_multi_target_conversation_item, parent, false);
            holder.topLayout = (RelativeLayout) view.findViewById(R.ViewIds.slide_rl);
            holder.avatarView = (SimpleDraweeView) view.findViewById(R.ViewIds.iv_avatar);
            holder.nameView = (TextView) view.findViewById(R.ViewIds.tv_name);
            holder.deptView = (TextView) view.findViewById(R.ViewIds.tv_dept);
            holder.emailView = (TextView) view.findViewById(R.ViewIds.tv_email);
            holder.checkBox = (TextView) view.findViewById(R.ViewIds.iv_checkbox);
            view.setTag(R.ViewIds.tag_viewholder, holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag(R.ViewIds.tag_viewholder);
        }
        if (type == VIEW_TYPE_FRIEND) {
            Conversation conv = conversations.get(position);
            long friendId = conv.getOppositeUid();
            // Related-owner rows always tag type 1 with the friend id, whatever conversation type
            // they hold.
            ShareTargetTag tag = new ShareTargetTag();
            tag.conversationId = friendId;
            tag.type = 1;

            // The name view is tagged with the id followed by "@friend" for person rows and with
            // "" for group and app rows, keyed to the id of the row being drawn.
            holder.nameView.setTag(friendId + "@friend");

            String displayName = conv.getOppositeDisplayName();
            String headMd5 = conv.getHeadMd5();

            holder.nameView.setCompoundDrawables(null, null, null, null);
            holder.nameView.setText(displayName);
            //加载头像
            FrescoImageLoader.getInstance().loadDefaultAvatar(headMd5, friendId, holder.avatarView);

            holder.topLayout.setTag(tag);
            boolean needRefresh = conv.isNeedRefresh();
            if (checkable) {
                holder.checkBox.setVisibility(View.VISIBLE);
                // The unchecked background is set first because the else-if chain below has no
                // final else; a recycled checked view would otherwise keep its old state.
                holder.checkBox.setBackground(
                        DrawableUtils.getDrawable(context, R.drawable.chk_contacts_select_unchecked));
                if (conv.isPendingNotice()) {
                    holder.checkBox.setBackground(
                            DrawableUtils.getDrawable(context, R.drawable.chk_contacts_select_disabled));
                } else if (needRefresh) {
                    holder.checkBox.setBackground(
                            DrawableUtils.getDrawable(context, R.drawable.chk_contacts_select_checked));
                } else if (FriendLogic.getInstance().containsUser(selectedIds, conv.getPeerId())) {
                    // The first draw of a row whose peer is in selectedIds moves that selection
                    // onto the row and removes the id, so later redraws use the row's own flag.
                    conv.setNeedRefresh(true);
                    selectedIds.remove(conv.getPeerId());
                    // A row that is also preselected becomes pending, which shows it disabled and
                    // keeps it that way on later draws.
                    if (FriendLogic.getInstance().containsUser(selectParameters.getPreselectedIds(), friendId)) {
                        conv.setPendingNotice(true);
                        holder.checkBox.setBackground(
                                DrawableUtils.getDrawable(context, R.drawable.chk_contacts_select_disabled));
                    } else {
                        holder.checkBox.setBackground(
                                DrawableUtils.getDrawable(context, R.drawable.chk_contacts_select_checked));
                    }
                }
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
        } else if (type == VIEW_TYPE_GROUP_CONVERSATION) {
            // Fields are read into locals once. Note that getMsgType is stored in the tag as the
            // member count.
            Conversation conv = conversations.get(position);
            long convId = conv.getOppositeUid();
            int convType = conv.getType();
            int memberCount = conv.getMsgType();
            boolean needRefresh = conv.isNeedRefresh();
            ShareTargetTag tag = new ShareTargetTag();
            tag.conversationId = convId;
            tag.type = convType;
            tag.memberCount = memberCount;
            // 2、6为群会话，7为应用号
            if (convType == 2
                    || convType == 6
                    || convType == 7) {
                // Types 2, 6 and 7 carry their group id in getLastMsgTime, and the tag records it
                // for click handling.
                tag.groupId = conv.getLastMsgTime();
                holder.nameView.setTag("");
            } else {
                holder.nameView.setTag(convId + "@friend");
            }
            String displayName = null;
            String headMd5 = null;
            // App rows take their name from the public account cache, with an empty string when
            // the account is missing. Their avatar is loaded from the account's picture URL
            // further down.
            if (convType == 7) {
                PublicAccount account = PublicAccountLogic.getInstance().getCachedAccountByPuid(convId);
                if (null != account) {
                    displayName = account.getName();
                } else {
                    displayName = "";
                }
                holder.nameView.setTextColor(HiApplication.context.getResources().getColor(R.color.C_7, null));
            } else {
                LogUtil.d(TAG, "tempFriend == null");
                // Black is reset explicitly because a recycled view may still have the app colour
                // from a type 7 row.
                holder.nameView.setTextColor(Color.BLACK);
                displayName = conv.getOppositeDisplayName();
                headMd5 = conv.getHeadMd5();
                if (convType != 2
                        && convType != 6) {
                    // For non-group rows the friend lookup runs when the name or head md5 is
                    // blank, and always for type 1. A found friend replaces the name, while the
                    // head md5 is filled only if it was blank.
                    if (StringCheckUtils.isNullOrBlankText(displayName)
                            || StringCheckUtils.isNullOrBlankText(headMd5)
                            || convType == 1) {
                        Friend friend = FriendLogic.getInstance().getFriendById(conv.getOppositeUid());
                        if (null != friend) {
                            displayName = friend.getShowName();
                        }

                        // 如果头像为空，使用联系人的头像
                        if (null != friend && StringCheckUtils.isNullOrBlankText(headMd5)) {
                            headMd5 = friend.getHeadMd5();
                        }
                    }
                }
            }

            // 群聊
            long groupId = conv.getLastMsgTime();
            // Group name precedence: the live group's display name, then the name stored on the
            // conversation, then the generic group title.
            if (convType == 2
                    || convType == 6) {
                String groupName = conv.getGroupName();
                Group group = GroupLogic.getInstance().getGroup(groupId);
                if (null != group) {
                    groupName = group.getDisplayName();
                } else if (TextUtils.isEmpty(groupName)) {
                    groupName = context.getString(R.string.title_activity_group);
                }

                // 添加标志
                if (null != group && group.joinType > 0) {
                    if (group.isDepartment()) {
                        holder.nameView.setCompoundDrawables(null, null, departmentIcon, null);
                    } else {
                        holder.nameView.setCompoundDrawables(null, null, flagIcon, null);
                    }
                } else {
                    holder.nameView.setCompoundDrawables(null, null, null, null);
                }
                holder.nameView.setText(groupName);
                // Type 2 and type 6 groups use different avatar loaders. When the group is
                // missing, type 2 passes an empty file name and type 6 passes null.
                if (convType == 2) {
                    FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(null == group ?
                            "" : group.getHeadFileName(), groupName, groupId, holder.avatarView);
                } else {
                    FrescoImageLoader.getInstance().loadGroupAvatar(null == group ? null :
                            group.getHeadFileName(), groupId, holder.avatarView);
                }
            } else if (convType == 7) {
                holder.nameView.setCompoundDrawables(null, null, null, null);
                holder.nameView.setText(displayName);
                final PublicAccount account = PublicAccountLogic.getInstance().getCachedAccountByPuid(convId);
                //加载公众号头像
                FrescoImageLoader.getInstance().loadPublicHead(null != account ?
                        account.getPicURL() : null, holder.avatarView);
            } else {
                holder.nameView.setCompoundDrawables(null, null, null, null);
                holder.nameView.setText(displayName);
                // 私聊
                FrescoImageLoader.getInstance().loadDefaultAvatar(headMd5, convId, holder.avatarView);
            }
            // In mode 1 the second and third lines show the department and email text that
            // buildOkrList set as remark and source text. Each line is hidden when its text is
            // empty.
            if (mode == 1) {
                if (TextUtils.isEmpty(conv.getRemarkText())) {
                    holder.deptView.setVisibility(View.GONE);
                } else {
                    holder.deptView.setVisibility(View.VISIBLE);
                    holder.deptView.setText(conv.getRemarkText());
                }
                if (TextUtils.isEmpty(conv.getSourceText())) {
                    holder.emailView.setVisibility(View.GONE);
                } else {
                    holder.emailView.setVisibility(View.VISIBLE);
                    holder.emailView.setText(conv.getSourceText());
                }
            } else {
                holder.deptView.setVisibility(View.GONE);
                holder.emailView.setVisibility(View.GONE);
            }
            if (checkable) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setBackground(
                        DrawableUtils.getDrawable(context, R.drawable.chk_contacts_select_unchecked));
                if (conv.isPendingNotice()) {
                    holder.checkBox.setBackground(
                            DrawableUtils.getDrawable(context, R.drawable.chk_contacts_select_disabled));
                } else if (needRefresh) {
                    holder.checkBox.setBackground(
                            DrawableUtils.getDrawable(context, R.drawable.chk_contacts_select_checked));
                } else if (FriendLogic.getInstance().containsUser(selectedIds, conv.getPeerId())) {
                    // Same one-time consumption of selectedIds as for related-owner rows. The
                    // preselected check here uses the opposite uid, while the selectedIds check
                    // uses the peer id.
                    conv.setNeedRefresh(true);
                    selectedIds.remove(conv.getPeerId());
                    if (FriendLogic.getInstance()
                            .containsUser(selectParameters.getPreselectedIds(), conv.getOppositeUid())) {
                        conv.setPendingNotice(true);
                        holder.checkBox.setBackground(
                                DrawableUtils.getDrawable(context, R.drawable.chk_contacts_select_disabled));
                    } else {
                        holder.checkBox.setBackground(
                                DrawableUtils.getDrawable(context, R.drawable.chk_contacts_select_checked));
                    }
                }
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            // The tag is attached after all branches so clicks on any conversation row can read
            // the target.
            holder.topLayout.setTag(tag);
        }
        return view;
    }

    /**
     * Draws the single "more" row that updateConversations adds after the first five related
     * owners.
     */
    public final View getMoreView(int type, int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder();
            view = inflater.inflate(R.layout.share_target_vip_person_more, parent, false);
            holder.actionView = (TextView) view.findViewById(R.ViewIds.share_target_more);
            view.setTag(R.ViewIds.tag_viewholder, holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag(R.ViewIds.tag_viewholder);
        }
        if (type == VIEW_TYPE_MORE) {
            holder.actionView.setText(R.string.more);
        }
        return view;
    }

    /**
     * The four action rows share one layout and differ only in their label. The holder lookup for
     * a reused view assumes the view came from this same layout.
     */
    public final View getLinkView(int type, int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder();
            if (type == VIEW_TYPE_NEW_CONVERSATION ||
                    type == VIEW_TYPE_SEND_TO_APP || type == VIEW_TYPE_NEW_GROUP
                    || type == VIEW_TYPE_CHOOSE_GROUP) {
                view = inflater.inflate(R.layout.share_target_new_conversation_link, parent, false);
                holder.topLayout = (RelativeLayout) view.findViewById(R.ViewIds.top_layout);
                holder.actionView = (TextView) view.findViewById(R.ViewIds.new_conversation_link);
                view.setTag(R.ViewIds.tag_viewholder, holder);
            }
        } else {
            holder = (ItemViewHolder) view.getTag(R.ViewIds.tag_viewholder);
        }
        if (type == VIEW_TYPE_NEW_GROUP) {
            holder.actionView.setText(R.string.share_target_new_group);
        } else if (type == VIEW_TYPE_NEW_CONVERSATION) {
            holder.actionView.setText(R.string.share_target_new_conversation);
        } else if (type == VIEW_TYPE_SEND_TO_APP) {
            holder.actionView.setText(R.string.send_to_app_apps);
        } else if (type == VIEW_TYPE_CHOOSE_GROUP) {
            holder.actionView.setText(R.string.choose_from_group);
        }
        return view;
    }

    @SuppressLint("SetTextI18n")
    public final View getHeaderView(int type, int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder();
            TextView textView = new TextView(context);
            int height = context.getResources().getDimensionPixelSize(R.dimen.px_42);
            textView.setLayoutParams(
                    new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            textView.setBackgroundResource(R.drawable.contacts_select_item_letter_bg);
            textView.setTextColor(context.getResources().getColor(R.color.L_5, null));
            textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            textView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.general_margin), 0, 0, 0);
            holder.letterView = textView;
            textView.setTag(R.ViewIds.tag_viewholder, holder);
            view = textView;
        } else {
            holder = (ItemViewHolder) view.getTag(R.ViewIds.tag_viewholder);
        }
        if (type == VIEW_TYPE_NAV_CONVERSATION) {
            // 最近聊天
            holder.letterView.setText(R.string.share_nav_conversation);
            // In mode 1 the recent header shows related-owner text instead: the plain string when
            // ownerCount is 0, otherwise the count formatted in, for example 3.
            if (mode == 1) {
                if (ownerCount == 0) {
                    holder.letterView.setText(context.getResources().getString(R.string.share_nav_conversation_related_owner));
                } else {
                    holder.letterView.setText(String.format(context.getResources().getString(R.string.share_nav_conversation_related_owners), ownerCount));
                }
            }
        } else if (type == VIEW_TYPE_NAV_OWNERS) {
            holder.letterView.setText(ownerTitle);
        }
        return view;
    }

    public List<Long> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only recent-conversation headers are disabled. Every other row, including the
        // related-owner header, stays clickable.
        return getItemViewType(position) != VIEW_TYPE_NAV_CONVERSATION;
    }

    public ActivityFinisher getActivity() {
        return activity;
    }

    public void setActivity(ActivityFinisher activity) {
        this.activity = activity;
    }

    /**
     * Set to true before a pending load finishes to keep the rows as they are now.
     */
    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    /**
     * Rows become a new-conversation link, the recent header, then the OKR rows. finish() on
     * activity runs before notifyDataSetChanged here, while updateConversations does the opposite.
     */
    public void setOkrConversations(List<Conversation> tempList) {
        if (this.frozen) {
            return;
        }
        if (tempList == null) {
            return;
        }

        this.conversations = new ArrayList<>();
        conversations.add(new Conversation(VIEW_TYPE_NEW_CONVERSATION));
        conversations.add(new Conversation(VIEW_TYPE_NAV_CONVERSATION));
        conversations.addAll(tempList);
        if (activity != null) {
            activity.finish();
        }
        LogUtil.d(TAG, "加载OKR数据 --- tempList:" + tempList);
        notifyDataSetChanged();
    }

    public void updateConversations(List<Conversation> tempList) {
        if (this.frozen) {
            return;
        }

        // Row order: optional new-group link, optional choose-group link, new-conversation link,
        // optional send-to-app link, optional related-owners block, recent header, then the loaded
        // conversations.
        this.conversations = new ArrayList<>();

        if (selectParameters != null && selectParameters.isShowAll()) {
            Conversation conversationAll = new Conversation(VIEW_TYPE_NEW_GROUP);
            this.conversations.add(conversationAll);
        }

        if (selectParameters != null && selectParameters.isSingleChoice()) {
            Conversation conversationSingle = new Conversation(VIEW_TYPE_CHOOSE_GROUP);
            this.conversations.add(conversationSingle);
        }
        Conversation newConversationLink = new Conversation(VIEW_TYPE_NEW_CONVERSATION);
        this.conversations.add(newConversationLink);

        // 具备发送给第三方应用并且是企业管理员可以显示"发送给第三方应用"
        if (corpEnabled && (flags & 0x40) != 0
                && CorpLogic.getInstance().isCorpManager()) {
            // Needs three conditions together: corpEnabled from the background load, bit 0x40 in
            // flags, and a corp manager.
            Conversation conv = new Conversation(VIEW_TYPE_SEND_TO_APP);
            this.conversations.add(conv);
        }

        // 添加相关人员
        if (relatedOwners != null && !relatedOwners.isEmpty()
                && (flags & 0x80) != 0
                && CorpLogic.getInstance().isCorpManager()) {
            // Needs bit 0x80 in flags and a corp manager. Example: seven owners give the header,
            // the first five owners, then a "more" row; five or fewer owners are all listed with
            // no "more" row.
            Conversation conv = new Conversation(VIEW_TYPE_NAV_OWNERS);
            this.conversations.add(conv);
            if (relatedOwners.size() > 5) {
                relatedOwners = relatedOwners.subList(0, 5);
                conversations.addAll(relatedOwners);
                Conversation moreConv = new Conversation(VIEW_TYPE_MORE);
                this.conversations.add(moreConv);
            } else {
                this.conversations.addAll(relatedOwners);
            }
        }


        // The recent header is always added, so even a null result shows the header and links.
        Conversation navConversation = new Conversation(VIEW_TYPE_NAV_CONVERSATION);
        this.conversations.add(navConversation);
        if (tempList != null) {
            this.conversations.addAll(tempList);
        }
        notifyDataSetChanged();
        if (activity != null) {
            activity.finish();
        }

    }

    /**
     * Drops invalidated groups from the rows already shown and redraws without reloading.
     */
    public void refreshList() {
        ConversationListAdapter.removeInvalidatedGroup(conversations);
        notifyDataSetChanged();
    }

    /**
     * 设置已选中Id列表
     */
    public void setSelectedIds(SparseArray<List<Long>> originSparseArray) {
        // Flattens every bucket of the SparseArray into one list, for example {0:[1,2], 3:[5]}
        // gives [1, 2, 5]. A null argument leaves an empty list rather than null.
        selectedIds = new ArrayList<>();
        if (originSparseArray != null) {
            for (int i = 0; i < originSparseArray.size(); i++) {
                selectedIds.addAll(originSparseArray.valueAt(i));
            }
        }
    }

    /**
     * Storing the items and loading immediately means every call starts a new OKR task.
     */
    public void setOkrItems(List<OkrItemsJsonEntity> originItems) {
        okrItems = originItems;
        loadOkrItems();
    }

    public List<OkrItemsJsonEntity> getOkrItems() {
        return okrItems;
    }

    public void loadOkrItems() {
        // Null items become an empty list, which buildOkrList turns into an empty, non-null
        // result.
        if (okrItems == null) {
            okrItems = new ArrayList<>();
        }
        final AsyncTask<String, Integer, List<Conversation>> loadTask = new OkrItemsLoadTask(this, okrItems);
        //启动加载数据任务
        if (loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            executeTask(loadTask);
        }
    }

    /**
     * Runs on the background thread. It removes duplicate items, turns each into a checkable
     * person row, and returns only rows it could fill now; uncached employees are fetched in the
     * background instead of being listed.
     */
    public List<Conversation> buildOkrList(List<OkrItemsJsonEntity> inputItems) {


        // Duplicates are detected with contains, so by the items' equals, and the first occurrence
        // keeps its position.
        List<OkrItemsJsonEntity> tempItems = new ArrayList<>();
        for (final OkrItemsJsonEntity item : inputItems) {
            if (tempItems.contains(item)) {
                continue;
            }
            tempItems.add(item);
        }


        List<Conversation> list = new ArrayList<>();
        if (!tempItems.isEmpty()) {
            List<RangeEntity> requests = new ArrayList<>();
            for (final OkrItemsJsonEntity item : tempItems) {
                // OKR rows use the conversation view type but conversation type 1, so they are
                // drawn as person rows that can show remark and source lines in mode 1.
                Conversation conversation = new Conversation(VIEW_TYPE_GROUP_CONVERSATION);
                conversation.setType(1);
                conversation.setOppositeUid(item.getUid());

                Friend friend = FriendLogic.getInstance().getFriendById(item.getUid());
                if (friend != null) {
                    conversation.setHeadMd5(friend.headMd5);
                }
                // A uid found in either preselectedIds or selectedIds starts the row checked.
                if (preselectedIds != null && preselectedIds.size() > 0) {
                    for (Long id : preselectedIds) {
                        if (((Long) item.getUid()).equals(id)) {
                            conversation.setNeedRefresh(true);
                        }
                    }
                }
                if (selectedIds != null && selectedIds.size() > 0) {
                    for (Long id : selectedIds) {
                        if (((Long) item.getUid()).equals(id)) {
                            conversation.setNeedRefresh(true);
                        }
                    }
                }

                // 这里判断uid是否为空！
                // 如果是空，就直接用名字和uuap！
                if (TextUtils.isEmpty(String.valueOf(item.getUid())) || item.getUid() == 0) {
                    // An item whose uid is 0 is shown with the owner name and uuap carried by the
                    // item itself.
                    conversation.setOppositeDisplayName(item.getOwnerName());
                    conversation.setExtraText(item.getOwnerUuap());
                    list.add(conversation);
                } else {
                    final EmployeeEntity employee = EmployeeLogic.getInstance().getEmployeeFromDb(item.getUid());
                    // An employee that is not cached is queued for the batch fetch, and its row is
                    // not added to this result.
                    if (employee == null) {
                        RangeEntity rangeEntity = new RangeEntity();
                        rangeEntity.setOffset(item.getUid());
                        rangeEntity.setLength(2 * 3600 * 1000);
                        requests.add(rangeEntity);
                    } else {
                        conversation.setOppositeDisplayName(employee.getName());
                        try {
                            // Only the first department's name is shown. A malformed string, an
                            // empty array or a missing name throws JSONException, which is logged
                            // and leaves the remark unset while the row is still added.
                            String orgs = employee.getDepartments();
                            if (!TextUtils.isEmpty(orgs)) {
                                JSONArray arrayOrgs = new JSONArray(orgs);
                                JSONObject objectOrg0 = arrayOrgs.getJSONObject(0);
                                String dept = objectOrg0.getString("name");
                                conversation.setRemarkText(dept);
                            }
                        } catch (JSONException e) {
                            LogUtil.d("ShareMultiTargetConversationAdapter", e.getMessage());
                        }
                        // The email is used as the source line, with extinfo as the fallback when
                        // the email is empty.
                        String source = employee.getEmail();
                        if (TextUtils.isEmpty(source)) {
                            source = employee.getExtinfo();
                        }
                        conversation.setSourceText(source);
                        list.add(conversation);
                    }
                }
            }
            if (!requests.isEmpty()) {
                //获取Employee信息
                EmployeeLogic.getInstance().fetchEmployeesByRequests(requests, false);
            }
        }
        // Same selected-first stable sort as buildConversationList, applied when extra flags equal
        // 1.
        if (selectParameters.getExtraFlags() == 1
                && selectedIds != null) {
            Collections.sort(list, (o1, o2) -> compareSelectedEntities(o1, o2));
        }
        return list;
    }

    /**
     * Selected-first ordering by peer id, as in compareSelectedConversations. Example: with
     * selectedIds [7], peer 7 sorts ahead of peer 9.
     */
    private int compareSelectedEntities(Conversation o1, Conversation o2) {
        if (selectedIds.contains(o1.getPeerId()) && !selectedIds.contains(o2.getPeerId())) {
            return -1;
        } else if (!selectedIds.contains(o1.getPeerId()) && selectedIds.contains(o2.getPeerId())) {
            return 1;
        }
        return 0;
    }
}
