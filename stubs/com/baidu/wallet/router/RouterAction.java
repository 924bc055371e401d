// Stand-in for com.baidu.wallet.router.RouterAction (wallet SDK: an action other modules can call by name).
package com.baidu.wallet.router;

public interface RouterAction {
    void invoke(android.content.Context context, java.util.HashMap data, RouterCallback callback);
}
