/*
 * Feeds ZenmeRaMsgBubbleAdapter with ExpItemEntity rows for one chat message. rebind builds the
 * rows from the message's reply entity with ExpRenderer.buildItems and submits them to a
 * DiffDispatcher under the message's diff key, and the dispatcher applies the changes to the
 * adapter. Item and count reads use the dispatcher's read-only current list. A
 * ProviderRefreshListener passed into buildItems forces a full adapter refresh when a non-empty
 * employee or user list arrives.
 */
package zenmera;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.baidu.hi.common.expressionreply.adapter.ZenmeRaMsgBubbleAdapter;
import com.baidu.hi.common.expressionreply.entity.bean.MsgReplyEntity;
import com.baidu.hi.eapp.entity.EmployeeEntity;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.entity.Friend;
import com.baidu.hi.utils.LogUtil;

import expression.ExpItemEntity;

import exprender.ExpRenderer;

import luckymoney.callback.EmployeeListCallback;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

public class ZenmeRaBubbleDataProvider {
    public static final String TAG = "ZenmeRaMsgBubbleDataProvider";

    public final ZenmeRaMsgBubbleAdapter adapter;
    public final DiffDispatcher<ExpItemEntity> differ;
    public final EmployeeListCallback dataListener;

    public ZenmeRaBubbleDataProvider(ZenmeRaMsgBubbleAdapter adapter) {
        this.adapter = adapter;
        this.differ = new DiffDispatcher<>(adapter, new BubbleDiffCallback());
        this.dataListener = new ProviderRefreshListener(this);
    }

    @Nullable
    public ExpItemEntity getItem(int position) {
        // A position equal to the size, one past the end, returns null; for example, with 3 items
        // position 3 gives null, and other out-of-range positions still throw from List.get.
        if (position == differ.getCurrentList().size()) {
            return null;
        }
        return differ.getCurrentList().get(position);
    }

    @UiThread
    public void rebind(ChatInformation chatInformation) {
        final String diffKey = chatInformation.getDiffKey();
        // Setting the key first makes the following submit match submitKey, which the dispatcher
        // requires before it notifies the adapter.
        differ.setKey(diffKey);
        // A message without a reply entity throws NullPointerException here, before any list is
        // submitted.
        final MsgReplyEntity reply = Objects.requireNonNull(chatInformation.getMsgReplyEntity());
        List<ExpItemEntity> list = ExpRenderer.buildItems(reply.getExpEntities(),
                chatInformation.getChatId(),
                chatInformation.getMsgType(),
                dataListener,
                6);
        differ.submit(list, diffKey);
        LogUtil.w(TAG, "[EXP_UI] rebindDataSource of " + chatInformation.getDiffKey() + ": " + list);
    }

    public int getItemCount() {
        return differ.getCurrentList().size();
    }


    @SuppressLint("NotifyDataSetChanged")
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    public static class ProviderRefreshListener implements EmployeeListCallback {
        /**
         * Weak, so a pending callback does not keep the provider and its adapter alive; once they
         * are collected, events are dropped.
         */
        public final WeakReference<ZenmeRaBubbleDataProvider> provider;

        public ProviderRefreshListener(ZenmeRaBubbleDataProvider dataProvider) {
            provider = new WeakReference<>(dataProvider);
        }

        @Override
        public void onEmployees(@Nullable List<EmployeeEntity> list) {
            ZenmeRaBubbleDataProvider dataProvider = provider.get();
            if (dataProvider != null) {
                // Null or empty results cause no refresh.
                if (list != null && !list.isEmpty()) {
                    dataProvider.notifyDataChanged();
                }
            }

        }

        @Override
        public void onUsers(@Nullable List<Friend> list) {
            ZenmeRaBubbleDataProvider dataProvider = provider.get();
            if (dataProvider != null) {
                if (list != null && !list.isEmpty()) {
                    dataProvider.notifyDataChanged();
                }
            }
        }
    }
}
