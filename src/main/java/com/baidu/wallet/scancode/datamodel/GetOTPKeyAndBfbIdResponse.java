/*
 * Response to the OTP key and bfb id request: it is valid only when ScanCodeCache accepts
 * token_info, and storeResponse keeps nothing.
 */
package com.baidu.wallet.scancode.datamodel;

import android.content.Context;

import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.scancode.cache.ScanCodeCache;

public class GetOTPKeyAndBfbIdResponse implements IBeanResponse {

    public String token_info;

    @Override
    public boolean checkResponseValidity() {
        return ScanCodeCache.isTokenInfoValid(token_info);
    }

    @Override
    public void storeResponse(Context context) {

    }

}
