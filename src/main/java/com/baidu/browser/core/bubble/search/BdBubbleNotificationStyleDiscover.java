/*
 * Finds out whether the system notification title text is light or dark, so callers can style
 * their own notification to match. checkNotificationColor either judges a title color it already
 * has, or first builds a sample notification with a known title. It then inflates that
 * notification's layout, applies the notification's views to it and walks the view tree for the
 * TextView holding the title, recording its color and size. The discovered values live in fields
 * of one lazily created instance, so a nonzero title color found once makes later checks skip the
 * discovery.
 */
package com.baidu.browser.core.bubble.search;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.browser.core.BdResource;
import com.baidu.browser.core.BdTask;

public final class BdBubbleNotificationStyleDiscover {

    private static final String TEXT_SEARCH_TITLE = "SearchForTitle";
    private static final String TEXT_SEARCH_TEXT = "SearchForText";
    private static BdBubbleNotificationStyleDiscover sInstance;
    private Context mContext;
    private OnNotificationStyleListener mDiscoverListener;
    private int mNotifyTextColor = 0x0;
    private float mNotifyTextSize = 11;
    /**
     * Zero means no title color has been found yet; checkNotificationColor uses that to choose
     * between judging at once and running the discovery task.
     */
    private int mNotifyTitleColor = 0x0;
    /**
     * Default in sp; recurseGroup overwrites it with the measured title size converted to sp.
     */
    private float mNotifyTitleSize = 12;
    private int mNotifyColor = 0x0;

    public interface OnNotificationStyleListener {
        /*
         * lighter is true, other is false
         */
        void onCheckNotificationColor(boolean isLight);
    }

    /**
     * The instance is created on the first call and reused afterwards, together with any colors it
     * has already discovered.
     */
    public static BdBubbleNotificationStyleDiscover getInstance() {
        if (sInstance == null) {
            sInstance = new BdBubbleNotificationStyleDiscover();
        }
        return sInstance;
    }

    private BdBubbleNotificationStyleDiscover() {
    }

    public void checkNotificationColor(final Context context, OnNotificationStyleListener listener) {
        mContext = context.getApplicationContext();
        mDiscoverListener = listener;
        if (mNotifyTitleColor != 0x0) {
            judgeNotificationStyleColor(listener);
        } else {
            asyncDiscoverTextColor(listener);
        }
    }

    private void judgeNotificationStyleColor(OnNotificationStyleListener notifyListener) {
        mNotifyColor = mNotifyTitleColor;
        int blackColor = Color.BLACK;
        int whiteColor = Color.WHITE;

        boolean isLight = false;
        // Color.BLACK has absolute value 16777216 and Color.WHITE has 1. A white title (-1) gives
        // blackLess 16777215 and whiteLess 0, so isLight is true; a black title gives blackLess 0
        // and whiteLess 16777215, so isLight is false.
        int blackLess = Math.abs(blackColor) - Math.abs(mNotifyColor);
        int whiteLess = Math.abs(mNotifyColor) - Math.abs(whiteColor);
        // On devices whose Build.BRAND matches the string here, the result is light whatever the
        // measured color is.
        if (whiteLess < blackLess || Build.BRAND.equalsIgnoreCase("huawei")) {
            isLight = true;
        } else {
            isLight = false;
        }
        notifyListener.onCheckNotificationColor(isLight);
        mDiscoverListener = null;
    }

    private void asyncDiscoverTextColor(final OnNotificationStyleListener listener) {
        BdTask findtask = new BdTask(mContext) {

            public Notification notify = new Notification();
            public ViewGroup event;

            @Override
            public String doInBackground(String... params) {
                @SuppressWarnings("deprecation")
                Notification.Builder builder = new Notification.Builder(mContext);
                // The title starts with SearchFor so that recurseGroup can recognise the TextView
                // it ends up in.
                builder.setContentTitle("SearchFor");
                builder.setContentText("text");
                notify = builder.build();
                event = getNotificationViewGroup(notify);
                return null;
            }

            @Override
            public void onPostExecute(String result) {
                if ((notify != null) && (event != null)) {
                    // The bare inflated layout has no text yet; reapplying the notification's
                    // content view fills in the title so the search can match it.
                    notify.contentView.reapply(mContext, event);
                    recurseGroup(event);
                }
                // Runs even when no layout could be built; the judgement then uses whatever title
                // color is stored, such as the white fallback from getNotificationViewGroup.
                judgeNotificationStyleColor(listener);
            }
        };
        findtask.start();
    }

    private ViewGroup getNotificationViewGroup(Notification notify) {
        // Take control of the exceptions, replace the color
        try {
            int layoutId = notify.contentView.getLayoutId();
            return (ViewGroup) BdResource.inflateLayout(mContext, layoutId, null);
        } catch (Exception e) {
            // Any exception while reading the layout id or inflating sets both colors to white,
            // which judgeNotificationStyleColor reports as light.
            mNotifyTextColor = mContext.getResources().getColor(android.R.color.white);
            mNotifyTitleColor = mContext.getResources().getColor(android.R.color.white);
            return null;
        }
    }

    private boolean recurseGroup(ViewGroup gp) {
        for (int i = 0; i < gp.getChildCount(); ++i) {
            if (gp.getChildAt(i) instanceof TextView) {
                TextView text = (TextView) gp.getChildAt(i);
                // The early return below also needs mNotifyTextColor to be nonzero, and only the
                // fallback in getNotificationViewGroup sets it. Otherwise the walk goes on, and a
                // later match overwrites the title values.
                if (text.getText().toString().startsWith("SearchFor")) {
                    DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                    mNotifyTitleColor = text.getTextColors().getDefaultColor();
                    mNotifyTitleSize = text.getTextSize();
                    // getTextSize is in pixels, so dividing by scaledDensity gives sp: 36 px at
                    // scaledDensity 3.0 becomes 12.
                    mNotifyTitleSize = mNotifyTitleSize / dm.scaledDensity;
                    if ((mNotifyTitleColor != 0) && (mNotifyTextColor != 0)) {
                        return true;
                    }
                }
            } else if (gp.getChildAt(i) instanceof ViewGroup) {
                // Depth-first: a true from a nested group stops the whole walk at once.
                if (recurseGroup((ViewGroup) gp.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first direct child of gp that is a LinearLayout, or a new empty one built with
     * mContext, which only checkNotificationColor sets.
     */
    public ViewGroup getViewGroup(ViewGroup gp) {
        final int count = gp.getChildCount();
        LinearLayout mLinear = new LinearLayout(mContext);
        for (int i = 0; i < count; ++i) {
            if (gp.getChildAt(i) instanceof LinearLayout) {
                mLinear = (LinearLayout) gp.getChildAt(i);
                break;
            }
        }
        return mLinear;
    }
}
