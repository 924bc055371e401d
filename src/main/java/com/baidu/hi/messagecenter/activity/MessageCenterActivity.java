/*
 * Screen that shows one message center list and opens a chat at the message a row points to.
 * initView reads the query type from the intent, falling back to the at type. initParam then
 * builds a MessageCenterFragment for that type on the all sub tab and gives it the click handler
 * and settings. It then puts the fragment into the container. initParam depends on fragmentType
 * having already been read, so initView must run first.
 */
package com.baidu.hi.messagecenter.activity;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.messagecenter.entity.MessageCenterEntity;
import com.baidu.hi.messagecenter.entity.MessageCenterUtils;
import com.baidu.hi.receipt.MsgLocationInfo;
import com.baidu.hi.utils.ChatLauncher;

import app.messagecenter2.MessageCenterManager;
import listener.ItemClickListener2;

/**
 * 消息中心页：按 fragment_type（1 @消息，4 关注）显示一个消息列表，点击后定位到会话中的该消息
 */
public class MessageCenterActivity extends BaseActivity {
    public static final String TAG = "MessageCenterActivity";
    public static final String KEY_FRAGMENT_TYPE = "fragment_type";

    public int fragmentType;
    public MessageCenterFragment fragment;

    /**
     * The follow page drops read duplicates of one-to-one follow chats.
     */
    public final MessageCenterFragment.McListener mcListener = new MessageCenterFragment.McListener() {
        @Override
        public boolean isFollowEnabled() {
            // Only the follow query type turns this on; the at type and any other value leave it
            // off.
            return fragmentType == MessageCenterManager.KEY_FOLLOW;
        }
    };

    public final ItemClickListener2<MessageCenterEntity> onItemEvent = new ItemClickListener2<MessageCenterEntity>() {
        @Override
        public void onItemClick(int position, View view, MessageCenterEntity entity) {
            MsgLocationInfo locationInfo = new MsgLocationInfo();
            // The row's base message id becomes the location, so the chat opens scrolled to that
            // message rather than at its end.
            locationInfo.setLastMsgIds(entity.getsBaseMsgId());
            ChatLauncher.startChatAtLocation(MessageCenterActivity.this, entity.getTargetId(), entity.getChatType(),
                    locationInfo, false);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_message_center;
    }

    @Override
    public Handler initHandler() {
        // The screen posts no messages of its own, so it needs no handler.
        return null;
    }

    @Override
    public void initView(Context context) {
        // If the intent has no extra, the at-messages list is shown.
        fragmentType = getIntent().getIntExtra(KEY_FRAGMENT_TYPE, MessageCenterManager.KEY_AT);
    }

    @Override
    public void initParam(Context context) {
        // The sub tab is always SUB_TAB_ALL here; only the query type comes from the intent.
        fragment = new MessageCenterFragment(fragmentType, MessageCenterUtils.SUB_TAB_ALL);
        fragment.setOnItemEvent(onItemEvent);
        fragment.setMcListener(mcListener);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.message_center_container, fragment)
                .commit();
    }

    @Override
    public void initListener(Context context) {
    }
}
