// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.view.LoanRepayView (outside SDK).
package com.sylara.wallet.newhome.lifeservice.ui.view;

public class LoanRepayView {
}
