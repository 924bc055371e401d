// Stand-in for com.baidu.searchbox.aps.base.ui.NegativeButtonClickListener (plugin centre internal helper).
package com.baidu.searchbox.aps.base.ui;

public class NegativeButtonClickListener implements android.view.View.OnClickListener {
    public NegativeButtonClickListener(android.app.Activity a0) {
    }

    @Override
    public void onClick(android.view.View v) {
    }
}
