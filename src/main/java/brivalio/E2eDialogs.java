/*
 * Builds the dialogs shown when an end-to-end encrypted call feature is unavailable, all through
 * DialogLogic. In every listener both buttons return true. In the change-mode variants, the right
 * button also opens VoipSecurityAndPrivacy from the top activity. The default variants only supply
 * the generic unavailable message to createMessageDialog or createChangeModeDialog. Each method
 * returns whatever Dialog DialogLogic hands back.
 */
package brivalio;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.baidu.hi.BaseActivity;
import com.baidu.hi.R;
import com.baidu.hi.activities.VoipSecurityAndPrivacy;
import com.baidu.hi.logic.DialogLogic;

public class E2eDialogs {

    /**
     * Fixed message saying the other party cannot use the encrypted feature, with one OK label.
     */
    public static Dialog createUnavailableDialog(Context context) {
        return DialogLogic.getInstance().showTopDialogFlag(null,
                context.getString(R.string.voip_other_e2e_func_can_not_use),
                context.getString(R.string.voip_e2e_ok),
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean rightLogic() {
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                }, true);
    }

    /**
     * Left label is OK and right label is change mode; only the right button navigates.
     */
    public static Dialog createChangeModeDialog(Context context, String msg) {
        return DialogLogic.getInstance().showStrFourDialog(null, msg,
                context.getString(R.string.voip_e2e_ok),
                context.getString(R.string.voip_e2e_change_mode),
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean rightLogic() {
                        // The activity starts the screen, while the passed context only builds the
                        // Intent. With no top activity nothing opens, but the handler still
                        // returns true.
                        BaseActivity activity = BaseActivity.getTopActivity();
                        if (activity != null) {
                            activity.startActivity(new Intent(context, VoipSecurityAndPrivacy.class));
                        }
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                }, true);
    }

    /**
     * Same message dialog with the generic unavailable text.
     */
    public static Dialog createDefaultUnavailableDialog(Context context){
        return createMessageDialog(context, context.getString(R.string.voip_e2e_func_can_not_use));
    }

    public static Dialog createMessageDialog(Context context, String msg) {
        return DialogLogic.getInstance().showNullableTopDialog(null, msg,
                context.getString(R.string.voip_e2e_ok),
                new DialogLogic.DialogListener() {
                    @Override
                    public boolean rightLogic() {
                        return true;
                    }

                    @Override
                    public boolean leftLogic() {
                        return true;
                    }
                });
    }

    /**
     * Change-mode dialog with the generic unavailable text as its message.
     */
    public static Dialog createDefaultChangeModeDialog(Context context) {
        return createChangeModeDialog(context, context.getString(R.string.voip_e2e_func_can_not_use));
    }

    /**
     * Same right-button behaviour as createChangeModeDialog, but both button labels come from the
     * caller.
     */
    public static Dialog createCustomChangeModeDialog(Context context, String msg, String leftBtn, String rightBtn) {
        return DialogLogic.getInstance().showStrFourDialog(null, msg, leftBtn, rightBtn, new DialogLogic.DialogListener() {
            @Override
            public boolean rightLogic() {
                BaseActivity activity = BaseActivity.getTopActivity();
                if (activity != null) {
                    activity.startActivity(new Intent(context, VoipSecurityAndPrivacy.class));
                }
                return true;
            }

            @Override
            public boolean leftLogic() {
                return true;
            }
        }, true);
    }
}
