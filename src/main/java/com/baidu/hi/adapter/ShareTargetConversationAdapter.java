/*
 * Builds the rows of a share-target picker: action rows, an optional header with up to five
 * preselected contacts and a "more" row, a nav header, then the filtered recent conversations. The
 * constructor copies settings from SelectParameters into final fields and starts
 * ConversationLoadTask. queryConversations runs on a pool thread to fetch and filter conversations
 * and build recentItems; applyConversations then runs on the main thread to assemble items, unless
 * the adapter is frozen. getView picks a layout from each item's getPrimaryType, fills it, and
 * stores a ConversationTag carrying id, type, message type and group id on the row's inner layout.
 */
package com.baidu.hi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.conversation.list.ConversationListAdapter;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.eapp.logic.EmployeeLogic;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.logic.TopConversationLogic;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import account2.AccountManager2;

import app.db.ConversationDBUtil;

import app.entity.RangeEntity;

import app.zensalio.AppResourceManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * content select fragment adapter.
 */
public class ShareTargetConversationAdapter extends BaseAdapter {

    /**
     * applyConversations adds placeholder rows built with new Conversation(TYPE_...), and
     * getItemViewType returns getPrimaryType. ListView requires every view type to fall in 0 to
     * TYPE_COUNT - 1, so a new type must raise TYPE_COUNT.
     */
    public static final int TYPE_NEW_CONVERSATION = 0;
    public static final int TYPE_NAV_CONVERSATION = 1;
    public static final int TYPE_CONVERSATION = 2;
    public static final int TYPE_APP = 3;
    public static final int TYPE_HEADER = 4;
    public static final int TYPE_FRIEND = 5;
    public static final int TYPE_MORE = 6;
    public static final int TYPE_PHONE_CONTACT = 7;
    public static final int TYPE_NEW_GROUP = 8;
    public static final int TYPE_COUNT = 9;

    public static final String TAG = "ConversationListAdapter";

    /**
     * items is what the list shows and is rebuilt on every applyConversations. recentItems holds
     * the TYPE_FRIEND rows built from preselected ids.
     */
    public List<Conversation> items;
    public List<Conversation> recentItems;

    public final Context context;
    public final LayoutInflater inflater;

    public final String hintText;
    public final int filterFlags;
    public final boolean hideSelf;
    public final boolean showGroups;
    public final boolean filterInvalid;
    public final long ownerId;
    /**
     * While true, applyConversations returns at once and the current items stay on screen.
     */
    public boolean frozen = false;
    /**
     * Written by queryConversations on the background thread and read by applyConversations after
     * it, on the main thread.
     */
    public boolean corpEnabled = false;

    public final List<Long> preselectedIds;
    public final Map<Long, String> names;
    public final SelectParameters params;

    public final Drawable flagIcon;
    public final Drawable departmentIcon;

    /**
     * 启动查询任务,查询全部
     *
     * @param listView listView
     * @param params   参数
     */
    public ShareTargetConversationAdapter(final Context context, final ListView listView,
                                          final SelectParameters params) {
        this.params = params;

        this.context = context;
        inflater = LayoutInflater.from(this.context);

        // Each flag comes from the getter on its own line, whatever the field's name. filterFlags
        // is later tested against bit 0x40 for the app row and bit 0x80 for the recent-contacts
        // block.
        filterFlags = params.getSourceId();

        hideSelf = params.isEnabled();
        showGroups = params.isMultiSelect();
        filterInvalid = params.isShowHeader();
        ownerId = params.getTimestamp();
        hintText = params.getKeyword();

        preselectedIds = params.getSelectedIds();
        names = params.getNameMap();
        // The load starts before the two icons below are assigned; only getView reads them.
        loadConversations();

        flagIcon = DrawableUtils.getDrawable(context, R.drawable.e_flag_icon);
        // setCompoundDrawables draws using the drawable's existing bounds, so each icon gets its
        // intrinsic size here; without bounds the icon would not show beside the name.
        flagIcon.setBounds(0, 0, flagIcon.getIntrinsicWidth(), flagIcon.getIntrinsicHeight());
        // Loads the department icon through AppResourceManager from the given path pattern, with
        // R.drawable.department_group_icon as the default.
        departmentIcon = AppResourceManager.getDrawableDefault(context,
                "hchat_icon/department_group_icon_%s@%dx.png",
                R.drawable.department_group_icon);
        departmentIcon.setBounds(0, 0, departmentIcon.getIntrinsicWidth(),
                departmentIcon.getIntrinsicHeight());
    }

