/*
 * Renders a dynamic card message sent by the current user. bindData preloads group member ids for
 * message types 2 and 6. resetViews binds the avatar and send state, points the shared dcHelper at
 * cardRoot, and obtains the card's root view from createRootView. It then makes that view the sole
 * child of cardRoot and asks dcHelper to send the card content. Scroll and scroll-speed callbacks
 * from the list adapter are forwarded to the same dcHelper. Most interface methods delegate to
 * SyriBexListItemUtil or AbilityConfigUtil, passing this item.
 */
package com.baidu.hi.common.chat.listitem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.baidu.hi.R;
import com.baidu.hi.adapter.ChatListAdapter;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.PreloadEntity;
import com.baidu.hi.parser.SyriBexEngineStub;
import com.baidu.hi.utils.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import business.BusinessEntity;
import app.cache2.GroupAppLogic;
import app.db.GroupMemberDao;
import syribex.ability.AbilityConfigUtil;

/**
 * 右侧-动态卡片消息
 */
public class RightSyriBexListItem extends ChatListRightItem implements
    SyriBexItemView , ChatListAdapter.ScrollSpeedListener {

  public ConstraintLayout cardRoot;

  public RightSyriBexListItem(Context context) {
    // This constructor passes layout 0 and a null listener, and does not set layoutMode or msgType
    // itself.
    super(context, 0, null);
  }

  public RightSyriBexListItem(final Context context, int layoutRes,
                                  ChatListItemListener listener) {
    super(context, layoutRes, listener);
    layoutMode = R.layout.chat_listitem_right_dynamic_card;
    // The type is always 91, whatever the caller passed.
    this.msgType = 91;
  }

  @Override
  public void bindData(ChatInformation chatInfo) {
    // This local shadows the msgType field and holds the message's own type.
    int msgType = chatInfo.getMsgType();
    // 群聊或话题消息时预加载群成员
    if (msgType == 2
        || msgType == 6) {
      // An existing preload entity is reused; a new one is created only when none is attached.
      PreloadEntity entity = chatInfo.getPreloadEntity();
      if (entity == null) {
        entity = new PreloadEntity();
      }
      long gid = chatInfo.getOppositeOwner();
      GroupMemberDao memberDao = GroupMemberDao.getInstance();
      // Without a GroupMemberDao instance the member list is set to null.
      entity.setGroupMembers(memberDao == null ? null
          : memberDao.getFriendIdsOfGroup(gid));
      // Storing the entity back is what attaches a newly created one to the message.
      chatInfo.setPreloadEntity(entity);
      // The returned map is not used here.
      GroupAppLogic.getInstance().getGroupAppMapSafe(gid);
    }
  }

  @Override
  public View createContentView(View convertView) {
    View view = LayoutInflater.from(context).inflate(layoutMode, null);
    view.findViewById(R.id.chat_item_right_text_nickname).setVisibility(View.GONE);
    imageView = (SimpleDraweeView) view.findViewById(R.id.chat_item_right_text_head);
    sendErrorView = view.findViewById(R.id.chat_item_right_send_error);
    sendingIcon = (ImageView) view.findViewById(R.id.chat_item_sending_display);
    cardRoot = (ConstraintLayout) view.findViewById(R.id.chat_item_right_dc_root_container);
    // This method calls SyriBexListItemUtil.applyRoundCorner and applyRoundCorner below calls
    // its setRootBackground, so these two lines together run both helpers.
    setRootBackground(cardRoot);
    applyRoundCorner(cardRoot);

    view.setTag(this);
    return view;
  }

  @Override
  public void resetViews() {
    super.bindAvatarAndClick();
    super.setSendDisplay2(chatInfo);
    // dcHelper is pointed at cardRoot before the root view is built with it.
    dcHelper.setContainer(cardRoot);
    View rootView = createRootView(context, chatInfo, cardRoot.getLayoutParams(),
        chatInfo.getMsgType(), dcHelper);

    // With no root view, the card area is emptied and no card content is sent.
    if (rootView == null) {
      LogUtil.e("ChatListItemSyriBex[DC_GET_VIEW]", "dc root view is null");
      cardRoot.removeAllViews();
      return;
    }
    // Android rejects adding a view that already has a parent. So an unattached view is added to a
    // cleared cardRoot, a view held elsewhere is detached first, and a view already in cardRoot
    // only has its siblings removed.
    ViewParent parent = rootView.getParent();
    if (parent == null) {
      cardRoot.removeAllViews();
      cardRoot.addView(rootView);
    } else {
      if (parent != cardRoot) {
        // If the parent is not a ViewGroup, the view is left where it is, yet it is still made
        // visible and the content is still sent below.
        if (parent instanceof ViewGroup) {
          ((ViewGroup) parent).removeView(rootView);
          cardRoot.removeAllViews();
          cardRoot.addView(rootView);
        }
      } else {
        // Removing from the last index down keeps the lower indices valid while children are
        // removed.
        for (int i = cardRoot.getChildCount() - 1; i >= 0; i--) {
          View view = cardRoot.getChildAt(i);
          if (view != rootView) {
            cardRoot.removeView(view);
          }
        }
      }
    }

    rootView.setVisibility(View.VISIBLE);
    dcHelper.sendCardContent();
  }

  @Override
  public void refreshView() {
    super.refreshView();
  }

  @NonNull
  public final DCFlutterHelper dcHelper = new DCFlutterHelper(true);

  @Override
  public ViewGroup.MarginLayoutParams newRootLayoutParams() {
    return SyriBexListItemUtil.buildRootLayoutParams(this);
  }

  @Override
  public boolean isRenderByFlutter2(String appId, String bizType, int msgType) {
    return AbilityConfigUtil.isRenderedByFlutter(this, appId, bizType, msgType);
  }

  @Override
  public boolean canRenderByFlutter(ChatInformation mChatInfo) {
    return SyriBexListItemUtil.canRenderByFlutter(this, mChatInfo);
  }

  @Override
  public View createRootView(Context mContext, ChatInformation mChatInfo,
                             ViewGroup.LayoutParams layoutParams, int mMsgType,
                             DCFlutterHelper dcHelper) {
    return SyriBexListItemUtil.getRootView(this, mContext, mChatInfo,
        layoutParams, mMsgType, dcHelper);
  }

  @Override
  public boolean matchesWhiteList(String appId, String bizType, String whiteList) {
    return AbilityConfigUtil.matchesWhiteList(this, appId, bizType, whiteList);
  }

  @Override
  public boolean isContentChanged(long bizType, String msgid, String appid,
                                  ChatInformation chatInformation) {
    return SyriBexListItemUtil.isContentChanged(this, bizType, msgid, appid, chatInformation);
  }

  @Override
  public void applyRoundCorner(View view) {
    SyriBexListItemUtil.setRootBackground(this, view);
  }

  @Override
  public void onScrollSpeed(double speed) {
    // Scroll speed reported by the list adapter goes straight to the card helper.
    dcHelper.onScrollSpeed(speed);
  }

  @Override
  public void setRootBackground(View view) {
    SyriBexListItemUtil.applyRoundCorner(this, view);
  }

  @Override
  public void onScroll(final AbsListView view,
                       final int firstVisibleItem,
                       final int visibleItemCount,
                       final int totalItemCount) {
    dcHelper.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
  }


  @Override
  public void onScrollStateChanged(final AbsListView view,
                                   final int scrollState) {
    dcHelper.onScrollStateChanged(view, scrollState);
  }


  @Override
  public View getBodyView() {
    // The send-error view is reported as the body view, and cardRoot as the header.
    return sendErrorView;
  }

  @Override
  public View getFooterView() {
    return null;
  }

  @Override
  public View getHeaderView() {
    return cardRoot;
  }

  @Override
  public View getMainView() {
    return null;
  }


  @Override
  public View createStubView(Context mContext, SyriBexEngineStub view) {
    // Stub and Flutter view creation are both delegated to SyriBexListItemUtil with this item as
    // the first argument.
    return SyriBexListItemUtil.createStubView(this, mContext, view);
  }

  @Override
  public View createFlutterView(Context mContext,
                                ChatInformation chatInformation,
                                DCFlutterHelper dcFlutterHelper,
                                ConstraintLayout.LayoutParams layoutParams,
                                BusinessEntity entity) {
    return SyriBexListItemUtil.createFlutterView(this, mContext,
        chatInformation, dcFlutterHelper, layoutParams, entity);
  }


}
