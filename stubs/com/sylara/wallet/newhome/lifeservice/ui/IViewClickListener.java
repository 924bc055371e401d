// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.IViewClickListener (outside SDK).
package com.sylara.wallet.newhome.lifeservice.ui;

public class IViewClickListener {
}
