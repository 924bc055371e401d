// Stand-in for com.sylara.wallet.newhome.guide.model.HighlightOptions (wallet home SDK: how a guide highlight is drawn).
package com.sylara.wallet.newhome.guide.model;

public class HighlightOptions {
    public int padding;
    public int radius;
    public android.view.View.OnClickListener onClickListener;
}
