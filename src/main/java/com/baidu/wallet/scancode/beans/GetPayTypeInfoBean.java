/*
 * Builds the request that fetches scan-code payment info from the create_code path on the wallet
 * HTTPS host, and parses the reply as a GetPayTypeInfoResponse. Callers fill the fields through
 * setBeanParams and then call execBean. If a stored key exists and a mobile password can be read
 * with it, the request also carries a password token made from a fresh seed, along with that seed
 * encrypted by SafePay.
 */
package com.baidu.wallet.scancode.beans;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.armor.SafePay;
import com.baidu.apollon.restnet.RestNameValuePair;
import com.baidu.wallet.base.controllers.PasswordController;
import com.baidu.wallet.core.DebugConfig;
import com.baidu.wallet.core.NoProguard;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.paysdk.storage.PayPreferenceManager;
import com.baidu.wallet.scancode.datamodel.GetPayTypeInfoResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取扫码交易信息
 */
public class GetPayTypeInfoBean extends BaseBean<GetPayTypeInfoResponse> implements NoProguard {

    private String mPayType;//支付方式
    private String mCardNo;//银行卡ID
    private String mOldPayCode;//当前付款码
    /**
     * Returned by getBeanId, so the request id is whatever the caller passed to setBeanParams; it
     * is 0 until then.
     */
    private int mBeanId;

    public GetPayTypeInfoBean(final Context context) {
        // Only the application context is kept, so the bean does not hold on to an activity.
        super(context.getApplicationContext());
    }

    /**
     * Call this before execBean; otherwise pay_type, card_no and current_pay_code are sent with
     * null values.
     */
    public void setBeanParams(final String pay_type, final String cardNo, final String oldPayCode, final int beanId) {
        mPayType = pay_type;
        mCardNo = cardNo;
        mOldPayCode = oldPayCode;
        mBeanId = beanId;
    }

    @Override
    public int getBeanId() {
        return mBeanId;
    }

    @Override
    public List<RestNameValuePair> generateRequestParam() {
        List<RestNameValuePair> list = new ArrayList<RestNameValuePair>();
        if (!TextUtils.isEmpty(PayPreferenceManager.getPpKey(mContext))) {
            String mobile = PasswordController.getPassWordInstance().getMobilePassword(PayPreferenceManager.getPpKey(mContext));
            if (TextUtils.isEmpty(mobile)) {
                // An empty stored password is cleared, and the request goes out without mobile_pwd
                // and seed.
                PasswordController.getPassWordInstance().removeMobilePassWord();
            } else {
                // The token and the encrypted seed come from the same seed, so the two values sent
                // belong together.
                String seed = PasswordController.getSeed();
                String token = PasswordController.handlePwd(mobile, seed);
                String sdwv_token = SafePay.getInstance().encryptProxy(seed);
                list.add(new RestNameValuePair("mobile_pwd", token));
                list.add(new RestNameValuePair("seed", sdwv_token));
            }
        }
        // These three parameters are added on every path, even when the password part is skipped.
        list.add(new RestNameValuePair("pay_type", mPayType));
        list.add(new RestNameValuePair("card_no", mCardNo));
        list.add(new RestNameValuePair("current_pay_code", mOldPayCode));
        return list;
    }

    @Override
    public int getHttpMethod() {
        return 0;
    }

    @Override
    public String getUrl() {
        return DebugConfig.getInstance(mContext).getWalletHttpsHost() + "/o2o/0/b2c/0/create_code/0";
    }

    @Override
    public void execBean() {
        super.execBean(GetPayTypeInfoResponse.class);
    }
}
