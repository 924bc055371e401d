// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.refresh.TwoLevelHeader (wallet home SDK: the pull-down header that opens a second-level banner; with no banner data it shows nothing).
package com.sylara.wallet.newhome.lifeservice.ui.refresh;

public class TwoLevelHeader extends android.widget.FrameLayout implements newhome.tdb {
    /** Shows the banner a two-level pull opened. */
    public interface IShowTwoLevelBanner {
        void showTwoLevelBanner(Object item);
    }

    private final android.widget.ImageView image;
    private com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse.LifeCard item;
    private IShowTwoLevelBanner banner;
    private boolean showing;
    private boolean firstShown;

    public TwoLevelHeader(android.content.Context context) {
        super(context);
        image = new android.widget.ImageView(context);
        addView(image);
    }

    public void setData(com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse.LifeCard item, IShowTwoLevelBanner banner) {
        this.item = item;
        this.banner = banner;
    }

    /** The card the header shows. */
    public com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse.LifeCard getData() {
        return item;
    }

    /** A banner can show only for data that is there. */
    public boolean isValidShowBanner(Object data) {
        return data != null;
    }

    public boolean isFirstShowStartBanner() {
        return !firstShown && item != null;
    }

    public boolean isShowingBanner() {
        return showing;
    }

    public void cancelBannerDownAnimator() {
    }

    public void finishTwoLevelWithoutAnim() {
        showing = false;
    }

    public android.view.View getTwoLevelImageView() {
        return image;
    }

    @Override
    public android.view.View getView() {
        return this;
    }

    public void onDestroy() {
        banner = null;
        item = null;
    }
}
