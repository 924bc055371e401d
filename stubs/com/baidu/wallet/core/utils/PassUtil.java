// Stand-in for com.baidu.wallet.core.utils.PassUtil (wallet SDK).
package com.baidu.wallet.core.utils;

public class PassUtil {

    public interface PassNormalize {
        boolean onNormalize(android.content.Context ctx, int nextAction, java.util.Map<String, String> extraInfoMap);
    }
}
