/*
 * Lets the user pick share targets from a list: apps when a forward-to-app source is passed,
 * otherwise contacts built from the ids in SelectParameters. Tapping a contact row adds or removes
 * a header chip in the bottom layout's container. The container then calls back onChildAdded or
 * onChildRemoved, which keep selectedIds (a SparseArray from target type to ids) and the adapter's
 * selection flags in step. A prior selection arriving under "multi_select_id_key" is redrawn as
 * chips by updateVipListContainer. Results go to the SelectActivity found as the second activity:
 * directly when the limit is 1, or on back through a callback handed to a newly started
 * multi-target select screen.
 */
package com.baidu.hi.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.adapter.ForwardToAppsAdapter;
import com.baidu.hi.adapter.ShareMultiTargetAdapter;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.entity.ShareContactsSelectSort;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.FriendLogic;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.presenter.ShareMultiTargetPresenter;
import com.baidu.hi.share.SelectCallback;
import com.baidu.hi.share.SelectCallbacks;
import com.baidu.hi.utils.FrescoImageLoader;
import com.baidu.hi.utils.IntentUtil;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.SerializableSparseArray;
import com.baidu.hi.utils.report.ClickStatTracker;
import com.baidu.hi.widget.ContactSelectBottomLayout;
import com.baidu.hi.widget.ContactsSelectHeaderContainer;
import com.baidu.hi.widget.ContactsSelectHeaderWapper;
import com.baidu.hi.widget.HiActionBar;

