// Stand-in for com.sylara.wallet.newhome.refresh.header.CommonHeader (wallet home SDK: the plain header
// of the home's refresh layout, shown when there is no two-level banner).
package com.sylara.wallet.newhome.refresh.header;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import newhome.tdb;

public class CommonHeader extends FrameLayout implements tdb {

    public CommonHeader(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }
}
