/*
 * Shows the call-record list and takes data from RecordListPresenter. onCreateView builds the
 * presenter, shows the loading bar, asks for a reload, then builds the list. The list is filled at
 * once from CyleZaDbUtil's cache, and the loading bar is hidden if that cache has rows. The
 * presenter later delivers records through updateRecords, which replaces the rows, hides the
 * loading bar and stores the list back in the cache. updateRecords, removeRecords and
 * refreshAdapter use adapter with no null check, so they need initList to have run first. The otto
 * and UIEvent registrations made in onCreateView are undone in onDestroyView.
 */
package com.baidu.hi.voice.record.list;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.event.GetEmployeeEvent;
import com.baidu.hi.eapp.event.VoipEventRecordChange;
import com.baidu.hi.task.views.v2.TaskItemDecoration;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.record.detail.CyleZaDetailActivity;
import com.baidu.hi.widget.DelayedRefreshProgressBar;
import com.squareup.otto.Subscribe;

import app.messaging.ThreadDispatcher;
import app.recordlist.CallDialogs;
import app.recordlist.RecordListPresenter;
import app.recordlist.UnreadLabelItem;

import cyleza.CyleZaDbUtil;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecordListFragment extends Fragment {

    public RecordListAdapter adapter;
    public RecordListPresenter recordPresenter;
    public DelayedRefreshProgressBar loadingBar;
    public MessageHandler handler;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.voip_record_list, container, false);
        loadingBar = view.findViewById(R.id.loading);
        //初始化presenter
        recordPresenter = new RecordListPresenter(this);
        //开始loading
        loadingBar.setVisibility(View.VISIBLE);
        //拿到数据
        recordPresenter.reloadRecords();
        //初始化list
        initList(view);
        // The handler must exist before UIEvent registration so that events have a target from the
        // start.
        handler = new MessageHandler(this);
        HiApplication.getInstance().ottoEventRegister(this);
        UIEvent.getInstance().register(handler);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Undoes both registrations and detaches the presenter callback, so neither the buses nor
        // the presenter call into a destroyed view.
        UIEvent.getInstance().unregister(handler);
        HiApplication.getInstance().ottoEventUnregister(this);
        recordPresenter.removeCallback();
        super.onDestroyView();
    }

    public final void initList(View view) {
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setHasFixedSize(true);
        adapter = new RecordListAdapter(new RecordListAdapter.RecordActionListener() {
            @Override
            public void onOpen(UnreadLabelItem item, RecyclerView.ViewHolder holder) {
                Intent intent = CyleZaDetailActivity.createEnterIntent(getActivity(), item.getItem());
                ComponentActivity activity = getActivity();
                if (null != activity) {
                    // Started through the host activity, so the result goes to the activity's
                    // onActivityResult and not to this fragment's. If the fragment is detached,
                    // nothing starts.
                    activity.startActivityForResult(intent, 10000);
                }
            }

            @Override
            public void onRecall(UnreadLabelItem item, RecyclerView.ViewHolder holder) {
                // If every member is inactive, a toast is shown instead of the recall dialog.
                if (item.getItem().isAllMembersInactive()) {
                    Utils.postToastResShort(R.string.no_support_anonymous_recall);
                } else {
                    CallDialogs.showCallRecall(item.getItem(), getActivity());
                }
            }

            @Override
            public void onDelete(UnreadLabelItem item, int position) {
                recordPresenter.removeRecord(item.getItem(), position);
            }
        });
        list.setAdapter(adapter);
        // Cached rows appear at once. With an empty cache the loading bar stays up until
        // updateRecords runs.
        List<UnreadLabelItem> items = CyleZaDbUtil.getInstance().getCachedRecords();
        if (!items.isEmpty()) {
            loadingBar.setVisibility(View.GONE);
        }
        adapter.update(items);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Any change in scroll state closes the swiped-open row.
                adapter.closeOpenItem();
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        list.addItemDecoration(new TaskItemDecoration(view.getContext(),
                view.getContext().getResources().getDimensionPixelSize(R.dimen.conversation_list_divider_left_space),
                0, 1));
    }

    public void removeRecords(int position) {
        adapter.remove(position);
        if (adapter.getItemCount() == 0) {
            // When the last row is removed, a VoipEventRecordChange is posted on the main thread
            // after 1000 ms. Because postRecordChange is static, the delayed task holds no
            // reference to this fragment.
            ThreadDispatcher.getInstance().postMainDelayed(RecordListFragment::postRecordChange, 1000L);
        }
    }

    @Subscribe
    @SuppressLint("NotifyDataSetChanged")
    public void updateEmpoyeeName(GetEmployeeEvent empEvent) {
        // Null events are ignored. Otherwise every row rebinds, which redraws names that come from
        // member data.
        if (empEvent == null) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void updateRecords(List<UnreadLabelItem> items) {
        adapter.update(items);
        loadingBar.setVisibility(View.GONE);
        // Stores the delivered list as the cache, so the next initList starts from these records.
        CyleZaDbUtil.getInstance().setCachedRecords(items);
    }

    public static void postRecordChange() {
        HiApplication.getInstance().ottoEventPost(new VoipEventRecordChange());
    }

    /**
     * A weak reference lets pending messages exist without keeping the fragment alive. Once the
     * fragment is collected, messages are dropped.
     */
    public static class MessageHandler extends Handler {

        public final WeakReference<RecordListFragment> fragmentRef;

        public MessageHandler(RecordListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            RecordListFragment fragment = fragmentRef.get();
            if(null == fragment) {
                return;
            }
            // Only these two message codes trigger a refresh, and every other code is ignored.
            if (msg.what == 36886
                    || msg.what == 131136) {
                fragment.refreshAdapter();
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }
}
