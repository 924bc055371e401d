/*
 * Builds the lists an app panel shows from the local app and category tables: a main list of
 * category headers, apps and placeholder rows, and a list of suggested apps. It also relays bus
 * events to the bound view. queryEapps posts loadEappsAndRefresh to queryExecutor; that load
 * classifies, totals unread and new marks, and delivers onEappQueryFinish on the activity's UI
 * thread. Editing needs an order: the save methods snapshot the lists first, then finishEditEapps
 * diffs that snapshot against the edited list and sends it. On success it rebuilds both lists and
 * clears the snapshot. The bound model is cast to EappFragment, so it must be one.
 */
package eapp.ui;

import android.app.Activity;
import android.app.Dialog;

import com.baidu.hi.EmptyTag;
import com.baidu.hi.HiApplication;
import com.baidu.hi.OttoBoundPresenter;
import com.baidu.hi.R;
import com.baidu.hi.beep.event.RefreshEapp;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.eapp.entity.json.EappCategoryJsonEntity;
import com.baidu.hi.eapp.event.ChangeStateEvent;
import com.baidu.hi.eapp.event.DeleteEappEvent;
import com.baidu.hi.eapp.event.EappShowHidedEvent;
import com.baidu.hi.eapp.event.GetAllEappEvent;
import com.baidu.hi.eapp.event.GetCorpEvent;
import com.baidu.hi.eapp.event.StartEditmodeEvent;
import com.baidu.hi.eapp.event.UpdateEappViewEvent;
import com.baidu.hi.eapp.event.UpdateProgressEvent;
import com.baidu.hi.eapp.event.UpdateUnreadCountEvent;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.logic.ShareToOtherPlatformLogic;
import com.baidu.hi.ui.EappFragment;
import com.baidu.hi.utils.CollectionUtils2;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.TaskExecutor;
import com.baidu.hi.utils.UIEvent;
import com.baidu.hi.utils.Utils;
import com.squareup.otto.Subscribe;

import app.async.DelayTimerController;
import app.entity.EappDetail;
import app.entity.EappCategory;
import app.entity.TypeFourEntity;
import app.entity.TypeThreeEntity;
import app.fixed.FiveValueSource;

import eapp.db.EappCategoryDao;
import eapp.db.EappDao;

