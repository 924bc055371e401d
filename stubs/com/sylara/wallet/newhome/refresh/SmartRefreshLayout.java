// Stand-in for com.sylara.wallet.newhome.refresh.SmartRefreshLayout (outside SDK).
package com.sylara.wallet.newhome.refresh;

public class SmartRefreshLayout {
}
