/*
 * Shows a payment code as a small QR image and a barcode, lets the user enlarge either one, pick
 * the balance or a bank card to pay with, and reacts to what the server reports about the code.
 * The code comes from a local cache while `offline` is true, or from a server request once the
 * intent carries a barcode or the cache runs dry. In onResume, one handler timer refreshes the
 * code every minute and another polls for the payment result every three seconds; a throttled push
 * request also runs each time the code changes, and onPause stops all of them. Every server answer
 * comes back through handleResponse or handleFailure, which branch on the bean id and on
 * trans_status and share mCurrentPayCode, mprePayCode, the offline flag and the static dedupe
 * fields. A finished payment leads to the result page, the password-pay page or the SMS page, and
 * every exit path reports to the scan callback once before finishing.
 */
package com.baidu.wallet.scancode.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pay.ScanCodeCallBack;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.DisplayUtils;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.NetworkUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.apollon.utils.SharedPreferencesUtils;
import com.baidu.wallet.BaiduWalletServiceController;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.api.ILoginBackListener;
import com.baidu.wallet.api.WalletLoginHelper;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.controllers.PayController;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.statistics.StatServiceEvent;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.base.widget.dialog.PromptMultiBtnDialog;
import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.PassUtil;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.beans.PayBeanFactory;
import com.baidu.wallet.paysdk.beans.UserInfoBean;
import com.baidu.wallet.paysdk.datamodel.AuthInfo;
import com.baidu.wallet.paysdk.datamodel.Compliance;
import com.baidu.wallet.paysdk.datamodel.DirectPayContentResponse;
import com.baidu.wallet.paysdk.datamodel.O2OBankCardInfoAdapter;
import com.baidu.wallet.paysdk.datamodel.O2OBankInfo;
import com.baidu.wallet.paysdk.datamodel.O2OPayStyleInfo;
import com.baidu.wallet.paysdk.datamodel.O2OTransInfo;
import com.baidu.wallet.paysdk.datamodel.PayRequest;
import com.baidu.wallet.paysdk.datamodel.PwdRequest;
import com.baidu.wallet.paysdk.datamodel.QueryPayResultResponse;
import com.baidu.wallet.paysdk.datamodel.ScanCodeConstant;
import com.baidu.wallet.paysdk.payresult.datamodel.PayResultContent;
import com.baidu.wallet.paysdk.ui.PwdPayActivity;
import com.baidu.wallet.paysdk.ui.WalletSmsActivity;
import com.baidu.wallet.paysdk.ui.WebViewActivity;
import com.baidu.wallet.paysdk.ui.widget.O2OMenuView;
import com.baidu.wallet.rnauth.RNAuthCallBack;
import com.baidu.wallet.scancode.cache.ScanCodeCache;
import com.baidu.wallet.scancode.beans.GetPayTypeInfoBean;
import com.baidu.wallet.scancode.beans.ScanCodeBeanFactory;
import com.baidu.wallet.scancode.beans.CloseScanCodeBean;
import com.baidu.wallet.scancode.beans.QueryPayResultBean;
import com.baidu.wallet.scancode.beans.GetPayResultPushBean;
import com.baidu.wallet.scancode.datamodel.GetPayTypeInfoResponse;
import com.baidu.wallet.scancode.ui.widget.ShowCodeMenu;
import com.baidu.wallet.utils.BdWalletUtils;
import com.baidu.wallet.zxing.CreateCodeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity that acts as its own click listener and as the response callback for every bean it
 * runs, so each request's outcome lands in handleResponse or handleFailure below, told apart by
 * bean id.
 */
public class ShowCodeActivity extends BeanActivity implements View.OnClickListener {
    private static final String TAG = ShowCodeActivity.class.getSimpleName();
    /**
     * Static, so the one-second refresh throttle in isFastDoubleClick is shared by every instance
     * of this screen.
     */
    private static long lastClickTime;
    private ImageView mScanCodeIv;
    private ImageView mQRCodeIv;
    //扫一扫 大图片
    private ImageView mShowCode;
    /**
     * Bank card list inside mListViewLayout; the balance is row 0 when present, followed by the
     * cards, and the "add new card" footer sits at the end.
     */
    private ListView mBankCardInfo;
    private O2OBankCardInfoAdapter mBankCardInfoAdapter;
    private LinearLayout bankinfoLayout;
    private RelativeLayout mChangeSaoyisaoLayout;
    private TextView mBankInfo;
    private GetPayResultPushBean mGetPayResultPushBean;
    private QueryPayResultBean mQueryPayResultBean;
    private UserInfoBean mUserInfoBean;
    private RelativeLayout mListViewLayout;
    private ImageView mShowBankCardInfoBtn;
    private TextView mChangeBkTV;

