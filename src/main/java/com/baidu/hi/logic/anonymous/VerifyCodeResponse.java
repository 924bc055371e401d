/*
 * Response whose data part holds what onVerified receives: several token strings, the account,
 * status and origin codes, and a numeric uid.
 */
package com.baidu.hi.logic.anonymous;

import com.baidu.hi.ArHolderA;

public class VerifyCodeResponse extends AnonymousBaseResponse {
    public VerifyCodeData data;

    public static class VerifyCodeData extends ArHolderA {
        public String token;
        public String account;
        public String eapToken;
        public String loginToken;
        public int status;
        public int accountOrigin;
        public long uid;
    }

}
