/*
 * Connects a document preview plugin to a shelve presenter. Outgoing calls (finishFade, shelve)
 * pass a method name and SEPARATOR-joined parameters to HiPluginImpl.documentViewer, handing over
 * callback so the plugin can reply. Replies arrive as SEPARATOR-joined text that callback splits,
 * logs and then dispatches on the UI thread by its first token to pluginOps. openDocument must run
 * first, because it creates pluginOps and dispatch, shelve and getShelveState all use it.
 * finishUiWithAnim stores the scroll position in scrollX and scrollY, and the next shelve call
 * sends that position to the plugin.
 */
package app.filepreview;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.UiThread;

import monitor.ActivityMonitor;
import app.multitask.presenter.ShelvePresenter;
import plugin.PluginListener;
import plugin.PluginResultCallback;

import com.baidu.hi.HiApplication;
import com.baidu.hi.entity.ChatInformation;
import com.baidu.hi.file.fileshare.FShareFile;
import com.baidu.hi.logic.DocumentLogic;
import com.baidu.hi.plugin.HiPluginImpl;
import com.baidu.hi.utils.LogUtil;

import java.util.Arrays;

public class FilePreviewShelveableImpl implements Shelveable {
    public static final String LOG_TAG = "Multitask::FilePreviewShelveableImpl";

    /**
     * Used both to join outgoing parameters and to split incoming callback text; it has no regex
     * metacharacters, so split treats it literally.
     */
    public static final String SEPARATOR = "multi@task";

    public static final String FINISH_FADE_METHOD = "METHOD_FINISH_FADE";
    public static final String SHELVE_METHOD = "METHOD_SHELVE";

    public static final String OP_SHELVE_AS_TASK = "PLUGIN_OP_SHELVE_AS_TASK";
    public static final String OP_CANCEL_SHELVE = "PLUGIN_OP_CANCEL_SHELVE";
    public static final String OP_ON_UI_RESUME = "PLUGIN_OP_ON_UI_RESUME";
    public static final String OP_ON_UI_STOP = "PLUGIN_OP_ON_UI_STOP";
    public static final String OP_RESTORE_SCROLL_Y = "PLUGIN_OP_RESTORE_SCROLL_Y";

    /**
     * Stays null until openDocument assigns a new ShelvePresenter.
     */
    public ShelveBridge pluginOps;

    public final Context context = HiApplication.context;

    public final PluginListener callback = new PluginListener() {
        @Override
        public String onPluginCallback(final String text) {
            // split drops trailing empty strings, so the length is zero only when the text is made
            // up entirely of separators. For example, "PLUGIN_OP_ON_UI_STOPmulti@taskabc" yields
            // ["PLUGIN_OP_ON_UI_STOP", "abc"].
            final String[] ops = text.split(SEPARATOR);
            if (ops.length == 0) {
                return null;
            }

            LogUtil.w(LOG_TAG, "收到文件预览插件回调: " + Arrays.toString(ops));

            // Handling is posted to the UI thread and "" is returned at once, so the reply only
            // tells the plugin that the text was accepted; null means there was nothing to
            // dispatch.
            HiApplication.getInstance().runOnUIThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            dispatch(ops);
                        }
                    }
            );

            return "";
        }

        private void dispatch(final String[] ops) {
            // The first token selects the operation, and the tokens after it are that operation's
            // arguments; a key that matches no case does nothing.
            final String key = ops[0];
            switch (key) {
                case OP_SHELVE_AS_TASK: {
                    final String subt = ops[1];
                    final String taskId = ops[2];
                    final ChatInformation info = DocumentLogic.getInstance().getChatInformation();
                    final FShareFile file = DocumentLogic.getInstance().getFshareFile();
                    // A missing chat gives -1 for both its id and its type, and a missing file
                    // gives an empty file id. The subtitle and task id come from tokens 1 and 2.
                    pluginOps.shelveAsTask(
                            subt,
                            file == null ? "" : file.fileId,
                            info == null ? -1L : info.getMsgDbId(),
                            info == null ? -1 : info.getMsgType(),
                            taskId,
                            true
                    );
                    // After the presenter's state changes, shelve() sends the resulting shelve
                    // mode and the stored scroll position back to the plugin.
                    shelve();
                    break;
                }

                case OP_CANCEL_SHELVE:
                    pluginOps.cancelShelve();
                    shelve();
                    break;

                case OP_ON_UI_RESUME:
                    // Marks the app as being in the foreground before the presenter's resume hook
                    // runs.
                    ActivityMonitor.getInstance().setInBackground(false);
                    pluginOps.onUiResume();
                    break;

                case OP_ON_UI_STOP: {
                    final String taskId = ops[1];
                    // The token fills the bridge's second (hashCode) parameter, and shelveId is
                    // passed as null.
                    pluginOps.onUiStop(null, taskId);
                    break;
                }

                case OP_RESTORE_SCROLL_Y: {
                    final String posY = ops[1];
                    pluginOps.restoreScrollY(posY);
                    break;
                }
            }
        }
    };

    public int scrollX;
    public int scrollY;

    /**
     * Each call replaces any previous presenter with a new one bound to this object, then reports
     * whether fileId is a shelved page.
     */
    public boolean openDocument(final String fileId) {
        pluginOps = new ShelvePresenter(this);
        return pluginOps.isShelvedPage(fileId);
    }

    @Override
    public void attachTaskItem() {
    }

    @UiThread
    public void finishFade(String taskId) {
        // A null or empty task id sends nothing to the plugin.
        if (TextUtils.isEmpty(taskId)) {
            return;
        }

        // Sets the application context on DocumentLogic before reading the plugin package and
        // result callback from its instance, as shelve does.
        DocumentLogic.setContext(context);
        final String pkg = DocumentLogic.getInstance().getPluginPackage();
        final PluginResultCallback c = DocumentLogic.getInstance().getResultCallback();
        HiPluginImpl.getInstance().documentViewer(context, pkg, FINISH_FADE_METHOD, joinParams(taskId), c, callback);
    }

    public PluginListener getCallback() {
        return callback;
    }

    /**
     * Joins the values with SEPARATOR and puts none after the last one. ("true", "0", "120") gives
     * "truemulti@task0multi@task120", a null or empty array gives "", and a null element is
     * appended as "null".
     */
    public final String joinParams(final String... array) {
        if (array == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < array.length; i++) {
            sb.append(array[i]);
            if (i != array.length - 1) {
                sb.append(SEPARATOR);
            }
        }

        return sb.toString();
    }

    @UiThread
    public void shelve() {
        DocumentLogic.setContext(context);
        final DocumentLogic logic = DocumentLogic.getInstance();
        final String pkg = logic.getPluginPackage();
        final PluginResultCallback c = logic.getResultCallback();
        // Sends the shelve mode and the last scroll position. With shelve mode off and a scroll of
        // (0, 340), the parameters are "falsemulti@task0multi@task340".
        final String params = joinParams(String.valueOf(pluginOps.isInShelveMode()), String.valueOf(scrollX), String.valueOf(scrollY));
        HiPluginImpl.getInstance().documentViewer(context, pkg, SHELVE_METHOD, params, c, callback);
    }

    /**
     * Only records the position, which is sent to the plugin on the next shelve() call; no UI work
     * happens here.
     */
    @Override
    public void finishUiWithAnim(final int x, final int y) {
        scrollX = x;
        scrollY = y;
    }

    @Override
    public void restoreReadingState() {
    }

    @Override
    public void finishUiClean() {
    }

    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Delegates to the presenter, so openDocument must have been called.
     */
    public String getShelveState() {
        return pluginOps.getShelveState();
    }
}
