/*
 * Holds fixed picture addresses built once, when the class loads, from the wallet's static host
 * followed by one shared promotion path.
 */
package newhome;

import com.baidu.wallet.core.domain.DomainConfig;

/** Addresses of the loan promotion cards' fixed pictures on the wallet's static host. */
public final class PromotionImageUrls {
    /**
     * The host is read only at class load, so a later change to the domain config does not reach
     * these constants.
     */
    private static final String BASE = DomainConfig.getInstance().getAppHost("static") + "/static/wallet/home/promotion/";

    /**
     * Each constant is BASE plus a file name; this one ends in
     * "/static/wallet/home/promotion/rate_icon.png".
     */
    public static final String RATE_ICON = BASE + "rate_icon.png";
    public static final String GB_RATE_ICON = BASE + "gb_rate_icon.png";
    public static final String GB_SUBSIDY_BG = BASE + "gb_subsidy_bg.png";
    public static final String MIDDLE_ICON_URL = BASE + "middle_icon.png";
    public static final String TOP_TRIANGLE_URL = BASE + "top_triangle.png";
    public static final String TITLE_LABEL_URL = BASE + "title_label.png";
    public static final String END_ICON_URL = BASE + "end_icon.png";
    public static final String OVERDUE_BG_URL = BASE + "overdue_bg.png";

    private PromotionImageUrls() {
    }
}
