// Stand-in for com.sylara.wallet.newhome.middleground.common.datamodel.Stat (outside SDK).
package com.sylara.wallet.newhome.middleground.common.datamodel;

public class Stat {
}
