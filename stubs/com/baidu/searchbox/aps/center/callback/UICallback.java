// Stand-in for com.baidu.searchbox.aps.center.callback.UICallback (plugin framework): the host's hooks
// for the plugin centre pages.
package com.baidu.searchbox.aps.center.callback;

import android.content.Context;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class UICallback {
    public enum PageType { CENTER, DETAIL }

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
    }

    /** A row the host adds to the plugin centre. */
    public static class ListItem {
        public String title;
        public String packageName;
    }

    public abstract List<CommonCmd> parseCmdList(Context context, String packageName, String cmdList);

    public abstract CommonCmd parseDefaultCmd(Context context, String packageName, String cmdList);

    public List<ListItem> getExtraInstalledListItems(Context context) {
        return null;
    }

    public List<ListItem> getExtraUninstalledListItems(Context context) {
        return null;
    }

    /** Plugins hidden from the centre: none unless the host says so. */
    public Set<String> getFilterList() {
        return new HashSet<>();
    }
}
