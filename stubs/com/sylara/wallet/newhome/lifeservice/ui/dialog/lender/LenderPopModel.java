// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.dialog.lender.LenderPopModel (wallet home SDK): a type the SDK's own files name; its members are not written yet.
package com.sylara.wallet.newhome.lifeservice.ui.dialog.lender;

public class LenderPopModel {
}
