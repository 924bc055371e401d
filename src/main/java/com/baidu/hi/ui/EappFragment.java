/*
 * Runs the work-app tab: a grid of apps and other items plus an optional horizontal row of
 * suggested apps, both filled by showData from EappPresenter callbacks. The fragment registers
 * with the presenter in onCreate and unregisters in onDestroy, and asks for data when the tab is
 * first shown and on the presenter's init callback. Editing follows the editing flag: startEdit
 * stores both lists in the presenter and turns on dragging, finishEdit hands the edited list over,
 * and both onEditFinish and onEditFail (which restores the stored lists) end through endEdit.
 * While editing, clicks and query results are ignored.
 */
package com.baidu.hi.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.eapp.SimpleItemTouchHelperCallback;
import com.baidu.hi.eapp.adapter.EappCenterAdapter;
import com.baidu.hi.eapp.adapter.EappCenterSuggestedAdapter;
import com.baidu.hi.eapp.event.DeleteEappEvent;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseValueSource;
import app.conversation.EditableView;
import app.entity.ActiveEappManager;
import app.entity.EappDetail;
import eapp.ui.EappPresenter;

/**
 * The work apps tab: the suggested apps in a row at the top, below them the apps of the user by
 * category. A long press starts editing (dragging apps in or out of the common apps); finishEdit
 * sends the new order. Data comes from EappPresenter.
 */
