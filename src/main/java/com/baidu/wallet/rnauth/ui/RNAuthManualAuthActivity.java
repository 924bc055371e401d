/*
 * Shows the manual identity-check page with read-only name and ID fields prefilled from
 * RNAuthDataStore, plus titles, a skip option and a re-verification banner taken from the stored
 * auth info response. The main button logs an event and opens the ID-detect guide dialog, whose
 * take-picture callback starts card detection through the IdCardDetectionController singleton. A
 * successful scan opens RNAuthManualCertActivity with the scan data. Skipping either opens the
 * result page or ends the flow, and onDestroy releases the detection controller.
 */
package com.baidu.wallet.rnauth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.base.controllers.IdCardDetectionController;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.rnauth.RNAuthFlowController;
import com.baidu.wallet.rnauth.navigator.RNAuthNavigator;
import com.baidu.wallet.rnauth.data.RNAuthDataStore;
import com.baidu.wallet.rnauth.datamodel.RNAuthInfoResponse;
import com.baidu.wallet.rnauth.ui.widget.RNAuthGuideIDDetectDialog;

/**
 * 手动认证页面，引导拍摄身份证
 */
public class RNAuthManualAuthActivity extends RNAuthUiBaseActivity
        implements RNAuthGuideIDDetectDialog.OnTakePictureListener {
    public static String BEAN_TAG = "RNAuthManualAuthActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置标题
        RNAuthInfoResponse rnAuthInfoResponse = RNAuthDataStore.getInstance().getAuthInfoResponse();// 获取实名认证的信息
        // Each stored field is checked level by level; when the response or any nested object is
        // missing, the page keeps its default title, subtitle, skip visibility and banner.
        if (rnAuthInfoResponse != null && rnAuthInfoResponse.auth_result_words != null
                && !TextUtils.isEmpty(rnAuthInfoResponse.auth_result_words.manauth_title)) {
            setHeadTitle(rnAuthInfoResponse.auth_result_words.manauth_title);
        }
        if (rnAuthInfoResponse != null && rnAuthInfoResponse.auth_result_words != null
                && !TextUtils.isEmpty(rnAuthInfoResponse.auth_result_words.manauth_subtitle)) {
            setHeadSubTitle(rnAuthInfoResponse.auth_result_words.manauth_subtitle);
        }
        // 设置Skip
        if (rnAuthInfoResponse != null && rnAuthInfoResponse.pre_pass_info != null
                && rnAuthInfoResponse.pre_pass_info.step_cfg != null
                && rnAuthInfoResponse.pre_pass_info.step_cfg.step3 != null) {
            // Skip shows only when step3.is_skip is exactly 1 and any other value hides it; when
            // step_cfg or step3 is absent, setSkipVisible is not called at all.
            setSkipVisible(
                    rnAuthInfoResponse.pre_pass_info.step_cfg.step3.is_skip == 1);
        }
        // 需要重新认证身份证时展示提示
        if (rnAuthInfoResponse != null && rnAuthInfoResponse.need_reauth_idcard > 0) {
            setBannertip(rnAuthInfoResponse.reauth_idcard_remind);
        }
        setButtonTitle("立即拍摄");
        initActionBar("wallet_rn_idcard_auth_title");
        initInputAera();
        setHeadImageSrc(ResUtils.drawable(getActivity(), "wallet_base_idcard_pic"));
    }

    @Override
    public boolean isBindCardHeadView() {
        return true;
    }

    private void initInputAera() {
        // Both fields are disabled and filled from the data store, so the user can only review
        // these values here. The name tip stays visible, and clicks on it go to this activity's
        // onClick.
        mRealNameInputArea.setTrueNameEnable(false);
        mRealNameInputArea.setIdCardEnable(false);
        mRealNameInputArea.setTrueName(RNAuthDataStore.getInstance().getTrueName());
        mRealNameInputArea.setIdCard(RNAuthDataStore.getInstance().getIdCard());
        mRealNameInputArea.getIdTip().setVisibility(View.GONE);
        mRealNameInputArea.getNameTip().setVisibility(View.VISIBLE);
        mRealNameInputArea.getNameTip().setOnClickListener(this);
    }

    @Override
    public void buttonNextOnlick() {
        mStatUtil.onEvent("ManuelCheck_ClickShoot");
        // Only opens the guide dialog; detection starts later, when the dialog reports its
        // take-picture button through onTackPictureButtonClick.
        WalletGlobalUtils.safeShowDialog(mAct, SHOW_ID_DETECT_DIALOG, "");
    }

    @Override
    public void onTackPictureButtonClick() {
        startIDCardDetect();
    }

    @Override
    public void startIDCardDetect() {
        // 拍摄身份证的统计
        mStatUtil.onEvent("idAuthClickGuideTakePicture");

        // On success the whole result Bundle is copied into the extras for
        // RNAuthManualCertActivity. onDetectFailed is empty, so a failed scan leaves the user on
        // this page with no message from here.
        IdCardDetectionController.getInstance().startDetect(this, 1,
                new IdCardDetectionController.IIdCardDetectionListener() {

                    @Override
                    public void onDetectOK(Bundle data) {
                        Intent intent = new Intent(getActivity(),
                                RNAuthManualCertActivity.class);
                        intent.putExtras(data);
                        RNAuthManualAuthActivity.this.startActivity(intent);
                    }

                    @Override
                    public void onDetectFailed(int errorCode, String errorMsg) {

                    }
                }, true);

    }

    @Override
    public void skipOnlick() {
        // skip按钮点击
        mStatUtil.onEvent("idAuthClickSkipStep3");
        RNAuthInfoResponse rnAuthInfoResponse = RNAuthDataStore.getInstance().getAuthInfoResponse();// 获取实名认证的信息
        // The result page opens only when show_step4 equals 1. Missing result words fall back to
        // an empty title and subtitles, while process_type and the value 2 are passed either way.
        // Otherwise RNAuthFlowController.finishFlow ends the flow.
        if (rnAuthInfoResponse != null && rnAuthInfoResponse.pre_pass_info != null
                && rnAuthInfoResponse.pre_pass_info.show_step4 == 1) {
            if (rnAuthInfoResponse.auth_result_words != null) {
                RNAuthNavigator.getInstance().gotoResultPage(this,
                        rnAuthInfoResponse.auth_result_words.success_title,
                        rnAuthInfoResponse.auth_result_words.success_subtitle_1,
                        rnAuthInfoResponse.auth_result_words.success_subtitle_2,
                        rnAuthInfoResponse.pre_pass_info.process_type, 2);
            } else {
                RNAuthNavigator.getInstance().gotoResultPage(this, "", "", "",
                        rnAuthInfoResponse.pre_pass_info.process_type, 2);
            }
        } else {
            RNAuthFlowController.finishFlow();
        }
    }

    @Override
    public void onBackPressed() {
        // 手动授权页面返回按钮点击
        mStatUtil.onEvent("ManuelCheck_ClickBack");
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Releases the shared detection controller every time this page is destroyed, whether or
        // not a scan was started.
        IdCardDetectionController.getInstance().release();
        super.onDestroy();
    }
}
