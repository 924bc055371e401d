/*
 * Backs a chat-details list: each of the first sortGroups.size() rows lays out one group of member
 * avatars side by side, and one extra last row holds a settings panel, so 3 groups give 4 rows
 * with the panel at position 3. The panel reads and writes per-conversation settings keyed by
 * userId and peerType, with sourceType choosing chat type 4 or 1, so those fields and topState
 * must be set before the list binds. Switch changes for auto-translate, the shortcut bar and link
 * recognition are saved through TaskExecutor; the first two disable their switch, save, then post
 * back to the switch to re-enable it and announce an Otto event, while the pin-to-top switch is
 * handled directly. Clicks on member cells and panel entries all go to the single
 * itemClickListener.
 */
package com.baidu.hi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.feature.MiscToggles;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.taskflow.event.AutoTranslateOttoEvent;
import com.baidu.hi.common.taskflow.event.ShortcutCapsuleOttoEvent;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.entity.ChatTopInfo;
import com.baidu.hi.entity.ContactsSelectSort;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.logic.FollowLogic;
import com.baidu.hi.logic.TopConversationLogic;
import com.baidu.hi.logic.TranslateLogic;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.ContactsSelectedHeaderContainer;
import com.baidu.hi.widget.Switch;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;

import app.dc.report.LinkRecognitionStore;
import app.labelmsg.LabelMsgLogic;
import app.labelmsg.PinBarController;
import app.taskflow.TaskFlowLogic;
import app.taskflow.TaskFlowUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendDataAdapter extends BaseAdapter {


    public static final int TYPE_CONTACT = 0;
    public static final int TYPE_FRIEND_DATA = 1;
    /**
     * Two row layouts matching getItemViewType, so ListView hands each branch of getView only
     * recycled views of its own type.
     */
    public static final int TYPE_COUNT = 2;

    public final Context context;

    /**
     * Each array is one row of avatars; the list is held by reference.
     */
    public final ArrayList<ContactsSelectSort[]> sortGroups;

    /**
     * Left margin of every avatar cell; read only when a row is built, so a change affects rows
     * created afterwards.
     */
    public int leftMargin = 0;

    public long userId = 0L;

    public int peerType;

    /**
     * 0 shows the add-member cell and maps to chat type 1; any other value maps to chat type 4,
     * and 1 also hides the file entry.
     */
    public int sourceType = 0;

    /**
     * 1 when the chat is pinned to top, 0 otherwise; drives the top switch's checked state.
     */
    public int topState = 0;

    public View.OnClickListener itemClickListener;

    /**
     * One controller reused on every bind of the settings row.
     */
    public final PinBarController unreadHelper = new PinBarController();

    /**
     * 群聊天窗口item适配器
     */
    public FriendDataAdapter(Context context, ArrayList<ContactsSelectSort[]> sortGroups) {
        this.context = context;
        this.sortGroups = sortGroups;
    }

    /**
     * 修改聊天置顶
     * @param buttonView 按钮控件
     * @param isChecked 选中状态
     */
    private void onTopConversationChanged(CompoundButton buttonView, boolean isChecked) {
        // Ignores a change that matches the stored state, e.g. checked with topState 1 or
        // unchecked with topState 0.
        if ((isChecked && topState == 1) || (!isChecked && topState == 0)) {
            return;
        }
        final Switch topSwitch = (Switch) buttonView;
        // Clicks are disabled around the synchronous setTopInfoWithCheck call and enabled again
        // right after it.
        topSwitch.disableClick();
        // 4 for any nonzero sourceType, else 1; getView uses the same mapping for the shortcut bar
        // lookup.
        int chatType = sourceType != 0 ? 4 : 1;
        ChatTopInfo chatTopInfo = new ChatTopInfo(userId, chatType);
        chatTopInfo.setIsTop(topState);
        TopConversationLogic.getInstance().setTopInfoWithCheck(chatTopInfo);
        topSwitch.enableClick();


    }

    private void onAutoTranslateChanged(Switch autoTranslateSwitch, boolean isChecked) {
        // Runs on the main thread via post after the setting was saved, and re-enables the switch
        // that onAutoTranslateToggled disabled.
        autoTranslateSwitch.setCheckedFast(isChecked);
        autoTranslateSwitch.enableClick();
        HiApplication.getInstance().ottoEventPost(new AutoTranslateOttoEvent(userId, peerType));
        if (isChecked) {
            Utils.showErrorToastRes(R.string.setting_auto_translate_open);
        } else {
            Utils.showErrorToastRes(R.string.setting_auto_translate_close);
        }
    }

    private void requestAutoTranslate(boolean isChecked, Switch autoTranslateSwitch) {
        // Saves first, then posts the UI update to the switch so it runs on the main thread.
        TranslateLogic.setConversationTranslate(userId, peerType, isChecked);
        autoTranslateSwitch.post(() -> onAutoTranslateChanged(autoTranslateSwitch, isChecked));
    }


    @SuppressLint({"InflateParams"})
    @Override
    public View getView(final int position, View contactView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_CONTACT) {
            // contact
            final ContactsSelectSort[] sorts = sortGroups.get(position);
            // holder.views gets one cell per sort of the group the row is created for, and a
            // recycled row is reused only when its cell count matches.
            final int length = sorts.length;
            HeaderHolder holder;
            // Because view types are kept apart, a recycled view here is always a contact row, so
            // its tag is a HeaderHolder.
            if (contactView == null || ((HeaderHolder) contactView.getTag()).views.length != length) {
                holder = new HeaderHolder();
                final LinearLayout linearLayout = new LinearLayout(context);

                contactView = linearLayout;

                // AbsListView params because this outer layout is the list row itself.
                linearLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                final LinearLayout itemView = new LinearLayout(context);
                final LinearLayout.LayoutParams fullParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int padding = context.getResources().getDimensionPixelSize(R.dimen.px_27);
                itemView.setPadding(0, padding, 0, padding);
                itemView.setLayoutParams(fullParam);
                itemView.setOrientation(LinearLayout.HORIZONTAL);
                itemView.setGravity(Gravity.CENTER_VERTICAL);
                itemView.setBackgroundColor(context.getResources().getColor(R.color.L_10, null));
                linearLayout.addView(itemView);
                // Each cell is px_90 wide with the adapter's current leftMargin.
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.px_90), ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = leftMargin;
                holder.views = new View[length];
                for (int i = 0; i < length; ++i) {
                    // Inflated without a parent; layoutParams is applied when the cell is added.
                    final View itemlView = LayoutInflater.from(context).inflate(R.layout.contacts_selected_header_container, null);
                    itemView.addView(itemlView, layoutParams);
                    holder.views[i] = itemlView;
                }
                linearLayout.setTag(holder);
            } else {
                holder = (HeaderHolder) contactView.getTag();
            }

            for (int i = 0; i < length; ++i) {
                final int imgWidth = context.getResources().getDimensionPixelSize(R.dimen.hw_2);
                final ResizeOptions resizeOptions = new ResizeOptions(imgWidth, imgWidth);

                // The first cell of the first row becomes an add-member button instead of sorts[0]
                // when sourceType is 0 and userId is not that fixed id; in every other case the
                // cell shows sorts[i].
                if (position == 0 && i == 0 && sourceType == 0 && userId != 3940000000L) {
                    FrescoImageLoader.getInstance().loadResourceSized(R.drawable.contact_add_icon,
                            resizeOptions,
                            (SimpleDraweeView) holder.views[i].findViewById(R.id.img_id));

                    ((TextView) holder.views[i].findViewById(R.id.txt_id)).setText(R.string.topic_add_member);
                } else {
                    FrescoImageLoader.getInstance().loadAvatar(sorts[i].getHeadMd5(), sorts[i].getFriendId(),
                            resizeOptions,
                            (SimpleDraweeView) holder.views[i].findViewById(R.id.img_id));
                    ((TextView) holder.views[i].findViewById(R.id.txt_id)).setText(sorts[i].getDisplayName());
                }

                // 设置点击索引
                ((ContactsSelectedHeaderContainer) holder.views[i]).setPosition(position);
                ((ContactsSelectedHeaderContainer) holder.views[i]).setIndex(i);

                // 设置onClick事件侦听
                holder.views[i].setOnClickListener(itemClickListener);
            }
        } else {
            FriendDataHolder holder;
            // The settings row is built once and reused through its FriendDataHolder tag.
            if (contactView == null) {
                holder = new FriendDataHolder();
                contactView = LayoutInflater.from(context).inflate(R.layout.friend_data_not_stranger_bottom, null);

                holder.friendDataLayout = contactView.findViewById(R.id.friend_data);
                holder.topConversationSwitch = contactView.findViewById(R.id.top_conversation_switch);
                holder.fileLayout = contactView.findViewById(R.id.friend_data_file);
                holder.pinLayout = contactView.findViewById(R.id.friend_data_pin);
                holder.pinUnreadIcon = contactView.findViewById(R.id.friend_data_pin_unread);
                holder.taskFlowLayout = contactView.findViewById(R.id.rl_task_flow);
                holder.shortcutSwitch = contactView.findViewById(R.id.switch_shortcut_bar);
                holder.shortcutBarLayout = contactView.findViewById(R.id.rl_shortcut_bar);
                holder.addChatTabLayout = contactView.findViewById(R.id.add_chat_tab_layout);
                holder.searchChatInfoLayout = contactView.findViewById(R.id.search_chat_info_layout);
                holder.convDeleteLayout = contactView.findViewById(R.id.friend_data_conv_delete);
                holder.followSettingLayout = contactView.findViewById(R.id.follow_setting_layout);
                holder.autoTranslateSwitch = contactView.findViewById(R.id.auto_translate_switch);
                holder.autoTranslateRootLayout = contactView.findViewById(R.id.tv_auto_translate_root);
                holder.autoLinkRecgSwitch = contactView.findViewById(R.id.auto_link_recg_setting_switch);
                holder.autoLinkRecgLayout = contactView.findViewById(R.id.view_auto_link_recg_setting_layout);
                contactView.setTag(holder);
            } else {
                holder = (FriendDataHolder) contactView.getTag();
            }
            holder.topConversationSwitch.setCheckedFast(topState == 1);
            // If no conversation is returned, the translate and shortcut switches keep whatever
            // state they already show.
            Conversation conv = ConversationCache.getInstance().getConversation(userId, peerType, true);
            if (conv != null) {
                holder.autoTranslateSwitch.setCheckedFast(TranslateLogic.isTranslateEnabled(conv.getListIndex()));
                holder.shortcutSwitch.setCheckedFast(conv.isNormalMode());
            }
            // Shown checked unless the link state for this chat is stored as closed.
            holder.autoLinkRecgSwitch.setCheckedFast(!LinkRecognitionStore.isClosedLinkState(userId, peerType));

            if (sourceType == 1) {
                holder.fileLayout.setVisibility(View.GONE);
            }

            if (FollowLogic.getInstance().isFollowingPerson(userId)) {
                holder.followSettingLayout.setVisibility(View.VISIBLE);
            } else {
                holder.followSettingLayout.setVisibility(View.GONE);
            }

            if (LabelMsgLogic.getInstance().isPinEnabled()) {
                // With pins enabled the pin row stays and its unread icon is set asynchronously;
                // otherwise the whole pin row is hidden.
                unreadHelper.applyPinVisibilityAsync(holder.pinUnreadIcon, userId, peerType);
            } else {
                holder.pinLayout.setVisibility(View.GONE);
            }

            if (TaskFlowLogic.getInstance().canCreateTask(userId, peerType)) {
                holder.taskFlowLayout.setVisibility(View.VISIBLE);
            } else {
                holder.taskFlowLayout.setVisibility(View.GONE);
            }
            // 设置不同的点击监听
            if (itemClickListener != null) {
                holder.friendDataLayout.setOnClickListener(itemClickListener);
                holder.fileLayout.setOnClickListener(itemClickListener);
                holder.pinLayout.setOnClickListener(itemClickListener);
                holder.taskFlowLayout.setOnClickListener(itemClickListener);
                holder.convDeleteLayout.setOnClickListener(itemClickListener);
                holder.searchChatInfoLayout.setOnClickListener(itemClickListener);
                holder.followSettingLayout.setOnClickListener(itemClickListener);
                holder.addChatTabLayout.setOnClickListener(itemClickListener);
            }

            // Replaced on every bind so each listener uses the current holder and the adapter's
            // current fields.
            holder.topConversationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onTopConversationChanged(buttonView, isChecked));
            holder.autoTranslateSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onAutoTranslateToggled(holder.autoTranslateSwitch, isChecked));
            holder.autoLinkRecgSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onAutoLinkRecgCheck(buttonView, isChecked));
            holder.shortcutSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onShortcutBarCheck(holder, buttonView, isChecked));

            int chatType = sourceType != 0 ? 4 : 1;
            // The shortcut bar row is shown only when the background lookup returns at least one
            // bar.
            TaskFlowUtil.deliverShortcutBarsInBackground(userId, chatType, shortcutBars -> updateHeaderVisibility(holder, shortcutBars));

            // Feature toggles can hide the translate and link rows; neither is set visible again
            // here.
            if (!MiscToggles.isTranslationEnabled()) {
                holder.autoTranslateRootLayout.setVisibility(View.GONE);
            }

            if (!MiscToggles.isRecognizeUrlSwitchEnabled()) {
                holder.autoLinkRecgLayout.setVisibility(View.GONE);
            }
        }
        return contactView;
    }

    private void onShortcutBarCheck(FriendDataHolder holder, CompoundButton buttonView, boolean isChecked) {
        onShortcutBarToggled(holder.shortcutSwitch, isChecked);
    }

    public static void updateHeaderVisibility(FriendDataHolder holder, List shortcutBars) {
        // Raw List; only whether it is empty is read.
        int visibility = shortcutBars.isEmpty()
                ? View.GONE
                : View.VISIBLE;
        holder.shortcutBarLayout.setVisibility(visibility);
    }

    /**
     * Posted back after saveShortcutBar so the switch shows the saved state and takes clicks
     * again.
     */
    public static void restoreSwitch(Switch shortcutSwitch, boolean shortcutOpened) {
        shortcutSwitch.setCheckedFast(shortcutOpened);
        shortcutSwitch.enableClick();
    }

    private void onAutoLinkRecgCheck(CompoundButton buttonView, boolean isChecked) {
        onAutoLinkRecgChanged(isChecked);
    }

    public final void onAutoLinkRecgChanged(boolean isChecked) {
        // Unlike the other two switches, this one is not disabled while saving.
        TaskExecutor
            .getInstance()
            .execute(() -> saveAutoLinkRecg(isChecked));
    }

    /* 将识别开关保存下来 */
    private void saveAutoLinkRecg(boolean isChecked) {
        LinkRecognitionStore.setClosedLinkState(userId, peerType, isChecked);
    }

    public final void onAutoTranslateToggled(Switch autoTranslateSwitch, boolean isChecked) {
        // Disabled before the work is queued; onAutoTranslateChanged re-enables it once the save
        // has finished.
        autoTranslateSwitch.disableClick();

        TaskExecutor
            .getInstance()
            .execute(() -> requestAutoTranslate(isChecked, autoTranslateSwitch));
    }

    public final void onShortcutBarToggled(Switch shortcutSwitch, boolean isChecked) {
        // Disabled until restoreSwitch runs after the save.
        shortcutSwitch.disableClick();

        TaskExecutor
            .getInstance()
            .execute(() -> saveShortcutBar(isChecked, shortcutSwitch));
    }

    /* 切换聊天窗口快捷栏 */
    private void saveShortcutBar(boolean isChecked, Switch shortcutSwitch) {
        // The stored switch and the Otto event use 1 for on and 0 for off; the report uses type 1
        // for on and 2 for off, with source 2.
        TaskFlowUtil.setShortcutBarSwitch(userId, peerType, isChecked ? 1 : 0);
        HiApplication.getInstance().ottoEventPost(new ShortcutCapsuleOttoEvent(userId, peerType, isChecked ? 1 : 0));
        shortcutSwitch.post(() -> restoreSwitch(shortcutSwitch, isChecked));
        SoBigDataReport.builder("10010.5.4")
            .put("source", 2)
            .put("type", isChecked ? 1 : 2)
            .report();
    }

    public void setPeerType(int peerType) {
        this.peerType = peerType;
    }

    public void setLeftMargin(int margin) {
        this.leftMargin = margin;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setTopState(int topState) {
        this.topState = topState;
    }

    public int getTopState() {
        return topState;
    }
    
    /** 
     * 设置点击监听
     * @param optListener 事件监听
     */
    public void setItemClickListener(View.OnClickListener optListener) {
        itemClickListener = optListener;
    }

    public void setSourceType(int type) {
        sourceType = type;
    }

    public int getSourceType() {
        return sourceType;
    }

    @Override
    public int getCount() {
        // One row per group plus the settings row.
        return sortGroups.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The settings row has no data object, so it returns null.
        if (position < sortGroups.size()) {
            return sortGroups.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < sortGroups.size()) {
            return TYPE_CONTACT;
        } else {
            return TYPE_FRIEND_DATA;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    public static final class HeaderHolder {
        /**
         * One cell per sort in the group, in the same order.
         */
        public View[] views;
    }

    /**
     * Views of the settings row, looked up once when it is inflated.
     */
    public static final class FriendDataHolder {
        public RelativeLayout friendDataLayout;
        public Switch topConversationSwitch;
        public Switch shortcutSwitch;
        public RelativeLayout fileLayout;
        public RelativeLayout followSettingLayout;
        public RelativeLayout pinLayout;
        public ImageView pinUnreadIcon;
        public RelativeLayout taskFlowLayout;
        public RelativeLayout addChatTabLayout;
        public RelativeLayout searchChatInfoLayout;
        public RelativeLayout convDeleteLayout;
        public Switch autoTranslateSwitch;
        public RelativeLayout autoTranslateRootLayout;
        public Switch autoLinkRecgSwitch;
        public RelativeLayout autoLinkRecgLayout;
        public RelativeLayout shortcutBarLayout;
    }

}
