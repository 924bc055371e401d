/*
 * Shows the cards the user previously unbound, taken from the shared CardAddResponse, and lets the
 * user pick one to bind again. Tapping a row sends a card-info request carrying that row's account
 * index and the BindFastRequest held by NewBindCardEntry. The request object is updated with
 * security parameters before sending, and with bank info and bank number after a successful reply.
 * A success then opens NewBindCardMainActivity with the card number and an isFromUnBindCard flag.
 * A failure shows prompt dialog 12 with the server message. onCreate must obtain both shared
 * objects before setupViews wires anything.
 */
package com.baidu.wallet.newbindcard.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.wallet.newbindcard.NewBindCardEntry;
import com.baidu.wallet.newbindcard.statistics.NewBindCardStatUtils;
import com.baidu.wallet.paysdk.beans.GetCardInfoBean;
import com.baidu.wallet.paysdk.beans.PayBeanFactory;
import com.baidu.wallet.paysdk.datamodel.BindFastRequest;
import com.baidu.wallet.paysdk.datamodel.CardAddResponse;
import com.baidu.wallet.paysdk.datamodel.GetCardInfoResponse;
import com.baidu.wallet.paysdk.payresult.datamodel.PayResultContent;
import com.baidu.wallet.paysdk.storage.PayDataCache;
import com.baidu.wallet.paysdk.ui.PayBaseActivity;
import com.baidu.walletsdk.pay.R;
import com.quadalor.apollon.base.widget.NetImageView;
import com.quadalor.apollon.utils.ResUtils;
import com.quadalor.apollon.utils.support.Base64;
import com.quadalor.wallet.api.BaiduWalletDelegate;
import com.quadalor.wallet.base.widget.dialog.PromptDialog;
import com.quadalor.wallet.core.utils.WalletGlobalUtils;

public class NewBindCardUnBindCardActivity extends PayBaseActivity {

    /**
     * The shared CardAddResponse instance, read once in onCreate; its unbind_card_list drives the
     * rows built in setupViews.
     */
    private CardAddResponse cardAddResponse;
    /**
     * The request object returned by NewBindCardEntry; this screen writes security params, bank
     * info and mBankNo into it and hands it to the card-info bean.
     */
    private BindFastRequest bindFastRequest;

    private RelativeLayout titleLeftZone;
    private LinearLayout cardListContainer;

