/*
 * A fragment that lists the current call's marked participants in one of three modes (all, manual
 * flags or AI summary), driven by a TagListPresenter. On resume and on reload it shows a loading
 * tip and calls stopRecord(true). Results arrive through onTagListChanged and show the list, an
 * empty tip or a failure layout, based on what the call's eventHub holds for the mode. Tapping an
 * item opens a menu whose entries depend on the mode and on tagging, and the choice is dispatched
 * by matching its label. mode and fastRecord survive recreation through saved state.
 */
package com.baidu.hi.voice.ai.record.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.CommonUtil;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.voice.ai.record.adapter.RecordFlagListAdapter;
import com.baidu.hi.voice.entities.Call;
import com.baidu.hi.voice.persenter.InCallPresenter;
import com.baidu.hi.voice.view.BaseFragment;

import app.messaging.VoipFacade;
import app.messaging.VoiceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.meeting.state2.ParticipantState;

import galrator.JaldeNiaPresenter;
import galrator.TagListPresenter;

import voice.report.VoiceBigDataReport;

public class RecordFlagListFragment extends BaseFragment<TagListPresenter, TagListPresenter.TagListView> implements TagListPresenter.TagListView, RecordFlagListAdapter.ItemMoreClickListener {
    public static final String TAG = RecordFlagListFragment.class.getSimpleName();
    /**
     * Modes decide which eventHub member groups reach the adapter and which empty tip is shown;
     * any value not listed acts like LOAD_ALL.
     */
    public static final int LOAD_ALL = 0;
    public static final int LOAD_MANUAL_FLAG = 1;
    public static final int LOAD_AI_SUMMARY = 2;

    public int mode;

    public LinearLayout loadFailLayout;
    public TextView loadFailTitle, loadFailSubtitle, reloadButton, tipsView;
    public RecordFlagListAdapter adapter;
    public RecyclerView flagList;
    /**
     * Read only in initView, so setIsFastRecord must be called before the view is created to have
     * any effect.
     */
    public boolean fastRecord = false;

    public RecordFlagListFragment() {
        this(LOAD_ALL);
    }

    public RecordFlagListFragment(int mode) {
        super(R.layout.fragment_smart_flag_list);
        this.mode = mode;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // If a key is missing, the value set by the constructor is kept; a restored mode
            // replaces the LOAD_ALL default of the no-argument constructor.
            mode = savedInstanceState.getInt("mode", mode);
            fastRecord = savedInstanceState.getBoolean("fastRecord", fastRecord);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("mode", mode);
        outState.putBoolean("fastRecord", fastRecord);
    }

    @Override
    public TagListPresenter createPresenter() {
        return new TagListPresenter();
    }

    @Override
    public TagListPresenter.TagListView getUi() {
        return this;
    }

    @Override
    public void onTagListChanged(boolean result) {
        // A false result still shows the list if the call already holds data for the mode; see
        // queryFlagListFail.
        if (result) {
            queryFlagListSuccess();
        } else {
            queryFlagListFail();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initView(view);
        this.initListener();
    }

    public final void initListener() {
        reloadButton.setOnClickListener(this::reloadFlagData);
    }

    public final void initView(@NonNull View view) {
        flagList = view.findViewById(R.ViewIds.ai_record_flag_list);
        tipsView = view.findViewById(R.ViewIds.tv_ai_record_flag_tips);
        loadFailLayout = view.findViewById(R.ViewIds.ll_ai_record_flag_load_fail);
        loadFailTitle = view.findViewById(R.ViewIds.tv_ai_record_flag_load_fail_tips);
        loadFailSubtitle = view.findViewById(R.ViewIds.tv_ai_record_flag_load_fail_subtips);
        reloadButton = view.findViewById(R.ViewIds.tv_ai_record_flag_reload);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        flagList.setLayoutManager(linearLayoutManager);
        // The adapter gets the mode once, at construction, so changing mode afterwards does not
        // reach this adapter.
        adapter = new RecordFlagListAdapter(mode);
        flagList.setAdapter(adapter);
        adapter.setItemMoreClickListener(this);

        if (fastRecord) {
            adapter.setIsFastRecord();
            tipsView.setText(R.string.fast_record_no_mark_tips);
            ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tipsView.getLayoutParams();
            // A vertical bias of 0.5 centers the tip between its vertical constraints.
            lp.verticalBias = 0.5f;
        }
    }

    /**
     * Shows the loading state first; if voice is unavailable, a network error replaces it and the
     * presenter is not called.
     */
    private void reloadFlagData(View v) {
        loadFailLayout.setVisibility(View.GONE);
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(R.string.common_page_loading);
        if (!VoiceUtils.isVoiceAvailable()) {
            tipsView.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.VISIBLE);
            loadFailTitle.setText(R.string.network_bad);
            loadFailSubtitle.setText(R.string.no_network_check);
        } else {
            VoipFacade.logCallNotice(TAG, "reload flag data");
            getPresenter().stopRecord(true);
        }
    }

    // >>>>>>>>>> 空标记页面逻辑 <<<<<<<<<<

    public void setIsFastRecord() {
        fastRecord = true;
    }