    private RelativeLayout mRefreshLayout;
    /**
     * 1:大图是BarCode
     * 0:大图是QRCODE
     */
    private int mShowBigCodeType = -1;
    /**
     * Small QR bitmap on mQRCodeIv; owned here and recycled by clearCODEBitmap before each redraw
     * and on destroy.
     */
    private Bitmap mQRCodeBT = null;
    /**
     * Logo drawn into the small QR; recycled together with the two code bitmaps.
     */
    private Bitmap mLOGOBitmap = null;
    /**
     * Holds the small barcode shown on mScanCodeIv, not the enlarged image in mShowCode; the
     * enlarged bitmaps are built in onClick and showScanCodeImg and are not kept in fields.
     */
    private Bitmap mShowCodeBT = null;
    /**
     * Created with the no-argument constructor, so every timer runnable posted here runs on the
     * looper of the thread that built the activity.
     */
    private final Handler handler = new Handler();
    /**
     * 60,000 ms between automatic code refreshes by refreshCodeRunnable; also the delay used when
     * the dialogs for statuses 65238 and 65242 resume polling.
     */
    private final long refreshCodeInterval = 1000 * 60;
    private final long refreshPayInfoInterval = 1000 * 60;
    /**
     * 3,000 ms between result polls by requestCodeRunnable; most dialog buttons resume polling
     * after this delay.
     */
    private final long requestCodeResultInterval = 3000;
    private AuthInfo authInfo;
    /**
     * Grows the enlarged code from zero to full size around its centre; onClick sets its duration
     * to 200 ms before each use.
     */
    private final Animation out = new ScaleAnimation(0f, 1f, 0f, 1f,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    /**
     * Seconds; closeTooMuch compares the time since the last successful close against this value.
     */
    private static final int CLOSE_SCANCODE_INTERVAL = 60;
    /**
     * Set after a successful close (bean 3338) or after failure code 65233, so that the 65233
     * teardown in handleFailure runs at most once.
     */
    private boolean mIsClosed = false;
    /**
     * True means codes are read from the offline cache. onCreate clears it when a barcode extra is
     * present; refreshBarcode and statuses 65312 and 65235 also clear it, and nothing in this
     * class sets it back to true.
     */
    private boolean offline = true;
    // 服务端生成的支付码
    private String preBarcode = "";

    /*
     * 同一支付码的支付结果只处理一次
     */
    private static String mHandledPayCode = "";
    /**
     * Static time of the last push request; queryPayResultPush skips a new push when the previous
     * one went out less than 30 s ago, across every instance.
     */
    private static long sendPushTimeStamp = 0;
    // 服务端返回的支付码
    private String mCurrentPayCode;
    /**
     * Code shown before the latest refresh; refreshBarcode copies mCurrentPayCode here before
     * reading the new one, and the push request is sent with both codes.
     */
    private String mprePayCode;
    private O2OBankInfo mCurrentBankInfo;
    // 余额不足的未绑卡的支付码
    private String mlackBalancePayCode;
    // 用做查询结果失败
    private String mFailPayCode;

    /**
     * Action-bar popup built in initActionBar with the help and close actions.
     */
    private ShowCodeMenu mShowCodeMenu;
    private GetPayTypeInfoBean mGetPayTypeInfoBean;
    private PromptDialog promptDialog;
    private PromptMultiBtnDialog promptMultiBtnDialog;
    private View mActionBarRightView;
    /**
     * Preference key holding the last successful close time, in milliseconds, as a string.
     */
    private static final String KEY_CLOSE_SCANCODE_TIME =
        "closeScanCodeTime";
    private CloseScanCodeBean mCloseScanCodeBean;
    /**
     * Set whenever a password check is started, so that onDestroy clears the PasswordController
     * listener that still refers to this activity.
     */
    private boolean mShouldCleanCheckPwdListener = false;
    /**
     * "0" means a normal entry; any other value is treated as a coupon entry, which shows the
     * switch to scanning and the raised logo layout in initView.
     */
    private String fromCoupon = "0";
    /**
     * Passed to createQRImage for the enlarged QR; the small QR in showScanCodeImg passes "0"
     * instead.
     */
    private static final String QUIET_ZONE_SIZE = "2"	;

    /**
     * The launching intent must carry an extras bundle, because getExtras() is dereferenced
     * directly. initView must run before initListener, which attaches listeners to the views it
     * finds and adds the footer it inflates, and initListener must run before initData calls
     * setAdapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.layout(mAct, "wallet_scancode_show_code"));

        preBarcode = getActivity().getIntent().getExtras().getString("barcode");
        fromCoupon = getActivity().getIntent().getExtras().getString("from_coupon", "0");
        // Any non-empty barcode extra puts the screen in online mode from the start.
        if (!TextUtils.isEmpty(preBarcode)) {//并非断网情况
            offline = false;
        }
        initView();
        initListener();
        initData();
        BdWalletUtils.addFlagsSecure(getActivity());

    }

    /**
     * Builds the card adapter from the cached pay-type response: the balance first, then the
     * cards. It stores the server-marked selection as the current index, then selects that row and
     * attaches the adapter.
     */
    private void initData() {
        GetPayTypeInfoResponse getPayTypeInfoResponse = ScanCodeCache.getPayTypeInfo(mAct);
        // When nothing is cached, the adapter gets a null list instead of an empty one.
        mBankCardInfoAdapter = new O2OBankCardInfoAdapter(mAct, convertToBankInfoLists(
            getPayTypeInfoResponse == null ? null : ScanCodeCache.getPayTypeInfo(mAct).pay));
        // Hides the whole card area when there is nothing to choose; updateLocalPayTypeInfo shows
        // it again once a server response arrives.
        if (mBankCardInfoAdapter.getCount() <= 0) {
            bankinfoLayout.setVisibility(View.GONE);
        }
        // Only a fresh cached response overrides the stored index; without one, the index saved
        // earlier is used as it is.
        if (getPayTypeInfoResponse != null) {
            ScanCodeCache.saveSelectedIndex(
                ScanCodeCache.findSelectedIndex(getPayTypeInfoResponse.pay), mAct);
        }

        // The index is read back from the cache rather than taken from the line above, so both
        // branches end with the same value in mCurrentBankInfo and in the adapter.
        int checkedIndex = ScanCodeCache.getSelectedIndex(mAct);
        mCurrentBankInfo = ScanCodeCache.getBankInfo(checkedIndex, mAct);
        mBankCardInfoAdapter.setSelIndex(checkedIndex);
        mBankCardInfo.setAdapter(mBankCardInfoAdapter);

    }

    /**
     * Looks up the views and switches between the normal and coupon layouts according to
     * fromCoupon; initActionBar runs first so the menu and back button are ready.
     */
    private void initView() {
        initActionBar("pay_code_tips");
        mScanCodeIv = (ImageView) findViewById(ResUtils.id(mAct, "scan_code_image"));
        mQRCodeIv = (ImageView) findViewById(ResUtils.id(mAct, "qr_code_image"));
        mShowCode = (ImageView) findViewById(ResUtils.id(mAct, "show_code"));
        mBankCardInfo = (ListView) findViewById(ResUtils.id(mAct, "bd_wallet_bank_info_listview"));
        mShowBankCardInfoBtn = (ImageView) findViewById(ResUtils.id(mAct, "bd_wallet_bank_card_triggle"));

        mBankInfo = (TextView) findViewById(ResUtils.id(mAct, "bd_bank_info"));
        mListViewLayout = (RelativeLayout) findViewById(ResUtils.id(mAct, "listview_layout"));
        mfootView = getFooterView();
        bankinfoLayout = (LinearLayout) findViewById(ResUtils.id(mAct, "bd_wallet_bank_info_layout"));
        mRefreshLayout = (RelativeLayout) findViewById(ResUtils.id(mAct, "baidu_wallet_refresh_tips_layout"));
        mChangeBkTV = (TextView) findViewById(ResUtils.id(mAct, "bd_bank_info_change_text"));
        mChangeSaoyisaoLayout = (RelativeLayout) findViewById(ResUtils.id(mAct, "change_saoyisao_for_b"));
        // The scanning switch and the two logo layouts are mutually exclusive on the same flag:
        // "0" shows only the bottom logo, and anything else shows the switch and the raised logo.
        mChangeSaoyisaoLayout.setVisibility(fromCoupon.equals("0") ? View.GONE : View.VISIBLE);//只有优惠券进入，才有切换扫一扫

        findViewById(ResUtils.id(mAct, "logoBottomLayout")).setVisibility(fromCoupon.equals("0") ? View.VISIBLE : View.GONE); //优惠券进入，显示logo下移的布局
        findViewById(ResUtils.id(mAct, "logoCouponLayout")).setVisibility(fromCoupon.equals("0") ? View.GONE : View.VISIBLE); //优惠券进入，显示logo上移的布局

        mChangeSaoyisaoLayout.setOnClickListener(this);

        // On a coupon entry with a display at most 900 px tall, the raised logo layout shown above
        // is hidden again, so small screens show neither logo layout.
        if (!fromCoupon.equals("0")){
            int screenHeight = ((android.view.WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
            if(screenHeight<=900){
                findViewById(ResUtils.id(mAct, "logoCouponLayout")).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wires the click targets and the card list. The footer is added only when the list has none,
     * and before initData calls setAdapter, which older platform versions require for footers.
     */
    private void initListener() {
        mScanCodeIv.setOnClickListener(this);
        mQRCodeIv.setOnClickListener(this);
        mShowCode.setOnClickListener(this);
        mShowBankCardInfoBtn.setOnClickListener(this);
        mfootView.setOnClickListener(this);
        mChangeBkTV.setOnClickListener(this);
        mRefreshLayout.setOnClickListener(this);
        if (mBankCardInfo.getFooterViewsCount() <= 0) {
            mBankCardInfo.addFooterView(mfootView);
        }
        mBankCardInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Rows whose enabled flag is not "1" are ignored, so a disabled card can never
                // become mCurrentBankInfo.
                O2OBankInfo bankInfo = mBankCardInfoAdapter.getItem(position);
                if (bankInfo != null && "1".equalsIgnoreCase(bankInfo.enabled)) {
                    mCurrentBankInfo = bankInfo;
                    // The timer is stopped here and restarted below, so the next automatic refresh
                    // comes a full minute after the manual change.
                    handler.removeCallbacks(refreshCodeRunnable);
                    if (offline) {
                        // The saved and adapter index is one above the row position: tapping row
                        // 0, the balance when present, stores 1, and tapping the first card after
                        // it stores 2.
                        ScanCodeCache.saveSelectedIndex(position + 1, getActivity());//position  0开始
                        mBankCardInfoAdapter.setSelIndex(position + 1);
                        refreshBarcode(true);
                    } else {
                        // Online mode asks the server for a code bound to the chosen card; the
                        // code is then drawn when the response reaches updateLocalPayTypeInfo.
                        getPayCodeOnLine(mCurrentBankInfo);
                    }
                    mStatUtil.onEvent(StatServiceEvent.REFRESH_PAYCODE_BY_CHANGE_CARD);
                    handler.postDelayed(refreshCodeRunnable,
                        refreshCodeInterval);
                    // Closes the list and resets the arrow after a valid pick.
                    mShowBankCardInfoBtn.setImageResource(ResUtils.drawable(mAct, "wallet_scancode_arrow"));
                    mListViewLayout.setVisibility(View.GONE);
                }
            }
        });

        // Taps on the QR container are routed through onClick, where only the shared branch that
        // closes an open list applies.
        RelativeLayout rl = (RelativeLayout) findViewById(ResUtils.id(mAct, "qr_code_layout"));
        rl.setOnClickListener(this);
    }

    /**
     * Requests a new pay code and card list from the server. It shows dialog 0 and lazily creates
     * the shared bean with id 53250 under TAG. The last argument, 53254, is the id handleResponse
     * later sees for this request, which keeps it apart from updatePayTypeInfo's 53250. A null
     * argument sends "0" with no card or code; otherwise the current card's pay type and number
     * are sent along with the current code. Dialog 0 is dismissed at the top of both callbacks.
     */
    private void getPayCodeOnLine(O2OBankInfo bankInfo) {
        LogUtil.i(TAG, "getPayCodeOnLine start time"
                       + (System.currentTimeMillis() / 1000));
        WalletGlobalUtils.safeShowDialog(mAct, 0, "");

        // The bean is shared with updatePayTypeInfo, so each call overwrites the parameters set by
        // the other.
        if (mGetPayTypeInfoBean == null) {
            mGetPayTypeInfoBean = (GetPayTypeInfoBean) ScanCodeBeanFactory
                .getInstance().getBean(mAct,
                    53250, TAG);
        }
        if (bankInfo == null) {
            mGetPayTypeInfoBean.setBeanParams("0", null, null, 53254);
        } else {
            mGetPayTypeInfoBean.setBeanParams(mCurrentBankInfo.pay_type, mCurrentBankInfo.card_no, mCurrentPayCode, 53254);
        }
        mGetPayTypeInfoBean.setResponseCallback(this);
        mGetPayTypeInfoBean.execBean();

    }

    /**
     * Shows the chosen method's display name followed by a comma; a null argument leaves the
     * previous text in place.
     */
    private void showSelectedBankInfo(O2OBankInfo bankInfo) {
        if (bankInfo != null) {
            mBankInfo.setText(bankInfo.display_name + ",");
        }
    }

    /**
     * The "add new card" footer row. A tap starts initBindCardData when a network is available, or
     * shows a no-network toast otherwise.
     */
    private View mfootView;

    /**
     * Reuses the list item layout for the footer, with a bottom-rounded background and the main
     * colour on the text.
     */
    private View getFooterView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(ResUtils.layout(mAct, "wallet_base_o2o_bankinfo_item"), null, false);
        v.setBackgroundResource(ResUtils.drawable(mAct, "wallet_scancode_corners_bottom"));
        TextView bankInfo = (TextView) v.findViewById(ResUtils.id(mAct, "bd_wallet_bank_info"));
        bankInfo.setText(ResUtils.getString(mAct, "bd_wallet_add_new_card"));
        bankInfo.setTextColor(ResUtils.getColor(mAct, "wallet_base_mainColor"));

        return v;
    }

    /**
     * Runs after bean 6 has been decrypted and stored in handleResponse; it only starts bindCard.
     */
    private void onBindCardProContaion() {
        bindCard();
    }

    /**
     * Asks for the payment password. On success it stores it as the mobile password and starts
     * card binding; a failure is ignored, and the screen and timers stay as they were. The dialogs
     * for statuses 65240, 65241 and 65226 call this.
     */
    private void checkPwdActivity() {
        PasswordController.getPassWordInstance().checkPwd(
            mAct, new PasswordController.IPwdListener() {

                @Override
                public void onSucceed(String pwd) {
                    // 设置移动支付密码
                    PasswordController.getPassWordInstance()
                        .setMobilePassword(getActivity(), pwd);
                    bindCard();
                }

                @Override
                public void onFail(int errType, String errMsg) {
                }
            });
        // Set after registering, so onDestroy removes the listener even if the check never
        // completes.
        mShouldCleanCheckPwdListener = true;
    }

    /**
     * Starts card binding. On success the card list is closed, and the password kept in the cached
     * PwdRequest under "key_pwd_request" becomes the mobile password; a failure is ignored.
     */
    private void bindCard() {
        BaiduPay.getInstance().doBindCard(mAct, new BaiduPay.IBindCardCallback() {

            @Override
            public void onChangeFailed(String reason) {
            }

            @Override
            public void onChangeSucceed(String newbd) {
                // Posted through the handler so the view change runs on the handler's looper,
                // whatever thread delivers the callback.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        hideTriggleImg();
                    }
                });

                // 设置支付密码
                PwdRequest pwdBean = (PwdRequest) BeanRequestCache
                    .getInstance().getBeanRequestFromCache(
                        "key_pwd_request");
                // The cache may hold no password request, in which case the mobile password stays
                // unchanged.
                if (pwdBean != null) {
                    PasswordController
                        .getPassWordInstance()
                        .setMobilePassword(getActivity(),
                            pwdBean.mPayPass);
                }
            }

        });

    }

    /**
     * The footer is checked first so it works while the list is open. After that, any other tap
     * with the list open only closes the list. For example, tapping the QR with the list showing
     * closes the list and does not enlarge the code.
     */
    @Override
    public void onClick(View arg0) {
        if (arg0 == mfootView) {
            if (!NetworkUtils.isNetworkAvailable(mAct)) {
                GlobalUtils.toast(mAct,
                    ResUtils.getString(getActivity(), "ebpay_no_network"));
            } else {
                initBindCardData();
            }
        } else if (mListViewLayout.getVisibility() == View.VISIBLE) {
            mListViewLayout.setVisibility(View.GONE);
        } else {
            // Toggles the enlarged barcode: a 600 by 100 dp barcode of the current code, rotated
            // by 90 degrees so it fills the screen's height, with mShowBigCodeType set to 1.
            if (arg0 == this.mScanCodeIv) {
                out.setDuration(200);
                if (this.mShowCode.getVisibility() == View.VISIBLE) {
                    this.mShowCode.setVisibility(View.GONE);
                    mShowBigCodeType = -1;
                } else {
                    this.mShowCode.setVisibility(View.VISIBLE);
                    mShowBigCodeType = 1;
                    Bitmap barcode = CreateCodeUtils.getInstance().creatBarcode(mAct.getActivity(), this.mCurrentPayCode, DisplayUtils.dip2px(mAct, 600), DisplayUtils
                        .dip2px(mAct, 100), true); //创建条形码
                    // The rotation is applied to a fresh bitmap built for this tap; the small
                    // barcode in mShowCodeBT is left as it is.
                    barcode = CreateCodeUtils.getInstance().adjustPhotoRotation(barcode, 90);
                    this.mShowCode.setImageBitmap(barcode);
                    this.mShowCode.startAnimation(out);
                }
                hideTriggleImg();
            } else if (arg0 == this.mQRCodeIv) {
                // Same toggle for the QR: 250 by 250 dp with the logo, QUIET_ZONE_SIZE as its
                // margin, and mShowBigCodeType set to 0.
                out.setDuration(200);
                if (this.mShowCode.getVisibility() == View.VISIBLE) {
                    this.mShowCode.setVisibility(View.GONE);
                    mShowBigCodeType = -1;
                } else {
                    this.mShowCode.setVisibility(View.VISIBLE);
                    mShowBigCodeType = 0;
                    // The logo is decoded again on every tap, apart from mLOGOBitmap, which the
                    // small QR uses.
                    Bitmap logo = BitmapFactory.decodeResource(mAct.getResources(), ResUtils.drawable(mAct, "wallet_scancode_logo_icon"));
                    Bitmap bigPayCode = CreateCodeUtils.getInstance().createQRImage(this.mCurrentPayCode, DisplayUtils
                        .dip2px(mAct, 250), DisplayUtils
                        .dip2px(mAct, 250), QUIET_ZONE_SIZE, logo);
                    this.mShowCode.setImageBitmap(bigPayCode);
                    this.mShowCode.startAnimation(out);
                }
                hideTriggleImg();
            } else if (arg0 == mChangeBkTV) {
                showOrHideTriggleImg();
            } else if (arg0 == this.mShowCode) {
                // Tapping the enlarged image hides it and resets the type to -1, the value meaning
                // nothing is enlarged.
                if (this.mShowCode.getVisibility() == View.VISIBLE) {
                    this.mShowCode.setVisibility(View.GONE);
                    mShowBigCodeType = -1;
                }

            } else if (arg0 == mRefreshLayout) {
                // Manual refresh, at most one per second. It restarts the one-minute timer so the
                // automatic refresh does not follow right after.
                if (!isFastDoubleClick()) {
                    handler.removeCallbacks(refreshCodeRunnable);
                    // Offline mode redraws from the cache with a toast, and online mode asks the
                    // server; the timer is restarted in both cases.
                    if (offline) {
                        refreshBarcode(true);
                    } else {
                        getPayCodeOnLine(null);
                    }
                    mStatUtil
                        .onEvent(StatServiceEvent.REFRESH_PAYCODE_BY_USER);
                    handler.postDelayed(refreshCodeRunnable,
                        refreshCodeInterval);
                }

            } else if (arg0 == mChangeSaoyisaoLayout) {
                //切换扫一扫
                BaiduWalletServiceController.getInstance().gotoWalletService(getActivity(), "32768", "");
            }
        }
    }

    /**
     * Rejects a click that comes less than 1000 ms after the last accepted one; only accepted
     * clicks move lastClickTime. With clicks at 0, 600 and 1200 ms, the one at 600 is rejected and
     * the one at 1200 is accepted, since it comes 1200 ms after 0. A zero or negative gap, as when
     * the clock moves back, counts as accepted.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if ((0 < timeD) && (timeD < 1000)) {
            LogUtil.i(TAG, "点的太快了 timeD=" + timeD);
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 隐藏余额或者银行卡选择框
     */
    private void hideTriggleImg() {
        // Resets the arrow to the down image even when the list was already hidden.
        if (mListViewLayout.getVisibility() == View.VISIBLE) {
            mListViewLayout.setVisibility(View.GONE);
        }
        mShowBankCardInfoBtn
            .setImageResource(ResUtils.drawable(mAct, "wallet_scancode_arrow"));
    }

    /**
     * Flips the list's visibility, then picks the arrow from the new state: up when the list is
     * shown, down when it is hidden.
     */
    private void showOrHideTriggleImg() {
        mListViewLayout
            .setVisibility(mListViewLayout.getVisibility() == View.VISIBLE ? View.GONE
                : View.VISIBLE);
        int drawable = mListViewLayout.getVisibility() == View.VISIBLE ?
            ResUtils.drawable(mAct, "wallet_scancode_uparrow")
            : ResUtils.drawable(mAct, "wallet_scancode_arrow");
        mShowBankCardInfoBtn.setImageResource(drawable);
    }

    /**
     * Forces the list open; the confirm button of dialog 3 uses it to send the user to pick
     * another card.
     */
    private void showTriggleImg() {
        mListViewLayout.setVisibility(View.VISIBLE);
        mShowBankCardInfoBtn
            .setImageResource(ResUtils.drawable(mAct, "wallet_scancode_uparrow"));
    }

    /*
     * 每一分钟刷新一次界面上显示的支付码
     */
    private final Runnable refreshCodeRunnable = new Runnable() {
        // Each run reposts itself at the end, so a single removeCallbacks ends the chain. Every
        // caller removes it before posting so that only one chain ever runs.
        @Override
        public void run() {
            LogUtil.i(TAG, "refreshCodeRunnable start:"
                           + (System.currentTimeMillis() / 1000));
            // Offline mode redraws from the cache without a toast; online mode asks the server for
            // a new code.
            if (offline) {
                refreshBarcode(false);
            } else {
                getPayCodeOnLine(null);
            }
            mStatUtil.onEvent(StatServiceEvent.REFRESH_PAYCODE_BY_TIMER);

            handler.postDelayed(this, refreshCodeInterval);
        }
    };

    /**
     * Empties the preferences file named from the account prefix plus "o2o_service.preferences",
     * then deletes its XML file from the shared_prefs folder beside the files directory. Any
     * exception is printed and swallowed, so the caller always goes on with its teardown.
     */
    private void delLocalOTPToken(Context context) {

        String packageName = context.getPackageName();
        String sharedPreName =
            AccountManager.getInstance(context).getFileNamePrefix()
                + "o2o_service.preferences";
        try {
            SharedPreferencesUtils.clear(context, sharedPreName);
            File f = new File(context.getFilesDir().getParent()
                               + "/shared_prefs/" + sharedPreName + ".xml");
            if (f.exists()) {
                f.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises the window brightness to full (1) while the code is visible; onStop sets -1, which
     * hands brightness back to the system setting.
     */
    @Override
    public void onStart() {
        super.onStart();
        // 在Activity对用户可见时给window设置FLAG_KEEP_SCREEN_ON
        WindowManager.LayoutParams params = mAct.getWindow().getAttributes();
        params.screenBrightness = 1;
        mAct.getWindow().setAttributes(params);
        mAct.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Undoes onStart: brightness goes back to the system setting and the keep-screen-on flag is
     * cleared.
     */
    @Override
    public void onStop() {
        super.onStop();
        // 当Activity对用户不可见时取消设置FLAG_KEEP_SCREEN_ON
        WindowManager.LayoutParams params = mAct.getActivity().getWindow().getAttributes();
        params.screenBrightness = -1;
        mAct.getActivity().getWindow().setAttributes(params);
        mAct.getActivity().getWindow()
            .clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    /**
     * Starts, or restarts after a pause, all periodic work. Offline mode first posts a one-time
     * pay-type fetch. The code is then refreshed at once and the one-minute timer scheduled, and
     * result polling starts after 3 s. Each post comes after a removeCallbacks, so running
     * onResume again, as the login callback in handleFailure does, never doubles a chain.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (offline) {
            handler.removeCallbacks(GetPayTypeInfoRunnable);
            handler.post(GetPayTypeInfoRunnable);
        }

        handler.removeCallbacks(refreshCodeRunnable);
        if (offline) {
            refreshBarcode(false);
        } else {
            getPayCodeOnLine(null);
        }
        handler.postDelayed(refreshCodeRunnable, refreshCodeInterval);

        handler.removeCallbacks(requestCodeRunnable);
        handler.postDelayed(requestCodeRunnable, requestCodeResultInterval);

        LogUtil.i(TAG, "onresume stop=" + System.currentTimeMillis());
    }

    /**
     * Stops all four runnables and drops the push request, so nothing polls while the screen is
     * hidden; onResume starts them again.
     */
    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(refreshCodeRunnable);
        handler.removeCallbacks(requestCodeRunnable);
        handler.removeCallbacks(GetPayTypeInfoRunnable);
        handler.removeCallbacks(GetPayTypeInfoRunnableRep);

        cancelRequest();
    }

    /**
     * Undoes the event registrations made in the jump methods and removes every bean tagged with
     * TAG, so no late response reaches this activity. The code bitmaps are recycled after
     * super.onDestroy.
     */
    @Override
    public void onDestroy() {
        EventBus.getInstance().unregister(this);
        BeanManager.getInstance().removeAllBeans(TAG);
        super.onDestroy();
        clearCODEBitmap();
        if (mShouldCleanCheckPwdListener) {
            PasswordController.getPassWordInstance().clearCheckPwdListener();
        }
    }

    /**
     * Removes the pending push bean from BeanManager and forgets it, so queryPayResultPush always
     * builds a new one.
     */
    protected void cancelRequest() {
        if (mGetPayResultPushBean != null) {
            LogUtil.i(TAG, "cancelRequest");
            // 取消支付结果推送请求
            BeanManager.getInstance().removeBean(mGetPayResultPushBean);
            mGetPayResultPushBean = null;
        }
    }

    /**
     * Recycles the small QR, the small barcode and the logo, skipping any that are null or already
     * recycled, and nulls each field. The enlarged images are not held here.
     */
    private void clearCODEBitmap() {
        LogUtil.i(TAG, "start time=" + System.currentTimeMillis());
        if ((mQRCodeBT != null) && (!mQRCodeBT.isRecycled())) {
            mQRCodeBT.recycle();
            mQRCodeBT = null;
        }
        if ((mShowCodeBT != null) && (!mShowCodeBT.isRecycled())) {
            mShowCodeBT.recycle();
            mShowCodeBT = null;
        }
        if ((mLOGOBitmap != null) && (!mLOGOBitmap.isRecycled())) {
            mLOGOBitmap.recycle();
            mLOGOBitmap = null;
        }
        LogUtil.i(TAG, "stop time=" + System.currentTimeMillis());
    }

    /**
     * Asks the server for the result of the current code. It does nothing while no code is shown.
     * The bean with id 53252 is created once and reused, and its answer goes through the same
     * branch of handleResponse as the push answer, 53257.
     */
    private void requestScanCodeResult() {
        if (TextUtils.isEmpty(mCurrentPayCode)) {
            return;
        }

        if (mQueryPayResultBean == null) {
            mQueryPayResultBean = (QueryPayResultBean) ScanCodeBeanFactory.getInstance().getBean(mAct,
                53252, TAG);
        }
        mQueryPayResultBean.setPayCode(mCurrentPayCode);
        mQueryPayResultBean.setResponseCallback(this);
        mStatUtil.onEvent(StatServiceEvent.ENVENT_QUERY_PAYCODE_RESULT_RPT);
        mQueryPayResultBean.execBean();
    }

    /**
     * Sends one push request when the shown code has changed. An empty code or a code equal to
     * mprePayCode returns at once. Any pending push is cancelled before the throttle check, so a
     * throttled call still drops the old request.
     */
    private void queryPayResultPush() {
        // 以服务器返回的支付码为准
        if ((TextUtils.isEmpty(mCurrentPayCode)) ||
            (mCurrentPayCode.equals(mprePayCode))) {
            return;
        }
        cancelRequest();
        // 30秒内只发送一次推送请求
        if ((sendPushTimeStamp != 0) && (System.currentTimeMillis() >= sendPushTimeStamp) && ((System.currentTimeMillis() - sendPushTimeStamp) < 30000)) {
            return;
        }
        sendPushTimeStamp = System.currentTimeMillis();
        // A new bean is taken on every send, since cancelRequest nulls the previous one; it
        // carries both the previous and the current code.
        mGetPayResultPushBean = (GetPayResultPushBean) ScanCodeBeanFactory.getInstance().getBean(mAct, 53257, TAG);
        mGetPayResultPushBean.setPayCodes(mprePayCode, mCurrentPayCode);
        mGetPayResultPushBean.setResponseCallback(this);
        LogUtil.i(TAG, "queryPayResultPush() time:" +
                       System.currentTimeMillis() + "  this:" + mGetPayResultPushBean.toString());

        mStatUtil.onEvent(StatServiceEvent.ENVENT_QUERY_PAYCODE_RET_PUSH);
        mGetPayResultPushBean.execBean();
    }

    /**
     * Polls for the result every 3 s through requestScanCodeResult. The dialogs in handleResponse
     * remove it while they are open, and their buttons post it again.
     */
    private final Runnable requestCodeRunnable = new Runnable() {
        @Override
        public void run() {
            requestScanCodeResult();
            handler.postDelayed(this, requestCodeResultInterval);
        }
    };

    /**
     * One-time pay-type fetch, posted only from onResume in offline mode.
     */
    private final Runnable GetPayTypeInfoRunnable = new Runnable() {
        @Override
        public void run() {
            updatePayTypeInfo();
        }
    };

    /**
     * Fetches the card list without showing dialog 0. It sends "0" with no card or code and the
     * response id 53250, whose success handler also stops GetPayTypeInfoRunnableRep in offline
     * mode.
     */
    private void updatePayTypeInfo() {
        if (mGetPayTypeInfoBean == null) {
            mGetPayTypeInfoBean = (GetPayTypeInfoBean) ScanCodeBeanFactory.getInstance().getBean(mAct, 53250, TAG);
        }
        mGetPayTypeInfoBean.setBeanParams("0", null, null, 53250);
        mGetPayTypeInfoBean.setResponseCallback(this);
        mGetPayTypeInfoBean.execBean();
    }

    /**
     * Retry chain for pay-type info while there is no network. A -8 failure of bean 53250 or 53254
     * starts it; it tries every 60 s, but only sends when a network is available. A successful
     * 53250 response in offline mode stops it, and so does onPause.
     */
    private final Runnable GetPayTypeInfoRunnableRep = new Runnable() {
        @Override
        public void run() {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                updatePayTypeInfo();
            }
            handler.postDelayed(this, 60 * 1000);
        }
    };

    /**
     * Back first closes the enlarged code, then the card list, and only then falls through to the
     * default handling, which ends in onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == event.KEYCODE_BACK) {
            if (mShowCode.getVisibility() == View.VISIBLE) {
                this.mShowCode.setVisibility(View.GONE);
                mShowBigCodeType = -1;
                return true;
            } else if (mListViewLayout.getVisibility() == View.VISIBLE) {
                hideTriggleImg();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads the code for the current mode and draws it. mprePayCode takes the old code first so
     * the push request can compare the two. If the cache has no code, the screen switches to
     * online mode for good and asks the server, restarting the timer. Otherwise it sends the push,
     * draws both codes, shows a toast when the refresh was manual (ifManpower) and shows or hides
     * the footer from the cached more-card flag.
     */
    private void refreshBarcode(boolean ifManpower) {
        showSelectedBankInfo(mCurrentBankInfo);
        mprePayCode = mCurrentPayCode;
        if (offline) {
            this.mCurrentPayCode = ScanCodeCache.getOfflinePayCode(mAct);
        } else {
            this.mCurrentPayCode = ScanCodeCache.getOnlinePayCode(mAct);
        }
        // An empty cache is the only place where offline mode ends without a server status.
        if (TextUtils.isEmpty(mCurrentPayCode)) {
            offline = false;
            handler.removeCallbacks(refreshCodeRunnable);
            getPayCodeOnLine(null);
            handler.postDelayed(refreshCodeRunnable, refreshCodeInterval);
        } else {
            this.queryPayResultPush();
            LogUtil.i(TAG, "显示合法支付码");
            showScanCodeImg(this.mCurrentPayCode);
            if (ifManpower) {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "scan_code_fresh_tips"));
            }
            showOrHideFootView(ScanCodeCache.getMoreCard(mAct));
            LogUtil.i(TAG, "refreshBarcode");
        }
    }

    /**
     * Applies a fresh server response that has already been saved to the cache. It rereads the
     * selected index and card, shows the card area again if it had been hidden, redraws the code,
     * then loads the new list into the adapter and attaches it again. The code is redrawn before
     * the adapter changes; this works because showSelectedBankInfo reads mCurrentBankInfo from the
     * cache, not from the adapter.
     */
    private void updateLocalPayTypeInfo(
        GetPayTypeInfoResponse getPayTypeInfoResponse) {
        int checkedIndex = ScanCodeCache.getSelectedIndex(mAct);
        if (mBankCardInfoAdapter.getCount() <= 0) {
            bankinfoLayout.setVisibility(View.VISIBLE);
        }
        mCurrentBankInfo = ScanCodeCache.getBankInfo(checkedIndex, mAct);
        refreshBarcode(false);
        mBankCardInfoAdapter
            .setData(convertToBankInfoLists(getPayTypeInfoResponse.pay));
        mBankCardInfoAdapter.setSelIndex(checkedIndex);

        mBankCardInfo.setAdapter(mBankCardInfoAdapter);
    }

    /**
     * Builds the three-item statistics value: the source label, the status and the pay code, or ""
     * when the response carries none. Its toString gives, for example, "[query, 65238, abc]" for a
     * poll answer with status 65238 and code "abc".
     */
    private ArrayList<String> getStatData(String bean,
                                          QueryPayResultResponse qprResponse) {
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(bean);
        arrayList.add(qprResponse.trans_status + "");
        String paycode = "";
        if ((qprResponse.trans_info != null) &&
            (!TextUtils.isEmpty(qprResponse.trans_info.pay_code))) {
            paycode = qprResponse.trans_info.pay_code;
        }
        arrayList.add(paycode);
        LogUtil.i(TAG, "getStatData : " + bean + " " + qprResponse.trans_status);
        return arrayList;
    }

    /**
     * Dismisses dialog 0 for every response, then branches on the bean id. Closing finishes the
     * screen, pay-type answers update the cache and the list, result answers drive the status
     * dialogs and page jumps, and bean 6 leads to card binding.
     */
    @Override
    public void handleResponse(int beanId, Object object, String strMsg) {
        Object response = object;
        WalletGlobalUtils.safeDismissDialog(mAct, 0);
        // Successful close: records the time so closeTooMuch can block another close within 60 s,
        // clears local preferences, drops every pending bean, reports cancel and finishes.
        if (beanId == 3338) {
            GlobalUtils.toast(mAct, ResUtils.getString(mAct.getActivity(), "scan_code_user_close_success_tip"));
            saveCloseTimestamp();
            mIsClosed = true;
            this.delLocalOTPToken(mAct.getActivity());
            BeanManager.getInstance().removeAllBeans(TAG);
            callBack();
            finish();
            return;
        } else if (beanId == 53250) { //拉取ok
            // A response of any other type is ignored, leaving dialog 0 dismissed and nothing else
            // changed.
            if (!(response instanceof GetPayTypeInfoResponse)) {
                return;
            }
            GetPayTypeInfoResponse getPayTypeInfoResponse =
                (GetPayTypeInfoResponse) response;
            if ((getPayTypeInfoResponse != null) && (getPayTypeInfoResponse.checkResponseValidity())) {
                ScanCodeCache.savePayTypeInfo(getPayTypeInfoResponse, mAct);
                updateLocalPayTypeInfo(getPayTypeInfoResponse);
                if (offline) {
                    handler.removeCallbacks(GetPayTypeInfoRunnableRep);
                }
            }
        } else if (beanId == 53254) {
            if (!(response instanceof GetPayTypeInfoResponse)) {
                return;
            }
            GetPayTypeInfoResponse getPayTypeInfoResponse =
                (GetPayTypeInfoResponse) response;
            if ((getPayTypeInfoResponse != null) && (getPayTypeInfoResponse.checkResponseValidity())) {
                ScanCodeCache.savePayTypeInfo(getPayTypeInfoResponse, mAct);
                updateLocalPayTypeInfo(getPayTypeInfoResponse);
            }
        } else if (beanId == 53256) {
            if (!(response instanceof GetPayTypeInfoResponse)) {
                return;
            }
            GetPayTypeInfoResponse getPayTypeInfoResponse =
                (GetPayTypeInfoResponse) response;
            if ((getPayTypeInfoResponse != null) && (getPayTypeInfoResponse.checkResponseValidity())) {
                ScanCodeCache.savePayTypeInfo(getPayTypeInfoResponse, mAct);
                updateLocalPayTypeInfo(getPayTypeInfoResponse);
            }
        } else if (((beanId == 53252)
            || (beanId == 53257))) {
            // Poll answers (53252) and push answers (53257) share one handler; the first ones to
            // arrive decide, since each pay code is handled only once.
            if (!(response instanceof QueryPayResultResponse)) {
                return;
            }
            LogUtil.i(TAG, "resp beanId:" + beanId + "  time:"
                           + System.currentTimeMillis());
            QueryPayResultResponse response2 = (QueryPayResultResponse) response;
            if (response2 != null && response2.checkResponseValidity()) {
                LogUtil.i(TAG, "beanId:" + beanId + "  time:"
                               + System.currentTimeMillis() + "statue="
                               + response2.trans_status);
                // Only a non-null auth_info replaces the stored one, so jumpToPayResultPage may
                // use the value from an earlier response.
                if (response2.auth_info != null) {
                    authInfo = response2.auth_info;
                }
                // Every response with trans_info is logged. Only the first one for a given pay
                // code reaches the status switch, because mHandledPayCode is static: a repeated
                // status for the same code from a later poll, push or reopened screen is skipped.
                if (response2.trans_info != null) {
                    mStatUtil
                        .onEventWithValue(
                            StatServiceEvent.RESPONSE_OF_QUERY_PAYCODE_RESULT,
                            getStatData(
                                (beanId == 53252) ?
                                    "query" : "push",
                                response2).toString());
                    if (!mHandledPayCode.equalsIgnoreCase(response2.trans_info.pay_code)) {
                        mStatUtil
                            .onEventWithValue(
                                StatServiceEvent.HANDLE_QUERY_PAYCODE_RESULT,
                                getStatData(
                                    (beanId == 53252) ?
                                        "query" : "push",
                                    response2).toString());
                        // Recorded before the switch runs, so even a status that shows nothing,
                        // such as a dialog status with an empty message, marks the code as
                        // handled.
                        mHandledPayCode = response2.trans_info.pay_code;
                        LogUtil.i(TAG, "handle beanId:" + beanId + "  time:"
                                       + System.currentTimeMillis() + "statue="
                                       + response2.trans_status);
                        final String errMsg = response2.trans_err_msg;
                        // Most cases open a dialog only when trans_err_msg is non-empty, and
                        // remove the poll while it is open. Each button then either posts the poll
                        // again or leaves it stopped while another page takes over.
                        switch (response2.trans_status) {
                            // Stops polling before the message check, so an empty message leaves
                            // polling stopped with no dialog. "Know" resumes polling after 60 s;
                            // the other button starts real-name authentication with 1153 and
                            // leaves polling stopped.
                            case 65238:
                                handler.removeCallbacks(requestCodeRunnable);
                                if (!TextUtils.isEmpty(errMsg)) {
                                    promptDialog = new PromptDialog(mAct);
                                    promptDialog.setTitle(errMsg);
                                    promptDialog.setMessage(errMsg);
                                    promptDialog.setNegativeBtn(ResUtils.string(mAct, "ebpay_know"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            promptDialog.dismiss();
                                            handler.postDelayed(requestCodeRunnable, refreshCodeInterval);
                                        }
                                    });
                                    promptDialog.setPositiveBtn(ResUtils.string(mAct, "wallet_varify_quick"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            promptDialog.dismiss();
                                            doRNAuth(1153);
                                        }
                                    });
                                    handler.removeCallbacks(requestCodeRunnable);
                                    promptDialog.show();
                                }
                                break;
                            // Polling is stopped only when a dialog is shown. "Know" resumes
                            // polling after 3 s; the other button starts real-name authentication
                            // with 1153.
                            case 65239:
                                if (!TextUtils.isEmpty(errMsg)) {
                                    promptDialog = new PromptDialog(mAct);
                                    promptDialog.setMessage(errMsg);
                                    promptDialog.setNegativeBtn(ResUtils.string(mAct, "ebpay_know"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            promptDialog.dismiss();
                                            handler.postDelayed(requestCodeRunnable, requestCodeResultInterval);
                                        }
                                    });
                                    promptDialog.setPositiveBtn(ResUtils.string(mAct, "wallet_query_process"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            promptDialog.dismiss();
                                            doRNAuth(1153);
                                        }
                                    });
                                    handler.removeCallbacks(requestCodeRunnable);
                                    promptDialog.show();
                                }
                                break;
                            // Three choices: open the fixed limits web page, go to the password
                            // check and card binding, or cancel. Only cancel resumes polling,
                            // after 3 s.
                            case 65240:
                                if (!TextUtils.isEmpty(errMsg)) {
                                    promptMultiBtnDialog = new PromptMultiBtnDialog(mAct);
                                    promptMultiBtnDialog.setMessage(errMsg);
                                    promptMultiBtnDialog.setFirstBtn(ResUtils.string(mAct, "wallet_query_limit"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            BaiduWalletDelegate.getInstance().openH5Module(mAct, "https://wallet.example/content/mywallet/accountrank/index.html?hideShare=1", true);
                                            promptMultiBtnDialog.dismiss();
                                        }
                                    });
                                    promptMultiBtnDialog.setSecondBtn(ResUtils.string(mAct, "wallet_change_pay_type"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            checkPwdActivity();
                                            promptMultiBtnDialog.dismiss();

                                        }
                                    });
                                    promptMultiBtnDialog.setThirdBtn(ResUtils.string(mAct, "ebpay_cancel"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            promptMultiBtnDialog.dismiss();
                                            handler.postDelayed(requestCodeRunnable, requestCodeResultInterval);

                                        }
                                    });
                                    handler.removeCallbacks(requestCodeRunnable);
                                    promptMultiBtnDialog.show();
                                }
                                break;
                            // Same three-button layout as 65240, with "complete info" on the first
                            // button.
                            case 65241:
                                if (!TextUtils.isEmpty(errMsg)) {
                                    promptMultiBtnDialog = new PromptMultiBtnDialog(mAct);
                                    promptMultiBtnDialog.setMessage(errMsg);
                                    promptMultiBtnDialog.setFirstBtn(ResUtils.string(mAct, "wallet_complete_info"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            BaiduWalletDelegate.getInstance().openH5Module(mAct, "https://wallet.example/content/mywallet/accountrank/index.html?hideShare=1", true);
                                            promptMultiBtnDialog.dismiss();
                                        }
                                    });
                                    promptMultiBtnDialog.setSecondBtn(ResUtils.string(mAct, "wallet_change_pay_type"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            checkPwdActivity();
                                            promptMultiBtnDialog.dismiss();
                                        }
                                    });
                                    promptMultiBtnDialog.setThirdBtn(ResUtils.string(mAct, "ebpay_cancel"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            handler.postDelayed(requestCodeRunnable, requestCodeResultInterval);
                                            promptMultiBtnDialog.dismiss();
                                        }
                                    });
                                    handler.removeCallbacks(requestCodeRunnable);
                                    promptMultiBtnDialog.show();
                                }
                                break;
                            // Like 65238: polling stops before the message check, "know" resumes
                            // it after 60 s, and the other button starts real-name authentication
                            // with 1039.
                            case 65242:
                                handler.removeCallbacks(requestCodeRunnable);
                                if (!TextUtils.isEmpty(errMsg)) {
                                    promptDialog = new PromptDialog(mAct);
                                    promptDialog.setTitle(errMsg);
                                    promptDialog.setMessage(errMsg);
                                    promptDialog.setNegativeBtn(ResUtils.string(mAct, "ebpay_know"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            promptDialog.dismiss();
                                            handler.postDelayed(requestCodeRunnable, refreshCodeInterval);

                                        }
                                    });
                                    promptDialog.setPositiveBtn(ResUtils.string(mAct, "wallet_varify_quick"), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            promptDialog.dismiss();
                                            doRNAuth(1039);
                                        }
                                    });
                                    handler.removeCallbacks(requestCodeRunnable);
                                    promptDialog.show();
                                }
                                break;
                            // The second button opens the card list so the user can pick another
                            // method, and resumes polling after 3 s; cancel does the same without
                            // the list. show() comes before removeCallbacks; both run on the
                            // handler's thread, so no poll can run in between.
                            case 65243:
                                if (!TextUtils.isEmpty(errMsg)) {
                                    promptMultiBtnDialog = new PromptMultiBtnDialog(mAct);
                                    promptMultiBtnDialog.setMessage(errMsg);
                                    promptMultiBtnDialog.setFirstBtn(ResUtils.string(mAct, "wallet_query_limit"),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                BaiduWalletDelegate.getInstance().openH5Module(mAct,
                                                    "https://wallet.example/content/mywallet/accountrank/index.html?hideShare=1", true);
                                                promptMultiBtnDialog.dismiss();
                                            }
                                        });
                                    promptMultiBtnDialog.setSecondBtn(ResUtils.string(mAct, "wallet_change_pay_type"),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                promptMultiBtnDialog.dismiss();
                                                showOrHideTriggleImg();
                                                handler.postDelayed(requestCodeRunnable, requestCodeResultInterval);
                                            }
                                        });
                                    promptMultiBtnDialog.setThirdBtn(ResUtils.string(mAct, "ebpay_cancel"),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                promptMultiBtnDialog.dismiss();
                                                handler.postDelayed(requestCodeRunnable, requestCodeResultInterval);
                                            }
                                        });
                                    promptMultiBtnDialog.show();

                                    handler.removeCallbacks(requestCodeRunnable);
                                }
                                break;
                            // Statuses without their own dialog: 65215 opens the result page,
                            // three statuses open a verification page, and the rest prompt or
                            // toast at most once per shown code.
                            default:
                                // Stops polling and drops the push before leaving, so no later
                                // answer for this code starts a second page.
                                if (response2.trans_status == 65215) { // 支付码扣款成功
                                    if (handler != null) {
                                        handler.removeCallbacks(requestCodeRunnable);
                                        cancelRequest();
                                        jumpToPayResultPage(response2);
                                    }
                                } else if ((response2.trans_status == 65222)
                                    || (response2.trans_status == 65225) ||
                                    (response2.trans_status == 65224)) {
                                    // 65222 and 65225 open the password page and 65224 opens the
                                    // SMS page; polling goes on behind them.
                                    jumpToPayActivity(response2.trans_info, response2.trans_status);
                                } else if (response2.trans_status == 65226) {
                                    // At most one prompt per shown code: with code X shown, a
                                    // second 65226 for X shows nothing, and after a refresh to Y
                                    // it prompts again. The "not exit" button refreshes the code
                                    // with a toast and resumes polling; the other button starts
                                    // the password check and card binding.
                                    if (!TextUtils.equals(mlackBalancePayCode, mCurrentPayCode)) {
                                        mlackBalancePayCode = mCurrentPayCode;
                                        mDialogMsg = TextUtils.isEmpty(response2.trans_err_msg) ? ResUtils.getString(getActivity(), "scan_code_check_sms_no_phone_num") : response2.trans_err_msg;
                                        promptDialog = new PromptDialog(mAct);
                                        promptDialog.setMessage(mDialogMsg);
                                        promptDialog.setNegativeBtn(ResUtils.string(mAct, "ebpay_not_exit"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                promptDialog.dismiss();
                                                refreshBarcode(true);
                                                handler.postDelayed(requestCodeRunnable, requestCodeResultInterval);

                                            }
                                        });
                                        promptDialog.setPositiveBtn(ResUtils.string(mAct, "scan_code_go_bind_card"), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                checkPwdActivity();
                                                promptDialog.dismiss();

                                            }
                                        });
                                        handler.removeCallbacks(requestCodeRunnable);
                                        promptDialog.show();
                                    }
                                } else if ((response2.trans_status == 20220)
                                    || (response2.trans_status == 60500)) {
                                    // 提示切换银行卡
                                    if (!TextUtils.equals(mlackBalancePayCode, mCurrentPayCode)) {
                                        // Shares the once-per-code guard with 65226. The message
                                        // goes into mDialogMsg, which onPrepareDialog reads when
                                        // dialog 3 is prepared.
                                        mlackBalancePayCode = mCurrentPayCode;
                                        mDialogMsg = TextUtils.isEmpty(response2.trans_err_msg) ? ResUtils.getString(getActivity(), "scan_code_change_bank_card") : response2.trans_err_msg;
                                        WalletGlobalUtils.safeShowDialog(mAct, 3, "");
                                    }
                                } else { // 其他错误码

                                    // Any other status produces a toast once per shown code,
                                    // falling back to a generic failure text when the message is
                                    // empty.
                                    if (!TextUtils.equals(mFailPayCode, mCurrentPayCode)) {

                                        mFailPayCode = mCurrentPayCode;

                                        final String notifyMsg = TextUtils.isEmpty(response2.trans_err_msg) ?
                                            ResUtils.getString(getActivity(), "fp_get_data_fail") : response2.trans_err_msg;
                                        GlobalUtils.toast(mAct, notifyMsg);

                                    }
                                }
                                break;
                        }
                    }
                } else if (response2.trans_status == 65312) {
                    // Without trans_info, 65312 clears the offline cache and switches to online
                    // codes, restarting the one-minute timer.
                    ScanCodeCache.clearOfflineCache(mAct);
                    offline = false;
                    handler.removeCallbacks(refreshCodeRunnable);
                    getPayCodeOnLine(null);
                    handler.postDelayed(refreshCodeRunnable, refreshCodeInterval);
                } else if (response2.trans_status == 65235) {
                    // Same switch to online mode, but the offline cache is left as it is.
                    offline = false;
                    handler.removeCallbacks(refreshCodeRunnable);
                    getPayCodeOnLine(null);
                    handler.postDelayed(refreshCodeRunnable, refreshCodeInterval);
                } else if ((response2.trans_status != 0)
                           && (!TextUtils.equals(mFailPayCode, mCurrentPayCode))) {

                    // Any other non-zero status produces one toast per shown code; status 0
                    // without trans_info is silent.
                    mFailPayCode = mCurrentPayCode;

                    final String notifyMsg = TextUtils.isEmpty(response2.trans_err_msg) ?
                        ResUtils.getString(getActivity(), "fp_get_data_fail") : response2.trans_err_msg;
                    GlobalUtils.toast(mAct, notifyMsg);
                }
            }
        } else if (beanId == 6) {
            // User-info answer from initBindCardData. The cast assumes bean 6 always returns this
            // type; decrypt() runs on the user and easypay parts before storeResponse, so the
            // stored copy has already been through it.
            DirectPayContentResponse getBindCardResponse = (DirectPayContentResponse) response;
            //注意这里要解密
            getBindCardResponse.user.decrypt();
            getBindCardResponse.pay.easypay.decrypt();
            getBindCardResponse.storeResponse(mAct);

            onBindCardProContaion();
        }
    }

    /**
     * Case-insensitive: "1" makes sure the footer is present, and any other value, including null,
     * removes it. The footer-count checks stop it being added twice.
     */
    private void showOrHideFootView(String multibk) {
        if ("1".equalsIgnoreCase(multibk)) {
            if (mBankCardInfo.getFooterViewsCount() < 1) {
                mBankCardInfo.addFooterView(mfootView);
            }
        } else {
            if (mBankCardInfo.getFooterViewsCount() > 0) {
                mBankCardInfo.removeFooterView(mfootView);
            }
        }
    }

    /**
     * Builds dialog 3 each time it is prepared, requested from handleResponse for statuses 20220
     * and 60500. A tap outside does not cancel it, the message comes from mDialogMsg, there is no
     * negative button, and confirm opens the card list. Other ids go to the default handling.
     */
    @SuppressLint("NewApi")
    @Override
    public void onPrepareDialog(int id, final Dialog dialog) {
        switch (id) {
            case 3:
                PromptDialog prompt = (PromptDialog) dialog;
                prompt.setCanceledOnTouchOutside(false);

                prompt.setMessage(mDialogMsg);
                prompt.setPositiveBtn(ResUtils.string(mAct, "ebpay_confirm"),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            WalletGlobalUtils.safeDismissDialog(mAct, 3);
                            showTriggleImg();
                        }
                    });
                prompt.hideNegativeButton();
                break;

            default:
                super.onPrepareDialog(id, dialog);
                break;
        }
    }

    /**
     * 根据支付码展示条形码和二维码
     */
    private void showScanCodeImg(String payCode) {
        // An empty code leaves the current images as they are.
        if (TextUtils.isEmpty(payCode)) {
            return;
        }
        // The old bitmaps are recycled before new ones are made; each ImageView gets its new
        // bitmap right after it is built.
        clearCODEBitmap();

        mLOGOBitmap = BitmapFactory.decodeResource(mAct.getResources(), ResUtils.drawable(mAct, "wallet_scancode_logo_icon"));

        // Small QR, 150 by 150 dp, with margin "0" and the logo.
        mQRCodeBT = CreateCodeUtils.getInstance().createQRImage(payCode,
                                                                DisplayUtils.dip2px(mAct, 150),
                                                                DisplayUtils.dip2px(mAct, 150),
                                                                "0",
                                                                mLOGOBitmap);
        this.mQRCodeIv.setImageBitmap(mQRCodeBT);
        // Small barcode, 478 by 110 dp, stored in mShowCodeBT and shown on mScanCodeIv.
        mShowCodeBT = CreateCodeUtils.getInstance().creatBarcode(getApplicationContext(),
                                                                 payCode,
                                                                 DisplayUtils.dip2px(mAct, 478),
                                                                 DisplayUtils.dip2px(mAct, 110),
                                                                 true);

        this.mScanCodeIv.setImageBitmap(mShowCodeBT);
        // When an enlarged code is open, it is rebuilt with the new code according to
        // mShowBigCodeType (1 for barcode, 0 for QR), so the large view never shows a stale code.
        // When it is hidden, the type is reset to -1.
        if (mShowCode.getVisibility() == View.VISIBLE) {
            if (this.mShowBigCodeType == 1) {
                Bitmap picbigbt = CreateCodeUtils.getInstance().creatBarcode(mAct.getActivity(), this.mCurrentPayCode, DisplayUtils.dip2px(mAct, 600), DisplayUtils
                    .dip2px(mAct, 100), true); //创建条形码
                picbigbt = CreateCodeUtils.getInstance().adjustPhotoRotation(picbigbt, 90);
                this.mShowCode.setImageBitmap(picbigbt);
            } else if (this.mShowBigCodeType == 0) {
                Bitmap bigLOGOBitmap = BitmapFactory.decodeResource(mAct.getResources(), ResUtils.drawable(mAct, "wallet_scancode_logo_icon"));
                Bitmap qrImage = CreateCodeUtils.getInstance().createQRImage(this.mCurrentPayCode,
                                                                             DisplayUtils.dip2px(mAct, 250),
                                                                             DisplayUtils.dip2px(mAct, 250),
                                                                             QUIET_ZONE_SIZE,
                                                                             bigLOGOBitmap);
                this.mShowCode.setImageBitmap(qrImage);
            }
        } else {
            mShowBigCodeType = -1;
        }
    }

    /**
     * Dismisses dialog 0, then branches on the bean id. The checks for 100035, 100036 and 5003 at
     * the end run for any bean id that has not returned earlier, including 53252.
     */
    @Override
    public void handleFailure(int beanId, int errorNo, String errorMsg) {
        String msg;
        WalletGlobalUtils.safeDismissDialog(mAct, 0);
        LogUtil.i(TAG, "handleFailure beanId:" + beanId + "  time:"
                       + System.currentTimeMillis() + "errcode:" + errorNo + "  errMsg"
                       + errorMsg);

        // A failed close only shows the server message, so the screen stays open.
        if (beanId == 3338) {
            GlobalUtils.toast(this.mAct.getActivity(), errorMsg);
            return;
        } else if (beanId == 53252) {
            mStatUtil.onEventEnd(
                StatServiceEvent.ENVENT_QUERY_PAYCODE_RESULT_RPT, errorNo);
            // Only the first poll failure for a shown code is reported. A -8 error skips the
            // default handler, and since -8 is also listed in isSuperHandleFailure, it produces no
            // toast either, so polling without a network stays silent.
            if (!TextUtils.equals(mFailPayCode, mCurrentPayCode)) {
                mFailPayCode = mCurrentPayCode;
                if (errorNo != -8) {
                    super.handleFailure(beanId, errorNo, errorMsg);
                }

                if (!isSuperHandleFailure(errorNo)) {
                    GlobalUtils.toast(mAct, errorMsg);
                }
            }
        } else if (beanId == 53250
                   || beanId == 53254) {
            // These two codes are ignored for pay-type requests: no toast, no retry.
            if (errorNo == 65237 || errorNo == 100015) {
                return;
            }
            // Removes the stored mobile password, shows the message or a generic failure, reports
            // cancel and finishes.
            if (errorNo == 100018) {
                PasswordController.getPassWordInstance()
                    .removeMobilePassWord();
                msg = TextUtils.isEmpty(errorMsg) ?
                    ResUtils.getString(getActivity(), "fp_get_data_fail")
                    : errorMsg;
                GlobalUtils.toast(getActivity(), msg);
                callBack();
                finish();
                return;
            } else if (errorNo == -8) {
                // 无网络时定时重新拉取
                handler.removeCallbacks(GetPayTypeInfoRunnableRep);
                handler.postDelayed(GetPayTypeInfoRunnableRep, 60 * 1000);
            } else if (errorNo == 65233) {
                // Clears local preferences, starts the scan-code flow again through the wallet
                // service controller and finishes. mIsClosed guards against running this twice.
                if (!mIsClosed) {
                    delLocalOTPToken(mAct);
                    BaiduWalletServiceController.getInstance().doScanCode(mAct.getActivity());
                    mIsClosed = true;
                    BeanManager.getInstance().removeAllBeans(TAG);
                    callBack();
                    finish();
                }
                return;
            } else {
                super.handleFailure(beanId, errorNo, errorMsg);
            }
            // Codes outside isSuperHandleFailure also get the raw server message as a toast.
            if (!isSuperHandleFailure(errorNo)) {
                GlobalUtils.toast(mAct, errorMsg);
            }
        }
        // 100035 passes type 1 and 100036 passes type 2. If the normalize step succeeds, the
        // bind-card data is fetched; otherwise the screen reports cancel and closes. The callback
        // returns false in both cases.
        if (errorNo == 100035 || errorNo == 100036) {
            //手机号和支付密码失败，这里分别传入错误类型
            int passType = 1;
            if (errorNo == 100036) {
                passType = 2;
            }
            PassUtil.passNormalized(getActivity(), errorMsg,
                passType, new PassUtil.PassNormalize() {
                    @Override
                    public boolean onNormalize(Context context, int type, Map<String, String> extra) {
                        boolean returnToAct;
                        if (super.onNormalize(context, type, extra)) {
                            //完成成功要做的事
                            initBindCardData();
                            returnToAct = false;
                        } else {
                            //放弃流程时
                            callBack();
                            finish();
                            returnToAct = false;
                        }
                        return returnToAct;
                    }
                });
        } else if (errorNo == 5003) {
            // Logs the account out and asks for a login. On success onResume is called directly,
            // which restarts the timers and the requests; on failure the screen reports cancel and
            // closes.
            msg = ResUtils.getString(getActivity(),
                "wallet_base_please_login");
            GlobalUtils.toast(getActivity(), msg);
            AccountManager.getInstance(getActivity()).logout();
            WalletLoginHelper.getInstance().login(new ILoginBackListener() {
                @Override
                public void onSuccess(int resultCode, String displayMessage) {
                    onResume();
                }

                @Override
                public void onFail(int resultCode, String displayMessage) {
                    callBack();
                    finish();
                }
            });
        }

    }

    /**
     * The five error codes for which this class adds no toast of its own after the default failure
     * handling.
     */
    private boolean isSuperHandleFailure(int error) {
        return (error == 5003) || (error == -2) || (error == -3) || (error == -4) || (error == -8);
    }

    enum FreshType {
        FIRST_REFRESH,
        AUTO_REFRESH,
        MANPOWER_REFRESH,
        AFTER_BIND_CARD
    }

    /**
     * Styles the action bar for this screen, fills the right-hand menu with help and close, and
     * makes the left zone hide the keyboard, report cancel and finish.
     */
    @Override
    public void initActionBar(String title) {
        super.initActionBar(title);
        BdActionBar baar = (BdActionBar) mAct
            .findViewById(ResUtils.id(mAct, "bdactionbar"));
        baar.setBottomSeperatorvisible(false);
        baar.setTitlebgColor(ResUtils.getColor(mAct,
            "wallet_scancode_actionbar_background_color"));
        baar.setLeftImgZone2NotifyTextColor(ResUtils.getColor(mAct,
            "wallet_scancode_actionbar_text_color"));
        baar.setRightImgZone2NotifyTextColor(ResUtils.getColor(mAct,
            "wallet_scancode_actionbar_text_color"));
        baar.setTitleColor(ResUtils.getColor(mAct,
            "wallet_scancode_actionbar_text_color"));
        baar.setbackBg(ResUtils.getDrawable(mAct,
            "wallet_scancode_title_back_selector"));
        baar.setLeftZoneImageSrc(ResUtils.getDrawable(mAct,
            "wallet_scancode_action_bar_back"));
        baar.setRightImgZone2NotifyText(ResUtils.getString(mAct,
            "scan_code_user_more"));
        baar.setLeftImgZone2NotifyText(ResUtils.getString(mAct,
            "scan_code_back"), 16);
        baar.setRightImgZone2NotifyTextBg(ResUtils.drawable(mAct, "wallet_scancode_titlebar_right_up_bg"));
        mActionBarRightView = baar.getRightImgZone2NotifyView();

        String help = ResUtils.getString(mAct.getActivity(),
            "scan_code_user_help");
        String close = ResUtils.getString(mAct.getActivity(),
            "scan_code_user_close_scancode");
        // Menu picks are matched against these label strings with equalsIgnoreCase, so if the two
        // labels were equal, every pick would open help.
        final String[] actions = new String[2];
        actions[0] = help;
        actions[1] = close;
        mShowCodeMenu = new ShowCodeMenu(this.mActionBarRightView, actions);
        mShowCodeMenu
            .setOnMenuItemSelectListener(new O2OMenuView.OnO2OMenuItemSelectListener() {
                @Override
                public void onMenuItemClick(String action) {
                    mShowCodeMenu.dismiss();
                    if (action.equalsIgnoreCase(help)) {
                        gotoHelp();
                    } else if (action.equalsIgnoreCase(close)) {
                        // A second close within 60 s of the last successful one only shows a
                        // toast; otherwise the password check for closing begins.
                        if (closeTooMuch()) {
                            String error = ResUtils
                                .getString(
                                    mAct.getActivity(),
                                    "scan_code_close_too_much");
                            GlobalUtils.toast(
                                mAct.getActivity(), error);
                        } else {
                            gotoCloseShowCode();
                        }
                    }
                }
            });
        baar.setRightImgZone2NotifyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShowCodeMenu.show();
            }
        });
        baar.setLeftZoneOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GlobalUtils.hideKeyboard(mAct.getActivity());
                callBack();
                getActivity().finish();
            }
        });

    }

    /**
     * Stores the current time in milliseconds, as a string, in the shared wallet preferences file.
     */
    private void saveCloseTimestamp() {
        long timestamp = System.currentTimeMillis();
        SharedPreferencesUtils.setParam(mAct.getActivity(),
            "com.baidu.wallet.preferences_name",
            KEY_CLOSE_SCANCODE_TIME, "" + timestamp);
    }

    /**
     * True when fewer than 60 s have passed since the stored close. A close at 1,000,000 ms
     * checked at 1,045,000 ms gives 45 s, which is too soon; at 1,070,000 ms it gives 70 s, which
     * is allowed. A missing or unparsable value allows the close, and a stored time in the future
     * gives a negative gap, which counts as too soon.
     */
    private boolean closeTooMuch() {
        String timestamp = SharedPreferencesUtils.getParam(
            mAct.getActivity(),
            "com.baidu.wallet.preferences_name",
            KEY_CLOSE_SCANCODE_TIME, "").toString();
        if (!TextUtils.isEmpty(timestamp)) {
            try {
                long time = Long.parseLong(timestamp);
                long limit = (System.currentTimeMillis() - time) / 1000;
                return (limit < CLOSE_SCANCODE_INTERVAL);
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Closing needs the password first. On success it shows dialog 0 and runs bean 3338, created
     * once, whose answer reaches handleResponse or handleFailure. A failed check is ignored.
     */
    private void gotoCloseShowCode() {
        PasswordController
            .getPassWordInstance()
            .checkPwd(mAct.getActivity(), "from_close_showcode",
                new PasswordController.IPwdListener() {
                    @Override
                    public void onSucceed(String pwd) {
                        WalletGlobalUtils.safeShowDialog(mAct, 0, "");
                        if (mCloseScanCodeBean == null) {
                            mCloseScanCodeBean = (CloseScanCodeBean)
                                                     ScanCodeBeanFactory
                                                         .getInstance().getBean(
                                    mAct.getActivity(),
                                    3338,
                                    TAG);
                        }

                        mCloseScanCodeBean.setResponseCallback(ShowCodeActivity.this);
                        mCloseScanCodeBean.execBean();
                    }

                    @Override
                    public void onFail(int errType, String errMsg) {
                    }
                });
        mShouldCleanCheckPwdListener = true;
    }

    // 更多----》使用帮助
    private void gotoHelp() {
        // 统计
        mStatUtil
            .onEvent(StatServiceEvent.CLICK_SCAN_CODE_USER_HELP);
        // Opens the help web view. The title extra is the literal key "scan_code_user_help", and
        // the URL comes from ScanCodeConstant.
        Intent it = new Intent(mAct, WebViewActivity.class);
        it.putExtra(
            "webview_title",
            "scan_code_user_help");
        it.putExtra(
            "jump_url",
            ScanCodeConstant.getScancodeHelpUrl(mAct));
        startActivity(it);
    }

    /**
     * Shows dialog 0 and runs bean 6, created once under TAG; its answer goes to handleResponse,
     * which stores the data and starts card binding. The footer and a successful normalize in
     * handleFailure both start it.
     */
    private void initBindCardData() {
        WalletGlobalUtils.safeShowDialog(mAct, 0, "");

        if (mUserInfoBean == null) {
            mUserInfoBean = ((UserInfoBean) PayBeanFactory.getInstance()
                .getBean(mAct, 6, TAG));
        }
        mUserInfoBean.setResponseCallback(this);
        mUserInfoBean.execBean();
    }

    /**
     * Reports cancel to the scan callback before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        callBack();
        finish();
        super.onBackPressed();
    }

    /**
     * Clears the cached pay parameters, exits the pay flow and reports success to the scan
     * callback once, then closes without animation. event.mEventObj must be a String, because it
     * is cast directly.
     */
    public void onModuleEvent(final EventBus.Event event) {

        // 设置支付参数直接清掉
        BeanRequestCache.getInstance().clearPaySdkRequestCache();
        BaseActivity.exitEbpay();

        ScanCodeCallBack scanCallBack = BaiduPay.getInstance()
            .getScanCallback();
        if (scanCallBack != null) {
            scanCallBack.onSuccess((String) event.mEventObj);
            BaiduPay.getInstance().setScanCallback(null);
        }

        finishWithoutAnim();
    }

    /**
     * Reports cancel and clears the callback, so at most one outcome reaches the caller; later
     * calls find no callback and do nothing.
     */
    private void callBack() {
        ScanCodeCallBack scanCallBack = BaiduPay.getInstance()
            .getScanCallback();
        if (scanCallBack != null) {
            scanCallBack.onCancel();
            BaiduPay.getInstance().setScanCallback(null);
        }
    }

    /**
     * Starts real-name authentication with the fixed source "512" and the given service type, 1153
     * or 1039 from the status dialogs. The result callback is empty, and polling is not resumed
     * here.
     */
    private void doRNAuth(int scanState) {
        Map requestMap = new HashMap<>();
        requestMap.put("sdk_from", "512");
        requestMap.put("service_type", scanState + "");
        BaiduWalletDelegate.getInstance().doRNAuth(mAct, requestMap, new RNAuthCallBack() {

            @Override
            public void onRNAuthResult(int status, String msg) {
            }
        });
    }

    /**
     * Registers for the exit event, then opens the verification page. 65222 and 65225 open the
     * password page with checkSms false and true respectively, and 65224 opens the SMS page. Any
     * other status leaves the intent unused and registers nothing.
     */
    private void jumpToPayActivity(O2OTransInfo response, int trans_status) {
        Intent intent = new Intent();
        switch (trans_status) {
            // 密码支付
            case 65222:
            case 65225:
                EventBus.getInstance().register(this, "ev_scancode_exit", 0, EventBus.ThreadMode.MainThread);
                intent.setClass(mAct, PwdPayActivity.class);
                intent.putExtra("key_activity_theme", 1);
                intent.putExtra("pwdpayactivity_from_key", 2);
                intent.putExtra("ORDER_INFO_KEY", response);
                intent.putExtra("checkSms", ((trans_status == 65222) ? false : true));
                startActivityForResultWithoutAnim(intent, -1);
                break;
            // 短信验证支付
            case 65224:
                EventBus.getInstance().register(this, "ev_scancode_exit", 0, EventBus.ThreadMode.MainThread);
                intent.setClass(this, WalletSmsActivity.class);
                intent.putExtra("SMS_ACTIVITY_FROM", 8);
                intent.putExtra("ORDER_INFO_KEY", response);
                startActivityWithoutAnim(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Turns the balance entry into a list row that copies its enabled, name and selected flags. It
     * is marked as not a card, and null gives null.
     */
    private O2OBankInfo balanceInfoToBankInfo(O2OPayStyleInfo.BalanceInfo balance) {

        O2OBankInfo bankInfo;
        if (balance == null) {
            bankInfo = null;
        } else {
            bankInfo = new O2OBankInfo();
            bankInfo.enabled = balance.enabled;
            bankInfo.display_name = balance.display_name;
            bankInfo.selected = balance.selected;
            bankInfo.isBankCard = false;
            //支付码场景固定使用1 balance 余额
            bankInfo.pay_type = "1";
        }
        return bankInfo;
    }

    /**
     * Null input gives a null list. Otherwise the balance comes first, then each non-null card in
     * order: a balance with cards [A, null, B] gives [balance, A, B], so row 0 is the balance and
     * row 2 is B.
     */
    private List<O2OBankInfo> convertToBankInfoLists(O2OPayStyleInfo payStyle) {

        List<O2OBankInfo> bankList;
        if (payStyle == null) {
            bankList = null;
        } else {
            O2OBankInfo[] cardinfo = payStyle.easypay;
            bankList = new ArrayList<O2OBankInfo>();
            O2OBankInfo item = balanceInfoToBankInfo(payStyle.balance);
            if (item != null) {
                bankList.add(item);
            }
            if (cardinfo != null && cardinfo.length > 0) {
                for (O2OBankInfo temp : cardinfo) {
                    if (temp != null) {
                        bankList.add(temp);
                    }
                }
            }
        }

        return bankList;
    }

    /**
     * Builds what the pay-success page needs and hands it to PayController. The PayRequest is
     * cached under its own request id, and the compliance part is filled only when an auth_info
     * has been stored from any earlier result response. The exit event is registered first so the
     * finished flow can close this screen through onModuleEvent.
     */
    private void jumpToPayResultPage(QueryPayResultResponse response) {
        if (response == null) {
            return;
        }
        EventBus.getInstance().register(this, "ev_scancode_exit", 0, EventBus.ThreadMode.MainThread);

        PayRequest pay = new PayRequest();
        if (response.trans_info != null) {
            pay.mGoodName = response.trans_info.goods_name;
        }

        // The source tag passed to the shared result page, which reads it back from the cached
        // request.
        pay.setPayFrom("pay_from_b_sao_c");

        BeanRequestCache.getInstance().addBeanRequestToCache(
            pay.getRequestId(), pay);
        PayResultContent payReuslt = new PayResultContent();
        if (authInfo != null) {
            Compliance compliance = new Compliance();
            compliance.anti_money_laundering = new Compliance.AntiMoneyLaundering();
            compliance.anti_money_laundering.after_pay_identity = authInfo.need_verify;
            compliance.anti_money_laundering.auth_msg = authInfo.display_desc;
            payReuslt.compliance = compliance;
        }

        if (response.trans_info != null) {
            payReuslt.notify = response.trans_info.notify;
            payReuslt.score_tip = response.trans_info.score_tip;
            payReuslt.paytype_desc = response.trans_info.paytype_desc;
        }
        // The amounts and coupon texts are copied only when the response has a pay_result;
        // otherwise they stay at PayResultContent's defaults.
        if (response.pay_result != null) {
            payReuslt.coupon_msg = response.pay_result.coupon_msg;
            payReuslt.coupon_find_prompt = response.pay_result.coupon_find_prompt;
            payReuslt.cash_amount = response.pay_result.cash_amount;
            payReuslt.total_amount = response.pay_result.total_amount;
            payReuslt.discount_amount = response.pay_result.discount_amount;
            payReuslt.pay_detail_info = response.pay_result.pay_detail_info;
            payReuslt.paytype_info = response.pay_result.paytype_info;
            payReuslt.discount_prefix = response.pay_result.discount_prefix;
            payReuslt.order_prefix = response.pay_result.order_prefix;
            payReuslt.redirect_sp_succpage_remain_time = response.pay_result.redirect_sp_succpage_remain_time;
        }

        PayController.getInstance().paySucess(mAct, payReuslt, 1);

    }
}
