/*
 * Keeps one process-wide stack of open activities, oldest at index 0 and newest on top, and offers
 * bulk close, lookup and neighbour queries over it. Activities enter through addActivity and leave
 * through removeActivity or through the close methods that pop, remove or clear entries, while
 * several close methods only call finish and leave the entries in place. Every method takes the
 * lock on the ActivityStackManager class object before touching the stack, so callers on different
 * threads see its changes one at a time. Lookups differ in direction: some scan from the bottom
 * and return the oldest match, others scan from the top and return the newest.
 */
package com.baidu.hi;

import android.app.Activity;
import android.content.Intent;

import com.baidu.jallevan.utils.Logger2;
import com.baidu.hi.activities.Chat;
import com.baidu.hi.activities.Login;
import com.baidu.hi.activities.SelfData;
import com.baidu.hi.activities.Share;
import com.baidu.hi.flutter.base.FlutterBaseActivity;
import com.baidu.hi.net.NetManager;
import com.baidu.hi.ui.MainActivity;
import com.baidu.hi.webapp.core.flutterwebview.SelectResultListener;
import com.baidu.hi.webapp.core.webview.views.HiAppActivity;

import java.util.Stack;

public class ActivityStackManager {
    private static final String TAG = "RuliuActivityManager";
    
    /**
     * Activity栈
     */
    public static final Stack<Activity> activityStack = new Stack<Activity>();

    /**
     * 添加一个activity入栈
     * 
     * @param activity
     *            Activity对象
     */
    public static void addActivity(Activity activity) {
        // Duplicates are not checked, so pushing the same activity twice leaves two entries.
        synchronized(ActivityStackManager.class) {
            activityStack.push(activity);
            Logger2.debug(TAG, "addActivity:" + activity.getClass().getSimpleName());
        }
    }
    
    /**
     * Finishes and pops activities from the top down until a MainActivity is on top, and that
     * MainActivity stays. If no MainActivity is present, the loop finishes every activity and
     * leaves the stack empty. Example: [Main, A, B] finishes B, then A, and ends as [Main].
     */
    public static void popToMain(){
        synchronized(ActivityStackManager.class) {
            while (!activityStack.isEmpty()) {                
                Activity elementAt = activityStack.peek();
                if (elementAt instanceof MainActivity) {
                    break;
                }
                elementAt.finish();
                activityStack.pop();
            }
        }        
    }
    
