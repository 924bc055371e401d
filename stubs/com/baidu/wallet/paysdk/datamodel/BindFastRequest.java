// Stand-in for com.baidu.wallet.paysdk.datamodel.BindFastRequest (wallet SDK): a card being bound: its
// bank, the device's security parameters and the card details answered for it.
package com.baidu.wallet.paysdk.datamodel;

public class BindFastRequest implements java.io.Serializable {
    public String mBankNo;
    public String mSecurityParams;
    private GetCardInfoResponse bankInfo;

    public void setmBankInfo(GetCardInfoResponse info) {
        bankInfo = info;
    }

    public GetCardInfoResponse getmBankInfo() {
        return bankInfo;
    }
}