    /**
     * Page name and id passed with every statistics event from newBindCardEventEndWithValues.
     */
    public static final String UN_BIND_CARD_HASH_NAME = "已解绑卡页面";
    public static final String UN_BIND_CARD_PAY_HASH_ID = "paySDKUnbindCardPage";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_cashdesk_new_bind_un_bind_card_activity);
        setFlagActiveBindCard();
        cardAddResponse = CardAddResponse.getInstance();
        // If either shared object is missing, the entry callback is told "-2" with a reason, and
        // onCreate returns before setupViews, so no list, back handler or enter event is set up.
        if (cardAddResponse == null) {
            NewBindCardEntry.getInstance().newBindCardCallback("-2", "NewBindCardUnBindCardActivity CardAddResponse is null", false);
            return;
        }
        bindFastRequest = NewBindCardEntry.getInstance().getBindReq();
        if (bindFastRequest == null) {
            NewBindCardEntry.getInstance().newBindCardCallback("-2", "NewBindCardUnBindCardActivity mBindFastRequest is null", false);
            return;
        }
        setupViews();
        // 进入已解绑卡页面
        newBindCardEventEndWithValues("enter_unbindcard_page", "进入已解绑卡页面");
    }

    @Override
    public void onPrepareDialog(int id, final Dialog dialog) {
        // Only dialog 12 is customised: its message comes from mDialogMsg set in handleFailure,
        // and its single button just dismisses it; every other id falls through to the base class.
        switch (id) {
            case 12:
                PromptDialog pd = (PromptDialog) dialog;
                pd.setMessage(mDialogMsg);
                pd.setCanceledOnTouchOutside(false);
                pd.setPositiveBtn(ResUtils.string(getActivity(), "dxm_ebpay_know"), new View.OnClickListener() {

                    @Override
                    public void onClick(final View v) {
                        WalletGlobalUtils.safeDismissDialog(NewBindCardUnBindCardActivity.this, 12);
                    }
                });
                pd.hideNegativeButton();
                break;
            default:
                super.onPrepareDialog(id, dialog);
                break;
        }
    }



    @Override
    public void handleFailure(final int action, int statusCode, String content) {
        // Closes the dialog -2 opened in doSendUnBindRequest, then stores the error text so
        // onPrepareDialog can put it into dialog 12.
        WalletGlobalUtils.safeDismissDialog(NewBindCardUnBindCardActivity.this, -2);
        mDialogMsg = content;
        WalletGlobalUtils.safeShowDialog(NewBindCardUnBindCardActivity.this,
                12, "");
    }

    @Override
    public void handleResponse(int actionId, Object obj, String msg) {
        WalletGlobalUtils.safeDismissDialog(this, -2);
        // Action 4 is the same id used to get the bean in doSendUnBindRequest; other ids are
        // ignored. A null response only closes the loading dialog and leaves the user on this
        // page.
        switch (actionId) {
            case 4:{
                GetCardInfoResponse response = (GetCardInfoResponse) obj;
                if (response != null) {
                    // The cashdesk list is cached only when non-empty, so an empty list leaves
                    // earlier session data in place.
                    if (response.cashdesk != null && response.cashdesk.size() > 0) {
                        PayDataCache.getInstance().setSessionData(response.cashdesk);
                    }
                    bindFastRequest.setmBankInfo(response);
                    Intent intent = new Intent(this, NewBindCardMainActivity.class);
                    GetCardInfoResponse.CardInfo cardInfo = response.card_info;
                    if (cardInfo != null) {
                        String mBankNo = cardInfo.bank_no;
                        // An empty bank_no keeps whatever mBankNo the request already held.
                        if(!TextUtils.isEmpty(mBankNo)){
                            bindFastRequest.mBankNo = cardInfo.bank_no;
                        }

                        String card_no = cardInfo.card_no;
                        if (!TextUtils.isEmpty(card_no)) {
                            intent.putExtra("bindCardNumber", card_no);
                        }
                    }
                    // The flag is added even when card_info is null, while bindCardNumber is added
                    // only for a non-empty card_no.
                    intent.putExtra("isFromUnBindCard", true);
                    startActivityWithoutAnim(intent);
                }
            }
            break;
            default:break;
        }
    }

    /**
     * Forwards to the stats helper with this page's fixed name and id; extras are passed through,
     * e.g. account index and card type for the select event.
     */
    public void newBindCardEventEndWithValues(String key, String values, String... extras) {
        NewBindCardStatUtils.onEventEndWithValues(key,UN_BIND_CARD_HASH_NAME,UN_BIND_CARD_PAY_HASH_ID,values,extras);
    }

    @Override
    public void onBackPressed() {
       newBindCardEventEndWithValues("unbindcard_onback", "返回");
       super.onBackPressed();
    }

    /**
     * Overridden with an empty body, so this screen shows no pay success page.
     */
    @Override
    public void showPaySuccessPage(boolean isCashDesk, PayResultContent resultContent, int type){

    }

    private void setupViews(){
        this.titleLeftZone = (RelativeLayout)findViewById(R.id.title_left_imgzone2);
        cardListContainer = (LinearLayout) this
                .findViewById(R.id.lin_un_bind_card_list);

        titleLeftZone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Starts from an empty container so it holds only the rows built below.
        cardListContainer.removeAllViews();
        // With no response, a null list or an empty list, the container is hidden; the title back
        // zone is made visible only in the non-empty branch.
        if (cardAddResponse != null && cardAddResponse.unbind_card_list != null
                && cardAddResponse.unbind_card_list.length > 0) {
            titleLeftZone.setVisibility(View.VISIBLE);
            CardAddResponse.UnBindCardList[] list = cardAddResponse.unbind_card_list;
            for (int i = 0; i < list.length; i++) {
                final CardAddResponse.UnBindCardList item = list[i];
                // Null entries are skipped and produce no row.
                if (item != null) {
                    View view = LayoutInflater.from(this).inflate(
                            R.layout.wallet_base_new_quick_support_bank_card_item, null);
                    NetImageView iv_bank_icon = (NetImageView) view
                            .findViewById(R.id.iv_new_quick_support_bank_icon);
                    TextView tv_bank_name = (TextView) view
                            .findViewById(R.id.tv_new_quick_support_bank_name);
                    TextView tv_marketing = (TextView) view
                            .findViewById(R.id.tv_quick_support_bank_marketing_tip);
                    tv_marketing.setVisibility(View.GONE);
                    View divideLineView = view.findViewById(R.id.view_line);
                    iv_bank_icon.setImageUrl(item.bank_url);
                    // Declared final so the click listener below can capture it.
                    final String accountIndex = item.account_index;
                    // Shows up to the last four characters of account_index, e.g. "ABCD1234" gives
                    // "1234".
                    String cardNo = accountIndex == null ? ""
                            : accountIndex.substring(Math.max(0, accountIndex.length() - 4));
                    // Label is bank name, type name and the tail in brackets, e.g. bank "X", type
                    // "Debit", index "ABCD1234" gives "XDebit(1234)".
                    tv_bank_name.setText(item.bank_name + item.type_name + "(" + cardNo + ")");
                    // The last array position loses its divider so no line follows the final row.
                    if (i == list.length - 1) {
                        divideLineView.setVisibility(View.GONE);
                    }
                    cardListContainer.addView(view);
                    view.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Logs the choice with account index and card type as extras before
                            // sending the request.
                            newBindCardEventEndWithValues("select_unbindcard", "选择已解绑的卡", accountIndex, item.card_type);
                            doSendUnBindRequest(accountIndex);
                        }

                    });

                }

            }
        }else{
            cardListContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Opens dialog -2 while waiting; handleResponse and handleFailure both close it. The bean is
     * obtained with id 4 and given this activity as callback, so its result arrives in those
     * methods.
     */
    private void doSendUnBindRequest(String accountIndex) {
        WalletGlobalUtils.safeShowDialog(this, -2, "");
        GetCardInfoBean getCardInfoBean = (GetCardInfoBean) PayBeanFactory.getInstance()
                .getBean(this, 4, "NewBindCardUnBindCardActivity");
        // Security params must be on the request before it is handed to the bean.
        attachSecurityParams(bindFastRequest);
        getCardInfoBean.setBindFastRequest(bindFastRequest);
        getCardInfoBean.setAccountIndex(accountIndex);
        getCardInfoBean.setResponseCallback(this);
        getCardInfoBean.execBean();
    }

    private void attachSecurityParams(BindFastRequest bindFastRequest) {
        Pair checkResult = BaiduWalletDelegate.getInstance()
                .checkSecurityEvn();
        String enmsg = null;
        // The check result is used only when its first value is 0 and its second is a String;
        // otherwise enmsg stays null and mSecurityParams is left as it was.
        if (checkResult != null && ((Integer) checkResult.first).intValue() == 0 && checkResult.second != null
                && checkResult.second instanceof String) {
            enmsg = (String) checkResult.second;
        }
        if (bindFastRequest != null && !TextUtils.isEmpty(enmsg)) {
            // The text is turned into bytes with the platform default charset and then
            // Base64-encoded.
            bindFastRequest.mSecurityParams = Base64.encodeBytes(enmsg.getBytes());
        }
    }
}
