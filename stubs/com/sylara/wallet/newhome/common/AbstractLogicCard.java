// Stand-in for com.sylara.wallet.newhome.common.AbstractLogicCard (wallet home SDK: base of the home's
// cards); here its margin helper.
package com.sylara.wallet.newhome.common;

public class AbstractLogicCard {
    /**
     * Sets the view's margin in dp on the given sides: 1 the left, 2 left and right, 3 all four.
     * The view must sit in a layout with margins.
     */
    public static void setMargin(android.view.View view, float dp, int sides) {
        if (view == null || !(view.getLayoutParams() instanceof android.view.ViewGroup.MarginLayoutParams)) {
            return;
        }
        int px = (int) (dp * view.getResources().getDisplayMetrics().density + 0.5f);
        android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.leftMargin = px;
        if (sides >= 2) {
            lp.rightMargin = px;
        }
        if (sides >= 3) {
            lp.topMargin = px;
            lp.bottomMargin = px;
        }
        view.setLayoutParams(lp);
    }
}
