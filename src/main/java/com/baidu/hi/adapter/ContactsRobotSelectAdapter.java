/*
 * Binds a selectable contact list, with robots marked, into rows showing a section letter header,
 * name, avatar, checkbox state and a history button. Rows whose view type is the select-all layout
 * show only the select-all checkbox; all other rows go through convert(ViewHolder, int). setData
 * inserts a blank entry at index 0 for that select-all row and recomputes the select-all flag,
 * which refreshSelectAllFlag derives from the items and setSelectAllFlag can set directly. Taps go
 * to the ItemEventListener given by setItemEvent. compareSortLetters keeps equal initials
 * together, so each section header shows once.
 */
package com.baidu.hi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.activities.ChatMsgHistoryActivity;
import com.baidu.hi.common.taskflow.adapter.CommonAdapter;
import com.baidu.hi.common.taskflow.adapter.ViewHolder;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.group.bean.GroupApp;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.presenter.MultiSelectPresenter;
import com.baidu.hi.utils.DrawableUtils;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.cache2.GroupAppLogic;
import newhome.ItemEventListener;
import newhome.ItemViewTypeProvider;

import org.jetbrains.annotations.NotNull;

/**
 * 选择联系人adapter
 */
public class ContactsRobotSelectAdapter extends CommonAdapter<ContactsSelectSort> implements SectionIndexer {
    private static final String TAG = "GroupMemberSelectAdapter";

    /**
     * 按排序字母比较两个联系人
     */
    public static int compareSortLetters(ContactsSelectSort lhs, ContactsSelectSort rhs) {
        // Null contacts sort first and two nulls are equal; the same rule then applies to null
        // initials.
        if (lhs == null && rhs != null) {
            return -1;
        } else if (lhs != null && rhs == null) {
            return 1;
        } else if (lhs == null) {
            return 0;
        }

        if (lhs.getInitials() == null && rhs.getInitials() != null) {
            return -1;
        } else if (lhs.getInitials() != null && rhs.getInitials() == null) {
            return 1;
        } else if (lhs.getInitials() == null && rhs.getInitials() == null) {
            return 0;
        }

        // After the null checks, "@" goes before every other initial and "#" after every other
        // one: "@" vs "A" gives -1, "Z" vs "#" gives -1. Two "@" entries order by descending sort
        // index, so index 5 comes before 3. Two "#" entries reach compareTo and give 0, and any
        // other pair compares as plain strings.
        if (lhs.getInitials().equals("@")
                && !rhs.getInitials().equals("@")) {
            return -1;
        } else if (lhs.getInitials().equals("#")
                && !rhs.getInitials().equals("#")) {
            return 1;
        } else if (!lhs.getInitials().equals("@")
                && rhs.getInitials().equals("@")) {
            return 1;
        } else if (!lhs.getInitials().equals("#")
                && rhs.getInitials().equals("#")) {
            return -1;
        } else if (lhs.getInitials().equals("@")
                && rhs.getInitials().equals("@")) {
            return Integer.compare(rhs.getSortIndex(), lhs.getSortIndex());
        } else {
            return lhs.getInitials().compareTo(rhs.getInitials());
        }
    }

    /**
     * 对结果进行排序
     */
    public static class SortComparator implements Comparator<ContactsSelectSort> {
        @Override
        public int compare(ContactsSelectSort lhs, ContactsSelectSort rhs) {
            return compareSortLetters(lhs, rhs);
        }
    }

    /**
     * Receives row taps and long presses; when it is null, onBindViewHolder sets no listeners.
     */
    private ItemEventListener<ContactsSelectSort> itemEvent;
    private boolean isSelectAllFlag = false;
    // 固定数量的群成员
    int fixedMemberNumInGroup = 0;

    // 新版机器人图标
    Drawable newRobotIcon;

    public ContactsRobotSelectAdapter(Context context, List<ContactsSelectSort> recentContactInfos) {
        this(context, recentContactInfos, R.layout.msg_search_member_item);
    }

    public ContactsRobotSelectAdapter(Context context, List<ContactsSelectSort> recentContactInfos, int layoutId) {
        super(context, recentContactInfos, layoutId);
    }

    public ContactsRobotSelectAdapter(Context context, List<ContactsSelectSort> recentContactInfos,
                                      ItemViewTypeProvider<ContactsSelectSort> callback) {
        super(context, recentContactInfos, callback);
        // newRobotIcon is loaded only in this constructor; with the other two it stays null, so
        // robot rows get no trailing icon.
        newRobotIcon = DrawableUtils.getDrawable(mContext, R.drawable.group_robot_icon_new);
    }