    @StringRes
    public final int getEmptyTipRes() {
        // The fast-record tip takes priority over the mode-specific tips.
        if (fastRecord) {
            return R.string.fast_record_no_mark_tips;
        } else if (mode == LOAD_AI_SUMMARY) {
            return R.string.record_no_ai_summary;
        }
        return R.string.record_no_flag_message;
    }

    public final boolean hasDataForMode(@NonNull Call call) {
        // The default branch covers LOAD_ALL and any unknown mode.
        return switch (mode) {
            case LOAD_MANUAL_FLAG -> call.eventHub.hasAudience();
            case LOAD_AI_SUMMARY -> call.eventHub.hasOnlineOrPending();
            default -> call.eventHub.hasAnyMembers();
        };
    }

    // >>>>>>>>>> 未拉取标记列表 <<<<<<<<<<

    @Override
    public void onResume() {
        super.onResume();
        loadFailLayout.setVisibility(View.GONE);
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(R.string.common_page_loading);

        // Right after asking the presenter, the success path is run directly so current call data
        // shows at once instead of waiting for a callback.
        getPresenter().stopRecord(true);

        VoipFacade.logCallNotice(TAG, "resume");
        onTagListChanged(true);
    }

    public void queryFlagListFail() {
        Call call = InCallPresenter.getInstance().getCall();
        if (call == null) {
            return;
        }

        // A failed query with data already on the call is shown as a success; the error layout
        // appears only when there is nothing to show.
        if (hasDataForMode(call)) {
            queryFlagListSuccess();
        } else {
            tipsView.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.VISIBLE);
            loadFailTitle.setText(R.string.loading_fail);
            loadFailSubtitle.setText(R.string.please_retry);
        }
    }

    public void queryFlagListSuccess() {
        loadFailLayout.setVisibility(View.GONE);

        Call call = InCallPresenter.getInstance().getCall();
        // && binds tighter than ||: return when there is no call, or when the data is unsorted and
        // empty, leaving the loading tip in place. Sorted but empty data falls through to the
        // empty tip.
        if (call == null || !call.eventHub.sorted && !hasDataForMode(call)) {
            return;
        }

        if (!hasDataForMode(call)) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(getEmptyTipRes());
            flagList.setVisibility(View.GONE);
        } else {
            tipsView.setVisibility(View.GONE);
            flagList.setVisibility(View.VISIBLE);

            switch (mode) {
                // Arguments are audience, pending, online; each mode passes empty lists for the
                // groups it leaves out.
                case LOAD_MANUAL_FLAG -> adapter.updateData(call.eventHub.getAudienceMembers(), Collections.emptyList(), Collections.emptyList());
                case LOAD_AI_SUMMARY -> adapter.updateData(Collections.emptyList(), call.eventHub.getPendingMembers(), call.eventHub.getOnlineMembers());
                default -> adapter.updateData(call.eventHub.getAudienceMembers(), call.eventHub.getPendingMembers(), call.eventHub.getOnlineMembers());
            }
        }
    }

    // >>>>>>>>>> 标记列表逻辑 <<<<<<<<<<
    @Override
    public void onItemClick(@NonNull ParticipantState state) {
        final Context context = getContext();
        if (context == null) {
            return;
        }

        // Up to four entries can be added; the list grows past the initial capacity when needed.
        List<String> items = new ArrayList<>(3);

        items.add(context.getString(R.string.common_copy));
        if (state.isSelfTagged(2)) {
            items.add(context.getString(R.string.record_cancel_tag));
        }
        if (mode == LOAD_AI_SUMMARY) {
            items.add(context.getString(R.string.record_context_view));
        }
        // Cancel has no branch in handleMenuAction, so picking it only closes the dialog.
        items.add(context.getString(R.string.common_cancel));

        String title = context.getString(R.string.common_more);
        DialogLogic.getInstance().showNoFlagListDialog(context, title, items.toArray(new String[]{}),
                (adapterView, view, which, id) -> {
                    // The index is turned back into its label because optional entries shift
                    // positions between items.
                    handleMenuAction(context, items.get(which), state);
                });
    }

    /**
     * 处理弹窗菜单项点击事件
     */
    public final void handleMenuAction(@NonNull Context context, String selectedItem, @NonNull ParticipantState item) {
        // Dispatch compares label text, so the copy, cancel-tag and context-view strings must stay
        // distinct.
        if (selectedItem.equals(context.getString(R.string.common_copy))) {
            // AI summary copies getName(); other modes copy getNickname().
            String text = mode == LOAD_AI_SUMMARY ? item.getName() : item.getNickname();
            CommonUtil.copyText(context, text);
            Utils.postToastText(context.getResources().getString(R.string.common_copy_successful));

        } else if (selectedItem.equals(context.getString(R.string.record_cancel_tag))) {
            getPresenter().cancelTag(item);
            VoiceBigDataReport.reportNameShow(2);

        } else if (selectedItem.equals(context.getString(R.string.record_context_view))) {
            // The item's order value is passed on as the timestamp of the record context to view.
            int timestamp = item.getOrder();
            JaldeNiaPresenter.getInstance().notifyViewRecordContext(timestamp);
            VoiceBigDataReport.reportSourceClick();
        }
    }
}
