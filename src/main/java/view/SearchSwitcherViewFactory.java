/*
 * The TextSwitcher calls makeView once for each child it needs. Each call builds a new single-line
 * grey 14sp TextView that fills its frame, is centred vertically and ends in an ellipsis.
 */
package view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * Makes the single-line hint TextViews that the search bar's TextSwitcher rotates.
 */
public class SearchSwitcherViewFactory implements ViewSwitcher.ViewFactory {

    private final Context context;

    public SearchSwitcherViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(context);
        // FrameLayout params, because ViewSwitcher is a FrameLayout and reads these params when
        // the view is added.
        textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // SP units make the hint scale with the user's font size setting.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.GRAY);
        return textView;
    }
}
