package newhome;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.sylara.wallet.newhome.lifeservice.ui.dialog.lender.LenderPopModel;

/**
 * Shows who lends the money on a loan card's title, and on a tap the lender's pop (title, text,
 * one button) when the card carries one.
 */
public final class LenderPopHelper {

    private LenderPopHelper() {
    }

    public static void bindLender(final Context context, TextView titleView, String lenderIconUrl, String lender,
                                  final LenderPopModel lenderPop, boolean cancelable) {
        if (titleView == null) {
            return;
        }
        titleView.setText(lender == null ? "" : lender);
        // the icon address travels as the view's tag for the card that draws it
        titleView.setTag(lenderIconUrl);
        if (lenderPop == null || TextUtils.isEmpty(lenderPop.content)) {
            titleView.setOnClickListener(null);
            return;
        }
        titleView.setOnClickListener(v -> new AlertDialog.Builder(context)
                .setTitle(lenderPop.title)
                .setMessage(lenderPop.content)
                .setCancelable(cancelable)
                .setPositiveButton(lenderPop.button_text, null)
                .show());
    }
}
