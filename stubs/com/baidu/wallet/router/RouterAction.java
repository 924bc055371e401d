// Stand-in for com.baidu.wallet.router.RouterAction (outside SDK).
package com.baidu.wallet.router;

public interface RouterAction {
}
