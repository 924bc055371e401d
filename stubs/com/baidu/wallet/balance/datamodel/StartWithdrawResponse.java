// Stand-in for com.baidu.wallet.balance.datamodel.StartWithdrawResponse (wallet SDK): the check before
// a withdrawal; a violation says how to go on ("2" audit, "3" higher check, else proceed).
package com.baidu.wallet.balance.datamodel;

public class StartWithdrawResponse implements com.baidu.apollon.beans.IBeanResponse, java.io.Serializable {
    public ViolationInfo violation_info;

    public static class ViolationInfo implements java.io.Serializable {
        public String strategy;
        public String prompt_msg;
        public String service_type;
    }

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(android.content.Context context) {
    }
}
