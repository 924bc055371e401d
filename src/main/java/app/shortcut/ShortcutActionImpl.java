/*
 * Supplies the dialog and toast behaviour that ShortcutManager.addShortcut attaches to each
 * shortcut request. After a creation callback it shows a dialog built from four string resources,
 * whose right button opens the app's permission settings. It then sends a click report carrying
 * the app id, agent id and name that addShortcut stored on the ShortcutManager singleton. The
 * permission callback shows a two-button dialog leading to the same settings screen, and the
 * update callback only shows a short toast.
 */
package app.shortcut;

import android.content.Context;
import android.widget.Toast;

import com.baidu.hi.R;
import com.baidu.hi.logic.DialogLogic;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.report.SoBigDataReport;

public class ShortcutActionImpl extends ShortcutAction {

    public static final String TAG = "ShortcutActionImpl";

    @Override
    public void onCreateAction(Context context, boolean iconInHome) {
        LogUtil.d(TAG, "shortcut onCreateAction");
        // Both listener methods return true; only the right button does work, delegating to
        // ShortcutManager.openPermissionSettings with the context passed to this method.
        DialogLogic.getInstance()
                .showTopFourDialog(R.string.short_cut_sucess, R.string.short_cut_tip,
                        R.string.short_cut_cancle, R.string.short_cut_go,
                        new DialogLogic.DialogListener() {
                            @Override
                            public boolean leftLogic() {
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {

                                ShortcutManager.getInstance().openPermissionSettings(context);
                                return true;
                            }
                        });
        // The three values are read from the singleton when the report is built, so they reflect
        // the most recent addShortcut call rather than anything passed to this method.
        SoBigDataReport.builder("10008.1.31").setAction("click")
                .put("appid", ShortcutManager.getInstance().getAppId())
                .put("appAgentId", ShortcutManager.getInstance().getAppAgentId())
                .put("appName", ShortcutManager.getInstance().getAppName()).report();
    }


    @Override
    public void showPermissionDialog(Context context) {
        LogUtil.w(TAG, "shortcut showPermissionDialog");
        DialogLogic.getInstance()
                .showResTwoButtonDialog("快捷方式未开启",
                        "检测到权限未开启，请前往系统设置，为此应用打开\"创建桌面快捷方式\"的权限。", "取消", "前往设置",
                        new DialogLogic.DialogListener() {
                            @Override
                            public boolean leftLogic() {
                                return true;
                            }

                            @Override
                            public boolean rightLogic() {
                                ShortcutManager.getInstance().openPermissionSettings(context);
                                return true;
                            }

                        });
    }

    @Override
    public void onUpdateSuccess(Context context, boolean iconInHome) {
        Toast.makeText(context, "更新成功", Toast.LENGTH_SHORT).show();
    }
}
