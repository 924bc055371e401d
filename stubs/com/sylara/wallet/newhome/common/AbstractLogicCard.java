// Stand-in for com.sylara.wallet.newhome.common.AbstractLogicCard (outside SDK).
package com.sylara.wallet.newhome.common;

public class AbstractLogicCard {
}
