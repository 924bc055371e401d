// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.LifeTitleVipLayout (wallet home SDK: a card title with a subtitle link).
package com.sylara.wallet.newhome.lifeservice.ui;

public class LifeTitleVipLayout extends android.widget.LinearLayout {
    protected android.widget.TextView titleView;
    protected android.widget.TextView subTitleView;
    protected String subTitleLink;
    protected String subTitleType;
    protected com.sylara.wallet.newhome.middleground.common.datamodel.Stat subTitleStat;

    public LifeTitleVipLayout(android.content.Context context) {
        super(context);
    }

    public LifeTitleVipLayout(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    protected void init() {
        setOrientation(HORIZONTAL);
        titleView = new android.widget.TextView(getContext());
        subTitleView = new android.widget.TextView(getContext());
        addView(titleView);
        addView(subTitleView);
    }

    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setSubTitle(android.content.Context context, String name, String logo, String type, String link,
            com.sylara.wallet.newhome.middleground.common.datamodel.Stat stat) {
        if (subTitleView != null) {
            subTitleView.setText(name);
        }
        subTitleType = type;
        subTitleLink = link;
        subTitleStat = stat;
    }
}
