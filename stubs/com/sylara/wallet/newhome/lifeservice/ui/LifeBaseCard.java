// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.LifeBaseCard (wallet home SDK: base of the life
// service page's cards). A card holds its view, its context, a container and a title line; setData
// checks the card data, binds it through setContainerData and then afterSetData, or hides the card.
// A tap on a card's button goes where the button leads (as a view intent on its address).
package com.sylara.wallet.newhome.lifeservice.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylara.wallet.newhome.lifeservice.datamodel.LifeServiceResponse;
import com.sylara.wallet.newhome.middleground.common.datamodel.ClickItem;

public abstract class LifeBaseCard implements View.OnClickListener {
    /** A card's title line: the group's name and an optional "more" entry. */
    public static class TitleLayout extends LinearLayout {
        private final TextView title;
        private final TextView more;
        private View.OnClickListener externalClick;

        public TitleLayout(Context context) {
            super(context);
            title = new TextView(context);
            more = new TextView(context);
            addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            addView(more);
            more.setOnClickListener(v -> {
                if (externalClick != null) {
                    externalClick.onClick(v);
                }
            });
        }

        public void setTitle(CharSequence text) {
            title.setText(text);
        }

        public void setMore(CharSequence text) {
            more.setText(text);
            more.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
        }

        public void setExternalClickListener(View.OnClickListener l) {
            externalClick = l;
        }

        public void hideTitleMore() {
            more.setVisibility(GONE);
        }
    }

    protected final View mRootView;
    protected final Context mContext;
    protected ViewGroup mContainer;
    protected TitleLayout mTitleLayout;
    protected LifeServiceResponse.LifeCard mCardData;
    private boolean titleMoreWithoutLogin;

    public LifeBaseCard(View cardView) {
        mRootView = cardView;
        mContext = cardView.getContext();
        mTitleLayout = new TitleLayout(mContext);
        if (cardView instanceof ViewGroup) {
            mContainer = (ViewGroup) cardView;
        }
    }

    /** Binds the card, or hides it when the data is not valid. */
    public void setData(LifeServiceResponse.LifeCard card, int relativelyTopPosition) {
        if (!isCardDataValid(card)) {
            mRootView.setVisibility(View.GONE);
            return;
        }
        mRootView.setVisibility(View.VISIBLE);
        mCardData = card;
        setContainerData(card);
        afterSetData(card, relativelyTopPosition);
    }

    /** Valid when it has at least one item. */
    public boolean isCardDataValid(LifeServiceResponse.LifeCard card) {
        return card != null && card.list != null && card.list.length > 0;
    }

    public abstract void setContainerData(LifeServiceResponse.LifeCard card);

    /** After binding: the title shows the group's name and "more" entry. */
    public void afterSetData(LifeServiceResponse.LifeCard card, int relativelyTopPosition) {
        mTitleLayout.setTitle(card.group_name);
        mTitleLayout.setMore(card.group_desc);
    }

    public View getTitle() {
        return mTitleLayout;
    }

    /** Whether "more" shows even when no one is signed in. */
    public void setTitleMoreWithoutLogin(boolean show) {
        titleMoreWithoutLogin = show;
    }

    /** Whether a page a card opens may be shared: not unless a card says so. */
    public boolean showShare() {
        return false;
    }

    /** Pads the view left and right by horizontalDp and at the bottom by bottomDp. */
    public void setPadding(ViewGroup view, int horizontalDp, int bottomDp) {
        float d = mContext.getResources().getDisplayMetrics().density;
        int h = (int) (horizontalDp * d + 0.5f);
        view.setPadding(h, view.getPaddingTop(), h, (int) (bottomDp * d + 0.5f));
    }

    /** The button's item becomes the view's tag and the listener its tap. */
    public void setOnClickListener(ClickItem item, View view, View.OnClickListener listener) {
        view.setTag(item);
        view.setOnClickListener(listener);
    }

    /** Gives a view that takes taps its pressed state: the given setup runs only when the view is clickable. */
    public void setClickState(View view, Runnable pressedState) {
        if (view != null && view.isClickable() && pressedState != null) {
            pressedState.run();
        }
    }

    /** Opens where the tapped view's item leads. */
    public void performClick(Context context, View v, boolean share) {
        Object tag = v.getTag();
        if (tag instanceof ClickItem && ((ClickItem) tag).isClickable()) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(((ClickItem) tag).link_addr));
            if (!(context instanceof android.app.Activity)) {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(i);
            } catch (android.content.ActivityNotFoundException e) {
                android.util.Log.w("LifeBaseCard", "nothing opens " + ((ClickItem) tag).link_addr);
            }
        }
    }

    @Override
    public void onClick(View v) {
        performClick(mContext, v, showShare());
    }

    /** Drops what the card holds. */
    public void release() {
        mCardData = null;
    }
}