    /**
     * 关闭第一个HiAppActivity及其之上的所有页面
     */
    public static void finishFromHiAppActivity() {
        synchronized (ActivityStackManager.class) {
            // Index of the lowest HiAppActivity, searched from the bottom. A value of -1 means
            // there is none, and the stack is left untouched.
            int index = -1;
            for (int i = 0; i < activityStack.size(); i++) {
                if (activityStack.get(i) != null
                        && activityStack.get(i) instanceof HiAppActivity) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                // Removing at the same index on each pass shifts the next higher entry down into
                // it, so the loop drains everything from that position to the top. Example: [Main,
                // Hi, X] removes Hi, then X, finishing both, and leaves [Main]. Activities that
                // are already finishing are removed without a second finish call.
                while (activityStack.size() > index) {
                    Activity activity = activityStack.remove(index);
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * <b>function:</b> 重启主activity
     *
     */
    public static void restartMainActivity() {
        Activity activity = null;
        synchronized (ActivityStackManager.class) {
            // The top activity is captured as the Context for the new intent before anything is
            // finished. Because finish leaves entries in the stack, the loop finishes every entry,
            // including this captured one.
            activity = activityStack.peek();
            for (Activity activity2 : activityStack) {
                activity2.finish();
            }
        }
        // MainActivity is started after the lock is released, using the captured activity even
        // though finish has already been requested on it.
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, MainActivity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * 关闭除Login以外所有的Activity
     */
    public static void finishAllExceptLogin() {
        // Finishes every activity that is not a Login but removes none of them from the stack.
        synchronized (ActivityStackManager.class) {
            for (Activity activity : activityStack) {
                if (!(activity instanceof Login)) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 关闭所有的Activity
     */
    public static void closeApplication() {
        synchronized (ActivityStackManager.class) {
            if (!activityStack.empty()) {
                // Finishes from top to bottom, then clears every entry at once.
                for (int i = activityStack.size() - 1; i >= 0; i--) {
                    activityStack.get(i).finish();
                }
                activityStack.clear();
            }
        }
        // This log call runs even when the stack was already empty.
        NetManager.getInstance().logMessage("close application");
    }

    /**
     * 关闭除开主界面的所有的Activity
     */
    public static void finishAllExceptMainActivity() {
        synchronized (ActivityStackManager.class) {
            if (!activityStack.empty()) {

                Activity activity = null;
                // Walks from top to bottom and skips MainActivity instances. BaseActivity
                // instances close through finishSelf, and any other activity closes through
                // finish.
                for (int i = activityStack.size() - 1; i >= 0; i--) {
                    activity = activityStack.get(i);
                    if (!(activity instanceof MainActivity)) {
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).finishSelf();
                        } else {
                            activity.finish();
                        }
                    }
                }
                // Clearing drops every entry, including the MainActivity that was kept running.
                activityStack.clear();
            }
        }
    }

    /**
     * <b>function:</b> 关闭除开SelfData的界面
     */
    public static void finishAllExceptSelfData() {
        synchronized (ActivityStackManager.class) {
            // Returns early on an empty stack. Otherwise the SelfData entries that were kept are
            // dropped by the clear below, just like the finished ones.
            if (activityStack.empty()) {
                return;
            }
            Activity activity = null;
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                activity = activityStack.get(i);
                if (!(activity instanceof SelfData)) {
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).finishSelf();
                    } else {
                        activity.finish();
                    }
                }
            }
            activityStack.clear();
        }
    }
    
    /**
     * <b>function:</b> 除了Share Activity，其他的全部finish
     */
    public static void finishAllExceptShare() {
        synchronized (ActivityStackManager.class) {
            Activity shareActivity = null;
            if (!activityStack.empty()) {
                Activity activity = null;
                for (int i = activityStack.size() - 1; i >= 0; i--) {
                    activity = activityStack.get(i);
                    if (!(activity instanceof Share)) {
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity)activity).finishSelf();
                        } else {
                            activity.finish();
                        }
                    } else {
                        // Because the walk goes top-down, the last Share assigned is the lowest
                        // one in the stack. With several Share entries, only that lowest one is
                        // re-added after the clear.
                        shareActivity = activity;
                    }
                }
                activityStack.clear();
                if (shareActivity != null) {
                    activityStack.add(shareActivity);
                }
            }
        }
    }

