/*
 * Router action that gives the caller a new GetLimitPayBean on the given context, with code 0 and
 * desc "success"; it ignores the data map and does nothing when there is no callback.
 */
package com.baidu.wallet.scancode.entrance;

import android.content.Context;

import com.baidu.wallet.router.RouterAction;
import com.baidu.wallet.router.RouterCallback;
import com.baidu.wallet.scancode.beans.GetLimitPayBean;

import java.util.HashMap;

public class GetLimitPayBeanAction implements RouterAction {

    @Override
    public void invoke(final Context context, final HashMap data, final RouterCallback callback) {
        if (callback != null) {
            HashMap result = new HashMap();
            result.put("desc", "success");
            result.put("data", new GetLimitPayBean(context));
            callback.onResult(0, result);
        }
    }

}
