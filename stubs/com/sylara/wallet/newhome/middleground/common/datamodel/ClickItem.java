// Stand-in for com.sylara.wallet.newhome.middleground.common.datamodel.ClickItem (outside SDK).
package com.sylara.wallet.newhome.middleground.common.datamodel;

public class ClickItem {
}
