/*
 * Runs the manual ID-card certification screen. The user captures the front and back card photos
 * through the ID-card detection controller and sets an expiry date, either from a date picker or
 * as long-term. On commit, the front photo is uploaded as Base64 JPEG with bean 7, then the back
 * photo, then the card files are deleted and the application is sent with bean 6.
 * mCurrentUploadPicType steps through 1, 2 and 3 to drive that chain from handleResponse. After
 * the application succeeds, a loading view is shown and RNAuthQueryHandler polls bean 16 every two
 * seconds until the state is passed or failed.
 */
package com.baidu.wallet.rnauth.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.base.camera.util.ImageFileUtils;
import com.baidu.wallet.base.controllers.IdCardDetectionController;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.beans.ResultCallback;
import com.baidu.wallet.rnauth.RNAuthFlowController;
import com.baidu.wallet.rnauth.navigation.RNAuthNavigator;
import com.baidu.wallet.rnauth.store.RNAuthDataStore;
import com.baidu.wallet.rnauth.bean.GetRnAuthQueryBean;
import com.baidu.wallet.rnauth.bean.RNAuthBeanFactory;
import com.baidu.wallet.rnauth.bean.RNAuthManualApplyBean;
import com.baidu.wallet.rnauth.bean.RNAuthUploadPicBean;
import com.baidu.wallet.rnauth.datamodel.RNAuthInfoResponse;
import com.baidu.wallet.rnauth.datamodel.RNAuthManualApplyResponse;
import com.baidu.wallet.rnauth.datamodel.RnAuthQueryBeanResponse;
import com.baidu.wallet.rnauth.ui.widget.RNAuthLoadingView;
import com.baidu.wallet.rnauth.ui.widget.WalletDatePickerDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;

