/*
 * Backs the personal recommendation switch of the general settings screen. getRecommendStateData
 * queries the current state through RecommendSettingRequest and posts it to one LiveData.
 * updateRecommendStateData sends the new state and posts the reply to a second LiveData. Both use
 * postValue, so the callbacks may run on any thread.
 */
package com.baidu.hi.business.setting.viewmodule;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.baidu.hi.business.setting.bean.IndividualRecommendBaseBean;
import com.baidu.hi.business.setting.bean.IndividualRecommendDataBean;
import com.baidu.hi.utils.LogUtil;

import v4.RecommendSettingRequest;
import v4.RequestCallback;

/**
 * 通用设置页的知识广场个人推荐开关：查询结果和修改结果分别经两个 LiveData 交给页面
 */
public class GeneralSettingViewModule extends ViewModel {
    private static final String TAG = "GeneralSettingViewModule";

    private final MutableLiveData<IndividualRecommendDataBean> recommendLiveData = new MutableLiveData<>();
    private final MutableLiveData<IndividualRecommendBaseBean> updateStateLiveData = new MutableLiveData<>();
    private final RecommendSettingRequest request = new RecommendSettingRequest();

    public LiveData<IndividualRecommendDataBean> getRecommendLiveData() {
        return recommendLiveData;
    }

    public LiveData<IndividualRecommendBaseBean> getUpdateStateLiveData() {
        return updateStateLiveData;
    }

    /**
     * 查询个人推荐状态，结果发到 getRecommendLiveData
     */
    public void getRecommendStateData() {
        request.queryState(new RequestCallback<IndividualRecommendDataBean>() {
            @Override
            public void onSuccess(IndividualRecommendDataBean data) {
                // The reply is posted as it comes, even when it is null. A failed query posts
                // nothing, so observers keep their last value.
                recommendLiveData.postValue(data);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                LogUtil.e(TAG, "getRecommendStateData :: onFail code:" + errCode + " errorMsg:" + errMsg);
            }
        });
    }

    /**
     * 修改个人推荐状态（1 开，0 关），成功或失败都发到 getUpdateStateLiveData，失败时带上错误码
     */
    public void updateRecommendStateData(int state) {
        request.updateState(state, new RequestCallback<IndividualRecommendBaseBean>() {
            @Override
            public void onSuccess(IndividualRecommendBaseBean data) {
                // A null success reply is dropped, which leaves observers with no answer for this
                // update.
                if (data != null) {
                    updateStateLiveData.postValue(data);
                }
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // A failure is posted as a base bean that carries the error code and message, so
                // observers tell it apart from success by checking whether the code is 200.
                IndividualRecommendBaseBean bean = new IndividualRecommendBaseBean();
                bean.setCode(errCode);
                bean.setMsg(errMsg);
                updateStateLiveData.postValue(bean);
            }
        });
    }
}
