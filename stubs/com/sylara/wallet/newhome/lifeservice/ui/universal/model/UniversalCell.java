// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.universal.model.UniversalCell (wallet home SDK: one page of a universal card).
package com.sylara.wallet.newhome.lifeservice.ui.universal.model;

public class UniversalCell {
}