public class RNAuthManualCertActivity extends RNAuthBaseActivity implements View.OnClickListener,
        IdCardDetectionController.IIdCardDetectionListener {

    public static String BEAN_TAG = "RNAuthManualCertActivity";
    private static final String TAG = "RealNameManualCertActivity";

    /**
     * Bitmaps and file paths are static, so they outlive this instance and are seen by any other
     * instance; onDetectOK recycles the old bitmap before replacing it.
     */
    private static Bitmap mBitmapPicf = null;
    private static Bitmap mBitmapPicb = null;
    private static String fileNamef;
    private static String fileNameb;

    private Button mCommitBtn;

    private ImageView mIdcardsPicF;
    private ImageView mIdcardsPicB;

    private TextView validDateLL = null;
    private TextView mIdcardsValidDateView = null;
    public TextView longTimeTv;
    public TextView validTimeTitleTv;
    public TextView invalidTimeTv;

    RNAuthLoadingManager mRnAuthLoadingManager;

    /**
     * Also drives the upload chain: 1 uploads the front, 2 uploads the back, and any other value
     * makes uploadImage go straight to the apply request. A failed upload leaves the value
     * unchanged, so the next commit resumes from that picture.
     */
    private int mCurrentUploadPicType = 1; // 当前上传类型，1-身份证正面 2-身份证反面

    private RNAuthUploadPicBean mUploadPicBean;
    private RNAuthManualApplyBean mManualAuthApplyBean;

    /**
     * Read only from the "dirgoback" intent extra; when false, pressing back also calls quitAuth.
     */
    private boolean mDirGoBack = true;
    private RNAuthQueryHandler mQueryHandler;

    /**
     * Polls the auth query bean while the activity is alive; the weak reference lets the activity
     * be collected even while delayed messages are still queued.
     */
    private static class RNAuthQueryHandler extends Handler {
        private WeakReference<RNAuthBaseActivity> activityRef;
        final int QUERY_INTERVAL_MS = 2000;
        final int QUERY_WHAT = 100;
        private boolean running;

        public RNAuthQueryHandler(RNAuthBaseActivity activity) {
            this.activityRef = new WeakReference<RNAuthBaseActivity>(activity);
            running = true;
        }

        /**
         * Clearing running makes any message already being dispatched return early, and removing
         * QUERY_WHAT drops the next scheduled poll.
         */
        public void stop() {
            LogUtil.e(TAG, "stop", null);
            running = false;
            removeMessages(QUERY_WHAT);
        }

        @Override
        public void handleMessage(Message msg) {
            // Stops the polling loop for good once stop() was called or the activity is gone,
            // because no further message is posted.
            if (!running || activityRef == null || activityRef.get() == null) {
                return;
            }

            switch (msg.what) {
                case QUERY_WHAT: {
                    GetRnAuthQueryBean bean = (GetRnAuthQueryBean) RNAuthBeanFactory.getInstance().getBean(activityRef.get(),
                            16, TAG);
                    bean.setResponseCallback(activityRef.get());
                    // Each poll posts the next one before any response arrives, so the cadence is
                    // fixed at QUERY_INTERVAL_MS whether or not the request finishes.
                    bean.setParams(2);
                    bean.execBean();
                    sendMessageDelayed(obtainMessage(QUERY_WHAT), QUERY_INTERVAL_MS);
                    LogUtil.e(TAG, "QUERY_EVENT", null);
                    break;
                }
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(this.getActivity(), "wallet_rn_cert_layout"));
        initActionBar("wallet_rn_idcard_upload_title");

        mIdcardsPicF = (ImageView) this.findViewById(ResUtils.id(getActivity(), "rn_cert_front"));
        mIdcardsPicB = (ImageView) this.findViewById(ResUtils.id(getActivity(), "rn_cert_back"));
        mIdcardsValidDateView = (TextView) this.findViewById(ResUtils.id(getActivity(), "id_card_validate"));
        mIdcardsValidDateView.setOnClickListener(this);
        longTimeTv = (TextView) this.findViewById(ResUtils.id(getActivity(), "long_valid_time_tv"));
        validTimeTitleTv = (TextView) this.findViewById(ResUtils.id(getActivity(), "valid_time_tv"));
        longTimeTv.setOnClickListener(this);
        invalidTimeTv = (TextView) this.findViewById(ResUtils.id(getActivity(), "invalid_time_tips"));
        validDateLL = (TextView) this.findViewById(ResUtils.id(getActivity(), "id_card_validate"));
        validDateLL.setOnClickListener(this);
        mCommitBtn = (Button) this.findViewById(ResUtils.id(getActivity(), "start_commit_pic_and_date"));

        mIdcardsPicF.setOnClickListener(this);
        mIdcardsPicB.setOnClickListener(this);
        mCommitBtn.setOnClickListener(this);

        // Restored state wins over intent extras; the "dirgoback" flag is only read from the
        // extras.
        if (savedInstanceState != null) {
            fileNamef = savedInstanceState.getString("pic1");
            if (!TextUtils.isEmpty(fileNamef)) {
                mBitmapPicf = ImageFileUtils.loadBitmap(fileNamef);
            }

            fileNameb = savedInstanceState.getString("pic2");
            if (!TextUtils.isEmpty(fileNameb)) {
                mBitmapPicb = ImageFileUtils.loadBitmap(fileNameb);
            }

        } else {
            Bundle bd = this.getIntent().getExtras();
            if (null != bd) {
                fileNamef = bd.getString("pic1");
                if (!TextUtils.isEmpty(fileNamef)) {
                    mBitmapPicf = ImageFileUtils.loadBitmap(fileNamef);
                }

                fileNameb = bd.getString("pic2");
                if (!TextUtils.isEmpty(fileNameb)) {
                    mBitmapPicb = ImageFileUtils.loadBitmap(fileNameb);
                }
                mDirGoBack = bd.getBoolean("dirgoback", mDirGoBack);
            }
        }

        // A null bitmap, such as when no file name was supplied, simply leaves the view without an
        // image.
        this.mIdcardsPicF.setImageBitmap(mBitmapPicf);
        this.mIdcardsPicB.setImageBitmap(mBitmapPicb);

        updateComitButtonState();
    }

    /**
     * Commit is enabled only when both bitmaps exist, the date text is non-empty and the date
     * view's tag is Integer 1. The tag is set to 1 for long-term or a date more than 60 days
     * ahead, and to 0 for a rejected date.
     */
    public void updateComitButtonState() {

        if (mBitmapPicb != null && mBitmapPicf != null && !TextUtils.isEmpty(validDateLL.getText().toString())) {
            if (validDateLL.getTag() != null && (((Integer) validDateLL.getTag()).intValue() == 1)) {
                mCommitBtn.setEnabled(true);
            } else {
                mCommitBtn.setEnabled(false);
            }
        } else {
            mCommitBtn.setEnabled(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the paths are saved; the bitmaps are reloaded from these files in onCreate.
        outState.putSerializable("pic1", fileNamef);
        outState.putSerializable("pic2", fileNameb);
        super.onSaveInstanceState(outState);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        if (v == mCommitBtn) {
            mStatUtil.onEvent("sdk_frontpage_idauth_type_upload_submit");
            // Dialog 0 stays up through both uploads and the apply request and is dismissed in the
            // bean 6 response or in handleFailure.
            WalletGlobalUtils.safeShowDialog(this, 0, "");
            uploadImage();
        } else if (validDateLL == v) {
            mStatUtil.onEvent("idAuthClickExpiryDate");
            WalletGlobalUtils.safeShowDialog(mAct, 39, "");
        } else if (mIdcardsPicF == v) {
            mStatUtil.onEvent("idAuthClickIdCardFront");
            mCurrentUploadPicType = 1;
            IdCardDetectionController.getInstance().startDetection(this, 3, this, true);
        } else if (mIdcardsPicB == v) {
            mStatUtil.onEvent("idAuthClickIdCardBack");
            mCurrentUploadPicType = 1;
            IdCardDetectionController.getInstance().startDetection(this, 4, this, true);
        } else if (longTimeTv == v) {
            mStatUtil.onEvent("idAuthClickLongTermEffective");
            // Long-term is stored as this label text and mapped to a fixed far-future date string
            // in manualAuthApply.
            validDateLL.setText("长期有效");
            validDateLL.setTag((Integer) 1);
            invalidTimeTv.setVisibility(View.GONE);
            updateComitButtonState();
            validTimeTitleTv.setTextColor(getResources().getColor(ResUtils.color(getActivity(), "ebpay_text_333")));
        }
    }

    /**
     * Both dates are cut to midnight and the difference is floored to whole days; only more than
     * 60 days ahead passes. For example, a date 90 days after today gives 90 and true, exactly 60
     * days gives false, and today or any past date returns false at the first comparison.
     */
    public boolean checkValidTime(Calendar calendar) {
        boolean checkOK = false;
        // 返回检查通过与否的boolean值，true代表有效期距今超过60天，false代表无效
        Calendar calendarOld = Calendar.getInstance(); // 本地日历，月份从0计数

        calendarOld.set(Calendar.HOUR_OF_DAY, 0); // 将本地小时置为0
        calendarOld.set(Calendar.MINUTE, 0);
        calendarOld.set(Calendar.SECOND, 0);
        calendarOld.set(Calendar.MILLISECOND, 0);

        // Mutates the caller's calendar: the month field is decremented before the comparison, as
        // the existing comment requires.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) - 1, calendar.get(Calendar.DATE)); // 参数为年月日(int类型)
        // 传入日历的月份需减一后再比较
        calendar.set(Calendar.HOUR_OF_DAY, 0); // 将小时置为0
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        Long longTimeOld = calendar.getTime().getTime(); // Date类型时间转换为Long类型
        Long longTimeNow = calendarOld.getTime().getTime();

        if (longTimeOld.compareTo(longTimeNow) <= 0) {
            return checkOK;
        } else {
            int days = (int) ((longTimeOld - longTimeNow) / (1000 * 60 * 60 * 24)); // 算相差天数
            if ((double) days > 60) {
                checkOK = true;
            }
            return checkOK;
        }
    }

    /**
     * Compresses the current side at JPEG quality 90 and sends it Base64-encoded without line
     * breaks, together with the file path and the raw byte count. The response to bean 7 calls
     * this again for the next side, so the two uploads run one after another, never in parallel.
     */
    public void uploadImage() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] data = null;
        String fileName = "";
        if (mCurrentUploadPicType == 1) {
            mBitmapPicf.compress(Bitmap.CompressFormat.JPEG, 90, baos); // 对此bitmap进行压缩
            data = baos.toByteArray();
        } else if (mCurrentUploadPicType == 2) {
            mBitmapPicb.compress(Bitmap.CompressFormat.JPEG, 90, baos); // 对此bitmap进行压缩
            data = baos.toByteArray();
        } else {
            manualAuthApply();
            return;
        }

        if (null != data) {
            byte[] base64Bytes = Base64.encode(data, 0, data.length, Base64.NO_WRAP);
            LogUtil.i(TAG, "upload pic size: " + base64Bytes.length);

            // The upload bean is created once and reused for both sides.
            if (null == mUploadPicBean) {
                mUploadPicBean = (RNAuthUploadPicBean) RNAuthBeanFactory.getInstance().getBean(this.getActivity(), 7, TAG);
            }

            mStatUtil.onEventStart("@idImgUpload");

            fileName = mCurrentUploadPicType == 1 ? fileNamef : fileNameb;

            mUploadPicBean.setImageData(new String(base64Bytes), fileName, data.length, mCurrentUploadPicType);
            mUploadPicBean.setResponseCallback(this);
            mUploadPicBean.execBean();
        }

    }

    /**
     * Sends the chosen expiry date; the long-term label is replaced by a fixed far-future date
     * string before it is set on the bean.
     */
    public void manualAuthApply() {
        mStatUtil.onEventStart("@idAuthApply");
        if (null == mManualAuthApplyBean) {
            mManualAuthApplyBean = (RNAuthManualApplyBean) RNAuthBeanFactory.getInstance().getBean(this.getActivity(),
                    6, TAG);
        }
        String datestr = validDateLL.getText().toString();
        if ("长期有效".equals(datestr)) {
            datestr = "2888-08-08";
        }
        mManualAuthApplyBean.setValidDate(datestr);
        mManualAuthApplyBean.setResponseCallback(this);
        mManualAuthApplyBean.execBean();
    }

    @Override
    public void handleResponse(final int beanId, final Object responseBean, final String rspString) {

        // Advances the chain: after the front comes the back, and after the back the type becomes
        // 3, the local files are deleted and the application is sent. A response arriving when the
        // type is already 3 does nothing.
        if (beanId == 7) {
            mStatUtil.onEventEnd("@idImgUpload", 0);
            if (mCurrentUploadPicType < 2) {
                mCurrentUploadPicType += 1;
                uploadImage();
            } else if (mCurrentUploadPicType == 2) {
                mCurrentUploadPicType += 1;
                deleteFile();
                manualAuthApply();
            }

        } else if (beanId == 6) {
            mStatUtil.onEventEnd("@idAuthApply", 0);
            WalletGlobalUtils.safeDismissDialog(this, 0);
            // The apply response is kept for the loading view's onReset, which only runs onResult
            // while polling is still active.
            mApplyResult = new ApplyResultCallback((RNAuthManualApplyResponse) responseBean);
            doQueryAuth(mApplyResult);
        } else if (beanId == 16) {
            handleAuthResultQuery((RnAuthQueryBeanResponse) responseBean);
        }
    }

    ApplyResultCallback mApplyResult;

    /**
     * Responses that arrive after the handler was cleared are ignored. States other than "4" or
     * "3" leave the already scheduled next poll in place.
     */
    private void handleAuthResultQuery(RnAuthQueryBeanResponse rsp) {
        // idcard_auth_state 为 "4" 表示通过，"3" 表示失败，其余状态继续轮询
        if (rsp != null && mQueryHandler != null) {
            if (TextUtils.equals(rsp.idcard_auth_state, "4")) {
                doAuthQuerySuc(rsp);
            } else if (TextUtils.equals(rsp.idcard_auth_state, "3")) {
                doAuthQueryFail(rsp);
            }
        }
    }

    /**
     * Stops polling before leaving for the failure screen, using the title and subtitle from
     * result_msg.
     */
    private void doAuthQueryFail(RnAuthQueryBeanResponse rsp) {
        finishLoadingHandler(false);
        RNAuthFlowController.notifyAuthFailed();
        startActivity(RNAuthFailActivity.getStartIntent(mAct, //
                rsp.auth_state_v2, //
                rsp.result_msg.result_title, //
                rsp.result_msg.result_subTitle));
    }

    /**
     * Success is announced after a 2000 ms delay, and only if the activity is still present and
     * not finishing.
     */
    private void doAuthQuerySuc(final RnAuthQueryBeanResponse rsp) {
        finishLoadingHandler(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if ((getActivity() != null)
                        && (!getActivity().isFinishing())) {
                    RNAuthFlowController.notifyAuthSuccess();
                }
            }
        }, 2000);
    }

    /**
     * Nulling the handler here makes the later onReset callback only log, so
     * ApplyResultCallback.onResult is skipped once the query has produced a final state.
     */
    private void finishLoadingHandler(boolean isSuc) {
        if (mQueryHandler != null) {
            mQueryHandler.stop();
        }
        mQueryHandler = null;
        mRnAuthLoadingManager.showAuthSuccess(isSuc);
        mRnAuthLoadingManager.finishImmediate();
    }

    /**
     * The first message is sent immediately; the handler then reschedules itself every two
     * seconds.
     */
    private void doQueryAuth(ApplyResultCallback applyResult) {
        showAuthLoading(applyResult);
        if (mQueryHandler == null) {
            mQueryHandler = new RNAuthQueryHandler(this);
        }
        mQueryHandler.sendMessage(mQueryHandler.obtainMessage(mQueryHandler.QUERY_WHAT));
    }

    private void showAuthLoading(final ApplyResultCallback applyResult) {
        if (null == mRnAuthLoadingManager) {
            mRnAuthLoadingManager = new RNAuthLoadingManager(this);
        }
        mRnAuthLoadingManager.show(getActivity(), new RNAuthLoadingView.LoadingStepListener() {
            @Override
            public void onSecurityCheck() {

            }

            @Override
            public void onIdUpload() {

            }

            @Override
            public void onRealNameAudit() {
            }

            // When the loading view resets while polling is still running, polling stops and the
            // apply result is shown from ApplyResultCallback instead of waiting for the query.
            @Override
            public void onReset() {
                if (mQueryHandler != null) {
                    mQueryHandler.stop();
                    applyResult.onResult();
                    mQueryHandler = null;
                } else {
                    LogUtil.e(TAG, "onFinish非法 mQueryHandler==null", null);
                }
            }
        });
    }

    /**
     * Chooses the screen after an application from the shared auth info. With pre_pass_info,
     * show_step4 set to 1 and result words present, process type 0 shows the apply response's
     * title and message, while other types show the stored success words. Otherwise, with
     * pre_pass_info, the flow completes directly, and with no pre_pass_info nothing happens.
     */
    class ApplyResultCallback implements ResultCallback {

        RNAuthManualApplyResponse applyResponse;

        public ApplyResultCallback(RNAuthManualApplyResponse applyResponse) {
            super();
            this.applyResponse = applyResponse;
        }

        private String finishTitle;

        private String finishMsg;

        private boolean useCustomFinishText;

        @Override
        public void onResult() {

            RNAuthManualApplyResponse applyResult = applyResponse;
            RNAuthInfoResponse dataStore = RNAuthDataStore.getInstance().getAuthInfo();
            if (null != dataStore && null != dataStore.pre_pass_info) {
                if (useCustomFinishText) {
                    applyResult.finish_title = finishTitle;
                    applyResult.finish_msg = finishMsg;
                }
                if (dataStore.pre_pass_info.show_step4 == 1 && dataStore.auth_result_words != null) {
                    // 步骤4显示
                    if (dataStore.pre_pass_info.process_type == 0) {

                        RNAuthNavigator.getInstance().showResult(mAct, applyResult.finish_title, applyResult.finish_msg, "", dataStore.pre_pass_info.process_type, 3);
                    } else {
                        RNAuthNavigator.getInstance().showResult(mAct, dataStore.auth_result_words.success_title, dataStore.auth_result_words.success_subtitle_1,
                                dataStore.auth_result_words.success_subtitle_2, dataStore.pre_pass_info.process_type, 3);
                    }
                } else {
                    RNAuthFlowController.completeAuth();
                }
            } else if (null != dataStore && null != dataStore.pre_pass_info) {
                RNAuthNavigator.getInstance().showResult(mAct, applyResult.finish_title, applyResult.finish_msg, "", dataStore.pre_pass_info.process_type, 3);
            }
        }
    }

    @Override
    public void handleFailure(int beanId, int errCode, String errMsg) {
        // Dialog 0 is dismissed for every failure, including polls, before the bean-specific
        // handling.
        WalletGlobalUtils.safeDismissDialog(this, 0);
        if (6 == beanId) {
            mStatUtil.onEventEnd("@idAuthApply", errCode);
        } else if (beanId == 7) {
            mStatUtil.onEventEnd("@idImgUpload", errCode);
        } else if (beanId == 16 && errCode < 0) {
            // 轮询查询的负错误码不处理
            return;
        }
        // Code 5003 is handled as needing login: the account is logged out and login starts.
        // Success re-runs onResume and failure closes the screen; every other code goes to the
        // base class.
        if (errCode == 5003) {
            GlobalUtils.toast(getActivity(),
                    ResUtils.getString(getActivity(), "wallet_base_please_login"));
            AccountManager.getInstance(getActivity()).logout();
            WalletLoginHelper.getInstance().login(new ILoginBackListener() {

                @Override
                public void onSuccess(int resultCode, String action) {
                    RNAuthManualCertActivity.this.onResume();
                }

                @Override
                public void onFail(int resultCode, String action) {
                    RNAuthManualCertActivity.this.finish();
                }
            });
        } else {
            super.handleFailure(beanId, errCode, errMsg);
        }
    }

    /**
     * Called only after the back image upload succeeds, so both captured card files are removed
     * before the application is sent.
     */
    public void deleteFile() {
        File file = new File(fileNameb);
        if (null != file && file.exists()) {
            file.delete();
        }

        file = new File(fileNamef);
        if (null != file && file.exists()) {
            file.delete();
        }
    }

    @Override
    public void onDetectOK(Bundle bundle) {

        if (null != bundle) {
            String pic1 = bundle.getString("pic1");
            if (!TextUtils.isEmpty(pic1)) {
                fileNamef = pic1;
                if (mBitmapPicf != null) {
                    mBitmapPicf.recycle();
                }
                mBitmapPicf = ImageFileUtils.loadBitmap(fileNamef);
            }

            String pic2 = bundle.getString("pic2");
            if (!TextUtils.isEmpty(pic2)) {
                fileNameb = pic2;
                if (mBitmapPicb != null) {
                    mBitmapPicb.recycle();
                }
                mBitmapPicb = ImageFileUtils.loadBitmap(fileNameb);
            }
        }

        this.mIdcardsPicF.setImageBitmap(mBitmapPicf);
        this.mIdcardsPicB.setImageBitmap(mBitmapPicb);
        updateComitButtonState();
    }

    @Override
    public void onDetectFailed(final int resultCode, final String failData) {
    }

    /**
     * Dialog 39 is the expiry date picker; every other id goes to the base class.
     */
    @Override
    public Dialog onCreateDialog(int dialogId) {
        Dialog dialog;
        switch (dialogId) {
            case 39:
                dialog = new WalletDatePickerDialog(RNAuthManualCertActivity.this);
                break;
            default:
                dialog = super.onCreateDialog(dialogId);
                break;
        }

        return dialog;
    }

    @Override
    public void onPrepareDialog(int id, final Dialog dialog) {
        switch (id) {
            case 39:
                final WalletDatePickerDialog datePicker = ((WalletDatePickerDialog) dialog);
                datePicker.setPositiveBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both date view fields are looked up with the same id, so the text and
                        // tag set here are what updateComitButtonState reads through validDateLL.
                        mIdcardsValidDateView.setText(datePicker.getCurrentDate());
                        // A rejected date keeps the chosen text but tags it 0, which disables
                        // commit and shows the warning text.
                        if (!checkValidTime(datePicker.getCurrentCalanderForCheck())) {
                            invalidTimeTv.setVisibility(View.VISIBLE);// 显示时间不符合要求提示
                            mIdcardsValidDateView.setTag((Integer) 0);
                            updateComitButtonState();
                            validTimeTitleTv.setTextColor(getResources().getColor(
                                    ResUtils.color(getActivity(), "wallet_base_font_text6Color")));

                        } else {
                            invalidTimeTv.setVisibility(View.GONE);// 隐藏时间不符合要求提示
                            mIdcardsValidDateView.setTag((Integer) 1);
                            updateComitButtonState();
                            validTimeTitleTv.setTextColor(getResources().getColor(ResUtils.color(getActivity(), "ebpay_text_333")));
                        }
                        WalletGlobalUtils.safeDismissDialog(RNAuthManualCertActivity.this, 39);
                    }
                });

                datePicker.setNegativeBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WalletGlobalUtils.safeDismissDialog(RNAuthManualCertActivity.this, 39);
                    }
                });

                break;
            default:
                super.onPrepareDialog(id, dialog);
                break;

        }
    }

    @Override
    public void onDestroy() {
        // Beans are removed by TAG, the tag under which all beans here are created, and polling is
        // stopped so no query runs after the activity is gone.
        BeanManager.getInstance().removeAllBeans(TAG);
        IdCardDetectionController.getInstance().release();
        if (mQueryHandler != null) {
            mQueryHandler.stop();
            mQueryHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        mStatUtil.onEvent("PhotoSubmit_ClickBack");
        // While the loading view is showing it may consume the back press, in which case nothing
        // else happens.
        if (mRnAuthLoadingManager != null && mRnAuthLoadingManager.onBackPress()) {
            return;
        }
        if (!mDirGoBack) {
            RNAuthFlowController.quitAuth(getApplicationContext());
        }
        super.onBackPressed();
    }
}
