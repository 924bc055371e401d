/*
 * Runs a screen for withdrawing account balance to a bound bank card. Each resume sends a
 * withdraw-info query (bean id 8). handleQueryInfo stores the reply, picks the first supported
 * card and sets the bind state. refreshUI then turns the server's fen amounts into a yuan limit,
 * the lesser of remaining quota and available balance, and the amount watcher checks every edit
 * against that limit. Pressing withdraw first sends a start-withdraw check (bean id 17), whose
 * violation strategy either shows an audit or auth dialog or moves on to handleWithdraw.
 * handleWithdraw either binds a card behind a password check or opens PwdPayActivity, whose exit
 * event closes this screen with RESULT_OK.
 */
package com.baidu.wallet.balance;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.apollon.base.widget.NetImageView;
import com.baidu.apollon.eventbus.EventBus;
import com.baidu.apollon.statistics.PayStatisticsUtil;
import com.baidu.apollon.utils.GlobalUtils;
import com.baidu.apollon.utils.ResUtils;
import com.baidu.wallet.BaiduWalletServiceController;
import com.baidu.wallet.api.BaiduWalletDelegate;
import com.baidu.wallet.balance.beans.BalanceBeanFactory;
import com.baidu.wallet.balance.beans.StartWithdrawBean;
import com.baidu.wallet.balance.beans.WithdrawInfoBean;
import com.baidu.wallet.balance.datamodel.StartWithdrawResponse;
import com.baidu.wallet.balance.datamodel.StartWithdrawResponse.ViolationInfo;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.base.statistics.StatServiceEvent;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.base.widget.BdMenu;
import com.baidu.wallet.base.widget.BdMenuItem;
import com.baidu.wallet.base.widget.CustomerServiceMenu;
import com.baidu.wallet.base.widget.LinkNoScrollMovementMethod;
import com.baidu.wallet.base.widget.PluginEditText;
import com.baidu.wallet.base.widget.dialog.PromptDialog;
import com.baidu.wallet.core.beans.BeanActivity;
import com.baidu.wallet.core.beans.BeanConstants;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.beans.BeanRequestCache;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.StringUtils;
import com.baidu.wallet.core.utils.WalletGlobalUtils;
import com.baidu.wallet.paysdk.api.BaiduPay;
import com.baidu.wallet.paysdk.beans.UserInfoBean;
import com.baidu.wallet.paysdk.datamodel.WithdrawInfoResponse;
import com.baidu.wallet.paysdk.datamodel.WithdrawInfoResponse.FastPayCardInfo;
import com.baidu.wallet.paysdk.datamodel.WithdrawRequest;
import com.baidu.wallet.paysdk.lightapp.LightappBrowseActivity;
import com.baidu.wallet.paysdk.ui.BankCardDialog;
import com.baidu.wallet.paysdk.ui.PwdPayActivity;
import com.baidu.wallet.paysdk.ui.WebViewActivity;
import com.baidu.wallet.rnauth.RNAuthCallBack;
import com.baidu.wallet.utils.AccessibilityUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawBalanceToBankActivity extends BeanActivity implements View.OnClickListener
{

    
    /**
     * Request code passed to startActivityForResultWithoutAnim when jumpWithdraw launches
     * PwdPayActivity.
     */
    public static final int WITHDRAW_REQUEST = 1;

    public static final int BIND_AFTER_WITHDRAW = 1;

    public static final int BIND_AFTER_REFRESH = 2;

    
    /**
     * Value of mBindcardStates when the server lists cards but none passes isSupport(); the user
     * must add a card before withdrawing.
     */
    public static final int NO_ENABLE_CARD = 1;
    
    /**
     * Value of mBindcardStates when the card array is empty. A tap on the bank row then goes
     * straight to the password check and card binding, not to the chooser.
     */
    public static final int NO_BANK_CARD = 2;
    
    
    /**
     * Tag given to every bean this screen creates, so onDestroy can drop them all with one
     * removeAllBeans call.
     */
    private static final String BEAN_TAG = "WithdrawBalanceToBankActivity";

    private Button mWithdrawBtn;

    private TextView mUserQuaTaTipsView;

    public ImageView mAddCardIMG;

    private LinearLayout noEnableCardLL;

    private TextView noEnableCardTV;

    private RelativeLayout bankcardLayout;

    private TextView mBankCardType;

    private TextView mBankCardBankName;

    private TextView mBankCardNum;

    private LinearLayout mWithDrawListBankCard;

    private TextView mWithdrawAmountTV;

    private TextView mTimeTipTextView;

    private TextView mSelBankIndirector;

    /**
     * Amount entry in yuan. Its TextWatcher trims input to two decimals, sets the tip text and
     * enables or disables the withdraw button.
     */
    private PluginEditText mHowMuchWithdraw;

    private ImageView mClearInput;

    private TextView mWithdrawAll;

    NetImageView mSelBankIcon;

    private BdMenu mBdMenu;

    private UserInfoBean mUserInfoBean;

    private List<FastPayCardInfo> mBankList;

    private WithdrawInfoResponse mWithdrawInfoResponse;
    /**
     * Card the withdrawal goes to. It is set to the first supported card on each query, or to the
     * chooser's pick, and is null when no card qualifies.
     */
    private FastPayCardInfo mSelectedCard;

    /**
     * Rows handed to BankCardDialog. They are filled in mBankList order (null entries skipped), so
     * the index the dialog returns is used directly on mBankList.
     */
    private List<BankCardDialog.CardDisplayInfo> mCardDisplayInfoList = new ArrayList<BankCardDialog.CardDisplayInfo>();

    /**
     * Display strings built per card. onClick opens the chooser only while this list has entries.
     */
    private final List<String> mBondCardElements = new ArrayList<String>();

    private String mCustomerServiceUrl;

    /**
     * All three are yuan amounts. mWithdrawUserQuota is the smaller of the server quota and the
     * available balance. The 2000 defaults apply only until refreshUI reads a reply.
     */
    private float mWithdrawUserQuota = 2000f, mWithdrawQuotaFromServer = 2000f, mUserAmount = 0f;

    /**
     * One of HAS_ENABLE_CARD, NO_ENABLE_CARD or NO_BANK_CARD. It starts at 0, which equals
     * HAS_ENABLE_CARD, until the first query sets it.
     */
    private int mBindcardStates = 0;

    /**
     * Dialog ids used with safeShowDialog, onCreateDialog and onPrepareDialog. The two request
     * loading dialogs use -1 and -2 instead.
     */
    private static final int DIALOG_OFFLINE = 65520;
    private static final int DIALOG_BANK_CARD_CHOOSE = 65522;
    private static final int DIALOG_USER_UNAUTHOR = 65523;
    private static final int DIALOG_AUTHOR_IN_AUDIT = 65524;
    private static final int DIALOG_AUTHOR_HIGH_LEVEL = 0xFFF5;

    public static final int HAS_ENABLE_CARD = 0;
    /**
     * Message for DIALOG_OFFLINE. handleFailure sets it before showing that dialog, and
     * onPrepareDialog reads it.
     */
    public String mDialogMsg = "";

    /**
     * service_type from the latest violation reply. The audit and high-level auth dialogs read it.
     * initStartWithdrawData resets it to empty, so a stale value from an earlier check is never
     * reused.
     */
    private String mServiceType;

    /**
     * Last text in the amount field. refreshUI writes it back after every query, so a re-query
     * keeps the user's input and re-checks it against the new limit.
     */
    public String mLastHowMuch = "";

    /**
     * True while a withdraw attempt waits on card binding. Once the bind succeeds and the info
     * query returns, handleResponse uses it to continue straight into jumpWithdraw.
     */
    private boolean mDirectWithdraw = false;

    private static final int DIALOG_WITHDRAW_QUOTA_INFO = 0xFFEF;

    /**
     * Last amount the watcher accepted as within the limit. It is converted from yuan to fen for
     * both the start-withdraw check and the WithdrawRequest.
     */
    private String mWithdrawAmount;

    /**
     * Arrow modes for setIndicator: RIGHT and DOWN set a drawable, NULL hides the indicator.
     */
    private static final int RIGHT = 0;
    private static final int DOWN = 1;
    private static final int NULL = 2;
    /**
     * Set once checkPwd has been called, so onDestroy clears the shared password listener only
     * when this screen installed one.
     */
    private boolean mShouldCleanCheckPwdListener = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // After process recreation, restore the info reply saved in onSaveInstanceState and pass
        // it to storeResponse before the views are built.
        if (savedInstanceState != null) {
            mWithdrawInfoResponse = (WithdrawInfoResponse) savedInstanceState.getSerializable("mWithdrawInfo");
            if (mWithdrawInfoResponse != null) {
                mWithdrawInfoResponse.storeResponse(mAct);
            }
        }
        int layoutId = ResUtils.layout(mAct, "wallet_balance_withdraw");
        setContentView(layoutId);
        initActionBar("bd_wallet_withdraw");
        initView();
        // Pans the window instead of resizing it and opens the soft keyboard, so the amount field
        // is ready for typing.
        mAct.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
      
    }

    private TextView mBannerText;
    private View mBannerLayout;

    @Override
    public void onResume()
    {
        super.onResume();
        // The query runs on every resume, not only in onCreate, so returning from card binding,
        // auth or the password screen refreshes cards and limits.
        initData();        
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    private void initView()
    {
        // The action bar's second right-hand icon opens mBdMenu. The menu is created just below,
        // before any click can reach it.
        BdActionBar actionBar = (BdActionBar) this.findViewById(ResUtils.id(getActivity(), "bdactionbar"));
        actionBar.setRightImgZone2Visibility(View.VISIBLE);
        actionBar.setRightImgZone2Enable(true);
        actionBar.setRightImgZone2Src(ResUtils.drawable(getActivity(), "wallet_base_light_app_overflow"),
                ResUtils.getString(getActivity(), "wallet_base_bdaction_more"));
        actionBar.setRightImgZone2OnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mBdMenu.show();
            }
        });

        // The menu starts with only the withdraw log item. handleQueryInfo adds the customer
        // service item once a reply carries its text.
        mBdMenu = new CustomerServiceMenu(actionBar.getRightZoneView(), ITEM_ID_WITHDRAW_LOG);
        mBdMenu.setMenuItemClickListener(mOnItemClickListener);
        
        mBannerLayout = findViewById(ResUtils.id(mAct, "bd_wallet_banner_layout"));
        // The banner stays hidden until refreshUI finds banner_switch set to "1" together with a
        // message.
        mBannerLayout.setVisibility(View.GONE);
        mBannerText = (TextView)findViewById(ResUtils.id(mAct, "top_txt_banner"));
      
        mTimeTipTextView = (TextView) findViewById(ResUtils.id(mAct, "bd_wallet_time_tip"));
        mWithdrawBtn = (Button) findViewById(ResUtils.id(mAct, "bd_wallet_withdraw_btn"));
        mWithdrawBtn.setOnClickListener(this);

        mBankCardType = (TextView) findViewById(ResUtils.id(mAct, "wallet_personal_my_bank_card_type"));
        mBankCardBankName = (TextView) findViewById(ResUtils.id(mAct, "wallet_personal_my_bank_card_name"));
        mBankCardNum = (TextView) findViewById(ResUtils.id(mAct, "wallet_personal_my_bank_card_num"));
        mWithDrawListBankCard = (LinearLayout) findViewById(ResUtils.id(mAct, "bd_wallet_withdraw_bank_layout"));

        mUserQuaTaTipsView = (TextView) findViewById(ResUtils.id(mAct, "bd_wallet_quota_tips"));
        mUserQuaTaTipsView.setOnClickListener(this);
        mWithdrawAll = (TextView) findViewById(ResUtils.id(mAct, "bd_wallet_withdraw_all_textview"));
        mWithdrawAll.setOnClickListener(this);

        mClearInput = (ImageView) findViewById(ResUtils.id(mAct, "bd_wallet_clear_withdraw_amount"));
        // Sets the accessibility description of the clear button to a fixed string.
        AccessibilityUtils.setContentDescription(mClearInput, "\u6e05\u9664");
        mClearInput.setOnClickListener(this);
        // Hidden at first. The watcher shows it whenever the field has text.
        mClearInput.setVisibility(View.GONE);

        mSelBankIndirector = (TextView) findViewById(ResUtils.id(mAct, "bd_wallet_withdraw_selected_bank"));

        mSelBankIcon = (NetImageView) this.findViewById(ResUtils.id(mAct, "wallet_balance_my_bank_card_icon"));
        mHowMuchWithdraw = (PluginEditText) findViewById(ResUtils.id(mAct, "bd_wallet_withdraw_how_much"));
        mWithdrawAmountTV = (TextView) findViewById(ResUtils.id(mAct, "bd_wallet_withdraw_amount_tip"));
        noEnableCardTV = (TextView) findViewById(ResUtils.id(mAct, "wallet_no_sel_card_textview"));
        noEnableCardLL = (LinearLayout) findViewById(ResUtils.id(mAct, "wallet_no_sel_card_layout"));
        bankcardLayout = (RelativeLayout) findViewById(ResUtils.id(mAct, "bank_icon_layout"));

        mAddCardIMG = (ImageView) findViewById(ResUtils.id(mAct, "wallet_no_sel_card_add_image"));
        // Runs after every edit, including programmatic setText calls from setWithDrawHowMuch and
        // refreshUI. The tip text, the cent trimming and the button state all come from here.
        mHowMuchWithdraw.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String amount = s.toString();
                mClearInput.setVisibility(TextUtils.isEmpty(amount) ? View.GONE : View.VISIBLE);
                mLastHowMuch = amount;
                //先默认设置为黑色
                mTimeTipTextView.setTextColor(ResUtils.getColor(mAct, "ebpay_text_222222"));
                if (mWithdrawInfoResponse != null && mSelectedCard != null) {
                    // The quota-raise prompt shows only while the field is empty, the reply
                    // reports isNoOne() and a stark prompt exists.
                    if (mWithdrawInfoResponse.isNoOne()&& !TextUtils.isEmpty(mWithdrawInfoResponse.getStark_prompt())&&TextUtils.isEmpty(mHowMuchWithdraw.getText())) {
                        StringBuilder stringBuilder = new StringBuilder(mWithdrawInfoResponse.getStark_prompt()).append("  ").append(ResUtils.getString(mAct, "wallet_promote_limit"));
                        SpannableString spannableString = new SpannableString(stringBuilder);
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                if(!TextUtils.isEmpty(mWithdrawInfoResponse.getPromote_quota_url())){
                                    jumpQuotaUrl(mWithdrawInfoResponse.getPromote_quota_url());
                                }
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                            }
                        };
                        // Link style and color cover the last four characters of the combined
                        // text. These fall inside the appended wallet_promote_limit string
                        // whenever that string has at least four characters.
                        spannableString.setSpan(clickableSpan, spannableString.length()-4, spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResUtils.getColor(mAct, "wallet_base_mainColor"));
                        spannableString.setSpan(colorSpan, spannableString.length()-4, spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        // Without a movement method a ClickableSpan in a TextView gets no taps, so
                        // the raise-limit link would do nothing.
                        mTimeTipTextView.setMovementMethod(new LinkNoScrollMovementMethod());
                        mTimeTipTextView.setText(spannableString);
                    }else if ("2".equals(mSelectedCard.bank_status)
                        && !TextUtils.isEmpty(mSelectedCard.maintained_msg)
                        && !TextUtils.isEmpty(mSelectedCard.estimated_msg)) {
                        SpannableString spannableString = new SpannableString(mSelectedCard.maintained_msg
                                + mSelectedCard.estimated_msg);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                        // Red runs from the character after the first U+FF0C up to the end. If
                        // that character is absent, indexOf gives -1 and the span starts at 0, so
                        // the whole tip turns red.
                        spannableString.setSpan(colorSpan,
                                spannableString.toString().indexOf("\uff0c") + 1,
                                spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        mTimeTipTextView.setText(spannableString);
                    } else {
                        mTimeTipTextView.setText(mSelectedCard.estimated_msg);
                    }
                }
                else
                    mTimeTipTextView.setText("");

                // 最小单位到分
                int flagPos = amount.indexOf(".");
                // Keeps at most two decimal places. For "12.345": the dot is at index 2, length 6
                // minus 2 is 4, which is over 3, so the text becomes substring(0, 5) = "12.34".
                // That setText runs the watcher again on the trimmed value.
                if (flagPos > -1 && amount.length() - flagPos > 3) {
                    amount = amount.substring(0, flagPos + 3);
                    mHowMuchWithdraw.setText(amount);
                    mHowMuchWithdraw.setSelection(amount.length());
                }
                // If parsing throws NumberFormatException the value stays 0, which falls into the
                // branch that disables the button.
                float amountAsLong = 0;
                try {
                    amountAsLong = StringUtils.parseFloat(amount.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(s.toString()) && amountAsLong > 0) {
                    // Amounts above the yuan limit disable the button and turn the tip red. Which
                    // message shows depends on whether the balance or the quota set the limit.
                    if (StringUtils.parseFloat(amount) > mWithdrawUserQuota) {
                        {
                            // When quota exceeds balance, the balance is the limit and the balance
                            // message shows. Example: quota 5000, balance 300, input 400 gives 400
                            // > 300 and the balance message, with the quota link hidden. Otherwise
                            // the quota message shows the limit and the quota link becomes
                            // visible.
                            if (mWithdrawQuotaFromServer > mUserAmount) {
                                PayStatisticsUtil.onEvent(StatServiceEvent.EVENT_WITHDRAW_INPUT_EXTRA_AMOUNT);
                                mTimeTipTextView.setText(ResUtils.getString(mAct,
                                        "bd_wallet_balance_beyond_amount"));
                                mUserQuaTaTipsView.setVisibility(View.GONE);
                            } else {
                                PayStatisticsUtil.onEvent(StatServiceEvent.EVENT_WITHDRAW_INPUT_EXTRA_QUOTA);
                                mTimeTipTextView.setText(String.format(
                                        ResUtils.getString(mAct, "bd_wallet_balance_beyond_quota"),
                                        StringUtils.formatAmount(Float.toString(mWithdrawUserQuota))));
                                mUserQuaTaTipsView.setVisibility(View.VISIBLE);
                            }
                            //print red
                            mTimeTipTextView.setTextColor(ResUtils.getColor(mAct, "ebpay_text_red_queqiao"));
                            mWithdrawBtn.setEnabled(false);
                        }
                    } else {
                        // Within the limit the button is enabled. Only here is the amount stored
                        // for the requests, so mWithdrawAmount never takes an over-limit value.
                        mUserQuaTaTipsView.setVisibility(View.GONE);
                        mWithdrawBtn.setEnabled(true);
                        mWithdrawAmount = amount;
                    }
                } else {
                    // An empty field or a zero amount keeps the button disabled.
                    mWithdrawBtn.setEnabled(false);
                    mUserQuaTaTipsView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initData()
    {

        // Loading dialog -1 belongs to this query. handleResponse or handleFailure for id 8
        // dismisses it.
        WalletGlobalUtils.safeShowDialog(mAct, -1, "");

        // Bean id 8 is the info query. Its reply comes back to handleResponse or handleFailure
        // with the same id.
        WithdrawInfoBean bean = (WithdrawInfoBean) BalanceBeanFactory.getInstance().getBean(mAct,
                8, BEAN_TAG);
        // Starts timing the query. handleQueryInfo ends it with 0, handleFailure with the error
        // code.
        mStatUtil.onEventStart(StatServiceEvent.EVENT_WITHDRAW_APPLY_QUERY);
        bean.setResponseCallback(this);
        bean.execBean();

    }

    private void initStartWithdrawData()
    {
        mServiceType = "";
        // Loading dialog -2 belongs to the start-withdraw check and is dismissed on either outcome
        // for id 17.
        WalletGlobalUtils.safeShowDialog(mAct, -2, "");
        StartWithdrawBean bean = (StartWithdrawBean) BalanceBeanFactory.getInstance().getBean(mAct,
                17, BEAN_TAG);

        // Sends the accepted amount converted from yuan to fen. The watcher fills mWithdrawAmount
        // before the button can be enabled.
        bean.setAmount(StringUtils.yuan2Fen(mWithdrawAmount));
        bean.setResponseCallback(this);
        bean.execBean();
    }

    /**
     * Fills the selected-card row with bank name, last four digits, card type and bank icon. A
     * null card leaves the row unchanged.
     */
    private void setSelBankInfo(FastPayCardInfo bondCard)
    {
        if (bondCard != null) {
            mBankCardBankName.setText(bondCard.bank_name);
            // Expects account_no to have at least four characters, since only its last four are
            // shown.
            mBankCardNum.setText(bondCard.account_no.substring(bondCard.account_no.length() - 4));
            String bankCardType = "";
            // card_type "1" maps to the credit label and "2" to the debit label. Any other value
            // leaves the type empty.
            if (String.valueOf(1).equals(bondCard.card_type)) {
                // 信用卡
                bankCardType = ResUtils.getString(mAct, "wallet_base_mode_credit");
            } else if (String.valueOf(2).equals(bondCard.card_type)) {
                // 储蓄卡
                bankCardType = ResUtils.getString(mAct, "wallet_base_mode_debit");
            }
            mBankCardType.setText(bankCardType);
            mSelBankIcon.setImageUrl(bondCard.bank_url);
        }
    }

    /**
     * Builds the chooser text as "name type ****last4". For a debit card ending 1234 that is bank
     * name, space, debit label, space, "****1234". An empty account_no leaves the last part empty.
     * A null card gives "".
     */
    private String getBankElements(FastPayCardInfo bondCard)
    {
        String info = "";
        if (bondCard != null) {
            info += bondCard.bank_name;
            String bankCardType = "";
            if (String.valueOf(1).equals(bondCard.card_type)) {
                // 信用卡
                bankCardType = ResUtils.getString(mAct, "wallet_base_mode_credit");
            } else if (String.valueOf(2).equals(bondCard.card_type)) {
                // 储蓄卡
                bankCardType = ResUtils.getString(mAct, "wallet_base_mode_debit");
            }
            info += " " + bankCardType;

            String cardNum = !TextUtils.isEmpty(bondCard.account_no) ? "****"
                    + bondCard.account_no.substring(bondCard.account_no.length() - 4) : "";
            info += " " + cardNum;
        }
        return info;
    }

    /**
     * Finds the selected card in mBankList by account_no so the chooser can mark it. Returns -1
     * when nothing is selected or no entry matches.
     */
    private int getSelectCardIndex()
    {
        int result = -1;
        for (int i = 0; i < mBankList.size(); i++) {
            if (mSelectedCard != null && mSelectedCard.account_no.equals(mBankList.get(i).account_no)) {
                result = i;
                break;
            }
        }
        return result;
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == ResUtils.id(mAct, "bd_wallet_withdraw_btn")) {
            // Blocks further clicks for 300 ms to absorb double taps, then starts the
            // start-withdraw check.
            mWithdrawBtn.setClickable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mWithdrawBtn.setClickable(true);
                }
            }, 300);
            initStartWithdrawData();
        } else if (v.getId() == ResUtils.id(mAct, "bd_wallet_clear_withdraw_amount")) {
            // Clearing goes through setText, so the watcher hides the clear button and disables
            // withdraw.
            setWithDrawHowMuch("");
        } else if (v.getId() == ResUtils.id(mAct, "bd_wallet_withdraw_bank_layout")) {
            // With no card at all, the row starts password-checked binding, with mDirectWithdraw
            // false so the re-query after binding does not launch a withdrawal. Otherwise it opens
            // the chooser, but only when card entries exist.
            if (mBindcardStates == NO_BANK_CARD) {
                mDirectWithdraw = false;
                checkPwdAndDoBindCard(NO_BANK_CARD);
            } else {
                if (mBondCardElements == null || mBondCardElements.size() == 0) {
                } else {
                    WalletGlobalUtils.safeShowDialog(mAct, DIALOG_BANK_CARD_CHOOSE, "");
                }
            }
        } else if (v.getId() == ResUtils.id(mAct, "bd_wallet_quota_tips")) {
            // Opens the server's quota description page when the reply has one, otherwise a fixed
            // page.
            if (mWithdrawInfoResponse != null && !TextUtils.isEmpty(mWithdrawInfoResponse.quota_desc_url)) {
                BaiduWalletDelegate.getInstance().openH5Module(mAct, mWithdrawInfoResponse.quota_desc_url, true);
            } else {
                BaiduWalletDelegate.getInstance().openH5Module(mAct,
                        "https://m.wallet.example/content/withdraw/withdraw_limit.html", true);
            }
        } else if (v.getId() == ResUtils.id(mAct, "bd_wallet_withdraw_all_textview")) {
            PayStatisticsUtil.onEvent(StatServiceEvent.EVENT_WITHDRAW_ALL_CLICK);
            // Fills the field with the current limit, the smaller of quota and balance, and puts
            // the cursor after it. The watcher then validates the value like typed input.
            String withdrawnString = StringUtils.formatAmount(Float.toString(mWithdrawUserQuota));
            setWithDrawHowMuch(withdrawnString);
            mHowMuchWithdraw.setSelection(withdrawnString != null ? withdrawnString.length() : 0);
        }
    }

    /**
     * Runs after the start-withdraw check passes or fails. Without a usable card it sets
     * mDirectWithdraw so the re-query after binding goes on to jumpWithdraw. The statistics value
     * records which path ran: "2" for binding, "1" for direct withdrawal.
     */
    private void handleWithdraw()
    {

        if (mBindcardStates != HAS_ENABLE_CARD) {
            mDirectWithdraw = true;
            checkPwdAndDoBindCard(NO_BANK_CARD);
            PayStatisticsUtil.onEventWithValue(StatServiceEvent.EVENT_WITHDRAW_BTN_CLICK, "2");
        } else {
            jumpWithdraw();
            PayStatisticsUtil.onEventWithValue(StatServiceEvent.EVENT_WITHDRAW_BTN_CLICK, "1");
        }
    }

    /**
     * setText fires the watcher, which also records mLastHowMuch. The explicit assignment keeps it
     * right even if the watcher trimmed the text.
     */
    public void setWithDrawHowMuch(String amount)
    {
        mHowMuchWithdraw.setText(amount);
        mLastHowMuch = amount;
    }

    /**
     * Runs the password check before binding. Only onSucceed proceeds, and a failed check does
     * nothing. The flag tells onDestroy to clear the listener held by the shared
     * PasswordController.
     */
    private void checkPwdAndDoBindCard(final int next)
    {
        PasswordController.getPassWordInstance().checkPwd(mAct, "from_bind",
                new PasswordController.IPwdListener() {

                    @Override
                    public void onSucceed(String pwd) {
                        bindCard(next);
                    }

                    @Override
                    public void onFail(int errCode, String errorMsg) {

                    }
                });
        mShouldCleanCheckPwdListener = true;
    }

    /**
     * Binds a card for withdraw_sp_no, so an info reply must already be stored. On success it
     * shows a toast and re-queries; handleResponse then either refreshes the UI or continues the
     * pending withdrawal.
     */
    private void bindCard(final int next)
    {
        BaiduPay.getInstance().doBindCard4Firm(mAct, new BaiduPay.IBindCardCallback() {

            @Override
            public void onChangeSucceed(String newCardNo) {
                GlobalUtils.toast(mAct, ResUtils.getString(mAct, "wallet_base_bind_success"));
                initData();
            }

            @Override
            public void onChangeFailed(String msg) {
            }
        }, mWithdrawInfoResponse.withdraw_sp_no);
    }

    private void jumpWithdraw()
    {
        // Builds the withdrawal request with the fen amount and selected card, and stores it in
        // BeanRequestCache under its own request id.
        WithdrawRequest baseRequest = new WithdrawRequest();
        baseRequest.mAmount = StringUtils.yuan2Fen(mWithdrawAmount);
        baseRequest.mSelectedCard = mSelectedCard;

        BeanRequestCache.getInstance().addBeanRequestToCache(baseRequest.getRequestId(), baseRequest);

        // Registers for ev_withdraw_exit before launching, so the exit event that closes this
        // screen is not missed.
        EventBus.getInstance().register(this, "ev_withdraw_exit", 0, EventBus.ThreadMode.MainThread);

        Intent intent = new Intent(mAct, PwdPayActivity.class);

        // Plugin load flag is 0 when BeanConstants.isBalancePlugin is set, otherwise 2.
        intent.putExtra("com.baidu.wallet.paysdk.core.plugins.PLUGIN_LOAD_FLAG", BeanConstants.isBalancePlugin ? 0 : 2);

        intent.putExtra("key_activity_theme", 1);

        intent.putExtra("pwdpayactivity_from_key", 1);
        this.startActivityForResultWithoutAnim(intent, WITHDRAW_REQUEST);

    }

    /**
     * Shows the banner text and hides the soft keyboard. A tap opens banner_url in WebViewActivity
     * only when the URL is non-empty. Expects banner_info to be present in the stored reply.
     */
    private void showBanner(String message){
        mBannerLayout.setVisibility(View.VISIBLE);
        mAct.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mBannerText.setText(message);
        if(!TextUtils.isEmpty(mWithdrawInfoResponse.banner_info.banner_url))
        {
            mBannerLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent localIntent = new Intent(mAct,WebViewActivity.class);
                    localIntent.putExtra("jump_url", mWithdrawInfoResponse.banner_info.banner_url);
                    startActivity(localIntent);
                }
            });
        }
    }
    
    @Override
    public void handleResponse(int id, Object response,String extra)
    {
        // With mDirectWithdraw unset, the loader closes at once. Otherwise it stays up through
        // refreshUI and closes just before the automatic jump.
        if (id == 8) {
            if (!mDirectWithdraw) {
                WalletGlobalUtils.safeDismissDialog(mAct, -1);
            }
            handleQueryInfo(response);
            
            refreshUI();
            if (mDirectWithdraw) {
                WalletGlobalUtils.safeDismissDialog(mAct, -1);
                // The automatic withdrawal runs only if the restored amount still passes the
                // watcher and a supported card was found. If not, mDirectWithdraw stays true for
                // the next query.
                if (mWithdrawBtn.isEnabled() && mBindcardStates == HAS_ENABLE_CARD) {
                    jumpWithdraw();
                    mDirectWithdraw = false;
                }

            }
        } else if (id == 17) {
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            // A missing or unexpected reply does not block the withdrawal; it goes on to
            // handleWithdraw.
            if (response == null || !(response instanceof StartWithdrawResponse)) {
                handleWithdraw();
            } else {
                ViolationInfo violation_info = ((StartWithdrawResponse) response).violation_info;
                // Strategy "2" shows the audit dialog and strategy "3" the high-level auth dialog.
                // Both keep service_type for the dialog buttons, and neither continues the
                // withdrawal.
                if (violation_info != null && TextUtils.equals("2", violation_info.strategy)) {
                    WalletGlobalUtils.safeShowDialog(mAct, DIALOG_AUTHOR_IN_AUDIT, violation_info.prompt_msg);
                    mServiceType = violation_info.service_type;
                } else if (violation_info != null && TextUtils.equals("3", violation_info.strategy)) {
                    WalletGlobalUtils.safeShowDialog(mAct, DIALOG_AUTHOR_HIGH_LEVEL, violation_info.prompt_msg);
                    mServiceType = violation_info.service_type;
                } else {
                    handleWithdraw();
                }
            }

        }
    }

    /**
     * Converts fen strings to yuan. For example, left_quota "500000" becomes 5000.0 and
     * available_amount "123456" becomes 1234.56, giving a limit of 1234.56. BigDecimal division by
     * 100 always terminates, so divide needs no rounding mode.
     */
    public void refreshUI()
    {
        if (mWithdrawInfoResponse != null && !TextUtils.isEmpty(mWithdrawInfoResponse.left_quota)) {
            mWithdrawQuotaFromServer = Float.valueOf(new BigDecimal(mWithdrawInfoResponse.left_quota)
                    .divide(new BigDecimal("100")).floatValue());
        }

        if (mWithdrawInfoResponse != null && !TextUtils.isEmpty(mWithdrawInfoResponse.available_amount)) {
            mUserAmount = Float.valueOf(new BigDecimal(mWithdrawInfoResponse.available_amount)
                    .divide(new BigDecimal("100")).floatValue());
        }
        mWithdrawUserQuota = mWithdrawQuotaFromServer > mUserAmount ? mUserAmount : mWithdrawQuotaFromServer;
        // A zero limit hides the withdraw-all link but keeps its space in the layout.
        mWithdrawAll.setVisibility(0 == mWithdrawUserQuota ? View.INVISIBLE : View.VISIBLE);
        mWithdrawAmountTV.setText(String.format(ResUtils.getString(mAct, "bd_wallet_how_much_can_withdraw"),
                StringUtils.formatAmount(String.valueOf(mWithdrawUserQuota))));
        //show banner 
        if(null != mWithdrawInfoResponse)
        {
            if(("1".equals(mWithdrawInfoResponse.banner_info.banner_switch)) && (!TextUtils.isEmpty(mWithdrawInfoResponse.banner_info.banner_msg)))
              showBanner(mWithdrawInfoResponse.banner_info.banner_msg);
        }
        //show tip msg:maintain msg + estimated msg
        if(null != mWithdrawInfoResponse && null != mSelectedCard){
            // Same maintenance and estimate rule as the watcher, so the tip is right before any
            // typing. Text after the first U+FF0C is red, or all of it when that character is
            // absent.
            if ("2".equals(mSelectedCard.bank_status)
                    && !TextUtils.isEmpty(mSelectedCard.maintained_msg)
                    && !TextUtils.isEmpty(mSelectedCard.estimated_msg)) {
                SpannableString spannableString = new SpannableString(mSelectedCard.maintained_msg
                        + mSelectedCard.estimated_msg);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                spannableString.setSpan(colorSpan,
                        spannableString.toString().indexOf("\uff0c") + 1,
                        spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mTimeTipTextView.setText(spannableString);
            } else {
                mTimeTipTextView.setText(mSelectedCard.estimated_msg);
            }
        }
        else{
            mTimeTipTextView.setText("");
        }
        // Writing the last amount back reruns the watcher against the new limit and card. The
        // cursor then moves to the end.
        setWithDrawHowMuch(mLastHowMuch);
        mHowMuchWithdraw.setSelection(mLastHowMuch.length());
    }

    /**
     * Stores the info reply and rebuilds menu, card list and bind state from it. A null reply
     * still replaces the stored one but leaves the views unchanged.
     */
    public void handleQueryInfo(Object response)
    {
        mWithdrawInfoResponse = (WithdrawInfoResponse) response;
        mStatUtil.onEventEnd(StatServiceEvent.EVENT_WITHDRAW_APPLY_QUERY, 0);
        if (mWithdrawInfoResponse != null) {
            if (!TextUtils.isEmpty(mWithdrawInfoResponse.customer_service_copy)) {
                // Removes any earlier customer service item before adding it again, so repeated
                // queries keep a single entry.
                if (mBdMenu.findItem(ITEM_ID_CUSTOMER_SERVICE_URL) != null) {
                    mBdMenu.removeItem(ITEM_ID_CUSTOMER_SERVICE_URL);
                }
                mBdMenu.add(ITEM_ID_CUSTOMER_SERVICE_URL, mWithdrawInfoResponse.customer_service_copy,
                        mWithdrawInfoResponse.customer_service_icon);
                mBdMenu.notifyMenuSetChanged();
                mCustomerServiceUrl = mWithdrawInfoResponse.customer_service_url;
            }
            if (mWithdrawInfoResponse.fastpay_card_info != null) {
                // Arrays.asList gives a fixed-size list view of the reply's card array. The row
                // tap listener is attached here, so the row reacts only once a reply has carried a
                // card array.
                mBankList = Arrays.asList(mWithdrawInfoResponse.fastpay_card_info);
                mCardDisplayInfoList.clear();
                mWithDrawListBankCard.setOnClickListener(this);
                // An empty array means no card at all. The button switches to the add-card text,
                // the add image shows, and the state becomes NO_BANK_CARD.
                if (mBankList == null || mBankList.size() <= 0) {
                    mWithdrawBtn.setText(ResUtils.string(mAct, "bd_wallet_withdraw_btn_add_card_txt"));
                    bankcardLayout.setVisibility(View.GONE);
                    noEnableCardTV.setText(ResUtils.string(mAct,
                            "bd_wallet_withdraw_no_card_add"));
                    setIndicator(NULL);

                    noEnableCardLL.setVisibility(View.VISIBLE);
                    mAddCardIMG.setVisibility(View.VISIBLE);
                    mBindcardStates = NO_BANK_CARD;
                    mStatUtil.onEventWithValue(
                            StatServiceEvent.EVENT_WITHDRAW_BIND_CARD_STATE, String.valueOf(NO_BANK_CARD));
                } else {
                    // Selection is reset on every reply, so the first supported card wins again
                    // even if the user picked another before the re-query.
                    mSelectedCard = null;
                    
                    for (FastPayCardInfo item : mBankList) {
                        if (item != null) {
                            if (mSelectedCard == null && item.isSupport()) {
                                mSelectedCard = item;
                            }
                            String iconUrl = item.bank_url;
                            String bankElements = getBankElements(item);
                            mCardDisplayInfoList.add(new BankCardDialog.CardDisplayInfo(iconUrl, bankElements, item.is_support,
                                    item.disabled_reason));
                            mBondCardElements.add(bankElements);
                        }
                    }

                    // Cards exist, so the row shows the right arrow even when none of them is
                    // supported.
                    setIndicator(RIGHT);
                    if (mSelectedCard != null) {
                        setSelBankInfo(mSelectedCard);
                        mBindcardStates = HAS_ENABLE_CARD;
                        bankcardLayout.setVisibility(View.VISIBLE);
                        noEnableCardLL.setVisibility(View.GONE);
                        mWithdrawBtn.setText(ResUtils.string(mAct, "bd_wallet_withdraw_btn_txt"));
                        mStatUtil.onEventWithValue(
                                StatServiceEvent.EVENT_WITHDRAW_BIND_CARD_STATE, String.valueOf(HAS_ENABLE_CARD));
                    } else {
                        mWithdrawBtn.setText(ResUtils.string(mAct, "bd_wallet_withdraw_btn_add_card_txt"));
                        bankcardLayout.setVisibility(View.GONE);
                        noEnableCardLL.setVisibility(View.VISIBLE);
                        mAddCardIMG.setVisibility(View.GONE);
                        noEnableCardTV
                                .setText(ResUtils.string(mAct, "bd_wallet_withdraw_no_enable_card"));
                        mBindcardStates = NO_ENABLE_CARD;
                        mStatUtil.onEventWithValue(
                                StatServiceEvent.EVENT_WITHDRAW_BIND_CARD_STATE, String.valueOf(NO_ENABLE_CARD));
                    }
                }
            }
            // Unauthenticated users with a prompt get the auth dialog on top of the refreshed
            // screen.
            if (mWithdrawInfoResponse != null && mWithdrawInfoResponse.isUnAuth() &&
                    !TextUtils.isEmpty(mWithdrawInfoResponse.auth_prompt)) {
                WalletGlobalUtils.safeShowDialog(mAct, DIALOG_USER_UNAUTHOR, mWithdrawInfoResponse.auth_prompt);
            }
        }
    }

    @Override
    public void handleFailure(int id, int code, String msg)
    {
        // For the info query, stops the timer with the failure code and drops the loading dialog
        // before choosing a reaction by code.
        if (id == 8) {
            mStatUtil.onEventEnd(StatServiceEvent.EVENT_WITHDRAW_APPLY_QUERY, code);

            WalletGlobalUtils.safeDismissDialog(mAct, -1);
            // Code 6000 shows the server message in a dialog whose only button closes the screen.
            if (code == 6000) {
                mDialogMsg = msg;
                WalletGlobalUtils.safeShowDialog(mAct, DIALOG_OFFLINE, "");
            } else if (code == 5139
                    || code == 5140) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("sdk_from", "6");
                map.put("service_type", code == 5140 ? "9" : "0");
                BaiduWalletDelegate.getInstance().doRNAuth(mAct, map, new RNAuthCallBack() {
                    @Override
                    public void onRNAuthResult(int statusCode, String extraData) {
                        if (statusCode == 0) {
                            initData();
                        } else {
                            finish();
                        }
                    }
                });
            } else {
                // Any other code gets the base handling, and the screen closes.
                super.handleFailure(id, code, msg);
                finish();
            }
        } else if (id == 17) {
            // A failed start-withdraw check does not block the withdrawal; it proceeds as if the
            // check passed.
            WalletGlobalUtils.safeDismissDialog(mAct, -2);
            handleWithdraw();
        } else {
            super.handleFailure(id, code, msg);
        }
    }

    /**
     * Builds a full-width divider, -1 being MATCH_PARENT, two pixels high, in the wallet_base_6c
     * color.
     */
    private View getLine()
    {
        View v = new View(mAct);
        v.setBackgroundColor(ResUtils.getColor(mAct, "wallet_base_6c"));
        v.setLayoutParams(new LinearLayout.LayoutParams(-1, 2));
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {

        super.onSaveInstanceState(outState);
        // Keeps the info reply across recreation; onCreate reads it back under the same key.
        outState.putSerializable("mWithdrawInfo", mWithdrawInfoResponse);
    }

    /**
     * RIGHT and DOWN set a right-hand drawable, and NULL hides the indicator. Any other value
     * returns without change. setCompoundDrawables does not size drawables itself, so the bounds
     * are set first from the minimum size.
     */
    private void setIndicator(int arrow)
    {
        Drawable drawable = null;
        if (mSelBankIndirector != null) {
            if (arrow == RIGHT) {
                drawable = ResUtils.getDrawable(mAct, "wallet_base_indicator_arrow");
            } else if (arrow == DOWN) {
                drawable = ResUtils.getDrawable(mAct, "wallet_base_arrow_expand_order");
            } else {
                if (arrow == NULL) {
                    mSelBankIndirector.setVisibility(View.INVISIBLE);
                }
                return;
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mSelBankIndirector.setCompoundDrawables(null, null, drawable, null);
        }
    }

    /**
     * Menu item ids. The log item is passed to CustomerServiceMenu at creation, and the customer
     * service item is added per reply.
     */
    private static final int ITEM_ID_WITHDRAW_LOG = 100005;
    private static final int ITEM_ID_CUSTOMER_SERVICE_URL = 100006;
    /**
     * The log item opens wallet service "16" with JSON options for order type 5 and a records
     * title. The customer service item logs a click and opens the stored URL only when one was
     * received.
     */
    private BdMenuItem.OnItemClickListener mOnItemClickListener = new BdMenuItem.OnItemClickListener() {

        @Override
        public void onClick(BdMenuItem item) {
            switch (item.getItemId()) {
            case ITEM_ID_WITHDRAW_LOG:

                JSONObject options = new JSONObject();

                try {
                    options.put("order_type", 5);
                    options.put("order_list_title",
                            ResUtils.getString(getActivity(), "bd_wallet_balance_withdraw_records"));
                } catch (JSONException e) {
                    LogUtil.d(BEAN_TAG, e.getMessage());
                }
                BaiduWalletServiceController.getInstance().gotoWalletService(mAct,
                        "16", options.toString());
                break;
            case ITEM_ID_CUSTOMER_SERVICE_URL:
                PayStatisticsUtil.onEvent(StatServiceEvent.EVENT_WITHDRAW_COSTOMER_SERVICE_CLICK);
                if (!TextUtils.isEmpty(mCustomerServiceUrl)) {
                    BaiduWalletDelegate.getInstance().openH5Module(mAct, mCustomerServiceUrl, false);
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Closes this screen with RESULT_OK and no animation when an event reaches this subscriber.
     * The only registration shown is for ev_withdraw_exit in jumpWithdraw.
     */
    public void onModuleEvent(EventBus.Event ev)
    {

        mAct.setResult(Activity.RESULT_OK);
        finishWithoutAnim();
    }

    @Override
    public Dialog onCreateDialog(int id)
    {
        // Only the bank chooser is built here; every other dialog id goes to the base class.
        if (id == DIALOG_BANK_CARD_CHOOSE) {
            return new BankCardDialog(mAct);
        }
        return super.onCreateDialog(id);
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog)
    {
        // Each id below gets its message and buttons on every show, since a dialog may be reused.
        if (id == DIALOG_WITHDRAW_QUOTA_INFO) {
            // nothing to prepare
        } else if (id == DIALOG_OFFLINE) {
            PromptDialog errDialog = (PromptDialog) dialog;
            errDialog.setMessage(mDialogMsg);
            errDialog.hideNegativeButton();
            // Acknowledging the offline message closes the screen.
            errDialog.setPositiveBtn(ResUtils.getString(mAct, "ebpay_know"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_OFFLINE);
                            finishWithoutAnim();
                        }
                    });
        } else if (id == DIALOG_BANK_CARD_CHOOSE) {
            BankCardDialog bankDialog = (BankCardDialog) dialog;
            // Passes the rows, the index of the current card, whether adding cards is allowed, the
            // fixed value 2 and withdraw_sp_no.
            bankDialog.setBankList(mCardDisplayInfoList, getSelectCardIndex(), enableAddBondCards(),
                    2, mWithdrawInfoResponse.withdraw_sp_no);
            bankDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    int chooseIndex = ((BankCardDialog) dialog).getChooseIndex();
                    // Index -2 means the card list changed, so a re-query runs. Index -1 means no
                    // choice. Any other index selects that entry of mBankList, which matches the
                    // row order.
                    if (chooseIndex == -2) {
                        initData();
                    } else if (chooseIndex != -1) {
                        mSelectedCard = mBankList.get(chooseIndex);
                        setSelBankInfo(mSelectedCard);
                        refreshUI();
                    }
                }
            });
            bankDialog.setOnIListItemClickCallback(new BankCardDialog.IListItemClickCallback() {
                @Override
                public void onChangeSucceed() {
                    // A successful change inside the chooser closes it, and the dismiss listener
                    // above then handles the returned index.
                    WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_BANK_CARD_CHOOSE);
                }
            });
        } else if (id == DIALOG_USER_UNAUTHOR) {
            PromptDialog errDialog = (PromptDialog) dialog;
            // The dialog shows WalletGlobalUtils.showStr as its message, not a field of this
            // screen.
            errDialog.setMessage(WalletGlobalUtils.showStr);
            errDialog.setPositiveBtn(ResUtils.getString(mAct, "wallet_do_auth"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_USER_UNAUTHOR);
                            // Without a service_type the auth button only closes the dialog.
                            if (mWithdrawInfoResponse == null || TextUtils.isEmpty(mWithdrawInfoResponse.service_type)) {
                                return;
                            }
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("sdk_from", "6");
                            map.put("service_type", mWithdrawInfoResponse.service_type);

                            BaiduWalletDelegate.getInstance().doRNAuth(getActivity(), map, new RNAuthCallBack() {
                                @Override
                                public void onRNAuthResult(int statusCode, String extraData) {
                                    // Successful auth only shows a toast and does not re-query. A
                                    // failed auth closes the screen.
                                    if (statusCode == 0) {
                                        GlobalUtils.toast(
                                                mAct,
                                                ResUtils.getString(mAct,
                                                        "wallet_balance_do_auth_finish"));
                                    } else {
                                        finish();
                                    }
                                }
                            });
                        }
                    });
            errDialog.setNegativeBtn(ResUtils.getString(mAct, "ebpay_know"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Declining auth closes the whole screen, not only the dialog.
                            WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_USER_UNAUTHOR);
                            finish();
                        }
                    });
        } else if (id == DIALOG_AUTHOR_IN_AUDIT) {
            PromptDialog errDialog = (PromptDialog) dialog;
            errDialog.setMessage(WalletGlobalUtils.showStr);
            errDialog.setPositiveBtn(ResUtils.getString(mAct, "wallet_balance_check_state"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_AUTHOR_IN_AUDIT);
                            // Checking the audit state starts authentication with the service_type
                            // saved from the violation reply. The result is ignored, so the screen
                            // stays as it is.
                            if (!TextUtils.isEmpty(mServiceType)) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("sdk_from", "6");
                                map.put("service_type", mServiceType);

                                BaiduWalletDelegate.getInstance().doRNAuth(getActivity(), map, new RNAuthCallBack() {
                                    @Override
                                    public void onRNAuthResult(int statusCode, String extraData) {
                                    }
                                });
                            }
                        }
                    });
            errDialog.setNegativeBtn(ResUtils.getString(mAct, "ebpay_know"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismissing leaves the user on the screen without withdrawing.
                            WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_AUTHOR_IN_AUDIT);
                        }
                    });
        } else if (id == DIALOG_AUTHOR_HIGH_LEVEL) {
            PromptDialog errDialog = (PromptDialog) dialog;
            errDialog.setMessage(WalletGlobalUtils.showStr);
            errDialog.setPositiveBtn(ResUtils.getString(mAct, "wallet_do_auth"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same flow as the audit dialog: authenticate with the saved
                            // service_type, then ignore the result.
                            WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_AUTHOR_HIGH_LEVEL);
                            if (!TextUtils.isEmpty(mServiceType)) {
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("sdk_from", "6");
                                map.put("service_type", mServiceType);

                                BaiduWalletDelegate.getInstance().doRNAuth(getActivity(), map, new RNAuthCallBack() {
                                    @Override
                                    public void onRNAuthResult(int statusCode, String extraData) {
                                    }
                                });
                            }
                        }
                    });
            errDialog.setNegativeBtn(ResUtils.getString(mAct, "ebpay_know"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WalletGlobalUtils.safeDismissDialog(mAct, DIALOG_AUTHOR_HIGH_LEVEL);
                        }
                    });
        } else {
            super.onPrepareDialog(id, dialog);
        }
    }

    /**
     * Adding cards in the chooser is allowed only when the reply's can_bind_card_flag is "1". With
     * no reply it is not allowed.
     */
    private boolean enableAddBondCards() {
        return mWithdrawInfoResponse != null && "1".equals(mWithdrawInfoResponse.can_bind_card_flag);
    }

    /**
     * Opens the quota-raise page from the tip link in a light app.
     */
    public void jumpQuotaUrl(String url) {
        LightappBrowseActivity.startLightApp(this, url, true);
    }
    
    @Override
    public void onDestroy()
    {
        // Drops the event registration, the beans created under this screen's tag and, if this
        // screen set it, the shared password listener, before the base teardown.
        EventBus.getInstance().unregister(this);
        BeanManager.getInstance().removeAllBeans(BEAN_TAG);
        if (mShouldCleanCheckPwdListener) {
            PasswordController.getPassWordInstance().clearCheckPwdListener();
        }
        super.onDestroy();
    }
}
