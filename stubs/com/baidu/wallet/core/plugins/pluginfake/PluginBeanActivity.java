// Stand-in for com.baidu.wallet.core.plugins.pluginfake.PluginBeanActivity (wallet SDK: a hosted page that runs requests).
package com.baidu.wallet.core.plugins.pluginfake;

public class PluginBeanActivity extends Plugin implements com.baidu.apollon.beans.IBeanResponseCallback {
    public com.baidu.wallet.core.BaseActivity mAct;

    @Override
    public void attach(com.baidu.wallet.core.BaseActivity activity) {
        super.attach(activity);
        mAct = activity;
    }

    public android.view.View findViewById(int id) {
        return mAct == null ? null : mAct.findViewById(id);
    }

    public void initHomeActionBar(String titleName) {
        if (mAct != null) {
            int id = com.baidu.apollon.utils.ResUtils.string(mAct, titleName);
            if (id != 0) {
                mAct.setTitle(id);
                android.view.View bar = findViewById(com.baidu.apollon.utils.ResUtils.id(mAct, "bdactionbar"));
                if (bar instanceof com.baidu.wallet.base.widget.BdActionBar) {
                    ((com.baidu.wallet.base.widget.BdActionBar) bar).setTitle(id);
                }
            }
        }
    }

    /** False: the host handles back. */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onBeanExecSuccess(int beanId, Object response, String message) {
        handleResponse(beanId, response, message);
    }

    @Override
    public void onBeanExecFailure(int beanId, int errorCode, String errorMessage) {
        handleFailure(beanId, errorCode, errorMessage);
    }

    public void handleResponse(int beanId, Object response, String message) {
    }

    public void handleFailure(int beanId, int errorCode, String errorMessage) {
    }
}