    /**
     * 加载消息
     */
    public void loadConversations() {
        AsyncTask<String, Integer, List<Conversation>> task = new ConversationLoadTask(this);
        // A new task is always PENDING, so this check passes and every call starts another load.
        if (task.getStatus() != AsyncTask.Status.RUNNING) {
            executeTask(task);
        }
    }

    /**
     * 查询会话数据
     *
     * @return 会话数据
     */
    public List<Conversation> queryConversations() {
        // Stays null when ConversationDBUtil has no instance. filterConversations returns early on
        // null.
        List<Conversation> conversations = null;
        if (ConversationDBUtil.getInstance() != null) {
            conversations = ConversationCache.getInstance().getFilteredConversations(filterFlags,
                    hideSelf, showGroups, !TopConversationLogic.getInstance().isVipTopType());
        }
        // Runs in order: parameter-based filtering, then group info preparation, then removal of
        // invalidated groups.
        filterConversations(conversations);
        ConversationListAdapter.prepareGroupInfo(conversations);
        ConversationListAdapter.removeInvalidatedGroup(conversations);

        corpEnabled = EappLogic.getInstance().hasContactHandlerApp();

        // Preselected ids are deduplicated and the current user is dropped, so [5, 5, 7, self]
        // becomes [5, 7]. If nothing is left, the method returns without touching recentItems.
        if (preselectedIds != null && !preselectedIds.isEmpty()) {
            List<Long> ids = new ArrayList<Long>();
            for (Long id : preselectedIds) {
                if (!ids.contains(id) && id != AccountManager2.getInstance().getUserIdValue()) {
                    ids.add(id);
                }
            }

            if (ids.isEmpty()) {
                return conversations;
            }
            recentItems = new ArrayList<Conversation>();
            List<RangeEntity> raes = new ArrayList<RangeEntity>();
            for (Long id : ids) {
                // Each remaining id becomes a TYPE_FRIEND row with its name from names and, if the
                // friend is cached, its head md5.
                Conversation conv = new Conversation(TYPE_FRIEND);
                conv.setOppositeUid(id);
                conv.setOppositeDisplayName(names.get(id));
                Friend fri = FriendLogic.getInstance().getCachedFriendSync(id);
                if (fri != null) {
                    conv.setHeadMd5(fri.headMd5);
                }
                recentItems.add(conv);

                // Ids with no employee record in the database each get a RangeEntity with offset
                // set to the id and length 7200000L, and all of them are fetched in one call after
                // the loop.
                if (EmployeeLogic.getInstance().getEmployeeFromDb(id) == null) {
                    RangeEntity rae = new RangeEntity();
                    rae.setOffset(id);
                    rae.setLength(7200000L);
                    raes.add(rae);
                }
            }

            if (!raes.isEmpty()) {
                EmployeeLogic.getInstance().fetchEmployeesByRequests(raes, false);
            }
        }

        return conversations;
    }

