/*
 * Routes bottom-navigation taps to the listener registered for each tab key. Taps on the message
 * tab wait for the double-tap timeout on a background thread: a second tap within that time counts
 * as a double click, and with no second tap the tab is treated as single-clicked. Taps on other
 * tabs go through at once. updateTab runs the listener on the UI thread and sends a statistics
 * event for personal accounts.
 */
package navigation;

import android.view.ViewConfiguration;

import com.baidu.hi.HiApplication;
import com.baidu.hi.eapp.logic.CorpLogic;
import com.baidu.hi.ui.dynamicmenu.bean.MainMenuBean;
import com.baidu.hi.ui.dynamicmenu.common.NaviConstant;
import com.baidu.hi.utils.LogUtil;
import com.baidu.hi.utils.report.SoBigDataReport;

import java.util.HashMap;
import java.util.Map;

import tabclick.TabOnClickListener;

/**
 * Tab 适配器
 */
public class NavigatorTabAdapter2 {

    /**
     * 所有可控制的页面集合
     */
    public final Map<String, TabOnClickListener> tabs = new HashMap<>();
    // 为 false 时表示正在等待双击的第二次点击
    public boolean clickEnabled = true;
    // 当前等待双击的计时线程，只有它可以按单击处理
    private Thread pendingReset;

    /**
     * Runs on the timer thread. After the double-tap timeout it counts as a single click only if
     * the window is still open and this thread is the latest timer. Example: a tap at 0 ms starts
     * thread A and a second tap at 150 ms fires the double click and reopens clicks, so A does
     * nothing; a third tap before A wakes starts thread B, so A again does nothing.
     */
    private void resetAfterDelay(MainMenuBean it) {
        try {
            Thread.sleep(ViewConfiguration.getDoubleTapTimeout());
            boolean single;
            synchronized (this) {
                single = !clickEnabled && pendingReset == Thread.currentThread();
                if (single) {
                    clickEnabled = true;
                }
            }
            if (single) {
                updateTab(it.getKey(), false);
            }
        } catch (InterruptedException e) {
            LogUtil.e("", "", e);
        }
    }

    /**
     * Silently ignores keys with no registered listener.
     */
    private void applyTabState(String it, boolean it1) {
        final TabOnClickListener listener = tabs.get(it);
        if (listener != null) {
            listener.onTabClick(it1);
        }
    }

    public final void onDoubleClick(MainMenuBean it) {
        LogUtil.d("NavigatorTabAdapter", "doubleClick -> " + it.getKey());
        final TabOnClickListener listener = tabs.get(it.getKey());
        if (listener != null) {
            listener.onDoubleClick();
        }
    }

    /**
     * 外层执行点击操作后需要调用此方法
     *
     * @param bean 点击的数据
     */
    public synchronized void onMenuClick(final MainMenuBean bean) {
        // Synchronized on the same monitor as resetAfterDelay, so the flag and the timer thread
        // change together.
        if (NaviConstant.DEFAULT_MESSAGE_KEY.equals(bean.getKey())) {
            // 在双击间隔内再次点击视为双击
            if (clickEnabled) {
                clickEnabled = false;
                // Each first tap starts a new thread and replaces pendingReset, so an older timer
                // can no longer act.
                pendingReset = new Thread(() -> resetAfterDelay(bean));
                pendingReset.start();
            } else {
                clickEnabled = true;
                onDoubleClick(bean);
            }
        } else {
            updateTab(bean.getKey(), true);
        }
    }

    /**
     * 更新某个 tab 下的页面
     *
     * @param keyId 页面的 id
     * @param point 传给页面的状态，为 true 时同时上报统计
     */
    public void updateTab(String keyId, boolean point) {
        // The listener always runs on the UI thread; the report is sent from the calling thread,
        // and only when point is true and the account is personal.
        HiApplication.getInstance().runOnUIThread(() -> applyTabState(keyId, point));
        if (point && CorpLogic.getInstance().isPersonalAccount()) {
            SoBigDataReport.builder("10006.2.2")
                    .putLong("time", System.currentTimeMillis())
                    .putInt("type", tabTypeOf(keyId)).send();
        }
    }

    /**
     * Maps known keys to the statistics type; any other key, the message tab included, reports 1.
     */
    public final int tabTypeOf(String keyId) {
        switch (keyId) {
            case "meeting":
                return 4;
            case "workbench":
                return 2;
            case "knowledge":
                return 3;
            case "document":
                return 5;
            case "contacts":
                return 6;
            default:
                return 1;
        }
    }

    /**
     * 注册某个 tab 的页面
     *
     * @param bean 数据
     * @param it   接口实现
     */
    public void registerTab(MainMenuBean bean, TabOnClickListener it) {
        // A second registration under the same key replaces the earlier listener.
        tabs.put(bean.getKey(), it);
    }
}
