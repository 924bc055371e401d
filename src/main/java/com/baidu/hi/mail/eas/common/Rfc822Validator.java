/*
 * Accepts text only when it is non-empty, the RFC 822 tokenizer splits it into exactly one token,
 * and that token's address matches the platform email pattern.
 */
package com.baidu.hi.mail.eas.common;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.Patterns;

/**
 * 校验一段文字是否恰好是一个合法的邮件地址；domain是补全地址时所用的默认域
 */
public class Rfc822Validator {

    public final String domain;

    public Rfc822Validator(String domain) {
        this.domain = domain;
    }

    public boolean isValid(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(text);
        return tokens.length == 1 && tokens[0].getAddress() != null
                && Patterns.EMAIL_ADDRESS.matcher(tokens[0].getAddress()).matches();
    }
}