import app.entity.EappDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareMultiTargetNewSelectActivity extends BaseActivity
        implements ContactsSelectHeaderContainer.ChildChangeListener {

    private static final String TAG = "ShareMultiTargetNewSelectActivity";

    /**
     * The chip row owned by bottomLayout; its child count is the number of selected contacts and
     * drives both the max-count check and the confirm button state.
     */
    public ContactsSelectHeaderContainer contactsSelectHeaderContainer;
    public ContactSelectBottomLayout bottomLayout;
    /**
     * A ForwardToAppsAdapter in app mode or a ShareMultiTargetAdapter in contact mode, chosen in
     * initParam; it stays null when neither applies, and the click handler then ignores taps.
     */
    public BaseAdapter adapter;
    public SelectParameters mSelectParameters;
    private int forwardAppFrom;
    /**
     * Candidate contact ids and their display names, copied from SelectParameters; a null vipIds
     * leaves contact mode without an adapter.
     */
    private List<Long> vipIds;
    private Map<Long, String> vipPersonName;


    /**
     * Selection keyed by target type (select uses 10 for apps), each value listing ids of that
     * type. multiSelect and removeSelect keep it free of duplicates and empty lists, while select
     * replaces it with a single entry; initParam may swap in the map passed with the intent.
     */
    public SparseArray<List<Long>> selectedIds = new SparseArray<List<Long>>();

    private HiActionBar naviBar;
    private ListView listView;

    /**
     * Receiver of the final selection, taken from BaseActivity.getSecondActivity(); when it is
     * null the finishing calls are skipped.
     */
    public SelectActivity selectActivity;

    /**
     * Builds a chip for selectedUser, loads its avatar from the head md5 and id, adds it to the
     * header container and marks the sort selected. index is the clicked row, or -1 for chips
     * rebuilt from a restored selection. The container reports the new view to onChildAdded, which
     * is where selectedIds is updated.
     */
    public void addSelectedFriend(ShareContactsSelectSort selectedUser, int index) {
        //添加选中联系人
        ContactsSelectHeaderWapper childHeaderWapper = new ContactsSelectHeaderWapper(
                ShareMultiTargetNewSelectActivity.this, contactsSelectHeaderContainer, true);
        long selectedId = selectedUser.getSelectedId();
        String headUrl = selectedUser.getHeadMd5();
        FrescoImageLoader.getInstance().loadDefaultAvatar(headUrl, selectedId, childHeaderWapper.getHead());
        childHeaderWapper.setPosition(index);
        childHeaderWapper.setContainer(contactsSelectHeaderContainer);
        childHeaderWapper.setShareContactsSelectSort(selectedUser);
        contactsSelectHeaderContainer.addView(childHeaderWapper);
        selectedUser.setSelected(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_target_new_target;
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void initListener(Context context) {
        // Both the forward and back buttons run onBackPressed, so in contact mode either one hands
        // off the current selection instead of simply closing.
        naviBar.setForwardListener(v -> onBackPressed());
        naviBar.setBackListener(v -> onBackPressed());
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (adapter == null) {
                return;
            }
            if (adapter.getItem(position) == null) {
                return;
            }
            // App rows select a single agent id under type 10; contact rows toggle a chip instead.
            if (adapter instanceof ForwardToAppsAdapter) {
                ClickStatTracker.getInstance().addOperationFlag(2);
                ClickStatTracker.getInstance().addLocalFlag(64);
                EappDetail app = (EappDetail) adapter.getItem(position);
                Long id1 = app.getAgentId();
                select(id1, 10);
            } else {
                ShareMultiTargetAdapter targetAdapter = (ShareMultiTargetAdapter) adapter;
                ShareContactsSelectSort selectedUser = targetAdapter.getSortAt(position);
                int childCount = contactsSelectHeaderContainer.getChildCount();
                // Blocks only new selections at the cap. With max 9 and 9 chips, tapping an
                // unselected row shows the tip, but tapping a selected row still removes its chip.
                // Source id 3 swaps in a different tip text.
                if (childCount >= mSelectParameters.getMaxCount() && !selectedUser.isSelected()) {
                    //已经到达上限
                    String maxMembersTips = getString(R.string.share_multi_conf_max_members_tips,
                            mSelectParameters.getMaxCount());
                    if (mSelectParameters.getSourceId() == 3) {
                        maxMembersTips = getString(R.string.cal_choose_members_max_tip, mSelectParameters.getMaxCount());
                    }

                    DialogLogic.getInstance().showTopDialogFlag(
                            null,
                            maxMembersTips,
                            getString(R.string.button_iknow), null, false);
                    return;
                }
                // Deselecting removes the chip found by id; selectedIds changes through
                // onChildRemoved, not here. If no chip is found, the sort stays selected.
                if (selectedUser.isSelected()) {
                    View selectedView = ShareMultiTargetPresenter
                            .findSelectedHeaderView(contactsSelectHeaderContainer, selectedUser.getSelectedId());
                    if (selectedView != null) {
                        contactsSelectHeaderContainer.removeView(selectedView);
                        selectedUser.setSelected(false);
                    }
                } else {
                    addSelectedFriend(selectedUser, position);
                }
                ClickStatTracker.getInstance().addOperationFlag(2);
                ClickStatTracker.getInstance().addLocalFlag(16);
                // Pushes the changed sort back into its adapter row so the row's check state
                // redraws.
                targetAdapter.updateSortAt(position, selectedUser);
            }
        });
        // Registers this activity for chip add, remove and count-change notifications from the
        // container.
        contactsSelectHeaderContainer.setOnChildChangedNotify(this);
        bottomLayout.setSelectButtonClickListener(v -> {
            //选择的联系人是一个
            if (mSelectParameters.getLimit() == 1) {
                if (selectActivity != null) {
                    if (selectActivity.getSelectCallback() == null) {
                        ShareLogic.getInstance().selectVCardTarget(selectActivity);
                    }

                    selectActivity.onSelectFinish(new Activity[]{ShareMultiTargetNewSelectActivity.this}, selectedIds);
                }
            }
        });
    }

    @Override
    public void initParam(Context context) {
        //获取联系人id
        Bundle bundle = getIntent().getExtras();
        // forwardAppFrom is read only when parameters are present; otherwise it stays 0 and the
        // screen runs in contact mode.
        if (bundle != null && bundle.getParcelable("parameters") != null) {
            mSelectParameters = bundle.getParcelable("parameters");
            forwardAppFrom = bundle.getInt("forward_to_app_from", 0);
        }
        BaseActivity activity = BaseActivity.getSecondActivity();
        if (activity != null) {
            // Assumes the second activity is a SelectActivity; any other type makes this cast
            // throw.
            selectActivity = (SelectActivity) activity;
        }
        //导航栏标题设置
        if (mSelectParameters != null) {
            naviBar.setTitle(mSelectParameters.getKeyword());
            vipIds = mSelectParameters.getSelectedIds();
            vipPersonName = mSelectParameters.getNameMap();
        }
        // App mode replaces the keyword title and hides the chip bar; an incoming multi-selection
        // is not applied, only answered with a notice.
        if (forwardAppFrom > 0) {
            naviBar.setTitle(getString(R.string.send_to_app_apps));
            bottomLayout.setBottomVisibility(View.GONE);
            adapter = new ForwardToAppsAdapter(context, forwardAppFrom);
            if ((bundle != null) && (bundle.get("multi_select_id_key") != null)) {
                DialogLogic.getInstance().showTopDialogFlag(
                        null,
                        getString(R.string.share_multi_to_app),
                        getString(R.string.msg_delete_i_know), null, false);
            }
        } else {
            if (vipIds != null) {
                bottomLayout.setBottomVisibility(View.VISIBLE);
                adapter = new ShareMultiTargetAdapter(context, vipIds, vipPersonName);
                if ((bundle != null) && (bundle.get("multi_select_id_key") != null)) {
                    // Adopts the incoming selection as selectedIds and gives the adapter a
                    // callback that redraws it as chips through updateVipListContainer.
                    selectedIds = (SparseArray<List<Long>>) bundle.get("multi_select_id_key");
                    ((ShareMultiTargetAdapter) adapter).setActivity(
                            () -> updateVipListContainer(selectedIds));
                }
            }
        }
        listView.setAdapter(adapter);
    }


    /**
     * Walks every type and id in selected. Ids found in the adapter get their row marked, plus a
     * chip if none exists yet. Ids not in the list get a new sort built from the cached friend's
     * head md5, with the map key as its type, and then a chip. The lookup by id keeps repeated
     * calls from adding duplicate chips.
     */
    public void updateVipListContainer(SparseArray<List<Long>> selected) {
        //重新设置已经选择了的组织架构成员
        for (int i = 0; i < selected.size(); i++) {
            List<Long> selectedIds = selected.valueAt(i);

            for (Long id : selectedIds) {
                ShareContactsSelectSort selectedSort
                        = ((ShareMultiTargetAdapter) adapter).findSortById(id);
                if (selectedSort != null) {
                    selectedSort.setSelected(true);
                    ((ShareMultiTargetAdapter) adapter).syncSelection(selectedSort);
                    View selectedView = ShareMultiTargetPresenter
                            .findSelectedHeaderView(contactsSelectHeaderContainer, id);
                    if (selectedView == null) {
                        addSelectedFriend(selectedSort, -1);
                    }
                } else {
                    View selectedView = ShareMultiTargetPresenter
                            .findSelectedHeaderView(contactsSelectHeaderContainer, id);
                    //获取联系人信息
                    if (selectedView == null) {
                        // Expects FriendLogic to hold a cached friend for every restored id that
                        // is not in the list.
                        String headUrl = FriendLogic.getInstance().getCachedFriendSync(id).getHeadMd5();
                        Long selectedId = id;
                        Integer type = selected.keyAt(i);
                        ShareContactsSelectSort selectSort = new ShareContactsSelectSort(selectedId, type, headUrl);
                        selectSort.setSelected(true);
                        addSelectedFriend(selectSort, -1);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the event-bus registration of bottomLayout in initView.
        HiApplication.getInstance().ottoEventUnregister(bottomLayout);
    }

    @Override
    public void initView(Context context) {
        // naviBar, listView, bottomLayout and the header container must be set here before
        // initParam and initListener use them.
        naviBar = (HiActionBar) findViewById(R.id.navibar_layout);
        listView = (ListView) findViewById(R.id.new_target_ls);
        bottomLayout = new ContactSelectBottomLayout(this);
        contactsSelectHeaderContainer = bottomLayout.getHeaderContainer();
        HiApplication.getInstance().ottoEventRegister(bottomLayout);
    }

    @Override
    public void onBackPressed() {
        // App mode just closes. Contact mode starts the multi-target select screen through
        // IntentUtil with the parameters and current selection, then finishes.
        if (forwardAppFrom != 0) {
            finish();
        } else {
            Bundle bundle = new Bundle();
            // Only a non-empty selection is packed; SerializableSparseArray lets it go into the
            // Bundle as a Serializable.
            if (selectedIds.size() > 0) {
                SerializableSparseArray<List<Long>> selectedSparseArray
                        = new SerializableSparseArray<>(selectedIds.size());
                selectedSparseArray.add(selectedIds);
                bundle.putSerializable("multi_select_id_key", selectedSparseArray);
            }
            // The callback appends this activity to whatever activities the next screen reports
            // and forwards them, with the ids, to selectActivity. For example [A] becomes [A,
            // this], and null becomes [this].
            setSelectCallback(new SelectCallback<Long>() {
                @Override
                public void onSelectFinish(Activity[] activitys, SparseArray<List<Long>> idsArray) {
                    if (activitys == null) {
                        activitys = new Activity[0];
                    }
                    Activity[] buf;
                    buf = new Activity[activitys.length + 1];
                    System.arraycopy(activitys, 0, buf, 0, buf.length - 1);
                    buf[buf.length - 1] = ShareMultiTargetNewSelectActivity.this;
                    if (selectActivity != null) {
                        if (selectActivity.getSelectCallback() == null) {
                            ShareLogic.getInstance().selectVCardTarget(selectActivity);
                        }
                        selectActivity.onSelectFinish(buf, idsArray);
                    }
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                @Override
                public void onSelectFinish(Activity[] activitys,
                                           SparseArray idsArray, SparseArray names) {
                    // The name and sort variants are delegated to SelectCallbacks helpers.
                    SelectCallbacks.notifySelectFinish(this, activitys, idsArray, names);
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                }

                @Override
                public void onSelectFinish(Activity[] activitys,
                                           SparseArray idsArray, List sorts) {
                    SelectCallbacks.notifySelectFinishWithSort(this, activitys, idsArray, sorts);
                }
            });
            IntentUtil.startShareMultiTargetSelect(
                    ShareMultiTargetNewSelectActivity.this,
                    mSelectParameters,
                    bundle);

            finish();
        }
    }

    @Override
    public void onChildAdded(View view) {
        if (view instanceof ContactsSelectHeaderWapper) {
            ContactsSelectHeaderWapper headerWapper
                    = (ContactsSelectHeaderWapper) view;
            ShareContactsSelectSort shareSelectSort = headerWapper.getShareContactsSelectSort();
            if (shareSelectSort != null) {
                // Records the chip's id under its type and syncs the adapter row; this runs for
                // every chip that joins the container, restored ones included.
                multiSelect(shareSelectSort.getSelectedId(), shareSelectSort.getType());
                shareSelectSort.setSelected(true);
                ((ShareMultiTargetAdapter) adapter).syncSelection(shareSelectSort);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Adds imId under type without duplicates. Type 1 holding [42] stays [42] after adding 42
     * again, and becomes [42, 7] after adding 7. The put stores the list when it was newly
     * created.
     */
    private void multiSelect(long imId, int type) {
        LogUtil.i(TAG, TAG + "::select imid->" + imId + "type->" + type);
        List<Long> selects = selectedIds.get(type);
        if (selects == null) {
            selects = new ArrayList<Long>();
        }
        //判断是否已经有存在
        if (!selects.contains(imId)) {
            selects.add(imId);
        }
        selectedIds.put(type, selects);
    }

    private void removeSelect(long imId, int type) {
        LogUtil.i(TAG, TAG + "::removeSelect imid->" + imId + "type->" + type);
        List<Long> selects = selectedIds.get(type);
        if (selects == null) {
            selects = new ArrayList<Long>();
        }
        selects.remove(Long.valueOf(imId));
        // A type whose list becomes empty is dropped, so selectedIds.size() counts only types that
        // still have ids, which onBackPressed relies on.
        if (selects.size() == 0) {
            selectedIds.remove(type);
        }else{
            selectedIds.put(type, selects);
        }

    }

    @Override
    public void onChildRemoved(View view) {
        if (view instanceof ContactsSelectHeaderWapper) {
            ContactsSelectHeaderWapper headerWapper = (ContactsSelectHeaderWapper) view;
            ShareContactsSelectSort shareSelectSort = headerWapper.getShareContactsSelectSort();
            if (shareSelectSort != null) {
                removeSelect(shareSelectSort.getSelectedId(), shareSelectSort.getType());
                shareSelectSort.setSelected(false);
                ((ShareMultiTargetAdapter) adapter).syncSelection(shareSelectSort);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onChildAdded() {
        bottomLayout.onChildAdded();
    }

    @Override
    public void onChildNumChanged() {
        int childCount = contactsSelectHeaderContainer.getChildCount();
        // Confirm is enabled as soon as one chip exists.
        boolean canConfirm = childCount > 0;
        bottomLayout.onChildNumChanged(childCount, canConfirm);
    }

    /**
     * Replaces the whole selection with imId alone under type, e.g. {10: [agentId]} for an app.
     * Only with limit 1 is it sent to selectActivity at once; otherwise it stays in selectedIds.
     * Needs mSelectParameters from initParam.
     */
    public void select(long imId, int type) {
        LogUtil.d(TAG, "imid->" + imId);
        LogUtil.i(TAG, TAG + "::select imid->" + imId + "type->" + type);
        selectedIds.clear();
        List<Long> selects = selectedIds.get(type);
        if (selects == null) {
            selects = new ArrayList<Long>();
        }
        selects.add(imId);
        selectedIds.put(type, selects);
        if (mSelectParameters.getLimit() == 1) {
            if (selectActivity != null) {
                if (selectActivity.getSelectCallback() == null) {
                    ShareLogic.getInstance().selectVCardTarget(selectActivity);
                }
                selectActivity.onSelectFinish(new Activity[]{ShareMultiTargetNewSelectActivity.this}, selectedIds);
            }
        }
    }
}
