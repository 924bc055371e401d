// Stand-in for com.sylara.wallet.newhome.middleground.ui.view.CommonBanner (outside SDK).
package com.sylara.wallet.newhome.middleground.ui.view;

public class CommonBanner {
}
