// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.dialog.lender.LenderPopModel (outside SDK).
package com.sylara.wallet.newhome.lifeservice.ui.dialog.lender;

public class LenderPopModel {
}
