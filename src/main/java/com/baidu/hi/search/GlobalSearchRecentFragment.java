/*
 * Shows a grid of recent search records for one match type and routes a tap on each record to the
 * screen that fits its view-holder type. onCreateView builds the presenter, reads the "match_type"
 * argument, starts a load that reports its state to onLoadState, wires the list and clear button,
 * and registers on the event bus. updateLayout pushes records into the adapter, and a posted
 * height adjustment then shows the list. Bus events reload the list: deletes and updates only when
 * the record is on screen, data changes always. A clear tap posts an event that registered
 * receivers, this one included, pass to the presenter.
 */
package com.baidu.hi.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.GroupAssistantActivity;
import com.baidu.hi.activities.MeetingDetailActivity;
import com.baidu.hi.activities.PABoxActivity;
import com.baidu.hi.activities.PhoneContactDetail;
import com.baidu.hi.activities.PublicAccountDetail;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.eapp.logreport.EappReport;
import com.baidu.hi.eapp.view.EappDetailActivity;
import com.baidu.hi.logic.GlobalSearchLogic;
import com.baidu.hi.search.activity.GlobalSearchActivity;
import com.baidu.hi.search.event.GlobalSearchClear;
import com.baidu.hi.search.event.GlobalSearchDataChange;
import com.baidu.hi.search.event.GlobalSearchRecordDeleteEvent;
import com.baidu.hi.search.event.GlobalSearchRecordUpdateEvent;
import com.baidu.hi.utils.ChatLauncher;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.AnalyticsEvents;
import com.baidu.hi.utils.UnifiedSearchReport;
import com.baidu.hi.utils.Utils;
import com.baidu.hi.widget.BanScrollVerticalFlexBoxLM;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.squareup.otto.Subscribe;

import eapp.db.EappDao;

import app.entity.ActiveEappManager;
import app.entity.EappDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import search.callback.SearchViewCallback;

/**
 * mRoot, presenter, mRecyclerView and adapter are only set in onCreateView, so loadRecent,
 * updateLayout, removeItem and onHiddenChanged must not run before it.
 */
public class GlobalSearchRecentFragment extends Fragment {

    /**
     * Height cap in dp, applied through Utils.dp2px once the grid wraps onto more than three flex
     * lines.
     */
    public static final int MAX_RECENT_HEIGHT_DP = 152;

    public RecentSearchPresenter presenter;
    /**
     * Starts as "" and is replaced by the "match_type" argument when arguments exist;
     * Bundle.getString gives null if that key is absent. "type_contacts" selects report tab 1, any
     * other value tab 0.
     */
    public String matchType = "";
    public RecyclerView mRecyclerView;
    public RecentGridAdapter adapter;
    public View mRoot;
    /**
     * May stay null; onItemClick checks it before forwarding a title.
     */
    public SearchViewCallback globalActivityListener;

