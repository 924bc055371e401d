// Stand-in for com.sylara.wallet.newhome.refresh.header.CommonHeader (outside SDK).
package com.sylara.wallet.newhome.refresh.header;

public class CommonHeader {
}
