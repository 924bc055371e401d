/*
 * Lets the user pick several share targets from search results and shows each pick as a header
 * view inside a ContactsSelectHeaderContainer. onItemClicked turns a clicked search row into a
 * selected id and conversation type. It refuses excluded ids, zero ids, unrecognised rows, picks
 * past the maximum count and duplicates, then either hands the pick to the CountUpdater callback
 * or builds a header through addSortHeader. setImageHeaderByConversation and setImageHeaderBySort
 * fill a header's avatar and name from cached friend, employee, group or public-account data. A
 * load-more row instead opens ShareMoreMultiSearchResultActivity, passing along the parameters and
 * the multi-select ids.
 */
package com.baidu.hi.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.widget.Toast;

import com.baidu.hi.R;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.entity.Group;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.entity.ShareContactsSelectSort;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.logic.GroupLogic;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.search.activity.ShareMoreMultiSearchResultActivity;
import com.baidu.hi.search.viewholder.ViewHolder;
import com.baidu.hi.search.viewholder.ViewHolderGroup;
import com.baidu.hi.search.viewholder.ViewHolderLoadMore;
import com.baidu.hi.search.viewholder.ViewHolderStaff;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.SerializableSparseArray;
import com.baidu.hi.utils.ShareMultiActionReportUtil;
import com.baidu.hi.utils.StringCheckUtils;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.ClickStatTracker;
import com.baidu.hi.widget.ContactsSelectHeaderContainer;
import com.baidu.hi.widget.ContactsSelectHeaderWapper;

import account2.AccountManager2;

import eapp.db.EmployeeDbUtil;

import java.util.List;

public class ShareMultiTargetPresenter {

    public static final String TAG = "ShareMultiTargetPresenter";

    /**
     * Used for views, strings, toasts and starting activities; detach sets it to null.
     */
    public Activity activity;

    /**
     * Supplies the maximum count, the group-type tip string id and the source id, and is forwarded
     * whole to the search-result activity.
     */
    public final SelectParameters parameters;

    /**
     * Holds one ContactsSelectHeaderWapper per selected target; every lookup casts each child to
     * that class, and its child count is what the maximum-count check compares.
     */
    public final ContactsSelectHeaderContainer container;

    /**
     * When set, asked first to record a new pick; a negative return from it means this presenter
     * adds the header itself.
     */
    public MultiSelectPresenter.CountUpdater updateCallback;

    //需要过滤掉的id集合
    public long[] excludedIds = null;

    public ShareMultiTargetPresenter(Activity activity, SelectParameters parameters,
                                     ContactsSelectHeaderContainer container) {
        this.activity = activity;
        this.parameters = parameters;
        this.container = container;
    }

    /**
     * Read only when a load-more row is opened, and forwarded only if non-empty; it is final, so
     * setMultiSelectIds refills it in place rather than replacing it.
     */
    public final SparseArray<List<Long>> multiSelectIds = new SparseArray<>();
    /**
     * Clears and then copies each key and value pair; the List objects are put as the same
     * references, so later changes to them show in both maps.
     */
    public void setMultiSelectIds(SparseArray<List<Long>> ids) {
        multiSelectIds.clear();
        for (int i = 0; i < ids.size(); i++) {
            int id = ids.keyAt(i);
            multiSelectIds.put(id, ids.get(id));
        }
    }

