// Stand-in for com.baidu.wallet.newbindcard.statistics.NewBindCardStatUtils (wallet SDK): the card
// flow's statistics events go to the log.
package com.baidu.wallet.newbindcard.statistics;

public class NewBindCardStatUtils {
    public static void onEventEndWithValues(String key, String pageName, String pageId, String value, String... extras) {
        android.util.Log.d("NewBindCardStat", pageName + "/" + pageId + " " + key + "=" + value + " " + java.util.Arrays.toString(extras));
    }
}
