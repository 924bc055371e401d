// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.listener.OnProtocolClickListener (wallet home
// SDK): told when an agreement link is tapped.
package com.sylara.wallet.newhome.lifeservice.ui.listener;

public interface OnProtocolClickListener {
    void onClick();
}
