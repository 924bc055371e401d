// Stand-in for com.baidu.wallet.balance.datamodel.BalanceTransResponse (wallet SDK): one page of the
// balance's records and how many there are in all.
package com.baidu.wallet.balance.datamodel;

public class BalanceTransResponse implements com.baidu.apollon.beans.IBeanResponse, java.io.Serializable {
    public AccountInfo[] account_info;
    public int total_count;

    public static class AccountInfo implements java.io.Serializable {
        /** In fen. */
        public String amount;
        public String mCreateTime;
        public String remark;
        public String annotation_url;
    }

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(android.content.Context context) {
    }
}
