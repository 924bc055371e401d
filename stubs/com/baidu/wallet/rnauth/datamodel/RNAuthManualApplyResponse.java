// Stand-in for com.baidu.wallet.rnauth.datamodel.RNAuthManualApplyResponse (wallet SDK): the answer to
// a manual real-name application: the words of its last page.
package com.baidu.wallet.rnauth.datamodel;

public class RNAuthManualApplyResponse implements com.baidu.apollon.beans.IBeanResponse, java.io.Serializable {
    public String finish_title;
    public String finish_msg;

    @Override
    public boolean checkResponseValidity() {
        return true;
    }

    @Override
    public void storeResponse(android.content.Context context) {
    }
}