public class EappFragment extends MainTabFragment<EappFragment.EappTabListener>
        implements EappPresenter.EappView, EditableView {
    public static final String TAG = "EappFragment";
    /**
     * Grid columns; an app takes one column and any other item takes the full row.
     */
    public static final int SPAN_COUNT = 4;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_EDIT = 1;
    /**
     * Posted through UIEvent when edit mode starts and ends, so other parts of the screen can
     * follow it.
     */
    public static final int EVENT_START_EDIT = 131111;
    public static final int EVENT_END_EDIT = 131110;

    /**
     * What the host of the tab offers it.
     */
    public interface EappTabListener extends MainTabFragment.MainTabListener {
        /**
         * The tab shows (or stops showing) that apps have unread messages.
         */
        void enableEappTabNotification(boolean enable);

        /**
         * The tab shows that there are new apps.
         */
        void showNewEappTint(boolean isFirstTab);

        View.OnClickListener getGlobalSearchBarClickListener();
    }

    /**
     * Built with the fragment, so it outlives a destroyed and recreated view.
     */
    public final EappPresenter presenter = new EappPresenter();
    public EappCenterAdapter<BaseValueSource> adapter;
    public EappCenterSuggestedAdapter<BaseValueSource> suggestedAdapter;
    public RecyclerView eappList;
    public RecyclerView suggestedList;
    public View emptyView;
    public SimpleItemTouchHelperCallback touchCallback;
    /**
     * True from startEdit until endEdit.
     */
    public boolean editing;

    @Override
    public int getLayout() {
        return R.layout.fragment_eapp;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onTabCreate();
        presenter.register(this);
    }

    @Override
    public void initView(View view) {
        eappList = view.findViewById(R.id.eapp_recycler_view);
        suggestedList = view.findViewById(R.id.eapp_suggested_recycler_view);
        emptyView = view.findViewById(R.id.eapp_empty);
        View searchBar = view.findViewById(R.id.search_box);
        // The host listener is set in onAttach, before the view exists; without a listening host
        // the search bar gets no click handler.
        if (searchBar != null && mainTabListener != null) {
            searchBar.setOnClickListener(mainTabListener.getGlobalSearchBarClickListener());
        }

        adapter = new EappCenterAdapter<>(getContext(), new ArrayList<>());
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Any position past the data also gets the full row.
            @Override
            public int getSpanSize(int position) {
                List<BaseValueSource> datas = adapter.getDatas();
                boolean isApp = datas != null && position < datas.size() && datas.get(position) instanceof EappDetail;
                return isApp ? 1 : SPAN_COUNT;
            }
        });
        eappList.setLayoutManager(layoutManager);
        eappList.setAdapter(adapter);
        adapter.setOnItemClickListener(new EappCenterAdapter.OnEappItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                onEappClick(adapter.getDatas(), position);
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                if (!editing) {
                    startEdit();
                }
                return true;
            }
        });
        touchCallback = new SimpleItemTouchHelperCallback(adapter);
        // Dragging stays off until startEdit turns it on.
        touchCallback.setDragAble(false);
        new ItemTouchHelper(touchCallback).attachToRecyclerView(eappList);

        suggestedAdapter = new EappCenterSuggestedAdapter<>(getContext(), new ArrayList<>());
        if (suggestedList != null) {
            suggestedList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            suggestedList.setAdapter(suggestedAdapter);
        }
    }

    /**
     * Opens the app at position: straight away when it can be opened, else its detail page.
     */
    public final void onEappClick(List<BaseValueSource> datas, int position) {
        // Clicks do nothing in edit mode, at positions outside the list, or on items that are not
        // apps.
        if (editing || datas == null || position < 0 || position >= datas.size()
                || !(datas.get(position) instanceof EappDetail)) {
            return;
        }
        EappDetail eapp = (EappDetail) datas.get(position);
        // An app in STATE_AVAILABLE opens directly, and any other state opens its detail page by
        // agent id; both calls pass the channel "innerapp".
        if (eapp.getProgress() == EappLogic.STATE_AVAILABLE) {
            EappLogic.getInstance().openEappWithChannel(getActivity(), eapp, "innerapp");
        } else {
            EappLogic.getInstance().openEappDetail(getActivity(), eapp.getAgentId(), "innerapp");
        }
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // MainTabFragment calls this once per created view, on its first resume.
        presenter.queryEapps();
    }

    @Override
    public void onDestroy() {
        // The query is stopped before unregistering, and both happen before the base fragment is
        // destroyed.
        presenter.stopQuery();
        presenter.unregister();
        super.onDestroy();
    }

    // ---------------------------------------------------------------- EappView

    @Override
    public void init() {
        presenter.queryEapps();
    }

    @Override
    public void update() {
        // Both adapters are null until initView has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (suggestedAdapter != null) {
            suggestedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update(long agentId, int progress) {
        // The progress goes into the shared ActiveEappManager first, and only that app's row is
        // then redrawn; a negative index means the app is not listed.
        ActiveEappManager.getInstance().setProgress(agentId, progress);
        int index = adapter.getItemIndex(agentId);
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void chagneState(long agentId, int state) {
        int index = adapter.updateEappState(agentId, state);
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void updateEappUnreadCount(long agentId, long appAgentId, int count) {
        int index = adapter.updateEappUnreadCount(agentId, appAgentId, count);
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }
        if (mainTabListener != null) {
            // The tab dot is worked out again from the unread total of the whole list, not just
            // the changed app.
            mainTabListener.enableEappTabNotification(EappLogic.getInstance().getUnreadCountSum(adapter.getDatas()) > 0);
        }
    }

    @Override
    public void updateRemoveEappNew(long agentId) {
        // Only app items have the new flag; anything else found under the id is left unchanged.
        BaseValueSource source = adapter.find(agentId);
        if (source instanceof EappDetail) {
            ((EappDetail) source).setHasNew(false);
            int index = adapter.getItemIndex(agentId);
            if (index >= 0) {
                adapter.notifyItemChanged(index);
            }
        }
    }

    @Override
    public void addFromHided(EappDetail detail) {
        // Dropped while the view is gone; otherwise the add and full refresh are posted to the UI
        // thread.
        if (detail == null || !isViewPrepared()) {
            return;
        }
        HiApplication.getInstance().runOnUIThread(() -> {
            adapter.add(detail, true);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    public void delete(DeleteEappEvent event) {
        // A non-negative index means something was removed, and the whole list is then refreshed
        // rather than one row.
        int index = adapter.delete(event.getAgentId(), adapter.isOnlyOneCategory());
        if (index >= 0) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showRecallHint() {
        LogUtil.d(TAG, "showRecallHint");
        Utils.showToastResDefault(R.string.eapp_first_hide_content);
    }

    @Override
    public void startEdit() {
        // A second long press, or a call before initView, does nothing.
        if (editing || adapter == null) {
            return;
        }
        editing = true;
        // Both lists are stored before the mode changes, so onEditFail can bring them back;
        // suggestedAdapter is created in initView together with adapter.
        presenter.saveViewDataSourceBeforeEdit(adapter.getDatas());
        presenter.saveSuggestedViewDataSourceBeforeEdit(suggestedAdapter.getDatas());
        adapter.setMode(MODE_EDIT);
        touchCallback.setDragAble(true);
        adapter.notifyDataSetChanged();
        // Other parts of the screen hear of edit mode through UIEvent.
        UIEvent.getInstance().sendEmpty(EVENT_START_EDIT);
    }

    private void endEdit() {
        editing = false;
        // endEdit leaves the stored lists in the presenter; the next startEdit overwrites them.
        adapter.setMode(MODE_NORMAL);
        touchCallback.setDragAble(false);
        adapter.notifyDataSetChanged();
        UIEvent.getInstance().sendEmpty(EVENT_END_EDIT);
    }

    /**
     * Editing failed: the list goes back to what it was before.
     */
    @Override
    public void onEditFail() {
        if (presenter.viewDataSourceBeforeEdit != null) {
            // Copies of the stored lists are used, so later edits do not change the stored ones.
            // The main list gets no refresh here because endEdit's notifyDataSetChanged redraws
            // it.
            adapter.setmDatas(new ArrayList<>(presenter.viewDataSourceBeforeEdit));
        }
        if (presenter.suggestedBeforeEdit != null) {
            suggestedAdapter.datas = new ArrayList<>(presenter.suggestedBeforeEdit);
            suggestedAdapter.notifyDataSetChanged();
        }
        endEdit();
    }

    @Override
    public void onEditFinish(List<BaseValueSource> listDataSource, List<BaseValueSource> suggestedEapps, int unreadCount,
                             int suggestedUnreadCount) {
        // The new data goes in before edit mode ends, so the list leaves edit mode already showing
        // the saved order.
        showData(listDataSource, suggestedEapps);
        endEdit();
        if (mainTabListener != null) {
            mainTabListener.enableEappTabNotification(unreadCount > 0);
        }
    }

    @Override
    public void onEappQueryFinish(int unreadCount, int newWappNum, List<BaseValueSource> listDataSource,
                                  List<BaseValueSource> suggestedEapps, int eappCount) {
        // While editing, results are dropped so a refresh cannot overwrite the order being edited.
        if (!isViewPrepared() || editing) {
            return;
        }
        showData(listDataSource, suggestedEapps);
        LogUtil.d(TAG, "eapps:" + eappCount + " unread:" + unreadCount + " new:" + newWappNum);
        if (mainTabListener != null) {
            mainTabListener.enableEappTabNotification(unreadCount > 0);
            mainTabListener.showNewEappTint(newWappNum > 0);
        }
    }

    private void showData(List<BaseValueSource> listDataSource, List<BaseValueSource> suggestedEapps) {
        // Null lists become empty ones, so the adapters never hold null.
        adapter.setmDatas(listDataSource == null ? new ArrayList<>() : listDataSource);
        adapter.notifyDataSetChanged();
        suggestedAdapter.datas = suggestedEapps == null ? new ArrayList<>() : suggestedEapps;
        suggestedAdapter.notifyDataSetChanged();
        if (suggestedList != null) {
            suggestedList.setVisibility(suggestedAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
        }
        if (emptyView != null) {
            // The empty view shows only when both lists are empty.
            emptyView.setVisibility(adapter.getItemCount() + suggestedAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    // ---------------------------------------------------------------- editing from the host

    /**
     * Sends the edited order; leaves edit mode at once when there was nothing to send.
     */
    @Override
    public void finishEdit() {
        if (!editing) {
            return;
        }
        // When this returns true, edit mode stays on until onEditFinish or onEditFail is called;
        // when it returns false, the stored lists are restored at once.
        if (!presenter.finishEditEapps(adapter.getDatas())) {
            onEditFail();
        }
    }

    /**
     * Back while editing cancels the edit.
     *
     * @return true when back was used up
     */
    public boolean backPressed() {
        // Restores the lists from before the edit and uses up the back press; otherwise the host
        // handles back.
        if (editing) {
            onEditFail();
            return true;
        }
        return false;
    }
}
