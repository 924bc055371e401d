// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.IViewClickListener (wallet home SDK): told which
// part of a card was tapped.
package com.sylara.wallet.newhome.lifeservice.ui;

public interface IViewClickListener {
    void onViewClick(android.view.View view, String name);
}
