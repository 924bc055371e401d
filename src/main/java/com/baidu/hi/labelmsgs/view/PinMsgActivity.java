/*
 * Opens one chat's pinned-message list as a full activity. initParam reads the chat id and type
 * from the intent, both defaulting to 0, and starts load 0 on AsyncDataLoader. loadData fetches
 * the chat's PinInfoEntity, and loadFinish(int) uses its last-read mark to build the arguments for
 * a PinMsgFragment. Tapping an item opens the chat at that message.
 */
package com.baidu.hi.labelmsgs.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.labelmsgs.entity.PinInfoEntity;
import com.baidu.hi.logic.ChatLogic;
import com.baidu.hi.utils.DataLoaderBridge;
import com.baidu.hi.utils.LoadCallback;

import listener.ItemClickListener2;

import app.async.AsyncDataLoader;
import pin.PinInfoDBUtil;

public class PinMsgActivity extends BaseActivity implements LoadCallback {
    public long chatId;
    public int chatType;
    public PinMsgFragment msgFragment;
    public PinInfoEntity infoEntity;

    @Override
    public void initParam(Context context) {
        chatId = getIntent().getLongExtra("fragment_chat_id", 0);
        chatType = getIntent().getIntExtra("fragment_chat_type", 0);
        AsyncDataLoader.getInstance().loadWithoutArgs(this, 0, this);
    }

    @Override
    public void initView(Context context) {
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pin_msg;
    }

    @Override
    public void initListener(Context context) {
    }

    /**
     * Opens the chat at the tapped message. The index and view arguments are not used.
     */
    private final ItemClickListener2<ChatInformation> onItemEvent = new ItemClickListener2<ChatInformation>() {
        @Override
        public void onItemClick(int index, View view, ChatInformation chatInformation) {
            ChatLogic.getInstance().openChatAtMessage(PinMsgActivity.this, chatInformation.getChatId(),
                    chatInformation.getMsgType(), chatInformation.getMsgid2(),
                    chatInformation.getMsgKeyOne());
        }

        @Override
        public void onItemLongClick(int index, View view, ChatInformation chatInformation) {

        }
    };

    /**
     * The loader callbacks that carry results are forwarded to DataLoaderBridge with this activity
     * as the target.
     */
    @Override
    public Object loadDataCompat_2(int loadId, Object[] params) {
        return DataLoaderBridge.loadCompat(this, loadId, params);
    }

    @Override
    public Void loadDataCompat(int loadId, Object... params) {
        return DataLoaderBridge.loadDataCompat(this, loadId, params);
    }

    @Override
    public void loadData(int loadId) {
        // With no stored row, a fresh entity for this chat is used, so infoEntity is non-null once
        // this method returns.
        infoEntity = PinInfoDBUtil.getInstance().queryByChat(chatId, chatType);
        if (infoEntity == null) {
            infoEntity = new PinInfoEntity(chatId, chatType);
        }
    }

    @Override
    public void loadFinish(int loadId, Object result) {
        DataLoaderBridge.loadFinish(this, loadId, result);
    }

    @Override
    public void loadFinish(int loadId) {
        // A list restored with the activity is kept and gets the item listener again.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        if (restored instanceof PinMsgFragment) {
            msgFragment = (PinMsgFragment) restored;
            msgFragment.setOnItemEvent(onItemEvent);
            return;
        }
        Bundle bundle = new Bundle();
        // last_read is written only when an entity exists; otherwise the fragment's arguments have
        // no such key.
        if (infoEntity != null) {
            bundle.putLong("last_read", infoEntity.getLastRead());
        }
        bundle.putLong("fragment_chat_id", chatId);
        bundle.putInt("fragment_chat_type", chatType);
        msgFragment = new PinMsgFragment();
        msgFragment.setOnItemEvent(onItemEvent);
        msgFragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.frame_layout, msgFragment);
        // Unlike commit, this does not throw if the activity has already saved its state. In that
        // case this add is not part of the saved state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onLoadResult(int loadId, Void result) {
        DataLoaderBridge.onLoadResult(this, loadId, result);
    }
}
