package com.baidu.hi.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.cache.ConversationCache;
import com.baidu.hi.conversation.list.ConversationListAdapter;
import com.baidu.hi.entity.Conversation;
import com.baidu.hi.entity.PublicAccount;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.MessageReadHelper;
import com.baidu.hi.logic.MessageReadManager;
import com.baidu.hi.logic.PublicAccountLogic;
import com.baidu.hi.task.views.v2.TaskItemDecoration;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.utils.report.SoBigDataReport;
import com.baidu.hi.widget.ConversationRecyclerView;

import java.lang.ref.WeakReference;

import menu.ActionSheetBuilder;
import app.main.ConversationListPresenter;

/**
 * 服务号会话列表
 */
public class PABoxActivity extends BaseActivity implements ConversationListPresenter.ConversationListView {

    public final ConversationListPresenter presenter = new ConversationListPresenter();

    public ConversationRecyclerView mRecyclerView;
    public ConversationListAdapter mListAdapter;
    private final Handler mUIHandler = new ActivityWeakHandler(this);

    // 处理 handler 消息
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 0:
            case 17:
            case 53:
            case 4376:
            case 12394:
            case 36883:
            case 36887:
            case 131089:
            case 327685:
            case 393217:
            case 589825:
            case 589826:
            case 589827:
            case 589828:
                LogUtil.d("PublicAccountLogic", "handler update " + Integer.toHexString(msg.what));
                updateConversationAdapter(true);
                break;
            case 327686:
                LogUtil.d("PublicAccountLogic", "handler unfollow " + msg.arg1);
                if (msg.arg1 == 2) {
                    Utils.showErrorToastRes(R.string.public_account_unfollow_part_success);
                    updateConversationAdapter(true);
                } else if (msg.arg1 == 0) {
                    Utils.showErrorToastRes(R.string.transfer_to_hibox_service_error);
                }
                break;
            default:
        }
    }

    private void updateConversationAdapter(boolean needSort) {
        if (mListAdapter != null && mRecyclerView != null) {
            mListAdapter.updateConversationListData(needSort);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pa_box;
    }

    @Override
    public Handler initHandler() {
        return mUIHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unregister();
    }

    @Override
    public void initView(Context context) {
        mRecyclerView = (ConversationRecyclerView) findViewById(R.id.pa_box_list);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mRecyclerView.setVerticalScrollBarEnabled(true);
        mListAdapter = new ConversationListAdapter(context, 3);
        mRecyclerView.addItemDecoration(new TaskItemDecoration(context,
                context.getResources().getDimensionPixelSize(R.dimen.conversation_list_divider_left_space), 0,
                mListAdapter.getHeadersCount() + 1));
        mListAdapter.setConversationRecyclerView(mRecyclerView);
        mListAdapter.setEmptyView(findViewById(R.id.empty_view));
        mRecyclerView.disableDefaultAnimator();
        mRecyclerView.setAdapter(mListAdapter);
        updateConversationAdapter(true);
    }

    @Override
    public void initListener(Context context) {
        mListAdapter.setOnItemClickListener((data, holder) -> {
            if (mRecyclerView == null || mRecyclerView.getAdapter() == null) {
                return;
            }

            if (data == null) {
                return;
            }

            long fid = data.getOppositeUid();
            // 点击进入会话
            ChatLauncher.startChatBasic(context, fid, 7, false);

            // 大数据埋点
            SoBigDataReport.builder("10009.3.6")
                    .putLong("service_id", fid)
                    .putInt("source", 2)
                    .putInt("type", 2)
                    .putInt("num", Math.max(data.getSendState(), 0))
                    .send();
        });

        mListAdapter.setOnItemLongClickListener((data, holder) -> {
            if (null == mRecyclerView || null == mRecyclerView.getAdapter()) {
                return false;
            }

            if (data == null) {
                return false;
            }

            final long oppositeUid = data.getOppositeUid();
            int type = data.getType();
            if (type != 7) {
                return false;
            }

            PublicAccount publicAccount =
                    PublicAccountLogic.getInstance().getCachedAccountByPuid(data.getOppositeUid());
            if (publicAccount == null || publicAccount.getScheme() == 3) {
                return false;
            }

            // 弹出操作菜单
            ActionSheetBuilder builder = new ActionSheetBuilder(PABoxActivity.this);
            builder.addBaseItems();
            boolean sendReachable = data.getUnreadCount() + data.getSendState() > 0;
            if (sendReachable) {
                builder.addMarkReadItem();
            } else {
                builder.addMarkUnreadItem();
            }

            final String[] items = builder.getLabels();
            final Integer[] operations = builder.getActionIds();
            TextView name = holder.name;
            String nameStr = "";
            if (name != null) {
                nameStr = name.getText().toString();
            }

            DialogLogic.getInstance().showNoFlagListDialog(PABoxActivity.this, nameStr, items, (view, dialog, which, l) -> {
                int op = operations[which];
                switch (op) {
                    case 20: {
                        presenter.markConversationRead(data);
                        break;
                    }

                    case 26:
                        MessageReadManager.getInstance().setAllReadAsync(oppositeUid, 7);
                        break;

                    case 30: {
                        MessageReadHelper.sendUnread(oppositeUid, 7);
                        break;
                    }

                    default: {
                        break;
                    }
                }
            });

            return true;
        });

        mListAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                LogUtil.d("PublicAccountLogic", "onChanged() called");
                sendAckReadCommand();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                LogUtil.d("PublicAccountLogic", "onItemRangeChanged() called with: positionStart = [" + positionStart + "], itemCount = [" + itemCount + "]");
                sendAckReadCommand();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                LogUtil.d("PublicAccountLogic", "onItemRangeInserted() called with: positionStart = [" + positionStart + "], itemCount = [" + itemCount + "]");
                sendAckReadCommand();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                LogUtil.d("PublicAccountLogic", "onItemRangeChanged() called with: positionStart = ["
                        + positionStart + "], itemCount = [" + itemCount + "], payload = [" + payload + "]");
                sendAckReadCommand();
            }
        });
    }

    @Override
    public void initParam(Context context) {

    }

    @Override
    public ConversationListAdapter getAdapter() {
        return mListAdapter;
    }

    @Override
    public void clearInboxLocateIndex() {

    }

    public void sendAckReadCommand() {
        TaskExecutor.getInstance().execute(() -> {
            if (mListAdapter == null || mListAdapter.getConversationList().isEmpty()) {
                return;
            }

            Conversation aidConv = ConversationCache.getInstance().getConversation(1002L, 10, true);
            if (aidConv == null) {
                LogUtil.w("PublicAccountLogic", "会话例表没有服务号盒子");
                return;
            }

            if (aidConv.getMsgKeyOne() > 0 && aidConv.getMsgKeyOne() > aidConv.getMsgReadSbmi()) {
                PublicAccountLogic.getInstance().sendPaBoxReadAck(aidConv.getMsgKeyOne());
            }
        });
    }

    /**
     * 弱引用 Activity, 防止泄露
     */
    public static class ActivityWeakHandler extends Handler {
        public final WeakReference<PABoxActivity> activityRef;

        public ActivityWeakHandler(PABoxActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            PABoxActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.handleMessage(msg);
        }
    }

}
