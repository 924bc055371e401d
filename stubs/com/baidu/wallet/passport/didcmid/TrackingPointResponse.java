// Stand-in for com.baidu.wallet.passport.didcmid.TrackingPointResponse (wallet SDK): the answer with
// the device's tracking ids (cmid, did).
package com.baidu.wallet.passport.didcmid;

public class TrackingPointResponse implements com.baidu.apollon.beans.IBeanResponse, java.io.Serializable {
    public Ext ext;

    public static class Ext implements java.io.Serializable {
        public String cmid;
        public String did;
    }

    @Override
    public boolean checkResponseValidity() {
        return ext != null;
    }

    @Override
    public void storeResponse(android.content.Context context) {
    }
}
