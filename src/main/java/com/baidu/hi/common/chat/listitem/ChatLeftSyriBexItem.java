/*
 * Displays a dynamic card message from another user inside a ConstraintLayout container. The card
 * view itself comes from SyriBexListItemUtil and AbilityConfigUtil, which receive this item and
 * call back into it. resetViews gets the card view through createRootView and lays the row out in
 * one of two ways. A public account card hides the avatar and nickname and is centred with no
 * margins. Any other card sits beside the avatar. The card view is then attached to
 * dcRootContainer, moved there if another parent holds it, and flutterHelper.sendCardContent is
 * called. Scroll events from the list adapter are forwarded to flutterHelper. isSelectMode reads
 * the isPublicAccountCard flag from the last resetViews, so it follows the most recently bound
 * message.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.hi.R;
import com.baidu.hi.adapter.ChatListAdapter;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.PreloadEntity;
import com.baidu.hi.parser.SyriBexEngineStub;
import com.baidu.hi.utils.LogUtil;

import syribex.ability.AbilityConfigUtil;
import business.BusinessEntity;
import app.db.GroupMemberDao;
import app.cache2.GroupAppLogic;

/**
 * 他人消息动态卡片样式
 */
public class ChatLeftSyriBexItem extends AppMsgBaseItem implements SyriBexItemView,
        ChatListAdapter.ScrollSpeedListener {
    public ConstraintLayout dcRootContainer;       // 动态卡片容器
    public View msgRootView;                       // 消息整体，公众号动态卡片消息不显示头像
    /**
     * Recomputed on every resetViews and read by isSelectMode.
     */
    public boolean isPublicAccountCard = false;    // 是否是公众号动态卡片消息

    @NonNull
    public final DCFlutterHelper flutterHelper = new DCFlutterHelper(true);

    /**
     * Unlike the other constructor, this one passes no listener and leaves layoutMode and msgType
     * unset here.
     */
    public ChatLeftSyriBexItem(Context context) {
        super(context, 0, null);
    }

    public ChatLeftSyriBexItem(Context context, int mode,
                                   ChatListItemListener listener) {
        super(context, mode, listener);
        layoutMode = R.layout.chat_listitem_left_dynamic_card;
        msgType = 90;
    }

    @Override
    public View createContentView(View itemView) {
        View view = LayoutInflater.from(context).inflate(layoutMode, null);

        imageView = view
                .findViewById(R.ViewIds.chat_item_left_text_head);
        textView = view
                .findViewById(R.ViewIds.chat_item_left_text_nickname);
        msgRootView = view.findViewById(R.ViewIds.dynamic_card_msg_root);

        dcRootContainer = view.findViewById(R.ViewIds.chat_item_left_dc_root_container);
        // setRootBackground calls SyriBexListItemUtil.applyRoundCorner and applyRoundCorner calls
        // SyriBexListItemUtil.setRootBackground, so these two lines run both util helpers on the
        // container.
        setRootBackground(dcRootContainer);
        applyRoundCorner(dcRootContainer);

        view.setTag(this);
        return view;
    }

    @Override
    public boolean isSelectMode() {
        // The flag is only as current as the last resetViews.
        if (isPublicAccountCard) {
            // 公众号动态卡片不进入多选模式
            return false;
        }
        return super.isSelectMode();
    }

    @Override
    public void bindData(ChatInformation info) {
        // This local shadows the msgType field (90); preload data is built only for message types
        // 2 and 6.
        int msgType = info.getMsgType();
        if (msgType != 2 && msgType != 6) {
            return;
        }
        // An existing preload entity is reused and updated; otherwise a new one is attached to the
        // message.
        PreloadEntity preloadEntity = info.getPreloadEntity();
        if (preloadEntity == null) {
            preloadEntity = new PreloadEntity();
        }
        long groupId = info.getOppositeOwner();
        GroupMemberDao memberDao = GroupMemberDao.getInstance();
        // If the DAO instance is null, the group members are set to null rather than left as they
        // were.
        preloadEntity.setGroupMembers(memberDao == null ? null : memberDao.getFriendIdsOfGroup(groupId));
        info.setPreloadEntity(preloadEntity);

        // The returned map is not used here.
        GroupAppLogic.getInstance().getGroupAppMapSafe(groupId);
    }

    @Override
    public void resetViews() {
        // The cast assumes the container sits in a ConstraintLayout; the parameters are changed in
        // place below.
        ConstraintLayout.LayoutParams dcLayoutParams = (ConstraintLayout.LayoutParams) dcRootContainer.getLayoutParams();
        // 提前设置container
        flutterHelper.setContainer(dcRootContainer);
        // flutterHelper must already hold the container when it is passed in here.
        View dcView = createRootView(context, chatInfo, dcLayoutParams, chatInfo.getMsgType(), flutterHelper);
        // 判断是否是公众号的动态卡片样式
        isPublicAccountCard = chatInfo.isPublicAccount() && dcView != null;
        if (isPublicAccountCard) {
            imageView.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            // Anchored to the parent with bias 0.5 and no margins, so the card is centred
            // horizontally.
            dcLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            dcLayoutParams.leftToRight = View.NO_ID;
            dcLayoutParams.horizontalBias = 0.5f;
            dcLayoutParams.leftMargin = 0;
            dcLayoutParams.rightMargin = 0;
            // 左侧padding设为0
            msgRootView.setPadding(0, msgRootView.getPaddingTop(), msgRootView.getPaddingRight(), msgRootView.getPaddingBottom());
        } else {
            imageView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            super.bindContent(chatInfo);
            super.bindView(chatInfo);
            // Detaching from the parent and anchoring right of the avatar with bias 0 undoes the
            // public account layout on a recycled row.
            dcLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
            dcLayoutParams.leftToRight = R.ViewIds.chat_item_left_text_head;
            dcLayoutParams.horizontalBias = 0f;
            dcLayoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.m_2);
            dcLayoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.m_3);
            // padding恢复为默认值
            msgRootView.setPadding(
                    context.getResources().getDimensionPixelSize(R.dimen.head_layout_margin),
                    msgRootView.getPaddingTop(), msgRootView.getPaddingRight(), msgRootView.getPaddingBottom());
        }
        // The container is emptied before returning, so the previous message's card does not
        // stay in it.
        if (dcView == null) {
            LogUtil.e("ChatListItemSyriBex[DC_GET_VIEW]", "dc root view is null");
            dcRootContainer.removeAllViews();
            return;
        }
        // 添加dc放在设置完参数之后
        ViewParent viewParent = dcView.getParent();
        // Three cases: the view has no parent, it is already in this container, or another group
        // holds it.
        if (viewParent == null) {
            // 第一次添加
            dcRootContainer.removeAllViews();
            dcRootContainer.addView(dcView);
        } else {
            if (viewParent == dcRootContainer) {
                // 复用
                for (int i = dcRootContainer.getChildCount() - 1; i >= 0; i--) {
                    View child = dcRootContainer.getChildAt(i);
                    if (child != dcView) {
                        dcRootContainer.removeView(child);
                    }
                }
            } else if (viewParent instanceof ViewGroup) {
                // 从原父布局移除后重新添加
                ViewGroup vp = (ViewGroup) viewParent;
                vp.removeView(dcView);
                dcRootContainer.removeAllViews();
                dcRootContainer.addView(dcView);
            }
        }
        dcView.setVisibility(View.VISIBLE);
        // Content is sent only after the view is attached and its layout parameters are set.
        flutterHelper.sendCardContent();
    }

    @NonNull
    @Override
    public ViewGroup.MarginLayoutParams newRootLayoutParams() {
        // Root layout parameters come from the shared util, based on this item.
        return SyriBexListItemUtil.buildRootLayoutParams(this);
    }

    @Override
    public boolean isRenderByFlutter2(String factoryName, String cardName, int cardVersion) {
        return AbilityConfigUtil.isRenderedByFlutter(this, factoryName, cardName, cardVersion);
    }

    @Override
    public boolean canRenderByFlutter(@NonNull ChatInformation info) {
        return SyriBexListItemUtil.canRenderByFlutter(this, info);
    }

    @Override
    public View createRootView(Context context, ChatInformation info, ViewGroup.LayoutParams lp,
                               int flutterItemType, DCFlutterHelper helper) {
        return SyriBexListItemUtil.getRootView(this, context, info, lp, flutterItemType, helper);
    }

    @Override
    public boolean matchesWhiteList(String dcLibId, String cardName, String ability) {
        return AbilityConfigUtil.matchesWhiteList(this, dcLibId, cardName, ability);
    }

    @Override
    public boolean isContentChanged(long msgDbId, String personalMsgContents, String attachmentJson, ChatInformation chatInfo) {
        return SyriBexListItemUtil.isContentChanged(this, msgDbId, personalMsgContents,
                attachmentJson, chatInfo);
    }

    @Override
    public void applyRoundCorner(@NonNull View dcRoot) {
        SyriBexListItemUtil.setRootBackground(this, dcRoot);
    }

    @Override
    public void refreshView() {
        // Only the base refresh runs.
        super.refreshView();
    }

    @Override
    public View getMainView() {
        // There is no main or footer view; the card container serves as the header.
        return null;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public View getHeaderView() {
        return dcRootContainer;
    }

    @Override
    public View createStubView(Context context, SyriBexEngineStub stub) {
        return SyriBexListItemUtil.createStubView(this, context, stub);
    }

    @Override
    public View createFlutterView(Context context, ChatInformation chatInfo, DCFlutterHelper flutterHelper, ConstraintLayout.LayoutParams layoutParams, BusinessEntity businessEntity) {
        return SyriBexListItemUtil.createFlutterView(this, context, chatInfo, flutterHelper, layoutParams, businessEntity);
    }

    @Override
    public void setRootBackground(View itemView) {
        SyriBexListItemUtil.applyRoundCorner(this, itemView);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scroll state, position and speed are passed straight to flutterHelper.
        flutterHelper.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        flutterHelper.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollSpeed(double speed) {
        flutterHelper.onScrollSpeed(speed);
    }
}