    /**
     * 重载会话数据
     *
     * @param conversations 加载完毕的会话列表
     */
    public void applyConversations(final List<Conversation> conversations) {
        // When frozen, items is not rebuilt and no refresh is sent, so results loaded meanwhile
        // are dropped.
        if (frozen) {
            return;
        }

        // Row order: new-group row if isShowAll, new-conversation row, app row, then header plus
        // recent contacts plus optional "more", then the nav header and the conversations. For
        // example, with isShowAll true, only bit 0x80 set, a corp manager and 7 recent contacts,
        // the list is new group, new conversation, header, 5 contacts, more, nav, conversations.
        items = new ArrayList<Conversation>();

        // add the first conversation for new group.
        if (params.isShowAll()) {
            items.add(new Conversation(TYPE_NEW_GROUP));
        }

        // add the first item for "new conversation".
        items.add(new Conversation(TYPE_NEW_CONVERSATION));

        // The app row needs all three: corpEnabled, bit 0x40 in filterFlags, and a corp manager.
        if (corpEnabled && (filterFlags & 0x40) != 0
                && CorpLogic.getInstance().isCorpManager()) {
            items.add(new Conversation(TYPE_APP));
        }

        if (recentItems != null && !recentItems.isEmpty()
                && (filterFlags & 0x80) != 0
                && CorpLogic.getInstance().isCorpManager()) {
            items.add(new Conversation(TYPE_HEADER));
            // recentItems is replaced by a subList view of its first five entries, so later reads
            // see only five. The TYPE_MORE row marks that some were cut.
            if (recentItems.size() > 5) {
                recentItems = recentItems.subList(0, 5);
                items.addAll(recentItems);
                items.add(new Conversation(TYPE_MORE));
            } else {
                items.addAll(recentItems);
            }
        }

        items.add(new Conversation(TYPE_NAV_CONVERSATION));

        if (conversations != null) {
            items.addAll(conversations);
        }

        notifyDataSetChanged();
    }

    /**
     * 刷新列表
     */
    public void refreshList() {
        // Runs the invalidated-group removal on the full items list, placeholder rows included,
        // then redraws.
        ConversationListAdapter.removeInvalidatedGroup(items);
        notifyDataSetChanged();
    }

