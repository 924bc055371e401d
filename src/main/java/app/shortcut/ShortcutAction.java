package app.shortcut;

import android.content.Context;

/**
 * 快捷方式动作行为。
 */
public abstract class ShortcutAction {


    /**
     * 快捷方式创建成功回调。
     *
     * @param context 上下文
     */
    public abstract void onCreateAction(Context context, boolean iconInHome);

    /**
     * 显示快捷方式权限未打开情况User界面引导。
     *
     * @param context 上下文
     */
    public abstract void showPermissionDialog(Context context);

    /**
     * 显示快捷方式更新成功。
     *
     * @param context 上下文
     */
    public abstract void onUpdateSuccess(Context context, boolean iconInHome);
}
