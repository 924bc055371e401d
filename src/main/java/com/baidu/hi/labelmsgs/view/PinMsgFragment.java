/*
 * Shows the pinned messages of one chat in a vertical list, with an empty-state view and a divider
 * that hides when the list rests at its top. onViewCreated wires the views, reads chat id, chat
 * type and last-read id from the arguments into a PinFunctionBarViewModule, and starts loading.
 * The view model's LiveData then drives updateView, which swaps the list and the empty view and
 * asks LabelMsgLogic for message contents. Pin changes arrive as UIEvent messages through
 * PinMsgHandler, are filtered by chat id and type, and are fed back into the view model. The
 * file-share callback and the handler registered at view creation are released in onDestroy.
 */
package com.baidu.hi.labelmsgs.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.labelmsgs.entity.LabelMsgEntity;
import com.baidu.hi.labelmsgs.entity.PinInfoEntity;
import com.baidu.hi.labelmsgs.logic.PinFunctionBarViewModule;
import com.baidu.hi.messagecenter.otto.MCFunctionRVChangeEvent;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

import listener.ItemClickListener2;

import app.labelmsg.LabelMsgLogic;
import app.labelmsg.PinBarController;

import app.file.presenter.FShareLogic;

public class PinMsgFragment extends Fragment {

    public static final String TAG = "PinMsgFragment";

    /**
     * Filled from the fragment arguments in initViewModel and left at 0 when there are no
     * arguments; chatId and chatType are the filter applied to incoming pin messages.
     */
    public long lastReadId, chatId;
    public int chatType;
    public RecyclerView recyclerView;
    public PinFunctionBarAdapter adapter;
    public View divider;
    public ItemClickListener2<ChatInformation> itemEventListener;
    public final PinBarController pinManager = new PinBarController();
    public RelativeLayout emptyView;
    public PinFunctionBarViewModule viewModule;
    public final PinMsgHandler handler = new PinMsgHandler(this);

    /**
     * Holds the fragment through a WeakReference, so a queued message does not keep a destroyed
     * fragment reachable; once the fragment is collected, messages are dropped.
     */
    public static class PinMsgHandler extends Handler {
        public final WeakReference<PinMsgFragment> fragmentRef;

        public PinMsgHandler(@NonNull PinMsgFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            final PinMsgFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.handlePinMessage(msg);
            }
        }
    }

    public PinMsgFragment() {
        super(R.layout.fragment_pin_msg);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initView(view);
        initListener();
        initViewModel();
        loadPinData();
        FShareLogic.getInstance().addCallback(viewModule);
        UIEvent.getInstance().register(handler);
    }

    /**
     * 列表滚动到顶部且静止时隐藏分割线，否则显示。
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void initListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView
                                                     recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(-1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void loadPinData() {
        viewModule.initData();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void initViewModel() {
        // Scoped to this fragment, so the same view model instance survives configuration changes
        // for as long as the fragment does.
        viewModule = new ViewModelProvider(this).
                get(PinFunctionBarViewModule.class);

        final Bundle bundle = getArguments();
        // Without arguments, the view model and PinBarController are never told which chat to use.
        if (bundle != null) {
            lastReadId = bundle.getLong("last_read");
            chatId = bundle.getLong("fragment_chat_id");
            chatType = bundle.getInt("fragment_chat_type");
            viewModule.setChatId(chatId);
            viewModule.setChatType(chatType);
            pinManager.updatePinInfo(chatId, chatType);
        }

        final Observer<List> observer = this::updateView;
        // Observed with the view lifecycle owner, so updates stop once the view is destroyed and
        // never reach stale views.
        viewModule.getChatInformation().observe(getViewLifecycleOwner(), observer);

    }

    private void updateView(List data) {
        if (data != null && !data.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The adapter is built only once, on the first non-empty list, and keeps the
            // lastReadId and itemEventListener it was given then; setOnItemEvent must be called
            // before that point to take effect.
            if (adapter == null) {
                adapter = new PinFunctionBarAdapter(getContext(), lastReadId,
                        recyclerView, itemEventListener);
                disableDefaultAnimator();
                recyclerView.setAdapter(adapter);
            }
            adapter.setChatInformation(data);
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        // Runs on every update, including an empty list, passing the view model's current entities
        // so their message contents are requested.
        LabelMsgLogic.getInstance().sendBatchGetMsgCommand(
                viewModule.getLabelMsgEntities());
    }

    public final void initView(@NonNull View view) {
        if (getContext() == null) {
            return;
        }
        divider = view.findViewById(R.id.pin_function_divider);
        recyclerView = view.findViewById(R.id.pin_function_rv);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);

        //empty view
        emptyView = view.findViewById(R.id.empty_view);

        // Hands the RecyclerView to subscribers of the application event bus.
        final MCFunctionRVChangeEvent msgCenterEvent =
                new MCFunctionRVChangeEvent(recyclerView);
        HiApplication.getInstance().ottoEventPost(msgCenterEvent);
    }


    /**
     * 关闭列表默认的item动画。
     */
    public void disableDefaultAnimator() {
        // Zero durations plus disabled change animations make notifyDataSetChanged redraw rows in
        // place without flashing. The cast requires a SimpleItemAnimator, which RecyclerView's
        // default animator is.
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator != null) {
            animator.setAddDuration(0);
            animator.setChangeDuration(0);
            animator.setMoveDuration(0);
            animator.setRemoveDuration(0);
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registrations made in onViewCreated.
        FShareLogic.getInstance().removeCallback(viewModule);
        UIEvent.getInstance().unregister(handler);
    }


    public void setOnItemEvent(ItemClickListener2<ChatInformation> listener) {
        itemEventListener = listener;
    }

    public void handlePinMessage(Message msg) {
        LogUtil.d(TAG, "handleMessage:" + msg.what);
        // Message codes are matched as raw values, and the payload is read from the message Bundle
        // under fixed keys.
        switch (msg.what) {
            case 2097249: {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    final List<LabelMsgEntity> pinMsgs = bundle.getParcelableArrayList("pin_msgs");
                    viewModule.processDeleteLabelMsgEntity(pinMsgs);
                }
                break;
            }
            case 2097251: {
                Bundle getInfoBundle = msg.getData();
                if (getInfoBundle != null) {
                    PinInfoEntity pinInfoEntity = getInfoBundle.getParcelable("pin_info");
                    if (pinInfoEntity != null) {
                        // Pin info for another chat is ignored; a match clears all label messages
                        // held by the view model.
                        if (pinInfoEntity.getChatId() == chatId && pinInfoEntity.getChatType() == chatType) {
                            viewModule.clearLabelMsg();
                        }
                    }
                }
                break;
            }
            case 2097239: {
                Bundle getMsgBundle = msg.getData();
                if (getMsgBundle != null) {
                    LabelMsgEntity msgEntity = getMsgBundle.getParcelable("pin_msg");
                    if (Objects.nonNull(msgEntity)) {
                        // Only entities for this chat are applied; op type 1 also re-fetches the
                        // pin info through PinBarController.
                        if (msgEntity.getChatId() == chatId && msgEntity.getChatType() == chatType) {
                            viewModule.processNewLabelMsgEntity(msgEntity);
                            if (msgEntity.getOpType() == 1) {
                                pinManager.updatePinInfo(chatId, chatType);
                            }
                        }
                    }
                }
                break;
            }
            case 2097252: {
                // Reloads the whole pin list through the view model.
                loadPinData();
            }
        }
    }
}
