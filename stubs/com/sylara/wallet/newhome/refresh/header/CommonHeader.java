// Stand-in for com.sylara.wallet.newhome.refresh.header.CommonHeader (wallet home SDK): a type the SDK's own files name; its members are not written yet.
package com.sylara.wallet.newhome.refresh.header;

public class CommonHeader {
}
