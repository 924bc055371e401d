/*
 * Shows the closing result screen of the verification flow. Its image type, title, detail and
 * button text come from saved state or from the intent extras. Image type 0 selects the audit
 * title and result image, and any other value selects the success title and image. The action
 * bar's left zone is hidden and the back key is ignored, so the button is the exit the screen
 * offers; it finishes the whole flow.
 */
package com.baidu.wallet.rnauth.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.core.utils.BaiduWalletUtils;
import com.baidu.wallet.rnauth.RNAuthFlowController;

/**
 * 认证结果页
 */
public class RNAuthResultActivity extends RNAuthUiBaseActivity {
    public static String BEAN_TAG = "RNAuthResultActivity";

    private String title = "";
    private String btn_msg = "";
    private String detail = "";
    /**
     * Zero keeps the audit title and result image; any other value switches both to the success
     * variants.
     */
    private int img_type = 0;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Saved state is preferred over the intent extras. The keys match those written in
        // onSaveInstanceState.
        if (bundle != null) {
            img_type = bundle.getInt("img_type");
            title = bundle.getString("title");
            detail = bundle.getString("detail");
            btn_msg = bundle.getString("btn_msg");
        } else {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                img_type = extras.getInt("img_type");
                title = extras.getString("title");
                detail = extras.getString("detail");
                btn_msg = extras.getString("btn_msg");
            }
        }
        initActionBar(img_type == 0 ? "wallet_rn_idcard_audit_title" : "wallet_rn_pre_pass_succ");
        setHeadTitle(title);
        setHeadSubTitle(detail);
        // An empty or missing button text falls back to "完成".
        setButtonTitle(TextUtils.isEmpty(btn_msg) ? "完成" :btn_msg);
        setHeadImageSrc(img_type == 0 ? ResUtils.drawable(getActivity(), "wallet_rn_auth_result_title") : ResUtils.drawable(getActivity(), "wallet_base_result_main_success"));
        setButtonVisiable(true);
        // Only the header and button are used here; the name and ID input area is hidden.
        setInputAreaVisiable(false);

    }

    @Override
    public void initActionBar(String title) {
        // Unlike the base action bar setup, the left zone is hidden, so the bar offers no way
        // back.
        BdActionBar bar = (BdActionBar) this.findViewById(ResUtils.id(getActivity(), "bdactionbar"));
        if (bar != null) {
            bar.setTitle(ResUtils.string(getActivity(), title));
            bar.hideLeftZone();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The four values are stored so that onCreate can restore them after recreation, even
        // without the original intent.
        outState.putSerializable("title", title);
        outState.putSerializable("detail", detail);
        outState.putSerializable("img_type", img_type);
        outState.putSerializable("btn_msg", btn_msg);
    }


    @Override
    public void buttonNextOnlick() {
        mStatUtil.onEvent(  "sdk_frontpage_idauth_type_result" );
        // The whole flow is finished before this activity closes with its exit animation.
        RNAuthFlowController.finishFlow();
        BaiduWalletUtils.finishActivityAnim(getActivity());
    }

    @Override
    public boolean isBindCardHeadView() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The back key is swallowed, so the result screen is left through the button.
        return;
    }
}