import app.base.BaseValueSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class EappPresenter extends OttoBoundPresenter<EappPresenter.EappView> {
    public static final String TAG = "EappPresenter";

    /**
     * Runs the list loads posted by queryEapps, with useDelay passed as the delay flag; stopQuery
     * cancels everything still pending here.
     */
    public final DelayTimerController queryExecutor = new DelayTimerController();

    /**
     * Starts true and is switched off by the first load that finds more than one app, so later
     * queries are posted without the delay flag.
     */
    public boolean useDelay = true;

    /**
     * Holds the dialog last opened by showFirstHideDialog; it is null if the dialog logic returned
     * none.
     */
    public Dialog dialog = null;

    /**
     * Snapshot of the main list taken before editing. EappDetail entries are clones, so changes
     * the view makes to its own items during the edit don't reach it. finishEditEapps diffs
     * against it, and a successful edit clears it.
     */
    public List<BaseValueSource> viewDataSourceBeforeEdit = null;

    /**
     * Snapshot of the suggested list, built the same way as viewDataSourceBeforeEdit; in this
     * class it is only read back through getSuggestedBeforeEdit.
     */
    public List<BaseValueSource> suggestedBeforeEdit = null;

    /**
     * 查询eapp，并且刷新界面
     */
    public void queryEapps() {
        LogUtil.w(TAG, "queryEapp::");
        // The load does not run inline. Its results reach the view only through runOnUiThread at
        // the end of loadEappsAndRefresh.
        queryExecutor.postAction(this::loadEappsAndRefresh, useDelay);
    }

    private void loadEappsAndRefresh() {
        // The filtered list is also what EappLogic stores and what both classifiers receive.
        List<EappCategoryJsonEntity> eappCategoryEntities = listShownCategories();
        EappLogic.getInstance().setCategoryList(eappCategoryEntities);

        // Apps are read and pruned by removeInvalidEapps before counting, so eappCount is the
        // number of apps that survive pruning; a null list counts as 0.
        List<EappDetail> eapps = EappDao.getInstance().getEappsByCorpOrdered();
        EappLogic.getInstance().removeInvalidEapps(eapps);
        final int eappCount = (eapps == null) ? 0 : eapps.size();

        ShareToOtherPlatformLogic.getInstance().setEappEntities(eapps);

        // With zero or one app the delay flag stays on for the next query; once two or more are
        // seen it stays off for the life of this presenter.
        if (eapps != null && eapps.size() > 1) {
            useDelay = false;
        }

        // Both classifiers take the same pruned apps and filtered categories. The unread total is
        // summed over the main list only, while the new-mark count uses the raw apps plus the
        // suggested list.
        final List<BaseValueSource> suggestedEapps = classifySuggestedEapps(eapps, eappCategoryEntities);
        final List<BaseValueSource> eappClassified = classifyEapps(eapps, eappCategoryEntities);
        final int unreadCount = EappLogic.getInstance().getUnreadCountSum(eappClassified);
        final int newWappNum = EappLogic.getInstance().updateNewMarkCount(eapps, suggestedEapps);
        LogUtil.w(TAG, "run:: msgUnreadCountSum->" + unreadCount + " newWappNum->" + newWappNum);
        // If the view is unbound or the fragment has no activity, the computed lists are dropped
        // and the view is not told.
        EappFragment fragment = (EappFragment) getModel();
        if (fragment == null) {
            return;
        }
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> notifyQueryFinish(unreadCount, newWappNum, eappClassified, suggestedEapps, eappCount));
    }

    /**
     * Non-managers keep only categories flagged as unauthed.
     */
    private List<EappCategoryJsonEntity> listShownCategories() {
        // Categories come back in the DAO's order. Managers get them unfiltered, and the
        // non-manager filter below keeps that order. Both the query load and the edit-success path
        // call this method, so they classify against the same categories.
        List<EappCategoryJsonEntity> eappCategoryEntities = EappCategoryDao.getInstance().listOrderedByOrder();
        if (!CorpLogic.getInstance().isCorpManager()) {
            List<EappCategoryJsonEntity> unAuthedCategoryEntities = new ArrayList<>();
            for (EappCategoryJsonEntity entity : eappCategoryEntities) {
                if (entity.isUnAuthedCategory()) {
                    unAuthedCategoryEntities.add(entity);
                }
            }
            eappCategoryEntities = unAuthedCategoryEntities;
        }
        return eappCategoryEntities;
    }

    private void notifyQueryFinish(int unreadCount, int newWappNum, List<BaseValueSource> listDataSource,
                                   List<BaseValueSource> suggestedEapps, int eappCount) {
        // Any exception thrown while handing results to the view is logged and swallowed, so it
        // does not escape the UI-thread runnable. This includes the case where the view was
        // unbound after the load started.
        try {
            getModel().onEappQueryFinish(unreadCount, newWappNum, listDataSource, suggestedEapps,
                    eappCount);
        } catch (Exception e) {
            LogUtil.e(TAG, "NEWTAB::Eapp::initEappViewDetail exception. " + e.getMessage());
        }
    }

    /**
     * 回调
     *
     */
    public interface EappView extends EmptyTag {

        /**
         * 设置未读计数
         */
        void updateEappUnreadCount(long agentId, long appAgentId, int count);

        /**
         * Receives the agent id carried by UpdateEappViewEvent; update() is always called right
         * after it.
         */
        void updateRemoveEappNew(long isUpdateing);

        /**
         * 将重新显示的隐藏eapp添加到列表
         */
        void addFromHided(EappDetail detail);

        /**
         * Called for GetCorpEvent, GetAllEappEvent and RefreshEapp alike.
         */
        void init();

        /**
         * 删除eapp,通知更新界面
         */
        void delete(DeleteEappEvent event);

        /**
         * Called right after updateRemoveEappNew, and only while the view is prepared.
         */
        void update();

        /**
         * 变更状态
         */
        void chagneState(long agentId, int state);

        /**
         * update eapp update progress
         */
        void update(long agentId, int progress);

        /**
         * Called when a StartEditmodeEvent arrives; the view should take its snapshots with the
         * save methods before finishEditEapps is used.
         */
        void startEdit();

        /**
         * Called right after delete for each DeleteEappEvent.
         */
        void showRecallHint();

        /**
         * Posted to the UI thread when the edit request fails.
         */
        void onEditFail();

        /**
         * The last argument receives the new-mark count from updateNewMarkCount, not an unread
         * count; both lists come from a fresh database read after a successful edit.
         */
        void onEditFinish(List<BaseValueSource> listDataSource, List<BaseValueSource> suggestedEapps, int unreadCount,
                          int suggestedUnreadCount);

        /**
         * Delivered on the activity's UI thread at the end of each query load.
         */
        void onEappQueryFinish(int unreadCount, int newWappNum, List<BaseValueSource> listDataSource,
                               List<BaseValueSource> suggestedEapps, int eappCount);

    }

    public void saveSuggestedViewDataSourceBeforeEdit(List<BaseValueSource> suggestedEapps) {
        // The field is always replaced, even for null or empty input, which leaves an empty
        // snapshot. An EappDetail whose clone throws is logged and left out, so the snapshot can
        // be shorter than the input. Other entries are kept by reference.
        suggestedBeforeEdit = new ArrayList<>();
        if (suggestedEapps != null && suggestedEapps.size() != 0) {
            for (int i = 0; i < suggestedEapps.size(); i++) {
                BaseValueSource source = suggestedEapps.get(i);
                if (source instanceof EappDetail) {
                    try {
                        suggestedBeforeEdit.add(((EappDetail) source).clone());
                    } catch (CloneNotSupportedException e) {
                        LogUtil.e(TAG, "", e);
                    }
                } else {
                    suggestedBeforeEdit.add(source);
                }
            }
            LogUtil.i(TAG, "saveSuggestedViewDataSourceBeforeEdit:: suggestedBeforeEdit.size()->"
                    + suggestedBeforeEdit.size());
        }
    }

    public void saveViewDataSourceBeforeEdit(List<BaseValueSource> listViewDataSource) {
        // Same copying rules as the suggested snapshot above: a new list every call, EappDetail
        // entries cloned, a failed clone dropped, and other entries shared.
        viewDataSourceBeforeEdit = new ArrayList<>();
        if (listViewDataSource != null && listViewDataSource.size() != 0) {
            for (int i = 0; i < listViewDataSource.size(); i++) {
                BaseValueSource source = listViewDataSource.get(i);
                if (source instanceof EappDetail) {
                    try {
                        viewDataSourceBeforeEdit.add(((EappDetail) source).clone());
                    } catch (CloneNotSupportedException e) {
                        LogUtil.e(TAG, "", e);
                    }
                } else {
                    viewDataSourceBeforeEdit.add(source);
                }

            }
            LogUtil.i(TAG, "saveViewDataSourceBeforeEdit:: beforeEdit.size()->" + viewDataSourceBeforeEdit.size());
        }
    }

    /**
     * 根据应用是否可用的状态和应用分类对应用进行分类
     */
    public List<BaseValueSource> classifyEapps(List<EappDetail> eappDetails,
            List<EappCategoryJsonEntity> categoryJsonEntities) {
        // With no apps the result is empty. With no categories it is every app in input order,
        // plus one TypeFourEntity row when the user has a corp and is not a manager. Otherwise
        // apps are grouped per class id. For managers, primary and recommended categories then
        // emit rows, and when no app was grouped at all the disabled apps are appended.
        List<BaseValueSource> needingAdelapps = new ArrayList<>();
        if (eappDetails == null || eappDetails.size() == 0) {
            return needingAdelapps;
        } else {
            if (categoryJsonEntities == null || categoryJsonEntities.size() == 0) {
                needingAdelapps.addAll(eappDetails);
                if (CorpLogic.getInstance().hasCorp() && !CorpLogic.getInstance().isCorpManager()) {
                    //有企业并且不是企业管理员
                    needingAdelapps.add(new TypeFourEntity());
                }
                return needingAdelapps;
            } else {
                List<EappCategory> eappCategoryEntities = EappLogic.getInstance().toCategoryList(categoryJsonEntities);
                Collections.sort(eappCategoryEntities);
                // One empty list per category class id, in the order the categories were given;
                // apps whose class id has no entry are skipped below.
                Map<Integer, List<EappDetail>> categoryEappsMap = new LinkedHashMap<>();
                Set<Integer> enableStatuses = new HashSet<>();
                for (EappCategoryJsonEntity entity : categoryJsonEntities) {
                    categoryEappsMap.put(entity.getClassId(), new ArrayList<>());
                }
                for (EappDetail item : eappDetails) {
                    // An app with enable status 1 is grouped under class 1 and, further down, also
                    // under its mode's class; any other status falls back to the mode. Example:
                    // status 0, mode 5 goes to class 5 only; status 1, mode 5 goes to classes 1
                    // and 5.
                    int classId = item.getEnableStatus();
                    if (classId != 1) {
                        classId = item.getMode();
                    }
                    if (!categoryEappsMap.containsKey(classId)) {
                        continue;
                    }
                    List<EappDetail> list = categoryEappsMap.get(classId);
                    if (list == null) {
                        continue;
                    }
                    list.add(item);
                    categoryEappsMap.put(classId, list);

                    if (classId == 1) {
                        list = categoryEappsMap.get(item.getMode());
                        if (list == null) {
                            // If an enabled app's mode has no category, the app stays in class 1
                            // but this continue skips recording class 1 in enableStatuses.
                            continue;
                        }
                        list.add(item);
                        categoryEappsMap.put(item.getMode(), list);
                    }

                    enableStatuses.add(classId);
                }
                // The number of distinct class ids that received an app. Zero means nothing was
                // grouped, which triggers the disabled-app tail further down.
                int enableStatusCount = enableStatuses.size();
                // Only managers get header and app rows. For anyone else with categories, the
                // result holds at most the disabled apps appended below.
                if (CorpLogic.getInstance().isCorpManager()) {
                    for (EappCategory item : eappCategoryEntities) {
                        if (item.isPrimaryClass() || item.isRecommended()) {
                            LogUtil.i(TAG, "classifyEappAfterSearchFromDB1:: categoryEntity->" + item);
                            // Each category keeps only the grouped apps that filterEappsByIds
                            // matches against the category's own agent ids. Categories are visited
                            // in the order Collections.sort gives.
                            List<EappDetail> eapps = EappLogic.getInstance().filterEappsByIds(
                                    categoryEappsMap.get(item.getClassId()), item.getAgentIds());
                            LogUtil.i(TAG, "classifyEappAfterSearchFromDB1:: temp->" + eapps);
                            if (eapps.size() > 0) {
                                // A recommended category with matching apps adds only its header
                                // here, since its apps are listed by classifySuggestedEapps. A
                                // primary category adds its header, its apps and a closing
                                // TypeFourEntity row.
                                if (enableStatusCount >= 1 || item.isPrimaryClass()) {
                                    //分类了并且是普通分类
                                    needingAdelapps.add(item);
                                }
                                LogUtil.i(TAG, "classifyEappAfterSearchFromDB1:: eapps->"
                                        + categoryEappsMap.get(item.getClassId()));
                                if (item.isPrimaryClass()) {
                                    needingAdelapps.addAll(eapps);
                                    needingAdelapps.add(new TypeFourEntity());
                                }
                            } else if (item.isPrimaryClass()) {
                                //普通分类没有任何应用，显示标题，和空态页面。
                                needingAdelapps.add(item);
                                needingAdelapps.add(new FiveValueSource());
                            }
                        }
                    }
                }
                // Example: no app's class id matches any category, so enableStatuses is empty and
                // every app whose isEnabled is false is appended in input order.
                if (enableStatusCount == 0) {
                    //没有更改状态，说明也没有分类。
                    for (int i = 0; i < eappDetails.size(); i++) {
                        EappDetail item = eappDetails.get(i);
                        if (!item.isEnabled()) {
                            needingAdelapps.add(item);
                        }
                    }
                }

                return needingAdelapps;
            }
        }
    }

    public List<BaseValueSource> classifySuggestedEapps(List<EappDetail> eappDetails,
                                                        List<EappCategoryJsonEntity> categoryJsonEntities) {
        // Groups apps by mode only, ignoring enable status, and returns, without headers, the apps
        // of each recommended category that pass that category's agent-id filter. The categories
        // are taken in sorted order. Empty apps or empty categories give an empty list. Each app
        // lands in at most one group, so grouping alone adds no duplicates.
        List<BaseValueSource> needingAdelapps = new ArrayList<>();
        if (eappDetails == null || eappDetails.size() == 0) {
            return needingAdelapps;
        } else {
            if (categoryJsonEntities == null || categoryJsonEntities.size() == 0) {
                return needingAdelapps;
            } else {
                List<EappCategory> eappCategoryEntities = EappLogic.getInstance().toCategoryList(categoryJsonEntities);
                Collections.sort(eappCategoryEntities);
                Map<Integer, List<EappDetail>> categoryEappsMap = new LinkedHashMap<>();
                for (EappCategoryJsonEntity entity : categoryJsonEntities) {
                    categoryEappsMap.put(entity.getClassId(), new ArrayList<>());
                }
                for (EappDetail item : eappDetails) {
                    int classId = item.getMode();
                    if (!categoryEappsMap.containsKey(classId)) {
                        continue;
                    }
                    List<EappDetail> list = categoryEappsMap.get(classId);
                    if (list == null) {
                        continue;
                    }
                    list.add(item);
                    categoryEappsMap.put(classId, list);
                }
                for (EappCategory item : eappCategoryEntities) {
                    if (!item.isRecommended()) {
                        continue;
                    }
                    LogUtil.i(TAG, "classifySuggestedEappAfterSearchFromDB:: categoryEntity->" + item);
                    List<EappDetail> eapps = EappLogic.getInstance().filterEappsByIds(
                            categoryEappsMap.get(item.getClassId()), item.getAgentIds());
                    LogUtil.i(TAG, "classifySuggestedEappAfterSearchFromDB:: temp->" + eapps);
                    if (eapps.size() > 0) {
                        needingAdelapps.addAll(eapps);
                        LogUtil.i(TAG, "classifySuggestedEappAfterSearchFromDB:: eapps->"
                                + categoryEappsMap.get(item.getClassId()));
                    }
                }
                return needingAdelapps;
            }
        }
    }

    public final Map<Integer, String> buildCategoryNameMap(List<EappCategoryJsonEntity> eappCategoryEntities) {
        // Maps class id to category name in input order; if a class id repeats, the later name
        // wins. Null or empty input gives a new empty map.
        if (eappCategoryEntities != null && eappCategoryEntities.size() != 0) {
            Map<Integer, String> map = new LinkedHashMap<>(eappCategoryEntities.size());
            for (EappCategoryJsonEntity item : eappCategoryEntities) {
                map.put(item.getClassId(), item.getName());
            }
            return map;
        } else {
            return new LinkedHashMap<>();
        }
    }

    public boolean finishEditEapps(List<BaseValueSource> listViewDataSource) {
        // The diff is built from the snapshot and the edited list. A non-empty edited list whose
        // JSON has no agent_ids entry, or an empty one, returns false without sending anything. A
        // JSON read error is logged and the request still goes out. Otherwise true is returned at
        // once, and the outcome arrives through the callback.
        JSONObject jsonObject = EappLogic.getInstance().buildAgentIdsJson(viewDataSourceBeforeEdit, listViewDataSource);
        LogUtil.i(TAG, "editEappsFinished:: jsonObject->" + jsonObject.toString());
        if (listViewDataSource != null) {
            try {
                if (listViewDataSource.size() != 0
                        && (!jsonObject.has("agent_ids") || jsonObject.getJSONArray("agent_ids").length() == 0)) {
                    return false;
                }
            } catch (JSONException e) {
                LogUtil.e(TAG, "", e);
            }
        }
        LogUtil.i(TAG, "editEappsFinished:: 准备发送请求");
        EappLogic.getInstance().setCommonEappWithCallback(jsonObject, new EappLogic.EappOperationCallback() {

            @Override
            public void onFailure2(boolean changed) {
                // On failure a toast is shown and onEditFail is posted to the UI thread. When
                // changed is true the apps are also reloaded, because the server side may already
                // differ from the local lists.
                Utils.showErrorToastRes(R.string.send_intent_not_found_activity);
                HiApplication.getInstance().runOnUIThread(this::notifyEditFail);
                if (changed) {
                    //有变化，刷新一次
                    EappLogic.getInstance().reloadEapps();
                }
            }

            private void notifyEditFail() {
                if (getModel() != null) {
                    getModel().onEditFail();
                }
            }

            @Override
            public void onSuccess3() {
                // After the change is saved, the agent ids of every edited item with enable status
                // 1 are written, in list order, as the agent ids of category class 1.
                EappLogic.getInstance().saveCommonEappChanges(viewDataSourceBeforeEdit, listViewDataSource);
                List<Long> agentIdsList = new ArrayList<>();
                if (listViewDataSource != null) {
                    for (BaseValueSource source : listViewDataSource) {
                        if (source instanceof EappDetail) {
                            EappDetail eappDetail = (EappDetail) source;
                            if (eappDetail.getEnableStatus() == 1) {
                                agentIdsList.add(eappDetail.getAgentId());
                            }
                        }
                    }
                }
                EappCategoryDao.getInstance().updateAgentIds(1, agentIdsList);
                // This reload mirrors loadEappsAndRefresh, but it does not update EappLogic's
                // category list, the share logic or useDelay.
                List<EappDetail> eappDetails = EappDao.getInstance().getEappsByCorpOrdered();
                EappLogic.getInstance().removeInvalidEapps(eappDetails);
                List<EappCategoryJsonEntity> eappCategories = listShownCategories();
                List<BaseValueSource> suggestedEappSources = classifySuggestedEapps(eappDetails, eappCategories);
                List<BaseValueSource> allEappSources = classifyEapps(eappDetails, eappCategories);
                final int unreadCount = EappLogic.getInstance().getUnreadCountSum(allEappSources);
                final int newWappNum = EappLogic.getInstance().updateNewMarkCount(eappDetails, suggestedEappSources);
                HiApplication.getInstance().runOnUIThread(
                        () -> notifyEditFinish(allEappSources, suggestedEappSources, unreadCount, newWappNum));
            }

            private void notifyEditFinish(List<BaseValueSource> listDataSource,
                                          List<BaseValueSource> suggestedEappSources,
                                          int unreadCount,
                                          int suggestedUnreadCount) {
                // The snapshot is cleared before the view is told, so a later edit must take a new
                // snapshot first.
                viewDataSourceBeforeEdit.clear();
                if (getModel() != null) {
                    getModel().onEditFinish(listDataSource, suggestedEappSources,
                            unreadCount, suggestedUnreadCount);
                }
            }
        });
        return true;
    }

    /**
     * 显示首次隐藏dialog
     */
    public final void showFirstHideDialog(DialogLogic.DialogListener listener) {
        // The dialog is kept in the field, and touching outside it does not dismiss it, so the
        // user has to press its button.
        dialog = DialogLogic.getInstance().showResTitleDialog(R.string.title_dialog_title,
                R.string.eapp_first_hide_content, R.string.msg_delete_i_know, listener);
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * 是否首次隐藏，读取后将标记置为 false
     */
    public final boolean isFirstHide() {
        // A missing preference reads as true, and false is written on every call, so only the
        // first call ever returns true.
        boolean firstHide = PreferenceUtil.getBoolean("eapp_first_hide", true);
        PreferenceUtil.putBoolean("eapp_first_hide", false);
        return firstHide;
    }

    public List<BaseValueSource> getViewDataSourceBeforeEdit() {
        // Returns the stored snapshot itself rather than a copy, so a caller that changes it
        // changes the snapshot. A fresh empty list is returned if no snapshot was taken.
        if (viewDataSourceBeforeEdit == null) {
            return new ArrayList<>();
        }
        return viewDataSourceBeforeEdit;
    }

    public List<BaseValueSource> getSuggestedBeforeEdit() {
        // Same rules as getViewDataSourceBeforeEdit, applied to the suggested snapshot.
        List<BaseValueSource> suggested = suggestedBeforeEdit;
        if (suggested == null) {
            return new ArrayList<>();
        }
        return suggested;
    }

    public List<BaseValueSource> filterEappsForDisplay(List<BaseValueSource> eapps) {
        // Keeps a category only when it is the first entry, plus every EappDetail; all other row
        // types are dropped. Anything with fewer than two kept entries becomes empty. Examples:
        // [header, A] stays [header, A]; [A] becomes empty; [header, TypeFourEntity] becomes
        // empty.
        if (eapps == null || eapps.size() == 0) {
            return new ArrayList<>();
        } else if (eapps.size() == 1 && (eapps.get(0) instanceof EappCategory)) {
            return new ArrayList<>();
        } else {
            List<BaseValueSource> commonEapps = new ArrayList<>();
            for (int i = 0; i < eapps.size(); i++) {
                BaseValueSource item = eapps.get(i);
                if (item instanceof EappCategory && i == 0) {
                    commonEapps.add(item);
                }
                if (item instanceof EappDetail) {
                    commonEapps.add(item);
                }
            }
            if (commonEapps.size() > 1) {
                return commonEapps;
            } else {
                return new ArrayList<>();
            }
        }
    }

    public List<BaseValueSource> getCommonEapps(List<BaseValueSource> eapps) {
        List<BaseValueSource> commonEapps = new ArrayList<>();
        if (eapps == null || eapps.size() == 0) {
            return commonEapps;
        } else {
            // Collects the leading run of enabled apps and primary-class headers. It stops at the
            // first disabled app or non-primary header, and skips other row types without
            // stopping. Example: [primary header, A, TypeFourEntity, recommended header, B] gives
            // [primary header, A].
            for (BaseValueSource source : eapps) {
                if (source instanceof EappDetail) {
                    if (((EappDetail) source).isEnabled()) {
                        commonEapps.add(source);
                    } else {
                        // 已经不是第一个分类的元素了，可以直接返回commonEapps
                        break;
                    }
                } else if (source instanceof EappCategory) {
                    if (((EappCategory) source).isPrimaryClass()) {
                        commonEapps.add(source);
                    } else {
                        break;
                    }
                }
            }
            if (commonEapps.size() == 0) {
                LogUtil.e("EappPresenter", "getCommonEappsFromNormalMode :: the count of common eapp is 0.");
            }
            return commonEapps;
        }
    }

    public final List<EappDetail> getEappsNotIn(List<BaseValueSource> baseValueSources,
                                                List<BaseValueSource> subList) {
        List<EappDetail> eappDetails = new ArrayList<>();
        // Keeps the apps, in order, that subList does not contain according to equals; non-app
        // rows are dropped. subList must not be null whenever the first list is non-empty.
        if (baseValueSources != null && baseValueSources.size() != 0) {
            for (BaseValueSource eapp : baseValueSources) {
                if (eapp instanceof EappDetail && !subList.contains(eapp)) {
                    eappDetails.add((EappDetail) eapp);
                }
            }
        }
        return eappDetails;
    }

    public List<BaseValueSource> filterEappList(
            List<BaseValueSource> commonEappsACopy,
            List<BaseValueSource> moreEapps) {
        // Works on the list passed in, changing it in place and returning it, so callers pass a
        // copy. Example: common [primary header, A, B] and more [header, B] give [A]. The leading
        // primary header is removed, B is removed because it appears among more's apps, and a
        // TypeThreeEntity that ends up first is dropped too.
        List<BaseValueSource> returnSources = new ArrayList<>();
        if (commonEappsACopy == null || commonEappsACopy.size() == 0) {
            return returnSources;
        } else {
            if (moreEapps == null || moreEapps.size() == 0) {
                // With no apps in the more list, the common list comes back untouched, leading
                // header included.
                return commonEappsACopy;
            } else {
                //过滤掉commonEaspps中已经在更多分类中的eapp
                List<BaseValueSource> moreEappsACopy = new ArrayList<BaseValueSource>();
                for (BaseValueSource source : moreEapps) {
                    if (source instanceof EappDetail) {
                        moreEappsACopy.add(source);
                    }
                }
                if (moreEappsACopy.size() == 0) {
                    return commonEappsACopy;
                }
                BaseValueSource categoryEntity = commonEappsACopy.get(0);
                if (categoryEntity instanceof EappCategory
                        && ((EappCategory) categoryEntity).isPrimaryClass()) {
                    commonEappsACopy.remove(0);
                }
                CollectionUtils2.removeAllSafely(commonEappsACopy, moreEappsACopy);
                if (commonEappsACopy.size() > 0
                        && commonEappsACopy.get(0) instanceof TypeThreeEntity) {
                    commonEappsACopy.remove(commonEappsACopy.get(0));
                }

                return commonEappsACopy;
            }
        }
    }

    @Subscribe
    public void onChangeStateEvent(ChangeStateEvent event) {
        LogUtil.d(TAG, "otto_event::onChangeStateEvent");
        if (event == null) {
            return;
        }
        EappView view = getModel();
        // -1 is treated as "not set" for both the agent id and the state; an event with either
        // unset is ignored.
        if (view != null && event.getAngentId() != -1L && event.getState() != -1) {
            view.chagneState(event.getAngentId(), event.getState());
        }
    }

    @Subscribe
    public void onGetUpdateEappViewEvent(UpdateEappViewEvent event) {
        LogUtil.d(TAG, "otto_event::onGetUpdateEappViewEvent");
        // Ignored until the fragment reports its view prepared.
        if (!isViewPrepared2()) {
            return;
        }
        EappView view = getModel();
        if (view == null || event == null) {
            return;
        }
        view.updateRemoveEappNew(event.getAgentId());
        view.update();
    }

    @Subscribe
    public void onGetCorpEvent(GetCorpEvent event) {
        LogUtil.d(TAG, "otto_event::onGetCorpEvent");
        EappView view = getModel();
        if (view == null || event == null) {
            return;
        } else {
            view.init();
        }
    }

    @Subscribe
    public void onGetAllEappEvent(GetAllEappEvent event) {
        LogUtil.d(TAG, "otto_event::onGetAllEappEvent");
        if (event == null) {
            return;
        }
        // UI event 131110 is sent even when no view is bound.
        UIEvent.getInstance().sendEmpty(131110);
        EappView view = getModel();
        if (view != null) {
            view.init();
        }
    }

    @Subscribe
    public void onUpdateProgressEvent(UpdateProgressEvent event) {
        LogUtil.d(TAG, "otto_event::onUpdateProgressEvent");
        // Progress updates are dropped while the view is not prepared.
        if (!isViewPrepared2()) {
            return;
        }
        EappView view = getModel();
        if (view == null || event == null) {
            return;
        }
        view.update(event.getAgentId(), event.getProgress());
    }

    @Subscribe
    public void onStartEditModeEvent(StartEditmodeEvent event) {
        LogUtil.i(TAG, "onStartEditModeEvent::");
        EappView view = getModel();
        if (view == null || event == null) {
            return;
        } else {
            view.startEdit();
            return;
        }
    }

    @Subscribe
    public void onDeleteEappEvent(DeleteEappEvent event) {
        LogUtil.i(TAG, "onDeleteEappEvent:: event->" + event);
        if (event == null) {
            return;
        }
        EappView view = getModel();
        if (view != null) {
            // The recall hint is shown after every delete, right after the view removes the item.
            view.delete(event);
            view.showRecallHint();
        }
    }

    /**
     * Reads the app from the database and passes it to the view. It runs on the TaskExecutor
     * thread started by onEappShowHidedEvent, so addFromHided is not called on the UI thread.
     */
    private void addEappFromHided(long agentId) {
        EappDao eappDao = EappDao.getInstance();
        EappDetail gray = eappDao.getEappById(agentId);
        EappView view = getModel();
        if (view != null) {
            view.addFromHided(gray);
        }

    }

    public void stopQuery() {
        // Cancels every pending load; a load that is already running still finishes and posts to
        // the UI.
        queryExecutor.cancelAll();
    }

    /**
     * @return view 已准备好时为 true
     */
    public final boolean isViewPrepared2() {
        // The model must be an EappFragment for this cast. An unbound view counts as not prepared.
        return getModel() != null && ((EappFragment) getModel()).isViewPrepared();
    }

    @Subscribe
    public void onUpdateUnreadCountEvent(UpdateUnreadCountEvent event) {
        LogUtil.d(TAG, "otto_event::onUpdateUnreadCountEvent");
        if (event == null) {
            return;
        }
        EappView view = getModel();
        if (view == null) {
            return;
        }
        // An event whose agent id and app agent id are both zero names no app and is ignored.
        if (event.agentId == 0 && event.appAgentId == 0) {
            return;
        }
        view.updateEappUnreadCount(event.agentId, event.appAgentId, event.unreadCount);
    }

    @Subscribe
    public void onRefreshEapp(RefreshEapp eapp) {
        LogUtil.d(TAG, "otto_event::onGetCorpEvent");
        EappView view = getModel();
        if (view == null || eapp == null) {
            return;
        } else {
            // Handled the same way as GetCorpEvent: the view re-initialises.
            view.init();
        }
    }

    @Subscribe
    public void onEappShowHidedEvent(EappShowHidedEvent event) {
        LogUtil.i(TAG, "onEappShowHidedEvent:: event->" + event);
        // Only successful events count; the database read is moved off the calling thread.
        if (!event.isSuccess()) {
            return;
        }
        final long agentId = event.getAgentId();
        TaskExecutor.getInstance().execute(() -> addEappFromHided(agentId));
    }


}