    /**
     * Builds a header for an existing conversation and marks the conversation for refresh; the
     * avatar load and attaching to the container happen only on the main thread, otherwise the
     * header is returned without being added.
     */
    public ContactsSelectHeaderWapper addConversationHeader(Conversation value, int position) {
        ContactsSelectHeaderWapper header = new ContactsSelectHeaderWapper(activity, container, true);
        header.setPosition(position);
        header.setContainer(container);
        header.setConversation(value);
        value.setNeedRefresh(true);
        // Avatar loading and addView touch views, so they are skipped when this runs on any thread
        // other than the main looper's.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setImageHeaderByConversation(header);
            container.addView(header);
        }
        return header;
    }

    /**
     * Same as addConversationHeader but for a ShareContactsSelectSort, which is marked selected
     * whether or not the header is attached.
     */
    public ContactsSelectHeaderWapper addSortHeader(ShareContactsSelectSort value, int position) {
        ContactsSelectHeaderWapper header = new ContactsSelectHeaderWapper(activity, container, true);
        header.setPosition(position);
        header.setContainer(container);
        header.setShareContactsSelectSort(value);
        value.setSelected(true);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setImageHeaderBySort(header);
            container.addView(header);
        }
        return header;
    }

    /**
     * Linear scan returning the first header whose sort has this id, or null; headers carrying no
     * sort are skipped.
     */
    public View findHeaderViewBySelectedId(long selectedId) {
        View view = null;
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = container.getChildAt(i);
            ContactsSelectHeaderWapper w = (ContactsSelectHeaderWapper)v;
            if (w.getShareContactsSelectSort() != null && w.getShareContactsSelectSort().getSelectedId() == selectedId) {
                view = v;
                break;
            }
        }
        return view;
    }

    /**
     * Static form of findHeaderViewBySelectedId for callers that hold only a container.
     */
    public static View findSelectedHeaderView(ContactsSelectHeaderContainer container, long selectedId) {
        View view = null;
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = container.getChildAt(i);
            ContactsSelectHeaderWapper w = (ContactsSelectHeaderWapper)v;
            if (w.getShareContactsSelectSort() != null && w.getShareContactsSelectSort().getSelectedId() == selectedId) {
                view = v;
                break;
            }
        }
        return view;
    }

    /**
     * Duplicate check used by onItemClicked. Conversation headers must match sortType and then
     * match the id either as the opposite uid through isSameOrProxyUser or as getLastMsgTime,
     * which the group cases treat as the group id. Sort headers compare only the id through
     * isSameOrProxyUser and ignore the type.
     */
    public static View findMatchingHeaderView(ContactsSelectHeaderContainer container, long selectedId, int sortType) {
        View view = null;
        int count = container.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = container.getChildAt(i);
            ContactsSelectHeaderWapper w = (ContactsSelectHeaderWapper)v;
            if (w.getConversation() != null) {
                if (w.getConversation().getType() == sortType) {
                    if (FriendLogic.getInstance().isSameOrProxyUser(w.getConversation().getOppositeUid(), selectedId)
                            || w.getConversation().getLastMsgTime() == selectedId) {
                        view = v;
                        break;
                    }
                }
            } else if (w.getShareContactsSelectSort() != null) {
                if (FriendLogic.getInstance().isSameOrProxyUser(w.getShareContactsSelectSort().getSelectedId(), selectedId)) {
                    view = v;
                    break;
                }
            }
        }
        return view;
    }

    /**
     * Returns false when no exclusion list is set. Otherwise the id matches on equality, or the
     * current user's id and the fixed id 3940000000 match each other in either direction. So
     * excluding the current user's id U still blocks a row that onItemClicked remapped from U to
     * 3940000000.
     */
    public boolean isExcludedId(long id) {
        boolean isExcluded = false;
        if(null != excludedIds) {
            for (long excludedId : excludedIds) {
                // 当前用户与固定id 3940000000 视为同一目标
                if(excludedId == id || (id == AccountManager2.getInstance().getUserIdValue()
                        && excludedId == 3940000000L)
                        || (id == 3940000000L
                        && excludedId == AccountManager2.getInstance().getUserIdValue())){
                    isExcluded = true;
                    break;
                }
            }
        }
        return isExcluded;
    }

    /**
     * Runs a click through these steps: a load-more row opens more results, otherwise the row
     * becomes an id and type, then the exclusion, zero, unknown, count and duplicate checks run
     * before a header is added.
     */
    public void onItemClicked(String searchKey, View view, final int index) {
        ViewHolder holder = (ViewHolder)view.getTag();
        // Checked before the null test; instanceof is false for a null tag, so a missing tag falls
        // through to the return below.
        if (holder instanceof ViewHolderLoadMore) {
            startSearchResultActivity(searchKey, holder);
            return;
        }
        if (holder == null) {
            return;
        }
        String headMd5 = holder.headMd5;
        if (headMd5 == null) {
            headMd5 = "";
        }
        // 搜索模块点击统计
        ClickStatTracker.getInstance().addOperationFlag(1);
        // -1 stays when the holder type matches no case below, and the click is then dropped
        // silently further down.
        long selectedId = -1l;
        int type = -1;
        switch (holder.type) {
            // Staff and friends are conversation type 1; the current user's own id is replaced by
            // 3940000000, which isExcludedId treats as the same target.
            case "type_staffs":
            case "type_friends":
                selectedId = holder.id;
                if (selectedId == AccountManager2.getInstance().getUserIdValue()) {
                    selectedId = 3940000000L;
                }
                // 本地数据点击统计
                ClickStatTracker.getInstance().addLocalFlag(16);
                type = 1;
                break;
            case "type_groups":
                selectedId = holder.id;
                // The type comes from the row's data map; parseInt throws if that value is not a
                // decimal integer.
                type = Integer.parseInt(GlobalSearchLogic.getStringValue(holder.dataMap, "type"));
                // 本地数据点击统计
                ClickStatTracker.getInstance().addLocalFlag(32);
                break;
            case "type_public":
                selectedId = holder.id;
                type = 7;
                // 本地数据点击统计
                ClickStatTracker.getInstance().addLocalFlag(64);
                break;
            case "type_topics":
                selectedId = holder.id;
                type = 6;
                // 本地数据点击统计
                ClickStatTracker.getInstance().addLocalFlag(32);
                break;
            // Requests fresh group info, then maps the row's group type: 1 becomes conversation
            // type 2 and any other value becomes 6.
            case "type_search_groups":
                selectedId = holder.id;
                GroupLogic.getInstance().requestGroupInfo(TAG, selectedId);
                int groupType = Integer.parseInt(GlobalSearchLogic.getStringValue(holder.dataMap, "type"));
                if (groupType == 1) {
                    type = 2;
                } else {
                    type = 6;
                }
                // 本地数据点击统计
                ClickStatTracker.getInstance().addLocalFlag(32);
                break;
            default:
                break;
        }

        // Only staff rows carry a baiduId; staff and group rows carry a name, and every other row
        // uses an empty name.
        boolean isStaff = false;
        String baiduId = null;
        String showName;
        if (holder instanceof ViewHolderStaff) {
            showName = ((ViewHolderStaff)holder).showName;
            baiduId = ((ViewHolderStaff)holder).baiduId;
            isStaff = true;
        } else if (holder instanceof ViewHolderGroup) {
            showName = ((ViewHolderGroup)holder).showName;
        } else {
            showName = "";
        }

        // Exclusion is checked first; the toast prefers the cached friend's current show name and
        // falls back to the row's name.
        if(isExcludedId(selectedId)) {
            final String commonLog = String.format(activity.getResources().getString(R.string.contacts_select_contain_current_friend), showName);
            //如果点击的是好友，则从好友表中读取该好友最新的备注
            Friend friend = FriendLogic.getInstance().getCachedFriendSync(selectedId);
            String log = (friend != null) ? String.format(activity.getResources().getString(R.string.contacts_select_contain_current_friend),
                    friend.getShowName()) : commonLog;
            Toast.makeText(activity, log, Toast.LENGTH_SHORT).show();
            return;
        }

        // A zero id is refused with the bdstaff_search_nobind message.
        if (selectedId == 0L) {
            Toast.makeText(activity, com.baidu.hi.R.string.bdstaff_search_nobind, Toast.LENGTH_LONG).show();
            return ;
        }

        if (selectedId == -1) {
            return;
        }

        // Runs before the count and duplicate checks, so the friend record is created or touched
        // even when the pick is then refused.
        FriendLogic.getInstance().getOrCreateFriend(selectedId, baiduId, headMd5, showName);

        final ShareContactsSelectSort selectedSort = new ShareContactsSelectSort(selectedId, type, headMd5, showName);
        // 添加之前判断一下数量
        if (container.getChildCount() >= parameters.getMaxCount()) {
            if (parameters.getGroupType() > 0) {
                Utils.postToastText(activity.getString(
                        parameters.getGroupType(), parameters.getMaxCount()));
                ShareMultiActionReportUtil.numAlarmCount++;
            } else {
                String msg = activity.getString(R.string.share_multi_conf_max_members_tips, parameters.getMaxCount());
                if (parameters.getSourceId() == 3) {
                    msg = activity.getString(R.string.cal_choose_members_max_tip, parameters.getMaxCount());
                }
                DialogLogic.getInstance().showTopDialogFlag(null,
                        msg, activity.getString(R.string.button_iknow),
                        null, false);
                ShareMultiActionReportUtil.numAlarmCount++;
            }
            return;
        }
        // Passes the conversation type as sortType, so a conversation header blocks only a pick of
        // the same type.
        View view1 = findMatchingHeaderView(container, selectedId, type);
        if (view1 == null) {
            int headIndex = -1;
            // With no callback, headIndex stays -1 and the header is added here; a callback
            // returning 0 or more has taken the pick itself.
            if (updateCallback != null) {
                headIndex = updateCallback.update(selectedId, type);
            }
            if (headIndex < 0) {
                selectedSort.setIsStaff(isStaff);
                addSortHeader(selectedSort, headIndex);
            }
        } else {
            // The duplicate toast formats the same string with an empty name.
            String commonLog = String.format(activity.getResources().getString(R.string.contacts_select_contain_current_friend), "");
            Toast.makeText(activity, commonLog, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The holder must be a ViewHolderLoadMore because it is cast unchecked. The current selection
     * travels as a SerializableSparseArray only when non-empty, and request code 1002 routes the
     * result back to this activity's onActivityResult.
     */
    public final void startSearchResultActivity(String query, final ViewHolder holder) {
        Intent intent = new Intent(activity, ShareMoreMultiSearchResultActivity.class);
        intent.putExtra("key_data_type", ((ViewHolderLoadMore) holder).loadMoreType);
        intent.putExtra("query", query);
        intent.putExtra("parameters", parameters);
        if (multiSelectIds.size() > 0) {
            Bundle bundle = new Bundle();
            SerializableSparseArray<List<Long>> selectedIdList =
                    new SerializableSparseArray<>(multiSelectIds.size());
            selectedIdList.add(multiSelectIds);
            bundle.putSerializable("multi_select_id_key", selectedIdList);
            intent.putExtras(bundle);
        }
        intent.putExtra("start_from", "start_from_contact_choose_from_group");
        activity.startActivityForResult(intent, 1002);
    }

    /**
     * 以会话的形式更新头像
     *
     * @param wapper holder
     */
    public void setImageHeaderByConversation(ContactsSelectHeaderWapper wapper) {
        // Start time for the cost log at the end of the method.
        long startTime = System.currentTimeMillis();
        ShareContactsSelectSort selectSort = null;
        String displayName = null;
        String headMd5 = null;
        Conversation conversation = wapper.getConversation();
        // Type 1 uses the conversation's own avatar and name when an avatar is present. Otherwise
        // it falls back to the wrapper's friend and then the cached friend, leaving both null if
        // neither exists.
        int type = conversation.getType();
        switch (type) {
            case 1:
                if (!StringCheckUtils.isNullOrBlankText(conversation.getHeadMd5())) {
                    headMd5 = conversation.getHeadMd5();
                    FrescoImageLoader.getInstance().loadDefaultAvatar(conversation.getHeadMd5(), conversation.getOppositeUid(), wapper.getHead());
                    displayName = conversation.getOppositeDisplayName();
                } else {
                    Friend friend = wapper.getFriend();
                    if (friend == null) {
                        friend = FriendLogic.getInstance().getCachedFriendSync(conversation.getOppositeUid());
                    }
                    if (friend != null) {
                        headMd5 = friend.getHeadMd5();
                        displayName = friend.getShowName();
                    }
                    FrescoImageLoader.getInstance().loadDefaultAvatar(headMd5, conversation.getOppositeUid(), wapper.getHead());
                }
                selectSort = new ShareContactsSelectSort(conversation.getOppositeUid(), conversation.getType(), headMd5, displayName);
                break;
            // For group types 6 and 2 the conversation's getLastMsgTime serves as the group id,
            // and the avatar key is the group head run through formatHeadFileName, or null without
            // a group.
            case 6:
                Group group = wapper.getGroup();
                if (group == null) {
                    group = GroupLogic.getInstance().getGroup(conversation.getLastMsgTime());
                }
                if (group == null) {
                    headMd5 = null;
                } else {
                    headMd5 = Group.formatHeadFileName(group.head);
                }

                if (group != null) {
                    displayName = group.getDisplayName();
                }
                FrescoImageLoader.getInstance().loadGroupAvatar(headMd5, conversation.getLastMsgTime(), wapper.getHead());
                selectSort = new ShareContactsSelectSort(conversation.getLastMsgTime(), conversation.getType(), headMd5, displayName);
                break;
            case 2:
                group = wapper.getGroup();
                if (group == null) {
                    group = GroupLogic.getInstance().getGroup(conversation.getLastMsgTime());
                }
                if (group == null) {
                    headMd5 = null;
                } else {
                    headMd5 = Group.formatHeadFileName(group.head);
                }

                if (group != null) {
                    displayName = group.getDisplayName();
                }
                // Type 2 loads with the display name and no placeholder, unlike type 6, which uses
                // the group-avatar loader.
                FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(headMd5,
                        displayName, conversation.getLastMsgTime(), wapper.getHead());
                selectSort = new ShareContactsSelectSort(conversation.getLastMsgTime(),
                        conversation.getType(), headMd5, displayName);
                break;
            // A public account's picture URL doubles as the head key, and its sort is built
            // without a display name.
            case 7:
                PublicAccount account = wapper.getPublicAccount();
                if (account == null) {
                    account = PublicAccountLogic.getInstance().getCachedAccountByPuid(conversation.getOppositeUid());
                }
                if (account != null) {
                    headMd5 = account.getPicURL();
                }
                FrescoImageLoader.getInstance().loadPublicHead(headMd5, wapper.getHead());
                selectSort = new ShareContactsSelectSort(conversation.getOppositeUid(), conversation.getType(), headMd5);
                break;
            // Any other type leaves selectSort null, which the next step stores on the wrapper.
            default:
                break;
        }
        // Giving the conversation header a sort makes it findable by id through
        // findHeaderViewBySelectedId, which ignores conversation-only headers.
        wapper.setShareContactsSelectSort(selectSort);
        LogUtil.d("Selected_Cost_time", "setImageHeaderByConversation->" + (System.currentTimeMillis() - startTime));
    }

    /**
     * 以联系人的形式更新头像
     *
     * @param wapper ContactsSelectHeaderContainer对应的wapper
     */
    public void setImageHeaderBySort(ContactsSelectHeaderWapper wapper) {
        long startTime = System.currentTimeMillis();
        Group group;
        PublicAccount account;
        ShareContactsSelectSort shareContactsSelectSort = wapper.getShareContactsSelectSort();
        // Starts from the sort's own head and name, so each lookup that finds nothing keeps the
        // earlier values.
        int type = shareContactsSelectSort.getType();
        long selectId = shareContactsSelectSort.getSelectedId();
        String headMd5 = shareContactsSelectSort.getHeadMd5();
        String displayName = shareContactsSelectSort.getDisplayName();
        switch (type) {
            case 1:
                // For staff, the name comes from the wrapper's friend or else the employee
                // database, and the avatar always uses the sort's stored head.
                if (shareContactsSelectSort.getIsStaff()) {
                    if (wapper.getFriend() == null) {
                        EmployeeEntity employeeEntity = EmployeeDbUtil.getInstance().getEmployeeById(selectId);
                        if (employeeEntity != null) {
                            displayName = employeeEntity.getName();
                        }
                    } else {
                        displayName = wapper.getFriend().getShowName();
                    }
                    FrescoImageLoader.getInstance().loadOnlineHeadDefault(headMd5, wapper.getHead());
                } else {
                    Friend friend = wapper.getFriend();
                    if (friend == null) {
                        friend = FriendLogic.getInstance().getCachedFriendSync(selectId);
                    }
                    if (friend != null) {
                        displayName = friend.getShowName();
                    }
                    FrescoImageLoader.getInstance().loadDefaultAvatar(headMd5, selectId, wapper.getHead());
                }
                break;
            // Type 6 takes the group's raw head value, which is stored back unformatted.
            case 6:
                group = wapper.getGroup();
                if (group == null) {
                    group = GroupLogic.getInstance().getGroup(selectId);
                }
                if (group != null) {
                    headMd5 = group.getHeadMd5();
                    displayName = group.getDisplayName();
                }
                FrescoImageLoader.getInstance().loadGroupAvatar(headMd5, selectId, wapper.getHead());
                break;
            case 7:
                account = wapper.getPublicAccount();
                if (account == null) {
                    account = PublicAccountLogic.getInstance().getCachedAccountByPuid(selectId);
                }
                if (account != null) {
                    headMd5 = account.getPicURL();
                }
                if (account != null) {
                    displayName = account.getShowName();
                }
                FrescoImageLoader.getInstance().loadPublicHead(headMd5, wapper.getHead());
                break;
            // Type 2 only formats the head for loading: title is updated, but headMd5 keeps the
            // sort's original value for the write-back.
            case 2:
                group = wapper.getGroup();
                if (group == null) {
                    group = GroupLogic.getInstance().getGroup(selectId);
                }
                String title = shareContactsSelectSort.getHeadMd5();
                if (group != null) {
                    title = group.getHeadMd5();
                    displayName = group.getDisplayName();
                }
                FrescoImageLoader.getInstance().loadImageWithoutPlaceholder(Group.formatHeadFileName(title),
                        displayName, selectId, wapper.getHead());
                break;
            default:
                break;
        }
        // Writes the resolved name and head back into the sort, so the values used for display are
        // kept on it.
        shareContactsSelectSort.setDisplayName(displayName);
        shareContactsSelectSort.setHeadMd5(headMd5);
        LogUtil.d("Selected_Cost_time", "setImageHeaderByShareContactsSelectSort->" + (System.currentTimeMillis() - startTime));
    }

    /**
     * After this, methods that use the activity have no context to work with.
     */
    public void detach() {
        activity = null;
    }

    public void setUpdateCallback(MultiSelectPresenter.CountUpdater updateCallback) {
        this.updateCallback = updateCallback;
    }

    /**
     * Stores the array reference as given; passing null turns off exclusion.
     */
    public void setExcludedIds(long[] excludedIds) {
        this.excludedIds = excludedIds;
    }

}
