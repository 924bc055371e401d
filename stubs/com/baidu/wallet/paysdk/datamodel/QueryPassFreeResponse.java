// Stand-in for com.baidu.wallet.paysdk.datamodel.QueryPassFreeResponse (wallet SDK): the paying without
// a password setting: whether it is on ("1") and the limits to pick from (fen), one marked selected.
package com.baidu.wallet.paysdk.datamodel;

public class QueryPassFreeResponse implements com.baidu.apollon.beans.IBeanResponse, java.io.Serializable {
    public String is_open_passfree;
    public CreditMap[] passfree_credit_map;

    public static class CreditMap implements java.io.Serializable {
        public String credit;
        public String select_msg;
        public String selected;

        public boolean isSelected() {
            return "1".equals(selected);
        }
    }

    public boolean isOpenPwdFree() {
        return "1".equals(is_open_passfree);
    }

    @Override
    public boolean checkResponseValidity() {
        return is_open_passfree != null;
    }

    @Override
    public void storeResponse(android.content.Context context) {
    }
}
