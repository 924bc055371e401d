package com.baidu.wallet.rnauth.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.base.controllers.IdCardDetectionController;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.BaiduWalletUtils;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.rnauth.RNAuthFlowController;
import com.baidu.wallet.rnauth.navigation.RNAuthNavigator;
import com.baidu.wallet.rnauth.datastore.RNAuthDataStore;
import com.baidu.wallet.rnauth.bean.RNAuthBeanFactory;
import com.baidu.wallet.rnauth.bean.ReAuthBean;
import com.baidu.wallet.rnauth.datamodel.RNAuthInfoResponse;

/**
 * 认证失败 ( 认证更多或者重新拍摄 )
 */
public class RNAuthFailActivity extends RNAuthUiBaseActivity {

	public static String TAG = "RNAuthFailActivity";

	private String title = "";

	private String detail = "";

	/**
	 * 2 means re-authenticate, which restarts the flow. 4 means retake the ID photo. Any other
	 * value keeps the default button title.
	 */
	private int auth_state = 0;

	private ReAuthBean mReAuthBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeadImageSrc(ResUtils.drawable(getActivity(),
				"wallet_rn_auth_ps_title_fail"));
		// Saved state takes precedence over intent extras, so values survive recreation even when
		// the extras are absent.
		if (savedInstanceState != null) {
			title = savedInstanceState.getString("title");
			detail = savedInstanceState.getString("detail");
			auth_state = savedInstanceState.getInt("auth_state");
		} else {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				title = bundle.getString("title");
				detail = bundle.getString("detail");
				auth_state = bundle.getInt("auth_state");
			}
		}
		if (auth_state == 2) {
			setButtonTitle("重新认证");
		} else if (auth_state == 4) {
			setButtonTitle("重新拍摄");
		}

		initActionBar("wallet_rn_idcard_audit_title");
		setHeadTitle(title);
		setHeadSubTitle(detail);
		setButtonVisiable(true);
		setInputAreaVisiable(false);
		showSkipBtn();
	}

	private void showSkipBtn() {
		RNAuthInfoResponse mData = RNAuthDataStore.getInstance()
				.getAuthInfo();
		if (mData != null && mData.pre_pass_info != null
				&& mData.pre_pass_info.step_cfg != null
				&& mData.pre_pass_info.step_cfg.step3 != null) {
			// Skip appears only when the page was opened through getStartIntent, which sets
			// "fail", and step 3 is marked skippable. If any config level is null, skip visibility
			// is left untouched.
			boolean isFail = getIntent().getBooleanExtra("fail", false);
			setSkipVisible((mData.pre_pass_info.step_cfg.step3.is_skip == 1)
					&& isFail);
		}
	}

	@Override
	public boolean isBindCardHeadView() {
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		BaiduWalletUtils.finishActivityAnim(getActivity());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored as Serializable but read back with getString, which works because the values are
		// Strings.
		outState.putSerializable("title", title);
		outState.putSerializable("detail", detail);
		outState.putInt("auth_state", auth_state);
	}

	@Override
	public void buttonNextOnlick() {
		mStatUtil.onEvent("sdk_frontpage_idauth_type_result_failed");
		WalletGlobalUtils.safeShowDialog(this, 0, "");
		mStatUtil.onEventStart("@reauth");
		// The bean is created once and reused for every retry tap.
		if (mReAuthBean == null) {
			mReAuthBean = (ReAuthBean) RNAuthBeanFactory.getInstance()
					.getBean(getActivity(), 9, TAG);
		}
		mReAuthBean.setResponseCallback(this);
		mReAuthBean.execBean();
	}

	@Override
	public void startIDCardDetect() {
		IdCardDetectionController
				.getInstance()
				.startDetect(this,
						1,
						new IdCardDetectionController.IIdCardDetectionListener() {

							@Override
							public void onDetectOK(Bundle bundle) {
								Intent mintent = new Intent(getActivity(),
										RNAuthManualCertActivity.class);
								// Tells the manual-entry page not to treat back as a direct return
								// here.
								bundle.putBoolean("dirgoback", false);
								mintent.putExtras(bundle);
								startActivity(mintent);
								finishWithoutAnim();
							}

							@Override
							public void onDetectFailed(int errCode,
									String errMsg) {
								// The application context is used because this activity finishes
								// right after.
								RNAuthFlowController
										.exitAuth(RNAuthFailActivity.this
												.getApplicationContext());
								finishWithoutAnim();
							}
						}, true);
	}

	@Override
	public void handleResponse(int beanId, Object resultObj, String blogId) {
		WalletGlobalUtils.safeDismissDialog(this, 0);

		RNAuthInfoResponse mDataModel = null;
		// A result of any other type stores null as the auth info.
		if (resultObj != null
				&& resultObj instanceof RNAuthInfoResponse) {
			mDataModel = (RNAuthInfoResponse) resultObj;
		}

		mStatUtil.onEventEnd("@reauth", 0);
		RNAuthDataStore.getInstance().setAuthInfo(mDataModel);
		// State 2 restarts the flow with the fresh data. State 4 opens the ID-detection dialog
		// instead.
		if (auth_state == 2) {
			RNAuthNavigator.getInstance().restartAuth(RNAuthFailActivity.this);
		} else if (auth_state == 4) {
			WalletGlobalUtils.safeShowDialog(mAct,
					SHOW_ID_DETECT_DIALOG, "");
		}
	};

	@Override
	public void handleFailure(int beanId, int errCode, String errMsg) {
		WalletGlobalUtils.safeDismissDialog(this, 0);
		mStatUtil.onEventEnd("@reauth", errCode);
		// 5003 forces a logout and a new login. Success re-runs onResume and failure closes the
		// page. Other codes go to the base handler.
		if (errCode == 5003) {
			GlobalUtils.toast(getActivity(),
					ResUtils.getString(getActivity(), "wallet_base_please_login"));
			AccountManager.getInstance(getActivity()).logout();
			WalletLoginHelper.getInstance().login(
					new ILoginBackListener() {

						@Override
						public void onSuccess(int type, String username) {
							onResume();
						}

						@Override
						public void onFail(int errType, String errmsg) {
							finish();
						}
					});
		} else {
			super.handleFailure(beanId, errCode, errMsg);
		}
	}

	@Override
	public void onDestroy() {
		// Cancels every bean registered under TAG and frees the detector before teardown.
		BeanManager.getInstance().removeAllBeans(TAG);
		IdCardDetectionController.getInstance().release();
		super.onDestroy();
	}

	public static Intent getStartIntent(Context context, int auth_state,
			String title, String subTitle) {
		Intent intent = new Intent(context, RNAuthFailActivity.class);
		intent.putExtra("auth_state", auth_state);
		intent.putExtra("title", title);
		intent.putExtra("detail", subTitle);
		// "fail" is set only here, and showSkipBtn requires it before the skip button can appear.
		intent.putExtra("fail", true);
		return intent;
	}

	@Override
	public void skipOnlick() {
		mStatUtil.onEvent("idAuthClickSkipStep3");
		RNAuthInfoResponse mData = RNAuthDataStore.getInstance()
				.getAuthInfo();
		// When step 4 is enabled, the result page is shown with the server's wording, or blank
		// text if none was sent. Otherwise the flow simply finishes.
		if (mData != null && mData.pre_pass_info != null
				&& mData.pre_pass_info.show_step4 == 1) {
			if (mData.auth_result_words != null) {
				RNAuthNavigator.getInstance().goResultPage(RNAuthFailActivity.this,
						mData.auth_result_words.success_title,
						mData.auth_result_words.success_subtitle_1,
						mData.auth_result_words.success_subtitle_2,
						mData.pre_pass_info.process_type, 2);
			} else {
				RNAuthNavigator.getInstance().goResultPage(RNAuthFailActivity.this, "", "", "",
						mData.pre_pass_info.process_type, 2);
			}
		} else {
			RNAuthFlowController.finishAuth();
		}
	}

}
