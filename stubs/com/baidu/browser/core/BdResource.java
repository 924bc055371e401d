// Stand-in for com.baidu.browser.core.BdResource (browser kit: resource helpers).
package com.baidu.browser.core;

public class BdResource {
    public static android.view.View inflateLayout(android.content.Context context, int layoutId, android.view.ViewGroup root) {
        return android.view.LayoutInflater.from(context).inflate(layoutId, root);
    }
}
