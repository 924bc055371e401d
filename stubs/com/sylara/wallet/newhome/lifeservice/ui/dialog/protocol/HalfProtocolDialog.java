// Stand-in for com.sylara.wallet.newhome.lifeservice.ui.dialog.protocol.HalfProtocolDialog (wallet home SDK: the half-screen agreement dialog; the user's answer goes to the click listener).
package com.sylara.wallet.newhome.lifeservice.ui.dialog.protocol;

public class HalfProtocolDialog extends android.app.Dialog {
    /** The user's answer. */
    public interface ClickListener {
        void onClick(boolean agree);
    }

    private final com.sylara.wallet.newhome.lifeservice.ui.dialog.protocol.model.ProtocolModel model;
    private ClickListener clickListener;

    public HalfProtocolDialog(android.content.Context context, com.sylara.wallet.newhome.lifeservice.ui.dialog.protocol.model.ProtocolModel model) {
        super(context);
        this.model = model;
    }

    public HalfProtocolDialog(android.content.Context context, int theme, com.sylara.wallet.newhome.lifeservice.ui.dialog.protocol.model.ProtocolModel model) {
        super(context, theme);
        this.model = model;
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    /** Passes the answer on and closes. */
    public void answer(boolean agree) {
        if (clickListener != null) {
            clickListener.onClick(agree);
        }
        dismiss();
    }

    @Override
    public void cancel() {
        if (clickListener != null) {
            clickListener.onClick(false);
        }
        super.cancel();
    }
}
