/*
 * Minimal ExchangeBase subclass: reset does nothing, and getUrl returns the TAG text
 * "MsgGetDiffResponse" instead of a web address.
 */
package com.baidu.hi.common.msg;

import app.request.ExchangeBase;

public class SearchCallbackHelper extends ExchangeBase {
    public static final String TAG = "MsgGetDiffResponse";
    @Override
    public void reset() {
    }

    @Override
    public String getUrl() {
        return TAG ;
    }
}
