/*
 * Single-choice variant of the share target picker. It lists apps when a forward-to-app source is
 * given, or otherwise conversation targets from the ids in SelectParameters, with the bottom
 * selection bar hidden. Any tap replaces selectedIds with that one item, keyed as type 10 for an
 * app agent id or type 1 for a list item. When the limit is 1, the choice goes straight to the
 * SelectActivity found as the second activity. The forward button closes the screen without
 * sending anything.
 */
package com.baidu.hi.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.adapter.ConversationShareAdapter;
import com.baidu.hi.adapter.ForwardToAppsAdapter;
import com.baidu.hi.entity.SelectParameters;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.ShareLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.report.ClickStatTracker;
import com.baidu.hi.widget.HiActionBar;

import app.entity.EappDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareTargetNewSelectActivity extends BaseActivity {

    private static final String TAG = "ShareTargetNewSelectActivity";


    private SelectParameters mSelectParameters;
    private int forwardAppFrom;
    private List<Long> vipIds;
    private Map<Long, String> vipPersonName;

    /**
     * After any select it holds exactly one type with one id, since select clears it first.
     */
    private final SparseArray<List<Long>> selectedIds = new SparseArray<List<Long>>();

    private SelectActivity selectActivity;

    private HiActionBar naviBar;
    private ListView listView;

    public BaseAdapter adapter;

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
        naviBar.setForwardListener(v -> finish());
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (adapter == null) {
                return;
            }
            if (adapter.getItem(position) == null) {
                return;
            }
            if (adapter instanceof ForwardToAppsAdapter) {
                ClickStatTracker.getInstance().addLocalFlag(64);
                ClickStatTracker.getInstance().addOperationFlag(2);
                EappDetail app = (EappDetail) adapter.getItem(position);
                Long id1 = app.getAgentId();
                select(id1, 10);
            } else {
                ClickStatTracker.getInstance().addLocalFlag(16);
                ClickStatTracker.getInstance().addOperationFlag(2);
                // Conversation rows expose their id as a Long item, registered under type 1.
                select((Long) adapter.getItem(position), 1);
            }
        });
    }

    @Override
    public void initParam(Context context) {
        //获取联系人id
        Bundle bundle = getIntent().getExtras();
        // Without parameters forwardAppFrom stays 0, which selects the conversation list.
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

        // App mode overrides the keyword title; an incoming multi-selection is only answered with
        // a notice.
        if (forwardAppFrom > 0) {
            naviBar.setTitle(getString(R.string.send_to_app_apps));
            adapter = new ForwardToAppsAdapter(context, forwardAppFrom);
            if ((bundle != null) && (bundle.get("multi_select_id_key") != null)) {
                DialogLogic.getInstance().showTopDialogFlag(
                        null,
                        getString(R.string.share_multi_to_app),
                        getString(R.string.msg_delete_i_know), null, false);
            }
        } else {
            // With no ids the adapter stays null, and the click handler ignores taps.
            if (vipIds != null) {
                adapter = new ConversationShareAdapter(context, vipIds, vipPersonName);
            }
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void initView(Context context) {
        naviBar = (HiActionBar) findViewById(R.id.navibar_layout);
        listView = (ListView) findViewById(R.id.new_target_ls);
        // This screen chooses one target, so the shared layout's bottom bar and its shadow are
        // hidden.
        findViewById(R.id.bottom_layout).setVisibility(View.GONE);
        findViewById(R.id.bottom_layout_shadow).setVisibility(View.GONE);
    }

    /**
     * With limit 1, the single-entry map, e.g. {1: [id]}, goes to selectActivity together with
     * this activity, after a click is reported. ShareLogic first sets up a vCard target if
     * selectActivity has no callback. Other limits leave the choice only in selectedIds. Needs
     * mSelectParameters from initParam.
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
                ClickStatTracker.getInstance().reportClick(1);
                selectActivity.onSelectFinish(new Activity[]{ShareTargetNewSelectActivity.this}, selectedIds);
            }
        }
    }

}
