// Stand-in for com.baidu.wallet.rnauth.datamodel.RnAuthQueryBeanResponse (wallet SDK): the state of a
// submitted ID card check ("4" passed, "3" failed, else pending) and the words to show.
package com.baidu.wallet.rnauth.datamodel;

public class RnAuthQueryBeanResponse implements com.baidu.apollon.beans.IBeanResponse, java.io.Serializable {
    public String idcard_auth_state;
    public int auth_state_v2;
    public ResultMsg result_msg;

    public static class ResultMsg implements java.io.Serializable {
        public String result_title;
        public String result_subTitle;
    }

    @Override
    public boolean checkResponseValidity() {
        return idcard_auth_state != null;
    }

    @Override
    public void storeResponse(android.content.Context context) {
    }
}
