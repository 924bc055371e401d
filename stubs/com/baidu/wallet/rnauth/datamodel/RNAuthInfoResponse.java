// Stand-in for com.baidu.wallet.rnauth.datamodel.RNAuthInfoResponse (wallet SDK).
package com.baidu.wallet.rnauth.datamodel;

public class RNAuthInfoResponse {

    public static class BindCard {
    }

    public static class BFBServiceAgreement {
    }
}
