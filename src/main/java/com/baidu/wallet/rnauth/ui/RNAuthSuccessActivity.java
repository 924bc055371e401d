/*
 * Shows the verified state as a read-only screen. Title and detail come from saved state or the
 * intent extras. The input area is filled with the stored name and certificate code, with editing
 * turned off and the next button hidden. Pressing back finishes the whole flow before the activity
 * closes.
 */
package com.baidu.wallet.rnauth.ui;

import android.os.Bundle;
import android.view.View;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.rnauth.RNAuthFlowController;
import com.baidu.wallet.rnauth.store.RNAuthDataStore;

/**
 * 实名认证结果页
 */
public class RNAuthSuccessActivity extends RNAuthUiBaseActivity  {
    public static String BEAN_TAG = "RNAuthSuccessActivity";
    private String title="";
    private String detail="";

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Saved state is preferred over the intent extras, using the same keys that
        // onSaveInstanceState writes.
        if(bundle!=null){
            title = bundle.getString("title");
            detail= bundle.getString("detail");
        } else{
            Bundle extras = getIntent().getExtras();
            if(extras!=null){
                title = extras.getString("title");
                detail= extras.getString("detail");
            }
        }
        initActionBar("wallet_rn_idcard_audit_title");
        setHeadTitle(title);
        setHeadSubTitle(detail);
        initInputAera();
        setButtonVisiable(false);
        setHeadImageSrc(ResUtils.drawable(getActivity() ,"wallet_base_idcard_pic"));
    }

    private void initInputAera(){
        // Both fields are locked because this screen only displays the verified name and
        // certificate code from the data store.
        mRealNameInputArea.setTrueNameEnable(false);
        mRealNameInputArea.setIdCardEnable(false);
        mRealNameInputArea.setTrueName(RNAuthDataStore.getInstance().getTrueName());
        mRealNameInputArea.setIdCard(RNAuthDataStore.getInstance().getCertCode());
        // The ID tip is removed, while the name tip stays visible and routes its taps to this
        // activity's click handling.
        mRealNameInputArea.getIdTip().setVisibility(View.GONE);
        mRealNameInputArea.getNameTip().setVisibility(View.VISIBLE);
        mRealNameInputArea.getNameTip().setOnClickListener(this);
    }
    @Override
    public boolean isBindCardHeadView(){return true;}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Title and detail are saved so that recreation restores the header without relying on the
        // intent.
        outState.putSerializable("title",title);
        outState.putSerializable("detail",detail);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // The flow is finished before the base handles back, so leaving this screen ends
        // verification.
        RNAuthFlowController.finishFlow();
        super.onBackPressed();
    }

}