    /**
     * 根据参数,过滤会话列表
     * 滤掉ent外部的联系人 {@link #filterInvalid}
     *
     * @param conversations 原始的会话列表
     */
    public void filterConversations(final List<Conversation> conversations) {
        if (conversations == null || conversations.size() == 0) {
            return;
        }
        // Scans from the end and removes only the first conversation found with this peer id, then
        // stops; this runs only when hideSelf is false.
        if (!hideSelf) {
            for (int i = conversations.size() - 1; i >= 0; i--) {
                // drop the conversation with this fixed peer id
                if (conversations.get(i).getPeerId() == 2248282820L) {
                    conversations.remove(i);
                    break;
                }
            }
        }

        // Walks backwards so that removing an entry never shifts an index not yet visited. Type 1
        // stays only if a cached friend is visible in corp. Types 6 and 2 stay only if the group
        // found through getLastMsgTime has joinType above zero. Type 7 stays only if its public
        // account exists with corpId of at least zero.
        if (filterInvalid) {
            for (int pos = conversations.size() - 1; pos >= 0; pos--) {
                Conversation conv = conversations.get(pos);
                if (conv.getType() == 1) {
                    Friend fri = FriendLogic.getInstance().getCachedFriend(conv.getOppositeUid());
                    if (fri == null || !fri.isVisibleInCorp()) {
                        conversations.remove(pos);
                        // The entry has been removed, so the later type checks for this position
                        // are skipped.
                        continue;
                    }
                }
                if (conv.getType() == 6
                        || conv.getType() == 2) {
                    Group group = GroupLogic.getInstance().getGroup(conv.getLastMsgTime());
                    if (group == null || group.joinType <= 0) {
                        conversations.remove(pos);
                        continue;
                    }
                }
                if (conv.getType() == 7) {
                    PublicAccount publicAccount = PublicAccountLogic.getInstance().getAccountFromDb(conv.getPeerId());
                    if (publicAccount == null || publicAccount.getCorpId() < 0) {
                        conversations.remove(pos);
                    }
                }
            }
        }

        // For each non-null exclude, types 2 and 6 match on type plus getLastMsgTime equal to
        // entityId. Every other type matches on type plus isSameOrProxyUser for the opposite uid.
        // remove(conv) removes by object, not by index.
        if (params != null && params.getExcludes() != null && params.getExcludes().size() != 0) {
            for (SelectParameters.ExcludeEntity exclude : params.getExcludes()) {
                if (exclude == null) {
                    continue;
                }
                for (int pos = conversations.size() - 1; pos >= 0; pos--) {
                    Conversation conv = conversations.get(pos);
                    switch (exclude.entityType) {
                        case 2:
                        case 6: {
                            if (conv.getType() == exclude.entityType
                                    && conv.getLastMsgTime() == exclude.entityId) {
                                conversations.remove(conv);
                            }
                            break;
                        }

                        default: {
                            if (conv.getType() == exclude.entityType
                                    && FriendLogic.getInstance().isSameOrProxyUser(conv.getOppositeUid(),
                                    exclude.entityId)) {
                                conversations.remove(conv);
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    public final void executeTask(final AsyncTask<String, Integer, List<Conversation>> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
    }

    /**
     * Returning false makes ListView consult isEnabled for each row.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Only the nav header row is disabled; every other row, placeholder headers included, is
     * clickable.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_NAV_CONVERSATION;
    }

    /**
     * 设置是否冻结Adapter
     *
     * @param frozen 冻结标识
     */
    public void setFrozen(final boolean frozen) {
        this.frozen = frozen;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items == null ? 0 : items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public int getItemViewType(final int position) {
        // Needs items non-null; ListView calls this only for positions below getCount.
        Conversation conv = items.get(position);
        return conv.getPrimaryType();
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public android.view.View getView(final int position, final android.view.View convertView,
                                     final android.view.ViewGroup parent) {
        View layout = convertView;

        final int type = getItemViewType(position);

        ConversationViewHolder holder;
        // A new holder fills only the fields its row type uses, and the rest stay null. ListView
        // hands back only a convertView of the same view type, so a reused holder always has the
        // fields the fill step below needs.
        if (convertView == null) {
            holder = new ConversationViewHolder();
            switch (type) {
                case TYPE_NEW_CONVERSATION:
                case TYPE_APP:
                case TYPE_PHONE_CONTACT:
                case TYPE_NEW_GROUP: {
                    layout = inflater.inflate(R.layout.share_target_new_conversation_link, parent, false);
                    holder.layout = (RelativeLayout) layout.findViewById(R.ViewIds.top_layout);
                    holder.moreText = (TextView) layout.findViewById(R.ViewIds.new_conversation_link);
                    break;
                }

                case TYPE_NAV_CONVERSATION:
                case TYPE_HEADER: {
                    // Nav and header rows are a TextView built in code rather than inflated, and
                    // that TextView also serves as holder.letterText.
                    TextView header = new TextView(context);
                    // The header spans the full width.
                    header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, context.getResources()
                            .getDimensionPixelSize(R.dimen.px_42)));
                    header.setBackgroundResource(R.drawable.contacts_select_item_letter_bg);
                    header.setTextColor(context.getResources().getColor(R.color.L_5, null));
                    int gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                    header.setGravity(gravity);
                    header.setPadding(context.getResources().getDimensionPixelSize(R.dimen.general_margin),
                            0, 0, 0);
                    layout = header;
                    holder.letterText = header;
                    break;
                }

                case TYPE_FRIEND:
                case TYPE_CONVERSATION: {
                    layout = inflater.inflate(R.layout.share_target_conversation_item, parent, false);
                    holder.layout = (RelativeLayout) layout.findViewById(R.ViewIds.slide_rl);
                    holder.avatar = (SimpleDraweeView) layout.findViewById(R.ViewIds.iv_avatar);
                    holder.nameView = (TextView) layout.findViewById(R.ViewIds.tv_name);
                    break;
                }
                case TYPE_MORE: {
                    layout = inflater.inflate(R.layout.share_target_vip_person_more, parent, false);
                    holder.moreText = (TextView) layout.findViewById(R.ViewIds.share_target_more);
                    break;
                }
                default:
                    break;
            }
            if (null != layout) {
                // Stored under the tag_viewholder key and read back with the same key in the else
                // branch.
                layout.setTag(R.ViewIds.tag_viewholder, holder);
            }
        } else {
            holder = (ConversationViewHolder) convertView.getTag(R.ViewIds.tag_viewholder);
        }

        // fill texts.
        switch (type) {
            case TYPE_NEW_GROUP:
                holder.moreText.setText(R.string.share_target_new_group);
                break;
            case TYPE_NEW_CONVERSATION:
                holder.moreText.setText(R.string.share_target_new_conversation);
                break;
            case TYPE_APP:
                holder.moreText.setText(R.string.send_to_app_apps);
                break;
            case TYPE_PHONE_CONTACT:
                holder.moreText.setText(R.string.phone_contact_title);
                break;
            case TYPE_MORE:
                holder.moreText.setText(R.string.more);
                break;

            case TYPE_HEADER: {
                // The header text is hintText, which the constructor took from params.getKeyword.
                holder.letterText.setText(hintText);
                break;
            }

            case TYPE_FRIEND: {
                Conversation conv = items.get(position);
                long id = conv.getOppositeUid();

                // Friend rows always carry tag type 1, and the name view gets an "id@friend" tag,
                // so id 42 gives "42@friend".
                ConversationTag ctag = new ConversationTag();
                ctag.id = id;
                ctag.type = 1;
                holder.nameView.setTag(id + "@friend");
                final String name = conv.getOppositeDisplayName();
                final String derivedName = name;
                final String headmd5 = conv.getHeadMd5();

                holder.nameView.setCompoundDrawables(null, null, null, null);
                holder.nameView.setText(derivedName);
                FrescoImageLoader.getInstance().loadDefaultAvatar(headmd5, id, holder.avatar);
                holder.layout.setTag(ctag);
                break;
            }

            case TYPE_NAV_CONVERSATION: {
                holder.letterText.setText(R.string.share_nav_conversation);
                break;
            }

            case TYPE_CONVERSATION: {
                Conversation conv = items.get(position);
                long id = conv.getOppositeUid();
                int itemType = conv.getType();
                int extra = conv.getMsgType();

                ConversationTag ctag = new ConversationTag();
                ctag.id = id;
                ctag.type = itemType;
                ctag.extra = extra;
                // For types 6, 2 and 7, groupId comes from getLastMsgTime and the name tag is
                // empty; for other types the name tag is "id@friend".
                if (itemType == 6
                        || itemType == 2
                        || itemType == 7) {
                    ctag.groupId = conv.getLastMsgTime();
                    holder.nameView.setTag("");
                } else {
                    holder.nameView.setTag(id + "@friend");
                }

                String name = "";
                String defaultName = "";
                String headmd5 = "";
                String derivedName = "";
                // A public account's name comes from the cached account. headmd5 is reset here and
                // later set to the account's picture URL.
                if (itemType == 7) {
                    PublicAccount account = PublicAccountLogic.getInstance().getCachedAccountByPuid(id);
                    if (account != null) {
                        name = account.getName();
                    }
                    holder.nameView.setTextColor(
                            HiApplication.context.getResources().getColor(R.color.C_7, null));
                    headmd5 = null;
                } else {
                    LogUtil.d(TAG, "tempFriend == null");
                    // Both public-account rows and other conversation rows use this view type, so
                    // a recycled row may still have C_7 text; the color is reset to black here.
                    holder.nameView.setTextColor(Color.BLACK);
                    name = conv.getOppositeDisplayName();
                    headmd5 = conv.getHeadMd5();
                    // For non-group chats the friend cache is checked when the name or md5 is
                    // blank, and always for type 1. A found friend's show name replaces the name,
                    // but the md5 is filled only if it was blank. So type 1 with name "A" and md5
                    // "x" ends with the friend's show name and md5 "x".
                    if (itemType != 6 && itemType != 2) {
                        // for chat
                        if (StringCheckUtils.isNullOrBlankText(name) || StringCheckUtils.isNullOrBlankText(headmd5)
                                || itemType == 1) {
                            Friend fri = FriendLogic.getInstance().getCachedFriendSync(conv.getOppositeUid());
                            if (fri != null) {
                                name = fri.getShowName();
                            }
                            if (fri != null && StringCheckUtils.isNullOrBlankText(headmd5)) {
                                headmd5 = fri.getHeadMd5();
                            }
                        }
                    }
                }

                long groupId = conv.getLastMsgTime();
                // The group title prefers Group.getDisplayName, then the conversation's own group
                // name, then the generic group title string.
                if (itemType == 6
                        || itemType == 2) {
                    // use for group conversation for display the Newest group name
                    name = conv.getGroupName();
                    Group group = GroupLogic.getInstance().getGroup(groupId);
                    if (group != null) {
                        derivedName = group.getDisplayName();
                    } else if (TextUtils.isEmpty(name)) {
                        derivedName = context.getString(R.string.title_activity_group);
                    } else {
                        derivedName = name;
                    }

                    // The department or flag icon shows only for a known group with joinType above
                    // zero. Otherwise the icons are cleared, so a recycled row cannot keep a stale
                    // one.
                    if (group != null && group.joinType > 0) {
                        if (group.isDepartment()) {
                            holder.nameView.setCompoundDrawables(null, null, departmentIcon, null);
                        } else {
                            holder.nameView.setCompoundDrawables(null, null, flagIcon, null);
                        }
                    } else {
                        holder.nameView.setCompoundDrawables(null, null, null, null);
                    }
                    holder.nameView.setText(derivedName);

                    // Load group logo.
                    if (itemType == 6) {
                        FrescoImageLoader.getInstance().loadGroupAvatar((group == null) ? null : group.getHeadFileName(),
                                groupId, holder.avatar);
                    } else {
                        FrescoImageLoader.getInstance().loadImageWithoutPlaceholder((group != null)
                                        ? group
                                        .getHeadFileName()
                                        : defaultName,
                                derivedName, groupId, holder.avatar);
                    }
                } else if (itemType == 7) {
                    derivedName = name;
                    holder.nameView.setCompoundDrawables(null, null, null, null);
                    holder.nameView.setText(derivedName);

                    // Looks the account up again to get its picture URL. If the account is
                    // missing, headmd5 stays null for loadPublicHead.
                    PublicAccount publicAccount = PublicAccountLogic.getInstance().getCachedAccountByPuid(id);
                    if (publicAccount != null) {
                        headmd5 = publicAccount.getPicURL();
                    }

                    FrescoImageLoader.getInstance().loadPublicHead(headmd5, holder.avatar);
                } else {
                    derivedName = name;
                    holder.nameView.setCompoundDrawables(null, null, null, null);
                    holder.nameView.setText(derivedName);
                    FrescoImageLoader.getInstance().loadDefaultAvatar(headmd5, id, holder.avatar);
                }
                // The tag goes on the inner layout, not on the root view, which already holds the
                // holder under its own key.
                holder.layout.setTag(ctag);
                break;
            }
            default:
                break;
        }

        return layout;
    }

    /**
     * 会话列表数据的holder类,用以存放节省数据
     */
    public static class ConversationTag {
        public long id;
        public int type;
        public int extra;
        public long groupId;
    }

    public static class ConversationViewHolder {
        public RelativeLayout layout;
        public SimpleDraweeView avatar;
        public TextView nameView;
        public TextView moreText;
        public TextView letterText;
    }

    /**
     * Holds the adapter only weakly, so a pending load does not keep it alive. If the adapter has
     * been collected, both steps do nothing.
     */
    public static class ConversationLoadTask extends AsyncTask<String, Integer, List<Conversation>> {
        public final WeakReference<ShareTargetConversationAdapter> adapterRef;

        public ConversationLoadTask(final ShareTargetConversationAdapter adapter) {
            adapterRef = new WeakReference<ShareTargetConversationAdapter>(adapter);
        }

        @Override
        public List<Conversation> doInBackground(final String... params) {
            ShareTargetConversationAdapter adapter = adapterRef.get();
            if (adapter != null) {
                // queryConversations runs on a pool thread, so it must not touch views. Its writes
                // to recentItems and corpEnabled are read afterwards by applyConversations on the
                // main thread.
                return adapter.queryConversations();
            }
            return null;
        }

        @Override
        public void onPostExecute(final List<Conversation> result) {
            ShareTargetConversationAdapter adapter = adapterRef.get();
            if (adapter != null) {
                adapter.applyConversations(result);
            }
        }
    }
}
