/*
 * Shows the app-center list of categories and apps. A background task reads categories and apps
 * from the database, keeps only unauthenticated categories for users who are not corporate
 * managers, drops invalid apps, and groups the apps under their categories. It then hands the list
 * to the adapter on the UI thread and shows an empty-state animation when nothing is left. The
 * task runs once from initParam and again on every show/hide event from the Otto bus, which the
 * activity joins in onCreate and leaves in onDestroy.
 */
package com.baidu.hi.eapp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import account2.NotificationsLogic;

import com.baidu.hi.eapp.adapter.EappListAdapter;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.activities.GlobalSearchEappActivity;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.entity.json.EappCategoryJsonEntity;
import com.baidu.hi.eapp.event.EappShowHidedEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.eapp.logreport.EappReport;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.ReportManager;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.widget.GifView;
import com.squareup.otto.Subscribe;

import eapp.db.EappCategoryDao;
import eapp.db.EappDao;

import app.entity.EappCategory;
import app.entity.EappDetail;

import app.base.BaseValueSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stub.EappEditFinishStub;

/**
 * 类名称：AllEappActivity
 *
 */
public class AllEappActivity extends BaseActivity {

    private static final String TAG = "AllEappActivity";

    private ListView eappList;
    private TextView searchBox;

    public EappListAdapter adapter;
    private final EappEditFinishStub eappEditFinishStub = new EappEditFinishStub();
    private final Handler mHandler = new Handler();
    private ViewStub mAnimationViewStub = null;
    /**
     * Starts empty and is given to the adapter in initParam; each reload replaces the adapter's
     * items with a new list.
     */
    private final List<BaseValueSource> items = new ArrayList<>();

    /**
     * Builds a flat list in which each category is followed by its apps, matching an app's mode to
     * a category's classId. With no apps the result is empty, and with no categories all apps are
     * returned ungrouped. For example, with categories 10 and 20 and apps whose modes are 10 and
     * 30, the map becomes {10:[a], 20:[]}. The mode-30 app is dropped, and categoryIds becomes
     * {10}. Categories are then walked in their sorted order.
     */
    public List<BaseValueSource> classifyEappAfterSearchFromDB(List<EappDetail> eappDetails, List<EappCategoryJsonEntity> categoryList) {
        List<BaseValueSource> result = new ArrayList<>();
        if (eappDetails == null || eappDetails.size() == 0) {
            return result;
        }
        if (categoryList == null || categoryList.size() == 0) {
            result.addAll(eappDetails);
            return result;
        }
        List<EappCategory> sortedCategories = EappLogic.getInstance().toCategoryList(categoryList);
        Collections.sort(sortedCategories);
        Map<Integer, List<EappDetail>> eappsMap = new LinkedHashMap<>();
        Set<Integer> categoryIds = new HashSet<>();
        int appModeKey;

        // Pre-creates an empty bucket for every category, so only apps whose mode matches a known
        // classId are collected.
        for (EappCategoryJsonEntity categoryEntity : categoryList) {
            eappsMap.put(categoryEntity.getClassId(), new ArrayList<EappDetail>());
        }

        for (EappDetail appDetail : eappDetails) {
            appModeKey = appDetail.getMode();
            if (eappsMap.containsKey(appModeKey)) {
                List<EappDetail> eapps = eappsMap.get(appModeKey);
                if (eapps != null) {
                    eapps.add(appDetail);
                }
                eappsMap.put(appModeKey, eapps);
                // Records which categories received at least one app; its size decides between
                // grouped output and the fallback below.
                categoryIds.add(appModeKey);
            }
        }

        int categorySize = categoryIds.size();
        List<EappDetail> eapps = null;
        List<EappDetail> temp = null;
        EappCategory categoryEntity = null;

        for (EappCategory item : sortedCategories) {
            categoryEntity = item;
            LogUtil.i(TAG, "classifyEappAfterSearchFromDB:: categoryEntity->" + categoryEntity);
            eapps = eappsMap.get(categoryEntity.getClassId());
            // The bucket is further filtered by the category's agent ids, and a category header is
            // emitted only if some app survives that filter.
            temp = EappLogic.getInstance().filterEappsByIds(eapps, categoryEntity.getAgentIds());
            LogUtil.i(TAG, "classifyEappAfterSearchFromDB:: temp->" + temp);
            if (temp.size() > 0 && categorySize > 0) {
                result.add(categoryEntity);
                result.addAll(temp);
                LogUtil.i(TAG, "classifyEappAfterSearchFromDB:: eapps->"
                        + eappsMap.get(Integer.valueOf(categoryEntity.getClassId())));
            }
        }

        // When no app matched any category, the result falls back to listing the apps whose
        // isEnabled() is false.
        if (categorySize == 0) {
            for (int i = 0; i < eappDetails.size(); i++) {
                EappDetail appDetail = eappDetails.get(i);
                if (!appDetail.isEnabled()) {
                    result.add(appDetail);
                }
            }
        }

        return result;
    }

