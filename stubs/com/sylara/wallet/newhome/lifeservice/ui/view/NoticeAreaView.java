// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.view.NoticeAreaView (wallet home SDK: the notice strip of a loan card).
package com.sylara.wallet.newhome.lifeservice.ui.view;

public class NoticeAreaView extends android.widget.TextView {
    /** Where the strip sits. */
    public enum POSITION {
        LEFT, CENTER, RIGHT
    }

    private Object data;
    private POSITION position = POSITION.LEFT;

    public NoticeAreaView(android.content.Context context) {
        super(context);
    }

    public NoticeAreaView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shown only when there is notice data. */
    public static boolean isShow(Object data) {
        return data != null;
    }

    private com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse.LifeItem card;

    /** The item the notice belongs to; a tap on the strip goes where the item leads. */
    public void setCardData(com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse.LifeItem item) {
        card = item;
        setTag(item);
    }

    public void setData(Object data, POSITION position) {
        this.data = data;
        this.position = position;
        setVisibility(isShow(data) ? VISIBLE : GONE);
        if (data instanceof com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse.Extra) {
            setText(((com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse.Extra) data).desc);
        }
    }
}