    // 绑定逻辑在 convert(ViewHolder, int) 中完成
    @Override
    public void convert(ViewHolder holder, ContactsSelectSort sort) {}

    /**
     * 获取联系人列表
     */
    public List<ContactsSelectSort> getContactsSelectSort() {
        return mData;
    }

    /**
     * 获取该群聊内固定数量的群成员
     */
    public int getFixedMemberNumInGroup() {
        return fixedMemberNumInGroup;
    }

    /**
     * 条目类型
     *
     * @param position position
     * @return viewType
     */
    @Override
    public int getItemViewType(int position) {
        // Delegates to CommonAdapter; onBindViewHolder compares the result with a layout id, so
        // view types here are layout resource ids.
        return super.getItemViewType(position);
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan for the first row whose upper-cased initial has the char code given by
        // section, or -1 if none; in a list sorted by compareSortLetters, that row is the first of
        // its letter group.
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = mData.get(i).getInitials();
            if (sortStr != null && sortStr.length() > 0 && sortStr.toUpperCase(Locale.getDefault()).charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the upper-cased first char code, for example 65 for "A" or "a". Null or
        // empty letters give -1.
        String str = mData.get(position).getInitials();
        if (str != null && str.length() > 0) {
            return str.toUpperCase(Locale.getDefault()).charAt(0);
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section objects are supplied; only the position and section lookups return real
        // values.
        return new Object[0];
    }

    /**
     * 返回已经选择的数量
     * @return 已选择的数量
     */
    public int getSelectedCount() {
        // Counts each entry whose isSelected is set, including the blank select-all entry from
        // setData if it is marked.
        if (mData == null) {
            return 0;
        }

        int selectedCount = 0;
        for (ContactsSelectSort item : mData) {
            if (item.isSelected()) {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    public boolean isSelectAllFlag() {
        return isSelectAllFlag;
    }

    /**
     * 刷新全选标志位
     */
    public void refreshSelectAllFlag() {
        if (mData == null) {
            return;
        }

        // Starts true, so a list with no countable entries reports all selected. Entries with
        // friend id 0, fixed entries and unselectable entries are ignored; the first selectable,
        // unselected one clears the flag.
        boolean isAllSelected = true;
        for (ContactsSelectSort item : mData) {
            if (item.getFriendId() != 0
                    && !item.isFixed()
                    && item.isSelectable()
                    && !item.isSelected()) {
                isAllSelected = false;
                break;
            }
        }
        isSelectAllFlag = isAllSelected;
    }

    public void setData(List<ContactsSelectSort> contactInfoList) {
        // The passed list is kept, not copied, and the blank entry is inserted into it; passing
        // the same list again adds another blank entry at index 0.
        mData = contactInfoList;
        // 为多选框增加全选的虚拟成员
        mData.add(0, new ContactsSelectSort());

        // The flag is recomputed before notifying, so the select-all row binds with the current
        // state.
        refreshSelectAllFlag();
        notifyDataSetChanged();
    }

    public void setItemEvent(ItemEventListener<ContactsSelectSort> itemeventlistener) {
        itemEvent = itemeventlistener;
    }

    public void setSelectAllFlag(boolean isSelectAllFlag) {
        this.isSelectAllFlag = isSelectAllFlag;
    }

    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, int position) {
        LogUtil.d(TAG, "onBindViewHolder:" + position);
        // These listeners capture this bind's position; for regular rows, convert then replaces
        // the click listener.
        if (itemEvent != null) {
            LogUtil.d(TAG, "setOnClickListener:" + position);
            holder.itemView.setOnClickListener(v -> {
                itemEvent.onItemClick(position, holder.itemView, mData.get(position));
                LogUtil.d(TAG, "onItemClick:" + position);
            });
            holder.itemView.setOnLongClickListener(v -> {
                itemEvent.onItemLongClick(position, holder.itemView, mData.get(position));
                return true;
            });
        }

        // The select-all row only switches its checkbox background from isSelectAllFlag; no
        // contact data is bound.
        if (getItemViewType(position) == R.layout.msg_search_member_select_all_item) {
            ((TextView) holder.getView(R.id.chk_is_select)).setBackgroundResource(
                    isSelectAllFlag ? R.drawable.chk_contacts_select_checked : R.drawable.chk_contacts_select_unchecked);
        } else {
            convert(holder, position);
        }
    }

    public void convert(ViewHolder holder, final int position) {
        final ContactsSelectSort contactInfo = mData.get(position);
        int section = getSectionForPosition(position);
        TextView tvLetter = holder.getView(R.id.first_letter_catalog);
        TextView nameTv = holder.getView(R.id.member_display_name);
        TextView chkSelectTv = holder.getView(R.id.chk_is_select);
        chkSelectTv.setVisibility(View.VISIBLE);
        SimpleDraweeView headView = holder.getView(R.id.member_head);
        final View viewHistoryMsg = holder.getView(R.id.iv_view_history_msg);

        // A letter header shows only on the first row of its section. With initials A, A, B,
        // position 1 has section 65 and getPositionForSection(65) returns 0, so its header is
        // hidden. Null or empty initials give section -1, which matches no position, so those rows
        // never show a header.
        if (position == getPositionForSection(section)) {
            tvLetter.setVisibility(View.VISIBLE);
            tvLetter.setText(contactInfo.getInitials());
        } else {
            tvLetter.setVisibility(View.GONE);
        }
        // 联系人id为空，显示“所有人”
        if (contactInfo.getFriendId() == 0) {
            nameTv.setText(mContext.getString(R.string.group_at_all_member));
        } else {
            nameTv.setText(contactInfo.getDisplayName());
        }

        nameTv.setCompoundDrawablePadding(Utils.dp2px(4));

        // The group app map is keyed by friend id; a hit marks the row as a robot, showing the
        // history button and, for the customize-robot type, the robot icon after the name.
        GroupApp groupApp = GroupAppLogic.getInstance().getGroupAppMap().get(contactInfo.getFriendId());
        if (groupApp != null) {
            //新版机器人显示新图标
            nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, groupApp.getRobotType() == GroupApp.CUSTOMIZE_ROBOT_ROBOTS ?
                    newRobotIcon : null, null);
            viewHistoryMsg.setVisibility(View.VISIBLE);
        } else {
        	viewHistoryMsg.setVisibility(View.GONE);
            nameTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        MultiSelectPresenter.loadHeadImage(contactInfo, headView);

        chkSelectTv.setSelected(contactInfo.isSelected());
        // Background precedence is fixed, then not selectable, then selected, then unselected, so
        // a fixed entry shows disabled even when selected.
        if (contactInfo.isFixed()) {
            chkSelectTv.setBackgroundResource(R.drawable.chk_contacts_select_disabled);
        } else if (!contactInfo.isSelectable()) {
            chkSelectTv.setBackgroundResource(R.drawable.chk_contacts_select_cannot_select);
        } else if (contactInfo.isSelected()) {
            chkSelectTv.setBackgroundResource(R.drawable.chk_contacts_select_checked);
        } else {
            chkSelectTv.setBackgroundResource(R.drawable.chk_contacts_select_unchecked);
        }

        // Selectable, non-fixed rows get a tap handler that replaces the one from
        // onBindViewHolder; other rows become unclickable with no tap handler, but the long-press
        // listener from onBindViewHolder stays.
        if (contactInfo.isSelectable() && !contactInfo.isFixed()) {
            holder.itemView.setClickable(true);

            holder.itemView.setOnClickListener(v -> {
                itemEvent.onItemClick(position, holder.itemView, mData.get(position));
                LogUtil.d(TAG, "onItemClick:" + position);
            });
        } else {
            holder.itemView.setClickable(false);
            holder.itemView.setOnClickListener(null);
        }

        // 历史消息浏览
        viewHistoryMsg.setOnClickListener(v -> {
            long useId = contactInfo.getFriendId();
            // Robot ids open the app chat history; other ids start ChatMsgHistoryActivity in
            // chooser mode, which only happens when the context is a BaseActivity.
            if (ChatLogic.isRobot(useId)) {
                GroupAppLogic.getInstance().openAppChatHistory(mContext, useId, true);
            } else {
                Intent intent = new Intent(mContext, ChatMsgHistoryActivity.class);
                intent.putExtra("IS_MESSAGE_CHOOSER", true);
                intent.putExtra("chatUserImid", useId);
                intent.putExtra("chat_intent_type", 1);
                if (mContext instanceof BaseActivity) {
                    ((BaseActivity) mContext).orignalStartActivity(intent);
                }
            }
        });
    }
}
