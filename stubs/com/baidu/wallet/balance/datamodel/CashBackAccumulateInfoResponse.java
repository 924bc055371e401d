// Stand-in for com.baidu.wallet.balance.datamodel.CashBackAccumulateInfoResponse (wallet SDK): the cash
// back received: the total (fen), the number of records and one page of them.
package com.baidu.wallet.balance.datamodel;

public class CashBackAccumulateInfoResponse implements com.baidu.apollon.beans.IBeanResponse, java.io.Serializable {
    public String total_amount;
    public int total_count;
    public CashBackItem[] detail;

    public static class CashBackItem implements java.io.Serializable {
        public String remark;
        public String date;
        /** In fen. */
        public String amount;
        public int behav;
        public String type_name;
        public String banner_url;
    }

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(android.content.Context context) {
    }
}
