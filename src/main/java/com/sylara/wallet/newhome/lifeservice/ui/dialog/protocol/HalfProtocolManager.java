/*
 * Process-wide singleton for opening half-screen protocol dialogs and for warming up protocol
 * pages. The open methods build a HalfProtocolDialog only for a live Activity and a non-null
 * model. They show it, then forward the user's agree choice to the caller's listener. The preload
 * methods pass a URL, or a model's first protocol link, to PreloadManager, which loads it when the
 * main queue is idle.
 */
package com.sylara.wallet.newhome.lifeservice.ui.dialog.protocol;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.sylara.wallet.newhome.R;
import com.sylara.wallet.newhome.lifeservice.ui.dialog.protocol.model.ProtocolModel;

public class HalfProtocolManager {

    private static final String TAG = "HalfProtocolManager";
    private HalfProtocolManager() {}
    /**
     * Holder idiom: INSTANCE is created when this class is first initialized, on the first
     * getInstance call, and class initialization makes that creation happen once.
     */
    public static class HalfProtocolHolder {
        static HalfProtocolManager INSTANCE = new HalfProtocolManager();

        private HalfProtocolHolder() {}
    }
    public static HalfProtocolManager getInstance() {
        return HalfProtocolManager.HalfProtocolHolder.INSTANCE;
    }

    /**
     * A null or non-Activity context, a finishing Activity, or a null model means nothing is shown
     * and the listener is never called.
     */
    public void openDialog(Context context, ProtocolModel model, HalfProtocolDialog.ClickListener listener) {
        if(context != null) {
            if(context instanceof Activity && !((Activity)context).isFinishing()) {
                if(model == null) {
                    return;
                }
                HalfProtocolDialog dialog = new HalfProtocolDialog(context, model);
                dialog.show();
                // The wrapper checks the caller's listener for null, so passing null simply
                // ignores the choice.
                dialog.setClickListener(new HalfProtocolDialog.ClickListener() {
                    @Override
                    public void onClick(boolean agree) {
                        if(listener != null) {
                            listener.onClick(agree);
                        }
                    }
                });
            }
        }
    }

    /**
     * Same flow as openDialog with a transparent style, but it also requires a non-null protocols
     * array. An empty array still passes this check.
     */
    public void openTransparentDialog(Context context, ProtocolModel model, HalfProtocolDialog.ClickListener listener) {
        if(context != null) {
            if(context instanceof Activity && !((Activity)context).isFinishing()) {
                if(model == null) {
                    return;
                }
                if(model.protocols == null) {
                    return;
                }
                HalfProtocolDialog dialog = new HalfProtocolDialog(context, R.style.TransparentDialogBaseStyle, model);
                dialog.show();
                dialog.setClickListener(new HalfProtocolDialog.ClickListener() {
                    @Override
                    public void onClick(boolean agree) {
                        if(listener != null) {
                            listener.onClick(agree);
                        }
                    }
                });
            }
        }
    }

    /**
     * Ignores a null context or an empty URL. The actual load is deferred by PreloadManager until
     * the queue is idle.
     */
    public void proLoadUrl(Context context, String url) {
        if(context != null) {
            if(TextUtils.isEmpty(url)) {
                return;
            }
            PreloadManager.getInstance().preload(context, url);
        }
    }

    /**
     * Only the first protocol's link is preloaded. For example, a model with three protocols warms
     * only protocols[0], and a null first entry preloads nothing even if later entries have links.
     */
    public void proLoadUrl(Context context, ProtocolModel model) {
        if(context != null) {
            if(model == null) {
                return;
            }
            ProtocolModel.Protocol[] protocols = model.protocols;
            if(protocols != null && protocols.length > 0) {
                ProtocolModel.Protocol protocol = protocols[0];
                if(protocol != null && !TextUtils.isEmpty(protocol.link_addr)) {
                    proLoadUrl(context, protocol.link_addr);
                }
            }
        }
    }

}
