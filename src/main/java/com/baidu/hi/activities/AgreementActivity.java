/*
 * Shows the registration agreement in the web view inherited from WebViewActivity, with swipe-back
 * turned off and the title taken from a string resource.
 */
package com.baidu.hi.activities;

import android.os.Bundle;

import com.baidu.hi.R;

public class AgreementActivity extends WebViewActivity{
    private static final String HI_REGISTER_AGREEMENT_DEMESTIC =
            "http://wap.example/passport/agreement?adapter=3";
    private static final String HI_REGISTER_AGREEMENT_FORIGN =
            "http://img.example/export/export/Agreement.html";
    public static final String HI_REGISTER_AGREEMENT_PARAMS = "hi_register_agreement_params";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        initViews();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setWebViewTitle(getString(R.string.hi_register_agreement));
        // The extra defaults to true, so a caller that leaves it out gets the DEMESTIC page, and
        // only an explicit false loads the FORIGN one.
        if(getIntent().getBooleanExtra(AgreementActivity.HI_REGISTER_AGREEMENT_PARAMS, true)){
            sapiWebView.loadUrl(HI_REGISTER_AGREEMENT_DEMESTIC);
        } else {
            sapiWebView.loadUrl(HI_REGISTER_AGREEMENT_FORIGN);
        }
    }

}
