// Stand-in for com.sylara.wallet.newhome.refresh.SmartRefreshLayout (wallet home SDK): a type the SDK's own files name; its members are not written yet.
package com.sylara.wallet.newhome.refresh;

public class SmartRefreshLayout {
}
