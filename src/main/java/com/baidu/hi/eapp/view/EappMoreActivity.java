/*
 * Shows the enterprise apps that are not yet installed. After the view and adapter are set up, a
 * data request fills installedEapps keyed by agentId in loadData. loadFinish then starts a
 * keyword-less search whose results arrive on the event bus as a SearchEappEvent. updateUI drops
 * any result already in the map, appends the rest to items and hides the loading view. Progress
 * and state events update the list rows while the activity stays registered between onCreate and
 * onDestroy, and a loading, no-network or empty-state animation is shown through a lazily inflated
 * ViewStub.
 */
package com.baidu.hi.eapp.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.HiApplication;
import com.baidu.hi.R;
import com.baidu.hi.common.PreferenceUtil;
import com.baidu.hi.common.CommonEappUtil;
import com.baidu.hi.eapp.adapter.EappListAdapter;
import com.baidu.hi.eapp.manager.EappManager;
import com.baidu.hi.eapp.entity.EappProgressManager;
import app.entity.EappDetail;
import com.baidu.hi.eapp.event.ChangeStateEvent;
import com.baidu.hi.eapp.event.SearchEappEvent;
import com.baidu.hi.eapp.event.UpdateProgressEvent;
import com.baidu.hi.eapp.logic.EappLogic;
import com.baidu.hi.request.DataRequestManager;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.NetworkUtil2;
import com.baidu.hi.utils.DataLoadListener;
import com.baidu.hi.widget.GifView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * eapp搜索页面
 *
 */
public class EappMoreActivity extends BaseActivity implements DataLoadListener {

    private static final String TAG = "EappMoreActivity";

    private EappListAdapter adapter;
    private ListView eappList;

    /**
     * Installed apps keyed by agentId, filled in loadData and read in updateUI to filter search
     * results; a later put with the same agentId replaces the earlier entry.
     */
    private Map<Long, EappDetail> installedEapps = new HashMap<>();
    /**
     * List rows; updateUI only appends, so each search page adds to what is already shown.
     */
    private List<EappDetail> items = new ArrayList<>();

    /**
     * Request id passed to DataRequestManager and checked in both loadData and loadFinish, so
     * callbacks carrying other ids are ignored.
     */
    private final static int UI_REFRESH_EVENT = 100;