    @Override
    public void initParam(Context context) {
        // Reads the new-item ids under key 1000002L, then clears the "new_app_list" preference;
        // the adapter receives the ids so it can mark those apps.
        final Set<Long> newAppList = NotificationsLogic.getNewItemIds(1000002L);
        PreferenceUtil.putString(
                "new_app_list", "");
        adapter = new EappListAdapter(this);
        adapter.setItems(items);
        adapter.setNewAppIds(newAppList);
        // Relies on initView having already set eappList.
        eappList.setAdapter(adapter);
        // The first load runs off the UI thread through TaskExecutor.
        TaskExecutor.getInstance().execute(getTask());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return dispatchTouchProcess(ev);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_eapp;
    }

    @Override
    public void initView(Context context) {
        eappList = (ListView) findViewById(R.ViewIds.eapp_ltv);
        searchBox = (TextView) findViewById(R.ViewIds.search_box);
    }

    @Override
    public void initListener(Context context) {
        // A tap logs an EappReport(8, 2) and opens the global app search screen.
        searchBox.setOnClickListener((view) -> {
            EappReport report = new EappReport(8, 2);
            ReportManager.getInstance().saveLog(report);
            cleanStartActivity(new Intent(this, GlobalSearchEappActivity.class));
        });
    }

    @Override
    public Handler initHandler() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is required for onEappShowHidedEvent to receive bus events, and the
        // activity is unregistered before super.onDestroy.
        HiApplication.getInstance().ottoEventRegister(this);
    }

    @Override
    public void onDestroy() {
        HiApplication.getInstance().ottoEventUnregister(this);
        super.onDestroy();
    }

    /**
     * 显示隐藏事件
     */
    @Subscribe
    public void onEappShowHidedEvent(EappShowHidedEvent showHidedEvent) {
        LogUtil.i(TAG, "onEappShowHidedEvent:: event->" + showHidedEvent);
        // Shows or hides the loading indicator according to the event, and reloads the list in
        // either case.
        if (showHidedEvent.isShow()) {
            eappEditFinishStub.showLoading(this, mHandler, R.string.loading);
        } else {
            eappEditFinishStub.hideLoading(this, mHandler);
        }
        TaskExecutor.getInstance().execute(getTask());
    }

    /**
     * Returns a new Runnable each time, so overlapping reloads can run; the last one to post to
     * the UI thread decides what is shown.
     */
    private Runnable getTask() {
        return () -> {
            // 查询应用中心所有的分类
            List<EappCategoryJsonEntity> categoryList = EappCategoryDao.getInstance().listOrderedByOrder();

            // 如果不是企业管理员，只保留未认证的分类
            if (!CorpLogic.getInstance().isCorpManager()) {
                // Non-managers see only categories flagged as unauthenticated, and their apps are
                // grouped against this reduced list only.
                List<EappCategoryJsonEntity> tmpList = new ArrayList<>();
                for (EappCategoryJsonEntity item : categoryList) {
                    if (item.isUnAuthedCategory()) {
                        tmpList.add(item);
                    }
                }
                categoryList = tmpList;
            }

            // The filtered category list is stored in EappLogic before classification.
            EappLogic.getInstance().setCategoryList(categoryList);

            // 查询应用中心所有的应用
            List<EappDetail> eappList = EappDao.getInstance().getEappsByCorp();

            // 去除无效应用 item
            EappLogic.getInstance().removeInvalidEapps(eappList);

            // Classification happens on the background thread; only the finished list is handed to
            // the UI thread.
            List<BaseValueSource> items = classifyEappAfterSearchFromDB(eappList, categoryList);

            // Adapter and view changes are posted to the UI thread.
            HiApplication.getInstance().runOnUIThread(() -> {
                adapter.setItems(items);
                // The empty animation is shown when the reloaded list is empty, and hidden again
                // when a later reload has items.
                if (adapter.getCount() == 0) {
                    showEmptyAnimation();
                } else {
                    View emptyView = findViewById(R.ViewIds.hi_loading_animation_layout);
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                }
                adapter.notifyDataSetChanged();
            });
        };
    }

    public void showEmptyAnimation() {
        // The stub is looked up and inflated only once; if it is not found the field stays null
        // and the lookup is retried on the next call.
        if (mAnimationViewStub == null) {
            mAnimationViewStub = (ViewStub) findViewById(R.ViewIds.hi_loading_animation_stub);
            if (mAnimationViewStub != null) {
                mAnimationViewStub.inflate();
            }
        }

        View viewInflated = findViewById(R.ViewIds.hi_loading_animation_layout);
        viewInflated.setVisibility(View.VISIBLE);
        final GifView gifView = (GifView) viewInflated.findViewById(R.ViewIds.gif_view);
        if (gifView != null) {
            // Sets the GIF to image type 7 when the view exists.
            gifView.changeImageByType(7);
        }
    }

    @Override
    public void checkFling(int direction) {
        // Only direction 4 closes the activity; other fling directions are ignored.
        if (direction == 4) {
            finish();
        }
    }
}
