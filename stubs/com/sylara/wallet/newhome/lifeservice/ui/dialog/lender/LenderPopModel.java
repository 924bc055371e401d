// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.dialog.lender.LenderPopModel (wallet home SDK:
// the pop that tells who lends the money).
package com.sylara.wallet.newhome.lifeservice.ui.dialog.lender;

public class LenderPopModel implements java.io.Serializable {
    public String title;
    public String content;
    public String button_text;
}