    /**
     * Fills a recently-chosen report with tab, absolute position, area and choose type, then picks
     * a branch by holder subclass; only the first matching instanceof branch runs, and each branch
     * sets its own content type and id.
     */
    private void onItemClick(int position, app.search3.SearchRecord model, RecyclerView.ViewHolder holder) {
        UnifiedSearchReport.RecentlyChooseEvent report = UnifiedSearchReport.getInstance().newRecentlyChoose();
        if ("type_contacts".equals(matchType)) {
            report.setTabId(1);
        } else {
            report.setTabId(0);
        }
        report.setPosAbsolute(position);
        report.setAreaType(1);
        report.setChooseType(1);
        if (holder instanceof RecentGridAdapter.EappViewHolder) {
            // The id is read from "_id" and falls back to "id" when that is empty.
            String eappEntityId = GlobalSearchLogic.getStringValue(model.getParams(), "_id");
            if (TextUtils.isEmpty(eappEntityId)) {
                eappEntityId = GlobalSearchLogic.getStringValue(model.getParams(), "id");
            }
            report.setContentType(12);
            report.setContentId(eappEntityId);

            // If both keys are empty nothing opens, but reportRecentClick(6) below still runs.
            if (!TextUtils.isEmpty(eappEntityId)) {
                EappDetail entity = EappDao.getInstance().getEappById(Long.parseLong(eappEntityId));
                if (entity != null) {
                    // Progress 5 opens the eapp directly; any other progress logs report 18,
                    // stores the entity on ActiveEappManager and opens the detail screen.
                    if (entity.getProgress() == 5) {
                        EappLogic.getInstance().openEappWithChannel(getActivity(), entity, "search");
                    } else {
                        EappReport eappReport = new EappReport(18);
                        ReportManager.getInstance().saveLog(eappReport);
                        Intent intent = new Intent(getActivity(), EappDetailActivity.class);
                        intent.putExtra("channel", "search");
                        ActiveEappManager.getInstance().setCurrentEapp(entity);
                        Activity context = getActivity();
                        // getActivity() is null once the fragment is detached; the launch is then
                        // skipped.
                        if (context != null) {
                            context.startActivity(intent);
                        }
                    }

                } else {
                    // A missing database row only logs; the recent click is still reported.
                    LogUtil.e("global search develop", "EappEntity not found");
                }
            }
            GlobalSearchLogic.reportRecentClick(6);
        } else if (holder instanceof RecentGridAdapter.GroupViewHolder || holder instanceof RecentGridAdapter.SearchGroupViewHolder) {
            report.setContentType(5);
            report.setContentId(GlobalSearchLogic.getStringValue(model.getParams(), "_id"));

            // Long.parseLong needs a numeric "_id". Group id 1001 opens GroupAssistantActivity,
            // and every other id goes to presenter.openItem.
            long groupId = Long.parseLong(GlobalSearchLogic.getStringValue(model.getParams(), "_id"));
            if (groupId == 1001L) {
                IntentUtil.startActivitySimple(getActivity(), GroupAssistantActivity.class);
            } else {
                presenter.openItem(model);
            }
            GlobalSearchLogic.reportRecentClick(2);
        } else if (holder instanceof RecentGridAdapter.PublicViewHolder) {
            long groupId = Long.parseLong(GlobalSearchLogic.getStringValue(model.getParams(), "_id"));
            String followed = GlobalSearchLogic.getStringValue(model.getParams(), "followed");
            report.setContentType(7);
            report.setContentId(String.valueOf(groupId));
            // Id 1002 opens PABoxActivity and skips both the analytics event and
            // reportRecentClick(5), which only run in the else branch.
            if (groupId == 1002L) {
                IntentUtil.startActivitySimple(getActivity(), PABoxActivity.class);
            } else {
                AnalyticsEvents.reportPublicSearchClick();
                // Only the exact string "false" opens the account detail page; "true", empty or
                // missing opens a chat.
                if (!TextUtils.isEmpty(followed) && "false".equals(followed)) {
                    PublicAccountDetail.jumpAccountDetailActivity(getActivity(), groupId);
                } else {
                    ChatLauncher.startChatFrom(getActivity(), groupId, 7, "global_search", false);
                }
                GlobalSearchLogic.reportRecentClick(5);
            }
        } else if (holder instanceof RecentGridAdapter.FriendViewHolder) {
            long uk = Long.parseLong(GlobalSearchLogic.getStringValue(model.getParams(), "_id"));
            report.setContentType(1);
            report.setContentId(String.valueOf(uk));
            ChatLauncher.startChatFrom(getActivity(), uk, 1, "global_search", false);
            AnalyticsEvents.reportFriendSearchClick();
            GlobalSearchLogic.reportRecentClick(3);
        } else if (holder instanceof RecentGridAdapter.StaffViewHolder) {
            // Staff records are keyed by "uid", not "_id". A uid of 0 shows a toast instead of a
            // chat, though the click is still reported.
            long uid = Long.parseLong(GlobalSearchLogic.getStringValue(model.getParams(), "uid"));
            report.setContentType(1);
            report.setContentId(String.valueOf(uid));

            AnalyticsEvents.reportStaffSearchClick();
            if (uid == 0) {
                Toast.makeText(getActivity(), R.string.bdstaff_search_nobind, Toast.LENGTH_LONG).show();
            } else {
                ChatLauncher.startChatFrom(getActivity(), uid, 1, "global_search", false);
            }
            GlobalSearchLogic.reportRecentClick(3);
        } else if (holder instanceof RecentGridAdapter.MeetingViewHolder) {
            String id = GlobalSearchLogic.getStringValue(model.getParams(), "_id");
            report.setContentType(6);
            report.setContentId(id);
            // Copies the four meeting fields into the extras map; a missing param is passed as
            // whatever getStringValue returns for it.
            Map<String, String> map = new HashMap<>();
            map.put("_id", id);
            map.put("name", GlobalSearchLogic.getStringValue(model.getParams(), "name"));
            map.put("address", GlobalSearchLogic.getStringValue(model.getParams(), "address"));
            map.put("phone", GlobalSearchLogic.getStringValue(model.getParams(), "phone"));
            IntentUtil.startActivityWithExtraMap(getActivity(), MeetingDetailActivity.class, map);
        } else if (holder instanceof RecentGridAdapter.PhoneContactViewHolder) {
            report.setContentType(3);
            report.setContentId(GlobalSearchLogic.getStringValue(model.getParams(), "phone_num"));

            Intent intent = new Intent(getActivity(), PhoneContactDetail.class);
            intent.putExtra("phone_contact_detail_phone_key", GlobalSearchLogic.getStringValue(model.getParams(), "phone_num"));
            intent.putExtra("phone_contact_detail_type_key", 2);

            // The intent is built before the activity check; returning here skips nothing else
            // because this is the last step of the branch.
            Activity context = getActivity();
            if (context == null) {
                return;
            }
            context.startActivity(intent);
        } else if (holder instanceof RecentGridAdapter.DefaultViewHolder) {
            final String type = model.getParams().get("match_TYPE");
            // A null match_TYPE is treated as "" and falls to default, which leaves the content
            // type unset. Roam message gives 8, knowledge 9 and global file 11.
            switch (type == null ? "" : type) {
                case "type_roam_msg":
                    report.setContentType(8);
                    break;
                case "type_knowledge":
                    report.setContentType(9);
                    break;
                case "type_global_file":
                    report.setContentType(11);
                    break;
                default:
                    break;
            }
            // Overrides the choose type of 1 set above; these records re-run a search instead of
            // opening a screen.
            report.setChooseType(2);
            String goToMessagePageText = model.getTitle();
            SearchViewCallback globalActivityListener = this.globalActivityListener;
            // Sends the record title back to the search box through the callback, for example a
            // title "budget" becomes the new search text.
            if (globalActivityListener != null) {
                globalActivityListener.onSearchTextChange(goToMessagePageText);
            }
        } else if (holder instanceof RecentGridAdapter.ConferenceViewHolder) {
            String eventId = model.getParams().get("eventId");
            // The record is saved as recent again before the calendar detail opens for its
            // "eventId".
            GlobalSearchLogic.getInstance().saveRecentInBackground(model.getParams());
            app.calendar.CalendarLogic.getInstance().openDetailByEventId(getContext(), null, eventId, 7);

        }
    }

