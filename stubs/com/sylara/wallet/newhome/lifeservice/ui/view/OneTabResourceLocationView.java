// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.view.OneTabResourceLocationView (outside SDK).
package com.sylara.wallet.newhome.lifeservice.ui.view;

public class OneTabResourceLocationView {
}
