// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.listener.OnProtocolClickListener (outside SDK).
package com.sylara.wallet.newhome.lifeservice.ui.listener;

public class OnProtocolClickListener {
}
