package stub;

import android.app.Activity;
import android.os.Handler;

import com.baidu.hi.utils.DialogUtil;

/**
 * Shows and hides the loading dialog of the eapp screens while an edit is being saved.
 */
public class EappEditFinishStub {

    public void showLoading(final Activity activity, Handler handler, final int messageRes) {
        handler.post(() -> {
            if (!activity.isFinishing()) {
                DialogUtil.showProgressDialog(activity, activity.getString(messageRes));
            }
        });
    }

    public void hideLoading(Activity activity, Handler handler) {
        handler.post(DialogUtil::dismissProgressDialog);
    }
}
