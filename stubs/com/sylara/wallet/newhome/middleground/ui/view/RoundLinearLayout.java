// Stand-in for com.sylara.wallet.newhome.middleground.ui.view.RoundLinearLayout (outside SDK).
package com.sylara.wallet.newhome.middleground.ui.view;

public class RoundLinearLayout {
}