    /**
     * 关闭所有的chat的Activity
     */
    public static void finishChatActivities() {
        synchronized (ActivityStackManager.class) {
            // Finishes every Chat in place, and the entries stay in the stack.
            for (Activity activity : activityStack) {
                if (activity instanceof Chat) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 当前栈中是否有这个对象
     */
    public static boolean hasActivityOf(Class<?> cls) {
        synchronized (ActivityStackManager.class) {
            // Iteration runs from index 0 upward, and isInstance also matches subclasses of cls.
            for (Activity activity : activityStack) {
                if (cls.isInstance(activity)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 根据类返回对象
     */
    public static Activity findActivityOf(Class<?> cls) {
        synchronized (ActivityStackManager.class) {
            // Returns the oldest matching activity, since the scan starts at the bottom;
            // findActivityByName, by contrast, returns the newest.
            for (Activity activity : activityStack) {
                if (cls.isInstance(activity)) {
                    return activity;
                }
            }
            return null;
        }
    }

    /**
     * The newest open activity whose class simple name is name, or null.
     */
    public static Activity findActivityByName(String name) {
        synchronized (ActivityStackManager.class) {
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                Activity activity = activityStack.get(i);
                // The comparison uses getSimpleName exactly, so classes with the same simple name
                // in different packages cannot be told apart.
                if (activity.getClass().getSimpleName().equals(name)) {
                    return activity;
                }
            }
            return null;
        }
    }

    /**
     * Returns the oldest FlutterBaseActivity whose getRouter value equals routerPage. Activities
     * that are not Flutter activities are skipped, and null means there is no match.
     */
    public static Activity findFlutterActivityByRouter(String routerPage) {
        synchronized (ActivityStackManager.class) {
            for (Activity activity : activityStack) {
                if (activity instanceof FlutterBaseActivity) {
                    FlutterBaseActivity flutterBase = (FlutterBaseActivity) activity;
                    String currentRouterPage = flutterBase.getRouter();
                    if (currentRouterPage.equals(routerPage)) {
                        return activity;
                    }
                }
            }
            return null;
        }
    }

    /**
     * 移除一个activity
     *
     * @param activity
     *            Activity对象
     */
    public static void removeActivity(Activity activity) {
        synchronized (ActivityStackManager.class) {
            // Stack.remove(Object) drops only the first equal entry, counted from the bottom.
            // Removing an activity that is not in the stack changes nothing but still logs.
            activityStack.remove(activity);
            Logger2.debug(TAG, "removeActivity:" + activity.getClass().getSimpleName());
        }
    }

    /**
     * 获取前一个页面的baseActivity
     */
    public static BaseActivity getPreviousBaseActivity() {
        synchronized (ActivityStackManager.class) {
            if (activityStack.empty()) {
                return null;
            }
            
            // Fewer than two entries means there is no page below the top.
            if (activityStack.size() < 2) {
                return null;
            }
            
            // Starts one below the top and walks down to the nearest BaseActivity. Example: with
            // [A base, B plain, C top], B is skipped and A is returned.
            int index = activityStack.size() - 2;
            while (index >= 0) {
                if (activityStack.get(index) instanceof BaseActivity) {
                    return (BaseActivity) activityStack.get(index);
                } else {
                    index--;
                }
            }
            
            return null;
        }
    }

    /**
     * 获得上一个activity
     */
    public static Activity getPreviousActivity() {
        Activity activity = null;
        synchronized (ActivityStackManager.class) {
            if (activityStack.empty()) {
                return null;
            }

            if (activityStack.size() < 2) {
                return null;
            }
            // Unlike getPreviousBaseActivity, this returns the entry directly under the top,
            // whatever its type.
            activity = activityStack.get(activityStack.size() - 2);
        }
        return activity;
    }

    /**
     * 获得上一个h5page
     */
    public static SelectResultListener getPreviousWebViewPage() {
        synchronized (ActivityStackManager.class) {
            if (activityStack.empty()) {
                return null;
            }
            if (activityStack.size() < 2) {
                return null;
            }
            // Same downward walk as getPreviousBaseActivity, but it matches SelectResultListener,
            // so any activity implementing that interface qualifies.
            int index = activityStack.size() - 2;
            while (index >= 0) {
                if (activityStack.get(index) instanceof SelectResultListener) {
                    return (SelectResultListener) activityStack.get(index);
                } else {
                    index--;
                }
            }
            return null;
        }
    }

    /**
     * 获取前一个页面的baseActivity
     * 返回前一个页面的前一个页面的
     */
    public static BaseActivity getSecondPreviousBaseActivity() {
        synchronized (ActivityStackManager.class) {
            if (activityStack.empty()) {
                return null;
            }
            if (activityStack.size() < 3) {
                return null;
            }

            // Skips the top two entries: with [A, B, C, D], the search starts at B and goes down.
            int index = activityStack.size() - 3;
            while (index >= 0) {
                if (activityStack.get(index) instanceof BaseActivity) {
                    return (BaseActivity) activityStack.get(index);
                } else {
                    index--;
                }
            }

            return null;
        }
    }
    
    /**
     * 获取最上面的的一个baseActivity
     */
    public static BaseActivity getTopBaseActivity() {
        synchronized (ActivityStackManager.class) {
            if (activityStack.empty()) {
                return null;
            }
            
            // Starts at the top itself, so a BaseActivity on top is returned directly.
            int index = activityStack.size() - 1;
            while (index >= 0) {
                if (activityStack.get(index) instanceof BaseActivity) {
                    return (BaseActivity) activityStack.get(index);
                } else {
                    index--;
                }
            }
            
            return null;
        }
    }

    /**
     * <b>function:</b> 获取最上面的的一个Activity
     */
    public static Activity getTopActivity() {
        synchronized (ActivityStackManager.class) {
            // Stack.peek throws EmptyStackException on an empty stack, which is why the empty case
            // is checked first.
            if (activityStack.empty()) {
                return null;
            } else {
                return activityStack.peek();
            }
        }
    }

}
