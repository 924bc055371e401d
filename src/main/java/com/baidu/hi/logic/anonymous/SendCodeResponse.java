/*
 * Response whose data part carries a single token string, parsed as Token.
 */
package com.baidu.hi.logic.anonymous;

import com.baidu.hi.ArHolderA;

public class SendCodeResponse extends AnonymousBaseResponse {
    public Token data;

    public static class Token extends ArHolderA {
        public String token;
    }
}
