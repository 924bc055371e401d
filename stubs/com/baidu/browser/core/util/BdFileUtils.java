// Stand-in for com.baidu.browser.core.util.BdFileUtils (browser kit: file helpers).
package com.baidu.browser.core.util;

public class BdFileUtils {
    /** The asset, or null when it is not there. */
    public static java.io.InputStream openAssets(android.content.Context context, String name) {
        try {
            return context.getAssets().open(name);
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
