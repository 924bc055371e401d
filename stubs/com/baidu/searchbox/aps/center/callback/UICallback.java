// Stand-in for com.baidu.searchbox.aps.center.callback.UICallback (plugin framework): the host's hooks
// for the plugin centre pages.
package com.baidu.searchbox.aps.center.callback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class UICallback {
    /** Which plugin centre page: 1 centre, 2 detail; the package for a detail page. */
    public static class PageType {
        public final int type;
        public final String packageName;

        public PageType(int type, String packageName) {
            this.type = type;
            this.packageName = packageName;
        }
    }

    /** An extra command a plugin offers in its menu. */
    public static class CommonCmd {
        public interface OnClickListener {
            void onClick();
        }

        public final String packageName;
        public String name;
        public OnClickListener listener;

        public CommonCmd(String packageName) {
            this.packageName = packageName;
        }

        public String getPackageName() {
            return packageName;
        }
    }

    /** A row the host adds to the plugin centre: its package (the row's id), name, icon and actions. */
    public static class ListItem {
        public String packageName;
        public String name;
        public android.graphics.drawable.Drawable icon;
        public CommonCmd.OnClickListener enterListener;
        public CommonCmd.OnClickListener openListener;
        public CommonCmd.OnClickListener installListener;

        public String getId() {
            return packageName;
        }
    }

    public abstract List<CommonCmd> parseCmdList(Context context, String packageName, String cmdList);

    public abstract CommonCmd parseDefaultCmd(Context context, String packageName, String cmdList);

    public List<ListItem> getExtraInstalledListItems(Context context) {
        return null;
    }

    public List<ListItem> getExtraUninstalledListItems(Context context) {
        return null;
    }

    /** Page animations; 0 keeps the system's. */
    public int getStartEnterAnim(Context context) { return 0; }
    public int getStartExitAnim(Context context) { return 0; }
    public int getEndEnterAnim(Context context) { return 0; }
    public int getEndExitAnim(Context context) { return 0; }

    public void onActivityCreated(Activity activity, Bundle state, PageType page) { }
    public void onActivityStarted(Activity activity, PageType page) { }
    public void onActivityResumed(Activity activity, PageType page) { }
    public void onActivityPaused(Activity activity, PageType page) { }
    public void onActivityStopped(Activity activity, PageType page) { }
    public void onActivitySaveInstanceState(Activity activity, Bundle outState, PageType page) { }
    public void onActivityDestroyed(Activity activity, PageType page) { }

    /** Plugins hidden from the centre: none unless the host says so. */
    public Set<String> getFilterList() {
        return new HashSet<>();
    }
}