    // 动画布局
    private ViewStub mAnimationViewStub = null;
    // 加载动画
    private View mAnimationView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering makes the @Subscribe methods below receive events; onDestroy undoes it
        // before the superclass tears down.
        HiApplication.getInstance().ottoEventRegister(this);
    }

    @Override
    protected void onDestroy() {
        HiApplication.getInstance().ottoEventUnregister(this);
        super.onDestroy();
    }

    @Override
    public void loadData(int id) {
        if (UI_REFRESH_EVENT == id) {
            List<EappDetail> installedEappList = EappManager.getInstance().getInstalledEapps();
            for (int i = 0; i < installedEappList.size(); i++) {
                EappDetail e = installedEappList.get(i);
                installedEapps.put(e.getAgentId(), e);
                LogUtil.d(TAG,"-----放入map的agentId--->"+e.getAgentId()+"-----");
            }
        }
    } 

    @Override
    public void loadFinish(int id) {
        if(UI_REFRESH_EVENT == id) {
            // The search starts only after the installed map is filled, so updateUI can filter
            // against it; the null keyword marks this as the listing that updateUI accepts.
            EappLogic.getInstance().searchEapp(null, 1, true);
        }
    }
    
    @Subscribe
    public void onChangeStateEvent(ChangeStateEvent event) {
        LogUtil.d(TAG, "-onChangeStateEvent-agentId->" + event.getAngentId() + "-state->" + event.getState());
        // Only redraws the list; the event's agentId and state are just logged.
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onSearchEappEvent(SearchEappEvent event) {
        if (null != event) {
            // Null events are ignored; updateUI uses the event's keyword to decide whether the
            // results are used.
            updateUI(event.getResult(), event.getKeyWord(), event.isLast());
        }
    }

    @Subscribe
    public void onUpdateProgressEvent(UpdateProgressEvent event) {
        if (null != event) {
            LogUtil.d(TAG, "-----agentId--->" + event.getAgentId() + "-----progress---> " + event.getProgress());
            updateProgress(event.getAgentId(), event.getProgress());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_eapp_more;
    }

    @Override
    protected void initView(Context context) {
        eappList = (ListView) findViewById(R.id.eapp_ltv);
    }

    @Override
    protected void initParam(Context context) {
        // 获取常用应用
        Set<Long> commonAgentIds = CommonEappUtil.getCommonAgentIds(1000002L);
        // Clears the stored new_app_list value to an empty string each time this screen is set up.
        PreferenceUtil.putString("new_app_list", "");

        adapter = new EappListAdapter(EappMoreActivity.this);
        adapter.setItems(items);
        adapter.setCommonAgentIds(commonAgentIds);

        eappList.setAdapter(adapter);
        // 如果网络连接正常，开始加载
        if (NetworkUtil2.isConnected()) {
            showLoadingAnimation(0);
            DataRequestManager.getInstance().requestData(this, UI_REFRESH_EVENT, this);
        } else {
            // 显示无网络
            showLoadingAnimation(4);
        }
    }

    @Override
    protected Handler initHandler() {
        return null;
    }

    @Override
    protected void initListener(Context context) {
    }
        
    /**
     * 更新下载进度
     * @param agentId
     * @param progress
     */
    private void updateProgress(long agentId, int progress){
    	// If the manager holds no bar for this agentId, the progress update is dropped.
    	ProgressBar progressBar = EappProgressManager.getInstance().getProgressBar(agentId);
    	if(progressBar != null){
    		progressBar.setProgress(progress);
    	}
    }

    /**
     * 更新UI
     *
     */
    private void updateUI(List<EappDetail> result,String code,boolean isLast){
        
        // Only results of the keyword-less listing are handled; results that carry a keyword, or a
        // null list, leave the screen unchanged.
        if(result != null && code == null){

            for (int i = 0; i < result.size(); i++) {
                LogUtil.d(TAG,"-----search回来的agentId--->"+result.get(i).getAgentId() +"-----");
                if(installedEapps.containsKey(result.get(i).getAgentId())) {
                    LogUtil.d(TAG,"-----删除的agentId--->"+result.get(i).getAgentId() +"-----");
                    // Removes items from the event's own list; stepping i back keeps the index on
                    // the element that shifted into place, so with installed ids at positions 0
                    // and 1 both are removed and the second is not skipped.
                    result.remove(i);
                    i--;
                }
            }

            items.addAll(result);
            LogUtil.d(TAG,"items.size->" + items.size());
            // Relies on showLoadingAnimation having set mAnimationView and mAnimationViewStub
            // before results arrive. The empty-state animation appears only when the last page
            // comes back and nothing has been collected.
            if (items.size() > 0) {
                mAnimationView.setVisibility(View.GONE);
                mAnimationViewStub.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            } else if(isLast){
                LogUtil.d(TAG, "-----eapplogic.processResponseFromSearchList-----没有可用的应用");
                showLoadingAnimation(5);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return dispatchTouchProcess(ev);
    }

    @Override
    protected void checkFling(int fling_direction) {
        // A fling reported as direction 4 closes this screen.
        if (fling_direction == 4) {
            finish();
        }
    }

    /**
     * 加载动画
     */
    private void showLoadingAnimation(int type) {
        // Only the first call looks up and inflates the stub; later calls reuse the inflated
        // layout, which is looked up by its own id each time.
        if(mAnimationViewStub == null){
            mAnimationViewStub = (ViewStub) findViewById(R.id.hi_loading_animation_stub);
            if(mAnimationViewStub != null) {
                mAnimationView = mAnimationViewStub.inflate();
            }
        }
        mAnimationView = findViewById(R.id.hi_loading_animation_layout);
        mAnimationView.setVisibility(View.VISIBLE);
        GifView gifView = (GifView) mAnimationView.findViewById(R.id.gif_view);
        if(gifView != null){
            // type picks the image: callers pass 0 while loading, 4 for no network and 5 when no
            // apps are available.
            gifView.changeImageByType(type);
        }
    }
}
