/*
 * Builds dialogs through a DialogBuilder and shows each one at once only when the context is an
 * Activity that is not finishing. Each text part (title, message, button labels) is set when
 * StringCheckUtils.isNotBlank accepts it and hidden otherwise. Listeners are passed on only when
 * they are non-null. Every method returns builder.dialog whether or not it was shown, so a caller
 * holding a non-Activity context can show it later. The shared instance holds no per-dialog state.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;

import com.baidu.hi.utils.StringCheckUtils;

/**
 * 描述：Dialog工具类
 */
public class DialogHelper {

    /**
     * 单例
     */
    public static volatile DialogHelper instance = null;

    /**
     * Double-checked locking. The lock is taken only while the instance is still null, and the
     * volatile field lets other threads see the finished object.
     */
    public static DialogHelper getInstance() {
        if (instance == null) {
            synchronized (DialogHelper.class) {
                if (instance == null) {
                    instance = new DialogHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 创建dialog，context为未结束的Activity时立即显示
     *
     * @param context           上下文
     * @param title             标题
     * @param message           message
     * @param positiveText      確定按鈕文案
     * @param positiveListener  確定按鈕的Click事件
     * @param negativeText      取消按鈕文案
     * @param negativeListener  取消按鈕的Click事件
     * @param cancelable        是否可取消
     *
     * @return 创建的dialog
     */
    public Dialog buildDialog(final Context context, final String title,
                              final String message, final String positiveText, final View.OnClickListener positiveListener,
                              final String negativeText, final View.OnClickListener negativeListener, final boolean cancelable) {
        // Each part is decided on its own: a blank title hides only the title, and a blank
        // positiveText hides only that button.
        DialogBuilder builder = new DialogBuilder(context);
        if (StringCheckUtils.isNotBlank(title)) {
            builder.setTitle(title);
        } else {
            builder.hideTitle();
        }
        if (StringCheckUtils.isNotBlank(message)) {
            builder.setMessage(message);
        } else {
            builder.hideMessage();
        }
        if (StringCheckUtils.isNotBlank(positiveText)) {
            builder.setPositiveText(positiveText);
        } else {
            builder.hidePositiveButton();
        }
        // The listener is set whenever it is non-null, even if the button it belongs to was hidden
        // above.
        if (positiveListener != null) {
            builder.setPositiveListener(positiveListener);
        }
        if (StringCheckUtils.isNotBlank(negativeText)) {
            builder.setNegativeText(negativeText);
        } else {
            builder.hideNegativeButton();
        }
        if (negativeListener != null) {
            builder.setNegativeListener(negativeListener);
        }
        builder.setCancelable(cancelable);
        // Shown before returning. With an Application context or a finishing Activity, the caller
        // receives an unshown dialog.
        showIfAlive(context, builder.dialog);
        return builder.dialog;
    }

    /**
     * 创建dialog，context为未结束的Activity时立即显示
     *
     * @param context          上下文
     * @param title            标题
     * @param message          message
     * @param positiveText     確定按鈕文案
     * @param positiveListener 確定按鈕的Click事件
     * @param cancelable       是否可取消
     *
     * @return 创建的dialog
     */
    public Dialog buildSimpleDialog(final Context context, final String title,
                                    final String message, final String positiveText, final View.OnClickListener positiveListener, final boolean cancelable) {
        DialogBuilder builder = new DialogBuilder(context);
        if (StringCheckUtils.isNotBlank(title)) {
            builder.setTitle(title);
        } else {
            builder.hideTitle();
        }
        if (StringCheckUtils.isNotBlank(message)) {
            builder.setMessage(message);
        } else {
            builder.hideMessage();
        }
        if (StringCheckUtils.isNotBlank(positiveText)) {
            builder.setPositiveText(positiveText);
        } else {
            builder.hidePositiveButton();
        }
        if (positiveListener != null) {
            builder.setPositiveListener(positiveListener);
        }
        // The simple variant always hides the negative button and explicitly passes a null
        // listener for it, regardless of the arguments.
        builder.hideNegativeButton();
        builder.setNegativeListener(null);
        builder.setCancelable(cancelable);
        showIfAlive(context, builder.dialog);
        return builder.dialog;
    }

    /**
     * 创建列表对话框，context为未结束的Activity时立即显示
     *
     * @param context           上下文
     * @param title             标题
     * @param items             列表项目数据源
     * @param listenerItemClick 列表项目的Click事件
     * @param cancelable        是否可取消
     * @return 创建的dialog
     */
    public Dialog buildListDialog(final Context context, String title,
                                  final String[] items,
                                  final AdapterView.OnItemClickListener listenerItemClick,
                                  final boolean cancelable) {

        DialogBuilder builder = new DialogBuilder(context);
        if (StringCheckUtils.isNotBlank(title)) {
            builder.setTitle(title);
        } else {
            builder.hideTitle();
        }

        // Only a null array hides the list; an empty array is still handed to setItems.
        if (items != null) {
            builder.setItems(context, items);
        } else {
            builder.hideItems();
        }
        // A null item listener leaves the builder's item click handling as it is.
        if (listenerItemClick != null) {
            builder.setOnItemClickListener(listenerItemClick);
        }
        builder.setCancelable(cancelable);
        showIfAlive(context, builder.dialog);
        return builder.dialog;
    }

    /**
     * A dialog needs an Activity window to attach to, so other context types and finishing
     * Activities are skipped and the caller decides what to do with the returned dialog.
     */
    public final void showIfAlive(@NonNull Context context, @NonNull Dialog dialog) {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }
}