    /**
     * Load states are only reported while hosted by GlobalSearchActivity; in any other host they
     * are dropped.
     */
    private void onLoadState(int state) {
        if (getActivity() == null || !(getActivity() instanceof GlobalSearchActivity)) {
            return;
        }
        GlobalSearchLogic.reportRecentState(state);
    }

    /**
     * Fixes the height once the flexbox has laid out its lines: five lines give dp2px(152), three
     * or fewer give WRAP_CONTENT. It assumes a RelativeLayout parent and makes the list visible
     * again after loadRecent hid it.
     */
    private void adjustListHeightOnShow() {
        FlexboxLayoutManager layoutManager = (FlexboxLayoutManager) mRecyclerView.getLayoutManager();
        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
        RelativeLayout.LayoutParams relayouParams = (RelativeLayout.LayoutParams) layoutParams;
        if (layoutManager == null || layoutManager.getFlexLines().size() <= 3) {
            relayouParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            relayouParams.height = Utils.dp2px(MAX_RECENT_HEIGHT_DP);
        }
        mRecyclerView.setLayoutParams(relayouParams);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Same height rule, run after updateLayout swaps the data.
     */
    private void adjustListHeightOnUpdate() {
        FlexboxLayoutManager layoutManager = (FlexboxLayoutManager) mRecyclerView.getLayoutManager();
        ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
        RelativeLayout.LayoutParams relayouParams = (RelativeLayout.LayoutParams) layoutParams;
        if (layoutManager == null || layoutManager.getFlexLines().size() <= 3) {
            relayouParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            relayouParams.height = Utils.dp2px(MAX_RECENT_HEIGHT_DP);
        }
        mRecyclerView.setLayoutParams(relayouParams);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    // Enlarges the view's touch area by 20px on every side
    public static void expandTouchArea(View view) {
        final Rect delegate = new Rect();
        // getHitRect gives bounds in the parent's coordinates, which is what the parent's
        // TouchDelegate expects.
        view.getHitRect(delegate);
        delegate.top -= 20;
        delegate.right += 20;
        delegate.left -= 20;
        delegate.bottom += 20;

        // A view holds one TouchDelegate, so this replaces any delegate the parent already had.
        final TouchDelegate touchDelegate = new TouchDelegate(delegate, view);
        ((View) view.getParent()).setTouchDelegate(touchDelegate);
    }

    /**
     * INVISIBLE keeps the list's space while hiding stale items until the next height adjustment
     * shows it. The stored matchType is reused by later reloads and the clear button.
     */
    public void loadRecent(String matchType) {
        this.mRecyclerView.setVisibility(View.INVISIBLE);
        this.matchType = matchType;
        this.presenter.loadRecent(matchType);
    }

    public final void initClearButton() {
        // Requires mRoot to be inflated; the touch area grows only after a delay, since an
        // unlaid-out view has an empty hit rect.
        final View clear = mRoot.findViewById(R.id.btn_clear);
        clear.setOnClickListener(view -> onClearClick(view));
        expandTouchAreaDelayed(clear);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRoot = inflater.inflate(R.layout.global_recent_fragment, container, false);
        this.presenter = new RecentSearchPresenter(this);
        if (getArguments() != null) {
            matchType = getArguments().getString("match_type");
        }
        // Only this first load passes a state callback; reloads from events pass null.
        this.presenter.loadRecentWithCallback(matchType, i -> onLoadState(i));
        initRecyclerView();
        initClearButton();
        // Paired with the unregister in onDestroy; from here on the @Subscribe methods receive bus
        // events.
        HiApplication.getInstance().ottoEventRegister(this);
        return mRoot;
    }

    @Override
    public void onDestroy() {
        HiApplication.getInstance().ottoEventUnregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onGlobalSearchRecordDeleteEvent(GlobalSearchRecordDeleteEvent event) {
        // The record is only checked against the rows on screen, so an unrelated delete causes no
        // reload.
        if (event != null && event.getRecord() != null) {
            refreshIfContains(event.getRecord(), adapter.getData());
        }
    }

    @Subscribe
    public void onGlobalSearchRecordUpdateEvent(GlobalSearchRecordUpdateEvent event) {
        if (event != null && event.getRecord() != null) {
            refreshIfContains(event.getRecord(), adapter.getData());
        }
    }

    /**
     * 当前Fragment显示或隐藏的回调接口
     *
     * @param hidden 当前Fragment显示或隐藏的状态值
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            return;
        }
        // Posted so the flex lines are measured after the next layout pass; hiding needs no
        // change.
        mRecyclerView.post(() -> adjustListHeightOnShow());
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initRecyclerView() {
        this.mRecyclerView = (RecyclerView) mRoot.findViewById(R.id.recycler_recent);
        // Rows pack from the start and items are centred on the cross axis.
        FlexboxLayoutManager layoutManager = new BanScrollVerticalFlexBoxLM(getContext());
        layoutManager.setAlignItems(AlignItems.CENTER);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        this.mRecyclerView.setLayoutManager(layoutManager);
        // The adapter field and the local name refer to the same instance; clicks carry position,
        // record and holder to onItemClick.
        RecentGridAdapter adapterRecentGridAdapter = adapter = new RecentGridAdapter((position, model, holder) -> onItemClick(position, model, holder));
        this.mRecyclerView.setAdapter(adapterRecentGridAdapter);
    }

    public void updateLayout(List<app.search3.SearchRecord> records) {
        // An empty list hides the whole layout_list container instead of showing an empty grid.
        if (records.size() == 0) {
            mRoot.findViewById(R.id.layout_list).setVisibility(View.GONE);
        } else {
            mRoot.findViewById(R.id.layout_list).setVisibility(View.VISIBLE);
        }
        adapter.setData(records);
        // Posted so the flex lines reflect the new data before the height is chosen.
        mRecyclerView.post(() -> adjustListHeightOnUpdate());
    }

    /**
     * Stops at the first record with a matching id and reloads once; with no match, or empty data,
     * nothing reloads.
     */
    public final void refreshIfContains(@NonNull app.search3.SearchRecord item, @NonNull List<app.search3.SearchRecord> data) {
        for (app.search3.SearchRecord item1 : data) {
            if (item.getId() == item1.getId()) {
                this.presenter.loadRecentWithCallback(matchType, null);
                break;
            }
        }
    }

    @Subscribe
    public void onGlobalSearchClear(GlobalSearchClear event) {
        // Clears using the type carried by the event, which may differ from this fragment's own
        // matchType.
        this.presenter.clearRecent(event.matchType);
    }

    @Subscribe
    public void onGlobalSearchDataChange(GlobalSearchDataChange event) {
        // Every data change reloads with the current matchType, whatever record changed.
        this.presenter.loadRecentWithCallback(matchType, null);
    }

    public void removeItem(app.search3.SearchRecord model) {
        // Only the adapter is changed; the presenter and stored records are not touched here.
        this.adapter.delete(model);
    }

    private void onClearClick(View view) {
        // Posting on the bus instead of calling the presenter lets every registered receiver, this
        // fragment included, handle the clear.
        GlobalSearchClear globalSearchClear = new GlobalSearchClear(matchType);
        HiApplication.getInstance().ottoEventPost(globalSearchClear);
        GlobalSearchLogic.reportRecentClick(1);
    }

    public void setGlobalActivityListener(SearchViewCallback listener) {
        this.globalActivityListener = listener;
    }

    public final void expandTouchAreaDelayed(View view) {
        // The 300 ms delay gives layout time to assign the view bounds before its hit rect is
        // widened.
        view.postDelayed(() -> expandTouchArea(view), 300L);
    }
}
